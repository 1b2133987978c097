/*
 * Describes one viewpoint comment with its author, the replied-to user and the like state, plus
 * two list flags that the detail presenter sets on the last hot comment.
 */
package com.rallerel.blued.ui.viewpoint.model;

import com.rallerel.blued.ui.find.model.UserBasicModel;

public class ViewPointComment implements Cloneable {
    public String id;//评论id
    public String vid;//vid
    public String fid;

    public String comment_id;
    public String uid;
    public String replied_uid;//被回复的uid
    public String replied_id;//被回复的id

    public UserBasicModel u;
    public UserBasicModel replied;

    public long comments_time;
    public long liked_count;
    public int iliked;//自己是否点赞过

    public int is_replied;
    public int comment_allow_delete;//1 允许删除
    public String contents;


    public boolean isHasMoreHotComment;
    public boolean isLastHotComment;

    @Override
    public Object clone() {
        ViewPointComment comment = null;
        try {
            comment = (ViewPointComment) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return comment;
    }
}
