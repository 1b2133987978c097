package com.bramevo.android.share.facebook;

/** What a Facebook share posts: a link with its title. */
public class ShareFBBean {
    public String url;
    public String title;
}
