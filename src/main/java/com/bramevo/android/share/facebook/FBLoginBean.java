package com.bramevo.android.share.facebook;

/**
 * Plain holder handed to IShareCallback.onShareSuccess.
 */
public class FBLoginBean {

    /**
     * 接口返回的Token
     */
    public String fbToken;

    /**
     * fb返回数据 中用户的name
     */
    public String fbInfoName;

    /**
     * fb返回数据 中用户的id
     */
    public String fbInfoID;

}
