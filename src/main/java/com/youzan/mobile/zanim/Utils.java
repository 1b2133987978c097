/*
 * Holds one shared static StringBuilder in a class that cannot be instantiated.
 */
package com.youzan.mobile.zanim;

final class Utils {
    private Utils() {
    }

    static final StringBuilder buffer = new StringBuilder();
}
