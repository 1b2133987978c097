package com.rallerel.blued.ui.live.liveForMsg.controler;

import java.io.Serializable;

/** The live room's message side, handed to the room's panels (rank dialog) in their arguments. */
public class LiveMsgManager implements Serializable {
    public transient LiveMsgControler liveMsgControler;

    public LiveMsgManager(LiveMsgControler controler) {
        this.liveMsgControler = controler;
    }
}
