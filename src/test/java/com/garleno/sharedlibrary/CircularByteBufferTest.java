/*
 * Checks CircularByteBuffer's 4096-byte ring: reading from the oldest byte, wrapping the write
 * index, dropping the oldest bytes on overflow, and removing more bytes than it holds.
 */
package com.garleno.sharedlibrary;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CircularByteBufferTest {

    @Test
    public void wrapsAndDropsTheOldestWhenFull() {
        CircularByteBuffer buffer = new CircularByteBuffer();
        buffer.add(new byte[]{1, 2, 3});
        buffer.remove(2);
        assertEquals(1, buffer.size());
        assertEquals(3, buffer.peek(0));

        // Fill past the end of the array so the write index wraps
        byte[] big = new byte[4095];
        for (int i = 0; i < big.length; i++) big[i] = (byte) i;
        buffer.add(big);
        // The 1 byte left plus 4095 new bytes fill the 4096-byte capacity exactly.
        assertEquals(4096, buffer.size());
        assertEquals(3, buffer.peek(0));
        assertEquals((byte) 4094, buffer.peek(4095));

        // Overflow: the two oldest bytes go
        buffer.add(new byte[]{-1, -2});
        assertEquals(4096, buffer.size());
        // Byte 3 and big[0] were dropped, so big[1], which is 1, is now the oldest.
        assertEquals(1, buffer.peek(0));
        assertEquals(-2, buffer.peek(4095));

        // Removing more than the buffer holds leaves it empty, and a later add starts reading from
        // the new byte.
        buffer.remove(5000);
        assertEquals(0, buffer.size());
        buffer.add(new byte[]{9});
        assertEquals(9, buffer.peek(0));
    }
}
