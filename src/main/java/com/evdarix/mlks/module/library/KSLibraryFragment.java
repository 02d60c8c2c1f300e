/*
 * Library screen built in code: a vertical layout holding an optional tab strip and a ViewPager
 * whose pages depend on the configuration. getPageType maps a pager position to an editions or
 * purchases page, and both the adapter's fragments and its titles go through it, so each position
 * keeps one page type. The fragment reports the visible page as a library event on start and on
 * every page change. It adds GDPR views to its parent after the view is created and removes them
 * when the view is destroyed.
 */
package com.evdarix.mlks.module.library;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.evdarix.mlks.R;
import com.evdarix.mlks.config.KSConfiguration;
import com.evdarix.mlks.core.KSRootActivity;
import com.evdarix.mlks.core.events.KSEvent;
import com.evdarix.mlks.module.base.KSFragment;
import com.evdarix.mlks.module.kiosk.CustomTabLayout;
import com.evdarix.mlks.utils.GDPRUtils;

public final class KSLibraryFragment extends KSFragment
{

	/**
	 * The requested tab index travels in the arguments under SCREEN_SELECTED and is applied once
	 * the pager exists in onCreateView.
	 */
	@NonNull
	public static KSLibraryFragment newInstance(int tabSelected)
	{
		KSLibraryFragment fragment = new KSLibraryFragment();

		Bundle arguments = new Bundle();
		arguments.putInt("SCREEN_SELECTED", tabSelected);
		fragment.setArguments(arguments);

		return fragment;
	}

	/**
	 * Position of the visible pager page, updated by the page listener and read in onStart to pick
	 * the event.
	 */
	public int currentPage = 0;
	public static final int EDITIONS = 0;
	public static final int MY_PURCHASES = 1;
	/**
	 * Generated once per process and shared by all instances; FragmentPagerAdapter needs the pager
	 * to have an id to attach its child fragments.
	 */
	public static final int pagerId = View.generateViewId();

	@Nullable
	@Override
	public String getTitle(@NonNull Context context)
	{
		return context.getString(R.string.ks_library_title);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// check mandatory objects
		if (mRootActivity == null) return null;
		Context context = getContext();
		if (context == null) return null;

		final KSConfiguration configuration = mRootActivity.getAppConfiguration();

		// Linear Layout
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Tabs if needed
		CustomTabLayout tabLayout = null;
		// The tab strip is added only when purchases are enabled; without that setting the pager
		// has at most one page.
		if (configuration.libraryEnableMyPurchase())
		{
			tabLayout = new CustomTabLayout(getContext());
			layout.addView(tabLayout);
		}

		// ViewPager
		ViewPager pager = new ViewPager(context);
		// Height WRAP_CONTENT with weight 1 lets the pager take all the space left under the tabs.
		pager.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		pager.setBackgroundColor(Color.WHITE);
		pager.setId(pagerId);
		layout.addView(pager);

		// Adapter for viewPager
		FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager())
		{
			@Override
			public int getCount()
			{
				// Example: purchases enabled and editions not disabled give 2 pages; purchases off
				// and editions disabled give 0.
				return (configuration.libraryEnableMyPurchase() ? 1 : 0) + (!configuration.libraryDisableMyEditions() ? 1 : 0);
			}

			@Override
			public Fragment getItem(int position)
			{
				return KSLibraryPageFragment.Companion.newInstance(getPageType(configuration, position));
			}

			@Override
			public CharSequence getPageTitle(int position)
			{
				switch (getPageType(configuration, position))
				{
					case MY_PURCHASES:
						return getString(R.string.ks_library_navigation_filter_purchases);
					case MY_EDITIONS:
					default:
						return getString(R.string.ks_library_navigation_filter_local);
				}
			}
		};
		pager.setAdapter(adapter);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageSelected(int position)
			{
				currentPage = position;

				if (mRootActivity != null)
				{
					mRootActivity.getKSEvents().onNext(new KSEvent(currentPage == EDITIONS ? KSEvent.Event.LIBRARY_PRESENT_LOCAL : KSEvent.Event.LIBRARY_PRESENT_REMOTE, null));
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {}
		});

		// Link tab layout with the pager if needed
		if (tabLayout != null)
		{
			tabLayout.setupWithViewPager(pager);
			tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager));
		}

		// Select the screen
		Bundle arguments = getArguments();
		if (arguments != null)
		{
			// A missing key reads as 0, the first page; an index at or past the page count is
			// ignored and the pager stays on its default page.
			int tabIndex = arguments.getInt("SCREEN_SELECTED");

			if (pager.getAdapter() != null && tabIndex < pager.getAdapter().getCount())
			{
				pager.setCurrentItem(tabIndex, false);
			}
		}

		return layout;
	}

	@Override
	public void onDestroyView()
	{
		// Removes the GDPR views added in onViewCreated from the same parent before the view is
		// torn down.
		if(requireView().getParent() instanceof ViewGroup)
		{
			ViewGroup parent = (ViewGroup) requireView().getParent();
			GDPRUtils.Companion.removeView(parent);
		}
		super.onDestroyView();
	}

	@Override
	public void onStart()
	{
		super.onStart();

		if(mRootActivity != null)
		{
			// Announces the visible page each time the fragment starts, so listeners learn the
			// library state even without a page change.
			mRootActivity.getKSEvents().onNext(new KSEvent(currentPage == EDITIONS ? KSEvent.Event.LIBRARY_PRESENT_LOCAL : KSEvent.Event.LIBRARY_PRESENT_REMOTE, null));
		}
	}

	public final KSLibraryPageFragment.Type getPageType(KSConfiguration configuration, int position)
	{
		// Example: with editions disabled only purchases exist, so position 0 becomes the
		// purchases page; any position other than 0 maps to purchases.
		switch (position)
		{
			case EDITIONS:
				return configuration.libraryDisableMyEditions() ?
					KSLibraryPageFragment.Type.MY_PURCHASES : KSLibraryPageFragment.Type.MY_EDITIONS;
			case MY_PURCHASES:
			default:
				return KSLibraryPageFragment.Type.MY_PURCHASES;
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// GDPR views are added only when the parent is a ViewGroup, the same check onDestroyView
		// uses before removing them.
		if(view.getParent() instanceof ViewGroup)
		{
			ViewGroup parent = (ViewGroup) view.getParent();
			GDPRUtils.Companion.addGDPRUtils(getRootActivity(), parent);
		}
	}
}
