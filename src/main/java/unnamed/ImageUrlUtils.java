package unnamed;

import com.rallerel.blued.utils.AvatarUtils;

/** Image addresses. */
public class ImageUrlUtils {
    public static String getAvatarUrl(int size, String avatar) {
        return AvatarUtils.getAvatarUrl(size, avatar);
    }
}
