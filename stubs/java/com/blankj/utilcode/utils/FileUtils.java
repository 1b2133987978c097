/* Stand-in for blankj utilcode 1.x (old `utils` package, not on Maven Central): file helpers. */
package com.blankj.utilcode.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

public class FileUtils {
    /** The whole file as text, or null when it is missing or unreadable (as in utilcode). */
    public static String readFile2String(File file, String charsetName) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            Charset cs = (charsetName == null || charsetName.trim().isEmpty()) ? Charset.defaultCharset() : Charset.forName(charsetName);
            return new String(Files.readAllBytes(file.toPath()), cs);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
