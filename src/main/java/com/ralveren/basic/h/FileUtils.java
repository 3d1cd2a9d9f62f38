/*
 * Reads a whole file or app asset into a UTF-8 string. Both public readers open an InputStream and
 * give it to readStream, which copies it in 4 KB chunks into memory, decodes it and closes the
 * stream.
 */
package com.ralveren.basic.h;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtils {

    private FileUtils() {
    }

    /**
     * The text of the file at path, or null where there is no such file.
     */
    public static String readFile(String path) throws IOException {
        File file = new File(path);
        // isFile is false for a directory as well as for a missing path, so both give null instead
        // of throwing.
        if (!file.isFile()) {
            return null;
        }
        return readStream(new FileInputStream(file));
    }

    public static String readAsset(Context context, String name) throws IOException {
        return readStream(context.getAssets().open(name));
    }

    private static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // Closing in finally releases the stream even when a read or the decode throws.
            in.close();
        }
    }
}
