/*
 * Hosts the kiosk screen: a full-size frame with a centered progress spinner, into which one child
 * fragment is swapped based on the configured display mode and the category count. The categories
 * query is loaded once in onCreate, sorted by position, and listened to between onStart and
 * onStop, so each change re-runs showKiosk. showKiosk first runs from onCreateView, and only while
 * kioskPresented is false. It needs contentLayout to exist before it commits anything. Each call
 * that has a root activity also unlocks the navigation drawer and emits a kiosk-present event,
 * even when no fragment is replaced.
 */
package com.evdarix.mlks.module.kiosk;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evdarix.lib.mlkc.model.KCCategory;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.utilities.Utils;
import com.evdarix.mlks.AppResources;
import com.evdarix.mlks.config.KSConfiguration;
import com.evdarix.mlks.core.KSRootActivity;
import com.evdarix.mlks.core.events.KSEvent;
import com.evdarix.mlks.module.base.KSFragment;
import com.evdarix.mlks.module.base.KSModuleContainerInterface;
import com.evdarix.mlks.module.kiosk.catalog.KSKioskCatalogFragment;
import com.evdarix.mlks.utils.GDPRUtils;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import javax.annotation.ParametersAreNonnullByDefault;

import org.jetbrains.annotations.NotNull;

public final class KSKioskFragment extends KSFragment implements
		KSModuleContainerInterface, RealmChangeListener<RealmResults<KCCategory>> {

	/**
	 * Mode values matched against kioskDisplayMode() in showKiosk; any other value leaves no
	 * fragment to show.
	 */
	public static final int SINGLE_CATEGORY = 0;
	public static final int MULTI_CATEGORIES = 1;
	public static final int AUTO = 2;

	/**
	 * Generated once per process, so every instance uses the same container id in the child
	 * fragment transaction.
	 */
	public static final int contentLayoutId = View.generateViewId();
	public FrameLayout contentLayout;
	public Fragment contentFragment;
	public RealmResults categories;
	/**
	 * Stays false until showKiosk returns true. onChange overwrites it with each result, so a
	 * refresh that changes nothing sets it back to false.
	 */
	public boolean kioskPresented = false;

	/**
	 * Returns true only when a new child fragment was committed. It returns false with no root
	 * activity, when the wanted fragment type is already shown, when AUTO finds no valid
	 * categories, or before the view exists.
	 */
	public final boolean showKiosk() {
		if (mRootActivity == null)
			return false;

		mRootActivity.unlockNavigationDrawer();

		mRootActivity.getKSEvents().onNext(new KSEvent(KSEvent.Event.KIOSK_PRESENT_KIOSK, null));

		KSFragment fragment = null;
		switch (mRootActivity.getAppConfiguration().kioskDisplayMode()) {
			case SINGLE_CATEGORY:{
				// Don't recreate an existing instance
				if (contentFragment instanceof KSTitlePagerFragment)
					return false;

				KCTitle title = null;
				// Only the first category by position is used. With no valid categories, the pager
				// is built with a null category and a null title.
				KCCategory category = (categories != null && categories.isValid() && !categories.isEmpty() ? (KCCategory)categories.first() : null);
				if (category != null) {
					// Picks the title whose position field is 0, or null if none matches.
					title = category.getTitles().where().equalTo("position", 0).findFirst();
				}

				fragment = KSTitlePagerFragment.newInstance(category, title);
				break;
			}
			case MULTI_CATEGORIES:{
				// Don't recreate an existing instance
				if (contentFragment instanceof KSKioskCatalogFragment)
					return false;

				fragment = new KSKioskCatalogFragment();
				break;
			}
			case AUTO:{
				// Based on categories count
				if (categories != null && categories.isValid()) {
					// Example: three categories give the catalog and one gives the pager. Zero
					// categories leave fragment null, so only the spinner shows.
					if (categories.size() > 1) {

						// Don't recreate an existing instance
						if (contentFragment instanceof KSKioskCatalogFragment)
							return false;
						fragment = new KSKioskCatalogFragment();

					} else if (categories.size() == 1) {

						// Don't recreate an existing instance
						if (contentFragment instanceof KSTitlePagerFragment)
							return false;
						fragment = new KSTitlePagerFragment();

					}
				}
				break;
			}
		}

		// contentLayout is still null before onCreateView, so a change notification that arrives
		// earlier commits nothing.
		if (fragment != null && contentLayout != null) {
			contentFragment = fragment;
			// contentFragment is set before the replace, so the instanceof checks above see the
			// new child on the next call.
			getChildFragmentManager().beginTransaction()
					.setReorderingAllowed(false)
					.replace(contentLayout.getId(), contentFragment).commit();
			return true;
		}

		return false;
	}

	@Nullable
	@Override
	public Fragment getCurrentFragment() {
		return contentFragment;
	}

	@Override
	public String getTitle(@NonNull Context ctx) {
		return (contentFragment != null && contentFragment instanceof KSFragment?
				((KSFragment)contentFragment).getTitle(ctx) :
				ctx.getString(AppResources.string.ks_kiosk_title));
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (categories == null) {
			categories = Utils.getRealmInstance().where(KCCategory.class).findAll().sort("position");
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mRootActivity == null)
			return null;

		KSConfiguration config = mRootActivity.getAppConfiguration();
		Context ctx = getContext();
		if (ctx == null) {
			return null;
		}

		//
		// Progress bar
		//

		final ProgressBar progressBar = new ProgressBar(getContext());
		progressBar.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		progressBar.setIndeterminate(true);
		Drawable indeterminateDrawable = progressBar.getIndeterminateDrawable();
		// The drawable is copied through its constant state and then mutated, so the tint does not
		// reach other bars that share that state. Without a constant state, the default look is
		// kept.
		Drawable.ConstantState state = indeterminateDrawable.getConstantState();
		if (state != null) {
			Drawable wrapDrawable = state.newDrawable().mutate();
			wrapDrawable.setColorFilter(config.themeMainTintColor(ctx), PorterDuff.Mode.SRC_IN);
			progressBar.setIndeterminateDrawable(wrapDrawable);
		}

		//
		// Content
		//

		contentLayout = new FrameLayout(ctx) {
			@Override
			public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				int fullwidthSize = MeasureSpec.getSize(widthMeasureSpec);
				int fullheightSize = MeasureSpec.getSize(heightMeasureSpec);

				// A spec of 0 is UNSPECIFIED, which gives the spinner's natural size for
				// centering. Example: a 1080x1920 frame and a 144px spinner place it at x=468,
				// y=888.
				progressBar.measure(0, 0);
				progressBar.setX((fullwidthSize - progressBar.getMeasuredWidth()) / 2.0f);
				progressBar.setY((fullheightSize - progressBar.getMeasuredHeight()) / 2.0f);

				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		};
		contentLayout.setId(contentLayoutId);
		contentLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		contentLayout.setBackgroundColor(config.themeMainBackgroundColor());

		contentLayout.addView(progressBar);

		// Present Kiosk
		if (!kioskPresented) {
			kioskPresented = showKiosk();
		}

		return contentLayout;
	}

	@Override
	public void onDestroyView() {
		// Removes the GDPR view that onViewCreated added to the same parent, before the view is
		// torn down.
		if (requireView().getParent() instanceof ViewGroup) {
			GDPRUtils.Companion.removeView((ViewGroup) requireView().getParent());
		}
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (categories != null) categories.addChangeListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (categories != null) categories.removeChangeListener(this);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (view.getParent() instanceof ViewGroup) {
			GDPRUtils.Companion.addGDPRUtils(getRootActivity(), (ViewGroup) view.getParent());
		}
	}

	@Override
	public void onChange(@ParametersAreNonnullByDefault @NotNull RealmResults<KCCategory> newCategories) {
		// The argument is ignored; showKiosk reads the same live categories field.
		kioskPresented = showKiosk();
	}
}
