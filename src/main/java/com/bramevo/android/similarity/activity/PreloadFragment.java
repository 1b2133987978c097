package com.bramevo.android.similarity.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.rallerel.blued.ui.live.fragment.KeyBoardFragment;
import com.rallerel.blued.ui.live.fragment.KeyboardStateListener;
import com.rallerel.blued.ui.live.fragment.KeyboardTouchListener;

/**
 * A tab page whose view is built once and kept: onCreateView makes an empty root (a FrameLayout),
 * hands it to the page's fill hook (one of onInitView / initView / setupView / loadRootView /
 * initContentView / onContentViewCreated / initRootView, whichever the page overrides) and returns it; when
 * the pager asks again the same root comes back, detached from its old parent, and is not filled
 * again. Keyboard pages bind their panel with initAllView / bindKeyboardViews.
 */
public abstract class PreloadFragment extends KeyBoardFragment {

    protected ViewGroup rootLayout;
    protected View mRootView;
    /** Set once the root has been filled; outside refresh requests wait for it. */
    protected boolean isInitData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootLayout == null) {
            rootLayout = new FrameLayout(inflater.getContext());
            mRootView = rootLayout;
            fillRoot(rootLayout);
        } else if (rootLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootLayout.getParent()).removeView(rootLayout);
        }
        return rootLayout;
    }

    private void fillRoot(View root) {
        onInitView(root);
        initView(root);
        setupView(root);
        loadRootView(root);
        initContentView(root);
        onContentViewCreated(root);
        initRootView(root);
        isInitData = true;
    }

    /** Runs the task on the UI thread later, skipped if the page is gone by then. */
    public void postSafely(Runnable task) {
        postDelayed(task, 0);
    }

    public void postDelayedSafely(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }

    public void onInitView(View root) {
    }

    public void initView(View root) {
    }

    public void setupView(View root) {
    }

    public void loadRootView(View root) {
    }

    public void initContentView(View root) {
    }

    public void onContentViewCreated(View root) {
    }

    public void initRootView(View root) {
    }

    /**
     * Keyboard wiring for pages whose layout uses the shared module's keyboard layout: the same
     * panel / keyboard switching as KeyBoardFragment.initAllView.
     */
    public void initAllView(View panel, com.bramevo.android.activity.keyboardpage.KeyboardListenLinearLayout layout, EditText edit) {
        contentView = panel;
        final KeyboardStateListener states = new KeyboardStateListener();
        states.fragment = this;
        layout.setOnKeyboardStateChangedListener(new com.bramevo.android.activity.keyboardpage.KeyboardListenLinearLayout.IOnKeyboardStateChangedListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                states.onKeyboardStateChanged(state);
            }
        });
        KeyboardTouchListener touches = new KeyboardTouchListener();
        touches.fragment = this;
        edit.setOnTouchListener(touches);
    }

    public void bindKeyboardViews(View panel, com.bramevo.android.activity.keyboardpage.KeyboardListenLinearLayout layout, EditText edit) {
        initAllView(panel, layout, edit);
    }

    /** Keyboard states (-3 shown, -2 hidden, -4 panel opened) also reach onKeyboardChanged. */
    @Override
    public void onKeyboardStateChanged(int state) {
        onKeyboardChanged(state);
    }

    public void onKeyboardChanged(int state) {
    }
}
