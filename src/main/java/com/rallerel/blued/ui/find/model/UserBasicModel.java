package com.rallerel.blued.ui.find.model;

import java.io.Serializable;

/**
 * The short form of a user inside lists and comments.
 */
public class UserBasicModel implements Serializable {
    public String uid;
    public String name;
    public String avatar;
}
