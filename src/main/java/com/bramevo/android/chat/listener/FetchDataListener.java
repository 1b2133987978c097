package com.bramevo.android.chat.listener;

/** Receives data the chat store looked up (null when there is none). */
public interface FetchDataListener {
    void onFetchData(Object data);
}
