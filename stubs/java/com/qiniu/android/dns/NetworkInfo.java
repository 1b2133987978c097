/* Stand-in for Qiniu happy-dns: the network a lookup is made on (not known here). */
package com.qiniu.android.dns;

public class NetworkInfo {
    public static final NetworkInfo normal = new NetworkInfo();
}
