/*
 * Holds one BillingClient, built by queryProductDetails, which must run before purchase; purchase
 * and acknowledge both use that client and the activity saved with it. A purchase needs the
 * ProductDetails first delivered to onSkuDetailsResponse. Its outcome never comes back from
 * purchase itself: the client passes it to purchasesUpdatedListener, which sorts it into one of
 * the three purchase callbacks. disconnect ends the connection and drops the client.
 */
package billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The remove-ads purchase over Play Billing. queryProductDetails connects to Play and hands the
 * product to onSkuDetailsResponse; purchase opens Play's purchase screen, whose result comes back
 * as onPurchasesUpdated (bought), onPurchasesAlreadyOwned or onPurchasesCanceled (any other
 * failure). Only a purchase Play reports as PURCHASED counts; a pending one reports nothing.
 * Without the Play Store the connection ends with BILLING_UNAVAILABLE and nothing is reported, so
 * the price keeps its default label, the purchase cannot start and the ads stay.
 */
public abstract class PurchaseListener {

    /**
     * Tag for every log line written here.
     */
    String logTag = "__PurchaseHelper__";

    /**
     * The remove-ads in-app product as set up in the Play Console.
     */
    public String productId = "remove_ads";

    /**
     * The activity given to queryProductDetails.
     */
    protected Context context;

    /**
     * Set by queryProductDetails; hosts the billing flow and is where onSkuDetailsResponse is
     * posted to run.
     */
    private Activity activity;
    /**
     * Null until queryProductDetails runs and again after disconnect.
     */
    private BillingClient billingClient;

    public abstract void onSkuDetailsResponse(List<ProductDetails> productDetailsList);

    public abstract void onPurchasesUpdated(PurchaseDetails purchase, int billingResult);

    public abstract void onPurchasesCanceled();

    public abstract void onPurchasesAlreadyOwned();

    /**
     * Every id in productIds goes into one request as an in-app product.
     */
    public void queryProductDetails(Activity activity, final String[] productIds) {
        this.activity = activity;
        this.context = activity;
        // The field initialiser of purchasesUpdatedListener has run by construction, so the client
        // gets a non-null listener even though the field is declared below; every purchase result
        // of this client reaches it.
        billingClient = BillingClient.newBuilder(activity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(logTag, "onBillingSetupFinished: " + billingResult.getResponseCode());
                // A failed setup, BILLING_UNAVAILABLE included, returns without any callback, so
                // subclasses hear nothing.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    return;
                }
                List<QueryProductDetailsParams.Product> products = new ArrayList<>();
                for (String id : productIds) {
                    products.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(id)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build());
                }
                billingClient.queryProductDetailsAsync(
                        QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                        new ProductDetailsResponseListener() {
                            @Override
                            public void onProductDetailsResponse(BillingResult result, final List<ProductDetails> productDetailsList) {
                                // An error, or no product matching the ids, also ends without a
                                // callback.
                                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || productDetailsList.isEmpty()) {
                                    return;
                                }
                                // The library answers on a background thread; the listener updates views.
                                PurchaseListener.this.activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onSkuDetailsResponse(productDetailsList);
                                    }
                                });
                            }
                        });
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only logged; no reconnect is attempted here.
                Log.d(logTag, "onBillingServiceDisconnected: ");
            }
        });
    }

    /**
     * The result is not returned; it arrives later through purchasesUpdatedListener.
     */
    public void purchase(PurchaseDetails details) {
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(details.getToken())
                                .build()))
                .build();
        billingClient.launchBillingFlow(activity, params);
    }

    /**
     * A second call finds the client null and does nothing; afterwards acknowledge skips until a
     * new query builds a client.
     */
    public void disconnect() {
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            int responseCode = billingResult.getResponseCode();
            // The purchase list can be null even with OK, and then nothing is reported.
            if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    // Only purchases of productId in PURCHASED state count; a pending purchase, or
                    // one of another product, is skipped without any callback. Each match is
                    // reported once.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                            && purchase.getProducts().contains(productId)) {
                        acknowledge(purchase);
                        // This PurchaseDetails has no price and no ProductDetails, so its getPrice
                        // and getToken return null; the code passed is always OK.
                        PurchaseListener.this.onPurchasesUpdated(new PurchaseDetails(productId,
                                purchase.getPurchaseTime(), null, purchase.getPurchaseState(), null), responseCode);
                    }
                }
            } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                // No PurchaseDetails and no acknowledgement go with this case.
                onPurchasesAlreadyOwned();
            } else {
                // A user cancel and every other error code land here alike.
                onPurchasesCanceled();
            }
        }
    };

    /**
     * Play refunds a purchase that is not acknowledged within three days.
     */
    private void acknowledge(Purchase purchase) {
        // An acknowledged purchase needs no second request, and without a client none can be sent.
        if (purchase.isAcknowledged() || billingClient == null) {
            return;
        }
        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build(),
                new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        // The result is only logged; a failed acknowledgement is not retried here.
                        Log.d(logTag, "onAcknowledgePurchaseResponse: " + billingResult.getResponseCode());
                    }
                });
    }
}
