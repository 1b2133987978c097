/*
 * Runnable that puts the held fragment into chatting state for streamId.
 */
package com.rallerel.blued.ui.find.fragment;

class ChatStateRunnable implements Runnable {
    String streamId;
    FlashChatFragment fragment;

    @Override
    public void run() {
        fragment.setChatingState(streamId);
    }
}
