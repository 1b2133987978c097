/*
 * Reads a whole file into memory by copying 1024-byte chunks into a growable byte stream. A
 * missing file or a read error prints its stack trace and yields null rather than an exception.
 */
package com.bramevo.android.module.shortvideo.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class StvImageUtils {

    public static byte[] readFileToBytes(String filePath) {

        try {
            File file = new File(filePath);
            FileInputStream stream = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
            try {
                byte[] buffer = new byte[1024];
                int n;
                while ((n = stream.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // Runs even when a read throws, and the error then reaches the catch below.
                stream.close();
            }
            out.close();
            return out.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
