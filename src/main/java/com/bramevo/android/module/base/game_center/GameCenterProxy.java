package com.bramevo.android.module.base.game_center;

import android.content.Context;
import android.os.Bundle;

/** Lets the app open the game centre without depending on the module. */
public class GameCenterProxy {

    private static final GameCenterProxy INSTANCE = new GameCenterProxy();

    private IGameCenter gameCenter;

    public static GameCenterProxy getInstance() {
        return INSTANCE;
    }

    public void setGameCenter(IGameCenter gameCenter) {
        this.gameCenter = gameCenter;
    }

    /** Opens the game centre; returns false when no module has registered. */
    public boolean startGameCenter(Context context, Bundle args) {
        if (gameCenter == null) {
            return false;
        }
        gameCenter.startGameCenter(context, args);
        return true;
    }
}
