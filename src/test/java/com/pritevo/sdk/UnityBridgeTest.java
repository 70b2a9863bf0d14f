package com.pritevo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.facebook.CallbackManager;
import com.fenteria.fenteria.R;
import com.fenteria.fenteria.activity.BindAccountActivity;
import com.fenteria.fenteria.activity.LoginActivity;
import com.fenteria.fenteria.richsdk.FenteRiaSDKPlatform;
import com.fenteria.fenteria.richsdk.FenteRiaSDKShareListener;
import com.fenteria.fenteria.utils.FaceBookUtils;
import com.fenteria.fenteria.utils.MOtherUtils;
import com.fenteria.fenteria.utils.SPUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class UnityBridgeTest extends GameHarness {

    @Test
    public void startInitsThePlatformAndReportsCode1() throws Exception {
        // launchGame returns the Recorder of platform result codes; code 1 marks a finished start.
        Recorder sdk = launchGame();
        assertTrue(sdk.has(1));
        // Start stores the harness server address under http_url, and the invite and share tests
        // below find later requests logged against that same base.
        assertEquals(BASE_URL, SPUtils.getString("http_url"));
        // The Facebook callback manager exists right after start; the last test checks that
        // destroying the activity releases it.
        assertNotNull(FaceBookUtils.getInstance().getCallbackManager());
    }

    @Test
    public void startReportsCode2WhenTheServerIsDown() throws Exception {
        // With the server stopped before launch, 2 is the only code recorded, so a failed start
        // does not also report 1.
        server.stop();
        assertEquals(Collections.singletonList(2), launchGame().codes);
    }

    @Test
    public void newLoginGoesThroughTheLoginScreenAndTheGameServer() throws Exception {
        Recorder sdk = launchGame();
        login("alice", "secret");
        JSONObject answer = new JSONObject(unity("LoginCallBack"));
        assertEquals(0, answer.getInt("stateType"));
        assertEquals("alice", answer.getString("accountId"));
        // The uid sent to Unity equals the userId in the platform's code 3 result, which ties the
        // screen login to the game server's answer.
        assertEquals(sdk.results.get(3).get("userId"), answer.getString("uid"));
        assertFalse(answer.getString("token").isEmpty());
        // The stored login name is what the next Login call checks instead of showing the screen.
        assertEquals("alice", SPUtils.getLoginName());
    }

    @Test
    public void storedLoginIsCheckedAndAnExpiredOneReopensTheScreen() throws Exception {
        launchGame();
        login("alice", "secret");
        // Clears the Unity messages seen so far, so the next LoginCallBack can only come from the
        // call below.
        forgetUnity();
        AndroidSDKManager.Login("game1");
        idleUntil(() -> unity("LoginCallBack") != null);
        assertEquals(0, new JSONObject(unity("LoginCallBack")).getInt("stateType"));
        // A stored login the server still accepts is answered with no activity started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // After restartServer the stored login is no longer accepted, so the same call opens the
        // login screen with the stored name already filled in.
        restartServer();
        AndroidSDKManager.Login("game1");
        Activity screen = openStartedActivity();
        assertTrue(screen instanceof LoginActivity);
        assertEquals("alice", ((EditText) screen.findViewById(R.id.et_login_name)).getText().toString());
    }

    @Test
    public void loginScreenRefusesAnEmptyFieldAndAWrongPassword() throws Exception {
        launchGame();
        login("bob", "right");
        AndroidSDKManager.Logout();
        // Logout clears the stored name later rather than at once, hence the wait before logging
        // in again.
        idleUntil(() -> SPUtils.getLoginName().isEmpty());
        forgetUnity();
        AndroidSDKManager.Login("game1");
        Activity screen = openStartedActivity();
        EditText password = screen.findViewById(R.id.et_login_password);
        // The field is emptied so the click hits the empty-field check.
        password.setText("");
        screen.findViewById(R.id.btn_login).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.str_login_empty), ShadowToast.getTextOfLatestToast());
        // The count stays at 1 from bob's earlier login, so the empty-field click sends no
        // request.
        assertEquals(1, logged("user/platformLogin"));

        password.setText("wrong");
        screen.findViewById(R.id.btn_login).performClick();
        // The wait looks for a toast starting with "Wrong" because the empty-field toast remains
        // the latest one until the server's reply arrives.
        idleUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("Wrong"));
        assertEquals("Wrong password for bob", ShadowToast.getTextOfLatestToast());
        // A refused password keeps the screen open and sends Unity nothing.
        assertFalse(screen.isFinishing());
        assertNull(unity("LoginCallBack"));
    }

    @Test
    public void checkLoginFailsOnARefusedAndOnAnEmptyReply() throws Exception {
        launchGame();
        Map<String, String> stranger = new HashMap<>();
        stranger.put("loginName", "mallory");
        stranger.put("userId", "1");
        stranger.put("token", "forged");
        // setCallBack(3, ...) hands the platform a made-up login result directly, skipping the
        // screen, so the server's login check alone decides the outcome.
        FenteRiaSDKPlatform.getInstance().setCallBack(3, stranger);
        idleUntil(() -> unity("LoginCallBack") != null);
        // The server refuses the unknown user, so Unity gets stateType 2.
        assertEquals(2, new JSONObject(unity("LoginCallBack")).getInt("stateType"));

        forgetUnity();
        server.stop();
        FenteRiaSDKPlatform.getInstance().setCallBack(3, stranger);
        idleUntil(() -> unity("LoginCallBack") != null);
        JSONObject answer = new JSONObject(unity("LoginCallBack"));
        assertEquals(2, answer.getInt("stateType"));
        // With the server stopped the reply is empty, and the error holds the platform's fixed
        // empty-reply message.
        assertEquals("返回结果为空", answer.getString("error"));
    }

    /**
     * Starts one purchase with fixed arguments (4.99 USD among them, found again as af_revenue in
     * the paid test) and waits until Unity hears PayCallBack, which every pay test below expects.
     */
    private void pay() throws InterruptedException {
        AndroidSDKManager.Pay("game1", "alice", "", "cp-1", "USD", "4.99", "gem60", "60 gems", "Gems", "1", "r1", "Hero", "7", "s1", "Server 1", "", "com.game.gem60");
        idleUntil(() -> unity("PayCallBack") != null);
    }

    @Test
    public void unpaidPurchaseFailsAndCountsTheFailure() throws Exception {
        launchGame();
        login("alice", "secret");
        pay();
        assertEquals(2, new JSONObject(unity("PayCallBack")).getInt("stateType"));
        assertEquals(1, logged("order/v2/getOrderNo"));
        // An order number was fetched, but nothing was reported to doGooglePay because no purchase
        // came back.
        assertEquals(0, logged("order/v2/doGooglePay"));
        // After this one failed purchase the pay-frequency value stored for today reads date|1|0;
        // the unavailable-billing test expects the same value.
        assertEquals(MOtherUtils.getCurrentDate() + "|1|0", SPUtils.getString("rich_payfrequency"));
    }

    @Test
    public void payFailsWithoutAnOrderFromTheGameServer() throws Exception {
        launchGame();
        server.stop();
        pay();
        JSONObject answer = new JSONObject(unity("PayCallBack"));
        assertEquals(2, answer.getInt("stateType"));
        assertEquals("get chyoorder faild", answer.getString("error"));
        // The order request fails before it is logged, so no getOrderNo line appears.
        assertEquals(0, logged("order/v2/getOrderNo"));

        restartServer();
        forgetUnity();
        pay();
        // Once the server is back, the same pay gets an order: exactly one logged line carries an
        // "order" key.
        assertEquals(1, logged("\"order\":\""));
        assertNotNull(unity("PayCallBack"));
    }

    /** Play answering the purchase as paid: test code alone. */
    @Implements(BillingClient.class)
    public static class PaidPlay {
        @RealObject
        private BillingClient client;

        @Implementation
        protected BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) throws Exception {
            SkuDetails sku = ReflectionHelpers.getField(params, "skuDetails");
            // A paid purchase for that SKU with a fixed order id, token and signature, which the
            // test then looks for in the logged report.
            Purchase purchase = new Purchase(new JSONObject().put("productId", sku.getSku()).put("orderId", "GPA.1")
                    .put("purchaseToken", "token-1").toString(), "signature-1");
            BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
            ReflectionHelpers.<PurchasesUpdatedListener>getField(client, "listener").onPurchasesUpdated(ok, Collections.singletonList(purchase));
            return ok;
        }
    }

    /**
     * Robolectric applies shadows only to instrumented classes, so the billing package is listed
     * for PaidPlay to take over BillingClient.
     */
    @Test
    @Config(instrumentedPackages = {"com.appsflyer", "com.android.billingclient.api"}, shadows = PaidPlay.class)
    public void paidPurchaseIsConsumedReportedAndSucceeds() throws Exception {
        launchGame();
        login("alice", "secret");
        pay();
        // With a paid purchase the pay succeeds, after the purchase is consumed and reported to
        // doGooglePay once.
        assertEquals(0, new JSONObject(unity("PayCallBack")).getInt("stateType"));
        assertEquals(1, logged("order/v2/doGooglePay"));
        assertEquals(1, logged("orderNoGoogle=GPA.1"));
        assertEquals(1, logged("entrySignData="));
        // entrySignData must have a value: a blank one would log as "entrySignData=" followed by a
        // comma or closing brace, and neither appears.
        assertEquals(0, logged("entrySignData=,") + logged("entrySignData=}"));
        assertEquals(1, logged("signature=signature-1"));
        // The server's reply to the report is logged with result 1.
        assertEquals(1, logged("\"result\":1"));
        // The first AppsFlyer event recorded is the purchase, its revenue the 4.99 passed to Pay.
        assertTrue(AppsFlyerEvents.events.get(0).startsWith("af_purchase "));
        assertTrue(AppsFlyerEvents.events.get(0).contains("af_revenue=4.99"));
    }

    /** Play answering the SKU query with billing unavailable: test code alone. */
    @Implements(BillingClient.class)
    public static class UnavailablePlay {
        @Implementation
        protected void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
            // Answers at once with BILLING_UNAVAILABLE and a null list, so the pay path has to act
            // on the code without reading any details.
            listener.onSkuDetailsResponse(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE).build(), null);
        }
    }

    @Test
    @Config(instrumentedPackages = {"com.appsflyer", "com.android.billingclient.api"}, shadows = UnavailablePlay.class)
    public void payFailsAndCountsTheFailureWhenPlayBillingIsUnavailable() throws Exception {
        launchGame();
        login("alice", "secret");
        pay();
        assertEquals(2, new JSONObject(unity("PayCallBack")).getInt("stateType"));
        // Unavailable billing counts as a failed purchase the same way as a cancelled one.
        assertEquals(MOtherUtils.getCurrentDate() + "|1|0", SPUtils.getString("rich_payfrequency"));
    }

    @Test
    public void logoutClearsTheLoginAndCallsBack() throws Exception {
        Recorder sdk = launchGame();
        login("alice", "secret");
        AndroidSDKManager.Logout();
        // LogoutCallBack is already there before any idle wait, while code 31 and the
        // user/loginOut request come later.
        assertEquals(0, new JSONObject(unity("LogoutCallBack")).getInt("stateType"));
        idleUntil(() -> sdk.has(31));
        assertEquals(1, logged("user/loginOut"));
        assertEquals("", SPUtils.getLoginName());
        assertEquals("", SPUtils.getToken());
    }

    @Test
    public void translateBringsTheTranslationBackAndExitSendsNothing() throws Exception {
        Recorder sdk = launchGame();
        forgetUnity();
        // Exit is called first; the null ExitCallBack below shows it sends Unity nothing.
        AndroidSDKManager.Exit();
        AndroidSDKManager.Translate("t1", "hello");
        idleUntil(() -> unity("TranslateCallBack") != null);
        JSONObject answer = new JSONObject(unity("TranslateCallBack"));
        assertEquals(0, answer.getInt("stateType"));
        assertEquals("t1", answer.getString("token"));
        assertEquals("hello", answer.getString("uid"));
        // The translate answer reuses the login-shaped fields: token carries the request id t1,
        // uid the source text and accountId the server's translation.
        assertEquals("[en_US] hello", answer.getString("accountId"));
        assertNull(unity("ExitCallBack"));

        server.stop();
        AndroidSDKManager.Translate("t2", "bye");
        // With the server stopped the translate reports code 62 instead of answering Unity.
        idleUntil(() -> sdk.has(62));
        assertTrue(sdk.has(62));
    }

    @Test
    public void enterServerReportsTheRoleAndRunsTheInviteChainOnce() throws Exception {
        Recorder sdk = launchGame();
        roleData("enterServer", "7", "g1");
        // Before login, enterServer reports code 42 and starts no invite chain, since the wait
        // below for exactly one toReward would not pass if it had.
        assertTrue(sdk.has(42));
        login("alice", "secret");
        roleData("enterServer", "7", "g1");
        idleUntil(() -> logged("--urlEnd--" + BASE_URL + "invite/toReward") == 1);
        // Once logged in, enterServer reports code 41 and calls toReward and toInvite once each.
        assertTrue(sdk.has(41));
        assertEquals(1, logged("--urlEnd--" + BASE_URL + "invite/toInvite"));

        roleData("createRole", "1", "g1");
        idleUntil(() -> logged("--urlEnd--" + BASE_URL + "invite/toReward") == 2);
        // createRole calls toReward a second time, but toInvite stays at 1.
        assertEquals(1, logged("--urlEnd--" + BASE_URL + "invite/toInvite"));
    }

    @Test
    public void levelUpSendsItsEventAtMilestonesAndCode39() throws Exception {
        Recorder sdk = launchGame();
        roleData("levelUp", "7", "");
        roleData("levelUp", "8", "");
        // Only level 7 produced an event, its rich_name empty because no one is logged in, while
        // both level changes reported code 39.
        assertEquals(Collections.singletonList("level7 {rich_name=}"), AppsFlyerEvents.events);
        assertEquals(2, Collections.frequency(sdk.codes, 39));
        roleData("levelUp", "", "");
        // An empty level reports code 40.
        assertTrue(sdk.has(40));
    }

    @Test
    public void bindOpensTheBindScreenOnlyWhileUnbound() throws Exception {
        launchGame();
        login("alice", "secret");
        roleData("bind", "7", "");
        Activity screen = openStartedActivity();
        assertTrue(screen instanceof BindAccountActivity);
        screen.findViewById(R.id.btn_bind).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.str_bind_empty), ShadowToast.getTextOfLatestToast());
        // Empty fields give the empty-field toast and send no request carrying an email.
        assertEquals(0, logged("email="));

        ((EditText) screen.findViewById(R.id.et_bind_email)).setText("alice@example.com");
        ((EditText) screen.findViewById(R.id.et_bind_password)).setText("secret");
        screen.findViewById(R.id.btn_bind).performClick();
        // A successful bind finishes the screen with the success toast.
        idleUntil(screen::isFinishing);
        assertEquals(screen.getString(R.string.str_bind_success), ShadowToast.getTextOfLatestToast());

        roleData("bind", "7", "");
        // The second bind asks user/bindingCheck again (count 2) but, the account now bound,
        // starts no screen; settle runs first so a late start would still show up.
        idleUntil(() -> logged(BASE_URL + "user/bindingCheck") == 2);
        settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void shareListsTheActivitiesAndSharesOneThroughFacebook() throws Exception {
        launchGame();
        login("alice", "secret");
        // A second Recorder, apart from the launch one, collects the share results.
        Recorder shares = new Recorder(null);
        FenteRiaSDKPlatform.getInstance().setListener((FenteRiaSDKShareListener) shares);
        roleData("share", "7", "");
        ViewGroup rows = openStartedActivity().findViewById(R.id.ll_activitys);
        assertEquals(4, rows.getChildCount());
        assertEquals("Activity 2 for Hero", ((TextView) rows.getChildAt(2)).getText().toString());
        // Clicking the last of the four rows shares activity 2, reported as code 35 and sent once
        // to activity/toShare.
        rows.getChildAt(3).performClick();
        idleUntil(() -> shares.has(35));
        assertEquals("2", shares.results.get(35).get("activityId"));
        assertEquals(1, logged(BASE_URL + "activity/toShare"));
    }

    @Test
    public void codeOpensTheInvitationPageWhichSharesIt() throws Exception {
        launchGame();
        login("alice", "secret");
        Recorder shares = new Recorder(null);
        FenteRiaSDKPlatform.getInstance().setListener((FenteRiaSDKShareListener) shares);
        roleData("code", "7", "");
        Activity screen = openStartedActivity();
        TextView text = screen.findViewById(R.id.tv_invitation_content);
        // The invitation text arrives after a request, hence the wait before reading it.
        idleUntil(() -> text.length() > 0);
        assertTrue(text.getText().toString().startsWith("Hero invites you"));
        assertTrue(screen.findViewById(R.id.iv_invitation_img).isShown());
        screen.findViewById(R.id.btn_invitation_share).performClick();
        idleUntil(() -> shares.has(35));
        // The share goes through user/doFbShare once and reports code 35 with role id r1.
        assertEquals("r1", shares.results.get(35).get("roleId"));
        assertEquals(1, logged(BASE_URL + "user/doFbShare"));
    }

    @Test
    public void eventCarriesTheLoginName() throws Exception {
        launchGame();
        login("alice", "secret");
        AndroidSDKManager.Event("tutorial_done");
        // Event adds rich_name set to the stored login name; compare the empty rich_name in the
        // level test, which runs without a login.
        assertEquals(Collections.singletonList("tutorial_done {rich_name=alice}"), AppsFlyerEvents.events);
    }

    @Test
    public void activityResultsReachTheCallbackManagerAndDestroyReleasesIt() throws Exception {
        launchGame();
        // A one-element array lets the anonymous class record the request code it receives.
        final int[] seen = new int[1];
        FaceBookUtils.getInstance().setCallbackManager(new CallbackManager() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                seen[0] = requestCode;
                return true;
            }
        });
        // The result reaching the replacement manager shows that the game activity forwards
        // activity results to FaceBookUtils' manager.
        shadowOf(game.get()).callOnActivityResult(77, Activity.RESULT_OK, new Intent());
        assertEquals(77, seen[0]);
        // Taking the activity through pause, stop and destroy must leave the manager null.
        game.pause().stop().destroy();
        assertNull(FaceBookUtils.getInstance().getCallbackManager());
    }
}
