package com.evdarix.dependencyinjection;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evdarix.StandIn;
import com.tallelia.parismatch.mag.BuildConfig;
import com.evdarix.lib.mlkc.KC;
import com.evdarix.lib.mlkc.config.IAppInfoConfiguration;
import com.evdarix.lib.mlkc.config.RefreshConfiguration;
import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.authentication.LoginMethod;
import com.evdarix.lib.mlkc.model.authentication.MLAuthConfiguration;
import com.evdarix.lib.mlkc.operations.apirequest.KCAPIRequestAuthInfo;
import com.evdarix.lib.mlkc.utilities.Utils;
import com.evdarix.mlks.module.login.usecase.LoginUseCase;
import com.evdarix.networking.ApiConfiguration;
import com.evdarix.networking.v5.model.dto.TokenType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import io.realm.Realm;

/**
 * The repositories and the refresh loop as DIModule builds them, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RepositoriesTest {

    /** The API configuration with the stand-in server's accounts. */
    static class StandInApiConfiguration extends ApiConfiguration {
        @Override public String getKioskBasicAuth() { return "a2lvc2s6c3RhbmQtaW4="; }
        @Override public String getKioskPointOfSaleMid() { return "pos-kiosk"; }
        @Override public String getKioskBusinessMid() { return "business-kiosk"; }
        @Override public String getMemberDatabaseMid() { return "db-members"; }
        @Override public String getDeviceDatabaseMid() { return "db-devices"; }
        @Override public String getClientId() { return "kiosk-app"; }
        @Override public String getClientSecret() { return "kiosk-secret"; }
    }

    private final StandInApiConfiguration api = new StandInApiConfiguration();
    private KCContext kcContext;
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        app = RuntimeEnvironment.getApplication();
        // The Realm file is deleted before the context is built here, so issues, rights and
        // members written by an earlier test never reach this one.
        Realm.deleteRealm(Utils.getRealmConfiguration());
        kcContext = new KC(new KCContext(app, () -> null)).context();
        kcContext.getSettings().setPointOfSaleMid("pos-kiosk");
        kcContext.getSettings().setAuth(new KCAPIRequestAuthInfo("a2lvc2s6c3RhbmQtaW4=", "business-kiosk"));
        kcContext.getSettings().setApiUrl(BuildConfig.V4_BASE_URL);
        kcContext.getSettings().setContentUrl(BuildConfig.CONTENT_URL);
        kcContext.getSettings().setPaymentServiceProvider("google-play");
        // Every setting is written before any test builds a module or starts a refresh, so those
        // refreshes read these values from the start.
        kcContext.getSettings().setIssuesByVersionFromRemoteCatalog(10);
    }

    private DIModule dependencies(LoginMethod loginMethod) {
        IAppInfoConfiguration appInfo = new IAppInfoConfiguration() {
            @Override public String appIdentifier() { return "com.tallelia.parismatch.mag"; }
            @Override public String appVersion() { return "2.4.3"; }
            @Override public int appBuildNumber() { return 20250417; }
        };
        MLAuthConfiguration auth = new MLAuthConfiguration() {
            @Override public LoginMethod getLoginMethod() { return loginMethod; }
        };
        return new DIModule(app, kcContext, appInfo, api, auth, new RefreshConfiguration(null, null, false, false, null));
    }

    private static KCIssue issue(String mid) {
        // Returns the first stored issue with that mid, or null when the catalog has not stored it
        // yet.
        return Utils.getRealmInstance().where(KCIssue.class).equalTo("mid", mid).findFirst();
    }

    private void await(String what, java.util.function.BooleanSupplier condition) {
        StandIn.await(what, condition);
    }

    @Test
    public void compiledRightsMarkTheIssuesTheServerGrants() {
        DIModule di = dependencies(LoginMethod.LOGIN_PASSWORD_V4);
        // Raw rights are switched off before any refresh, so the rights refresh below runs with
        // that setting.
        kcContext.getSettings().setRawRightsEnabled(false);
        AtomicBoolean catalog = new AtomicBoolean();
        // The catalog must be in Realm before rights are refreshed, because the assertions read
        // the hasRight flag of issues the catalog refresh stored.
        di.getCatalogRepository().refreshCatalog(() -> { catalog.set(true); return kotlin.Unit.INSTANCE; });
        await("the catalog", catalog::get);
        // blockingAwait saves the member synchronously, so the rights refresh below already runs
        // for this subscriber.
        di.getMemberStore().saveConnectedMember("subscriber@example.com", "subscribing-pass", "member-subscriber", null, app).blockingAwait();

        AtomicBoolean rights = new AtomicBoolean();
        di.getRightsRepository().refreshRights(result -> { rights.set(true); return kotlin.Unit.INSTANCE; });
        // The condition needs both the callback and the weekly issue's grant. Once it holds, the
        // quarterly issue is expected to be granted and the monthly one not.
        await("the compiled rights", () -> rights.get() && issue("issue-weekly-2").getHasRight());
        assertTrue(issue("issue-quarterly-2").getHasRight());
        assertFalse(issue("issue-monthly-4").getHasRight());
    }

    @Test
    public void invalidatingAllMakesTheMembersRefreshDueAtOnce() {
        DIModule di = dependencies(LoginMethod.LOGIN_PASSWORD_V4);
        // The refresh repository is requested and the result dropped, so the module has created it
        // before invalidateAll runs.
        di.getRefreshRepository();
        // Stamping the last update as now puts the next refresh date in the future. After
        // invalidateAll, that date must be now or earlier.
        di.getMemberStore().updateLastUpdateAtToNow();
        assertTrue(di.getMemberStore().getRefreshAt().after(new Date()));
        kcContext.invalidateAll();
        assertFalse(di.getMemberStore().getRefreshAt().after(new Date()));
    }

    @Test
    public void v5LoginThenAnExpiredTokenIsRefreshedAndTheRequestRetried() {
        DIModule di = dependencies(LoginMethod.LOGIN_PASSWORD_V5);
        // The v5 login completes synchronously, so the member token read next is the one issued at
        // login.
        new LoginUseCase(di.getCredentialsRepository(), di.getMemberRepository(), di.getRightsRepository())
                .loginMemberV5("subscriber@example.com", "subscribing-pass").blockingAwait();
        String first = di.getCredentialsRepository().getMemberToken().blockingGet();

        // Tokens made from now on are expired at once: the next one the app gets fails with 401.
        StandIn.server.data.catalog.getAsJsonObject("v5").addProperty("token_lifetime", 0);
        // With a lifetime of zero, the refreshed token differs from the first but is already
        // expired. The lifetime is restored before the rights call, so the next token issued stays
        // valid.
        String refreshed = di.getCredentialsRepository().refreshMemberToken().blockingGet();
        assertNotEquals(first, refreshed);
        StandIn.server.data.catalog.getAsJsonObject("v5").addProperty("token_lifetime", 3600);

        // The rights request goes out with the expired token. A non-empty result, plus a stored
        // token that differs from the refreshed one, is what the test expects after a 401 is met
        // by a token refresh and a retry.
        assertFalse(di.getRightsService().getRights(TokenType.MEMBER).blockingGet().getRights().isEmpty());
        assertNotEquals(refreshed, di.getCredentialsRepository().getMemberToken().blockingGet());
    }
}
