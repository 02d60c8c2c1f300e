/*
 * Checks that an issue release stored in Realm can be opened, then hands back its content path.
 * execute() looks the release up by releaseObjectId and requires a parent issue, no other prepare
 * operation registered on the release, and a file or directory at the content path. It then
 * succeeds with that path in the Response. Listeners are called directly rather than posted: the
 * will-start callback from execute(), and the finish or fail callback from finish().
 */
package com.evdarix.lib.mlkc.operations.standard;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.context.KCContextListener;
import com.evdarix.lib.mlkc.context.RequestContext;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.operations.base.KCBaseOperation;
import com.evdarix.lib.mlkc.utilities.Utils;

import io.realm.Realm;

import java.io.File;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public final class KCPrepareIssueReleaseForReadingOperation extends KCBaseOperation<KCPrepareIssueReleaseForReadingOperation, KCPrepareIssueReleaseForReadingOperation.Response>
{
	public interface ContextListener extends KCContextListener
	{
		void contextWillStartPreparingForReadingIssueRelease(@NonNull KCPrepareIssueReleaseForReadingOperation inOperation,
													  @Nullable KCIssue inIssue,
													  @Nullable KCIssueRelease inIssueRelease,
													  @NonNull RequestContext inContext);

		void contextDidFailToPrepareForReadingIssueRelease(@NonNull KCPrepareIssueReleaseForReadingOperation inOperation,
													@Nullable KCIssue inIssue,
													@Nullable KCIssueRelease inIssueRelease,
													 @NonNull RequestContext inContext);

		void contextDidFinishPreparingForReadingIssueRelease(@NonNull KCPrepareIssueReleaseForReadingOperation inOperation,
														  @Nullable KCIssue inIssue,
														  @Nullable KCIssueRelease inIssueRelease,
														  @NonNull RequestContext inContext,
														  @Nullable ImageView imageView);
	}

	/**
	 * Carries the release's content path, which execute() checked to exist when creating this
	 * response.
	 */
	public static class Response
	{
		public final String path;

		public Response(String inPath)
		{
			path = inPath;
		}
	}

	public final RequestContext requestContext;
	/**
	 * Must be set through setReleaseObjectId() before execute(). Both execute() and finish() query
	 * the release by this id.
	 */
	public String releaseObjectId;
	/**
	 * Passed unchanged to the finish callback and used nowhere else.
	 */
	public ImageView imageView;

	public KCPrepareIssueReleaseForReadingOperation(@NonNull KCContext inKCCtx,
													@NonNull RequestContext inRequestContext,
													ImageView inImageView)
	{
		super(inKCCtx, KCBaseOperation.Worker.MAIN);

		this.requestContext = inRequestContext;
		this.imageView = inImageView;
	}

	public final void notifyWillStartPreparing(KCIssue inIssue, KCIssueRelease inRelease)
	{
		final List<KCContextListener> listeners = mKCCtx.getListeners();
		for (KCContextListener listener : listeners)
		{
			if (!(listener instanceof ContextListener)) continue;
			((ContextListener) listener).contextWillStartPreparingForReadingIssueRelease(this, inIssue, inRelease, this.requestContext);
		}
	}

	@Override
	public void execute()
	{
		final Realm realm = Utils.getRealmInstance();
		final KCIssueRelease release = realm.where(KCIssueRelease.class).equalTo("objectId", this.releaseObjectId).findFirst();
		// Each failure path calls notifyWillStartPreparing() first, passing null for whatever was
		// not found. This way listeners always receive a start callback before the failure.
		if (release == null)
		{
			this.notifyWillStartPreparing(null, null);
			this.triggerFailure("Cannot prepare issue release for reading because the release could not be found.");
			return;
		}

		final KCIssue issue = release.getParentIssue();
		if (issue == null)
		{
			this.notifyWillStartPreparing(null, release);
			this.triggerFailure("Cannot prepare issue release for reading because the parent issue could not be found.");
			return;
		}

		this.notifyWillStartPreparing(issue, release);

		{
			// Check for already running prepare for reading.
			final KCPrepareIssueReleaseForReadingOperation operation = KCIssueRelease.getCurrentPrepareForReadingOperation(release);
			// Another operation already registered for this release blocks this one; an operation
			// registered as itself is allowed to proceed.
			if (operation != null && operation != this)
			{
				this.triggerFailure("Cannot prepare issue release for reading because a prepare operation is already running for it.");
				return;
			}
		}

		// A non-null content path is enough
		if (release.getContentPath() == null)
		{
			this.triggerFailure("The release doesn't have a content path.");
			return;
		}

		// Either a directory or a single file counts as readable content.
		if (!new File(release.getContentPath()).isDirectory() && !new File(release.getContentPath()).isFile())
		{
			this.triggerFailure("No file exist at release content path: " + release.getContentPath());
			return;
		}

		this.triggerSuccess(new Response(release.getContentPath()));
	}

	@Override
	public void finish()
	{
		final Realm realm = Utils.getRealmInstance();
		// The release is fetched again by id rather than kept from execute(). If it was deleted in
		// the meantime, listeners receive null for both the release and its issue.
		final KCIssueRelease release = realm.where(KCIssueRelease.class).equalTo("objectId", this.releaseObjectId).findFirst();
		final KCIssue issue = release != null ? release.getParentIssue() : null;

		if (this.getResultError() != null)
		{
			final List<KCContextListener> listeners = mKCCtx.getListeners();
			for (KCContextListener listener : listeners)
			{
				if (!(listener instanceof ContextListener)) continue;
				((ContextListener)listener).contextDidFailToPrepareForReadingIssueRelease(this, issue, release, this.requestContext);
			}
		}
		else {
			final List<KCContextListener> listeners = mKCCtx.getListeners();
			for (KCContextListener listener : listeners) {
				if (!(listener instanceof ContextListener)) continue;
				((ContextListener) listener).contextDidFinishPreparingForReadingIssueRelease(this, issue, release, this.requestContext, this.imageView);
			}
		}
	}

	public String getReleaseObjectId()
	{
		return releaseObjectId;
	}

	public void setReleaseObjectId(String inReleaseObjectId)
	{
		this.releaseObjectId = inReleaseObjectId;
	}
}
