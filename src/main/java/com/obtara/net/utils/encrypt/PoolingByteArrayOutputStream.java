/*
 * Writes bytes into an array taken from a ByteArrayPool, and hands each outgrown or closed array
 * back, so buffers are reused across streams instead of allocated anew.
 */
package com.obtara.net.utils.encrypt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A ByteArrayOutputStream whose growing buffer comes from, and goes back to, a {@link ByteArrayPool}.
 */
class PoolingByteArrayOutputStream extends ByteArrayOutputStream {
    private static final int DEFAULT_SIZE = 256;

    private final ByteArrayPool pool;

    PoolingByteArrayOutputStream(ByteArrayPool pool, int size) {
        this.pool = pool;
        // At least 256 bytes even when less is asked for.
        buf = pool.getBuf(Math.max(size, DEFAULT_SIZE));
    }

    @Override
    public void close() throws IOException {
        pool.returnBuf(buf);
        // The array now belongs to the pool, so the stream must not be written after close.
        buf = null;
    }

    private void ensureCapacity(int extra) {
        if (count + extra <= buf.length) {
            return;
        }
        // Growing here keeps the base class from allocating its own array: with 200 bytes held in
        // a 256-byte array, adding 100 asks the pool for 600.
        byte[] bigger = pool.getBuf((count + extra) * 2);
        System.arraycopy(buf, 0, bigger, 0, count);
        pool.returnBuf(buf);
        buf = bigger;
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }

    @Override
    public synchronized void write(int oneByte) {
        ensureCapacity(1);
        super.write(oneByte);
    }
}
