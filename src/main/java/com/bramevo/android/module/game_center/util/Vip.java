package com.bramevo.android.module.game_center.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.rallerel.blued.ui.login_register.model.BluedLoginResult;
import com.rallerel.blued.user.UserInfo;

/**
 * The game centre's view of the user's account: whether the user is signed in and a VIP, and the
 * keyword of the search that is on screen. Downloads need a signed-in user; a refresh re-reads the
 * account after the user comes back to a screen.
 */
public class Vip {

    private static final Vip INSTANCE = new Vip();

    private boolean signedIn;
    private int vipGrade;
    private String searchKeyword = "";

    public static Vip getInstance() {
        return INSTANCE;
    }

    /** Re-reads the signed-in user and VIP grade. */
    public void refreshStatus(Context context) {
        BluedLoginResult user = UserInfo.getInstance().getLoginUserInfo();
        signedIn = user != null && !TextUtils.isEmpty(user.getUid());
        vipGrade = user == null ? 0 : user.vip_grade;
    }

    public void refresh(Context context) {
        refreshStatus(context);
    }

    public boolean isVip() {
        return vipGrade > 0;
    }

    /** True (and the user is told) when a download may not start now. */
    public boolean shouldBlockDownload(Context context) {
        refreshStatus(context);
        if (!signedIn) {
            if (context != null) {
                Toast.makeText(context, "Sign in to download games", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return false;
    }

    public boolean interceptDownload(Context context) {
        return shouldBlockDownload(context);
    }

    public void setSearchKeyword(String keyword) {
        searchKeyword = keyword == null ? "" : keyword;
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }
}
