/* Stand-in for Qiniu happy-dns (HTTP DNS resolver): resolves through the system resolver. */
package com.qiniu.android.dns;

import java.io.IOException;
import java.net.InetAddress;

public class DnsManager {

    /** The IPv4/IPv6 addresses of the domain, as text. */
    public String[] query(String domain) throws IOException {
        InetAddress[] addresses = InetAddress.getAllByName(domain);
        String[] ips = new String[addresses.length];
        for (int i = 0; i < addresses.length; i++) {
            ips[i] = addresses[i].getHostAddress();
        }
        return ips;
    }
}
