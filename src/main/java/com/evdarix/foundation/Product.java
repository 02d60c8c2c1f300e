/*
 * Describes one product from a content manifest and opens its files through the native decrypting
 * stream. Its Uri is the manifest folder plus href. openEncryptedInputStream picks a key path,
 * preferring the keyPath set by setBlob over the manifest's key file, and passes it with license
 * bytes from FoundationContext to FoundationInputStream, which reuses the driver id cached by
 * getOrCreateDriver. needsBlob and the setBlob and setKey methods decide whether key data must be
 * supplied and copy it into the manifest folder.
 */
package com.evdarix.foundation;

import android.net.Uri;
import android.util.Log;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.UUID;

/**
 * A product within a content manifest.
 */
public class Product {


    public ContentManifest manifest;
    public String href;
    public Uri uri;
    public String readerName;
    public String readerVersion;
    public String contentType;
    public boolean encrypted;
    public String keyFileName;
    public String title;
    public String subTitle;
    /**
     * -1 means no native driver yet; getOrCreateDriver stores the first id and returns it on later
     * calls even when given other keys.
     */
    public long driverId = -1;

    /**
     * Keys path set by 'setBlob'; when set, it is used instead of the key file named in the manifest.
     */
    public @Nullable String keyPath = null;

    public FoundationContext foundationContext;

    public Uri getPath() { return this.uri; }


    /**
     * Returns null if opening throws, an empty string if the stream is null or reading fails, and
     * otherwise the whole file decoded as UTF-8.
     */
    public String getStringFromEncryptedFile(String encryptedFile) {

        InputStream is;
        try {
            is = openEncryptedInputStream(encryptedFile);
        } catch (Exception e) {
            Log.e("MLFoundation", e.toString(), e);
            return null;
        }

        if (is == null) {
            return "";
        }

        try {
            final Writer writer = new StringWriter();

            final char[] buffer = new char[1024];
            try {
                //noinspection CharsetObjectCanBeUsed
                final Reader reader = new InputStreamReader(is, "UTF-8");
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                // Closing here also closes the native reader, even when decoding fails.
                is.close();
            }
            String text = writer.toString();

            return text;

        } catch (Exception e) {
            Log.e("MLFoundation", e.toString(), e);
        }

        return "";
    }

    public String getPath(String filename){

        return getUri().getPath() + "/" + filename;

    }

    public InputStream openEncryptedInputStream(String fileName) {

        try {

            String fullFileName = this.uri.getPath() + "/" + fileName;

            // Path des keys depuis le manifest de la revue.
            String keysPath = this.keyPath;
            // Without a setBlob path, keys come from the manifest folder plus keyFileName, e.g.
            // /data/x/keys.bin; if there is no key file name either, keysPath stays null and is
            // passed on as null.
            if(this.keyPath==null) {

                if(keyFileName!=null){
                    keysPath =  this.manifest.getPath().getPath() + "/" + this.keyFileName;
                }

            }

            byte[] lic_inApp = foundationContext.getApp();
            byte[] lic_inUsr = foundationContext.getUsr();


            return new FoundationInputStream(this, fullFileName, keysPath, lic_inApp, lic_inUsr);


        } catch (Exception e) {
            // Any failure while building the stream is logged and yields null, which
            // getStringFromEncryptedFile turns into an empty string.
            Log.e("MLFoundation", e.toString(), e);
            return null;
        }
    }

    public Product(
            ContentManifest manifest,
            String href,
            String readerName, String readerVersion, String contentType, Boolean encrypted, String keysFileName,
            FoundationContext foundationContext,
            String title,
            String subtitle){
        this.manifest = manifest;
        this.href = href;
        // The product folder is the manifest folder with href appended as a path segment.
        this.uri = Uri.withAppendedPath(manifest.getPath(), this.href);
        this.readerName = readerName;
        this.readerVersion = readerVersion;
        this.contentType = contentType;
        // Unboxes the Boolean; ContentManifest always passes a computed true or false.
        this.encrypted = encrypted;
        this.keyFileName = keysFileName;

        // Overridé par la méthode 'setKey'.
        this.keyPath = null;

        this.foundationContext = foundationContext;

        this.title = title;
        this.subTitle = subtitle;
    }

    public long getOrCreateDriver(String keyPath, byte[] lic_inApp, byte[] lic_inUsr) {
        if (this.driverId == -1) {
            this.driverId = CLayer.mlu_get_or_create_driver(keyPath, lic_inApp, lic_inUsr);
        }
        return driverId;
    }

    public String getContentType() {
        return contentType;
    }
    public String getHref() {
        return href;
    }
    public ContentManifest getManifest() { return manifest; }
    public String getReaderName() {
        return readerName;
    }
    public String getReaderVersion() {
        return readerVersion;
    }
    public String getSubTitle() { return subTitle; }
    public String getTitle() {
        return title;
    }
    public Uri getUri() {
        return uri;
    }

    public boolean isEncrypted() { return encrypted; }


    /**
     * Returns true if this product needs key data to be provided.
     * @return True is this product needs keys to decrypt.
     */
    public boolean needsBlob() {
        // Unencrypted products never need keys; encrypted ones do when the manifest names no key
        // file or that file is absent from the manifest folder.
        if (!encrypted) {
            return false;
        }
        return  keyFileName == null ||
                !new File(this.manifest.getPath().getPath() + "/" + this.keyFileName).exists();
    }

    /**
     * setKeyIfNeeded and setKey only forward to these blob methods.
     */
    public void setBlobIfNeeded(String blobPath) {
        if (this.needsBlob()) {
            this.setBlob(blobPath);
        }
    }
    

    public void setKeyIfNeeded(String keysFullFileName) {
        setBlobIfNeeded(keysFullFileName);
    }

    public void setKey(String keysFullFileName) {
        setBlob(keysFullFileName);
    }

    public void setBlob(String keysFullFileName) {

        // A random UUID gives each copy a new name, tmpkey<uuid>.blob in the manifest folder, so
        // repeated calls never overwrite an earlier copy.
        String blobPath = this.manifest.getPath().getPath() + "/" + "tmpkey"+ UUID.randomUUID().toString() +".blob";

        // Copie du blob depuis un emplacement externe.
        try {

            Log.w("MLStandaloneApp","COPY KEY FROM "+ keysFullFileName +" TO " + blobPath);

            File blob =  new File(keysFullFileName);
            File destination = new File(blobPath);

            try (InputStream in = new FileInputStream(blob);
                 OutputStream out = new FileOutputStream(destination)) {

                byte[] buffer = new byte[1024];
                int length;
                // copy the keys to its working directory.
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
            }

            // Set only after the copy finishes and both streams close, so openEncryptedInputStream
            // then reads the copy.
            this.keyPath = blobPath;

        } catch (Throwable e) {
            Log.e("MLFoundation","Error when copying temporary key.");

            // Without a copy, keyPath takes the given path.
            this.keyPath = keysFullFileName;
        }

    }

}
