/*
 * Declares an empty class marked as targeting the KitKat API level.
 */
package cn.Brametra.decoding;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class Utils {
}
