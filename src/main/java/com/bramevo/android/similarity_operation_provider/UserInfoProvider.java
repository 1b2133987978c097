/*
 * Gives both user provider interfaces the logged-in user's uid and access token from the UserInfo
 * singleton. Logout, login and config refresh requests go on to BluedCommonUtils and BluedConfig.
 */
package com.bramevo.android.similarity_operation_provider;

import com.bramevo.android.similarity.operation_provider.IUserInfoProvider;
import com.rallerel.blued.user.BluedConfig;
import com.rallerel.blued.user.UserInfo;
import com.rallerel.blued.utils.BluedCommonUtils;

public class UserInfoProvider implements IUserInfoProvider, com.bramevo.android.operation_provider.IUserInfoProvider {
    @Override
    public String getUid() {
        return UserInfo.getInstance().getLoginUserInfo().getUid();
    }

    @Override
    public String getAccessToken() {
        return UserInfo.getInstance().getAccessToken();
    }

    @Override
    public void logout(String code) {
        BluedCommonUtils.logout(code);
    }

    @Override
    public void autoLogin() {
        BluedCommonUtils.autoLogin();
    }

    @Override
    public void loginBackground() {
        // A background login is handled exactly as an automatic login.
        autoLogin();
    }

    @Override
    public void updateConfig() {
        BluedConfig.getInstance().updateConfig();
    }
}
