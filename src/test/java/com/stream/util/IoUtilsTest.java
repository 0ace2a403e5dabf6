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

public class IoUtilsTest {
    private final byte[] data = new byte[1000];

    @Test
    public void copyStreamCopiesAllAndReportsProgress() throws IOException {
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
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
        assertFalse(IoUtils.copyStream(new ByteArrayInputStream(data), out, (length, total) -> length < 500, 250));
        assertEquals(500, out.size());

        out.reset();
        assertTrue(IoUtils.copyStream(new ByteArrayInputStream(data), out, (length, total) -> length < 750, 250));
        assertEquals(1000, out.size());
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
        assertEquals(0, in.available());
        assertTrue(closed[0]);
    }

    @Test
    public void closeQuietlyTakesNullAndFailingClose() {
        IoUtils.closeQuietly(null);
        IoUtils.closeQuietly((Closeable) () -> {
            throw new IOException("close failed");
        });
    }
}
