package com.rallerel.blued.ui.live.liveForMsg.controler;

import java.io.Serializable;

/** The live room's message side, handed to the room's panels (rank dialog) in their arguments. */
public class LiveMsgManager implements Serializable {
    public transient LiveMsgControler liveMsgControler;
    /** The room's chat list (hidden while a panel covers the room). */
    public transient android.view.View chatView;

    public LiveMsgManager(LiveMsgControler controler) {
        this.liveMsgControler = controler;
    }

    public void setChatViewVisibility(int visibility) {
        if (chatView != null) {
            chatView.setVisibility(visibility);
        }
    }
}
