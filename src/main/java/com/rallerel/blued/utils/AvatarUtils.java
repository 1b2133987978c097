package com.rallerel.blued.utils;

/**
 * Picture addresses for a wanted size. The app's picture store serves each picture in one size,
 * so an address is used as it is; an empty one stays empty.
 */
public class AvatarUtils {

    /** An avatar's address for size 0 (list) or 1 (small). */
    public static String getAvatarUrl(int size, String avatar) {
        return avatar == null ? "" : avatar;
    }

    public static String getPicUrl(String url) {
        return url == null ? "" : url;
    }

    public static String getPicUrlWithWidth(String url, int width) {
        return getPicUrl(url);
    }
}
