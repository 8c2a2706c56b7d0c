package com.garleno.sharedlibrary;

/**
 * Thread-safe ring buffer of bytes received from the payload: the DJI callback thread adds, the
 * UI thread reads. When full, the oldest bytes are dropped to make room.
 */
public class CircularByteBuffer {
    private final byte[] buffer = new byte[4096];
    private int start; // index of the oldest byte
    private int size;

    public synchronized void add(byte[] data) {
        for (byte b : data) {
            if (size == buffer.length) {
                start = (start + 1) % buffer.length;
                size--;
            }
            buffer[(start + size) % buffer.length] = b;
            size++;
        }
    }

    public synchronized int size() {
        return size;
    }

    /** The byte at index (0 = oldest) without removing it. */
    public synchronized byte peek(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + size);
        }
        return buffer[(start + index) % buffer.length];
    }

    /** Drops the count oldest bytes (all of them when count exceeds the size). */
    public synchronized void remove(int count) {
        count = Math.min(count, size);
        start = (start + count) % buffer.length;
        size -= count;
    }
}
