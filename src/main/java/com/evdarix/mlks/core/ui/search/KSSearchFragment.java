/*
 * Runs the search screen as a dialog fragment: a tabbed ViewPager of search pages from a
 * SearchPagerAdapter, with one SearchEditText shared above them. Each text edit is stored in the
 * SearchManager singleton and, for live pages, passed on to the visible page. Explicit searches,
 * suggestion taps and page switches all give that page the edit text's current content through
 * ISearchView. onCreate must run before the content view is built, because it creates the adapter
 * and initialises the manager that onCreateContentView and the callbacks use; onDestroy tears both
 * down.
 */
package com.evdarix.mlks.core.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.evdarix.lib.mlkc.model.KCCategory;
import com.evdarix.lib.mlkc.model.KCIssueArticle;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.mlks.AppResources;
import com.evdarix.mlks.core.events.KSEvent;
import com.evdarix.mlks.core.ui.search.articles.SearchArticlesAdapter;
import com.evdarix.mlks.core.ui.search.manager.SearchManager;
import com.evdarix.mlks.core.ui.search.titles.SearchTitlesAdapter;
import com.evdarix.mlks.core.ui.search.views.SearchEditText;
import com.evdarix.mlks.module.base.KSDialogFragment;
import com.evdarix.mlks.module.kiosk.KSTitlePagerFragment;

import java.util.HashMap;
import java.util.Map;

import pager.SearchPagerAdapter;

public class KSSearchFragment extends KSDialogFragment implements ViewPager.OnPageChangeListener, SearchEditText.TextListener, SearchTitlesAdapter.OnClickListener, SearchArticlesAdapter.OnClickListener {

    public ViewPager viewPager;
    public SearchPagerAdapter searchPagerAdapter;
    public SearchEditText searchEditText;
    public SearchManager searchManager;

    @Override
    public boolean isBackIconDisplayed() {
        return true;
    }

    @Override
    @Nullable
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a root activity no view is built and null is returned.
        if (mRootActivity == null) return null;

        View view = inflater.inflate(AppResources.layout.search_fragment, container, false);

        TabLayout tabLayout = view.findViewById(AppResources.id.tablayout);

        viewPager = view.findViewById(AppResources.id.viewpager);
        tabLayout.setupWithViewPager(viewPager, true);

        // The tabs are hidden when the adapter has fewer than two pages, for example a single
        // page, because there is nothing to switch between.
        if (searchPagerAdapter.getCount() < 2) {
            tabLayout.setVisibility(View.GONE);
        }

        viewPager.setAdapter(searchPagerAdapter);
        viewPager.addOnPageChangeListener(this);

        searchEditText = view.findViewById(AppResources.id.editText);
        searchEditText.setListener(this);

        // Walks the whole inflated tree, so touching any view other than an EditText closes the
        // keyboard.
        setupParent(view);

        return view;
    }

    @Nullable
    @Override
    public String getTitle(@NonNull Context context) {
        return context.getString(AppResources.string.search_title);
    }

    @Override
    public void onSearchTextChanged(String text) {
        // The manager always gets the latest text, whichever page is visible, before the page
        // reads it from there.
        searchManager.setSearchText(text);
        // Only a page whose type is 0 gets live text updates; other pages receive the text later,
        // through an explicit search or through onPageSelected.
        ISearchView currentAdapterView = searchPagerAdapter.getSearchView(viewPager.getCurrentItem());
        if (currentAdapterView != null && currentAdapterView.getType() == 0) {
            currentAdapterView.onTextChanged(searchEditText.getText());
        }
    }

    @Override
    public void onSearchClick(String text) {
        performSearch(text);
    }

    /**
     * The text argument only decides whether the field is empty; the page is given the edit text's
     * content. Empty or null text shows a toast instead, and nothing happens when the current
     * position has no search view.
     */
    public final void performSearch(String text) {
        final ISearchView currentAdapterView = searchPagerAdapter.getSearchView(viewPager.getCurrentItem());
        if (currentAdapterView != null) {
            if (!TextUtils.isEmpty(text)) {
                currentAdapterView.onClickSearch(searchEditText.getText());
                searchEditText.closeKeyboard();
            } else {
                Toast.makeText(mRootActivity, AppResources.string.search_err_text_empty, Toast.LENGTH_SHORT).show();
            }
        }
    }

    //region Search title view holder

    @Override
    public void onSearchClickTitle(@NonNull KCTitle title) {
        if (mRootActivity != null && title.getCategories() != null) {
            searchEditText.closeKeyboard();

            // The title's first category is cast to KCCategory and opens the title pager together
            // with the title.
            mRootActivity.pushFragment(KSTitlePagerFragment.newInstance((KCCategory) title.getCategories().first(), title), "SEARCH_FRAGMENT_TAG");

            // Reports the click as an event whose data holds the title's mid under the key
            // titleMid.
            final Map<String, Object> data = new HashMap<>(1);
            data.put("titleMid", title.getMid());
            mRootActivity.getKSEvents().onNext(new KSEvent(KSEvent.Event.SEARCH_TITLE_ON_CLICK_TITLE, data));
        }
    }

    @Override
    public void onClickTitleNewSearch() {
        searchEditText.setText("");
    }

    //endregion

    //region Search article view holder

    @Override
    public void onCloseKeyboard() {
        // Guards against a call that arrives before the content view has set up the edit text.
        if (searchEditText != null) {
            searchEditText.closeKeyboard();
        }
    }

    @Override
    public void onSearchClickArticle(KCIssueArticle article) {

    }

    @Override
    public void onSearchArticleNewSearch() {
        searchEditText.setText("");
        searchEditText.openKeyboard();
    }

    @Override
    public void onClickArticleSuggestion(String suggestion) {
        searchEditText.setText(suggestion);
        // The suggestion is written into the field first, because performSearch passes the edit
        // text's content to the page, not its argument.
        performSearch(suggestion);
    }

    //region View Pager

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // A newly selected page is resumed with the current field text, so switching tabs keeps
        // each page in step with the field.
        final ISearchView currentAdapterView = searchPagerAdapter.getSearchView(position);
        if (currentAdapterView != null) {
            currentAdapterView.onResume(searchEditText.getText());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    //endregion

    //region Life Cycle

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.searchManager = SearchManager.getInstance();
        // mRootActivity is dereferenced here without a check, so it must already be set when
        // onCreate runs.
        this.searchManager.init(mRootActivity, mRootActivity.getKCContext());

        searchPagerAdapter = new SearchPagerAdapter(mRootActivity, this, this);
    }

    @Override
    public void onDestroy() {
        searchPagerAdapter.destroy();
        searchManager.clear();

        super.onDestroy();
    }

    //endregion

    public void setupParent(View view) {
        // EditText views are skipped, so tapping the search field does not close the keyboard it
        // brings up.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (searchEditText != null) {
                        searchEditText.closeKeyboard();
                    }
                    // Returning false leaves the touch to the view's normal handling.
                    return false;
                }
            });
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupParent(innerView);
            }
        }
    }
}
