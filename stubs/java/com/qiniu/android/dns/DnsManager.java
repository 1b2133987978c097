/* Stand-in for Qiniu happy-dns (HTTP DNS resolver): resolves through the system resolver. */
package com.qiniu.android.dns;

import java.io.IOException;
import java.net.InetAddress;

public class DnsManager {

    /** Answers of earlier query() calls, by domain. */
    private final java.util.Map<String, String[]> cache = new java.util.concurrent.ConcurrentHashMap<>();

    /** The IPv4/IPv6 addresses of the domain, as text. */
    public String[] query(String domain) throws IOException {
        InetAddress[] addresses = InetAddress.getAllByName(domain);
        String[] ips = new String[addresses.length];
        for (int i = 0; i < addresses.length; i++) {
            ips[i] = addresses[i].getHostAddress();
        }
        cache.put(domain, ips);
        return ips;
    }

    /** The answer an earlier query() gave for the domain, or null; never asks the network. */
    public String[] queryFromCache(String domain) {
        return domain == null ? null : cache.get(domain);
    }
}
