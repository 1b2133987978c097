package com.rallerel.blued.ui.live.liveForMsg.model;

import java.io.Serializable;

/**
 * The extra of a pushed message that shares a live room.
 */
public class LiveMsgShareEntity implements Serializable {
}
