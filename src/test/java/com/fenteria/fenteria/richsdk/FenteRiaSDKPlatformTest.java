/*
 * Drives FenteRiaSDKPlatform through a launched game and checks three kinds of outcome: the result
 * codes its listeners receive, the request URLs it writes to the log, and what it keeps in
 * SPUtils. Most tests launch the game and log in first through the harness. Failures are produced
 * by stopping the harness server or by pointing the HTTP base URL at a scripted MockWebServer.
 */
package com.fenteria.fenteria.richsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenteria.fenteria.activity.LoginActivity;
import com.fenteria.fenteria.entity.HttpBaseBean;
import com.fenteria.fenteria.entity.PaySpPutBean;
import com.fenteria.fenteria.http.PackOkHttpUtils;
import com.fenteria.fenteria.utils.MOtherUtils;
import com.fenteria.fenteria.utils.SPUtils;
import com.pritevo.sdk.GameHarness;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FenteRiaSDKPlatformTest extends GameHarness {
    /**
     * The same single instance that launchGame hooks its recorder into.
     */
    private final FenteRiaSDKPlatform platform = FenteRiaSDKPlatform.getInstance();

    /**
     * doShare's result echoes the roleName given here, which the share test checks.
     */
    private static Map<String, String> role() {
        Map<String, String> map = new HashMap<>();
        map.put("roleId", "r1");
        map.put("roleName", "Hero");
        return map;
    }

    @Test
    public void getVersionReportsCode34() throws Exception {
        Recorder sdk = launchGame();
        platform.getVersion(game.get());
        assertTrue(sdk.has(34));
    }

    @Test
    public void changeAccountLogsOutAndLogsInAgain() throws Exception {
        launchGame();
        login("alice", "secret");
        platform.changeAccount();
        assertTrue(openStartedActivity() instanceof LoginActivity);
        assertEquals(1, logged(BASE_URL + "user/loginOut"));
        assertEquals("", SPUtils.getLoginName());
    }

    @Test
    public void roleNameUpdateReports37Or38OnError() throws Exception {
        Recorder sdk = launchGame();
        login("alice", "secret");
        platform.onRoleNameUpdate(role());
        // The first update succeeds against the running server; stopping it makes the second fail,
        // and the last two codes must be 37 then 38, in that order.
        idleUntil(() -> sdk.has(37));
        server.stop();
        platform.onRoleNameUpdate(role());
        idleUntil(() -> sdk.has(38));
        assertEquals(Arrays.asList(37, 38), sdk.codes.subList(sdk.codes.size() - 2, sdk.codes.size()));
    }

    @Test
    public void doShareSharesOnFacebookAndReportsIt() throws Exception {
        Recorder sdk = launchGame();
        login("alice", "secret");
        Recorder shares = new Recorder(null);
        // The cast picks the share-listener overload, since Recorder implements all three listener
        // types.
        platform.setListener((FenteRiaSDKShareListener) shares);
        platform.doShare(game.get(), role());
        idleUntil(() -> shares.has(35));
        assertEquals("Hero", shares.results.get(35).get("roleName"));
        assertEquals(1, logged(BASE_URL + "user/doFbShare"));

        // After logging out, code 31 reaches the general listener; setShare then reports 36 to the
        // share listener.
        platform.loginOut();
        idleUntil(() -> sdk.has(31));
        platform.setShare(game.get(), "text", BASE_URL, role());
        idleUntil(() -> shares.has(36));
        server.stop();
        platform.doShare(game.get(), role());
        // With the server stopped, this waits for code 36 on the general listener.
        idleUntil(() -> sdk.has(36));
    }

    @Test
    public void pushObjectIsReportedOnlyOnce() throws Exception {
        launchGame();
        // Two calls but only one logged request: the second report is not sent.
        platform.setReportPushObject(new HashMap<String, String>());
        platform.setReportPushObject(new HashMap<String, String>());
        settle();
        assertEquals(1, logged(BASE_URL + "message/push/reportPushObject"));
    }

    @Test
    public void afEventSendsTheCallersMap() throws Exception {
        launchGame();
        platform.setAfEvent("custom", Collections.<String, Object>singletonMap("key", "value"));
        // The shadowed AppsFlyer logEvent records the event name and the map's toString, so the
        // caller's map arrives unchanged.
        assertEquals(Collections.singletonList("custom {key=value}"), AppsFlyerEvents.events);
    }

    @Test
    public void eachListenerGetsOnlyItsOwnCodes() throws Exception {
        launchGame();
        Recorder general = new Recorder(null);
        Recorder order = new Recorder(null);
        Recorder share = new Recorder(null);
        platform.setListener((FenteRiaSDKListener) general);
        platform.setListener((FenteRiaSDKOrderListener) order);
        platform.setListener((FenteRiaSDKShareListener) share);
        // Each setter routes its code only to the listener of its kind: setCallBack to the general
        // one, setOrderBack to the order one, setShareBack to the share one.
        platform.setCallBack(1, null);
        platform.setOrderBack(43, null);
        platform.setShareBack(35, null);
        assertEquals(Collections.singletonList(1), general.codes);
        assertEquals(Collections.singletonList(43), order.codes);
        assertEquals(Collections.singletonList(35), share.codes);
    }

    @Test
    public void payFrequencyCountsFailuresPerDayAndAsksForTipsAtTheFifth() throws Exception {
        launchGame();
        login("alice", "secret");
        String today = MOtherUtils.getCurrentDate();
        // An order is on file before payFrequency runs.
        SPUtils.putString("rich_orderInfo", "{\"productId\":\"gem60\"}");
        // Each pair is the stored date|count|flag before payFrequency and the value after it: an
        // empty value or an empty count starts at today|1|0, today's count grows by one, an older
        // date restarts at 1, and a count of 5 with flag 1 is left alone.
        String[][] steps = {
                {"", today + "|1|0"},
                {today + "|3|0", today + "|4|0"},
                {today + "|5|1", today + "|5|1"},
                {"2001-01-01|3|0", today + "|1|0"},
                {today + "||0", today + "|1|0"},
        };
        for (String[] step : steps) {
            SPUtils.putString("rich_payfrequency", step[0]);
            platform.payFrequency();
            // The value before serves as the failure message, naming the step that failed.
            assertEquals(step[0], step[1], SPUtils.getString("rich_payfrequency"));
        }
        SPUtils.putString("rich_payfrequency", today + "|4|0");
        // From today|4|0 the fifth failure is not written at once: the value stays until the
        // paymentTips answer arrives, then becomes today|5|1 after one logged request.
        platform.payFrequency();
        assertEquals(today + "|4|0", SPUtils.getString("rich_payfrequency"));
        idleUntil(() -> SPUtils.getString("rich_payfrequency").endsWith("|1"));
        assertEquals(today + "|5|1", SPUtils.getString("rich_payfrequency"));
        assertEquals(1, logged(BASE_URL + "order/v2/paymentTips"));
    }

    @Test
    public void payReportKeptOnANetworkErrorIsSentAgainByInit() throws Exception {
        launchGame();
        // With the server stopped, postPay fails and keeps the report for later.
        server.stop();
        Map<String, String> report = new HashMap<>();
        report.put("orderNo", "SDK1");
        report.put("orderNoGoogle", "GPA.9");
        final List<String> errors = new ArrayList<>();
        PackOkHttpUtils.postPay(0, report, new PackOkHttpUtils.HttpCallBackListener<HttpBaseBean>() {
            @Override
            public void onSuccess(HttpBaseBean httpBaseBean, String data) {
            }

            @Override
            public void onError(String msg) {
                errors.add(msg);
            }
        });
        idleUntil(() -> !SPUtils.getPayMapList().isEmpty());
        PaySpPutBean kept = SPUtils.getPayMapList().get(0);
        // The kept entry is keyed by the orderNoGoogle value, with the whole report stored as
        // JSON.
        assertEquals("GPA.9", kept.getOrderNoSky());
        assertTrue(kept.getUpMapStr().contains("\"orderNo\":\"SDK1\""));

        restartServer();
        // init resends the kept report and clears it from the list.
        platform.init(new HashMap<String, String>());
        idleUntil(() -> SPUtils.getPayMapList().isEmpty());
        // Two sends: the first, failed post and init's resend.
        assertEquals(2, logged(BASE_URL + "order/v2/doGooglePay"));

        // postPay's own retry, 15 s after the failure, tells the listener once and ends there
        idleUntil(() -> logged(BASE_URL + "order/v2/doGooglePay") == 3, 20000);
        settle();
        // The listener hears exactly once, with an empty message.
        assertEquals(Collections.singletonList(""), errors);
    }

    @Test
    public void requestsFailOnANonZeroCodeAndOnAnUnparsableReply() throws Exception {
        launchGame();
        MockWebServer api = new MockWebServer();
        api.enqueue(new MockResponse().setBody("{\"code\":5,\"msg\":\"Denied\"}"));
        api.enqueue(new MockResponse().setBody("{\"code\":100004,\"msg\":\"Quiet\"}"));
        api.enqueue(new MockResponse().setBody("<html>"));
        api.start();
        // Points requests at the scripted server; the finally block restores the harness URL so
        // later tests reach their own server.
        System.setProperty(OkHttpUtils.BASE_URL_PROPERTY, api.url("/").toString());
        final List<String> answers = new ArrayList<>();
        PackOkHttpUtils.HttpCallBackListener<HttpBaseBean> listener = new PackOkHttpUtils.HttpCallBackListener<HttpBaseBean>() {
            @Override
            public void onSuccess(HttpBaseBean httpBaseBean, String data) {
                answers.add("success");
            }

            @Override
            public void onError(String msg) {
                answers.add("error");
            }
        };
        try {
            PackOkHttpUtils.postHttp(game.get(), HttpBaseBean.class, "user/anything", true, new HashMap<String, String>(), listener);
            idleUntil(() -> answers.size() == 1);
            // A reply with code 5 fails and toasts the server's msg.
            assertEquals("Denied", ShadowToast.getTextOfLatestToast());
            PackOkHttpUtils.postHttp(game.get(), HttpBaseBean.class, "user/anything", true, new HashMap<String, String>(), listener);
            PackOkHttpUtils.postHttp(game.get(), HttpBaseBean.class, "user/anything", true, new HashMap<String, String>(), listener);
            idleUntil(() -> answers.size() == 3);
            assertEquals(Arrays.asList("error", "error", "error"), answers);
            // Only that first toast: code 100004 and the unparsable <html> reply both fail without
            // one.
            assertEquals(1, ShadowToast.shownToastCount());
            assertFalse(SPUtils.getString("http_url").isEmpty());
        } finally {
            System.setProperty(OkHttpUtils.BASE_URL_PROPERTY, BASE_URL);
            api.shutdown();
        }
    }
}
