/*
 * Drives a Google Play in-app purchase for one SDK order through static state shared by all calls.
 * init creates the BillingManager and registers an SDK order listener; when that listener reports
 * flag 43 it stores the order number, signature and SKU, then querySkuDetails looks up the SKU and
 * starts the purchase flow. UpdateListener receives the result, adds the Play purchase data to
 * orderNoMap and consumes the purchase; only a successful consume hands orderNoMap to
 * payGooglePay. Every failure path dismisses the dialog and notifies the SDK, and most also
 * destroy the manager through destroyDialog.
 */
package com.fenteria.fenteria.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.fenteria.fenteria.MyApp;
import com.fenteria.fenteria.richsdk.FenteRiaSDKOrderListener;
import com.fenteria.fenteria.richsdk.FenteRiaSDKPlatform;
import com.fenteria.fenteria.utils.BasicParametersUtils;
import com.fenteria.fenteria.utils.MLog;
import com.fenteria.fenteria.utils.MStringUtils;
import com.fenteria.fenteria.utils.RSAUtil;
import com.fenteria.fenteria.utils.SPUtils;
import com.fenteria.fenteria.view.NewRichDialogUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingGPUtils {
    /**
     * A single listener instance, created when the class loads, is handed to every BillingManager
     * that init builds.
     */
    private final static UpdateListener mUpdateListener = new UpdateListener();
    private static Activity activity;
    private static BillingManager mBillingManager;
    /**
     * Starts empty; setSkuGas sets it, and an order that brings a productId replaces it, so the
     * query always asks for the product of the order at hand.
     */
    private static String SKU_GAS="";
    private static String orderId;
    /**
     * Collects the payment payload in stages: orderNo and orderSign when the order is created,
     * then entrySignData, signature, transactionId and orderNoGoogle after the purchase; the whole
     * map goes to payGooglePay.
     */
    private static Map<String,String> orderNoMap = new HashMap<>();

    /**
     * Must run before querySkuDetails, destroy or any listener callback, because those dereference
     * mBillingManager without a null check.
     */
    public static void init(Activity activity){
        BillingGPUtils.activity = activity;
        mBillingManager = new BillingManager(BillingGPUtils.activity, mUpdateListener);
        MLog.e("mBillingManager:"+(mBillingManager != null));

        FenteRiaSDKPlatform.getInstance().setListener(new FenteRiaSDKOrderListener() {
            @Override
            public void onCallBack(int flag, Map<String, String> resultMap) {
                // Only flag 43 is acted on; every other flag falls through the switch and is
                // ignored.
                switch (flag) {
                    // order created
                    case 43:
                        // Any exception here, for example a null resultMap, ends the flow through
                        // destroyDialog instead of starting a query.
                        try {
                        orderId = resultMap.get("orderId");
                            orderNoMap.put("orderNo",orderId);
                            orderNoMap.put("orderSign",resultMap.get("orderSign"));
                            // If setSkuGas("a") ran earlier and the order brings productId "b",
                            // the query uses "b".
                            if(!MStringUtils.isNullOrEmpty(resultMap.get("productId")))
                                SKU_GAS = resultMap.get("productId");
                            querySkuDetails();
                        }catch (Exception e){
                            destroyDialog();
                        }
                        break;
                }
            }
        });
    }

    public static void setSkuGas(String skuGas){
        SKU_GAS = skuGas;
    }

    /**
     * Teardown order: dismiss the dialog, call payFrequency, send callback 8 with no data, then
     * release the billing manager.
     */
    public static void destroyDialog() {
        NewRichDialogUtils.dismissNewDialog(new Exception());
        FenteRiaSDKPlatform.getInstance().payFrequency();
        FenteRiaSDKPlatform.getInstance().setCallBack(8, null);
        destroy();
    }

    public static void destroy(){
        mBillingManager.destroy();
    }

    public static void querySkuDetails(){
        long time = System.currentTimeMillis();
        MLog.e("querySkuDetails() got subscriptions and inApp SKU details lists for: " + (System.currentTimeMillis() - time) + "ms");
        // Without a live activity, no query is made and the SDK gets callback 8 right away.
        if (activity != null && !activity.isFinishing()) {
            MLog.e("!activity.isFinishing()");
            List<String> skuNames = new ArrayList<>();
            skuNames.add(SKU_GAS);
            MLog.e("SKU_GAS"+skuNames.size());
            MLog.e("BillingManager:"+(mBillingManager != null));
            // Queries exactly one in-app SKU; results arrive asynchronously in the listener below.
            mBillingManager.querySkuDetailsAsync(BillingClient.SkuType.INAPP, skuNames,
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            MLog.e("onSkuDetailsResponse:"+billingResult.getResponseCode());
                            // A failed query dismisses the dialog and reports through
                            // displayAnErrorIfNeeded, as the empty-result branch does.
                            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                NewRichDialogUtils.dismissNewDialog(new Exception());
                                displayAnErrorIfNeeded();
                            } else if (skuDetailsList != null && skuDetailsList.size() > 0) {
                                // Each returned entry whose SKU equals SKU_GAS starts its own
                                // purchase flow; other entries are skipped.
                                for (SkuDetails skuDetails:skuDetailsList){
                                    if(SKU_GAS.equals(skuDetails.getSku())) {
                                        MLog.e("SkuDetails: " + skuDetails.getSku() + ":" + skuDetails.getTitle());
                                        initiatePurchase(skuDetails);
                                    }
                                }
                            } else {
                                // An OK response with no details dismisses the dialog, then
                                // reports through displayAnErrorIfNeeded.
                                NewRichDialogUtils.dismissNewDialog(new Exception());
                                displayAnErrorIfNeeded();
                            }
                        }
                    });

        } else {
            NewRichDialogUtils.dismissNewDialog(new Exception());
            MLog.e("activity.isFinishing()");
            FenteRiaSDKPlatform.getInstance().setCallBack(8, null);
            FenteRiaSDKPlatform.getInstance().payFrequency();
        }
    }
    private static void displayAnErrorIfNeeded() {
        // With no live activity, the method returns before callback 8 and payFrequency, so the SDK
        // is not notified.
        if (activity == null || activity.isFinishing()) {
            MLog.e("No need to show an error - activity is finishing already");
            return;
        }

        final String errorMessage;
        // The message is chosen from the manager's client response code and only logged; the SDK
        // receives callback 8 whatever the code.
        int billingResponseCode = mBillingManager.getBillingClientResponseCode();
        MLog.e("billingResponseCode:"+billingResponseCode);
        switch (billingResponseCode) {
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                errorMessage = "無法使用帳單。確保您的Google Play應用設置正確。";
                break;
            case BillingClient.BillingResponseCode.OK:
                errorMessage = "我們發現要顯示的任何SKU,檢查您的互聯網連接並確保您的Google Developer Console設置正確。";
                break;
            default:
                errorMessage = "無法使用帳單。請檢查您的設備。";
        }
        MLog.e(errorMessage);
        FenteRiaSDKPlatform.getInstance().setCallBack(8, null);
        FenteRiaSDKPlatform.getInstance().payFrequency();

    }

    /**
     * Sends a non-fatal report to Bugly, tagged with the login name and orderId, but only when
     * orderId and both arguments are non-empty; any exception while reporting is swallowed.
     */
    private static void setGPCrashReport(String methodName,String LogCat){
        try {
            if(!MStringUtils.isNullOrEmpty(orderId)) {
                if (!MStringUtils.isNullOrEmpty(methodName) && !MStringUtils.isNullOrEmpty(LogCat)) {
                    CrashReport.putUserData(MyApp.getAppContext(),"loginName",MStringUtils.isNullOrEmpty(SPUtils.getLoginName())?"LOGIN_NAMENull":SPUtils.getLoginName());
                    CrashReport.putUserData(MyApp.getAppContext(),methodName, MStringUtils.isNullOrEmpty(orderId)?"orderIdNull":orderId);
                    // The report is wrapped in a NullPointerException so that methodName and
                    // LogCat appear in its message.
                    CrashReport.postCatchedException(new NullPointerException("BillingGPUtils:" + methodName + LogCat));
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * 調用Billing服務
     * @param skuDetails
     */
    private static void initiatePurchase(SkuDetails skuDetails) {
        // The purchase result is delivered later to UpdateListener.onPurchasesUpdated.
        mBillingManager.initiatePurchaseFlow(skuDetails);
    }


    private static class UpdateListener implements BillingManager.BillingUpdatesListener {

        @Override
        public void onBillingClientSetupFinished() {
            MLog.e("onBillingClientSetupFinished");
            // Because orderId is unset before the first order, this setup report is posted only
            // when the client is set up after an order already arrived.
            setGPCrashReport("UpdateListener","onBillingClientSetupFinished");

        }

        @Override
        public void onConsumeFinished(String token, int result) {
            MLog.e("Consumption finished. Purchase token: " + token + ", result: " + result);
            // Only a successful consume hands the accumulated orderNoMap to the SDK; any other
            // result tears the flow down and reports.
            if (result == BillingClient.BillingResponseCode.OK) {
                MLog.e("消费成功: " + SKU_GAS + ", result: " + result);
                FenteRiaSDKPlatform.getInstance().payGooglePay(orderNoMap);
            }else {
                destroyDialog();
                setGPCrashReport("消费","Consumption finished.result: " + result);
            }
        }

        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // Every returned purchase is examined, but only one whose SKU equals SKU_GAS is
                // recorded and consumed.
                for (Purchase purchase : purchases) {
                    if (orderNoMap != null) {
                        if (SKU_GAS.equals(purchase.getSku())) {
                            MLog.e("Purchase:" + purchase.getDeveloperPayload() + ":" + purchase.getSignature() + ":" + purchase.getOriginalJson());
                            MLog.e("PurchaseDeveloperPayload:" + orderId);
                            // The purchase's original JSON is passed with
                            // BasicParametersUtils.publicKeyStr to RSAUtil.encryPublicData, and
                            // the returned bytes are turned into a String.
                            String gpKey = new String(RSAUtil.encryPublicData(purchase.getOriginalJson(), BasicParametersUtils.publicKeyStr));
                            if (orderNoMap != null) {
                                orderNoMap.put("entrySignData", gpKey);
                                orderNoMap.put("signature", purchase.getSignature());
                                // The Play order id is stored under both transactionId and
                                // orderNoGoogle.
                                orderNoMap.put("transactionId", purchase.getOrderId());
                                orderNoMap.put("orderNoGoogle", purchase.getOrderId());
                            }
                            // Consuming triggers onConsumeFinished, which alone forwards
                            // orderNoMap to the SDK.
                            mBillingManager.consumeAsync(purchase.getPurchaseToken());
                            setGPCrashReport("购买True","Sku:" + purchase.getSku() + purchase.getOrderId() + "" + SPUtils.getLoginName());
                        }else {
                            setGPCrashReport("购买False","Sku:" + purchase.getSku() + purchase.getOrderId() + "" + SPUtils.getLoginName());
                        }
                    } else {
                        setGPCrashReport("购买MapNull","Sku:Sku:" + purchase.getSku() + purchase.getOrderId() + "" + SPUtils.getLoginName());
                    }

                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                // A cancelled purchase flow is handled like any other failure: the dialog is
                // closed and the manager destroyed.
                MLog.e("onPurchasesUpdated() - user cancelled the purchase flow - skipping");
                destroyDialog();
                setGPCrashReport("购买","onPurchasesUpdated() - user cancelled the purchase flow - skipping");
            } else {
                MLog.e("onPurchasesUpdated() got unknown resultCode: " + billingResult.getResponseCode());
                destroyDialog();
                setGPCrashReport("购买","onPurchasesUpdated() got unknown resultCode: " + billingResult.getResponseCode());
            }
        }




    }


}
