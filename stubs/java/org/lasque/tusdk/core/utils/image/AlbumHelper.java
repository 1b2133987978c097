/* Stand-in for TuSDK: video files in the system album (DCIM). */
package org.lasque.tusdk.core.utils.image;

import android.os.Environment;

import java.io.File;

import org.lasque.tusdk.core.utils.StringHelper;

public class AlbumHelper {
    public static final String DEFAULT_ALBUM = "Camera";

    public static File getAlbumVideoFile() {
        return getAlbumVideoFile(DEFAULT_ALBUM);
    }

    /** A new lsq_<time>.mp4 in the named album folder (created when missing). */
    public static File getAlbumVideoFile(String albumName) {
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), albumName);
        album.mkdirs();
        return new File(album, "lsq_" + StringHelper.timeStampString() + ".mp4");
    }
}
