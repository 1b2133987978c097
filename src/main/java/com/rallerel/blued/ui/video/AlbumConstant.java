/*
 * Groups four empty nested classes under one holder; none declares any members.
 */
package com.rallerel.blued.ui.video;

public class AlbumConstant {

    public static class ALBUM_CONFIG_DATA {}
    public static class TAB_TYPE {}
    public static class INTENT_DATA_KEY {}
    public static class RESULT_CODE {}
}
