package com.evdarix.lib.mlkc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.evdarix.StandIn;
import com.tallelia.parismatch.mag.BuildConfig;
import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.legacy.library.LegacyLibrary;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.model.KCRight;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.model.KCVersion;
import com.evdarix.lib.mlkc.operations.apirequest.KCAPIRequestAuthInfo;
import com.evdarix.lib.mlkc.operations.standard.KCCompileRightsOperation;
import com.evdarix.lib.mlkc.utilities.Utils;
import com.evdarix.lib.mlkc.utilities.general.KCDate;
import com.evdarix.lib.mlkc.utilities.general.KCRealm;
import com.evdarix.lib.mlkc.utilities.purchase.backend.googleplay.support.Security;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

import io.realm.Realm;
import org.apache.commons.io.FileUtils;

/**
 * The kiosk core through KC, as the app's DI builds it, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KioskCoreTest {

    private KCContext context;
    /**
     * The one Realm instance opened in setUp. Every hand-made write and every query in these tests
     * goes through it, and each write is wrapped in its own transaction.
     */
    private Realm realm;

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        StandIn.mountStorage(RuntimeEnvironment.getApplication());
        Realm.deleteRealm(Utils.getRealmConfiguration());
        context = new KC(new KCContext(RuntimeEnvironment.getApplication(), () -> null)).context();
        context.getSettings().setPointOfSaleMid("pos-kiosk");
        context.getSettings().setAuth(new KCAPIRequestAuthInfo("a2lvc2s6c3RhbmQtaW4=", "business-kiosk"));
        context.getSettings().setApiUrl(BuildConfig.V4_BASE_URL);
        context.getSettings().setContentUrl(BuildConfig.CONTENT_URL);
        realm = Utils.getRealmInstance();
    }

    /** Stores an issue of the weekly title as the catalog fetch does, with a PDF release. */
    private KCIssue issue(String mid, int number, String date, boolean hasRightFromCatalog, boolean hasRight) {
        realm.beginTransaction();
        // The weekly version and its title are created on the first call only and reused after
        // that. All issues of a test therefore hang under version-weekly in title-weekly, the
        // title mid the weekly rights name.
        KCVersion version = realm.where(KCVersion.class).equalTo("mid", "version-weekly").findFirst();
        if (version == null) {
            KCTitle title = KCRealm.createWithObjectId(realm, KCTitle.class);
            title.setMid("title-weekly");
            version = KCRealm.createWithObjectId(realm, KCVersion.class);
            version.setMid("version-weekly");
            version.setParentTitle(title);
        }
        KCIssue issue = KCRealm.createWithObjectId(realm, KCIssue.class);
        issue.setMid(mid);
        issue.setNumber(number);
        issue.setDate(KCDate.asDate(date));
        issue.setParentVersion(version);
        issue.setInCatalog(true);
        issue.setProductIdentifier("product_" + mid);
        // The catalog flag and the plain hasRight flag are set apart. The tests pass true for
        // hasRight on every issue, so the compile has to clear it wherever nothing covers the
        // issue.
        issue.setHasRightFromCatalog(hasRightFromCatalog);
        issue.setHasRight(hasRight);
        KCIssueRelease release = KCRealm.createWithObjectId(realm, KCIssueRelease.class);
        release.setFormat("x-ml-pdf");
        release.setParentIssue(issue);
        // The issue's status is computed inside the same transaction, from the flags and the PDF
        // release just attached.
        KCIssue.computeStatus(issue);
        realm.commitTransaction();
        return issue;
    }

    /**
     * Stores one right for a title with the given number and date bounds. The mid joins
     * numberStart and dateStart as text, so the number-only right gets right-10null.
     */
    private void right(String titleMid, Integer numberStart, Integer numberEnd, String dateStart, String dateEnd) {
        realm.beginTransaction();
        // The primary key is a random UUID, so calls with equal arguments still store separate
        // rights.
        KCRight right = realm.createObject(KCRight.class, java.util.UUID.randomUUID().toString());
        right.setMid("right-" + numberStart + dateStart);
        right.setTitleMid(titleMid);
        right.setIssueNumberStart(numberStart);
        right.setIssueNumberEnd(numberEnd);
        right.setIssueDateStart(KCDate.asDate(dateStart));
        right.setIssueDateEnd(KCDate.asDate(dateEnd));
        realm.commitTransaction();
    }

    private void compileRights() {
        // The counter stays 0 while the operation is pending, becomes 1 on success and 2 on
        // failure. The await ends on either outcome, and the assertion then fails the test on a
        // failure before any status is read.
        AtomicInteger done = new AtomicInteger();
        KCCompileRightsOperation operation = new KCCompileRightsOperation(context);
        operation.setPrivateListener(new com.evdarix.lib.mlkc.operations.base.KCBaseOperation.Listener<KCCompileRightsOperation, KCCompileRightsOperation.Response>() {
            @Override public void onSuccess(KCCompileRightsOperation o, KCCompileRightsOperation.Response r) { done.set(1); }
            @Override public void onFailure(KCCompileRightsOperation o, com.evdarix.lib.mlkc.operations.base.KCBaseOperation.Error e) { done.set(2); }
        });
        // The operation runs through the context's queue, not directly, and the listener tells
        // this thread when it is done.
        context.enqueueOperation(operation);
        StandIn.await("the rights compile", () -> done.get() != 0);
        assertEquals(1, done.get());
    }

    @Test
    public void rightsCompileGrantsIssuesByCatalogNumbersAndDates() {
        // Four issues, all starting with hasRight true, only the first granted by the catalog.
        // Issue 12 falls inside the 10 to 20 number right, issue-dates falls inside the date-range
        // right, and issue 60 matches neither. The title-other right must not reach any weekly
        // issue.
        KCIssue fromCatalog = issue("issue-catalog", 1, "2024-01-05", true, true);
        KCIssue inNumbers = issue("issue-numbers", 12, "2024-03-01", false, true);
        KCIssue inDates = issue("issue-dates", 40, "2024-10-02", false, true);
        KCIssue uncovered = issue("issue-uncovered", 60, "2025-02-02", false, true);
        right("title-weekly", 10, 20, null, null);
        right("title-weekly", null, null, "2024-09-01", "2024-12-31");
        right("title-other", null, null, null, null);

        compileRights();

        assertEquals(KCIssue.Status.OWNED, KCIssue.getStatus(fromCatalog));
        assertEquals(KCIssue.Status.OWNED, KCIssue.getStatus(inNumbers));
        assertEquals(KCIssue.Status.OWNED, KCIssue.getStatus(inDates));
        assertFalse(uncovered.getHasRight());
        assertEquals(KCIssue.Status.NONE, KCIssue.getStatus(uncovered));
        // An uncovered issue's PDF release is expected to end with status NONE as well.
        assertEquals(KCIssueRelease.Status.NONE, KCIssueRelease.getStatus(KCIssue.getReleaseWithFormat(uncovered, "x-ml-pdf")));
    }

    @Test
    public void theMigrationFrom451v1FilesTheLibrarysIssueUnderItsVersionAndTitle() throws Exception {
        // The 4.5.1 app's library, with one issue unpacked where that app kept it.
        File files = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // Copies an unpacked package into the folder layout the older library used, named issue
        // followed by the mid. It then writes a library.data index listing just that issue.
        FileUtils.copyDirectory(new File("stubs/server/data/packages/weekly-2"), new File(files, "downloadedIssues/issueissue-weekly-2"));
        Files.writeString(new File(files, "library.data").toPath(), "{\"issues\": [{\"mid\": \"issue-weekly-2\", \"product_id\": \"p2\","
                + " \"status\": \"available\", \"progress\": 1, \"is_preview\": false}]}");
        // Clearing the singleton keeps a library left over from another test out of the migration.
        // It is cleared again in finally, so later tests do not inherit the one built here.
        LegacyLibrary.instance = null;
        try {
            StandIn.await("the migrated issue", () -> realm.where(KCIssue.class).equalTo("mid", "issue-weekly-2").findFirst() != null);
            // library.data carries no version or title. The expected version-weekly and its title
            // name therefore have to come from outside that index.
            KCVersion version = realm.where(KCIssue.class).equalTo("mid", "issue-weekly-2").findFirst().getParentVersion();
            assertEquals("version-weekly", version.getMid());
            assertNotNull(version.getParentTitle());
            assertEquals("The Weekly", version.getParentTitle().getName());
        } finally {
            LegacyLibrary.instance = null;
        }
    }

    @Test
    public void securityAcceptsOnlyTheKeysOwnSignature() throws Exception {
        KeyPair keys = keys();
        String data = "{\"productId\":\"issue_weekly_2\",\"purchaseToken\":\"token\"}";
        // Signs the purchase JSON with SHA1withRSA and encodes it in Base64, the form
        // verifyPurchase takes. The checks that follow expect true only for the matching key,
        // unchanged data and the real signature. They expect false for altered data, another key
        // pair, an empty key or an empty signature.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes());
        String signature = Base64.getEncoder().encodeToString(signer.sign());

        assertTrue(Security.INSTANCE.verifyPurchase(publicKey(keys), data, signature));
        assertFalse(Security.INSTANCE.verifyPurchase(publicKey(keys), data.replace("token", "other"), signature));
        assertFalse(Security.INSTANCE.verifyPurchase(publicKey(keys()), data, signature));
        assertFalse(Security.INSTANCE.verifyPurchase("", data, signature));
        assertFalse(Security.INSTANCE.verifyPurchase(publicKey(keys), data, ""));
    }

    private static KeyPair keys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            // Any generation error is rethrown as an AssertionError, so callers need no checked
            // exception.
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String publicKey(KeyPair keys) {
        // Encodes the public key's X.509 form in Base64, the string form passed to verifyPurchase.
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }
}
