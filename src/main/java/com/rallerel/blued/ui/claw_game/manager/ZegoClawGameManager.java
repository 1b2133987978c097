package com.rallerel.blued.ui.claw_game.manager;

import com.rallerel.blued.user.UserInfo;
import com.zego.zegoliveroom.ZegoLiveRoom;

/** The one Zego live room the claw game plays the machine's two camera streams in, as the signed-in user. */
public class ZegoClawGameManager {
    private static final ZegoClawGameManager INSTANCE = new ZegoClawGameManager();
    private ZegoLiveRoom liveRoom;

    public static ZegoClawGameManager getInstance() {
        return INSTANCE;
    }

    /** Creates the room engine for the signed-in user, once. */
    public synchronized void initSdk() {
        if (liveRoom == null) {
            String uid = "0";
            String name = "";
            try {
                uid = UserInfo.getInstance().getLoginUserInfo().getUid();
                name = UserInfo.getInstance().getLoginUserInfo().getName();
            } catch (RuntimeException e) {
                // nobody signed in: the engine plays as user 0
            }
            liveRoom = new ZegoLiveRoom(uid, name);
        }
    }

    /** Leaves whatever room the engine was in, so a new game starts from no room. */
    public synchronized void initRoom() {
        if (liveRoom != null) {
            liveRoom.logoutRoom();
        }
    }

    public synchronized ZegoLiveRoom getLiveRoom() {
        return liveRoom;
    }
}
