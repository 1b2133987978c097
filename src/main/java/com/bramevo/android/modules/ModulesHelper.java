package com.bramevo.android.modules;

import com.bramevo.android.similarity.BluedSimilarity;
import com.bramevo.android.similarity_operation_provider.UserInfoProvider;

/** Plugs the app's implementations into the shared modules at start. */
public class ModulesHelper {
    public static void init() {
        if (BluedSimilarity.getUserInfoProvider() == null) {
            BluedSimilarity.setUserInfoProvider(new UserInfoProvider());
        }
    }
}
