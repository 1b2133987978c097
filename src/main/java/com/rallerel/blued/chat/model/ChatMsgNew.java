/*
 * Record of one stored chat message mapped by ORMLite: each annotated field is one column. The
 * library reads and writes the private fields through reflection and builds objects on read with
 * the implicit no-argument constructor. The getters and setters pass values through without any
 * check. Rows for every conversation of every account share this table and are told apart by the
 * owner and conversation-key columns.
 */
package com.rallerel.blued.chat.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One chat message row of the ChatMsgNew table (one-to-one and group chats). Column names are the
 * field names, as in ChatFriendsNew.
 */
@DatabaseTable(tableName = "ChatMsgNew")
public class ChatMsgNew {

    /**
     * ORMLite fills this on insert, so a new object keeps 0 until it is stored; update and delete
     * by id act on whatever row this number names.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;
    /** Uid of the logged-in account that owns the row. */
    @DatabaseField(columnName = "loadName")
    private String loadName;
    /** Conversation key: "blued" + peer uid, or "blued" + gid for a group. */
    @DatabaseField(columnName = "userName")
    private String userName;
    @DatabaseField(columnName = "fromName")
    private String fromName;
    @DatabaseField(columnName = "toName")
    private String toName;
    @DatabaseField(columnName = "nickName")
    private String nickName;
    @DatabaseField(columnName = "headImageUrl")
    private String headImageUrl;
    @DatabaseField(columnName = "msg")
    private String msg;
    @DatabaseField(columnName = "msgType")
    private String msgType;
    /** One of the MsgType.STATE_* values. */
    @DatabaseField(columnName = "msgStateStr")
    private String msgStateStr;
    /**
     * A row that is never given a time keeps 0 here.
     */
    @DatabaseField(columnName = "timestamp")
    private long timestamp;
    @DatabaseField(columnName = "location")
    private String location;
    @DatabaseField(columnName = "extra")
    private String extra;
    @DatabaseField(columnName = "imgUrl")
    private String imgUrl;
    @DatabaseField(columnName = "groupID")
    private String groupID;
    @DatabaseField(columnName = "groupExtra")
    private String groupExtra;
    @DatabaseField(columnName = "group_share_invited")
    private String group_share_invited;
    /** Share flag of a group share: 0 through the chat, 1 through UserApi.shareToUsers. */
    @DatabaseField(columnName = "sendIM")
    private int sendIM;
    /** Id of the message itself (local until the server answers); rows are updated by it. */
    @DatabaseField(columnName = "chatId")
    private String chatId;

    /**
     * 0 until the row has been inserted or read back from the table.
     */
    public int getId() {
        return id;
    }
    /**
     * Setting this changes which row a later id-based update or delete touches.
     */
    public void setId(int id) {
        this.id = id;
    }
    public String getLoadName() {
        return loadName;
    }
    public void setLoadName(String loadName) {
        this.loadName = loadName;
    }
    /**
     * Answers the prefixed conversation key, not the bare uid or gid.
     */
    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getFromName() {
        return fromName;
    }
    public void setFromName(String fromName) {
        this.fromName = fromName;
    }
    public String getToName() {
        return toName;
    }
    public void setToName(String toName) {
        this.toName = toName;
    }
    public String getNickName() {
        return nickName;
    }
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    public String getHeadImageUrl() {
        return headImageUrl;
    }
    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }
    public String getMsg() {
        return msg;
    }
    public void setMsg(String msg) {
        this.msg = msg;
    }
    public String getMsgType() {
        return msgType;
    }
    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }
    public String getMsgStateStr() {
        return msgStateStr;
    }
    /**
     * Any string is stored as is; nothing checks that it is one of the STATE_* values.
     */
    public void setMsgStateStr(String msgStateStr) {
        this.msgStateStr = msgStateStr;
    }
    public long getTimestamp() {
        return timestamp;
    }
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    public String getLocation() {
        return location;
    }
    public void setLocation(String location) {
        this.location = location;
    }
    public String getExtra() {
        return extra;
    }
    public void setExtra(String extra) {
        this.extra = extra;
    }
    public String getImgUrl() {
        return imgUrl;
    }
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
    public String getGroupID() {
        return groupID;
    }
    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }
    public String getGroupExtra() {
        return groupExtra;
    }
    public void setGroupExtra(String groupExtra) {
        this.groupExtra = groupExtra;
    }
    public String getGroup_share_invited() {
        return group_share_invited;
    }
    public void setGroup_share_invited(String group_share_invited) {
        this.group_share_invited = group_share_invited;
    }
    public int getSendIM() {
        return sendIM;
    }
    /**
     * Any int is stored; a row built without calling this keeps 0, the through-the-chat value.
     */
    public void setSendIM(int sendIM) {
        this.sendIM = sendIM;
    }
    public String getChatId() {
        return chatId;
    }
    /**
     * Rows are matched by the value stored in the table, so a new id set here reaches lookups only
     * once the row is written back.
     */
    public void setChatId(String chatId) {
        this.chatId = chatId;
    }
}
