/* Stand-in for TuSDK: android.hardware.Camera parameter helpers (used only with an opened camera). */
package org.lasque.tusdk.core.utils.hardware;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.core.utils.image.ImageOrientation;

public class CameraHelper {
    /** Focus modes in order of preference. */
    public static final List<String> focusModes = Arrays.asList(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO,
            Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, Camera.Parameters.FOCUS_MODE_AUTO);

    private static <T> List<T> orEmpty(List<T> list) {
        return list == null ? Collections.<T>emptyList() : list;
    }

    /** Settings every camera gets alike: automatic white balance and antibanding where supported. */
    public static void unifiedParameters(Camera.Parameters p) {
        if (orEmpty(p.getSupportedWhiteBalance()).contains(Camera.Parameters.WHITE_BALANCE_AUTO))
            p.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        if (orEmpty(p.getSupportedAntibanding()).contains(Camera.Parameters.ANTIBANDING_AUTO))
            p.setAntibanding(Camera.Parameters.ANTIBANDING_AUTO);
    }

    /** The largest preview size whose longer side is at most maxSide * scale (else the smallest). */
    public static void setPreviewSize(Context context, Camera.Parameters p, int maxSide, float scale) {
        float limit = maxSide * scale;
        Camera.Size best = null;
        Camera.Size smallest = null;
        for (Camera.Size s : orEmpty(p.getSupportedPreviewSizes())) {
            int side = Math.max(s.width, s.height);
            if (side <= limit && (best == null || side > Math.max(best.width, best.height))) best = s;
            if (smallest == null || side < Math.max(smallest.width, smallest.height)) smallest = s;
        }
        if (best == null) best = smallest;
        if (best != null) p.setPreviewSize(best.width, best.height);
    }

    /** The smallest picture size covering size (else the largest). */
    public static void setPictureSize(Context context, Camera.Parameters p, TuSdkSize size) {
        if (size == null) return;
        Camera.Size best = null;
        Camera.Size largest = null;
        for (Camera.Size s : orEmpty(p.getSupportedPictureSizes())) {
            long area = (long) s.width * s.height;
            if (Math.max(s.width, s.height) >= size.maxSide() && Math.min(s.width, s.height) >= size.minSide()
                    && (best == null || area < (long) best.width * best.height)) best = s;
            if (largest == null || area > (long) largest.width * largest.height) largest = s;
        }
        if (best == null) best = largest;
        if (best != null) p.setPictureSize(best.width, best.height);
    }

    /** The first supported mode of the list. */
    public static void setFocusMode(Camera.Parameters p, List<String> modes) {
        List<String> supported = orEmpty(p.getSupportedFocusModes());
        for (String mode : modes) {
            if (supported.contains(mode)) {
                p.setFocusMode(mode);
                return;
            }
        }
    }

    public static void setFocusMode(Camera.Parameters p, CameraConfigs.CameraAutoFocus focus, PointF point,
            ImageOrientation rotation) {
        if (orEmpty(p.getSupportedFocusModes()).contains(focus.mode)) p.setFocusMode(focus.mode);
        setFocusPoint(p, point, rotation);
    }

    public static CameraConfigs.CameraAutoFocus focusModeType(String mode) {
        for (CameraConfigs.CameraAutoFocus f : CameraConfigs.CameraAutoFocus.values()) {
            if (f.mode.equals(mode)) return f;
        }
        return null;
    }

    public static void setFocusArea(Camera.Parameters p, PointF point, ImageOrientation rotation) {
        setFocusPoint(p, point, rotation);
    }

    /**
     * Focus (and metering) on a point given as fractions of the output: turned back by the output rotation into
     * the sensor's -1000..1000 space, a 200-wide area around it.
     */
    public static void setFocusPoint(Camera.Parameters p, PointF point, ImageOrientation rotation) {
        float x = point.x;
        float y = point.y;
        int degree = rotation == null ? 0 : rotation.getDegree();
        for (int d = 0; d < degree; d += 90) {
            float t = x;
            x = y;
            y = 1f - t;
        }
        int cx = Math.round(x * 2000f - 1000f);
        int cy = Math.round(y * 2000f - 1000f);
        Rect area = new Rect(Math.max(-1000, cx - 100), Math.max(-1000, cy - 100), Math.min(1000, cx + 100),
                Math.min(1000, cy + 100));
        List<Camera.Area> areas = Collections.singletonList(new Camera.Area(area, 1000));
        if (p.getMaxNumFocusAreas() > 0) p.setFocusAreas(areas);
        if (p.getMaxNumMeteringAreas() > 0) p.setMeteringAreas(areas);
    }

    private static final String[][] FLASH = {{"Off", Camera.Parameters.FLASH_MODE_OFF},
            {"Auto", Camera.Parameters.FLASH_MODE_AUTO}, {"On", Camera.Parameters.FLASH_MODE_ON},
            {"Torch", Camera.Parameters.FLASH_MODE_TORCH}};

    public static void setFlashMode(Camera.Parameters p, CameraConfigs.CameraFlash flash) {
        if (flash == null) return;
        for (String[] f : FLASH) {
            if (f[0].equals(flash.name()) && orEmpty(p.getSupportedFlashModes()).contains(f[1])) p.setFlashMode(f[1]);
        }
    }

    public static CameraConfigs.CameraFlash getFlashMode(Camera.Parameters p) {
        for (String[] f : FLASH) {
            if (f[1].equals(p.getFlashMode())) return CameraConfigs.CameraFlash.valueOf(f[0]);
        }
        return CameraConfigs.CameraFlash.Off;
    }

    public static boolean canSupportFlash(Context context) {
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public static boolean supportFlash(Camera.Parameters p) {
        List<String> modes = orEmpty(p == null ? null : p.getSupportedFlashModes());
        return modes.contains(Camera.Parameters.FLASH_MODE_ON) || modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public static boolean canSupportAutofocus(Context context) {
        return context != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
    }

    public static boolean canSupportAutofocus(Context context, Camera.Parameters p) {
        return canSupportAutofocus(context) && p != null
                && orEmpty(p.getSupportedFocusModes()).contains(Camera.Parameters.FOCUS_MODE_AUTO);
    }
}
