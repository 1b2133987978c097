package com.rallerel.blued.ui.find.manager;

import com.rallerel.blued.user.UserInfo;

/** Names used in the flash chat's live room. */
public class ZegoRoomUtil {
    /** Title of the stream this user publishes: "flash-" and the user's uid. */
    public static String getStreamTitle() {
        String uid = UserInfo.getInstance().getLoginUserInfo() == null ? null
                : UserInfo.getInstance().getLoginUserInfo().getUid();
        return "flash-" + (uid == null || uid.length() == 0 ? "0" : uid);
    }
}
