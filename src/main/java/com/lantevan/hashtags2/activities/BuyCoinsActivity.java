/*
 * Lets the user buy one of three in-app coin packs through the anjlab BillingProcessor and adds
 * the purchased coins to the user's Firestore record. A tap on one of the three buy buttons is
 * mapped to a product id, and purchaseCoin starts the Play purchase flow. The activity result is
 * handed back to the processor so it can call onProductPurchased. That callback credits coins and
 * records a payment-history entry, consumes the product, and prints the receipt fields. The
 * processor created in onCreate is released in onDestroy.
 */
package com.lantevan.hashtags2.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseData;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.lantevan.hashtags2.R;
import com.lantevan.hashtags2.extras.CommonMethod;
import com.lantevan.hashtags2.extras.SingleTon;
import com.lantevan.hashtags2.firebaseOperation.FireBaseDatabaseManipulation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

public class BuyCoinsActivity extends AppCompatActivity implements View.OnClickListener, BillingProcessor.IBillingHandler {

    ImageView backButton;
    /**
     * The product ids are passed to the purchase flow and matched again in updateCoinInFirebase to
     * pick the coin amount, so both places rely on these constants.
     */
    final private String PRODUCT_ID_MICRO = "com.lantevan.hashtags2.micro";
    final private String PRODUCT_ID_MINI = "com.lantevan.hashtags2.mini";
    final private String PRODUCT_ID_MAX = "com.lantevan.hashtags2.max";
    /**
     * Shared by both updateCoinInFirebase overloads: user documents are keyed by SingleTon.userPK
     * turned into a string.
     */
    final CollectionReference usersCollectionRef = FirebaseFirestore.getInstance().collection("users");

    private BillingProcessor bp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_coins);
        // The BillingProcessor is built with the key string from resources and this activity as
        // its handler, so every billing callback below lands here. It must exist before any click
        // or activity result, because both use bp.
        bp = new BillingProcessor(this, getString(R.string.RSA_KEY), this);
        inItView();
    }

    private void inItView() {
        Toolbar toolbar = findViewById(R.id.buyCreditsToolbar);
        setSupportActionBar(toolbar);
        backButton = toolbar.findViewById(R.id.backButton);
        TextView title = toolbar.findViewById(R.id.title);
        title.setText("Buy credits");
        backButton.setOnClickListener(this);

        findViewById(R.id.buy1).setOnClickListener(this);
        findViewById(R.id.buy2).setOnClickListener(this);
        findViewById(R.id.buy3).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // This returns before the switch, so with no network every tap, the toolbar back button
        // included, does nothing.
        if (!CommonMethod.isNetworkAvailable(BuyCoinsActivity.this)) {
            return;
        }
        switch (v.getId()) {
            case R.id.backButton:
                onBackPressed();
                break;
            case R.id.buy1:
                purchaseCoin(PRODUCT_ID_MICRO);
                break;
            case R.id.buy2:
                purchaseCoin(PRODUCT_ID_MINI);
                break;
            case R.id.buy3:
                purchaseCoin(PRODUCT_ID_MAX);
                break;
        }
    }

    private void purchaseCoin(String productId) {
        // When the device has no Play billing service, the user gets a snackbar and no purchase
        // starts.
        if (BillingProcessor.isIabServiceAvailable(this)) {
            bp.purchase(this, productId);
        } else {
            CommonMethod.simpleSnackBar(BuyCoinsActivity.this, getString(R.string.cant_purchase_in_device));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handleActivityResult returns true when the result belongs to the purchase flow, so only
        // other results reach the superclass.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        if (bp != null) {
            bp.release();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onBillingInitialized() {
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
        // Coins are credited only when transaction details arrive. The purchase is consumed in
        // either case, which lets the same pack be bought again.
        if (details != null) {
            updateCoinInFirebase(productId, details.orderId);
        }
        bp.consumePurchase(productId);

        if (details != null) {
            receiptValidation(details.purchaseInfo.purchaseData);
        }

    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {
    }

    /**
     * This only prints the purchase fields to standard output, first via toString and then field
     * by field.
     */
    private void receiptValidation(PurchaseData purchaseData) {
        System.out.println("PurchaseData " + purchaseData.toString());
        System.out.println("PurchaseData developerPayload" + purchaseData.developerPayload
                + "\norderId " + purchaseData.orderId
                + "\npackageName " + purchaseData.packageName
                + "\nproductId " + purchaseData.productId
                + "\npurchaseState " + purchaseData.purchaseState
                + "\npurchaseTime " + purchaseData.purchaseTime
                + "\nautoRenewing " + purchaseData.autoRenewing
        );
    }

    private void updateCoinInFirebase(String productId, String orderId) {
        // An unknown product id keeps 0, so a matching order would add nothing and still record 0
        // coins in the history. PRODUCT_ID_MINI, for example, gives 400.
        int numberOfCoins = 0;
        switch (productId) {
            case PRODUCT_ID_MICRO:
                numberOfCoins = 150;
                break;
            case PRODUCT_ID_MINI:
                numberOfCoins = 400;
                break;
            case PRODUCT_ID_MAX:
                numberOfCoins = 1000;
                break;
        }
        // Only genuine Google Play order ids are credited
        if (orderId.startsWith("GPA")) {
            updateCoinInFirebase(numberOfCoins);
            FireBaseDatabaseManipulation.updatePaymentHistoryTable(orderId, productId, numberOfCoins);
        }
    }

    /**
     * This is a read-then-write: it fetches the user document, adds the amount to its "coins"
     * field and writes the sum back. For example, 250 stored plus a 400 pack is written as 650. A
     * missing document writes nothing, and a failed read is silently ignored.
     */
    private void updateCoinInFirebase(int numberOfCoins) {
        usersCollectionRef.document(String.valueOf(SingleTon.userPK)).get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        if (documentSnapshot != null) {
                            if (documentSnapshot.exists()) {
                                long coins = documentSnapshot.getLong("coins");
                                coins = coins + numberOfCoins;
                                usersCollectionRef.document(String.valueOf(SingleTon.userPK)).update("coins", coins);
                            }
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
            }
        });
    }
}
