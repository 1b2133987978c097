package com.bramevo.android.module.base.game_center;

import android.content.Context;
import android.os.Bundle;

/** Implemented by the game centre module (GameCenterModule.init). */
public interface IGameCenter {
    void startGameCenter(Context context, Bundle args);
}
