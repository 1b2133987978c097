package com.rallerel.blued.user;

import android.text.TextUtils;

import com.rallerel.blued.ui.login_register.model.BluedLoginResult;

import unnamed.UserSession;

/**
 * The signed-in user for the newer code. It follows the legacy session (unnamed.UserSession) that
 * the login screens fill: the user is signed in while the session holds a uid.
 */
public class UserInfo {
    private static final UserInfo instance = new UserInfo();

    private BluedLoginResult loginUser;

    public static UserInfo getInstance() {
        return instance;
    }

    /** The signed-in user, refreshed from the legacy session; null when nobody is signed in. */
    public synchronized BluedLoginResult getLoginUserInfo() {
        String uid = sessionUid();
        if (TextUtils.isEmpty(uid)) {
            loginUser = null;
            return null;
        }
        if (loginUser == null || !uid.equals(loginUser.uid)) {
            loginUser = new BluedLoginResult();
            loginUser.uid = uid;
            com.rallerel.blued.model.BluedLoginResult legacy = null;
            try {
                legacy = UserSession.getLoginResult();
            } catch (RuntimeException e) {
                // no legacy login result
            }
            if (legacy != null) {
                loginUser.name = legacy.getName();
                loginUser.avatar = legacy.getAvatar();
                loginUser.height = legacy.getHeight();
                loginUser.weight = legacy.getWeight();
            }
        }
        return loginUser;
    }

    /** The same user as getLoginUserInfo. */
    public BluedLoginResult getLoginUser() {
        return getLoginUserInfo();
    }

    /** The signed-in user's uid; "" when nobody is signed in. */
    public String getMyUid() {
        String uid = sessionUid();
        return uid == null ? "" : uid;
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(sessionUid());
    }

    public String getAccessToken() {
        try {
            String token = UserSession.getAccountToken();
            return TextUtils.isEmpty(token) ? UserSession.getSavedToken() : token;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The account typed at sign-in (email or phone number), "" when none. */
    public String getLoginAccount() {
        try {
            String account = UserSession.getAccountName();
            if (TextUtils.isEmpty(account)) {
                account = UserSession.getEmail();
            }
            return account == null ? "" : account;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** How the user signed in: 0 email, 1 phone number, 2 another way (third-party sign-in, none). */
    public int getLoginType() {
        String account = getLoginAccount().trim();
        if (account.contains("@")) {
            return 0;
        }
        if (account.matches("\\+?[0-9][0-9 \\-]*")) {
            return 1;
        }
        return 2;
    }

    private static String sessionUid() {
        try {
            return UserSession.getUid();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The user's bean balance as last reported by the server (the mine page's "charge" entry). */
    private volatile long beans;

    public long getBeans() {
        return beans;
    }

    public void setBeans(long beans) {
        this.beans = beans;
    }

    private static android.content.SharedPreferences accountPrefs() {
        return com.bramevo.android.core.AppInfo.getAppContext().getSharedPreferences("blued_account", android.content.Context.MODE_PRIVATE);
    }

    /** The account stored at the last login (email, phone, or the third-party account JSON for type 2). */
    public String getAccount() {
        String account = accountPrefs().getString("account", "");
        return TextUtils.isEmpty(account) ? getLoginAccount() : account;
    }

    public String getPassword() {
        String pwd = accountPrefs().getString("password", "");
        if (TextUtils.isEmpty(pwd)) {
            try {
                pwd = UserSession.getPassword();
            } catch (RuntimeException e) {
                pwd = "";
            }
        }
        return pwd == null ? "" : pwd;
    }

    /** Stores a successful login: the account for auto-login, and the session (uid, token, user) the app reads. */
    public synchronized void saveLoginInfo(String account, String password, int type, String response, BluedLoginResult result) {
        accountPrefs().edit().putString("account", account).putString("password", password)
                .putInt("type", type).putString("response", response).apply();
        if (result != null && !TextUtils.isEmpty(result.uid)) {
            UserSession.setUid(result.uid);
            UserSession.saveUid(result.uid);
            if (!TextUtils.isEmpty(result.access_token)) {
                UserSession.saveToken(result.access_token);
                UserSession.setAccount(account, result.access_token);
            }
            loginUser = result;
        }
    }

    /** Replaces the signed-in user's details with a newer answer of the server for the same user. */
    public synchronized void setLoginResult(BluedLoginResult result) {
        if (result != null && (TextUtils.isEmpty(result.uid) || result.uid.equals(sessionUid()))) {
            if (TextUtils.isEmpty(result.uid)) {
                result.uid = sessionUid();
            }
            loginUser = result;
        }
    }

    /** Reads the stored user into memory at start (nothing when nobody is signed in). */
    public void loadUserInfo() {
        getLoginUserInfo();
    }

    /** Forgets the signed-in user and the stored account. */
    public synchronized void logout() {
        loginUser = null;
        accountPrefs().edit().clear().apply();
        try {
            UserSession.clear();
        } catch (RuntimeException e) {
            // no session store
        }
    }

    private float userPrice;

    /** The signed-in user (as getLoginUserInfo). */
    public BluedLoginResult getUserInfo() {
        return getLoginUserInfo();
    }

    public String getMyNickName() {
        BluedLoginResult u = getLoginUserInfo();
        return u == null || u.name == null ? "" : u.name;
    }

    public void setName(String name) {
        if (getLoginUserInfo() != null) getLoginUserInfo().setName(name);
    }

    public void setAvatar(String avatar) {
        if (getLoginUserInfo() != null) getLoginUserInfo().setAvatar(avatar);
    }

    public void setVBadge(String vbadge) {
        if (getLoginUserInfo() != null) getLoginUserInfo().vbadge = vbadge;
    }

    public void setAttentionCount(String count) {
        if (getLoginUserInfo() != null) getLoginUserInfo().followed_count = count;
    }

    public void setGroupsCount(String count) {
        if (getLoginUserInfo() != null) getLoginUserInfo().groups_count = count;
    }

    /** My beans balance as last shown. */
    public float getUserPrice() {
        return userPrice;
    }

    public void setUserPrice(float price) {
        userPrice = price;
    }
}
