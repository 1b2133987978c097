/* Stand-in for the YouZan ZanIM SDK: its chat message model (com.youzan.mobile.zanim.model.Message), the fields a message carries. */
package com.youzan.mobile.zanim.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class Message {
    @SerializedName("msg_id")
    public long messageId;
    @SerializedName("msg_type")
    public String messageType;
    @SerializedName("content")
    public String content;
    @SerializedName("conversation_id")
    public String conversationId;
    @SerializedName("create_time")
    public long createTime;

    public Message() {
    }

    public Message(long messageId, String messageType, String content) {
        this.messageId = messageId;
        this.messageType = messageType;
        this.content = content;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Message)) return false;
        Message m = (Message) o;
        return messageId == m.messageId && createTime == m.createTime
                && Objects.equals(messageType, m.messageType) && Objects.equals(content, m.content)
                && Objects.equals(conversationId, m.conversationId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(messageId, messageType, content, conversationId, createTime);
    }
}
