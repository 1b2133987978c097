package com.bramevo.andorid.external_player_pldroid;

public final class BuildConfig {
}
