/*
 * Saves the ticket returned by the API, then starts the file download. It looks up a KCTicket by
 * its mid and creates one if none exists, so a renewed ticket updates the stored row instead of
 * duplicating it. Lifetime, expiry and the owning release are written in one transaction before
 * dispatchFormatCheck is called. A missing or empty mid pauses the release and fails the
 * operation.
 */
package com.evdarix.lib.mlkc.operations.standard;

import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.model.KCTicket;
import com.evdarix.lib.mlkc.utilities.general.KCKeyPath;
import com.evdarix.lib.mlkc.utilities.general.KCRealm;

import io.realm.RealmQuery;

import java.util.Date;
import java.util.Map;

public class TicketSaveTask implements Runnable
{
    public final TicketRequestListener listener;
    public final Map ticketData;
    public final Date requestDate;

    public TicketSaveTask(TicketRequestListener listener, Map ticketData, Date requestDate)
    {
        this.listener = listener;
        this.ticketData = ticketData;
        this.requestDate = requestDate;
    }

    @Override
    public void run()
    {
        String mid = KCKeyPath.getNonEmptyString(ticketData, "mid");

        if (mid == null)
        {
            KCDownloadIssueReleaseOperation.updateReleaseStatus(listener.operation, listener.release, KCIssueRelease.Status.PAUSED);
            listener.operation.triggerFailure(KCKeyPath.getNonEmptyString(ticketData, "mid") + " is not a valid ticket mid");
            return;
        }

        listener.realm.beginTransaction();

        RealmQuery<KCTicket> query = listener.realm.where(KCTicket.class).equalTo("mid", mid);
        KCTicket ticket = query.findFirst();

        if (ticket == null)
        {
            ticket = KCRealm.createWithObjectId(listener.realm, KCTicket.class);
            ticket.setMid(mid);
        }

        long lifetime = KCKeyPath.getLong(ticketData, "lifetime");

        if (lifetime > 0)
        {
            ticket.setLifetime(lifetime);
        }

        // Lifetime is in seconds: for a request at time T with lifetime 3600 the ticket expires at
        // T plus one hour. A non-positive lifetime is not stored but still feeds the expiry, so 0
        // gives an expiry equal to the request time.
        ticket.setExpirationDate(new Date(requestDate.getTime() + lifetime * 1000));
        ticket.setIssueRelease(listener.release);

        listener.realm.commitTransaction();

        KCDownloadIssueReleaseOperation.dispatchFormatCheck(listener.operation, listener.realm, ticket, listener.issue, listener.release);
    }
}
