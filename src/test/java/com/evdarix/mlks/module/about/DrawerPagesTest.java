package com.evdarix.mlks.module.about;

import static com.evdarix.StandIn.tap;
import static com.evdarix.StandIn.tutorial;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.evdarix.StandIn;
import com.evdarix.app.AppActivity;
import com.evdarix.lib.mlkc.dependencies.managers.PreferencesManager;
import com.evdarix.lib.mlkc.dependencies.managers.PreferencesManager.KEY;
import com.evdarix.lib.mlkc.dependencies.managers.tracking.KCTrackingService;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.model.consents.ConsentsType;
import com.evdarix.lib.mlkc.utilities.Utils;
import com.evdarix.mlks.R;
import com.evdarix.mlks.core.KSApplication;
import com.evdarix.mlks.module.base.KSWebViewDialogFragment;
import com.evdarix.mlks.module.debug.DebugActivity;
import com.evdarix.mlks.module.debug.DebugMenuFragment;
import com.evdarix.mlks.module.debug.dbviewer.DataBaseViewerFragment;
import com.evdarix.mlks.module.debug.info.InfoFragment;
import com.evdarix.mlks.module.debug.settings.SettingsFragment;
import com.evdarix.mlks.module.gdpr.ExemptedCookiesFragment;
import com.evdarix.mlks.module.gdpr.GDPRSettingFragment;
import com.evdarix.mlks.module.kiosk.KSKioskFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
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
 * The pages the drawer and the bottom Info item open: consent, about, legal pages, tutorial and
 * the debug screen, from the home screen, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerPagesTest {

    /**
     * Base of the static pages the web view must load. Each legal page is this base plus its slug
     * and .html.
     */
    private static final String PAGES = "https://static.publisher.example/pages/";

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        // Deleting the Realm database gives each test a start with no stored catalog.
        Realm.deleteRealm(Utils.getRealmConfiguration());
    }

    /** The launchers of a test, whose refresh loops are stopped after it, so that later classes do not meet them. */
    private static final List<ActivityController<AppActivity>> LAUNCHED = new ArrayList<>();

    @After
    public void tearDown() {
        // Each controller a test launched, second launches included, is paused, stopped and
        // destroyed in that order. The list is then emptied for the next test.
        for (ActivityController<AppActivity> controller : LAUNCHED) controller.pause().stop().destroy();
        LAUNCHED.clear();
    }

    private static AppActivity home(ActivityController<AppActivity> controller) {
        // The controller is recorded before the wait, so tearDown still stops its launcher if the
        // await fails.
        LAUNCHED.add(controller);
        AppActivity activity = controller.get();
        // The home screen counts as ready once the fragment tagged ROOT_FRAGMENT_TAG is a
        // KSKioskFragment.
        StandIn.await("the kiosk", () -> activity.getSupportFragmentManager().findFragmentByTag("ROOT_FRAGMENT_TAG") instanceof KSKioskFragment);
        return activity;
    }

    /** The home screen after the first start's tutorial has been skipped. */
    private static AppActivity home() {
        // setup drives the activity through creation and resume before the kiosk wait. The
        // tutorial is skipped only after that wait.
        AppActivity activity = home(Robolectric.buildActivity(AppActivity.class).setup());
        StandIn.skipTutorial(activity);
        return activity;
    }

    private static void drawer(AppActivity activity, String title) {
        // Taps the item of the left drawer's menu whose title matches, through StandIn.tap.
        tap(((NavigationView) activity.findViewById(R.id.nav_view_left)).getMenu(), title);
    }

    private static PreferencesManager preferences(AppActivity activity) {
        // Reads the PreferencesManager held in the application's dependencies, so values saved
        // from any activity of the test show up here.
        return ((KSApplication) activity.getApplication()).getDependencies().getPreferencesManager();
    }

    /** What the tracking services are told, as "TYPE=state". */
    private static List<String> told(AppActivity activity) {
        // The list fills only from the service added below, so it holds just the consent changes
        // made after this call. Entries look like ANALYTICS=true.
        List<String> told = new ArrayList<>();
        ((KSApplication) activity.getApplication()).getDependencies().getTrackingManager().addService(new KCTrackingService() {
            @Override
            public void onConsentsChanged(ConsentsType consentType, boolean newState) {
                told.add(consentType + "=" + newState);
            }
        });
        return told;
    }

    // The consents: privacy settings, banner, exempted cookies

    @Test
    public void privacySettingsSaveTheConsentsReadThemBackAndTellTheTracking() {
        AppActivity activity = home();
        List<String> told = told(activity);
        drawer(activity, "Privacy settings");
        StandIn.await("the privacy settings", () -> activity.getCurrentFragment() instanceof GDPRSettingFragment);
        // The privacy header text must contain the app's name.
        assertTrue(((TextView) activity.findViewById(R.id.gdpr_header_description)).getText().toString().contains(activity.getString(R.string.app_name)));

        ((CompoundButton) activity.findViewById(R.id.gdpr_analytics_switch)).setChecked(true);
        // Saving returns to the kiosk. ADS_ENABLED is read with a default of true, so its check
        // passes only if false was actually written for the untouched switch.
        activity.findViewById(R.id.save_button).performClick();
        StandIn.await("the kiosk again", () -> activity.getCurrentFragment() instanceof KSKioskFragment);
        assertTrue(preferences(activity).getSync(KEY.ANALYTICS_ENABLED, false));
        assertFalse(preferences(activity).getSync(KEY.ADS_ENABLED, true));
        assertTrue(preferences(activity).getSync(KEY.DID_SHOW_COOKIES_POLICY, false));
        assertTrue(told.contains("ANALYTICS=true"));

        // Opening the page again checks that the analytics switch is read back from the saved
        // value.
        drawer(activity, "Privacy settings");
        StandIn.await("the privacy settings again", () -> activity.getCurrentFragment() instanceof GDPRSettingFragment);
        assertTrue(((CompoundButton) activity.findViewById(R.id.gdpr_analytics_switch)).isChecked());
    }

    @Test
    public void theBannerAtFirstStartTakesAllConsentsOnceAndStaysAway() {
        AppActivity activity = home();
        List<String> told = told(activity);
        // On a first start the banner is in the layout. Accepting all removes it, switches on ads
        // and crash reports, and tells tracking about advertising.
        assertNotNull(activity.findViewById(R.id.gdpr_container));
        activity.findViewById(R.id.accept_all_button).performClick();
        StandIn.await("the banner to go", () -> activity.findViewById(R.id.gdpr_container) == null);
        assertTrue(preferences(activity).getSync(KEY.ADS_ENABLED, false));
        assertTrue(preferences(activity).getSync(KEY.CRASH_REPORT_ENABLED, false));
        assertTrue(told.contains("ADVERTISING=true"));

        // A second launch, with the policy now marked as shown, must not bring the banner back.
        AppActivity again = home(Robolectric.buildActivity(AppActivity.class).setup());
        StandIn.await("the next start", () -> true);
        assertNull(again.findViewById(R.id.gdpr_container));
    }

    @Test
    public void theBannerWithoutAcceptingRefusesAllAndItsSettingsButtonOpensTheSettings() {
        AppActivity activity = home();
        activity.findViewById(R.id.continue_without_accepting).performClick();
        // Refusing removes the banner at once, with no await, and still marks the policy as shown
        // while analytics stays off.
        assertNull(activity.findViewById(R.id.gdpr_container));
        assertFalse(preferences(activity).getSync(KEY.ANALYTICS_ENABLED, true));
        assertTrue(preferences(activity).getSync(KEY.DID_SHOW_COOKIES_POLICY, false));

        // Resetting the shown flag brings the banner back on the next launch, where its configure
        // button must open the privacy settings.
        preferences(activity).save(KEY.DID_SHOW_COOKIES_POLICY, false);
        AppActivity again = home(Robolectric.buildActivity(AppActivity.class).setup());
        again.findViewById(R.id.configure_button).performClick();
        StandIn.await("the privacy settings", () -> again.getCurrentFragment() instanceof GDPRSettingFragment);
    }

    @Test
    public void exemptedCookiesSaveTheirChoice() {
        AppActivity activity = home();
        drawer(activity, "Privacy settings");
        StandIn.await("the privacy settings", () -> activity.getCurrentFragment() instanceof GDPRSettingFragment);
        // The app's configuration exempts no service, so "learn more" stays hidden; the screen is
        // opened as that link does, with the settings' presenter.
        GDPRSettingFragment settings = (GDPRSettingFragment) activity.getCurrentFragment();
        assertEquals(View.GONE, activity.findViewById(R.id.gdpr_exempt_learn_more).getVisibility());
        activity.pushFragmentToBackStack(ExemptedCookiesFragment.Companion.newInstance(settings.getPresenter()));
        StandIn.await("the exempted cookies", () -> activity.getCurrentFragment() instanceof ExemptedCookiesFragment);

        // The exempted switch starts on. Turning it off and saving returns to the settings, and
        // the saved value is read with a default of true, so only a written false passes.
        CompoundButton exempted = activity.findViewById(R.id.cookies_exempt_functioning_switch);
        assertTrue(exempted.isChecked());
        exempted.setChecked(false);
        activity.findViewById(R.id.save_button).performClick();
        StandIn.await("the privacy settings again", () -> activity.getCurrentFragment() instanceof GDPRSettingFragment);
        assertFalse(preferences(activity).getSync(KEY.EXEMPTED_COOKIES_ENABLED, true));
    }

    // About, the legal pages and the Info item

    @Test
    public void aboutSendsTheSupportMail() {
        AppActivity activity = home();
        drawer(activity, "About");
        StandIn.await("about", () -> activity.getCurrentFragment() instanceof KSAboutFragment);
        contactButton(activity).performClick();
        // A click on contact starts a chooser wrapping an ACTION_SEND mail to the support address,
        // with no attachment.
        Intent mail = started(activity, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@publisher.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));

        // A long press joins the logs.
        contactButton(activity).performLongClick();
        mail = started(activity, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
        // The wait ends once a view carrying the contact label is in the tree again.
        StandIn.await("the button's label back", () -> contactButton(activity) != null);
    }

    /** The next activity started with that action (null: with a component), past the others. */
    private static Intent started(AppActivity activity, String action) {
        Intent[] found = new Intent[1];
        StandIn.await("an activity started", () -> {
            // Drains started intents in order and discards those that do not match, so a later
            // call never sees them. A null action matches only an explicit intent that has a
            // component and no action.
            for (Intent next; (next = shadowOf(activity.getApplication()).getNextStartedActivity()) != null; ) {
                if (action == null ? next.getComponent() != null && next.getAction() == null : action.equals(next.getAction())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static View contactButton(AppActivity activity) {
        // Searched from the main container by the contact label's string resource, so the match
        // follows the text the app shows.
        return findByText(activity.findViewById(R.id.app_main_container), activity.getString(R.string.ks_about_contact_button_text));
    }

    private static View findByText(View view, String text) {
        // Depth-first search where the first match wins and null means no view matched.
        // contentEquals compares characters, so styled text matches as well.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String page(AppActivity activity) {
        WebView webView = activity.findViewById(R.id.customWebView);
        // Null when no web view with that id is on screen. Otherwise it is the last URL the
        // Robolectric shadow saw loaded.
        return webView == null ? null : shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void legalPagesOpenInTheInAppWebView() {
        AppActivity activity = home();
        // Each pair holds the drawer title and the page slug. For each page, the action bar must
        // show the drawer title, and back must return to the kiosk before the next item is tapped.
        String[][] pages = {{"Legal notice", "legal-notice"}, {"Terms of use", "terms-of-use"},
                {"Terms of sale", "terms-of-sale"}, {"Privacy policy", "privacy-policy"}};
        for (String[] page : pages) {
            drawer(activity, page[0]);
            StandIn.await(page[0], () -> (PAGES + page[1] + ".html").equals(page(activity)));
            assertTrue(activity.getCurrentFragment() instanceof KSWebViewDialogFragment);
            assertEquals(page[0], activity.getSupportActionBar().getTitle().toString());
            activity.onBackPressed();
            StandIn.await("home", () -> activity.getCurrentFragment() instanceof KSKioskFragment);
        }
    }

    @Test
    public void theInfoItemOpensTheInfoPage() {
        AppActivity activity = home();
        // Info is tapped in the bottom navigation menu, not in the drawer, and opens the same kind
        // of web view dialog.
        tap(((BottomNavigationView) activity.findViewById(R.id.home_bottom_navigation_menu)).getMenu(), "Info");
        StandIn.await("the info page", () -> (PAGES + "info.html").equals(page(activity)));
        assertTrue(activity.getCurrentFragment() instanceof KSWebViewDialogFragment);
    }

    // The tutorial

    @Test
    public void theTutorialShowsAtFirstStartOnlyAndFromTheDrawer() {
        // The first launch goes through home(), which skips the tutorial. The second launch must
        // not show it, while the drawer item still opens it with at least three pages and back
        // closes it onto the kiosk.
        home();
        AppActivity again = home(Robolectric.buildActivity(AppActivity.class).setup());
        StandIn.await("the next start", () -> true);
        assertNull(tutorial(again));

        drawer(again, "Tutorial");
        StandIn.await("the tutorial", () -> tutorial(again) != null);
        assertTrue(((androidx.viewpager2.widget.ViewPager2) again.findViewById(R.id.view_pager)).getAdapter().getItemCount() >= 3);
        again.onBackPressed();
        StandIn.await("the tutorial to close", () -> tutorial(again) == null);
        assertTrue(again.getCurrentFragment() instanceof KSKioskFragment);
    }

    // The debug screens

    @Test
    public void fiveLogoTapsThenALongPressOnContactOpenTheDebugScreens() throws InterruptedException {
        AppActivity activity = home();
        drawer(activity, "About");
        StandIn.await("about", () -> activity.getCurrentFragment() instanceof KSAboutFragment);
        View logo = findLogo(activity.findViewById(R.id.app_main_container));
        // Five taps on the about screen's logo, then a long press on contact, start DebugActivity
        // by an explicit intent. started finds that intent when given a null action.
        for (int i = 0; i < 5; i++) logo.performClick();
        contactButton(activity).performLongClick();
        Intent intent = started(activity, null);
        assertEquals(DebugActivity.class.getName(), intent.getComponent().getClassName());

        // Robolectric only records started activities, so the debug activity is built by hand from
        // the recorded intent.
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, intent).setup().get();
        NavHostFragment host = (NavHostFragment) debug.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_content_debug);
        assertTrue(current(host) instanceof DebugMenuFragment);

        debug.findViewById(R.id.database).performClick();
        StandIn.await("the database viewer", () -> current(host) instanceof DataBaseViewerFragment);
        // The titles table can list title-weekly only once the catalog is in Realm, so that is
        // awaited before the Title item is tapped.
        StandIn.await("the catalog", () -> Utils.getRealmInstance().where(KCTitle.class).findFirst() != null);
        tap(((NavigationView) debug.findViewById(R.id.navView)).getMenu(), "Title");
        WebView table = debug.findViewById(R.id.webView);
        StandIn.await("the titles' table", () -> loadedData(table).contains("title-weekly"));
        // The page's bridge is called on the web view's own thread.
        Object bridge = shadowOf(table).getJavascriptInterface("ml_web_bridge");
        // trigger is looked up by reflection on the registered ml_web_bridge object and called
        // with a sort on mid. join makes that call finish before the await looks for the sort
        // marker in the reloaded table.
        Thread javaBridge = new Thread(() -> {
            try {
                bridge.getClass().getMethod("trigger", String.class, String.class).invoke(bridge, "sort", "{\"name\":\"mid\"}");
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        javaBridge.start();
        javaBridge.join();
        StandIn.await("the sorted table", () -> loadedData(table).contains("\u2193 mid"));
        // Back returns to the debug menu before the next entry is clicked.
        debug.onBackPressed();
        debug.findViewById(R.id.info).performClick();
        StandIn.await("the info", () -> current(host) instanceof InfoFragment);
        StandIn.await("the info text", () -> ((TextView) debug.findViewById(R.id.infoTextView)).getText().length() > 0);
        debug.onBackPressed();
        debug.findViewById(R.id.settings).performClick();
        StandIn.await("the settings", () -> current(host) instanceof SettingsFragment);
        ((CompoundButton) debug.findViewById(R.id.faceCropSwitch)).toggle();
        // Toggling face crop must store SMART_CROP_ENABLED. It is read through the home activity's
        // application, whose preferences the debug screen writes to as well.
        assertTrue(preferences(activity).getSync(KEY.SMART_CROP_ENABLED, false));
    }

    private static String loadedData(WebView webView) {
        // Returns an empty string when nothing was loaded with a base URL, so the contains checks
        // inside awaits can run before the first load.
        return shadowOf(webView).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    private static Fragment current(NavHostFragment host) {
        List<Fragment> fragments = host.getChildFragmentManager().getFragments();
        // The nav host's last child fragment counts as the one shown; the result is null when the
        // host has none.
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    private static View findLogo(View view) {
        // The logo is the first clickable ImageView, depth-first, whose parent is a
        // RelativeLayout. The result is null if no view fits.
        if (view instanceof android.widget.ImageView && view.hasOnClickListeners() && view.getParent() instanceof android.widget.RelativeLayout) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findLogo(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
