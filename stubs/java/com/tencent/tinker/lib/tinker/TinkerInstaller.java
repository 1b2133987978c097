/* Stand-in for Tencent Tinker: hot patches can't be applied here (no patched dex loading); a received patch file is only recorded. */
package com.tencent.tinker.lib.tinker;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TinkerInstaller {
    private static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    /** Takes the downloaded patch; it is not applied (not available), only kept in the list of received patches. */
    public static void onReceiveUpgradePatch(Context context, String patchLocation) {
        received.add(patchLocation);
    }

    public static List<String> getReceivedPatches() {
        synchronized (received) {
            return new ArrayList<String>(received);
        }
    }
}
