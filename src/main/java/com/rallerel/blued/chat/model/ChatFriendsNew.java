/*
 * Maps one row of the ChatFriendsNew table through ORMLite: each annotated field is a column of
 * the same name, and the getters and setters are plain accessors over those fields. The id column
 * is generated on insert, so a new object holds id 0 until ORMLite writes the created key back
 * into it. Every other column, including updateDate and the group_ columns, is stored as text, so
 * callers parse and format those values themselves. ORMLite builds instances through the implicit
 * no-argument constructor, so adding any other constructor means declaring an empty one as well.
 */
package com.rallerel.blued.chat.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The table name is given explicitly, so renaming the class does not change which table it reads
 * and writes.
 */
@DatabaseTable(tableName = "ChatFriendsNew")
public class ChatFriendsNew {

    @DatabaseField(generatedId = true,columnName="id")
    private int id;
    @DatabaseField(columnName = "loadName")
    private String loadName;
    @DatabaseField(columnName = "userName")
    private String userName;
    @DatabaseField(columnName = "nickName")
    private String nickName;
    @DatabaseField(columnName = "headUrl")
    private String headUrl;
    @DatabaseField(columnName = "updateDate")
    private String updateDate;
    @DatabaseField(columnName = "groupID")
    private String groupID;
    /**
     * Column names here match the field names exactly, underscores included; renaming a field
     * leaves its column name unchanged.
     */
    @DatabaseField(columnName = "group_create_id")
    private String group_create_id;
    @DatabaseField(columnName = "group_number_num")
    private String group_number_num;
    @DatabaseField(columnName = "group_remind_audio")
    private String group_remind_audio;
    @DatabaseField(columnName = "group_lietop")
    private String group_lietop;
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getLoadName() {
        return loadName;
    }
    public void setLoadName(String loadName) {
        this.loadName = loadName;
    }
    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getNickName() {
        return nickName;
    }
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    public String getHeadUrl() {
        return headUrl;
    }
    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }
    public String getUpdateDate() {
        return updateDate;
    }
    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
    public String getGroupID() {
        return groupID;
    }
    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }
    public String getGroup_create_id() {
        return group_create_id;
    }
    public void setGroup_create_id(String group_create_id) {
        this.group_create_id = group_create_id;
    }
    public String getGroup_number_num() {
        return group_number_num;
    }
    public void setGroup_number_num(String group_number_num) {
        this.group_number_num = group_number_num;
    }
    public String getGroup_remind_audio() {
        return group_remind_audio;
    }
    public void setGroup_remind_audio(String group_remind_audio) {
        this.group_remind_audio = group_remind_audio;
    }
    public String getGroup_lietop() {
        return group_lietop;
    }
    public void setGroup_lietop(String group_lietop) {
        this.group_lietop = group_lietop;
    }

}
