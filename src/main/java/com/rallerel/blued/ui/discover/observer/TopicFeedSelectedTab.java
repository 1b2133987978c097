/*
 * A single shared instance relays a topic feed tab position to every registered listener, in
 * registration order. All three methods lock the instance, so adding, removing and dispatching
 * never interleave across threads.
 */
package com.rallerel.blued.ui.discover.observer;

import java.util.ArrayList;
import java.util.List;

public class TopicFeedSelectedTab {

    private List<TopicFeedSelectedTab.iTopicFeedSelectedTab> observers = new ArrayList<>();
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static TopicFeedSelectedTab instance = new TopicFeedSelectedTab();


    public static TopicFeedSelectedTab getInstance() {
        return instance;
    }


    /**
     * Observers must not add or remove observers from inside onTabSelected, because the list is
     * being iterated at that moment.
     */
    public synchronized void dispatchTabSelected(int position) {
        for (TopicFeedSelectedTab.iTopicFeedSelectedTab observer : observers) {
            if (observer != null) {
                observer.onTabSelected(position);
            }
        }
    }

    public synchronized void addObserver(TopicFeedSelectedTab.iTopicFeedSelectedTab topicObserver) {
        if (topicObserver != null) {
            // Duplicates are not checked. An observer added twice is called twice, and each remove
            // drops only one occurrence.
            observers.add(topicObserver);
        }
    }

    public synchronized void removeObserver(TopicFeedSelectedTab.iTopicFeedSelectedTab topicObserver) {
        if (topicObserver != null) {
            observers.remove(topicObserver);
        }
    }

    public interface iTopicFeedSelectedTab {
        public void onTabSelected(int position);
    }

}
