/* Stand-in for Qiniu happy-dns: the domain being resolved. */
package com.qiniu.android.dns;

public class Domain {
    public final String domain;

    public Domain(String domain) {
        this.domain = domain;
    }
}
