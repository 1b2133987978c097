package com.bramevo.android.operation_provider;

/**
 * Page lifecycle hooks of the host app (statistics); no hook is called yet.
 */
public interface IPageLifecycleProvider {

    /** Used while the host app has set no provider. */
    IPageLifecycleProvider emptyImpl = new IPageLifecycleProvider() {
    };
}
