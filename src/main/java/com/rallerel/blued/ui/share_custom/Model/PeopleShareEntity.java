package com.rallerel.blued.ui.share_custom.Model;

import com.rallerel.blued.utils.ShareTool;

import java.io.Serializable;

/** What the profile's "more" menu shares: the viewer's relation to the owner, the relationship, and the share content. */
public class PeopleShareEntity implements Serializable {
    public int viewerRelation;
    public String relationship;
    public ShareTool.ShareContent shareContent;
}
