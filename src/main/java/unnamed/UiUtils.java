/*
 * Thin forwards to CommonMethod: the verify badge icon, and number formatting through formatPrice,
 * with arguments passed unchanged.
 */
package unnamed;

import android.widget.ImageView;

import com.rallerel.blued.utils.CommonMethod;

/** View helpers shared by the screens. */
public class UiUtils {
    public static void setVerifyIcon(ImageView view, String vbadge, int size) {
        CommonMethod.setVerifyImg(view, vbadge, size);
    }

    public static String formatNumber(String number) {
        return CommonMethod.formatPrice(number);
    }
}
