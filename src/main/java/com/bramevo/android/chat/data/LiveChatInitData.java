package com.bramevo.android.chat.data;

import java.io.Serializable;

/** What creating a live chat answers: where the host pushes the stream, and the room's description. */
public class LiveChatInitData implements Serializable {
    public String streamUrl;
    public String liveDescription;
}
