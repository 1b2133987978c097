package com.bramevo.android.module.game_center;

public final class BuildConfig {
}
