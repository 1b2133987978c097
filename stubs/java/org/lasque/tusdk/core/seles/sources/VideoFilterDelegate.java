/* Stand-in for TuSDK: told when the filter in use changes. */
package org.lasque.tusdk.core.seles.sources;

public interface VideoFilterDelegate {
    void onFilterChanged(SelesOutInput filter);
}
