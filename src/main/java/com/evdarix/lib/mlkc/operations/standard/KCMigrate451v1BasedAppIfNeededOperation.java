/*
 * Migrates data left by a 4.5.1-era app into the current Realm store, once per install. execute()
 * checks a persisted flag, recovers the logged-in member from legacy shared preferences if none is
 * known, and collects the MIDs of legacy issues whose content is on disk. Each MID is then fetched
 * from the API one request at a time: requestNextIssue() enqueues a request, and
 * IssueRetrieveListener hands the reply to IssueResponseHandler on the background handler, which
 * stores it in issueInfos and asks for the next MID. When no MIDs remain,
 * computeFetchedIssueInfo2() writes titles, versions, issues and releases in one transaction, and
 * finish() sets the flag and notifies listeners.
 */
package com.evdarix.lib.mlkc.operations.standard;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.context.KCContextListener;
import com.evdarix.lib.mlkc.legacy.library.LegacyLibrary;
import com.evdarix.lib.mlkc.legacy.library.LegacyLibraryIssue;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.model.KCMember;
import com.evdarix.lib.mlkc.model.KCSetting;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.model.KCVersion;
import com.evdarix.lib.mlkc.operations.apirequest.KCAPIRequestOperation;
import com.evdarix.lib.mlkc.operations.base.KCBaseOperation;
import com.evdarix.lib.mlkc.utilities.Utils;
import com.evdarix.lib.mlkc.utilities.general.KCDate;
import com.evdarix.lib.mlkc.utilities.general.KCFile;
import com.evdarix.lib.mlkc.utilities.general.KCJSON;
import com.evdarix.lib.mlkc.utilities.general.KCKeyPath;
import com.evdarix.lib.mlkc.utilities.general.KCRealm;
import com.evdarix.lib.mlkc.utilities.general.KCValidator;
import com.evdarix.lib.mlkc.utilities.logger.Log;

import io.realm.Realm;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;

@SuppressWarnings("WeakerAccess")
public final class KCMigrate451v1BasedAppIfNeededOperation extends KCBaseOperation<KCMigrate451v1BasedAppIfNeededOperation, KCMigrate451v1BasedAppIfNeededOperation.Response>
{
	public final static String TAG = "KCMigrate451v1BasedAppIfNeededOperation";

	/**
	 * Callbacks for context listeners about migration start, finish and failure. Only listeners
	 * that implement this subinterface are called, and each of the three callbacks is posted to
	 * the main handler.
	 */
	public interface ContextListener extends KCContextListener
	{
		void contextWillStartMigratingFrom451v1BasedApp(@NonNull KCMigrate451v1BasedAppIfNeededOperation inOperation);
		void contextDidFinishMigratingFrom451v1BasedApp(@NonNull KCMigrate451v1BasedAppIfNeededOperation inOperation);
		void contextDidFailToMigrateFrom451v1BasedApp(@NonNull KCMigrate451v1BasedAppIfNeededOperation inOperation);
	}

	/**
	 * Android context used for the shared preferences, the legacy library and writing the done
	 * flag. It must be set through setContext() before execute(), which fails otherwise.
	 */
	public Context context;

	/**
	 * Fetched API issue maps keyed by legacy MID. IssueResponseHandler fills it and
	 * computeFetchedIssueInfo2() reads all of it. A MID for which the API returned an empty list
	 * gets no entry.
	 */
	public final Map issueInfos = new HashMap();

	/**
	 * Empty result type; success carries no data.
	 */
	public static class Response
	{
	}

	public KCMigrate451v1BasedAppIfNeededOperation(@NonNull KCContext inKCCtx)
	{
		super(inKCCtx, KCBaseOperation.Worker.BACKGROUND);
	}

	@Override
	public void execute()
	{
		if (context == null) { this.triggerFailure("Context is null. Cannot run this method"); return; }

		// A stored "true" means an earlier run already succeeded, so the operation succeeds at
		// once without touching any files. finish() then sees the flag already set and sends no
		// finish callback.
		final String didMigrate = KCSetting.getSetting(mKCCtx, "did_migrate_451v1_app");
		if ("true".equals(didMigrate))
		{ Log.d(TAG, "No need to migrate from 451v1 based app"); this.triggerSuccess(new Response()); return; }

		final Realm realm = Utils.getRealmInstance();

		Log.d(TAG, "Migrate from 451v1 based app (if needed)");
		try
		{
			// Attempt to retrieve authenticated user
			KCMember mainAuthenticatedMember = KCMember.getMainAuthenticatedMember();

			// Fallback to 4.5.1 Android values
			if (mainAuthenticatedMember == null)
			{
				// Legacy credentials are a JSON string in the "ml451internal" preferences, whose
				// "standard" object holds "login" and "password". A missing string or an empty
				// login leaves the member null.
				final SharedPreferences sharedPreferences = context.getSharedPreferences("ml451internal", Context.MODE_PRIVATE);

				final String rawUserCredentials = sharedPreferences.getString("UserCredentials", null);
				if (rawUserCredentials != null)
				{
					final Map<String, Object> userCredentials = KCJSON.fromJSON(rawUserCredentials);
					final Map userCredentialsDict = KCKeyPath.getNonEmptyMap(userCredentials, "standard");

					final String userCredLogin = KCKeyPath.getNonEmptyString(userCredentialsDict, "login");
					final String userCredPassword = KCKeyPath.getString(userCredentialsDict, "password");

					if (userCredLogin != null)
					{
						// A member with the same login is looked up first, so a rerun does not
						// create a duplicate. The password is then stored through encryptPassword,
						// all inside one write transaction.
						realm.beginTransaction();

						mainAuthenticatedMember = realm.where(KCMember.class).equalTo("login", userCredLogin).findFirst();
						if (mainAuthenticatedMember == null)
						{
							mainAuthenticatedMember = KCRealm.createWithObjectId(realm, KCMember.class);
							mainAuthenticatedMember.setLogin(userCredLogin);
						}
						mainAuthenticatedMember.encryptPassword(mKCCtx.getAndroidContext(), userCredPassword);

						realm.commitTransaction();
					}
				}
			}

			// Finding no member is only logged; issue migration still goes on.
			if (mainAuthenticatedMember == null)
			{
				Log.w(TAG, "Could not find any previous authenticated/main member from legacy settings.");
			}

			LegacyLibrary library = LegacyLibrary.getInstance(context);

			// A null library fails the operation. The throwables caught below are handled
			// differently: they count as nothing to migrate.
			if (library == null)
			{
				this.triggerFailure(TAG, "LegacyLibrary is null.");
				return;
			}

			//
			// Compute a list of MIDs to migrate.
			//
			final List<String> legacyIssuesCache = new ArrayList<>();
			// An issue is kept only if its status is "available" and its product path is an
			// existing directory, and empty MIDs are dropped. Each duplicate MID is added once, so
			// the list keeps first-seen order.
			for (LegacyLibraryIssue legacyIssue :  library.getIssues())
			{
				Log.e(TAG, "  " + legacyIssue);

				String productPath = legacyIssue.getProductPath(context);

				// Does this product directory exist?
				if (!"available".equals(legacyIssue.getContentStatus()) || productPath == null || !(new File(productPath).isDirectory()))
				{
					// No in-library considered if product folder doesn't even exists...
					continue;
				}

				String mid = KCValidator.asNonEmptyString(legacyIssue.getMID());
				if (mid == null) continue;

				if (!legacyIssuesCache.contains(mid)) legacyIssuesCache.add(mid);
			}

			// Listeners hear of the start only when at least one MID qualifies. With none, the
			// operation succeeds straight away.
			if (legacyIssuesCache.size() > 0)
			{
				Log.d(TAG, "Issues to migrate: "+legacyIssuesCache);
				final List<KCContextListener> listeners = mKCCtx.getListeners();
				if (listeners.size() > 0)
				{
					mKCCtx.getMainHandler().post(new Runnable()
					{
						@Override
						public void run()
						{
							for (KCContextListener listener : listeners)
							{
								if (!(listener instanceof ContextListener)) continue;
								((ContextListener) listener).contextWillStartMigratingFrom451v1BasedApp(KCMigrate451v1BasedAppIfNeededOperation.this);
							}
						}
					});
				}

				// Starts the request chain, which consumes legacyIssuesCache from the front.
				// execute() returns before any reply arrives, so success or failure is raised
				// later from the response handlers.
				requestNextIssue(legacyIssuesCache);
			}
			else
			{
				this.triggerSuccess(new Response());
			}
		}
		catch (Throwable inThrowable)
		{
			// A transaction opened above must not stay open on this thread.
			if (realm.isInTransaction()) realm.cancelTransaction();
			// Any throwable, including one from the legacy library or from JSON parsing, is
			// treated as having no library to migrate. The run therefore still succeeds, and
			// finish() will set the done flag.
			Log.d(TAG, "There seem to be no library to migrate");
			this.triggerSuccess(new Response());
		}
	}

	@Override
	public void finish()
	{
		// On failure the flag is left unset, so the next execute() retries the whole migration.
		if (this.getResultError() != null)
		{
			final List<KCContextListener> listeners = mKCCtx.getListeners();
			if (listeners.size() > 0)
			{
				mKCCtx.getMainHandler().post(new Runnable()
				{
					@Override
					public void run()
					{
						for (KCContextListener listener : listeners)
						{
							if (!(listener instanceof ContextListener)) continue;
							((ContextListener) listener).contextDidFailToMigrateFrom451v1BasedApp(KCMigrate451v1BasedAppIfNeededOperation.this);
						}
					}
				});
			}
		}
		else
		{
			// The flag is read again so that the finish callback fires only when the flag goes
			// from unset to "true". A run skipped because the flag was already set sends no
			// callback.
			final String didMigrate = KCSetting.getSetting(mKCCtx, "did_migrate_451v1_app");
			if (!"true".equals(didMigrate))
			{
				// The flag is written only when context is set; without it the migration runs
				// again next time.
				if (context != null) KCSetting.setSetting(context, "did_migrate_451v1_app", "true");

				final List<KCContextListener> listeners = mKCCtx.getListeners();
				if (listeners.size() > 0)
				{
					mKCCtx.getMainHandler().post(new Runnable()
					{
						@Override
						public void run()
						{
							for (KCContextListener listener : listeners)
							{
								if (!(listener instanceof ContextListener)) continue;
								((ContextListener) listener).contextDidFinishMigratingFrom451v1BasedApp(KCMigrate451v1BasedAppIfNeededOperation.this);
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Requests the next issue of the list from the API, one issue at a time.
	 */
	public final void requestNextIssue(final List issuesList)
	{
		// Removes the head MID from the caller's list, which the listener carries along, so each
		// reply sees only the MIDs still to fetch. The list must not be empty here, because
		// remove(0) would throw; that is why callers check size() first.
		final String issueMid = (String) issuesList.remove(0);

		// Asks the "issue"/"retrieve" endpoint for this one MID, limited to one result in the
		// x-ml-pdf format. Parents and size are requested so the reply holds the version, title
		// and release size used later.
		final KCAPIRequestOperation requestOperation = new KCAPIRequestOperation(mKCCtx, "issue", "retrieve");
		requestOperation.addParam("accept_formats", Collections.singleton("x-ml-pdf"));
		requestOperation.addParam("with_parents", Boolean.TRUE);
		requestOperation.addParam("with_size", Boolean.TRUE);
		requestOperation.addParam("max_issues", 1);
		requestOperation.addParam("issue", issueMid);
		requestOperation.setListener(new IssueRetrieveListener(this, issueMid, issuesList));
		mKCCtx.enqueueOperation(requestOperation);
	}

	/**
	 * Runs after the last reply. Each stored issue map and its on-disk content become Realm
	 * objects in a single write transaction. An entry is skipped when its MID, legacy issue,
	 * product path, version or title is missing; success is reported after the commit.
	 */
	public final void computeFetchedIssueInfo2()
	{
		if (context == null)
		{
			this.triggerFailure(TAG, "Context is null.");
			return;
		}

		LegacyLibrary library = LegacyLibrary.getInstance(context);

		if (library == null)
		{
			this.triggerFailure(TAG, "LegacyLibrary is null in computeFetchedIssueInfo().");
			return;
		}

		Realm realm = Utils.getRealmInstance();

		realm.beginTransaction();

		final Set keys = issueInfos.keySet();
		for (final Object key : keys)
		{
			final Map issueMap = (Map) issueInfos.get(key);

			String issueMid = KCKeyPath.getNonEmptyString(issueMap, "mid");

			if (issueMap == null || issueMid == null)
			{
				Log.e(TAG, "Invalid issue info");
				continue;
			}


			LegacyLibraryIssue legacyLibraryIssue = library.getIssueForMID(issueMid);

			if (legacyLibraryIssue == null)
			{
				Log.e(TAG, "Invalid legacy library issue for mid " + issueMid);
				continue;
			}


			// Old content needs to be converted
			String productPath = legacyLibraryIssue.getProductPath(context);
			if (productPath == null)
			{
				Log.e(TAG, "Invalid product path for issue mid " + issueMid);
				continue;
			}

			File genDir = new File(productPath, "gen");
			File productDir = new File(productPath);

			// Content with a "gen" subdirectory is flattened: every other entry of the product
			// directory is deleted, then each child of "gen" is moved up into the product
			// directory. For example, product/{gen/{a,b}, old} becomes product/{gen, a, b}, with
			// "gen" left empty.
			if (genDir.isDirectory())
			{
				Log.d(TAG, "Convert 451-v1 content (with 'gen' directory)");

				// Destroy everything else, remains only 'gen' directory
				for (String subDir : productDir.list())
				{
					if ("gen".equals(subDir)) continue;

					KCFile.deleteRecursive(mKCCtx, new File(productPath, subDir));
				}

				// A failed move is only printed; the issue is still written to Realm below.
				try
				{
					File[] files = genDir.listFiles();
					if (files == null) throw new IOException("null return on listFiles()");

					for (File subDir : files)
					{
						FileUtils.moveToDirectory(subDir, productDir, false);
					}
				}
				catch (IOException inException)
				{
					inException.printStackTrace();
				}
			}

			final Map versionMap = KCKeyPath.getNonEmptyMap(issueMap, "version");
			final String versionMid = KCKeyPath.getNonEmptyString(versionMap, "mid");

			if (versionMap == null || versionMid == null)
			{
				Log.e(TAG, "Invalid version info ");
				continue;
			}

			final Map titleMap = KCKeyPath.getNonEmptyMap(versionMap, "title");
			final String titleMid = KCKeyPath.getNonEmptyString(titleMap, "mid");

			if (titleMap == null || titleMid == null)
			{
				Log.e(TAG, "Invalid title info ");
				continue;
			}

			// First release of the reply, used only for its size; it may be absent.
			final Map releaseMap = KCKeyPath.getNonEmptyMap(issueMap, "releases.0");

			// Create title
			KCTitle title = realm.where(KCTitle.class).equalTo("mid", titleMid).findFirst();
			if (title == null)
			{
				title = KCRealm.createWithObjectId(realm, KCTitle.class);
				title.setMid(titleMid);
			}

			if (titleMap.containsKey("title")) title.setName(KCKeyPath.getString(titleMap, "title"));
			if (titleMap.containsKey("description")) title.setInfo(KCKeyPath.getNonEmptyString(titleMap, "description"));
			if (titleMap.containsKey("periodicity")) title.setPeriodicity(KCKeyPath.getNonEmptyString(titleMap, "periodicity"));

			// Create version
			KCVersion version = realm.where(KCVersion.class).equalTo("mid", versionMid).findFirst();
			if (version == null)
			{
				version = KCRealm.createWithObjectId(realm, KCVersion.class);
				version.setMid(versionMid);
			}

			version.setParentTitle(title);
			if (versionMap.containsKey("name")) version.setName(KCKeyPath.getNonEmptyString(versionMap, "name"));


			// Create issue
			KCIssue issue = realm.where(KCIssue.class).equalTo("mid", issueMid).equalTo("isAddIn", false).equalTo("isPreview", false).findFirst();
			if (issue == null)
			{
				issue = KCRealm.createWithObjectId(realm, KCIssue.class);
				issue.setMid(issueMid);
				issue.setIsAddIn(false);
				issue.setIsPreview(false);
			}

			issue.setParentVersion(version);
			if (issueMap.containsKey("name")) issue.setName(KCKeyPath.getNonEmptyString(issueMap, "name"));

			final Date date = KCDate.asDate(KCKeyPath.getNonEmptyString(issueMap, "date"));
			issue.setDate(date);

			final Number year = KCKeyPath.getNumber(issueMap, "year");
			final Number month = KCKeyPath.getNumber(issueMap, "month");
			final Number day = KCKeyPath.getNumber(issueMap, "day");

			// Explicit year, month and day take priority. Otherwise they come from the parsed
			// date, and with neither, all three are cleared.
			if (year != null && month != null && day != null)
			{
				issue.setYear(year.intValue());
				issue.setMonth(month.intValue());
				issue.setDay(day.intValue());
			}
			else if (date != null)
			{
				final int[] yearMonthDay = KCDate.getYearMonthDay(date);
				issue.setYear(yearMonthDay[0]);
				issue.setMonth(yearMonthDay[1]);
				issue.setDay(yearMonthDay[2]);
			}
			else
			{
				issue.setYear(null);
				issue.setMonth(null);
				issue.setDay(null);
			}

			issue.setNumber(KCKeyPath.getInteger(issueMap, "number"));
			issue.setIsFree(KCKeyPath.getBoolean(issueMap, "is_free"));

			// Create PDF release if required
			KCIssueRelease release = realm.where(KCIssueRelease.class)
				.equalTo("parentIssue.mid", issueMid)
				.beginGroup()
				.equalTo("format", "iosv3").or()
				.equalTo("format", "x-ml-pdf")
				.endGroup()
				.findFirst();

			if (release == null)
			{
				release = KCRealm.createWithObjectId(realm, KCIssueRelease.class);
				release.setParentIssue(issue);
				release.setFormat("x-ml-pdf");
			}

			final Number releaseSize = KCKeyPath.getPositiveNonNullNumber(releaseMap, "size");

			// The size from the reply is taken only when it is positive and the stored size is
			// missing, non-positive or larger. For example, a stored 5000 with a fetched 4000
			// becomes 4000, while a stored 3000 with a fetched 4000 stays 3000.
			if (!issue.getIsPreview() && releaseSize != null && (release.getSize() == null || release.getSize() > releaseSize.longValue() || release.getSize() <= 0))
			{
				release.setSize(releaseSize.longValue());
			}

			// The release status is set before computeStatus(), so the issue status is derived
			// from an available release.
			KCIssueRelease.setStatus(release, KCIssueRelease.Status.AVAILABLE);

			KCIssue.computeStatus(issue);

			issue.setInLibrary(true);

			// Prepare for content path
			release.setContentPath(legacyLibraryIssue.getContentPath(context));
		}

		// One commit covers all issues, so every migrated issue appears in the store together.
		realm.commitTransaction();

		this.triggerSuccess(new Response());
	}

	public void setContext(@NonNull Context inContext)
	{
		context = inContext;
	}

	/**
	 * Relays one API reply. It holds the MID it asked for and the shared list of remaining MIDs,
	 * so the chain can continue from the handler.
	 */
	public static class IssueRetrieveListener implements KCBaseOperation.Listener<KCAPIRequestOperation, KCAPIRequestOperation.Response>
	{
		public final KCMigrate451v1BasedAppIfNeededOperation operation;
		public final String mid;
		public final List list;

		public IssueRetrieveListener(KCMigrate451v1BasedAppIfNeededOperation inOperation, String inMid, List inList)
		{
			operation = inOperation;
			mid = inMid;
			list = inList;
		}

		@Override
		public void onFailure(KCAPIRequestOperation operation, KCBaseOperation.Error error)
		{
			// One failed request fails the whole migration. The remaining MIDs are not requested
			// and the flag stays unset.
			this.operation.triggerFailure(error);
		}

		@Override
		public void onSuccess(KCAPIRequestOperation operation, KCAPIRequestOperation.Response response)
		{
			// The reply is processed on the context's background handler, which is also where the
			// next request or the Realm write starts.
			KCMigrate451v1BasedAppIfNeededOperation
				.getKCContext(this.operation)
				.getBackgroundHandler()
				.post(new IssueResponseHandler(this, response));
		}
	}

	public static class IssueResponseHandler implements Runnable
	{
		public final IssueRetrieveListener listener;
		public final KCAPIRequestOperation.Response response;

		public IssueResponseHandler(IssueRetrieveListener inListener, KCAPIRequestOperation.Response inResponse)
		{
			listener = inListener;
			response = inResponse;
		}

		@Override
		public void run()
		{
			// The "value" list has three outcomes. A non-empty list stores its first map under the
			// MID, an empty list means the API has no such issue and the MID is skipped, and a
			// missing list fails the migration. In the first two cases the chain requests the next
			// MID or, when none remain, writes everything to Realm.
			final List<Map<String, Object>> list = KCKeyPath.getMapList(response.result, "value");
			if (list != null && list.size() > 0)
			{
				final Map<String, Object> map = KCValidator.asNonEmptyMap(list.get(0));
				KCMigrate451v1BasedAppIfNeededOperation
					.getIssueInfos(listener.operation)
					.put(listener.mid, map);

				if (listener.list.size() > 0)
				{
					KCMigrate451v1BasedAppIfNeededOperation.continueMigration(listener.operation, listener.list);
				}
				else
				{
					KCMigrate451v1BasedAppIfNeededOperation.computeFetchedIssueInfoOf(listener.operation);
				}
			}
			// Retrieved issue, but was not found
			else if (list != null)
			{
				if (listener.list.size() > 0)
				{
					KCMigrate451v1BasedAppIfNeededOperation.continueMigration(listener.operation, listener.list);
				}
				else
				{
					KCMigrate451v1BasedAppIfNeededOperation.computeFetchedIssueInfoOf(listener.operation);
				}
			}
			else
			{
				listener.operation.triggerFailure("Could not find any issue for legacy MID " + listener.mid);
			}
		}
	}

	/**
	 * These static accessors let the nested static classes reach the operation's fields and
	 * methods through the instance passed to them.
	 */
	public static Map getIssueInfos(KCMigrate451v1BasedAppIfNeededOperation operation)
	{
		return operation.issueInfos;
	}

	public static KCContext getKCContext(KCMigrate451v1BasedAppIfNeededOperation operation)
	{
		return operation.mKCCtx;
	}

	public static void continueMigration(KCMigrate451v1BasedAppIfNeededOperation operation, List list)
	{
		operation.requestNextIssue(list);
	}

	public static void computeFetchedIssueInfoOf(KCMigrate451v1BasedAppIfNeededOperation operation)
	{
		operation.computeFetchedIssueInfo2();
	}
}
