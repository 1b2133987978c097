/*
 * Carries a push message's session type, nullable boxed session id and shared live payload.
 */
package com.rallerel.blued.broadcastReceiver;

import com.rallerel.blued.ui.live.liveForMsg.model.LiveMsgShareEntity;

public class MiPushMsg {
    public short session_type;// 会话类型
    public Long session_id;// 对话id

    public LiveMsgShareEntity extra;

}
