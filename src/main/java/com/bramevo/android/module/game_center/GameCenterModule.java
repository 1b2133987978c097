/*
 * Registers with GameCenterProxy an IGameCenter whose startGameCenter opens GameCenterFragment
 * inside TerminalActivity with the caller's arguments. init must run before the proxy can start
 * the game centre.
 */
package com.bramevo.android.module.game_center;

import android.content.Context;
import android.os.Bundle;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.module.base.game_center.GameCenterProxy;
import com.bramevo.android.module.base.game_center.IGameCenter;

public class GameCenterModule {

    public static void init() {

        GameCenterProxy.getInstance().setGameCenter(new IGameCenter() {

            @Override
            public void startGameCenter(Context context, Bundle args) {
                TerminalActivity.showFragment(context, GameCenterFragment.class, args);
            }
        });
    }
}
