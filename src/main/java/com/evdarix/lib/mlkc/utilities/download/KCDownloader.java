/*
 * Downloads one file on background threads and reports every state or progress change to
 * Observable observers. A subclass supplies run(), which download() starts on a new thread, plus
 * DownloadThread subclasses that each fetch one byte range on their own thread. Workers add to the
 * byte count through downloaded() and watch the volatile state, which pause, cancel and the error
 * setters change. resume() sets the state back to DOWNLOADING and starts run() again on a fresh
 * thread.
 */
package com.evdarix.lib.mlkc.utilities.download;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.utilities.general.KCFile;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Observable;

public abstract class KCDownloader extends Observable implements Runnable {

    /**
     * Number of bytes a worker reads and writes per chunk.
     */
    protected static final int BUFFER_SIZE = 4096;

    /**
     * Values held in mState; worker read loops keep going only while the state is DOWNLOADING.
     */
    public static final int DOWNLOADING = 0;
    public static final int PAUSED = 1;
    public static final int COMPLETED = 2;
    public static final int CANCELLED = 3;
    public static final int ERROR = 4;
    public static final int NO_FREE_SPACE = 5;
    public static final int EXTERNAL_STORAGE_NOT_MOUNTED = 6;


    @NonNull
    protected final URL mURL;

    @NonNull
    protected String mOutputFolder;

    @NonNull
    protected final String mFileName;

    // The size of download in bytes
    protected long mFileSize;

    // Number of bytes downloaded
    protected long mDownloaded;

    // Current download status
    protected volatile int mState;

    /**
     * Passed to KCFile.deleteRecursive when a folder path or partial file has to be removed.
     */
    @NonNull
    protected final KCContext mKCCtx;

    /**
     * Workers for this download, kept across resume() so that unfinished ones can be restarted.
     */
    @NonNull
    protected final ArrayList<DownloadThread> mListDownloadThread = new ArrayList<>();

    protected final int mNumConnections;

    public KCDownloader(@NonNull KCContext kCCtx, @NonNull URL url, @NonNull String outPutFolder, int numConnections, @NonNull String pFileName) {
        mKCCtx = kCCtx;
        mURL = url;
        mOutputFolder = outPutFolder;
        // A trailing slash lets mOutputFolder + mFileName form the output path, e.g. "dl" becomes
        // "dl/".
        if (!mOutputFolder.endsWith("/")) {
            mOutputFolder += "/";
        }
        mNumConnections = numConnections;

        // check output dir exist or not
        File pFolder = new File(mOutputFolder);
        // If a plain file stands at the folder path, it is deleted first so that mkdirs can create
        // the folder.
        if (pFolder.isDirectory() == false) {
            if (pFolder.isFile()) {
                KCFile.deleteRecursive(kCCtx, mOutputFolder);
            }
            pFolder.mkdirs();
        }
        mFileName = pFileName;

        // A size of -1 means unknown until a HEAD request or the first worker response sets it.
        mFileSize = -1;
        mState = DOWNLOADING;
        mDownloaded = 0;
    }

    /**
     * One worker that fetches bytes from mStartByte through mEndByte into the output file, where
     * an end of 0 means to the end of the file. Its constructor starts the thread at once, and a
     * later download() call starts a new thread that resumes from the advanced mStartByte.
     */
    public abstract class DownloadThread implements Runnable {
        protected final int mThreadID;
        @NonNull
        protected final URL mURL;
        @NonNull
        protected final String mOutputFile;
        protected final long mEndByte;
        protected long mStartByte;
        @Nullable
        protected Thread mThread;
        protected boolean mIsFinished;

        public DownloadThread(int threadID, @NonNull URL url, @NonNull String outputFile, long startByte, long endByte) {
            mThreadID = threadID;
            mURL = url;
            mOutputFile = outputFile;
            mStartByte = startByte;
            mEndByte = endByte;
            mIsFinished = false;
            download();
        }

        public boolean isFinished() {
            return mIsFinished;
        }

        /**
         * Blocks until the most recently started thread ends, and returns at once if none was
         * started.
         */
        public void waitFinish() throws InterruptedException {
            if (mThread != null) {
                mThread.join();
            }
        }

        public void download() {
            mThread = new Thread(this);
            mThread.start();
        }
    }

    public void download() {
        // Start the download thread.
        new Thread(this).start();
    }

    public long getDownloadedBytes() {
        return mDownloaded;
    }

    @NonNull
    public String getFileName() {
        return mFileName;
    }

    /**
     * Percentage done, e.g. 2500 of 10000 bytes gives 25.0.
     */
    public float getProgress() {
        return ((float) mDownloaded / mFileSize) * 100;
    }

    // Get file size.
    public long getFileSize() {
        return mFileSize;
    }

    @NonNull
    public String getOutputFolder() {
        return mOutputFolder;
    }

    // Get current state of the download.
    public int getState() {
        return mState;
    }

    // Get this download's URL.
    public String getUrl() {
        return mURL.toString();
    }

    /**
     * Synchronized so that workers on different threads can add to the shared count; observers are
     * told after every chunk.
     */
    public synchronized void downloaded(int size) {
        mDownloaded += size;
        stateChanged();
    }

    // Pause this download.
    public void pause() {
        setState(PAUSED);
    }

    // Resume this download.
    public void resume() {
        // The state is set before run() starts again, so run() and the restarted workers see
        // DOWNLOADING.
        setState(DOWNLOADING);
        download();
    }

    // Cancel this download.
    public void cancel() {
        setState(CANCELLED);
    }

    public void externalStorageNotMounted() {
        setState(EXTERNAL_STORAGE_NOT_MOUNTED);
    }

    public void noFreeSpace() {
        setState(NO_FREE_SPACE);
    }

    // Set state sets status of the download..
    public void setState(int state) {
        // The state is written before observers are notified, so getState() in an observer returns
        // the new value.
        mState = state;
        stateChanged();
    }

    // Notify observers that this download's status has changed.
    public void stateChanged() {
        // Observable.notifyObservers does nothing unless the changed flag has been set.
        setChanged();
        notifyObservers();
    }

}
