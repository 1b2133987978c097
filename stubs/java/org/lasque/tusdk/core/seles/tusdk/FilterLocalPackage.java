/* Stand-in for TuSDK: the local filter package, giving a filter wrap for a code (no code: the normal filter). */
package org.lasque.tusdk.core.seles.tusdk;

public class FilterLocalPackage {
    public static final String NORMAL = "Normal";
    private static final FilterLocalPackage SHARED = new FilterLocalPackage();

    public static FilterLocalPackage shared() {
        return SHARED;
    }

    public FilterWrap getFilterWrap(String code) {
        return new FilterWrap(code == null ? NORMAL : code);
    }
}
