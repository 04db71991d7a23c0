/*
 * Tests the buy-credits screen. Before each test a new user key with 100 coins is seeded in
 * Firestore and the screen is opened. Purchases are fed straight into the billing callback, so the
 * coin totals and paymentHistory records can be checked without a store. The tests also cover the
 * screen with no billing service and with no network.
 */
package com.lantevan.hashtags2.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lantevan.hashtags2.R;
import com.lantevan.hashtags2.extras.SingleTon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BuyCoinsActivityTest {
    private final FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    private BuyCoinsActivity activity;

    @Before
    public void seedUserAndOpenScreen() {
        // nanoTime gives each test a user key of its own, so every test starts from a users
        // document holding exactly 100 coins.
        SingleTon.userPK = System.nanoTime();
        Map<String, Object> user = new HashMap<>();
        user.put("coins", 100);
        firestore.collection("users").document(String.valueOf(SingleTon.userPK)).set(user);
        activity = Robolectric.buildActivity(BuyCoinsActivity.class).setup().get();
    }

    private Map<String, Object> document(String collection, String id) {
        // getData is null for a document that does not exist, which the last test asserts for an
        // uncredited order.
        return firestore.collection(collection).document(id).get().getResult().getData();
    }

    private long coins() {
        // Firestore gives whole numbers back as Long though 100 was written as an Integer, so the
        // count is read through Number.
        return ((Number) document("users", String.valueOf(SingleTon.userPK)).get("coins")).longValue();
    }

    private void purchase(String productId, String orderId) {
        // Builds the purchase JSON that PurchaseInfo parses; the order id goes into both orderId
        // and the purchase token, so each call describes a distinct purchase.
        String json = "{\"orderId\":\"" + orderId + "\",\"packageName\":\"com.lantevan.hashtags2\",\"productId\":\""
                + productId + "\",\"purchaseTime\":1700000000000,\"purchaseState\":0,\"purchaseToken\":\"token-" + orderId + "\"}";
        // Calls the billing callback directly, as if the library had reported a finished purchase,
        // then idles the main looper so work posted from it has run before the asserts.
        activity.onProductPurchased(productId, new TransactionDetails(new PurchaseInfo(json, "signature")));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buyingWithoutBillingServiceShowsTheSnackbarAndBackCloses() {
        assertEquals("Buy credits", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // With no billing service on the test device, a buy button shows the
        // cant_purchase_in_device snackbar instead of starting a purchase.
        activity.findViewById(R.id.buy2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView snackbar = activity.findViewById(R.id.snackbar_text);
        assertEquals(activity.getString(R.string.cant_purchase_in_device), snackbar.getText().toString());

        activity.findViewById(R.id.backButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutNetworkTheButtonsDoNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen see no connection; after that neither a buy
        // button nor back reacts, so no snackbar appears and the screen stays open.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(R.id.buy1).performClick();
        activity.findViewById(R.id.backButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.findViewById(R.id.snackbar_text));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void playOrdersAddTheProductsCoinsAndRecordThePayment() {
        // Each order adds its product's coins to the seeded 100: micro adds 150 giving 250, mini
        // adds 400 giving 650, max adds 1000 giving 1650.
        purchase("com.lantevan.hashtags2.micro", "GPA.0001-0001");
        assertEquals(250, coins());
        purchase("com.lantevan.hashtags2.mini", "GPA.0001-0002");
        assertEquals(650, coins());
        purchase("com.lantevan.hashtags2.max", "GPA.0001-0003");
        assertEquals(1650, coins());

        Map<String, Object> payment = document("paymentHistory", "GPA.0001-0002");
        assertEquals("com.lantevan.hashtags2.mini", payment.get("productId"));
        // The record holds the coins of that one order, 400, not the user's new balance of 650.
        assertEquals(400, payment.get("coins"));
        assertEquals(SingleTon.userPK, payment.get("userPK"));
    }

    @Test
    public void anOrderThatIsNotFromPlayCreditsNothing() {
        // An order id that is not in the GPA. form, here TEST., leaves the 100 coins alone and
        // writes no paymentHistory document.
        purchase("com.lantevan.hashtags2.max", "TEST.0002-0001");
        assertEquals(100, coins());
        assertNull(document("paymentHistory", "TEST.0002-0001"));
    }
}
