/*
 * Downloads one HTTPS URL into the output folder, resuming from the length of any partial file
 * already there. The constructor starts run() on a background thread. run() can first send a HEAD
 * request for the size. On its first pass it creates one HttpDownloadThread for the open-ended
 * range that starts at the resume offset; on later passes it waits for the existing workers and
 * restarts any that are unfinished. Any error sets the state to ERROR, which ends the worker's
 * read loop and keeps run() from setting COMPLETED.
 */
package com.evdarix.lib.mlkc.utilities.download;

import androidx.annotation.NonNull;

import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.utilities.StorageUtils;
import com.evdarix.lib.mlkc.utilities.general.KCFile;
import com.evdarix.lib.mlkc.utilities.logger.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public final class KCHttpDownloader extends KCDownloader {

    public static final String TAG = "KCHttpDownloader";

    /**
     * Read only at the start of run(); when false, the file size comes from the worker's response
     * instead.
     */
    public boolean performHeadRequest = false;

    /**
     * Used only on the HEAD path; the worker rejects a Content-Length below 1 regardless of this
     * flag.
     */
    public boolean validateContentLength;

    public KCHttpDownloader(@NonNull KCContext kCCtx, @NonNull URL url, @NonNull String outPutFolder, int numConnections, @NonNull String pFileName, Boolean validateContentLength) {
        super(kCCtx, url, outPutFolder, numConnections, pFileName);
        this.validateContentLength = validateContentLength;
        download();
    }

    /**
     * Setting ERROR is what stops the work: the read loops and run() continue only while the state
     * is DOWNLOADING.
     */
    public final void logError(String message) {
        Log.e(TAG, "Error " + message);
        setState(KCDownloader.ERROR);
    }

    public void run() {
        HttpURLConnection connection = null;
        // Contact the server to get the content length for this download.
        try {

            Log.d(TAG, "Download url: " + mURL.toString());

            if (performHeadRequest) {
                connection = (HttpsURLConnection) mURL.openConnection();
                connection.setRequestMethod("HEAD");
                connection.setConnectTimeout(10000);
                connection.connect();
                // Integer division keeps only 2xx codes, e.g. 206/100 = 2 passes and 404/100 = 4
                // fails. A failure sets ERROR, which makes run() skip the download block below.
                if (connection.getResponseCode() / 100 != 2) {
                    logError("response code: " + connection.getResponseCode());
                }
                int contentLength = connection.getContentLength();
                if (validateContentLength && contentLength < 1) {
                    logError("contentLength: " + contentLength);
                }

                // The field is set to null after disconnecting so that the finally block does not
                // disconnect again.
                connection.disconnect();
                connection = null;
                // Set the size for this download if it hasn't been already set.
                if (mFileSize == -1) {
                    mFileSize = contentLength;
                    stateChanged();
                    Log.d(TAG, "File size: " + mFileSize);
                }
            }
            if (mState == DOWNLOADING) {
                // An empty list means this is the first pass, so the resume offset is worked out
                // from what is on disk.
                if (mListDownloadThread.size() == 0) {

                    long startFirstByte = 0;
                    File file = new File(mOutputFolder + mFileName);
                    if (file.exists()) {
                        // The resume offset is the bytes already on disk, e.g. a 3000-byte file
                        // leads to a request for bytes=3000-.
                        startFirstByte = file.length();
                        // Start over when the existing file is 4096 bytes long or already complete
                        if (startFirstByte == 4096 || startFirstByte == this.getFileSize()) {
                            startFirstByte = 0;
                        }
                        // A zero offset, whether from an empty file or from the reset above,
                        // removes the old file so that writing starts fresh.
                        if (startFirstByte == 0) {
                            KCFile.deleteRecursive(mKCCtx, file);
                        }
                        // Seeding the count with the bytes already on disk lets progress include
                        // them.
                        mDownloaded = startFirstByte;
                    }

                    Log.d(TAG, "startFirstByte: " + startFirstByte);

                    // An end byte of 0 asks for everything from the start byte on. Constructing
                    // the worker also starts its thread.
                    DownloadThread thread = new HttpDownloadThread(1, mURL, mOutputFolder + mFileName, startFirstByte, 0);
                    mListDownloadThread.add(thread);
                } else {
                    // Restart the threads that have not finished
                    for (int i = 0; i < mListDownloadThread.size(); i++) {
                        // The old thread is joined before a new one starts, so two threads never
                        // write the same worker's range at once.
                        mListDownloadThread.get(i).waitFinish();
                        if (!mListDownloadThread.get(i).isFinished()) {
                            mListDownloadThread.get(i).download();
                        }
                    }
                }

                // run() returns only after every worker thread has ended.
                for (int i = 0; i < mListDownloadThread.size(); i++) {
                    mListDownloadThread.get(i).waitFinish();
                }

                // A pause, cancel, error or storage problem during the transfer leaves that state
                // in place instead of COMPLETED.
                if (mState == DOWNLOADING) {
                    // Change status to complete.
                    setState(COMPLETED);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

            // Interruptions while joining and connection failures all end up as the ERROR state.
            logError(e.getMessage());

        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

    }

    /**
     * Lets the inner worker set ERROR on the outer downloader it belongs to.
     */
    public static void reportError(final KCHttpDownloader instance, String message) {
        instance.logError(message);
    }

    public static String getTag() {
        return TAG;
    }

    /** @noinspection WeakerAccess*/
    public class HttpDownloadThread extends DownloadThread {

        public HttpDownloadThread(int threadID, URL url, String outputFile, long startByte, long endByte) {
            super(threadID, url, outputFile, startByte, endByte);
        }

        @Override
        public void run() {
            RandomAccessFile file = null;
            BufferedInputStream stream = null;
            // Open connection to URL.
            try {
                HttpURLConnection connection = (HttpsURLConnection) mURL.openConnection();

                // Specify what portion of file to download.
                String range = mStartByte + "-" + mEndByte;
                // An end byte of 0 produces an open-ended range, e.g. a start of 1000 gives
                // "bytes=1000-".
                if (mEndByte == 0) {
                    range = mStartByte + "-";
                }
                connection.setRequestProperty("Range", "bytes=" + range);

                Log.d(getTag(), "Bytes: " + range);

                // Connect to server.
                connection.connect();

                // Make sure response code is in the 200 range.
                if (connection.getResponseCode() / 100 != 2) {
                    // ERROR stops the read loop before it begins, though the stream and file below
                    // are still opened and then closed.
                    reportError(KCHttpDownloader.this, "download response: " + connection.getResponseCode());
                }
                // A full response to a ranged request starts the file over from the first byte.
                if (mStartByte > 0 && connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // The bytes counted for the skipped range are removed, e.g. a start of 5000
                    // with 5000 counted brings the count back to 0.
                    KCHttpDownloader.this.mDownloaded -= mStartByte;
                    mStartByte = 0;
                }
                // getContentLengthLong() needs API 24, so the header is read as a long here.
                String contentLength = connection.getHeaderField("Content-Length");
                // A missing header gives -1, which the check below reports as an error.
                long curSize = contentLength == null ? -1 : Long.parseLong(contentLength.trim());

                File outputFolder = new File(mOutputFolder);

                // Check for valid content length.
                if (curSize < 1) {
                    // Content-Length must be at least 1; anything smaller sets ERROR, which skips
                    // the read loop.
                    reportError(KCHttpDownloader.this, "contentLength: " + curSize);
                } else if (curSize > outputFolder.getFreeSpace()) {
                    // A removable, unmounted volume reports EXTERNAL_STORAGE_NOT_MOUNTED; any other
                    // volume reports NO_FREE_SPACE. Either state stops the read loop.
                    if (StorageUtils.isExternalStorageRemovable(outputFolder) && !StorageUtils.isExternalStorageMounted(outputFolder)) {
                        externalStorageNotMounted();
                    } else {
                        noFreeSpace();
                    }
                }
                // Set the size for this download if it hasn't been already set.
                if (mFileSize == -1) {
                    // The total is the resume offset plus the bytes remaining, e.g. 1000 + 9000 =
                    // 10000; after a 200 reply the offset is already 0.
                    mFileSize = mStartByte + curSize;
                    stateChanged();
                    Log.d(getTag(), "File size: " + mFileSize);
                }

                // Open file and seek to the end of it.
                stream = new BufferedInputStream(connection.getInputStream());
                Log.d(getTag(), "Download start byte: " + mStartByte);
                // Mode "rw" creates the file if it is missing and keeps existing bytes, and the
                // seek places new data at the resume offset.
                file = new RandomAccessFile(mOutputFile, "rw");
                file.seek(mStartByte);

                byte buffer[] = new byte[BUFFER_SIZE];
                int read;
                // The volatile state is checked before each chunk, so a pause or cancel takes
                // effect within one read.
                while (((mState == DOWNLOADING))) {
                    read = stream.read(buffer, 0, BUFFER_SIZE);
                    if (read == -1)
                        break;
                    file.write(buffer, 0, read);
                    // Advancing mStartByte lets a restarted thread ask for only the bytes still
                    // missing.
                    mStartByte += read;
                    KCHttpDownloader.this.downloaded(read);
                }
                // Only a loop that reached the end of the stream while still DOWNLOADING marks the
                // worker finished; a paused worker stays unfinished so that resume() restarts it.
                if (mState == DOWNLOADING) {
                    mIsFinished = true;
                }
            } catch (Exception e) {
                // Any failure while connecting, reading or writing sets ERROR on the outer
                // downloader.
                reportError(KCHttpDownloader.this, e.getLocalizedMessage());
            } finally {
                // The file and the stream are closed separately so that a failure closing one
                // still lets the other close.
                if (file != null) {
                    try {
                        file.close();
                    } catch (IOException e) {
                        Log.w(getTag(), e.getLocalizedMessage());
                    }
                }
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        Log.d(getTag(), e.getLocalizedMessage());
                    }
                }
            }
            Log.d(getTag(), "End thread " + mThreadID);
        }
    }

    /**
     * This has an effect only if it is set before run() reaches its HEAD check.
     */
    public void setPerformHeadRequest(final boolean pPerformHeadRequest) {
        performHeadRequest = pPerformHeadRequest;
    }
}
