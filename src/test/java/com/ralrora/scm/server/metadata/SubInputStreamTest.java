package com.ralrora.scm.server.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

/**
 * Reset of a window that starts at an offset into another stream.
 */
class SubInputStreamTest {

    @Test
    void resetSkipsTheWholeOffsetWhenSkipIsShort() throws IOException {
        // Skips at most one byte a call, as buffered streams may.
        FilterInputStream in = new FilterInputStream(new ByteArrayInputStream(new byte[] {0, 1, 2, 3, 4, 5})) {
            @Override
            public long skip(long n) throws IOException {
                return super.skip(Math.min(n, 1));
            }
        };
        // The mark at byte 0 lets reset go back to the start. Since each skip moves one byte here,
        // reaching offset 3 takes three skips.
        in.mark(6);
        // With offset 3 and length 2, the reads give 3 and 4 and then end of stream.
        SubInputStream sub = new SubInputStream(in, 3, 2);
        sub.reset();
        assertEquals(3, sub.read());
        assertEquals(4, sub.read());
        assertEquals(-1, sub.read());
    }
}
