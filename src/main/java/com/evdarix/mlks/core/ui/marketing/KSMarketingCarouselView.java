/*
 * Builds a looping marketing carousel on a ViewPager. With two or more slides the adapter reports
 * Integer.MAX_VALUE pages and maps each position to a slide by modulo. Pages are created on
 * demand, kept in pagerElements and tagged with their position, so the scroll listener can find
 * the current and next page and shift their backgrounds for parallax. Whenever the pager comes to
 * rest, an RxJava timer advances one page after five seconds unless a scroll event reaches
 * lifecycleSubject first. The pager starts at a middle position that maps to the first slide, and
 * a dot indicator is added only when there are at least two slides.
 */
package com.evdarix.mlks.core.ui.marketing;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evdarix.lib.mlkc.model.carousel.KCCarousel;
import com.evdarix.lib.mlkc.model.carousel.KCCarouselSlide;
import com.evdarix.lib.mlkc.utilities.logger.Log;
import com.evdarix.mlks.core.KSRootActivity;
import com.trello.rxlifecycle3.RxLifecycle;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@SuppressLint("ViewConstructor")
public final class KSMarketingCarouselView extends FrameLayout {


    public static final String TAG = "KSMarketingCarouselView";


    /**
     * Receives ON_SCROLL while the pager is mid-scroll, which ends any pending auto-advance timer;
     * as a BehaviorSubject it replays its latest value to new subscribers.
     */
    public final BehaviorSubject<CarouselScrollEvent> lifecycleSubject = BehaviorSubject.create();

    /**
     * Holds the pages currently instantiated and not yet destroyed; getItemPosition and the scroll
     * listener search it.
     */
    public final ArrayList<KSMarketingCarouselElementView> pagerElements = new ArrayList<>();

    public final ViewPager viewPager;
    public KSMarketingCarouselPagerIndicatorView pagerIndicator;

    public final KCCarousel carousel;


    public KSMarketingCarouselView(@NonNull KSRootActivity rootActivity, @NonNull KCCarousel carousel) {

        super(rootActivity);

        // Only logs: construction goes on, and null or empty slides give an empty pager with no
        // indicator.
        if (carousel.getSlides() == null || carousel.getSlides().size() < 1) {
            Log.w(TAG, "Warning. Seems there's no slide in carousel data.");
        }

        this.carousel = carousel;

        final KSRootActivity activity = rootActivity;
        final List<KCCarouselSlide> slides = carousel.getSlides();

        viewPager = new ViewPager(activity);
        addView(viewPager);

        viewPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {

                if (slides == null) {
                    return 0;
                }
                // Virtually infinite page count so the carousel can loop
                return slides.size() > 1 ? Integer.MAX_VALUE : slides.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {

                KSMarketingCarouselElementView elementView = new KSMarketingCarouselElementView(activity);

                KCCarouselSlide slide = null;

                if (slides != null && slides.size() > 0) {
                    // e.g. with 3 slides, position 1073741824 shows slide 1.
                    slide = slides.get(position % slides.size());
                }

                if (slide != null) {
                    elementView.setSmallScreenBackgroundURL(slide.getSmallScreenBackgroundUrl());
                    elementView.setLargeScreenBackgroundURL(slide.getLargeScreenBackgroundUrl());

                    elementView.setSmallScreenForegroundURL(slide.getSmallScreenForegroundUrl());
                    elementView.setLargeScreenForegroundURL(slide.getLargeScreenForegroundUrl());

                    elementView.setAction(slide.getAction());
                }
                // The adapter position kept as the tag is read back by getItemPosition to find
                // pages by position.
                elementView.setTag(position);

                pagerElements.add(elementView);
                container.addView(elementView);

                return elementView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

                KSMarketingCarouselElementView elementView;

                try {
                    elementView = (KSMarketingCarouselElementView) object;

                } catch (ClassCastException e) {
                    // Anything that is not an element view is left in the container untouched.
                    return;
                }

                container.removeView(elementView);
                pagerElements.remove(elementView);

                // Glide requests are cleared only after the view leaves the container and the
                // tracking list.
                elementView.recycle();
            }

            @Override
            public int getItemPosition(@NonNull Object object) {

                for (KSMarketingCarouselElementView view : pagerElements) {
                    if (view == object) {
                        // Returns the stored adapter position, which getElementForPosition uses as
                        // a lookup key; untracked objects fall through to PagerAdapter's
                        // POSITION_UNCHANGED.
                        return (int) view.getTag();
                    }
                }
                return super.getItemPosition(object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            // Linear scan over the live pages; null when the page for that position has not been
            // instantiated.
            public final KSMarketingCarouselElementView getElementForPosition(int position) {

                PagerAdapter adapter = viewPager.getAdapter();

                for (KSMarketingCarouselElementView element : pagerElements) {
                    if (adapter.getItemPosition(element) == position) {
                        return element;
                    }
                }
                return null;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                super.onPageScrolled(position, positionOffset, positionOffsetPixels);

                // An offset of exactly 0 means the pager is resting on a page, so an auto-advance
                // timer is started.
                if (positionOffset == 0F) {
                    // Auto-advance after 5 seconds unless a scroll happens meanwhile
                    Flowable.just(new Object())
                            .delay(5, TimeUnit.SECONDS)
                            .compose(RxLifecycle.bindUntilEvent(lifecycleSubject.skip(lifecycleSubject.hasValue() ? 1 : 0), CarouselScrollEvent.ON_SCROLL))
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object object) {
                            // The delay runs off the main thread, and observeOn brings the page
                            // change back to the main thread.
                            viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
                        }
                    });
                }
                else {
                    lifecycleSubject.onNext(CarouselScrollEvent.ON_SCROLL);
                }

                KSMarketingCarouselElementView active = getElementForPosition(position);
                if (active != null) {
                    // e.g. width 1000 and offset 0.4: the current background moves to x 200 and
                    // the next one to -0.75*0.6*1000 = -450; at rest the next page's background
                    // waits at -750.
                    active.postBackgroundTranslateX(+.5f * positionOffset * active.getWidth());
                }

                KSMarketingCarouselElementView next = getElementForPosition(position + 1);
                if (next != null) {
                    next.postBackgroundTranslateX(-.75f * (1f - positionOffset) * next.getWidth());
                }
            }
        });

        // The page is set without animation, so the carousel opens directly on the first slide.
        viewPager.setCurrentItem(findStartPosition(), false);

        if (slides != null && slides.size() > 1) {
            pagerIndicator = new KSMarketingCarouselPagerIndicatorView(rootActivity);
            // The indicator gets the real slide count, not the virtual page count.
            pagerIndicator.setInfiniteViewPager(viewPager, slides.size());
            addView(pagerIndicator);
        }
    }

    public enum CarouselScrollEvent {
        ON_SCROLL
    }

    public final int findStartPosition() {

        // The search starts at 1073741823 and steps up to the next multiple of the slide count, so
        // the start maps to slide 0 with room to scroll both ways; e.g. 3 slides keep 1073741823
        // and 2 slides give 1073741824.
        int position = (Integer.MAX_VALUE / 2);

        if (carousel.getSlides() == null || carousel.getSlides().size() == 0)
            return 0;

        while (position % carousel.getSlides().size() > 0) {
            position++;
        }
        return position;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The pager takes the carousel's own specs; its measured size is copied into its layout
        // params and it is pinned at the top-left corner.
        viewPager.measure(widthMeasureSpec, heightMeasureSpec);
        viewPager.getLayoutParams().width  = viewPager.getMeasuredWidth();
        viewPager.getLayoutParams().height = viewPager.getMeasuredHeight();
        viewPager.setX(0);
        viewPager.setY(0);

        if (pagerIndicator != null) {

            pagerIndicator.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            pagerIndicator.getLayoutParams().width  = pagerIndicator.getMeasuredWidth();
            pagerIndicator.getLayoutParams().height = pagerIndicator.getMeasuredHeight();
            // The indicator is centered horizontally, 4dp above the bottom edge; e.g. a 1080x600
            // pager at density 2 with a 72x16 indicator puts it at x 504, y 576.
            pagerIndicator.setX((viewPager.getMeasuredWidth() - pagerIndicator.getMeasuredWidth()) / 2);
            pagerIndicator.setY(viewPager.getMeasuredHeight() - pagerIndicator.getMeasuredHeight() - getResources().getDisplayMetrics().density * 4f);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
