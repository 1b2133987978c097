package com.bramevo.android.framework.http;

import java.util.HashMap;
import java.util.Map;

/** The framework-era name of the request helpers; the work is done by the similarity BluedHttpTools. */
public class BluedHttpTools extends com.bramevo.android.similarity.http.BluedHttpTools {

    /** A new, empty, modifiable parameter map. */
    public static Map<String, String> createParamMap() {
        return new HashMap<String, String>();
    }
}
