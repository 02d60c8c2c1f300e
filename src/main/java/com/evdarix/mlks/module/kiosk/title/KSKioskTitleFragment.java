/*
 * Shows the issues of one version of a title as a grid, keeps that grid in step with the local
 * Realm database, and refreshes it from the server on a timer. onCreate resolves the title from
 * saved state or arguments and selects the user's version through setCurrentVersion. onCreateView
 * builds a container, a grid whose column count follows its measured width, and an empty-state
 * button. onStart either polls fetchIssues on an interval (lazy loading) or loads at once through
 * requestLoadIssues, which reruns the Realm query on the main handler and rebinds the adapter.
 * Realm change listeners on the issue results and on the current version drive the empty button
 * and are removed in onStop and onDestroy.
 */
package com.evdarix.mlks.module.kiosk.title;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.lifecycle.Lifecycle;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evdarix.dependencyinjection.manager.KcVersionManager;
import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.context.RequestContext;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.model.KCVersion;
import com.evdarix.lib.mlkc.operations.base.KCBaseOperation;
import com.evdarix.lib.mlkc.operations.standard.KCFetchRemoteIssuesForVersionOperation;
import com.evdarix.lib.mlkc.utilities.Utils;
import com.evdarix.lib.mlkc.utilities.logger.Log;
import com.evdarix.mlks.R;
import com.evdarix.mlks.config.KSConfiguration;
import com.evdarix.mlks.core.KSRootActivity;
import com.evdarix.mlks.core.events.KSEvent;
import com.evdarix.mlks.core.ui.ads.KSINativeAdView;
import com.evdarix.mlks.core.ui.ads.KSNativeAdViewHolder;
import com.evdarix.mlks.core.ui.form.KSButtonPrimary;
import com.evdarix.mlks.core.ui.issue.KSFrontIssueView;
import com.evdarix.mlks.core.ui.issue.KSIssueView;
import com.evdarix.mlks.module.base.KSFragment;
import com.evdarix.mlks.module.kiosk.issue.KSKioskIssueFragment;
import com.evdarix.mlks.utils.KSActionsUtils;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.realm.RealmChangeListener;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.ParametersAreNonnullByDefault;

/**
 * The fragment is itself the change listener of its issue query; onChange only refreshes the empty
 * button.
 */
public final class KSKioskTitleFragment
		extends KSFragment
		implements RealmChangeListener<RealmResults<KCIssue>>
{
	public static final String TAG = KSKioskTitleFragment.class.getSimpleName();
	/**
	 * Static, so the flag is shared by every instance; both cell click handlers ignore a tap while
	 * it is true.
	 */
	public static boolean didScrollInLastGesture = false;

	/**
	 * View types returned by the adapter: position 0 is always the front issue, every other
	 * position is a regular issue.
	 */
	public final int TYPE_FRONT_ISSUE = 0;
	public final int TYPE_ISSUE = 1;

	@Nullable
	public SwipeRefreshLayout swipeRefresh;
	public FrameLayout container;
	public RecyclerView recyclerView;
	@Nullable
	public RealmRecyclerViewAdapter adapter;
	/**
	 * Saved in onDestroyView and restored in onMeasure whenever the grid's measured size changes.
	 */
	public int scrollPosition = 0;
	/**
	 * Start at -1 so the first measure always differs and computes the span count; onCreateView
	 * resets them for each new view.
	 */
	public int lastWidth = -1, lastHeight = -1;
	@Nullable
	public RealmResults<KCIssue> issues;
	public String titleName = "";
	@Nullable
	public String currentVersionId;
	@Nullable
	public KCVersion currentVersion;
	@Nullable
	public KSButtonPrimary emptyButton;
	// The version's fetch date is written after the fetch's callback has run, so the empty view
	// follows the version as well as its issues.
	private final RealmChangeListener<KCVersion> versionListener = new RealmChangeListener<KCVersion>() {
		@Override
		public void onChange(KCVersion version) {
			updateEmptyView();
		}
	};

	/**
	 * Asks for the next page once the last item comes into view, then stays quiet until the user
	 * scrolls back. With 20 items, a last visible position of 19 triggers a fetch, 18 changes
	 * nothing, and 17 or less clears loading.
	 */
	public class PagingScrollListener
			extends RecyclerView.OnScrollListener
	{
		public Boolean loading = false;

		@Override
		public void onScrolled(final RecyclerView recyclerView, int dx, int dy)
		{
			super.onScrolled(recyclerView, dx, dy);
			// The grid set in onCreateView is a GridLayoutManager, which extends
			// LinearLayoutManager, so this cast holds.
			LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
			int totalItemCount = layoutManager.getItemCount();
			if (totalItemCount > 0) {
				int lastVisibleItem  = layoutManager.findLastVisibleItemPosition();
				if (!loading && lastVisibleItem  > totalItemCount - 2) {
					loading = true;
					// The query sorts by date descending, so the last element is the oldest issue
					// shown, and the next page starts from its date.
					final KCIssue lastIssue = (KCIssue)adapter.getData().last();
					fetchMoreIssues(lastIssue);
				} else if (lastVisibleItem < totalItemCount - 2) {
					loading = false;
				}
			}
		}
	}

	/**
	 * Records the date a page was requested from once that request succeeds, in the static field
	 * fetchMoreIssues compares against. A failure leaves the field unchanged, so the same date can
	 * be requested again.
	 */
	public class FetchDateListener implements KCBaseOperation.Listener<KCFetchRemoteIssuesForVersionOperation, KCFetchRemoteIssuesForVersionOperation.Response>
	{
		public final Date fetchDate;
		public FetchDateListener(Date date) {
			fetchDate = date;
		}

		@Override
		public void onSuccess(KCFetchRemoteIssuesForVersionOperation operation, KCFetchRemoteIssuesForVersionOperation.Response result)
		{
			if (fetchDate != null) {
				KCFetchRemoteIssuesForVersionOperation.lastIssueDateFetched = fetchDate;
			}
		}

		@Override
		public void onFailure(KCFetchRemoteIssuesForVersionOperation operation, KCBaseOperation.Error error)
		{}
	}

	/**
	 * Decides whether to ask the server for issues, with loadIssuesNow forcing a local reload even
	 * when no request is made. Example with an interval of 60000 ms: a version in FETCHING state
	 * with diff 90000 (at most 120000) counts as still fetching; diff 130000 starts a new fetch
	 * even in that state; a version not fetching with diff 30000 only logs 30s remaining.
	 */
	public final void fetchIssues(final boolean loadIssuesNow)
	{
		KSRootActivity rootActivity = mRootActivity;
		if (rootActivity == null) {
			return;
		}
		final Context context = getContext();
		if (context == null) {
			return;
		}
		final KSConfiguration configuration = rootActivity.getAppConfiguration();
		if (com.evdarix.mlks.utils.Utils.isConnected(context)) {
			final KCContext kcContext = ((KSRootActivity)rootActivity).getKCContext();
			// The emission is observed on the KC background looper, so the Realm lookup and the
			// decision run off the main thread.
			Flowable.just(new Object()).observeOn(AndroidSchedulers.from(kcContext.getBackgroundHandler().getLooper())).subscribe(
				new Consumer() {
					@Override
					public void accept(Object object) {
						// The version is loaded again on this thread by its id rather than by
						// using currentVersion.
						KCVersion version = Utils
							.getRealmInstance()
							.where(KCVersion.class)
							.equalTo("objectId", currentVersionId)
							.findFirst();
						if (version == null) {
							return;
						}
						long diff = (new Date()).getTime() - KCVersion.getLastFetchTime(kcContext, version);
						if (KCVersion.getFetchingstate(kcContext, version).getValue() == KCVersion.FetchingState.FETCHING.getValue() &&
							diff <= (configuration.kioskAutoRefreshTimeInterval() * 2)
						) {
							if (loadIssuesNow) {
								requestLoadIssues();
							}
							Log.v(TAG,"FetchIssueForVersion : " + version.getName() + "("+version.getMid()+"). A current operation is already fetching issues");
						}
						else if (diff > configuration.kioskAutoRefreshTimeInterval()) {
							if (swipeRefresh != null) {
								// The spinner is a view, so its change is posted to the UI thread
								// from the background looper.
								mRootActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										swipeRefresh.setRefreshing(true);
									}
								});
							}
							// Each outcome of the remote fetch stops the spinner that was started
							// just above.
							KCVersion.fetchIssues(mRootActivity.getKC().context(), version, new KCBaseOperation.Listener<KCFetchRemoteIssuesForVersionOperation, KCFetchRemoteIssuesForVersionOperation.Response>() {
								@Override
								public void onSuccess(KCFetchRemoteIssuesForVersionOperation operation, KCFetchRemoteIssuesForVersionOperation.Response result) {
									// Success reloads local issues whatever loadIssuesNow was, so
									// newly fetched issues appear.
									requestLoadIssues();
									if (swipeRefresh != null) {
										mRootActivity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												swipeRefresh.setRefreshing(false);
											}
										});
									}
								}

								@Override
								public void onFailure(KCFetchRemoteIssuesForVersionOperation operation, KCBaseOperation.Error error) {
									if (swipeRefresh != null) {
										mRootActivity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												swipeRefresh.setRefreshing(false);
											}
										});
									}
								}
							});
						}
						else {
							if (loadIssuesNow) {
								requestLoadIssues();
							}
							Log.v(TAG,"FetchIssueForVersion : " + version.getName() + "("+version.getMid()+"). Time interval is not over. " + ( (configuration.kioskAutoRefreshTimeInterval() - diff) / 1000) + "s remaining");
						}
					}
				}
			);
		} else {
			// Offline, nothing happens unless a load was asked for; the toast is posted to the
			// main thread, and the context is read again there in case the fragment has detached.
			if (loadIssuesNow) {
				Single
					.just(new Object())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new BiConsumer<Object, Throwable>() {
					@Override
					public void accept(Object o, Throwable throwable) {
						Context currentContext = getContext();
						if (o != null && currentContext != null) {
							Toast.makeText(currentContext, R.string.ks_core_popup_no_network_connection_text, Toast.LENGTH_LONG).show();
						}
					}
				});
				// Local issues are still shown when there is no network.
				requestLoadIssues();
			}
		}
	}

	/**
	 * Requests issues older than the given issue when paging is enabled, skipping a date already
	 * requested after a previous successful page.
	 */
	public final void fetchMoreIssues(KCIssue lastIssue)
	{
		// Skip when issues older than this date were already requested
		if (KCFetchRemoteIssuesForVersionOperation.lastIssueDateFetched != null &&
			KCFetchRemoteIssuesForVersionOperation.lastIssueDateFetched.equals(lastIssue.getDate())
		) {
			return;
		}
		KCVersion version = currentVersion;
		if (mConfiguration.kioskEnablePaging() &&
			lastIssue != null &&
			version != null
		) {
			// The listener gets the same date, so it is stored only after this request succeeds.
			KCVersion.fetchIssuesWithDates(getRootActivity().getKCContext(), version, lastIssue.getDate(), new KSKioskTitleFragment.FetchDateListener(lastIssue.getDate()));
		}
	}

	/**
	 * Owned issues with add-ins open the issue page, and owned issues without add-ins open their
	 * content directly. Other issues open their content only if they have no add-ins and a release
	 * to open or install exists; otherwise the issue page is pushed.
	 */
	public final void openIssue(KCIssue issue, ImageView cover)
	{
		if (mRootActivity == null) {
			return;
		}
		KCIssue.Status status = KCIssue.getStatus(issue);
		switch(status) {
			case OWNED:
				if (!KCIssue.getAddIns(issue).isEmpty()) {
					mRootActivity.pushFragmentToBackStack(KSKioskIssueFragment.newInstance(issue));
					// Break here keeps an owned issue with add-ins from also requesting its
					// content.
					break;
				}
				KSActionsUtils.requestIssueContent(mRootActivity, issue, RequestContext.none(), cover);
				break;
			default:
				if (KCIssue.getAddIns(issue).isEmpty() && KCIssue.getIssueReleaseToOpenOrInstall(mRootActivity.getKCContext(), issue, null) != null) {
					KSActionsUtils.requestIssueContent(mRootActivity, issue, RequestContext.none(), cover);
					break;
				}
				mRootActivity.pushFragmentToBackStack(KSKioskIssueFragment.newInstance(issue));
		}
	}

	/**
	 * Moves versionListener from the old version to the new one, so only one version is observed
	 * at a time, and stores the choice per title. Issues are not reloaded here; callers follow
	 * with fetchIssues or requestLoadIssues.
	 */
	public final void setCurrentVersion(@NonNull KCVersion version)
	{
		if (currentVersion != null && currentVersion.isValid()) {
			currentVersion.removeChangeListener(versionListener);
		}
		version.addChangeListener(versionListener);
		currentVersion = version;
		currentVersionId = version.getObjectId();

		if (version.getParentTitle() == null){
			// The version stays selected for this page but is not saved for next time.
			Log.e(TAG, "Unable to store currentVersion in sharedPreferences because parentTitle is null.");
			return;
		}

		SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		// Key is version_ followed by the title's mid, and the value is the version's mid.
		defaultPrefs.edit().putString("version_" + version.getParentTitle().getMid(), version.getMid()).apply();
	}

	/**
	 * The query and the listener registration are posted to the KC main handler, so they run on
	 * the thread that uses the adapter and the live results.
	 */
	public final void requestLoadIssues()
	{
		KSRootActivity rootActivity = mRootActivity;
		if (rootActivity == null) {
			return;
		}

		rootActivity.getKCContext().getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				// The old results lose this listener before they are replaced, so only the newest
				// query calls onChange.
				if (issues != null) {
					issues.removeChangeListener(KSKioskTitleFragment.this);
				}
				// Issues of the current version that are in the catalog and are not add-ins,
				// newest first, so the newest issue lands at position 0 as the front issue.
				issues = Utils.getRealmInstance()
					.where(KCIssue.class)
					.equalTo("parentVersion.objectId", currentVersionId)
					.equalTo("inCatalog", true)
					.equalTo("isAddIn", false)
					.sort("date", Sort.DESCENDING)
					.findAll();
				if (adapter != null) {
					adapter.updateData(issues);
				}
				// New results of an unchanged query never call onChange, so the empty view is
				// refreshed here too (a version without issues).
				updateEmptyView();
				// A fetch that ends after onDestroy adds no listener that nothing would remove.
				if (issues != null && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
					issues.addChangeListener(KSKioskTitleFragment.this);
				}
			}
		});
	}

	/**
	 * Shows the no-issues button only when the results are valid and empty and the version has a
	 * non-zero last fetch time; a zero time keeps it hidden.
	 */
	public final void updateEmptyView()
	{
		KSRootActivity rootActivity = mRootActivity;
		if (emptyButton == null || rootActivity == null) {
			return;
		}
		if (issues != null &&
			issues.isValid() &&
			issues.size() == 0 &&
			currentVersion != null &&
			KCVersion.getLastFetchTime(rootActivity.getKCContext(), currentVersion) != 0
		) {
			emptyButton.setVisibility(View.VISIBLE);
		} else {
			emptyButton.setVisibility(View.GONE);
		}

	}

	/**
	 * Builds a picker from the in-catalog versions of the same title. The names are added in the
	 * order of the results, so a tapped row index is also the index into versions.
	 */
	private void requestVersionPicker()
	{
		if (currentVersion == null || currentVersion.getParentTitle() == null) {
			return;
		}
		KSRootActivity activity = mRootActivity;
		if (activity == null) {
			return;
		}

		final KSConfiguration configuration = activity.getAppConfiguration();
		RealmResults<KCVersion> versions = Utils.getRealmInstance()
			.where(KCVersion.class)
			.equalTo("parentTitle.objectId", currentVersion.getParentTitle().getObjectId())
			.equalTo("inCatalog", true)
			.findAll();
		ArrayList<String> versionTitles = new ArrayList<String>();
		for (KCVersion version : versions) {
			versionTitles.add(version.getName());
		}
		final AlertDialog alertDialog = new AlertDialog.Builder(activity)
			.setTitle(activity.getString(R.string.ks_kiosk_version_picker_title))
			.setItems(versionTitles.toArray(new CharSequence[versionTitles.size()]), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					KCVersion version = null;
					// The bounds check leaves version null if the index is outside the results;
					// the reload and the event still happen.
					if (i < versions.size()) {
						version = versions.get(i);
					}
					if (version != null) {
						setCurrentVersion(version);
					}
					// Reloads the same way as a version chosen from the front issue view.
					if (configuration.kioskEnableLazyLoading()) {
						fetchIssues(true);
					} else {
						requestLoadIssues();
					}

					Map<String, Object> eventProperties = new HashMap<>(1);
					if (version != null) {
						eventProperties.put("versionMid", version.getMid());
					}
					// KIOSK_PRESENT_VERSION carries versionMid only when a version was found.
					mRootActivity.getKSEvents()
						.onNext(new KSEvent(KSEvent.Event.KIOSK_PRESENT_VERSION, eventProperties));
				}
			})
			.setNegativeButton(activity.getString(R.string.ks_kiosk_version_picker_cancel), null)
			.show();

		// AlertDialog creates its buttons when it is shown, so the negative button is looked up
		// after show().
		Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
		negativeButton.setTextColor(configuration.themeMainTextColor());
	}


	/**
	 * Only the title's id and name go into the arguments, under the keys that onCreate and
	 * onSaveInstanceState use.
	 */
	public static KSKioskTitleFragment newInstance(@NonNull KCTitle title)
	{
		KSKioskTitleFragment fragment = new KSKioskTitleFragment();

		Bundle args = new Bundle();
		args.putString("TITLE_OBJECT_ID_KEY", title.getObjectId());
		args.putString("TITLE_NAME_KEY", title.getName());
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Saved state takes precedence over arguments. Without a title id, or when the title or the
	 * user's version is not found, no version is selected.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		String titleObjectId = null;
		if (savedInstanceState != null) {
			titleObjectId = savedInstanceState.getString("TITLE_OBJECT_ID_KEY");
			titleName = savedInstanceState.getString("TITLE_NAME_KEY", "");
		} else if (getArguments() != null) {
			titleObjectId = getArguments().getString("TITLE_OBJECT_ID_KEY", null);
			titleName = getArguments().getString("TITLE_NAME_KEY", "");
		}

		if (titleObjectId == null) {
			return;
		}
		KCTitle title = (KCTitle)Utils.getRealmInstance().where(KCTitle.class).equalTo("objectId", titleObjectId).findFirst();
		Context context = getContext();
		if (title != null && context != null) {
			KCVersion version = KcVersionManager.INSTANCE.getUserVersion(context, title);
			if (version != null) {
				setCurrentVersion(version);
			}
		}
	}

	/**
	 * Returns no view when the activity or context is gone. The swipe layout is disabled, so its
	 * spinner appears only when fetchIssues starts it.
	 */
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		if (mRootActivity == null) {
			return null;
		}
		final Context context = getContext();
		if (context == null) {
			return null;
		}
		final KSConfiguration configuration = mRootActivity.getAppConfiguration();

		// Container
		this.container = new FrameLayout(mRootActivity);

		// SwipeRefreshLayout
		swipeRefresh = new SwipeRefreshLayout(mRootActivity);
		this.container.addView(swipeRefresh);
		swipeRefresh.setEnabled(false);

		// Content
		RelativeLayout content = new RelativeLayout(mRootActivity);
		lastWidth = -1;
		lastHeight = -1;

		// Adapter
		adapter = new RealmRecyclerViewAdapter<KCIssue, RecyclerView.ViewHolder>(issues, true) {
			@Override
			public int getItemCount() {
				return super.getItemCount();
			}

			@Override
			public int getItemViewType(int position) {
				switch (position) {
					case 0:
						return TYPE_FRONT_ISSUE;
					default:
						return TYPE_ISSUE;
				}
			}

			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
			{
				// Only positions inside valid results are bound, so a holder is left unbound while
				// the results are out of date.
				if (issues != null && issues.isValid() && issues.size() > position) {
					if (holder instanceof KSFrontIssueView.Holder) {
						final KSFrontIssueView.Holder issueHolder = ((KSFrontIssueView.Holder) holder);
						issueHolder.getHeaderView().setIssue(issues.get(position));
					} else if (holder instanceof KSIssueView.Holder) {
						final KSIssueView.Holder issueHolder = ((KSIssueView.Holder) holder);
						issueHolder.getIssueView().setIssue(issues.get(position));
					}
				}
				if (holder instanceof KSNativeAdViewHolder) {
					KSNativeAdViewHolder nativeAdViewHolder = (KSNativeAdViewHolder)holder;
					// An ad view loads only once, with the title name as its targeting string.
					if (nativeAdViewHolder.getView() instanceof KSINativeAdView && !((KSINativeAdView) nativeAdViewHolder.getView()).isLoaded()) {
						((KSINativeAdView)nativeAdViewHolder.getView()).load(null, "titre=" + titleName );
					}
				}
			}

			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
			{
				switch (viewType) {
					case TYPE_FRONT_ISSUE:
						final KSFrontIssueView frontIssueView = new KSFrontIssueView(mRootActivity);
						frontIssueView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, configuration.frontIssueViewHeight(mRootActivity)));
						frontIssueView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// A tap ending a scroll gesture, or on a view with no issue yet,
								// does nothing.
								if (didScrollInLastGesture || frontIssueView.getIssue() == null) {
									return;
								}
								Map<String, Object> eventProperties = new HashMap<>(1);
								eventProperties.put("issueMid", frontIssueView.getIssue().getMid());
								mRootActivity.getKSEvents()
									.onNext(new KSEvent(KSEvent.Event.TITLE_ON_CLICK_FRONT_ISSUE_VIEW, eventProperties));
								openIssue(frontIssueView.getIssue(), frontIssueView.getmCoverView().getImageView());
							}
						});

						// Choosing a version from the front issue switches the page to it and
						// reloads its issues.
						frontIssueView.setOnSelectVersionListener(new KSFrontIssueView.OnSelectVersionListerer() {
							@Override
							public void onSelectVersion(KCVersion version) {
								// Same reload path as the version picker.
								setCurrentVersion(version);
								if (configuration.kioskEnableLazyLoading()) {
									fetchIssues(true);
								} else {
									requestLoadIssues();
								}
							}
						});
						return new KSFrontIssueView.Holder(frontIssueView);
					default:
						final KSIssueView issueView = new KSIssueView(mRootActivity);
						issueView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, configuration.issueViewCellHeight(mRootActivity)));
						issueView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (didScrollInLastGesture || issueView.getIssue() == null) {
									return;
								}
								Map<String, Object> eventProperties = new HashMap<>(1);
								eventProperties.put("issueMid", issueView.getIssue().getMid());
								eventProperties.put("issueName", issueView.getIssue().getName());
								mRootActivity.getKSEvents()
									.onNext(new KSEvent(KSEvent.Event.TITLE_ON_CLICK_OTHER_ISSUE, eventProperties));
								openIssue(issueView.getIssue(), issueView.getmCoverView().getImageView());
							}
						});
						return new KSIssueView.Holder(issueView);
				}
			}

			// Each view type releases its own resources when its holder is recycled.
			@Override
			public void onViewRecycled(RecyclerView.ViewHolder holder)
			{
				super.onViewRecycled(holder);
				if (holder instanceof KSFrontIssueView.Holder) {
					((KSFrontIssueView.Holder)holder).getHeaderView().recycle();
				} else if (holder instanceof KSIssueView.Holder) {
					((KSIssueView.Holder)holder).getIssueView().recycle();
				} else if (holder instanceof KSNativeAdViewHolder) {
					KSNativeAdViewHolder nativeAdHolder = (KSNativeAdViewHolder)holder;
					if (nativeAdHolder.getView() instanceof KSINativeAdView) {
						((KSINativeAdView) nativeAdHolder.getView()).recycle();
					}
				}
			}
		};

		// Layout manager
		final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);

		// RecyclerView
		recyclerView = new RecyclerView(context) {
			// The span count is recomputed only when the measured size changes. A width of 1080
			// with a cell width of 300 gives floor(3.6) = 3 columns, while a width of 200 gives 0,
			// which is raised to 1.
			@Override
			public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				int widthSize = MeasureSpec.getSize(widthMeasureSpec);
				int heightSize = MeasureSpec.getSize(heightMeasureSpec);
				if (widthSize != lastWidth || heightSize != lastHeight) {
					lastWidth = widthSize;
					lastHeight = heightSize;
					int colNumber = (int)Math.floor((float)lastWidth * 1.0f / (float)configuration.issueViewCellWidth(context));
					gridLayoutManager.setSpanCount( colNumber >= 1 ? colNumber : 1 );
					// Returns to the position saved in onDestroyView after the column count
					// changes.
					gridLayoutManager.scrollToPosition(scrollPosition);
				}
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		};
		// The front issue spans the whole row; every other cell takes one column.
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return (recyclerView.getAdapter().getItemViewType(position) != TYPE_FRONT_ISSUE)
					? 1 : gridLayoutManager.getSpanCount();
			}
		});
		recyclerView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		recyclerView.setLayoutManager(gridLayoutManager);
		recyclerView.setAdapter(adapter);
		// Paging is wired only when the configuration enables it, which fetchMoreIssues also
		// checks.
		if (configuration.kioskEnablePaging()) {
			recyclerView.addOnScrollListener(new KSKioskTitleFragment.PagingScrollListener());
		}

		// Empty button
		content.addView(recyclerView);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		Drawable arrowDrawable = ContextCompat.getDrawable(context, R.drawable.ic_keyboard_arrow_down_black_24dp);
		if (arrowDrawable != null) {
			// The arrow is tinted to match the button's text color.
			DrawableCompat.setTint(arrowDrawable, configuration.themePrimaryButtonTextColor());
		}
		emptyButton = new KSButtonPrimary(mRootActivity);
		// Hidden until updateEmptyView finds a fetched version without issues.
		emptyButton.setVisibility(View.GONE);
		emptyButton.setLayoutParams(layoutParams);
		emptyButton.setText(R.string.ks_kiosk_version_no_issues_message);
		emptyButton.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);
		emptyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestVersionPicker();
			}
		});
		content.addView(emptyButton);

		// View assembly
		swipeRefresh.addView(content);
		return this.container;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		if (recyclerView != null && recyclerView.getLayoutParams() != null) {
			// Keeps the first fully visible position for the next view's onMeasure.
			scrollPosition = ((GridLayoutManager)recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
		}
	}

	/**
	 * Both listeners are removed when the fragment is destroyed; requestLoadIssues adds no new one
	 * after this point.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (issues != null && issues.isValid()) {
			issues.removeChangeListener(this);
		}
		// The version outlives this page, so the listener that setCurrentVersion added goes with it.
		if (currentVersion != null && currentVersion.isValid()) {
			currentVersion.removeChangeListener(versionListener);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (mRootActivity != null) {
			// Shows the home banner if the configuration needs it, attached to this fragment's
			// container.
			mRootActivity.getAppConfiguration().showHomeBannerIfNeeded(container, mRootActivity);
		}
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// The title id and name are saved. onCreate picks the version again from that title.
		outState.putString("TITLE_NAME_KEY", titleName);
		// Prefers the current version's title and falls back to the id in the arguments.
		if (currentVersion != null && currentVersion.isValid() && currentVersion.getParentTitle() != null) {
			outState.putString("TITLE_OBJECT_ID_KEY", currentVersion.getParentTitle().getObjectId());
		} else if (getArguments() != null) {
			outState.putString("TITLE_OBJECT_ID_KEY", getArguments().getString("TITLE_OBJECT_ID_KEY", null));
		}
	}

	/**
	 * With lazy loading, the first tick fires at once and later ones every interval plus 1000 ms
	 * (61000 ms for 60000). Ticks stop at STOP, and only ticks made while issues is still null
	 * force a local load. Otherwise the local issues load once.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		KSRootActivity activity = mRootActivity;
		if (activity == null) {
			return;
		}
		KSConfiguration configuration = activity.getAppConfiguration();
		if (configuration.kioskEnableLazyLoading()) {
			Flowable.interval(0L, (configuration.kioskAutoRefreshTimeInterval() + 1000), TimeUnit.MILLISECONDS)
				.repeat()
				.compose(this.<Long>bindUntilEvent(FragmentEvent.STOP))
				.subscribe(new Consumer<Long>()
			{
				@Override
				public void accept(Long interval)
				{
					fetchIssues(issues == null);
				}
			});
		} else {
			requestLoadIssues();
		}
	}

	@Override
	public void onStop()
	{
		// Only the results listener is dropped here; the next requestLoadIssues adds it again.
		super.onStop();

		if (issues != null) {
			issues.removeChangeListener(this);
		}
	}

	/**
	 * Called when the observed issue results change, so the empty button follows inserts and
	 * deletes.
	 */
	@Override
	public void onChange(@ParametersAreNonnullByDefault RealmResults<KCIssue> results)
	{
		updateEmptyView();
	}

	/**
	 * Sets the static flag that every instance's click handlers read.
	 */
	public static void setDidScrollInLastGesture(boolean didScrollInLastGesture) {
		KSKioskTitleFragment.didScrollInLastGesture = didScrollInLastGesture;
	}

}
