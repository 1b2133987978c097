/*
 * Extends SwipeRefreshLayout so that one refresh listener, set in the constructor, passes each
 * pull on to every registered EasyEvent's onRefreshing. refreshComplete hides the spinner.
 */
package com.rallerel.blued.customview.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/** Pull-to-refresh around a list: a pull (or autoRefresh) tells the listeners, refreshComplete ends it. */
public class EasyRefreshLayout extends SwipeRefreshLayout {

    public interface EasyEvent {
        void onLoadMore();

        void onRefreshing();
    }

    private final List<EasyEvent> events = new ArrayList<EasyEvent>();

    public EasyRefreshLayout(Context context) {
        this(context, null);
    }

    public EasyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Loops over a copy, so a listener that adds an event during the callback does not
                // throw ConcurrentModificationException.
                for (EasyEvent e : new ArrayList<EasyEvent>(events)) {
                    e.onRefreshing();
                }
            }
        });
    }

    public void addEasyEvent(EasyEvent event) {
        // Null is ignored. The same event added twice hears each refresh twice.
        if (event != null) {
            events.add(event);
        }
    }

    public void refreshComplete() {
        setRefreshing(false);
    }
}
