/*
 * Serves the sample project from a local server before each test and fills the billing test store
 * with the products and purchases that each test needs, emptying both product types afterwards.
 * Helpers open the premium paywall from the launcher and close it again. The transaction helper
 * parses the JSON array that a recorded purchase request carries, so the tests check what the app
 * sent to the server as well as what the screens show.
 */
package com.allalin.articlelibrary.data.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.allalin.stubs.server.TWXAppRule.SAMPLE;
import static com.allalin.stubs.server.TWXAppRule.TIMEOUT;
import static com.allalin.stubs.server.TWXAppRule.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.allalin.articlelibrary.R;
import com.allalin.articlelibrary.ui.activities.collection.browse.TWXBrowseCollectionActivity;
import com.allalin.articlelibrary.ui.activities.dialog.TWXDialogActivity;
import com.allalin.pdflibrary.TWXPdfViewActivity;
import com.allalin.stubs.server.TWXAppHost;
import com.allalin.stubs.server.TWXAppRule;
import com.allalin.stubs.server.TWXHostRunner;
import com.allalin.stubs.server.TWXLocalServer;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

// The paywall of the sample's paid collection "Premium" and of its PDF item, from the app's start,
// with the store stand-in holding only what each test puts in it
@RunWith(TWXHostRunner.class)
public class TWXPurchaseJobsTest {

    /**
     * Raw purchase JSON; the server must receive it unchanged as the receipt of the transaction.
     */
    private static final String PREMIUM_RECEIPT = "{\"productId\":\"com.sample.premium\",\"purchaseToken\":\"premium-token\"}";
    private static final SkuDetails PREMIUM = new SkuDetails("com.sample.premium", "CHF 3.00");
    /**
     * The timestamp is asserted unchanged as purchased_on in what the server receives.
     */
    private static final Purchase PREMIUM_PURCHASE = new Purchase("com.sample.premium", 1700000000000L, PREMIUM_RECEIPT);

    @Rule
    public TWXAppRule app = new TWXAppRule();

    private TWXAppHost host;
    private TWXLocalServer server;

    @Before
    public void setUp() throws Exception {
        host = app.host;
        server = app.serve(SAMPLE);
    }

    @After
    public void tearDown() {
        // Both in-app products and subscriptions are emptied, so nothing stocked by one test is
        // seen by the next.
        for (String type : Arrays.asList(BillingClient.SkuType.INAPP, BillingClient.SkuType.SUBS)) {
            BillingClient.setTestStore(type, Collections.emptyList(), Collections.emptyList());
        }
    }

    /**
     * Only in-app products are stocked; subscriptions stay empty, which is why a restore sends an
     * empty transactions array for them.
     */
    private static void store(List<SkuDetails> products, List<Purchase> purchases) {
        BillingClient.setTestStore(BillingClient.SkuType.INAPP, products, purchases);
    }

    // From the start, taps the root's "Premium" cell: the collection's paywall comes up
    private Activity openPremium() {
        host.launch(TWXAppHost.launcherIntent());
        tap(app.screen(TWXBrowseCollectionActivity.class, "Premium"), "Premium");
        // The paywall dialog is found by its restore button text, whatever the product list shows.
        return app.screen(TWXDialogActivity.class, "Restore purchases");
    }

    // Closing the paywall closes the collection too; the root shows again
    private Activity closePaywall(Activity paywall) {
        // Back closes the dialog and the locked collection with it, so the root screen with its
        // Welcome cell is returned.
        paywall.onBackPressed();
        return app.screen(TWXBrowseCollectionActivity.class, "Welcome");
    }

    private JSONObject transaction(int request, int index) throws Exception {
        // request counts purchase requests in the order the server got them, and index picks a
        // transaction within that request. For example, transaction(1, 0) is the first transaction
        // of the second purchase.
        return new JSONArray(server.requests("purchase/").get(request).fields.get("transactions")).getJSONObject(index);
    }

    @Test
    public void unpaidThePaywallOffersThePriceAndABuyCanceledLeavesItLocked() {
        store(Collections.singletonList(PREMIUM), Collections.emptyList());
        Activity paywall = openPremium();
        String shown = TWXAppHost.describe(paywall);
        assertTrue(shown, shown.contains("Premium stories") && shown.contains("Every premium issue"));

        // The product is stocked but no purchase is, so the buy ends with nothing to send.
        tap(paywall, "CHF 3.00");
        assertTrue(host.runUntilSettled(2000, TIMEOUT));

        // the paywall stays, nothing was sent; still locked: the paywall comes up again
        assertSame(paywall, host.current());
        assertTrue(server.requests("purchase/").isEmpty());
        tap(closePaywall(paywall), "Premium");
        app.screen(TWXDialogActivity.class, "CHF 3.00");
    }

    @Test
    public void aStorePurchaseIsSentToTheServerAndUnlocksTheCollectionAndTheItem() throws Exception {
        store(Arrays.asList(PREMIUM, new SkuDetails("com.sample.issue", "CHF 1.00")),
                Arrays.asList(PREMIUM_PURCHASE,
                        new Purchase("com.sample.issue", 1700000100000L, "{\"productId\":\"com.sample.issue\"}")));
        tap(openPremium(), "CHF 3.00");

        // the paywall closes and the project is reloaded: the collection opens
        host.runUntil(a -> server.requests("application/").size() == 2 && a instanceof TWXBrowseCollectionActivity, TIMEOUT);
        assertTrue(host.runUntilSettled(2000, TIMEOUT));
        Activity premium = app.screen(TWXBrowseCollectionActivity.class, "Premium issue");
        Map<String, String> fields = server.requests("purchase/").get(0).fields;
        // The purchase goes to a path ending in the project id, and the same id is sent as
        // app_key.
        assertEquals("purchase/" + server.projectId(), server.requests("purchase/").get(0).path);
        assertEquals(server.projectId(), fields.get("app_key"));
        // The purchase and the project reload must carry the same uuid.
        assertEquals(fields.get("uuid"), server.requests("application/").get(1).fields.get("uuid"));
        assertEquals("com.sample.premium", transaction(0, 0).getString("product_identifier"));
        assertEquals(1700000000000L, transaction(0, 0).getLong("purchased_on"));
        assertEquals(PREMIUM_RECEIPT, transaction(0, 0).getString("receipt"));

        // the item has its own paywall; bought, it is downloaded and shown
        tap(premium, "Premium issue");
        // The item's own dialog shows its price; buying it makes the second purchase request and
        // opens the PDF viewer.
        tap(app.screen(TWXDialogActivity.class, "CHF 1.00"), "CHF 1.00");
        host.runUntil(TWXPdfViewActivity.class, TIMEOUT);
        assertEquals("com.sample.issue", transaction(1, 0).getString("product_identifier"));
        // Unlocking leads to exactly one download of the issue.
        assertEquals(1, server.requests("download/" + server.projectId() + "/issue").size());
    }

    @Test
    public void restoreSendsTheStoresPurchasesAndUnlocks() throws Exception {
        store(Collections.singletonList(PREMIUM), Collections.singletonList(PREMIUM_PURCHASE));
        Activity paywall = openPremium();

        tap(paywall, "Restore purchases");
        // in-app purchases, then subscriptions
        host.runUntil(a -> server.requests("purchase/").size() == 2, TIMEOUT);
        // The first request carries the stocked in-app purchase. The second carries the
        // subscriptions, of which none are stocked.
        assertEquals(PREMIUM_RECEIPT, transaction(0, 0).getString("receipt"));
        assertEquals("[]", server.requests("purchase/").get(1).fields.get("transactions"));

        tap(closePaywall(paywall), "Premium");
        app.screen(TWXBrowseCollectionActivity.class, "Premium issue");
        assertTrue(host.runUntilSettled(2000, TIMEOUT));
        // After settling, the collection is still on top, so no paywall came back.
        assertTrue(host.current() instanceof TWXBrowseCollectionActivity);
    }

    @Test
    public void restoreThatCannotReachTheServerShowsTheError() {
        store(Collections.singletonList(PREMIUM), Collections.singletonList(PREMIUM_PURCHASE));
        Activity paywall = openPremium();
        // The device goes offline only after the paywall is shown, so it is the restore that meets
        // no network.
        TWXAppHost.setConnected(false);

        tap(paywall, "Restore purchases");
        host.runUntil(a -> ShadowAlertDialog.getLatestAlertDialog() != null, TIMEOUT);
        assertEquals(paywall.getString(R.string.error_no_network_connection), String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // The error comes before any purchase request is sent.
        assertTrue(server.requests("purchase/").isEmpty());
    }
}
