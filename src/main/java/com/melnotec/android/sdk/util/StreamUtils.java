/*
 * Drains an input stream into a UTF-8 string, reading 4096 bytes at a time.
 */
package com.melnotec.android.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class StreamUtils {

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String readStream(InputStream in) {
        // try-with-resources closes the stream on both the normal path and the exception path.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // All bytes are decoded once at the end, so a multi-byte UTF-8 character that is split
            // across two reads is still decoded whole.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // The IOException is wrapped in an unchecked exception, so callers need no throws
            // clause but must expect IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
