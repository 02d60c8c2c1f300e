/*
 * Reads decrypted product bytes through the native CLayer driver. The constructor gets or creates
 * the product's driver and opens a reader on the file path, both under one shared lock, and the
 * read methods pull bytes from that reader. close releases the reader and purges the driver cache
 * only once; finalize calls close as a fallback.
 */
package com.evdarix.foundation;

import androidx.annotation.NonNull;

import java.io.InputStream;

/**
 * Class use to read encrypted data
 *
 */
public class FoundationInputStream extends InputStream {

    public static final Object LOCK = new Object();
    public long driverHandle;
    public long readerHandle;

    public boolean closed = false;


    @Override
    public int read() {
        byte[] buff = new byte[1];
        long ret = CLayer.mlu_driver_read(driverHandle, readerHandle, buff, 1);
        // Masking to 0..255 keeps a 0xFF byte from being read as -1, the end-of-stream value.
        if(ret==1){
            return buff[0] & 0xFF;
        }else{
            return -1;
        }
    }

    @Override
    public int read(@NonNull byte[] b) {
        int ret = (int) CLayer.mlu_driver_read(driverHandle, readerHandle, b, b.length);
        // A native count of zero is reported as -1, end of stream.
        return ret==0 ? -1 : ret;
    }


    @Override
    public int read(@NonNull byte[] b, int off, int len) {

        // Reads into a temporary len-sized buffer, then copies all len bytes into b starting at
        // off.
        byte[] buf = new byte[len];
        int ret = (int) CLayer.mlu_driver_read(driverHandle, readerHandle, buf, buf.length);
        System.arraycopy(buf, 0, b, off, buf.length);
        return ret==0 ? -1 : ret;
    }


    public FoundationInputStream(Product product, String path, String keyPath, byte[] lic_inApp, byte[] lic_inUsr){

        synchronized (LOCK) {

            this.driverHandle = product.getOrCreateDriver(keyPath, lic_inApp, lic_inUsr);

            this.readerHandle = CLayer.mlu_driver_open(driverHandle, path);

        }
    }


    @Override
    public synchronized void close(){
        if (closed) {
            return;
        }
        // Set before the native calls so a second close, e.g. from finalize after an explicit
        // close, does nothing.
        closed = true;
        CLayer.mlu_driver_close(driverHandle, readerHandle);
        CLayer.mlu_purge_drivers_cache();
    }


    @Override
    public void finalize() throws Throwable {
        // On privilégie le close mais proposons tout de même une
        // sauvegarde en finalize.
        close();
        super.finalize();
    }

}
