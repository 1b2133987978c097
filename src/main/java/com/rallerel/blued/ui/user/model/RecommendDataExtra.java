package com.rallerel.blued.ui.user.model;

/** Extra of a recommend answer: the tip shown over the users, and the type/params to send with the next request. */
public class RecommendDataExtra extends com.bramevo.android.http.parser.BluedEntityBaseExtra {
    public String tips;
    public int type;
    public String params;
}
