/*
 * Downloads a URL to a local path through a shared download manager, writing to a .tmp sibling and
 * renaming it into place on completion. execute checks its parameters on the main handler.
 * startDownload then reuses a matching downloader from the manager's list or creates one, and
 * attaches an observer whose state changes drive handleState. handleState throttles progress
 * reports, starts a one-second watchdog that fails the operation after 30 s without progress,
 * retries up to three times on errors, and turns completion, pause, cancel and storage errors into
 * success or failure. finish and detachDownloader unhook the observer and remove the downloader
 * from the manager's list.
 */
package com.evdarix.lib.mlkc.operations.standard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.operations.base.KCBaseOperation;
import com.evdarix.lib.mlkc.utilities.download.KCDownloadManager;
import com.evdarix.lib.mlkc.utilities.download.KCDownloader;
import com.evdarix.lib.mlkc.utilities.general.KCFile;
import com.evdarix.lib.mlkc.utilities.logger.Log;

import java.io.File;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

/**
 * Downloads a file from a server.
 */
public class KCDownloadFileOperation extends KCBaseOperation<KCDownloadFileOperation, KCDownloadFileOperation.Response> {

    public  static final String LOG_TAG = "KCDownloadFileOperation";

    /**
     * Created in execute and added to the downloader by startDownload, so execute must run before
     * any download starts.
     */
    public Observer downloadObserver;
    public KCDownloader downloader;

    /**
     * Time of the last progress notification; the watchdog measures stalls from it, and it starts
     * at 0 so the first DOWNLOADING update always notifies.
     */
    public long lastDataTime = 0;
    /**
     * Retries allowed after an ERROR state; 3 permits up to four attempts in all.
     */
    public int retriesLeft = 3;
    /**
     * Keeps a single watchdog loop running; finish clears it, which stops the loop at its next
     * tick.
     */
    public boolean watchdogActive = false;
    /**
     * Passed only to createDownload, so it affects downloaders this operation creates, not reused
     * ones.
     */
    public boolean checkContentLength = true;
    public Runnable watchdog = new Runnable() {
        public void run() {
            checkStalled();
        }
    };

    public String downloadUrl;
    /**
     * Final file path. It must contain a '/', since the folder is everything before the last one,
     * and the download is written to this path plus .tmp.
     */
    public String destinationPath;

    public KCDownloadFileOperation(final @NonNull KCContext mKCCtx) {
        // Main worker: execute, finish and later watchdog ticks run on the main handler.
        super(mKCCtx, Worker.MAIN);
    }

    @Override
    public void cancel() {
        // Base cancel only sets the flag. If the downloader then reports CANCELLED while observed,
        // handleState fails the operation and deletes the .tmp file.
        super.cancel();
        if (downloader != null) {
            downloader.cancel();
        }
    }

    /* public methods ----------------------------------------------------------------------------------------------------- */

    /***
     * Sets whether the content length is checked by the downloader (default: true).
     *
     * @param checkContentLength whether to check the content length
     */
    public void checkContentLength(final boolean checkContentLength) {
        this.checkContentLength = checkContentLength;
    }

    public final void checkStalled() {
        if (watchdogActive && watchdog != null) {
            // Stalled means more than 30000 ms since lastDataTime while still DOWNLOADING; e.g.
            // with last progress at t=0, a tick at t=30500 fails, while a tick at t=29500
            // reschedules.
            if (new Date().getTime() - this.lastDataTime > 30000 && downloader != null && downloader.getState() == KCDownloader.DOWNLOADING) {
                final KCDownloader stalledDownloader = downloader;
                // Detached before cancelling, so the resulting state change no longer reaches
                // handleState and the CANCELLED branch neither runs nor deletes the .tmp file.
                detachDownloader();
                stalledDownloader.cancel();
                triggerFailure("Download seems to have stopped (no data for 30s)");
            } else {
                // Otherwise it checks again in 1000 ms; this self-rescheduling is the watchdog
                // loop.
                mKCCtx.getMainHandler().postDelayed(watchdog, 1000);
            }
        }
    }

    @Override
    public void execute() {

        // Parameter checks fail fast with a message; the URL must also pass the manager's
        // validateUrl.
        if (downloadUrl == null) {
            triggerFailure("Missing downloadUrl parameter.");
            return;

        } else if (KCDownloadManager.validateUrl(downloadUrl) == null) {
            triggerFailure("Invalid downloadUrl: " + downloadUrl);
            return;

        } else if (destinationPath == null) {
            triggerFailure("Missing destinationPath parameter.");
            return;
        }

        // Observer forwarding downloader state changes.
        downloadObserver = new Observer() {
            @Override
            public void update(Observable o, Object data) {
                KCDownloader downloader = (KCDownloader) o;
                int state = downloader.getState();
                handleState(downloader, state);
            }
        };

        // Start the download process.
        startDownload();
    }

    @Override
    public void finish() {

        // Stops the watchdog loop; a tick already queued sees false and neither checks nor
        // reschedules.
        watchdogActive = false;

        if (downloader != null) {
            downloader.deleteObserver(downloadObserver);
            // Removes by index only when the downloader is found, so an absent one leaves the list
            // unchanged.
            int index = KCDownloadManager.getInstance().getDownloadList().indexOf(downloader);
            if (index > -1 && index < KCDownloadManager.getInstance().getDownloadList().size()) {
                KCDownloadManager.getInstance().getDownloadList().remove(index);
            }
            downloader = null;
        }
    }

    /**
     * Unhooks the observer and drops the downloader from the manager list, so a later
     * startDownload finds or creates another.
     */
    public final void detachDownloader() {
        if (downloader != null) {
            downloader.deleteObserver(downloadObserver);
            KCDownloadManager.getInstance().getDownloadList().remove(downloader);
            downloader = null;
        }
    }

    public final void handleState(KCDownloader downloader, int state) {

        switch (state) {

            case KCDownloader.DOWNLOADING:

                long downloadedBytes = downloader.getDownloadedBytes();
                long fileSize = downloader.getFileSize();

                // Notifies when the download reaches its full non-zero size, or when more than 100
                // ms have passed since the last notification; e.g. updates 40 ms and 90 ms after
                // one are skipped, and one at 150 ms is sent.
                if ((downloadedBytes == fileSize && downloadedBytes != 0) || (new Date().getTime() - this.lastDataTime > 100)) {
                    this.lastDataTime = new Date().getTime();
                    notifyProgress(downloadedBytes, fileSize);
                }

                // Called on every update; startWatchdog starts the loop only when it is not
                // already running.
                startWatchdog();

                break;
            case KCDownloader.PAUSED:
                // Pausing ends the operation with a failure; the .tmp file is left in place.
                triggerFailure("Download paused.");
                detachDownloader();
                break;
            case KCDownloader.CANCELLED:
                triggerFailure("Download cancelled");
                detachDownloader();

                // Removes the partial .tmp download.
                if (destinationPath != null) {
                    KCFile.deleteRecursive(mKCCtx, destinationPath + ".tmp");
                }
                break;
            case KCDownloader.COMPLETED:

                File file = new File(destinationPath + ".tmp");
                // Completion is accepted only if the .tmp file exists and its length equals the
                // downloader's reported size.
                if (((destinationPath != null && file.isFile()) && downloader.getFileSize() == file.length())) {

                    File receivedFile = new File(destinationPath);

                    // An existing final file is removed so the rename has a free target.
                    if (receivedFile.isFile()) {
                        KCFile.deleteRecursive(mKCCtx, receivedFile);
                    }

                    // The rename's return value is not read; success is decided by whether the
                    // final path is a file afterwards.
                    file.renameTo(receivedFile);

                    if (receivedFile.isFile()) {
                        triggerSuccess(new Response(destinationPath));
                    } else {
                        triggerFailure("Final file doesn't exist after download");
                    }
                } else {
                    triggerFailure("Temporary file doesn't exist after download");
                }
                // Detached after the outcome is triggered, whichever branch ran.
                detachDownloader();
                break;

            case KCDownloader.ERROR:

                // Detaching removes the failed downloader from the manager list, so the retry
                // below cannot reuse it and startDownload looks for or creates another.
                detachDownloader();

                // e.g. retriesLeft goes 3, 2, 1, 0 over three errors; a fourth error fails with
                // the URL and path.
                if (retriesLeft > 0) {
                    retriesLeft--;

                    // Retry the download.
                    Log.w(LOG_TAG, "Download stopped in the middle. Try to resume it (attemps left: " + retriesLeft + ")");

                    startDownload();

                } else {
                    triggerFailure(String.format((java.util.Locale) null, "Error on download. URL=%s Path=%s", downloadUrl, destinationPath));
                }
                break;
            case KCDownloader.NO_FREE_SPACE:

                detachDownloader();
                // Storage errors use codes 42 and 43 instead of the default -1, so listeners can
                // tell them apart.
                triggerFailure(42, "No free space for download. URL=" + downloadUrl + " Path=" + destinationPath);
                break;
            case KCDownloader.EXTERNAL_STORAGE_NOT_MOUNTED:

                detachDownloader();
                triggerFailure(43, "External storage is not mounted at " + destinationPath);
                break;
        }
    }

    public final void startWatchdog() {
        // Starts the loop once; checkStalled runs immediately and then reschedules itself every
        // second.
        if (!watchdogActive && watchdog != null) {
            watchdogActive = true;
            checkStalled();
        }
    }

    public final void startDownload() {

        Log.i(LOG_TAG, String.format((java.util.Locale) null, "Download started. URL=%s Path=%s", downloadUrl, destinationPath));

        // With no current downloader, it looks for one already in the manager list with the same
        // URL, folder and .tmp name, so two operations for one target share a download.
        if (downloader == null && this.destinationPath != null) {

            // e.g. /data/books/a.pdf gives folder /data/books and file name a.pdf.tmp.
            final String outputFolder = destinationPath.substring(0, destinationPath.lastIndexOf('/'));
            final String fileName = destinationPath.substring(destinationPath.lastIndexOf('/') + 1) + ".tmp";

            for (final KCDownloader currentDownloader : KCDownloadManager.getInstance().getDownloadList()) {
                if (currentDownloader != null && currentDownloader.getUrl().equals(downloadUrl)
                        && currentDownloader.getOutputFolder().equals(outputFolder)
                        && currentDownloader.getFileName().equals(fileName)) {
                    this.downloader = currentDownloader;
                    break;
                }
            }

            if (downloader == null) {
                try {
                    // validateUrl is called again to get the value createDownload takes; an
                    // exception here fails the operation with its message.
                    this.downloader = KCDownloadManager.getInstance().createDownload(mKCCtx, KCDownloadManager.validateUrl(downloadUrl), outputFolder, fileName, checkContentLength);
                    downloader.addObserver(downloadObserver);
                } catch (Exception e) {
                    triggerFailure(e);
                }

            } else {
                // A reused downloader that is not downloading is resumed before the observer is
                // added.
                if (downloader.getState() != KCDownloader.DOWNLOADING) {
                    downloader.resume();
                }
                downloader.addObserver(downloadObserver);
            }

        } else if (downloader != null) {
            if (downloader.getState() != KCDownloader.DOWNLOADING) {
                downloader.resume();
            }
            downloader.addObserver(downloadObserver);
        }
    }

    // ---------------------------
    // region Properties
    // ---------------------------

    public void setDownloadUrl(final String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setDestinationPath(final String destinationPath) {
        this.destinationPath = destinationPath;
    }

    public @Nullable String getDestinationPath() { return  destinationPath; }
    public @Nullable String getDownloadUrl() { return  downloadUrl; }

    // endregion (Properties)

    public final void notifyProgress(long read, long total) {

        // Progress goes only to listeners implementing this class's Listener. getListener returns
        // null after an outcome, so no progress follows success or failure.
        if (getListener() != null && getListener() instanceof KCDownloadFileOperation.Listener) {

            final Listener progressListener = (KCDownloadFileOperation.Listener)getListener();

            // Posted to the main handler, so onProgress runs after the current state update
            // returns.
            mKCCtx.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    progressListener.onProgress(KCDownloadFileOperation.this, read, total);
                }
            });
        }
    }

    /**
     * Calls the base cancel, not this class's override, so only the flag is set and the downloader
     * is paused rather than cancelled. A PAUSED state it reports then fails the operation and
     * keeps the .tmp file.
     */
    public void pause() {
        super.cancel();
        if (downloader != null) {
            downloader.pause();
        }
    }


    /* Nested classes ----------------------------------------------------------------------------------------------------- */


    public interface Listener extends KCBaseOperation.Listener<KCDownloadFileOperation, Response> {
        public void onProgress(@NonNull KCDownloadFileOperation operation, final long read, final long total);
    }

    /**
     * Carries the final path, not the .tmp path.
     */
    public static class Response {

        public final String path;

        public Response(final String path) {
            this.path = path;
        }
    }
}
