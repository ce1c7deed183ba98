/*
 * Turns gzipped bytes back into UTF-8 text.
 */
package com.obraren.sceneadsdk.base.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

public class FileUtil {

    /** The UTF-8 text of gzipped bytes. */
    public static String getUnZipString(byte[] data) throws IOException {
        // try-with-resources closes the stream; bytes without a gzip header throw IOException.
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
