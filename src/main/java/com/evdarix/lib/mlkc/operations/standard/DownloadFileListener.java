/*
 * Receives a KCDownloadFileOperation's failure, success and progress callbacks for one release. It
 * passes each one to the download operation's context background handler as a DownloadFailureTask,
 * DownloadSuccessTask or DownloadProgressTask. That handler then writes status and notifies,
 * whatever thread the callback arrived on. The tasks run in the order they are posted.
 */
package com.evdarix.lib.mlkc.operations.standard;

import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.operations.base.KCBaseOperation;
import com.evdarix.lib.mlkc.utilities.logger.Log;

public class DownloadFileListener implements KCDownloadFileOperation.Listener
{
    public final KCDownloadIssueReleaseOperation operation;
    public final KCIssueRelease release;

    public DownloadFileListener(KCDownloadIssueReleaseOperation operation, KCIssueRelease release)
    {
        this.operation = operation;
        this.release = release;
    }

    @Override
    public void onFailure(KCDownloadFileOperation downloadFileOperation, KCBaseOperation.Error error)
    {
        // The callback's own operation argument is not used; the task reads the stored operation
        // and release from this listener.
        KCDownloadIssueReleaseOperation.failureContextOf(operation).getBackgroundHandler().post(new DownloadFailureTask(this, error));
    }

    @Override
    public void onSuccess(KCDownloadFileOperation downloadFileOperation, KCDownloadFileOperation.Response response)
    {
        KCDownloadIssueReleaseOperation.successContextOf(operation).getBackgroundHandler().post(new DownloadSuccessTask(this));
    }

    @Override
    public void onProgress(KCDownloadFileOperation downloadFileOperation, final long downloaded, final long total)
    {
        // Progress is logged at debug level on the callback's thread before the task is posted.
        Log.d(KCDownloadIssueReleaseOperation.getTag(), "Download progress " + downloaded + " / " + total);
        KCDownloadIssueReleaseOperation.progressContextOf(operation).getBackgroundHandler().post(new DownloadProgressTask(this, downloaded, total));
    }
}
