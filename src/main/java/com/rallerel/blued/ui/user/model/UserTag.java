package com.rallerel.blued.ui.user.model;

import java.io.Serializable;

/** One profile tag as the server lists it; checked is 1 when the user picked it. */
public class UserTag implements Serializable {
    public String id;
    public String name;
    public int checked;
}
