/*
 * Caches list-filter presenters under a key built from the type string followed by the tab id,
 * creating one on the first request and returning the same instance after that. One ReentrantLock
 * guards the map in every method, so lookups, inserts and the full teardown do not interleave.
 * deletePresenter only detaches the view and keeps the presenter cached, so a later getPresenter
 * for the same key returns it again. destroyAll releases, unbinds and removes every cached entry.
 */
package com.rallerel.blued.ui.live.presenter;

import android.util.Log;

import com.bramevo.android.core.AppInfo;
import com.rallerel.blued.ui.live.contract.LiveListFilterContract;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LiveListFilterPresenterHolder {
    private static final String TAG = LiveListFilterPresenterHolder.class.getSimpleName();
    private Lock lock = new ReentrantLock();
    private HashMap<String, LiveListFilterContract.IPresenter> presenters = new HashMap<>(10);

    /**
     * 获取当前presenter
     */
    public LiveListFilterContract.IPresenter getPresenter(String type, int tabId) {
        lock.lock();
        // The key is plain string concatenation: type "100" with tabId 1 gives "1001".
        LiveListFilterContract.IPresenter presenter = this.presenters.get(type + tabId);
        Log.d(TAG, "getPresenter");
        if (presenter == null) {
            Log.d(TAG, "Create a new presenter");
            // type "100" with tab 1 gets the recommend presenter
            if ("100".equals(type) && 1 == tabId) {
                presenter = new LiveRecommendFilterPresenter(AppInfo.getAppContext());
            } else {
                presenter = new LiveListFilterPresenter(AppInfo.getAppContext(), type, tabId);
            }

            // Caching the new instance means later calls for the same type and tab share its
            // loaded lists.
            this.presenters.put(type + tabId, presenter);
        }
        lock.unlock();
        return presenter;
    }

    public void deletePresenter(String type, int tabId) {
        lock.lock();
        LiveListFilterContract.IPresenter presenter = this.presenters.get(type + tabId);
        Log.d(TAG, "deletePresenter");
        if (presenter != null) {
            presenter.unbindView();
        }
        lock.unlock();
    }

    public void destroyAll() {
        lock.lock();
        Iterator<Map.Entry<String, LiveListFilterContract.IPresenter>> it = this.presenters.entrySet().iterator();
        while (it.hasNext()) {
            LiveListFilterContract.IPresenter presenter = it.next().getValue();
            if (presenter != null) {
                presenter.release();
                presenter.unbindView();
            }
            // Removing through the iterator lets the map be emptied while it is being walked.
            it.remove();
        }
        lock.unlock();
    }
}
