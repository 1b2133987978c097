package com.rallerel.blued.ui.find.model;

import java.io.Serializable;

/** A user recommended for following: who he is and my relationship to him ("0" none, "1" following). */
public class BluedRecommendUsers implements Serializable {
    public String uid;
    public String name;
    public String avatar;
    public String description;
    public String relationship;
}
