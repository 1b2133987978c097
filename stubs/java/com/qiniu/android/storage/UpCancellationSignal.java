/* Stand-in for the Qiniu storage SDK: polled while an upload runs; true stops it. */
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
