/*
 * Persists one release of an issue and drives its content through download, install, open and
 * removal. The public static entry points check the stored status, move it forward inside a Realm
 * write and enqueue an operation that carries only the release's object id. requestContent chooses
 * the step from the current status. requestContent and download first re-post themselves to the
 * background handler's thread and re-read the release there by object id. setStatus records each
 * real status change in a shared pending map, which onMainRealmChange drains into main-thread
 * listener callbacks, while download progress lives in a second shared map, also keyed by object
 * id.
 */
package com.evdarix.lib.mlkc.model;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarix.lib.mlkc.AppResources;
import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.context.KCContextListener;
import com.evdarix.lib.mlkc.context.RequestContext;
import com.evdarix.lib.mlkc.operations.base.KCBaseOperation;
import com.evdarix.lib.mlkc.operations.standard.KCDownloadIssueReleaseOperation;
import com.evdarix.lib.mlkc.operations.standard.KCInstallIssueReleaseOperation;
import com.evdarix.lib.mlkc.operations.standard.KCPrepareIssueReleaseForReadingOperation;
import com.evdarix.lib.mlkc.operations.standard.KCRemoveIssueReleaseContentOperation;
import com.evdarix.lib.mlkc.utilities.Utils;
import com.evdarix.lib.mlkc.utilities.general.KCRealm;
import com.evdarix.lib.mlkc.utilities.logger.Log;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.com_evdarix_lib_mlkc_model_KCIssueReleaseRealmProxyInterface;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class KCIssueRelease
	extends RealmObject
	implements com_evdarix_lib_mlkc_model_KCIssueReleaseRealmProxyInterface
{
	/**
	 * The codes are what the rawStatus column stores; no constant has code 5, so that value and
	 * any other unlisted code read back as NONE through fromInt.
	 */
	public enum Status
	{
		NONE(0, "none"),
		QUEUED(1, "queued"),
		DOWNLOADABLE(2, "downloadable"),
		DOWNLOADING(3, "downloading"),
		PAUSED(4, "paused"),
		DOWNLOADED(6, "downloaded"),
		INSTALLING(7, "installing"),
		AVAILABLE(8, "available"),
		;

		/**
		 * Builds a new array on each call, in code order, so a caller can change the returned
		 * array without affecting other callers.
		 */
		public static Status[] listAll()
		{
			return new Status[]{NONE, QUEUED, DOWNLOADABLE, DOWNLOADING, PAUSED, DOWNLOADED, INSTALLING, AVAILABLE};
		}

		/**
		 * Never fails and never returns null: negatives, 5 and anything above 8 all fall to NONE,
		 * so an unexpected stored value still yields a usable status.
		 */
		@NonNull
		public static Status fromInt(final int value)
		{
			switch (value)
			{
				case 0:
					return Status.NONE;
				case 1:
					return Status.QUEUED;
				case 2:
					return Status.DOWNLOADABLE;
				case 3:
					return Status.DOWNLOADING;
				case 4:
					return Status.PAUSED;
				case 6:
					return Status.DOWNLOADED;
				case 7:
					return Status.INSTALLING;
				case 8:
					return Status.AVAILABLE;
				default:
					return Status.NONE;
			}
		}

		/**
		 * This is the value setStatus writes into rawStatus, so changing a constant's code changes
		 * how already stored rows are read.
		 */
		public final int code;
		/**
		 * Returned by toString, so it is the text that appears in the log messages that
		 * concatenate a status.
		 */
		public final String label;

		Status(final int code, final String label)
		{
			this.code = code;
			this.label = label;
		}

		public int toInt() { return this.code; }

		@Override
		public String toString() { return this.label; }
	}

	/**
	 * notifyStatusChanged calls this on the main handler's thread, and only for context listeners
	 * that implement this interface.
	 */
	public interface ContextListener extends KCContextListener
	{
		void contextDidChangeStatusOfIssueRelease(KCIssue parentIssue, KCIssueRelease release, KCIssueRelease.Status status);
	}

//*****************************************************************************************************************************************************************************************************
	public static final String TAG = "KCIssueRelease";

	/**
	 * Shared by all threads and releases and keyed by object id. It is created lazily, so read it
	 * through getDownloadProgresses rather than this field, which may still be null.
	 */
	public static Map<String, DownloadProgress> downloadProgresses;
	/**
	 * Holds at most one entry per object id: a later change for the same release overwrites an
	 * earlier one that has not yet been delivered.
	 */
	public static Map<String, StatusChange> pendingStatusChanges;
//*****************************************************************************************************************************************************************************************************
	public String objectId;

	public String rawKey;
	public String contentPath;
	public String temporaryDownloadPath;
	public String format;

	public Long size;
	public Integer position;

	public String coverPath;
	public String coverThumbnailPath;
	public String coverLargePath;

	/**
	 * Integer code of Status; read it through getStatus so that unknown codes become NONE.
	 */
	public Integer rawStatus;
	public Integer downloadAttempts;

	/**
	 * The parent's ownership status decides whether setStatus stores NONE or DOWNLOADABLE for this
	 * release.
	 */
	public KCIssue parentIssue;
//*****************************************************************************************************************************************************************************************************
	public static void recordStatusChange(final StatusChange statusChange)
	{
		// Locks the same map object that onMainRealmChange locks, so a change recorded during a
		// drain waits until the copy and clear are done and is delivered on the next drain instead
		// of being lost.
		synchronized (getPendingStatusChanges()) { getPendingStatusChanges().put(statusChange.objectId, statusChange); }
	}

//*****************************************************************************************************************************************************************************************************
	public KCIssueRelease()
	{
		// Gives a fresh object values for the four getters annotated NonNull: an empty id, zero
		// attempts, the default format and NONE.
		this.realmSet$objectId("");
		this.setDownloadAttempts(0);
		this.setFormat("x-ml-pdf");
		// The raw value is written directly rather than through setStatus, so creating a release
		// records no status change.
		this.setRawStatus(Status.NONE.toInt());
	}

//*****************************************************************************************************************************************************************************************************
	// Getters
	@Nullable
	public String getContentPath() { return this.realmGet$contentPath(); }

	@Nullable
	public String getCoverLargePath() { return this.realmGet$coverLargePath(); }

	@Nullable
	public String getCoverPath() { return this.realmGet$coverPath(); }

	@Nullable
	public String getCoverThumbnailPath() { return this.realmGet$coverThumbnailPath(); }

	@NonNull
	public Integer getDownloadAttempts() { return this.realmGet$downloadAttempts(); }

	@NonNull
	public String getFormat() { return this.realmGet$format(); }

	@NonNull
	public String getObjectId() { return this.realmGet$objectId(); }

	@Nullable
	public KCIssue getParentIssue() { return this.realmGet$parentIssue(); }

	@Nullable
	public Integer getPosition() { return this.realmGet$position(); }

	@Nullable
	public String getRawKey() { return this.realmGet$rawKey(); }

	/**
	 * getStatus turns this code into the enum.
	 */
	@NonNull
	public Integer getRawStatus() { return this.realmGet$rawStatus(); }

	@Nullable
	public Long getSize() { return this.realmGet$size(); }

	@Nullable
	public String getTemporaryDownloadPath() { return this.realmGet$temporaryDownloadPath(); }

	// Setters
	public void setContentPath(@Nullable final String value) { this.realmSet$contentPath(value); }

	public void setCoverLargePath(@Nullable final String value) { this.realmSet$coverLargePath(value); }

	public void setCoverPath(@Nullable final String value) { this.realmSet$coverPath(value); }

	public void setCoverThumbnailPath(@Nullable final String value) { this.realmSet$coverThumbnailPath(value); }

	public void setDownloadAttempts(@NonNull final Integer value) { this.realmSet$downloadAttempts(value); }

	public void setFormat(@NonNull final String value) { this.realmSet$format(value); }

	public void setParentIssue(@Nullable final KCIssue value) { this.realmSet$parentIssue(value); }

	public void setPosition(@Nullable final Integer value) { this.realmSet$position(value); }

	public void setRawKey(@Nullable final String value) { this.realmSet$rawKey(value); }

	public void setRawStatus(@NonNull final Integer value) { this.realmSet$rawStatus(value); }

	public void setSize(@Nullable final Long value) { this.realmSet$size(value); }

	public void setTemporaryDownloadPath(@NonNull final String value) { this.realmSet$temporaryDownloadPath(value); }

//*****************************************************************************************************************************************************************************************************
	public static Map<String, DownloadProgress> getDownloadProgresses()
	{
		// The synchronized wrapper guards single get and put calls made from different threads.
		if (KCIssueRelease.downloadProgresses == null) { KCIssueRelease.downloadProgresses = Collections.synchronizedMap(new HashMap<String, DownloadProgress>()); }

		return KCIssueRelease.downloadProgresses;
	}

	private static synchronized Map<String, StatusChange> getPendingStatusChanges()
	{
		// This getter is synchronized on the class, so the map is created once. Code that copies
		// or iterates the returned map also locks the map itself.
		if (KCIssueRelease.pendingStatusChanges == null) { KCIssueRelease.pendingStatusChanges = Collections.synchronizedMap(new HashMap<String, StatusChange>()); }

		return KCIssueRelease.pendingStatusChanges;
	}

//*****************************************************************************************************************************************************************************************************
	public static void download(@NonNull final KCContext context, @NonNull final KCIssueRelease release, @NonNull final RequestContext requestContext)
	{
		final String objectId;
		final Status status;

		// When the connectivity check fails, the toast is posted to the main handler so it is
		// shown from the UI thread. Nothing is queued and the status stays unchanged.
		if (!Utils.isConnectedConsideringWifiOnly(context))
		{
			context.getMainHandler().post(new Runnable()
			{
				@Override
				public void run() { Toast.makeText(context.getAndroidContext(), AppResources.string.toast_no_network, Toast.LENGTH_LONG).show(); }
			});
			return;
		}

		// A managed Realm object may only be used on the thread that read it. From any other
		// thread only the object id is captured, and the whole call is repeated on the background
		// handler with a release read there.
		if (context.getBackgroundHandler().getLooper() != Looper.myLooper())
		{
			objectId = release.getObjectId();
			context.getBackgroundHandler().post(new Runnable()
			{
				@Override
				public void run()
				{
					// If no release with that id exists when the posted task runs, the query
					// returns null and only an error is logged.
					KCIssueRelease release = Utils.getRealmInstance().where(KCIssueRelease.class).equalTo("objectId", objectId).findFirst();
					if (release != null) { KCIssueRelease.download(context, release, requestContext); }
					else { Log.e(TAG, "Error when downloading release content: could not find release in background worker."); }
				}
			});
			return;
		}

		status = KCIssueRelease.getStatus(release);
		// Only DOWNLOADABLE or PAUSED may start. For example, a release already QUEUED or
		// DOWNLOADING returns here, so a second request does not queue a second download.
		if (status != Status.PAUSED && status != Status.DOWNLOADABLE)
		{
			Log.w(TAG, "Unable to start download of release because its status is: " + status);
			return;
		}

		// Even when the status allows it, a download operation already pending for the same object
		// id blocks a new one.
		if (getCurrentDownloadOperation(release) != null)
		{
			Log.w(TAG, "Unable to start download of release because a download operation is still running for it.");
			return;
		}

		final Realm realm = Utils.getRealmInstance();
		// Joins a write the caller already has open, or else opens and commits its own. setStatus
		// changes a managed object, which Realm allows only inside a write.
		final boolean isTransactionInProgress = realm.isInTransaction();
		if (!isTransactionInProgress) { realm.beginTransaction(); }
		KCIssueRelease.setStatus(release, Status.QUEUED);
		if (!isTransactionInProgress) { realm.commitTransaction(); }

		// The operation gets only the object id, not the managed release, so it can look the
		// release up on whatever thread it runs on.
		final KCDownloadIssueReleaseOperation operation = new KCDownloadIssueReleaseOperation(context, requestContext);
		operation.setReleaseObjectId(release.getObjectId());
		context.enqueueOperation(operation);
	}

	/**
	 * Scans the pending download operations and returns the first whose release id matches, or
	 * null. The three lookups below do the same for install, prepare-for-reading and remove
	 * operations.
	 */
	public static KCDownloadIssueReleaseOperation getCurrentDownloadOperation(@NonNull final KCIssueRelease release) //provide the operation for each release in particular
	{
		for (KCDownloadIssueReleaseOperation operation : KCBaseOperation.<KCDownloadIssueReleaseOperation>getPendingOperations(KCDownloadIssueReleaseOperation.class))
		{
			if (release.getObjectId().equals(operation.getReleaseObjectId())) { return operation; }
		}

		return null;
	}

	public static KCInstallIssueReleaseOperation getCurrentInstallOperation(@NonNull final KCIssueRelease release)
	{
		for (KCInstallIssueReleaseOperation operation : KCBaseOperation.<KCInstallIssueReleaseOperation>getPendingOperations(KCInstallIssueReleaseOperation.class))
		{
			if (release.getObjectId().equals(operation.getReleaseObjectId())) { return operation; }
		}

		return null;
	}

	public static KCPrepareIssueReleaseForReadingOperation getCurrentPrepareForReadingOperation(@NonNull final KCIssueRelease release)
	{
		for (KCPrepareIssueReleaseForReadingOperation operation : KCBaseOperation.<KCPrepareIssueReleaseForReadingOperation>getPendingOperations(KCPrepareIssueReleaseForReadingOperation.class))
		{
			if (release.getObjectId().equals(operation.getReleaseObjectId())) { return operation; }
		}

		return null;
	}

	public static KCRemoveIssueReleaseContentOperation getCurrentRemoveOperation(@NonNull final KCIssueRelease release)
	{
		for (KCRemoveIssueReleaseContentOperation operation : KCBaseOperation.<KCRemoveIssueReleaseContentOperation>getPendingOperations(KCRemoveIssueReleaseContentOperation.class))
		{
			if (release.getObjectId().equals(operation.getReleaseObjectId())) { return operation; }
		}

		return null;
	}

	/**
	 * Never returns null, because the id-based overload creates a missing entry.
	 */
	@NonNull
	public static DownloadProgress getDownloadProgress(@NonNull final KCIssueRelease release)
	{
		return KCIssueRelease.getDownloadProgress(release.getObjectId());
	}

	/**
	 * Keyed by the release's object id, so it can run on a thread where the managed release can't
	 * be read.
	 */
	@NonNull
	private static DownloadProgress getDownloadProgress(@NonNull final String objectId)
	{

		DownloadProgress downloadProgress = KCIssueRelease.getDownloadProgresses().get(objectId);

		if (downloadProgress == null)
		{
			// Starting values are position 0 and total Long.MAX_VALUE, so a fraction position /
			// total works out to 0 rather than dividing by zero before the first report.
			downloadProgress = new DownloadProgress(0, Long.MAX_VALUE);
			KCIssueRelease.getDownloadProgresses().put(objectId, downloadProgress);
		}

		return downloadProgress;
	}


	/**
	 * Returns the first release whose contentPath equals the argument, or null when none matches.
	 * The query runs on the calling thread's Realm instance.
	 */
	public static KCIssueRelease getRelaseFromContentPath(String contentPath)
	{
		KCIssueRelease release = Utils.getRealmInstance().where(KCIssueRelease.class).equalTo("contentPath", contentPath).findFirst();

		return release;
	}

	@NonNull
	public static Status getStatus(@NonNull final KCIssueRelease release) { return Status.fromInt(release.getRawStatus()); }

	/**
	 * Matches tickets through their issueRelease link's object id. Realm results stay live for the
	 * Realm instance of the calling thread.
	 */
	public static RealmResults<KCTicket> getTickets(@NonNull final KCIssueRelease release) { return Utils.getRealmInstance().where(KCTicket.class).equalTo("issueRelease.objectId", release.getObjectId()).findAll(); }

	/**
	 * Unlike download, this runs on the calling thread, needs only the DOWNLOADED status, and does
	 * not look for an install operation that is already pending.
	 */
	public static void install(@NonNull final KCContext context, @NonNull final KCIssueRelease release, @NonNull final RequestContext requestContext)
	{
		final Status status = KCIssueRelease.getStatus(release);
		if (status != Status.DOWNLOADED)
		{
			Log.w(TAG, "Unable to start download of release because its status is: " + status);
			return;
		}

		final Realm realm = Utils.getRealmInstance();
		final boolean isTransactionInProgress = realm.isInTransaction();
		if (!isTransactionInProgress) { realm.beginTransaction(); }
		KCIssueRelease.setStatus(release, Status.INSTALLING);
		if (!isTransactionInProgress) { realm.commitTransaction(); }

		final KCInstallIssueReleaseOperation operation = new KCInstallIssueReleaseOperation(context, requestContext);
		operation.setReleaseObjectId(release.getObjectId());
		context.enqueueOperation(operation);
	}

	/**
	 * The release is read again on the main thread by id, because the object that changed may
	 * belong to another thread's Realm. The status passed to listeners is the recorded one, not
	 * the value currently stored.
	 */
	public static void notifyStatusChanged(@NonNull final KCContext context, final String objectId, final Status status)
	{
		context.getMainHandler().post(new Runnable()
		{
			@Override
			public void run()
			{
				KCIssueRelease release = KCRealm.findFirst(Utils.getRealmInstance(), KCIssueRelease.class, objectId);
				if (release == null)
				{
					Log.w(TAG, "Failed to notify release status change because release (objectId=" + objectId + " status=" + status + ") is null");
					return;
				}

				// A release without a parent issue gets no callback, because the listener method
				// takes the issue as its first argument.
				KCIssue issue = release.getParentIssue();
				if (issue == null)
				{
					Log.w(TAG, "Failed to notify release status change because issue (release.objectId=" + objectId + " status=" + status + ") is null");
					return;
				}

				// Listeners registered on the context that don't implement ContextListener are
				// skipped.
				for (final KCContextListener listener : context.getListeners())
				{
					if (listener instanceof KCIssueRelease.ContextListener)
					{
						((KCIssueRelease.ContextListener)listener).contextDidChangeStatusOfIssueRelease(issue, release, status);
					}
				}
			}
		});
	}

	/**
	 * Copies and clears the map under its lock, then posts one notification per object id. Because
	 * changes for one id overwrite each other, QUEUED followed by DOWNLOADING between two drains
	 * yields a single DOWNLOADING callback.
	 */
	public static void onMainRealmChange(@NonNull final KCContext context)
	{
		synchronized (KCIssueRelease.getPendingStatusChanges())
		{
			final Map<String, StatusChange> pendingStatusChanges = new HashMap<String, StatusChange>(KCIssueRelease.getPendingStatusChanges());
			KCIssueRelease.getPendingStatusChanges().clear();

			for (final StatusChange statusChange : pendingStatusChanges.values())
			{
				KCIssueRelease.notifyStatusChanged(context, statusChange.objectId, statusChange.status);
			}
		}
	}

	/**
	 * Only AVAILABLE releases are opened. The image view is handed to the prepare operation
	 * unchanged.
	 */
	public static void open(@NonNull final KCContext context, @NonNull final KCIssueRelease release, @NonNull final RequestContext requestContext, final ImageView returningImageView)
	{
		final Status status = KCIssueRelease.getStatus(release);
		if (status != Status.AVAILABLE)
		{
			Log.w(TAG, "Unable to open release release because its status is: " + status);
			return;
		}

		final KCPrepareIssueReleaseForReadingOperation operation = new KCPrepareIssueReleaseForReadingOperation(context, requestContext, returningImageView);
		operation.setReleaseObjectId(release.getObjectId());
		context.enqueueOperation(operation);
	}

	/**
	 * When a download operation is pending, pausing is left to that operation. Otherwise a QUEUED
	 * or DOWNLOADING status with no operation behind it is stored as PAUSED, which download
	 * accepts as a state it can start from again.
	 */
	public static void pauseDownload(@NonNull final KCIssueRelease release)
	{
		final KCDownloadIssueReleaseOperation downloadOperation = KCIssueRelease.getCurrentDownloadOperation(release);
		if (downloadOperation != null) { downloadOperation.pause(); }
		else
		{
			final Status status = KCIssueRelease.getStatus(release);
			if (status == Status.QUEUED || status == Status.DOWNLOADING)
			{
				final Realm realm = Utils.getRealmInstance();
				final boolean isTransactionInProgress = realm.isInTransaction();
				if (!isTransactionInProgress) { realm.beginTransaction(); }
				KCIssueRelease.setStatus(release, Status.PAUSED);
				if (!isTransactionInProgress) { realm.commitTransaction(); }
			}
		}
	}

	public static void removeContent(@NonNull final KCContext context, @NonNull final KCIssueRelease release)
	{
		// Enqueued with no status check and without a request context.
		final KCRemoveIssueReleaseContentOperation operation = new KCRemoveIssueReleaseContentOperation(context);
		operation.setReleaseObjectId(release.getObjectId());
		context.enqueueOperation(operation);
	}

	/**
	 * Makes the same thread hop as download, so the status switch below runs only on the
	 * background handler's thread.
	 */
	public static void requestContent(@NonNull final KCContext context, @NonNull final KCIssueRelease release, @NonNull final RequestContext requestContext, final ImageView returningImageView)
	{
		final String objectId;

		if (context.getBackgroundHandler().getLooper() != Looper.myLooper())
		{
			objectId = release.getObjectId();
			context.getBackgroundHandler().post(new Runnable()
			{
				@Override
				public void run()
				{
					KCIssueRelease release = Utils.getRealmInstance().where(KCIssueRelease.class).equalTo("objectId", objectId).findFirst();
					if (release != null) { KCIssueRelease.requestContent(context, release, requestContext, returningImageView); }
					else { Log.e(TAG, "Error when requesting release content: could not find release in background worker."); }
				}
			});
			return;
		}

		final Status status = KCIssueRelease.getStatus(release);
		// Works as a toggle. DOWNLOADABLE starts a download, QUEUED or DOWNLOADING pauses it,
		// PAUSED resumes through download, DOWNLOADED installs, and AVAILABLE opens.
		switch (status)
		{
			case AVAILABLE:
				KCIssueRelease.open(context, release, requestContext, returningImageView);
				break;

			case DOWNLOADABLE:
				KCIssueRelease.download(context, release, requestContext);
				break;

			case DOWNLOADED:
				KCIssueRelease.install(context, release, requestContext);
				break;

			case DOWNLOADING:
			case QUEUED:
				KCIssueRelease.pauseDownload(release);
				break;

			case PAUSED:
				KCIssueRelease.download(context, release, requestContext);
				break;

			case INSTALLING:
				Log.w(TAG, "There is nothing to request on installing release.");
				break;

			case NONE:
				Log.w(TAG, "There is nothing to request on release with status: " + status);
				break;

			default:
				break;
		}
	}

	public static void setDownloadProgress(@NonNull final KCContext context, @NonNull final KCIssueRelease release, final long position, final long total)
	{
		// On the main thread the entry is updated in place. From any other thread only the id and
		// the two numbers are captured and the update is posted, so this method writes position
		// and total only on the main thread.
		if (context.getMainHandler().getLooper().getThread() == Thread.currentThread()) // need to be called from mainHandler
		{
			final DownloadProgress progress = KCIssueRelease.getDownloadProgress(release);
			progress.position = position;
			progress.total = total;
		}
		else
		{
			final String objectId = release.getObjectId();
			context.getMainHandler().post(new Runnable()
			{
				@Override
				public void run()
				{
					final DownloadProgress progress = KCIssueRelease.getDownloadProgress(objectId);
					progress.position = position;
					progress.total = total;
				}
			});
		}
	}

	/**
	 * Callers open a Realm write first. The requested status is adjusted by the parent's
	 * ownership: with an OWNED parent, NONE becomes DOWNLOADABLE; with a parent in any other
	 * status, DOWNLOADABLE becomes NONE; without a parent, the status is stored as given.
	 */
	public static void setStatus(@NonNull final KCIssueRelease release, Status status)
	{
		final int oldStatus = release.getRawStatus(); // status from Realm
		final KCIssue parentIssue = release.getParentIssue();

		if (parentIssue != null)
		{
			final KCIssue.Status issueStatus = KCIssue.getStatus(parentIssue);

			if (issueStatus == KCIssue.Status.OWNED && status == Status.NONE) { status = Status.DOWNLOADABLE; }
			else if (issueStatus != KCIssue.Status.OWNED && status == Status.DOWNLOADABLE) { status = Status.NONE; }
		}

		release.setRawStatus(status.toInt());

		// Compares raw codes, so a repeat records nothing. For example, requesting NONE for a
		// release of an owned issue that is already DOWNLOADABLE stores 2 again and records no
		// change.
		if (oldStatus != status.toInt()) { KCIssueRelease.recordStatusChange(new StatusChange(release.getObjectId(), status)); }
	}

	//*****************************************************************************************************************************************************************************************************
	public static class DownloadProgress
	{
		/**
		 * Mutable and shared through downloadProgresses; setDownloadProgress writes both fields on
		 * the main thread.
		 */
		public long position;
		public long total;

		public DownloadProgress(final long position, final long total)
		{
			this.position = position;
			this.total = total;
		}
	}

	//*****************************************************************************************************************************************************************************************************
	public static class StatusChange
	{
		/**
		 * Holds only the id and the status, not the managed object, so a change can be recorded on
		 * one thread and delivered on another.
		 */
		public final String objectId;
		public final Status status;

		public StatusChange(final String objectId, final Status status)
		{
			this.objectId = objectId;
			this.status = status;
		}
	}

	//*****************************************************************************************************************************************************************************************************
	////////// Realm methods //////////
	@Override
	public String realmGet$contentPath() { return this.contentPath; }

	/**
	 * The getters and setters above call these accessors instead of the fields, so a Realm proxy
	 * that overrides them can read and write the stored values.
	 */
	@Override
	public String realmGet$coverLargePath() { return this.coverLargePath; }

	@Override
	public String realmGet$coverPath() { return this.coverPath; }

	@Override
	public String realmGet$coverThumbnailPath() { return this.coverThumbnailPath; }

	@Override
	public Integer realmGet$downloadAttempts() { return this.downloadAttempts; }

	@Override
	public String realmGet$format() { return this.format; }

	@Override
	public String realmGet$objectId() { return this.objectId; }

	@Override
	public KCIssue realmGet$parentIssue() { return this.parentIssue; }

	@Override
	public Integer realmGet$position() { return this.position; }

	@Override
	public String realmGet$rawKey() { return this.rawKey; }

	@Override
	public Integer realmGet$rawStatus() { return this.rawStatus; }

	@Override
	public Long realmGet$size() { return this.size; }

	@Override
	public String realmGet$temporaryDownloadPath() { return this.temporaryDownloadPath; }

	@Override
	public void realmSet$contentPath(String value) { this.contentPath = value; }

	@Override
	public void realmSet$coverLargePath(String value) { this.coverLargePath = value; }

	@Override
	public void realmSet$coverPath(String value) { this.coverPath = value; }

	@Override
	public void realmSet$coverThumbnailPath(String value) { this.coverThumbnailPath = value; }

	@Override
	public void realmSet$downloadAttempts(Integer value) { this.downloadAttempts = value; }

	@Override
	public void realmSet$format(String value) { this.format = value; }

	@Override
	public void realmSet$objectId(String value) { this.objectId = value; }

	@Override
	public void realmSet$parentIssue(KCIssue value) { this.parentIssue = value; }

	@Override
	public void realmSet$position(Integer value) { this.position = value; }

	@Override
	public void realmSet$rawKey(String value) { this.rawKey = value; }

	@Override
	public void realmSet$rawStatus(Integer value) { this.rawStatus = value; }

	@Override
	public void realmSet$size(Long value) { this.size = value; }

	@Override
	public void realmSet$temporaryDownloadPath(String value) { this.temporaryDownloadPath = value; }
}
