/*
 * ViewPager adapter over a fixed list of search pages, built once in the constructor from the app
 * configuration. Each page object is both an ISearchView and the View added to the pager. So
 * instantiateItem adds the stored view, and isViewFromObject compares by identity. destroy
 * releases every page and empties the list, after which the count is zero.
 */
package pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.evdarix.mlks.AppResources;
import com.evdarix.mlks.config.KSConfiguration;
import com.evdarix.mlks.core.KSRootActivity;
import com.evdarix.mlks.core.ui.search.ISearchView;
import com.evdarix.mlks.core.ui.search.articles.SearchArticlesAdapter;
import com.evdarix.mlks.core.ui.search.articles.SearchArticlesView;
import com.evdarix.mlks.core.ui.search.titles.SearchTitlesAdapter;
import com.evdarix.mlks.core.ui.search.titles.SearchTitlesView;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of KSSearchFragment: titles and/or articles, as the configuration enables them.
 */
public class SearchPagerAdapter extends PagerAdapter {

    private final KSRootActivity activity;
    private final List<ISearchView> views = new ArrayList<>();

    public SearchPagerAdapter(@NonNull KSRootActivity activity,
                              @Nullable SearchTitlesAdapter.OnClickListener titlesListener,
                              @Nullable SearchArticlesAdapter.OnClickListener articlesListener) {
        this.activity = activity;
        KSConfiguration configuration = activity.getAppConfiguration();
        // The order sets the positions. With both pages enabled, titles are at 0 and articles at
        // 1; with only articles enabled, articles are at 0.
        if (configuration.searchTitleEnabled()) {
            views.add(new SearchTitlesView(activity, titlesListener));
        }
        if (configuration.searchArticleEnabled()) {
            views.add(new SearchArticlesView(activity, articlesListener));
        }
    }

    @Nullable
    public ISearchView getSearchView(int position) {
        // Out-of-range positions give null here, while the pager callbacks index the list
        // directly.
        return position >= 0 && position < views.size() ? views.get(position) : null;
    }

    public void destroy() {
        for (ISearchView view : views) {
            view.onDestroy();
        }
        views.clear();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Each search view must be a View subclass for this cast to succeed.
        View view = (View) views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Type 0 gets the titles label; any other type gets the articles label.
        return activity.getString(views.get(position).getType() == 0
                ? AppResources.string.search_tab_titles : AppResources.string.search_tab_articles);
    }
}
