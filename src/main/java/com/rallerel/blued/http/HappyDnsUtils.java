package com.rallerel.blued.http;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Helpers for the HTTP DNS resolvers.
 */
public class HappyDnsUtils {

    /** A shuffled copy of the addresses (the input is left as it is), to spread the load. */
    public static String[] randomSort(String[] ips) {
        List<String> list = new ArrayList<String>();
        Collections.addAll(list, ips);
        Collections.shuffle(list);
        return list.toArray(new String[0]);
    }
}
