package unnamed;

import com.rallerel.blued.utils.AvatarUtils;

/** Image addresses. */
public class ImageUrlUtils {
    public static String getAvatarUrl(int size, String avatar) {
        return AvatarUtils.getAvatarUrl(size, avatar);
    }

    /** The address of a picture at size type (0: an avatar's small size). */
    public static String getImageUrl(int type, String url) {
        return AvatarUtils.getAvatarUrl(type, url);
    }
}
