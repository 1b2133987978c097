/* Stand-in for the TuSDK camera/video SDK: a width and height pair. */
package org.lasque.tusdk.core.struct;

public class TuSdkSize {
    public int width;
    public int height;

    public TuSdkSize() {
    }

    public TuSdkSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static TuSdkSize create(int width, int height) {
        return new TuSdkSize(width, height);
    }

    /** A square size. */
    public static TuSdkSize create(int side) {
        return new TuSdkSize(side, side);
    }

    public boolean isSize() {
        return width > 0 && height > 0;
    }

    public int maxSide() {
        return Math.max(width, height);
    }

    public int minSide() {
        return Math.min(width, height);
    }

    /** The same size turned a quarter. */
    public TuSdkSize transforOrientation() {
        return new TuSdkSize(height, width);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TuSdkSize && ((TuSdkSize) o).width == width && ((TuSdkSize) o).height == height;
    }

    @Override
    public int hashCode() {
        return width * 31 + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
