/*
 * Background-thread step after a file download succeeds: records the release as DOWNLOADED first,
 * then completes the download operation with an empty Response, which carries no data of its own.
 */
package com.evdarix.lib.mlkc.operations.standard;

import com.evdarix.lib.mlkc.model.KCIssueRelease;

public class DownloadSuccessTask implements Runnable
{
    public final DownloadFileListener listener;

    public DownloadSuccessTask(DownloadFileListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        KCDownloadIssueReleaseOperation.updateReleaseStatus(listener.operation, listener.release, KCIssueRelease.Status.DOWNLOADED);

        KCDownloadIssueReleaseOperation.Response response = new KCDownloadIssueReleaseOperation.Response();
        listener.operation.triggerSuccess(response);
    }
}
