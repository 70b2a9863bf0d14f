/*
 * Holds the connection to Google Play billing for BillingGPUtils. It connects when it is made and
 * reports the setup, queries SKU details, starts a purchase, consumes a purchase, and passes every
 * purchase update and consume result to its BillingUpdatesListener.
 */
package com.fenteria.fenteria.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.fenteria.fenteria.utils.MLog;

import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {

    /**
     * `onBillingClientSetupFinished` fires only on a successful setup. `onConsumeFinished` gets
     * the token so the caller can match it to the purchase it consumed.
     */
    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onConsumeFinished(String token, int result);

        void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
    }

    private final Activity mActivity;
    private final BillingUpdatesListener mBillingUpdatesListener;
    /**
     * Set to null by `destroy`; no other method may be called after that.
     */
    private BillingClient mBillingClient;
    /**
     * The response code of the connection's setup; -1 until it is known.
     */
    private int mBillingClientResponseCode = -1;

    public BillingManager(Activity activity, final BillingUpdatesListener updatesListener) {
        mActivity = activity;
        mBillingUpdatesListener = updatesListener;
        // The manager registers itself as the purchases listener, so every update from the
        // purchase flow arrives at `onPurchasesUpdated` below.
        mBillingClient = BillingClient.newBuilder(mActivity).enablePendingPurchases().setListener(this).build();
        // The connection starts as soon as the manager is built; queries and purchases made before
        // setup finishes run against a client that is not yet ready.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                mBillingClientResponseCode = billingResult.getResponseCode();
                MLog.e("onBillingSetupFinished:" + mBillingClientResponseCode);
                // A failed setup is only recorded and logged; `getBillingClientResponseCode` then
                // returns the failing code, not -1.
                if (mBillingClientResponseCode == BillingClient.BillingResponseCode.OK) {
                    mBillingUpdatesListener.onBillingClientSetupFinished();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect is only logged and does not change the recorded response code.
                MLog.e("onBillingServiceDisconnected");
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        mBillingUpdatesListener.onPurchasesUpdated(billingResult, purchases);
    }

    public void querySkuDetailsAsync(String itemType, List<String> skuList, SkuDetailsResponseListener listener) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(itemType).build();
        // Results go straight to the caller's listener, not through `BillingUpdatesListener`.
        mBillingClient.querySkuDetailsAsync(params, listener);
    }

    public void initiatePurchaseFlow(SkuDetails skuDetails) {
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        // The purchase screen opens over the activity given at construction; its outcome comes
        // back through `onPurchasesUpdated`.
        mBillingClient.launchBillingFlow(mActivity, params);
    }

    public void consumeAsync(String purchaseToken) {
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        mBillingClient.consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String token) {
                // The result code reaches the listener whatever it is, so the caller must check
                // for OK itself.
                mBillingUpdatesListener.onConsumeFinished(token, billingResult.getResponseCode());
            }
        });
    }

    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    public void destroy() {
        // The null check makes a second `destroy` do nothing.
        if (mBillingClient != null) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }
}
