/*
 * Stand-in for the native content driver (com.evdarix.foundation.CLayer, JNI code built for Android
 * only). Decrypting issue content is a licence check: a driver asked for a content key always refuses,
 * whatever licence data it is given. A driver without a key reads the product's plain files.
 */
package com.evdarix.foundation;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class CLayer {

    private static final long PLAIN_DRIVER = 1;
    private static final AtomicLong NEXT_READER = new AtomicLong(1);
    private static final Map<Long, RandomAccessFile> READERS = new ConcurrentHashMap<>();

    private CLayer() {
    }

    public static long mlu_get_or_create_driver(String keyPath, byte[] licenceApp, byte[] licenceUser) {
        if (keyPath != null) throw new IllegalStateException("Content driver: no licence for encrypted content");
        return PLAIN_DRIVER;
    }

    public static long mlu_driver_open(long driver, String path) {
        if (driver != PLAIN_DRIVER) return -1;
        try {
            long reader = NEXT_READER.getAndIncrement();
            READERS.put(reader, new RandomAccessFile(path, "r"));
            return reader;
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * @return the count of bytes read, 0 at the end or on error.
     */
    public static long mlu_driver_read(long driver, long reader, byte[] buffer, long length) {
        RandomAccessFile file = READERS.get(reader);
        if (file == null) return 0;
        try {
            int read = file.read(buffer, 0, (int) length);
            return Math.max(read, 0);
        } catch (IOException e) {
            return 0;
        }
    }

    public static void mlu_driver_close(long driver, long reader) {
        RandomAccessFile file = READERS.remove(reader);
        try {
            if (file != null) file.close();
        } catch (IOException ignored) {
            // closing a read-only file
        }
    }

    public static void mlu_purge_drivers_cache() {
    }
}
