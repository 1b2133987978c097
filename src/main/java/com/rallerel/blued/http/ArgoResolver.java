/*
 * Implements the qiniu happy-dns IResolver with fixed answers for a single host name. Four
 * hard-coded IPv4 addresses are reordered once by HappyDnsUtils.randomSort when the class loads
 * and are returned as A records for that name, while any other domain gets null.
 */
package com.rallerel.blued.http;

import com.qiniu.android.dns.Domain;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.Record;

import java.io.IOException;

public class ArgoResolver implements IResolver {

    static final String[] ips = new String[]{
            "203.0.113.30",
            "203.0.113.44",
            "203.0.113.51",
            "203.0.113.52",
    };

    static final String[] radomIps = HappyDnsUtils.randomSort(ips);

    /**
     * Built once at class load with a TTL argument of 0 and that moment's time in seconds, so
     * every call returns this same array in the same order.
     */
    static final Record[] records = new Record[]{
            new Record(radomIps[0], Record.TYPE_A, 0, System.currentTimeMillis() / 1000),
            new Record(radomIps[1], Record.TYPE_A, 0, System.currentTimeMillis() / 1000),
            new Record(radomIps[2], Record.TYPE_A, 0, System.currentTimeMillis() / 1000),
            new Record(radomIps[3], Record.TYPE_A, 0, System.currentTimeMillis() / 1000),
    };

    @Override
    public Record[] resolve(Domain domain, NetworkInfo networkInfo) throws IOException {
        if ("api-gateway.example".equals(domain.domain)) {
            return records;
        } else {
            return null;
        }
    }

}
