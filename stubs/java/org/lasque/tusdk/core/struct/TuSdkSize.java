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

    /** Width over height (0 for no height). */
    public float getRatioFloat() {
        return height == 0 ? 0f : width / (float) height;
    }

    /** The largest side the filter engine's textures take. */
    public static final int MAX_TEXTURE_SIDE = 4096;

    /** This size scaled down, keeping its ratio, so that its longer side is at most MAX_TEXTURE_SIDE. */
    public TuSdkSize limitSize() {
        int max = maxSide();
        if (max <= MAX_TEXTURE_SIDE) return new TuSdkSize(width, height);
        float scale = MAX_TEXTURE_SIDE / (float) max;
        return new TuSdkSize(Math.round(width * scale), Math.round(height * scale));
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
