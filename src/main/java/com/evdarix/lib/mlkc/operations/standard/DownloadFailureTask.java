/*
 * Runs on the context's background handler after a file download fails: it sets the release to
 * PAUSED first, then fails the download operation with the error it was given.
 */
package com.evdarix.lib.mlkc.operations.standard;

import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.operations.base.KCBaseOperation;

public class DownloadFailureTask implements Runnable
{
    public final DownloadFileListener listener;
    public final KCBaseOperation.Error error;

    public DownloadFailureTask(DownloadFileListener listener, KCBaseOperation.Error error)
    {
        this.listener = listener;
        this.error = error;
    }

    @Override
    public void run()
    {
        KCDownloadIssueReleaseOperation.updateReleaseStatus(listener.operation, listener.release, KCIssueRelease.Status.PAUSED);
        listener.operation.triggerFailure(error);
    }
}
