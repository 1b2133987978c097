package com.example.flutter_lottie;

public final class BuildConfig {
}
