/*
 * Resolves a host name to one address string through a DnsManager, either by a network query or
 * from its cache, as chosen by the flag fixed at construction.
 */
package com.bramevo.android.imexp.util;

import com.bramevo.android.imexp.StatConfig;
import com.qiniu.android.dns.DnsManager;

import java.io.IOException;

public class DnsKeeper {
    // 是否网络请求
    private boolean networkQuery;
    // dnsManager
    private DnsManager dnsManager;

    public DnsKeeper(boolean networkQuery, DnsManager dnsManager) {
        this.networkQuery = networkQuery;
        this.dnsManager = dnsManager;
    }

    public boolean getNetworkQuery() {
        return networkQuery;
    }

    public DnsManager getDnsManager() {
        return dnsManager;
    }

    /**
     * 查询
     * @param host 域名
     * @return 第一个解析结果，没有则为null
     */
    public String resolveHost(String host) {
        // With no DnsManager the method always returns null.
        if (dnsManager != null) {
            String[] values = null;
            // 网络请求
            if (networkQuery) {
                try {
                    values = dnsManager.query(host);
                } catch (IOException ex) {
                    // A failed network query is only printed; values stays null and the method
                    // returns null.
                    ex.printStackTrace();
                }
            } else {
                // 从缓存获取
                values = dnsManager.queryFromCache(host);
            }
            if (values != null && values.length > 0) {
                if (StatConfig.isDebugMode()) {
                    Logger.info("get HttpDns from cache, ", host, " -> ", values[0]);
                }

                // Only the first of several results is returned.
                return values[0];
            }
        }
        return null;
    }
}
