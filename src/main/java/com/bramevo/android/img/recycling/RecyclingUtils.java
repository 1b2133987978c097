/*
 * Turns image URIs into decoded drawables for the loader. Scheme classifies a URI and strips or
 * adds its prefix; http(s) images are fetched into a disk cache file named by the MD5 of the URI
 * through a temp-file copy, then decoded like local files, while content and assets streams are
 * read into memory and decoded. Each decode reads the bounds first, picks a sample size from the
 * options' size string, and wraps the bitmap in a RecyclingBitmapDrawable that records its sample
 * size, real size and crop type. getMemoryCacheKey builds the key under which a decoded result is
 * kept in memory.
 */
package com.bramevo.android.img.recycling;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;

import com.bramevo.android.img.recycling.drawable.RecyclingBitmapDrawable;
import com.bramevo.android.net.HttpRequestWrapper;
import com.bramevo.android.net.http.HttpUrlConnectionUtils;
import com.bramevo.android.utils.AppInfo;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * Decoding and caching helpers of the image loader: URI schemes, the disk cache of downloaded
 * images (one file per URI under the app's cache dir), and decoding to RecyclingBitmapDrawable
 * scaled to the options' size.
 */
public class RecyclingUtils {

    /** How the decoded bitmap is cut to the target size. */
    public enum CropType {
        /**
         * Only stored here, on the drawable and in the memory key; nothing in this class cuts a
         * bitmap.
         */
        CROP_NOTHING,
        CROP_CENTER,
        CROP_TOP
    }

    /** The URI schemes the loader reads. */
    public enum Scheme {
        /**
         * UNKNOWN has the prefix "://", which ofUri never tests, so only the six real schemes are
         * matched.
         */
        HTTP("http"), HTTPS("https"), FILE("file"), CONTENT("content"), ASSETS("assets"), DRAWABLE("drawable"), UNKNOWN("");

        private final String scheme;
        private final String uriPrefix;

        Scheme(String scheme) {
            this.scheme = scheme;
            this.uriPrefix = scheme + "://";
        }

        /** The scheme of the URI; a plain absolute path counts as FILE. */
        public static Scheme ofUri(String uri) {
            if (uri != null) {
                for (Scheme s : values()) {
                    if (s != UNKNOWN && s.belongsTo(uri)) {
                        return s;
                    }
                }
                // A bare absolute path such as "/sdcard/a.png" is taken as a file; a relative path
                // or null stays UNKNOWN.
                if (uri.startsWith("/")) {
                    return FILE;
                }
            }
            return UNKNOWN;
        }

        private boolean belongsTo(String uri) {
            // Locale.US keeps the lowering independent of the device language, where rules such as
            // the Turkish dotless i would change letters.
            return uri.toLowerCase(Locale.US).startsWith(uriPrefix);
        }

        /** "file" and "/sdcard/a.png" give "file:///sdcard/a.png". */
        public String wrap(String path) {
            // The path is not checked, so wrapping a string that already has a prefix doubles it.
            return uriPrefix + path;
        }

        /** The URI without this scheme's prefix. */
        public String crop(String uri) {
            if (!belongsTo(uri)) {
                return uri;
            }
            return uri.substring(uriPrefix.length());
        }
    }

    /** A load that failed for a reason of the loader's own (network, download not allowed). */
    public static class ImageLoadException extends Exception {
        public static final int UNKNOWN = 0;
        public static final int NETWORK_EXCEPTION = 1;
        public static final int DONOT_ALLOW_DOWNLOAD = 2;

        public final int errorCode;

        public ImageLoadException(int errorCode, String message) {
            super(message);
            this.errorCode = errorCode;
        }
    }

    /** The key of a decoded image in the memory cache: the URI with the target size and crop. */
    public static String getMemoryCacheKey(String uri, LoadOptions options) {
        if (options == null) {
            return uri;
        }
        // Size and crop are part of the key, so one URI loaded at two sizes or two crops makes two
        // cache entries; with null options the bare URI is the key.
        return uri + "_" + options.sizeString + "_" + options.cropType;
    }

    /** The folder of downloaded images. */
    public static String getImageCachePath() {
        Context context = AppInfo.getAppContext();
        // The folder is created on any call that finds it missing.
        File dir = new File(context.getCacheDir(), "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** The disk cache file of a URI (named by the MD5 of the URI). */
    public static String getFileCachePath(String uri) {
        // The hex MD5 gives each URI a fixed-length file name with no slashes or query characters.
        return new File(getImageCachePath(), md5(uri)).getAbsolutePath();
    }

    /** A scratch file for a URI in the temporary folder of the cache (named by the MD5 of the URI). */
    public static String getTempFileCachePath(String uri) {
        File dir = new File(AppInfo.getAppContext().getCacheDir(), "temp");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, md5(uri)).getAbsolutePath();
    }

    public static InputStream getStreamFromContent(String uri) throws IOException {
        InputStream in = AppInfo.getAppContext().getContentResolver().openInputStream(Uri.parse(uri));
        // The resolver can return null; that becomes an IOException so callers see a single
        // failure path.
        if (in == null) {
            throw new IOException("no content for " + uri);
        }
        return in;
    }

    public static InputStream getStreamFromAssets(String uri) throws IOException {
        return AppInfo.getAppContext().getAssets().open(Scheme.ASSETS.crop(uri));
    }

    /** Copies the stream into the file (through a temporary file, so a partial copy is never seen) and closes it. */
    public static void copyInputStreamToFile(InputStream in, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The temp file sits in the target's own folder so the final rename stays on one file
        // system; the name plus ".part" always meets createTempFile's three-character prefix
        // minimum.
        File tmp = File.createTempFile(file.getName() + ".part", ".tmp", parent);
        OutputStream out = new FileOutputStream(tmp);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            // The source stream is closed here as well, so callers must not read it afterwards.
            out.close();
            in.close();
        }
        // The old file is removed first so the rename does not depend on replacing an existing
        // target, which File.renameTo does not promise.
        if (file.exists()) {
            file.delete();
        }
        // On a failed rename the temp copy is deleted before the error is thrown.
        if (!tmp.renameTo(file)) {
            tmp.delete();
            throw new IOException("could not write " + file);
        }
    }

    /**
     * An http(s) image: from the disk cache when present, otherwise downloaded into it (when the
     * options allow downloads), reporting progress to the listener, then decoded.
     */
    public static Drawable decodeHttpToDrawable(final String uri, LoadOptions options, Handler handler,
            final ImageLoadingListener listener) throws IOException, ImageLoadException {
        File cacheFile = new File(getFileCachePath(uri));
        // An empty file counts as missing, so a zero-byte result of an earlier attempt is fetched
        // again.
        if (!cacheFile.exists() || cacheFile.length() == 0) {
            if (!options.allowDownload) {
                // Cache-only loads stop here with DONOT_ALLOW_DOWNLOAD instead of touching the
                // network.
                throw new ImageLoadException(ImageLoadException.DONOT_ALLOW_DOWNLOAD, "not cached: " + uri);
            }
            download(uri, cacheFile, handler, listener);
        }
        Drawable drawable = decodeFileToDrawable(cacheFile.getAbsolutePath(), options);
        if (drawable instanceof RecyclingBitmapDrawable) {
            ((RecyclingBitmapDrawable) drawable).setUri(uri);
        }
        // Without disk caching, or when the file could not be decoded, the file is removed so the
        // next load downloads afresh instead of decoding the same file again.
        if (drawable == null || !options.cacheToDisc) {
            cacheFile.delete();
        }
        return drawable;
    }

    private static void download(String uri, File target, final Handler handler, final ImageLoadingListener listener)
            throws ImageLoadException, IOException {
        HttpResponse response;
        try {
            // Only a failure to get a response becomes NETWORK_EXCEPTION; read or write errors in
            // the copy below surface as a plain IOException.
            response = HttpUrlConnectionUtils.execute(uri, HttpRequestWrapper.HttpType.Get, null, null);
        } catch (IOException e) {
            throw new ImageLoadException(ImageLoadException.NETWORK_EXCEPTION, e.toString());
        }
        int status = response.getStatusLine().getStatusCode();
        HttpEntity entity = response.getEntity();
        // Any status of 300 or more, redirects included, fails the load, as does a response
        // without a body.
        if (status >= 300 || entity == null || entity.getContent() == null) {
            throw new ImageLoadException(ImageLoadException.NETWORK_EXCEPTION, "HTTP " + status + " for " + uri);
        }
        // HttpEntity gives -1 when the length is unknown, so listeners can be handed a total of
        // -1.
        final int total = (int) entity.getContentLength();
        InputStream in = entity.getContent();
        // The counting wrapper is built only when the listener asks for progress; otherwise the
        // raw stream is copied.
        if (listener != null && listener.onNeedProgress()) {
            final InputStream source = in;
            in = new InputStream() {
                int current = 0;

                @Override
                public int read() throws IOException {
                    int b = source.read();
                    if (b >= 0) {
                        // A single-byte read counts as one byte; the -1 at the end counts nothing.
                        report(1);
                    }
                    return b;
                }

                @Override
                public int read(byte[] buffer, int offset, int count) throws IOException {
                    int n = source.read(buffer, offset, count);
                    if (n > 0) {
                        report(n);
                    }
                    return n;
                }

                @Override
                public void close() throws IOException {
                    source.close();
                }

                private void report(int n) {
                    // The count is cumulative: a body read in chunks of 8192, 8192 and 500 bytes
                    // reports 8192, 16384 and 16884.
                    current += n;
                    // Copied to a final local so each posted runnable keeps the count of its own
                    // moment rather than a later value of current.
                    final int now = current;
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoadingProgress(now, total);
                        }
                    };
                    // With a handler the listener runs on that handler's thread; without one it
                    // runs on the download thread, inside the read call.
                    if (handler != null) {
                        handler.post(r);
                    } else {
                        r.run();
                    }
                }
            };
        }
        // The copy closes the response stream, through the wrapper's close when progress is on.
        copyInputStreamToFile(in, target);
    }

    /** A local file, given as a path or a file:// URI, decoded to the options' size. */
    public static Drawable decodeFileToDrawable(String path, LoadOptions options) throws IOException {
        String filePath = Scheme.FILE.crop(path);
        File file = new File(filePath);
        if (!file.exists()) {
            throw new java.io.FileNotFoundException(filePath);
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
        // sample size is chosen before the real decode.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, bounds);
        BitmapFactory.Options decode = ImageLoaderUtils.generalOptions(null, true);
        // Clamped to at least 1; this is the value recorded on the drawable as its sample size.
        decode.inSampleSize = Math.max(1, ImageLoaderUtils.calcuteSamepleSizeLimitSide(bounds.outWidth, bounds.outHeight, options.sizeString));
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, decode);
        // A file that is not a decodable image gives null, which the http path answers by deleting
        // its cache file.
        if (bitmap == null) {
            return null;
        }
        if (options.isProcessTransfer) {
            // Passed through ImageLoaderUtils.processExifTransform when the options ask for it;
            // the stream path below has no such step.
            bitmap = ImageLoaderUtils.processExifTransform(filePath, bitmap);
        }
        return toDrawable(Scheme.FILE.wrap(filePath), bitmap, decode.inSampleSize, bounds.outWidth, bounds.outHeight, options);
    }

    /** A content:// or assets:// stream, decoded to the options' size; the stream is closed. */
    public static Drawable decodeInputStreamToDrawable(String uri, InputStream in, LoadOptions options) throws IOException {
        byte[] data;
        try {
            // The stream is read fully into memory because decoding twice, bounds then pixels,
            // needs the data twice, and a content or assets stream cannot be rewound.
            data = ImageLoaderUtils.readStream(new BufferedInputStream(in));
        } finally {
            in.close();
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, bounds);
        BitmapFactory.Options decode = ImageLoaderUtils.generalOptions(null, true);
        decode.inSampleSize = Math.max(1, ImageLoaderUtils.calcuteSamepleSizeLimitSide(bounds.outWidth, bounds.outHeight, options.sizeString));
        Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, decode);
        if (bitmap == null) {
            return null;
        }
        return toDrawable(uri, bitmap, decode.inSampleSize, bounds.outWidth, bounds.outHeight, options);
    }

    /** A drawable:// URI holding a resource id. */
    public static Drawable decodeLocalDrawable(String uri, LoadOptions options) {
        // The part after the prefix must be a decimal resource id; anything else throws
        // NumberFormatException.
        int resId = Integer.parseInt(Scheme.DRAWABLE.crop(uri));
        Resources res = AppInfo.getAppContext().getResources();
        Bitmap bitmap = BitmapFactory.decodeResource(res, resId);
        if (bitmap == null) {
            // Resources that are not bitmaps, such as XML drawables, decode to null and come back
            // as the plain drawable, not a RecyclingBitmapDrawable.
            return res.getDrawable(resId);
        }
        // No sampling here: sample size 1 and the real size taken from the decoded bitmap, so the
        // options' size string is not used.
        return toDrawable(uri, bitmap, 1, bitmap.getWidth(), bitmap.getHeight(), options);
    }

    /** Bytes held by the drawable's bitmap. */
    public static int getBitmapSize(BitmapDrawable drawable) {
        Bitmap bitmap = drawable.getBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            return 0;
        }
        // Row bytes times height, e.g. 100x50 in ARGB_8888 is 400 x 50 = 20000 bytes; a recycled
        // bitmap counts 0.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    private static Drawable toDrawable(String uri, Bitmap bitmap, int sampleSize, int realWidth, int realHeight, LoadOptions options) {
        // Sample size and real size relate the decoded bitmap to its source, e.g. a 4000x3000
        // image decoded with sample size 4 is about 1000x750.
        RecyclingBitmapDrawable drawable = new RecyclingBitmapDrawable(AppInfo.getAppContext().getResources(), bitmap);
        drawable.setUri(uri);
        drawable.sampleSize = sampleSize;
        drawable.realWidth = realWidth;
        drawable.realHeight = realHeight;
        drawable.cropType = options.cropType;
        return drawable;
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff makes the byte unsigned so each one becomes exactly two lower-case hex
                // digits, e.g. byte -1 gives "ff"; the 16 bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // If MD5 or UTF-8 is unavailable the name falls back to the decimal hash code, which
            // may carry a minus sign.
            return String.valueOf(text.hashCode());
        }
    }
}
