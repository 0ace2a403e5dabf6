/*
 * Tests IoUtils' stream helpers: what copyStream returns and reports to its progress callback,
 * when it honours a stop request, that drainStream reads to the end and closes, and that
 * closeQuietly tolerates null and a failing close.
 */
package com.stream.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtilsTest {
    private final byte[] data = new byte[1000];

    @Test
    public void copyStreamCopiesAllAndReportsProgress() throws IOException {
        // The byte cast wraps, so the values run 0 to 127, then -128 to -1, and repeat.
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Holds the latest callback's length and total; the last call should report 1000 of 1000.
        final int[] last = new int[2];
        assertTrue(IoUtils.copyStream(new ByteArrayInputStream(data), out, (length, total) -> {
            last[0] = length;
            last[1] = total;
            return true;
        }, 300));
        assertArrayEquals(data, out.toByteArray());
        assertArrayEquals(new int[] {1000, 1000}, last);
    }

    @Test
    public void copyStreamStopsOnlyUnderThreeQuarters() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A stop requested once 500 of 1000 bytes are copied, half the total, is honoured: the
        // copy returns false with exactly 500 bytes written.
        assertFalse(IoUtils.copyStream(new ByteArrayInputStream(data), out, (length, total) -> length < 500, 250));
        assertEquals(500, out.size());

        out.reset();
        // A stop at 750 of 1000 is exactly three quarters, not under it, so it is ignored and all
        // 1000 bytes arrive.
        assertTrue(IoUtils.copyStream(new ByteArrayInputStream(data), out, (length, total) -> length < 750, 250));
        assertEquals(1000, out.size());

        InputStream big = new InputStream() { // 30 MB of zeros; a stop at 80% is ignored
            int left = 30_000_000;
            @Override public int read() { return left-- > 0 ? 0 : -1; }
            @Override public int read(byte[] b, int off, int len) {
                int n = Math.min(len, left);
                left -= n;
                return n > 0 ? n : -1;
            }
            @Override public int available() { return left; }
        };
        // Every refusal here comes at 24,000,000 bytes or later, above three quarters of
        // 30,000,000, so the copy returns true.
        assertTrue(IoUtils.copyStream(big, OutputStream.nullOutputStream(), (length, total) -> length < 24_000_000, 1 << 20));
    }

    @Test
    public void drainStreamReadsToEndAndCloses() {
        final boolean[] closed = new boolean[1];
        ByteArrayInputStream in = new ByteArrayInputStream(data) {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        IoUtils.drainStream(in);
        // available() of 0 shows every byte was consumed; the overridden close records the close
        // call.
        assertEquals(0, in.available());
        assertTrue(closed[0]);
    }

    @Test
    public void closeQuietlyTakesNullAndFailingClose() {
        // The test passes simply by returning with no exception, for a null argument and for a
        // close that throws IOException.
        IoUtils.closeQuietly(null);
        IoUtils.closeQuietly((Closeable) () -> {
            throw new IOException("close failed");
        });
    }
}
