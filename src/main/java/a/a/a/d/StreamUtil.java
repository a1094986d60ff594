/*
 * Copies what remains of an input stream into a byte array.
 */
package a.a.a.d;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers.
 */
public final class StreamUtil {
    private StreamUtil() {
    }

    /** Everything left in the stream. */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        // The loop ends when read returns -1 at end of stream; the stream is left open for the
        // caller.
        while ((count = in.read(buffer)) > 0)
            out.write(buffer, 0, count);
        return out.toByteArray();
    }
}
