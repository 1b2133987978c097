/* Stand-in for the Kiwi UI SDK: it copies its model/sticker assets to storage; there are no assets here. */
package com.kiwi.ui.helper;

import android.content.Context;

public class ResourceHelper {
    /** Nothing to copy: answers false ("no assets copied"). */
    public static boolean copyResource2SD(Context context) {
        return false;
    }
}
