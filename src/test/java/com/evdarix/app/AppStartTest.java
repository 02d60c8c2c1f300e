/*
 * Robolectric tests that start the launcher AppActivity with the real application, against the
 * server that StandIn starts and a wiped Realm database. Each test creates its activity through
 * launch, which records the controller so that tearDown can pause, stop and destroy it.
 * StandIn.await runs the main looper until the kiosk fragment, the stored catalog or the title
 * screen appears. The tests then check the menus, the refresh after a stop and resume, recreation
 * and ending, and deep links.
 */
package com.evdarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.Menu;

import com.evdarix.StandIn;
import com.evdarix.lib.mlkc.model.KCCategory;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.utilities.Utils;
import com.evdarix.mlks.core.KSApplication;
import com.evdarix.mlks.module.kiosk.KSKioskFragment;
import com.evdarix.mlks.module.kiosk.KSTitlePagerFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.tallelia.parismatch.mag.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start from its launcher, with the real Application, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        // Starts the server only if this JVM has none yet, then deletes the Realm file, so each
        // test begins with no stored catalog.
        StandIn.server();
        Realm.deleteRealm(Utils.getRealmConfiguration());
    }

    /**
     * Controllers still alive at the end of a test; a test that destroys one itself removes it, so
     * tearDown does not destroy it twice.
     */
    private final List<ActivityController<AppActivity>> launched = new ArrayList<>();

    /** The launcher, whose refresh loop is stopped after the test, so that later classes do not meet it. */
    private ActivityController<AppActivity> launch() {
        launched.add(Robolectric.buildActivity(AppActivity.class).setup());
        return launched.get(launched.size() - 1);
    }

    @After
    public void tearDown() {
        // Each recorded launcher goes through pause, stop and destroy in that order, from its
        // resumed state.
        for (ActivityController<AppActivity> controller : launched) controller.pause().stop().destroy();
    }

    private static List<String> titles(Menu menu) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            // Items without a title are skipped, so the lists compared below hold only titled
            // entries, in menu order.
            if (menu.getItem(i).getTitle() != null) titles.add(menu.getItem(i).getTitle().toString());
        }
        return titles;
    }

    @Test
    public void launcherShowsTheKioskWithTheConfiguredMenus() {
        AppActivity activity = launch().get();
        // The kiosk counts as shown once the fragment under the root tag is a KSKioskFragment.
        StandIn.await("the kiosk", () -> activity.getSupportFragmentManager().findFragmentByTag("ROOT_FRAGMENT_TAG") instanceof KSKioskFragment);
        Menu bottom = ((BottomNavigationView) activity.findViewById(R.id.home_bottom_navigation_menu)).getMenu();
        assertEquals(Arrays.asList("Kiosk", "My editions", "Feeds", "Offers", "Info"), titles(bottom));
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view_left)).getMenu();
        assertEquals(Arrays.asList("My account", "Settings", "Tutorial", "About", "Legal notice", "Terms of use",
                "Terms of sale", "Privacy policy", "Privacy settings"), titles(drawer));
        assertTrue(activity.getSupportActionBar() != null);
    }

    private static boolean catalogWithCategories() {
        KCTitle title = Utils.getRealmInstance().where(KCTitle.class).equalTo("mid", "title-weekly").findFirst();
        // True once the title with mid title-weekly and at least one category are stored.
        return title != null && Utils.getRealmInstance().where(KCCategory.class).findFirst() != null;
    }

    @Test
    public void refreshFillsTheCatalogAndRunsAgainAfterStopAndResume() {
        ActivityController<AppActivity> controller = launch();
        // The cycle ends with the invalidated contents, the categories among them.
        StandIn.await("the catalog and its categories", AppStartTest::catalogWithCategories);
        // Stopping first means the later start and resume go through the activity's resume path
        // again.
        controller.pause().stop();

        Realm realm = Utils.getRealmInstance();
        realm.beginTransaction();
        // Every title is deleted inside a transaction, so title-weekly can only come back through
        // a new refresh.
        realm.where(KCTitle.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();
        // Five minutes later, as onResume finds it.
        ((KSApplication) controller.get().getApplication()).getDependencies().getRefreshRepository().setLastRefreshDate(null);
        controller.start().resume();
        // Passes only if the refresh after resume stores title-weekly again.
        StandIn.await("the catalog again", () -> Utils.getRealmInstance().where(KCTitle.class).equalTo("mid", "title-weekly").findFirst() != null);
    }

    @Test
    public void aRecreatedLauncherKeepsItsCarouselSourcesAndAnEndedOneLeavesNoObservers() {
        ActivityController<AppActivity> controller = launch();
        StandIn.await("the kiosk", () -> controller.get().getSupportFragmentManager().findFragmentByTag("ROOT_FRAGMENT_TAG") instanceof KSKioskFragment);
        // The new activity instance that controller.get() returns after recreation must still have
        // carousel source URLs.
        controller.recreate();
        assertFalse(controller.get().carouselSourceUrls.isEmpty());

        // Left by the exit dialog, whose OK finishes the launcher.
        controller.get().finishActivity(null, 0);
        // Destroyed here and dropped from launched, so tearDown does not destroy it again.
        controller.pause().stop().destroy();
        launched.remove(controller);
        // Once the launcher has ended, the application's mKSEvents must have no observers left.
        assertFalse(((KSApplication) controller.get().getApplication()).mKSEvents.hasObservers());
    }

    @Test
    public void deepLinkToATitleOpensItAndAnUnknownOrEmptyOneChangesNothing() {
        ActivityController<AppActivity> controller = launch();
        AppActivity activity = controller.get();
        StandIn.await("the catalog and its categories", AppStartTest::catalogWithCategories);

        // A title mid that the catalog does not hold.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("kiosk+com.tallelia.parismatch.mag://catalog/title/title-unknown")));
        // Links that end before the mid.
        for (String kind : new String[] {"title", "category", "issue"}) {
            controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("kiosk+com.tallelia.parismatch.mag://catalog/" + kind)));
        }
        // An always true condition runs the main looper once, so the intents above are handled
        // before the checks.
        StandIn.await("the deep link", () -> true);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("ROOT_FRAGMENT_TAG") instanceof KSKioskFragment);
        // None of the links pushed a fragment onto the back stack.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());

        // A link with a known mid opens the title's pager fragment.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("kiosk+com.tallelia.parismatch.mag://catalog/title/title-weekly")));
        StandIn.await("the title's screen", () -> activity.getCurrentFragment() instanceof KSTitlePagerFragment);
    }
}
