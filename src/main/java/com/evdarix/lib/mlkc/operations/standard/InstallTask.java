package com.evdarix.lib.mlkc.operations.standard;

import com.evdarix.foundation.CompleteArchive;
import com.evdarix.foundation.Foundation;
import com.evdarix.foundation.Release;
import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.utilities.general.KCFile;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Runs on the long-task handler: unpacks the downloaded archive (download.complete, a gzipped tar)
 * into the "content" folder of the release's download folder, then posts SetContentPathTask to the
 * background handler. The release itself is only read there.
 */
public class InstallTask implements Runnable {

    public final KCInstallIssueReleaseOperation operation;
    public final KCIssueRelease release;
    public final String tmpDir;
    public final String contentPath;
    public final String downloadCompletePath;

    public InstallTask(KCInstallIssueReleaseOperation operation, String tmpDir, String contentPath,
                       String downloadCompletePath, KCIssueRelease release) {
        this.operation = operation;
        this.tmpDir = tmpDir;
        this.contentPath = contentPath;
        this.downloadCompletePath = downloadCompletePath;
        this.release = release;
    }

    @Override
    public void run() {
        final KCContext context = KCInstallIssueReleaseOperation.contextOf(operation);
        final File contentFolder = new File(tmpDir, "content");
        // What an interrupted install left is unpacked again from scratch.
        KCFile.deleteRecursive(context, contentFolder);
        try {
            Release unpacked = new CompleteArchive(Foundation.createContext(context.getAndroidContext()),
                    downloadCompletePath).unpackTo(contentFolder);
            if (unpacked == null) {
                operation.triggerFailure("Unable to unpack " + downloadCompletePath + " for " + contentPath);
                return;
            }
            context.getBackgroundHandler().post(new SetContentPathTask(this, contentFolder.getAbsolutePath()));
        } catch (FileNotFoundException e) {
            operation.triggerFailure("Missing downloaded file " + downloadCompletePath);
        }
    }
}
