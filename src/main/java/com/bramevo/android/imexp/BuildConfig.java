package com.bramevo.android.imexp;

public final class BuildConfig {
}
