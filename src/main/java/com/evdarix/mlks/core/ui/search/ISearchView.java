package com.evdarix.mlks.core.ui.search;

/**
 * One page of KSSearchFragment's pager: 0 for titles, 1 for articles.
 */
public interface ISearchView {

    int getType();

    void onClickSearch(String query);

    void onDestroy();

    void onResume(String query);

    void onTextChanged(String text);
}
