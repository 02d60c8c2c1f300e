package com.evdarix.foundation;

import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

/**
 * Package archive (gzipped tar).
 *
 * This archive contains one or many products.
 *
 */
public class CompleteArchive {

    @NonNull
    public FoundationContext context;
    @Nullable
    public FileInputStream inputStream;

    /**
     * Opens an archive from an Uri.
     *
     * @param uri The Uri of the archive.
     * @throws FileNotFoundException The file was not found.
     */
    public CompleteArchive(FoundationContext context, @NonNull Uri uri) throws FileNotFoundException {
        // Only the path part of the Uri is opened as a local file.
        this(context, new FileInputStream(uri.getPath()));
    }

    /**
     * The actual constructor.
     * @param inputStream The input stream to read from.
     */
    public CompleteArchive(@NonNull FoundationContext context, @Nullable FileInputStream inputStream) {
        // A null stream is accepted; unpackTo then returns null without reading anything.
        this.context = context;
        this.inputStream = inputStream;
    }

    /**
     * Opens an archive from a File reference.
     *
     * @param file The File instance to the archive.
     * @throws FileNotFoundException The file was not found.
     */
    public CompleteArchive(FoundationContext context, File file) throws FileNotFoundException {
        this(context, new FileInputStream(file));
    }

    /**
     * Opens an archive from a file path.
     *
     * @param path The file path (like "/app/internal/data/complete.tar.gz").
     * @throws FileNotFoundException The file was not found.
     */
    public CompleteArchive(FoundationContext context, String path) throws FileNotFoundException {
        this(context, new FileInputStream(new File(path)));
    }

    /**
     * Unpacks this archive to a given path.
     *
     * @param path The desired path to store the extracted data.
     * @return The extracted release, or null on failure.
     */
    public Release unpackTo(String path) {
        return unpackTo(Uri.parse("file://" + path));
    }

    /**
     * Unpacks this archive to a given folder (represented by a File object).
     *
     * @param dir The destination folder.
     * @return The extracted release, or null on failure.
     */
    public Release unpackTo(File dir){
        return unpackTo(Uri.parse("file://" + dir.getAbsolutePath()));
    }

    /**
     * Unpacks this archive to a given folder.
     *
     * @param uri The destination folder.
     * @return The extracted release, or null on failure.
     */
    @Nullable
    public synchronized Release unpackTo(@NonNull Uri uri) {
        if (inputStream == null) {
            return null;
        }

        Release releaseHandler = null;
        TarArchiveInputStream tarIn = null;
        BufferedOutputStream outStream = null;

        try {
            // Layers are buffered file bytes, then gunzip, then tar. Closing tarIn in finally also
            // closes inputStream, so only the first unpack can succeed; later calls fail and
            // return null.
            tarIn = new TarArchiveInputStream(new GZIPInputStream(new BufferedInputStream(inputStream)));

            ArchiveEntry tarEntry;

            final File destination = new File(uri.getPath());
            // The mkdirs result is ignored; if the folder cannot be created, the later file writes
            // fail with an IOException.
            destination.mkdirs();
            // Entries must stay inside the destination folder.
            final String destinationPath = destination.getCanonicalPath() + File.separator;

            while ((tarEntry = tarIn.getNextEntry()) != null) {

                if (tarEntry.isDirectory()) {
                    File dir = new File(destination, tarEntry.getName());
                    // A directory entry that resolves outside the destination is skipped without
                    // an error.
                    if (dir.getCanonicalPath().startsWith(destinationPath)) {
                        dir.mkdirs();
                    }
                } else {
                    File outFile = new File(destination,tarEntry.getName().replace("/./", "/"));
                    // A file entry whose canonical path leaves the destination, e.g. "../x", is
                    // skipped rather than failing the unpack.
                    if (!outFile.getCanonicalPath().startsWith(destinationPath)) {
                        continue;
                    }
                    outStream = new BufferedOutputStream(new FileOutputStream(outFile));
                    // The buffer holds at most 2048 bytes and is smaller for small non-empty entries; a
                    // 500-byte entry gets a 500-byte buffer.
                    byte[] buffer = new byte[(int)(tarEntry.getSize() > 0 && tarEntry.getSize() < 2048 ? tarEntry.getSize() : 2048)];
                    int n;
                    // Here -1 marks the end of the current entry, not the end of the archive.
                    while ((n = tarIn.read(buffer)) != -1) {
                        outStream.write(buffer, 0, n);
                    }
                    closeQuietly(outStream);
                }
            }

            // Archive valide, on refait donc une instance de Release valide.
            releaseHandler = new Release(context, uri);

        } catch (FileNotFoundException e) {
            // Any I/O failure leaves releaseHandler null, so the caller gets null; files already
            // written stay on disk.
            Log.d("MLFoundation", e.getMessage());
        } catch (IOException e) {
            Log.d("MLFoundation", e.getMessage());
        } finally {

            closeQuietly(tarIn);
            // outStream is normally closed after each entry; this second close covers an exception
            // thrown during a write.
            closeQuietly(outStream);

        }


        return releaseHandler;
    }


    /**
     * Close errors are dropped so that cleanup never replaces the unpack result.
     */
    public final void closeQuietly(@Nullable Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ex) {
            // DISCARD
        }
    }

}
