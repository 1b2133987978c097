package com.rallerel.blued.utils;

/** The utils-package name of the app's string helpers; the work is done by {@link unnamed.StringUtils}. */
public class StringUtils extends unnamed.StringUtils {
}
