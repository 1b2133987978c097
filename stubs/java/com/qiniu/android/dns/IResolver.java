/* Stand-in for Qiniu happy-dns: a resolver the DNS manager can ask. */
package com.qiniu.android.dns;

import java.io.IOException;

public interface IResolver {
    Record[] resolve(Domain domain, NetworkInfo info) throws IOException;
}
