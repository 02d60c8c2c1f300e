/*
 * Handles the result of the ticket API request issued by retrieveDownloadTicket. A failure, or a
 * response whose result has no map under "value", pauses the release and fails the download
 * operation. A usable map goes to TicketSaveTask on the background handler, along with the time
 * the response arrived, which that task uses to compute the ticket's expiry. The generic onFailure
 * and onSuccess callbacks cast their arguments and forward them to the typed methods.
 */
package com.evdarix.lib.mlkc.operations.standard;

import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.operations.apirequest.KCAPIRequestOperation;
import com.evdarix.lib.mlkc.operations.base.KCBaseOperation;
import com.evdarix.lib.mlkc.utilities.general.KCKeyPath;

import io.realm.Realm;

import java.util.Date;
import java.util.Map;

public class TicketRequestListener implements KCBaseOperation.Listener
{
    public final KCDownloadIssueReleaseOperation operation;
    public final KCIssueRelease release;
    /**
     * The realm and release were read on the background thread that ran execute; TicketSaveTask
     * writes through them, which is why it is posted to that same handler.
     */
    public final Realm realm;
    public final KCIssue issue;

    public TicketRequestListener(KCDownloadIssueReleaseOperation operation, KCIssueRelease release, Realm realm, KCIssue issue)
    {
        this.operation = operation;
        this.release = release;
        this.realm = realm;
        this.issue = issue;
    }

    public void onRequestFailure(KCAPIRequestOperation operation, KCBaseOperation.Error error)
    {
        KCDownloadIssueReleaseOperation.updateReleaseStatus(this.operation, release, KCIssueRelease.Status.PAUSED);
        this.operation.triggerFailure(error);
    }

    public void onRequestSuccess(KCAPIRequestOperation requestOperation, KCAPIRequestOperation.Response response)
    {
        Map ticketData = KCKeyPath.getMap(response.result, "value");

        if (ticketData == null)
        {
            KCDownloadIssueReleaseOperation.updateReleaseStatus(this.operation, release, KCIssueRelease.Status.PAUSED);
            this.operation.triggerFailure("Expecting an array of titles, instead of: " + KCKeyPath.get(response.result, "value"));
            return;
        }

        final Date requestDate = new Date();
        KCDownloadIssueReleaseOperation.responseContextOf(this.operation).getBackgroundHandler().post(new TicketSaveTask(this, ticketData, requestDate));
    }

    @Override
    public void onFailure(KCBaseOperation operation, KCBaseOperation.Error error)
    {
        onRequestFailure((KCAPIRequestOperation) operation, error);
    }

    @Override
    public void onSuccess(KCBaseOperation operation, Object result)
    {
        onRequestSuccess((KCAPIRequestOperation) operation, (KCAPIRequestOperation.Response) result);
    }
}
