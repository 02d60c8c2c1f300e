/*
 * Background-thread step for each progress callback: sets the release to DOWNLOADING, which writes
 * nothing after the first time because setReleaseStatus skips an unchanged status, then passes the
 * byte counts to the operation's progress notification.
 */
package com.evdarix.lib.mlkc.operations.standard;

import com.evdarix.lib.mlkc.model.KCIssueRelease;

public class DownloadProgressTask implements Runnable
{
    public final DownloadFileListener listener;
    public final long downloaded;
    public final long total;

    public DownloadProgressTask(DownloadFileListener listener, long downloaded, long total)
    {
        this.listener = listener;
        this.downloaded = downloaded;
        this.total = total;
    }

    @Override
    public void run()
    {
        KCDownloadIssueReleaseOperation.updateReleaseStatus(listener.operation, listener.release, KCIssueRelease.Status.DOWNLOADING);
        KCDownloadIssueReleaseOperation.reportProgress(listener.operation, downloaded, total);
    }
}
