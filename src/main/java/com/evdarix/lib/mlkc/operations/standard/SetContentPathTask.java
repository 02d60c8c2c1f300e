/*
 * Completes an install on the thread it runs on. Inside one Realm transaction it stores the
 * content path on the install task's release and asks the operation to mark the release AVAILABLE,
 * then it commits and reports success with that content path.
 */
package com.evdarix.lib.mlkc.operations.standard;

import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.utilities.Utils;

import io.realm.Realm;

public class SetContentPathTask implements Runnable {

    public final InstallTask installTask;
    public final String contentPath;

    public SetContentPathTask(InstallTask installTask, String contentPath) {
        this.installTask = installTask;
        this.contentPath = contentPath;
    }

    @Override
    public void run() {

        Realm realm = Utils.getRealmInstance();

        realm.beginTransaction();

        installTask.release.setContentPath(contentPath);

        KCInstallIssueReleaseOperation.updateReleaseStatusFor(installTask.operation, installTask.release, KCIssueRelease.Status.AVAILABLE);

        realm.commitTransaction();

        installTask.operation.triggerSuccess(new KCInstallIssueReleaseOperation.Response(contentPath));
    }
}
