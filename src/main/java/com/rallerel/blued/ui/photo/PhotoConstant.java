/*
 * Namespace holding an empty nested DATA_KEY class that declares no constants.
 */
package com.rallerel.blued.ui.photo;

public class PhotoConstant {
    public static class DATA_KEY {
    }
}
