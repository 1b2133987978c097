/* Stand-in for TuSDK: paths of the SDK's resource bundle in the app's assets. */
package org.lasque.tusdk.core;

public class TuSdkBundle {
    public static final String BUNDLE = "TuSDK.bundle";

    /** An asset of the bundle's "others" folder. */
    public static String sdkBundleOther(String name) {
        return BUNDLE + "/others/" + name;
    }
}
