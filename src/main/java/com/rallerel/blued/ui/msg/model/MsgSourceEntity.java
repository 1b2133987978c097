package com.rallerel.blued.ui.msg.model;

import com.bramevo.das.message.MessageProtos;

import java.io.Serializable;

/** Where a chat with a stranger starts from (a feed list, a profile...) and the item it came from (an encrypted feed id). */
public class MsgSourceEntity implements Serializable {
    public MessageProtos.StrangerSource source;
    public String sourceId;

    public MsgSourceEntity(MessageProtos.StrangerSource source, String sourceId) {
        this.source = source;
        this.sourceId = sourceId;
    }
}
