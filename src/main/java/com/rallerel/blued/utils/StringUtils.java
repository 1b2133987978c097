package com.rallerel.blued.utils;

/** The app's string helpers (emptiness, numbers); the work is done by {@link unnamed.StringUtils}. */
public class StringUtils extends unnamed.StringUtils {
}
