package com.bramevo.android.module.base.user;

import android.content.Context;
import android.os.Bundle;

/**
 * What a module may ask of the signed-in user: the host app implements it and hands it to
 * {@link UserProxy#setUser(IUser)}.
 */
public interface IUser {

    String getUid();

    String getName();

    String getAvatar();

    /** The last known wandou (bean) balance. */
    double getWandouBalance();

    /** Loads the current balance and reports it to the listener. */
    void loadWandouBalance(Context context, IWandouBalanceListener listener);

    void showUserProfile(Context context, Bundle args);

    interface IWandouBalanceListener {
        void onBalanceLoaded(double wandou);

        void onError(Throwable e, int errorCode, String msg);
    }
}
