/*
 * Drives the offers Compose screen under Robolectric, reaching it from the bottom navigation or a
 * deep link, and checks what a user reads and taps through the screen's semantics tree. Each test
 * starts from a fresh Realm and an empty purchase list with the choreographer paused. It then
 * builds the home activity, waits for the kiosk and the two terms, refuses the startup permission
 * requests and waits for the offers state to reach LoadingSuccess. Store answers come from
 * PaidStore, a BillingClient shadow that posts proxy-built product details and the test's
 * purchases on the main looper. Every read through nodes() measures and lays out the Compose roots
 * first, and taps invoke a node's OnClick semantics action.
 */
package com.evdarix.mlks.module.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.evdarix.StandIn;
import com.evdarix.app.AppActivity;
import com.evdarix.lib.mlkc.model.KCSetting;
import com.evdarix.lib.mlkc.model.KCTerm;
import com.evdarix.lib.mlkc.operations.standard.KCUpdateDeviceIdFromGoogleAccountOperation;
import com.evdarix.lib.mlkc.utilities.Utils;
import com.evdarix.mlks.R;
import com.evdarix.mlks.core.KSApplication;
import com.evdarix.mlks.module.account.KSMemberFragment;
import com.evdarix.mlks.module.base.KSWebViewDialogFragment;
import com.evdarix.mlks.module.kiosk.KSKioskFragment;
import com.evdarix.mlks.module.offers.model.OfferDetails;
import com.evdarix.mlks.module.offers.state.OffersState;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/**
 * The offers screen (Compose) from the OFFERS bottom item and the offers deep link, against
 * the stand-in server's terms and the store.
 */
@RunWith(RobolectricTestRunner.class)
// A screen tall enough for the whole offers list, which composes only the items it shows.
@Config(qualifiers = "w400dp-h1600dp")
public class OffersTest {

    /**
     * Kept so tearDown can pause, stop and destroy the activity; it stays null when a test fails
     * before home().
     */
    private ActivityController<AppActivity> controller;
    private AppActivity activity;
    /**
     * Set by offers(); texts(), shown() and tap() read its view, so they may only run after
     * offers() has returned.
     */
    private KSOffersFragment screen;

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        // Deletes the Realm so terms and settings left by an earlier test cannot add to the
        // exactly two terms that home() waits for.
        Realm.deleteRealm(Utils.getRealmConfiguration());
        // The list is static and outlives each test, so it is reset here; otherwise one test's
        // purchases would show as owned in the next.
        PaidStore.purchases = new ArrayList<>();
        // Frames at their own pace: the spinner's endless animation would otherwise ask for a
        // new frame at once after each one, and the looper would never be idle.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        // Reverses the lifecycle that setup() ran; skipped when no activity was ever built.
        if (controller != null) controller.pause().stop().destroy();
        // The field is static, so an operation left from this test would otherwise still be
        // recorded when the next test starts.
        KCUpdateDeviceIdFromGoogleAccountOperation.sRunningOperation = null;
        // Compose's main-thread dispatcher and snapshot observer live as long as the JVM: let them
        // run what they still hold, or the next test's looper reset drops it and no later Compose
        // screen would recompose.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void home() {
        // setup() takes the activity through create, start, resume and visible before the kiosk is
        // awaited.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        StandIn.await("the kiosk", () -> activity.getSupportFragmentManager().findFragmentByTag("ROOT_FRAGMENT_TAG") instanceof KSKioskFragment);
        // Exactly two terms: both offer cards in the tests, and the indexes 0 and 1 of the offer
        // list, rely on this count.
        StandIn.await("the server's terms", () -> Utils.getRealmInstance().where(KCTerm.class).count() == 2);
        // The notifications the app asks for at its start.
        refusePermissions();
    }

    /** The user refuses what the system's permission dialogs ask. */
    private void refusePermissions() {
        // Drains every activity started for a result; the continue skips intents without
        // permission names and goes on to the next one. Each request is answered with RESULT_OK
        // and every permission denied, in the extras format the system's permission request
        // returns.
        for (ShadowActivity.IntentForResult asked; (asked = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            String[] names = asked.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            if (names == null) continue;
            int[] refused = new int[names.length];
            Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
            shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", refused));
        }
    }

    /** The offers screen once its offers are loaded. */
    private KSOffersFragment offers() {
        StandIn.await("the offers screen", () -> activity.getCurrentFragment() instanceof KSOffersFragment);
        KSOffersFragment fragment = (KSOffersFragment) activity.getCurrentFragment();
        // The offer list is only complete once the state is LoadingSuccess; the tests index into
        // it directly afterwards.
        StandIn.await("the offers", () -> fragment.getOffersState().getValue() instanceof OffersState.LoadingSuccess);
        return screen = fragment;
    }

    private KSOffersFragment offersFromTheBottomItem() {
        home();
        Menu menu = ((BottomNavigationView) activity.findViewById(R.id.home_bottom_navigation_menu)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Performs the item's action as a tap on it would; the loop does not stop at the first
            // match, so every item titled Offers is acted on.
            if ("Offers".contentEquals(item.getTitle())) ((MenuBuilder) menu).performItemAction(item, 0);
        }
        return offers();
    }

    // What the user sees of the Compose screen: its semantics, merged as accessibility reads them.

    private static List<SemanticsNode> nodes(View view) {
        // Walks the view tree depth first; a Compose root is not descended as views but replaced
        // by its semantics nodes, so several Compose roots add up in view order.
        List<SemanticsNode> nodes = new ArrayList<>();
        if (view instanceof ViewRootForTest) {
            // Compose lays out a changed screen when it draws, which the host does not do: lay it
            // out here, as the Compose test rule does.
            ((ViewRootForTest) view).measureAndLayoutForTest();
            // Starts from the owner's root node; collect adds it and every descendant, so a card
            // node and its own text nodes both appear.
            collect(((ViewRootForTest) view).getSemanticsOwner().getRootSemanticsNode(), nodes);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) nodes.addAll(nodes(((ViewGroup) view).getChildAt(i)));
        }
        return nodes;
    }

    private static void collect(SemanticsNode node, List<SemanticsNode> nodes) {
        // Parent before children: shown() therefore meets an enclosing card before the text inside
        // it, which is why the node shown for "€4.99 / month" also carries the term's title.
        nodes.add(node);
        for (SemanticsNode child : node.getChildren()) collect(child, nodes);
    }

    private static List<String> texts(SemanticsNode node) {
        List<String> texts = new ArrayList<>();
        // Null when the node has no Text property; a merged node can hold several strings, each
        // added in turn.
        List<AnnotatedString> text = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
        if (text != null) for (AnnotatedString t : text) texts.add(t.getText());
        return texts;
    }

    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        // Recomputed on each call, so an await on texts() sees the screen as it is after each
        // frame.
        for (SemanticsNode node : nodes(screen.getView())) texts.addAll(texts(node));
        return texts;
    }

    /** The laid-out node showing the text: a card, a button or a plain text. */
    private SemanticsNode shown(String text) {
        for (SemanticsNode node : nodes(screen.getView())) {
            // Nodes with zero width or height are in the tree but not laid out on screen and are
            // skipped; returns null when none qualifies, which the awaits poll on.
            if (texts(node).contains(text) && node.getBoundsInRoot().getWidth() > 0 && node.getBoundsInRoot().getHeight() > 0) return node;
        }
        return null;
    }

    private void tap(String text) {
        // Invokes the click action as accessibility would, without touch events; the text must
        // already be shown, since shown() returns null otherwise.
        AccessibilityAction<?> click = shown(text).getConfig().getOrElseNullable(SemanticsActions.INSTANCE.getOnClick(), () -> null);
        ((kotlin.jvm.functions.Function0<?>) click.getAction()).invoke();
    }

    @Test
    @Config(shadows = PaidStore.class)
    public void aVisitorChoosesAnOfferAndSubscribingEndsInTheStoresRefusal() {
        KSOffersFragment fragment = offersFromTheBottomItem();
        // The server's two terms at the store's prices, cheapest first, the first one open.
        StandIn.await("the offer cards", () -> shown("€4.99 / month") != null && shown("€49.99 / year") != null);
        // The card merges its price and the term's title, so the title is read from the price's
        // node.
        assertTrue(texts(shown("€4.99 / month")).contains("The Weekly, one month"));
        assertNotNull(shown("Subscribe"));
        // A visitor is offered to sign in; the legal links follow.
        assertNotNull(shown("Sign in"));
        assertNotNull(shown("Terms of sale"));

        tap("€49.99 / year");
        // The yearly term is second in the list; exactly one Subscribe on screen means opening it
        // closed the monthly card.
        StandIn.await("the yearly offer open", () -> fragment.getOffersState().getValue().getOfferDetailsList().get(1).getSelected()
                && Collections.frequency(texts(), "Subscribe") == 1);
        assertFalse(fragment.getOffersState().getValue().getOfferDetailsList().get(0).getSelected());

        // The first subscription asks for the store account; refusing it stops there.
        tap("Subscribe");
        // The first Subscribe asks for GET_ACCOUNTS; the await waits for that request to be
        // recorded before refusing it.
        StandIn.await("the account request", () -> shadowOf(activity).getLastRequestedPermission() != null
                && Manifest.permission.GET_ACCOUNTS.equals(shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]));
        refusePermissions();
        // Refusing the permission leads to an alert dialog; its positive button produces the
        // message awaited below.
        StandIn.await("the account dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.await("the account message", () -> texts().contains("No account was chosen: the subscription was not started."));

        // Then the store's purchase flow, which the stand-in store cancels.
        tap("Subscribe");
        // The account was already asked for once, so this Subscribe goes straight to the purchase
        // flow.
        StandIn.await("the cancelled purchase", () -> texts().contains("The purchase was cancelled."));
        // A cancelled purchase leaves the loaded offers in place rather than switching the state.
        assertTrue(fragment.getOffersState().getValue() instanceof OffersState.LoadingSuccess);

        // Offered to a visitor only; the member test checks that it is absent.
        tap("Sign in");
        StandIn.await("the account screen", () -> activity.getCurrentFragment() instanceof KSMemberFragment);
    }

    @Test
    public void theUnpaidStoreListsNoOfferAndRefusesAPurchase() {
        // Without the PaidStore shadow the store returns no product, so the two terms yield no
        // offer.
        KSOffersFragment fragment = offersFromTheBottomItem();
        // The store knows none of the terms' products.
        assertTrue(fragment.getOffersState().getValue().getOfferDetailsList().isEmpty());
        StandIn.await("the empty screen", () -> shown("No offers are available at the moment.") != null);

        // Prices are in micros: 4_990_000 micros is 4.99 EUR, the amount the formatted "€4.99"
        // shows.
        OfferDetails.PricingPhase month = new OfferDetails.PricingPhase("EUR", 4_990_000L, "€4.99",
                new OfferDetails.PricingPhase.Period(1, OfferDetails.PricingPhase.Period.PeriodUnit.MONTH), null);
        // Built by hand because the empty screen has no card whose Subscribe could be tapped.
        OfferDetails offer = new OfferDetails("1", "term-weekly-month", "sub_weekly_month", "The Weekly, one month", "", "monthly",
                null, "token", Collections.emptyList(), null, month, null, Collections.emptyList(), false, true);
        // An offer's Subscribe button, once the store account was asked for.
        KCSetting.setSetting(activity, "has_requested_google_account", "true");
        // Called on the view model directly, as the missing button would; the store refuses and
        // the view model posts SubscribeError.
        fragment.viewModel.subscribe(offer, activity);
        StandIn.await("the error message", () -> texts().contains("The purchase could not be completed. Please try again later."));
        assertEquals(OffersState.OffersEvent.SubscribeError, fragment.getEventState().getValue());
    }

    @Test
    @Config(shadows = PaidStore.class)
    public void aMembersBoughtTermShowsAsOwnedToManageWithoutSignIn() throws Exception {
        // A purchased state for sub_weekly_month, the first product PaidStore lists, with an empty
        // signature; the member is saved before home() so the app starts signed in, and
        // blockingAwait waits for the save.
        PaidStore.purchases.add(new Purchase("{\"productId\":\"sub_weekly_month\",\"purchaseState\":0,\"purchaseToken\":\"p1\"}", ""));
        ((KSApplication) RuntimeEnvironment.getApplication()).getDependencies().getMemberStore()
                .saveConnectedMember("subscriber@example.com", "subscribing-pass", "member-subscriber", null, RuntimeEnvironment.getApplication()).blockingAwait();
        home();
        // The deep link is the configured prefix, the app identifier and "://offers"; newIntent
        // delivers it to the running activity.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getAppConfiguration().deepLinksPrefix() + activity.getAppConfiguration().appIdentifier() + "://offers")));
        KSOffersFragment fragment = offers();

        // One owned term and the other listed apart, as the counts on screen show.
        StandIn.await("the owned offer", () -> shown("1 subscription in progress") != null && shown("Manage") != null);
        // The owned term is the first one, the monthly product the purchase names.
        assertTrue(fragment.getOffersState().getValue().getOfferDetailsList().get(0).getOwned());
        assertNotNull(shown("SUBSCRIBED"));
        assertNotNull(shown("1 other offer"));
        // The other offer is not opened for a subscriber, and a member is not asked to sign in.
        assertFalse(fragment.getOffersState().getValue().getOfferDetailsList().get(1).getSelected());
        assertFalse(texts().contains("Sign in"));

        tap("Manage");
        Intent store = shadowOf(activity).getNextStartedActivity();
        // Manage opens the store's subscription page for the owned product and this package.
        assertEquals("https://play.google.com/store/account/subscriptions?sku=sub_weekly_month&package=" + activity.getPackageName(), store.getDataString());

        tap("Terms of sale");
        // The legal link opens the terms of sale in a web view dialog.
        StandIn.await("the terms of sale", () -> activity.getCurrentFragment() instanceof KSWebViewDialogFragment);
    }

    /** The store with the two terms' products, and the purchases a test sets. */
    @Implements(BillingClient.class)
    public static class PaidStore {
        /**
         * Static because Robolectric creates the shadow instances itself; tests fill it before the
         * activity queries purchases.
         */
        static List<Purchase> purchases = new ArrayList<>();

        /**
         * Takes alternating method names and values; an odd count of arguments throws when reading
         * the missing value.
         */
        private static <T> T object(Class<T> type, Object... namesAndValues) {
            Map<String, Object> values = new HashMap<>();
            for (int i = 0; i < namesAndValues.length; i += 2) values.put((String) namesAndValues[i], namesAndValues[i + 1]);
            // Object's own methods (equals, hashCode, toString) go to the map; every other method
            // returns the value stored under its name, or null when none was given.
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, method, args) -> method.getDeclaringClass() == Object.class ? method.invoke(values, args) : values.get(method.getName())));
        }

        private static ProductDetails product(String id, String plan, String price, long micros, String period) {
            // One pricing phase per product, with the given currency, formatted price, micros and
            // period.
            ProductDetails.PricingPhase phase = object(ProductDetails.PricingPhase.class, "getPriceCurrencyCode", "EUR",
                    "getFormattedPrice", price, "getPriceAmountMicros", micros, "getBillingPeriod", period,
                    "getBillingCycleCount", 0, "getRecurrenceMode", 1);
            // The offer token is the plan name followed by "-token", so each plan's token differs.
            ProductDetails.SubscriptionOfferDetails offer = object(ProductDetails.SubscriptionOfferDetails.class,
                    "getBasePlanId", plan, "getOfferToken", plan + "-token", "getOfferTags", Collections.emptyList(),
                    "getPricingPhases", object(ProductDetails.PricingPhases.class, "getPricingPhaseList", Collections.singletonList(phase)));
            return object(ProductDetails.class, "getProductId", id, "getSubscriptionOfferDetails", Collections.singletonList(offer));
        }

        /**
         * One success result shared by both query answers.
         */
        private static final BillingResult OK = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();

        @Implementation
        protected void queryProductDetailsAsync(QueryProductDetailsParams p, ProductDetailsResponseListener l) {
            // Posted on the main looper rather than answered at once, so the listener runs later,
            // as with an asynchronous store; the params are ignored and both products are always
            // returned, in a new mutable list.
            new Handler(Looper.getMainLooper()).post(() -> l.onProductDetailsResponse(OK, new ArrayList<>(Arrays.asList(
                    product("sub_weekly_month", "monthly", "€4.99", 4_990_000L, "P1M"),
                    product("sub_all_year", "yearly", "€49.99", 49_990_000L, "P1Y")))));
        }

        @Implementation
        protected void queryPurchasesAsync(QueryPurchasesParams p, PurchasesResponseListener l) {
            // The copy is taken when the posted task runs, so it reflects the purchase list at
            // that moment.
            new Handler(Looper.getMainLooper()).post(() -> l.onQueryPurchasesResponse(OK, new ArrayList<>(purchases)));
        }
    }
}
