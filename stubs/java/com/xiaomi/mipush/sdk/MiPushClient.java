/* Stand-in for the Xiaomi push SDK: no push service here; it keeps the aliases set on this device. */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MiPushClient {
    private static final Set<String> aliases = Collections.synchronizedSet(new HashSet<String>());

    public static void setAlias(Context context, String alias, String category) {
        if (alias != null) aliases.add(alias);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        aliases.remove(alias);
    }

    public static Set<String> getAllAlias(Context context) {
        return new HashSet<>(aliases);
    }
}
