package com.bramevo.android.module.base.user;

import android.content.Context;
import android.os.Bundle;

import com.rallerel.blued.ui.login_register.model.BluedLoginResult;
import com.rallerel.blued.user.UserInfo;

/**
 * Gives modules (game centre...) the signed-in user without a dependency on the app. The host may
 * set its own {@link IUser}; until then the user comes from the app's {@link UserInfo}.
 */
public class UserProxy implements IUser {

    private static final UserProxy INSTANCE = new UserProxy();

    private IUser user;
    private double wandouBalance;

    public static UserProxy getInstance() {
        return INSTANCE;
    }

    public void setUser(IUser user) {
        this.user = user;
    }

    private BluedLoginResult loginUser() {
        return UserInfo.getInstance().getLoginUserInfo();
    }

    @Override
    public String getUid() {
        if (user != null) {
            return user.getUid();
        }
        BluedLoginResult login = loginUser();
        return login == null ? "" : login.getUid();
    }

    @Override
    public String getName() {
        if (user != null) {
            return user.getName();
        }
        BluedLoginResult login = loginUser();
        return login == null ? "" : login.getName();
    }

    @Override
    public String getAvatar() {
        if (user != null) {
            return user.getAvatar();
        }
        BluedLoginResult login = loginUser();
        return login == null ? "" : login.getAvatar();
    }

    @Override
    public double getWandouBalance() {
        return user != null ? user.getWandouBalance() : wandouBalance;
    }

    @Override
    public void loadWandouBalance(Context context, final IWandouBalanceListener listener) {
        if (user != null) {
            user.loadWandouBalance(context, listener);
            return;
        }
        // Without a host implementation the balance is the last known one.
        if (listener != null) {
            listener.onBalanceLoaded(wandouBalance);
        }
    }

    @Override
    public void showUserProfile(Context context, Bundle args) {
        if (user != null) {
            user.showUserProfile(context, args);
        }
    }
}
