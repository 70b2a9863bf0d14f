/*
 * Gives each test a fresh local server on BASE_URL's port and captures every line printed to
 * System.out, so Unity messages can be read back. It builds MainActivity in steps so a Recorder
 * can wrap the SDK listener before init reports. Background work is driven by idleUntil, which
 * runs the main looper and sleeps until a condition holds or time runs out. logged counts log
 * messages containing a text, such as a request URL.
 */
package com.pritevo.sdk;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.fenteria.fenteria.R;
import com.fenteria.fenteria.richsdk.FenteRiaSDKListener;
import com.fenteria.fenteria.richsdk.FenteRiaSDKOrderListener;
import com.fenteria.fenteria.richsdk.FenteRiaSDKPlatform;
import com.fenteria.fenteria.richsdk.FenteRiaSDKShareListener;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.PrintStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/**
 * Runs the game as Unity would against the stand-in server: MainActivity, AndroidSDKManager, the
 * screens the SDK starts. Records what reaches UnitySendMessage, the SDK's result codes and the
 * AppsFlyer events.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.appsflyer", shadows = GameHarness.AppsFlyerEvents.class)
public abstract class GameHarness {
    /**
     * Read from the same property OkHttpUtils uses, so the app and the server agree; its port is
     * where each server listens.
     */
    protected static final String BASE_URL = System.getProperty(OkHttpUtils.BASE_URL_PROPERTY);

    protected StandInServer server;
    protected ActivityController<MainActivity> game;
    /**
     * Synchronized because println may run on worker threads while a test reads; unity iterates it
     * inside a synchronized block, as synchronizedList requires.
     */
    private final List<String> unityLines = Collections.synchronizedList(new ArrayList<String>());
    private PrintStream out;

    @Before
    public void startServer() throws Exception {
        // events is static, so it is cleared for each test.
        AppsFlyerEvents.events.clear();
        server = StandInServer.start(URI.create(BASE_URL).getPort());
        out = System.out;
        // Only println(String) is recorded; other print calls reach the console without being
        // kept.
        System.setOut(new PrintStream(out, true) {
            @Override
            public void println(String line) {
                super.println(line);
                unityLines.add(line);
            }
        });
    }

    /** A new server, which knows none of the old one's accounts and tokens. */
    protected void restartServer() throws Exception {
        // Stopped first because the new server binds the same port.
        server.stop();
        server = StandInServer.start(URI.create(BASE_URL).getPort());
    }

    @After
    public void stopServer() {
        System.setOut(out);
        server.stop();
    }

    /**
     * Unity launches MainActivity; the codes of its init, which need two answers of the server and
     * so come after onCreate, are recorded along with all later ones.
     */
    protected Recorder launchGame() throws InterruptedException {
        // Only create runs first: the listener in place after onCreate is read by reflection and
        // wrapped before start and resume, so init's codes reach the recorder as well as the game.
        game = Robolectric.buildActivity(MainActivity.class).create();
        FenteRiaSDKPlatform platform = FenteRiaSDKPlatform.getInstance();
        Recorder recorder = new Recorder(ReflectionHelpers.getField(platform, "fenteRiaSDKListener"));
        platform.setListener((FenteRiaSDKListener) recorder);
        game.start().postCreate(null).resume().visible();
        // Init reports either 1 or 2; this waits for whichever comes, without asserting which.
        idleUntil(() -> recorder.has(1) || recorder.has(2));
        return recorder;
    }

    /** The game's Login through the login screen, as a new player types it. */
    protected void login(String name, String password) throws Exception {
        AndroidSDKManager.Login("game1");
        Activity screen = openStartedActivity();
        ((EditText) screen.findViewById(R.id.et_login_name)).setText(name);
        ((EditText) screen.findViewById(R.id.et_login_password)).setText(password);
        screen.findViewById(R.id.btn_login).performClick();
        // Login is done when a LoginCallBack line appears in the captured output.
        idleUntil(() -> unity("LoginCallBack") != null);
    }

    protected void roleData(String type, String level, String guildId) {
        AndroidSDKManager.UpdateRoleData(type, "1200", "100", "r1", "Hero", level, "1", "s1", "Server 1", "Knights", guildId);
    }

    /** Builds the activity the SDK started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static Activity openStartedActivity() throws Exception {
        // peek leaves the intent queued; getNextStartedActivity then takes it, so the next call
        // sees the following screen.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start and resume with the SDK's intent.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The last message the game got for this callback, or null. */
    protected String unity(String method) {
        String found = null;
        synchronized (unityLines) {
            for (String line : unityLines) {
                // Lines look like "UnitySendMessage AndroidCallBack LoginCallBack {...}"; the
                // prefix is cut off, and the last match wins.
                if (line.startsWith("UnitySendMessage AndroidCallBack " + method + " ")) {
                    found = line.substring(("UnitySendMessage AndroidCallBack " + method + " ").length());
                }
            }
        }
        return found;
    }

    protected void forgetUnity() {
        unityLines.clear();
    }

    /**
     * Counts messages across the test's whole log, so each repeat of a request counts; for
     * example, two doGooglePay lines give 2.
     */
    protected static int logged(String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) {
                count++;
            }
        }
        return count;
    }

    protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
        idleUntil(done, 10000);
    }

    /** Lets what is under way answer, for a check that nothing more comes. */
    protected static void settle() throws InterruptedException {
        // The condition is never true, so this always waits the full 500 ms while pumping the
        // looper.
        idleUntil(() -> false, 500);
    }

    /**
     * The loop runs at least once, sleeping 10 ms between pumps so worker threads can progress,
     * and a last idle runs whatever they posted. It returns without failing at the timeout, so
     * callers assert afterwards.
     */
    protected static void idleUntil(BooleanSupplier done, long timeout) throws InterruptedException {
        long end = System.currentTimeMillis() + timeout;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records the codes of whichever SDK listener it stands for, and hands them on. */
    public static class Recorder implements FenteRiaSDKListener, FenteRiaSDKOrderListener, FenteRiaSDKShareListener {
        private final FenteRiaSDKListener next;
        public final List<Integer> codes = Collections.synchronizedList(new ArrayList<Integer>());
        /**
         * Keeps the latest map per code; a repeated code overwrites the earlier one.
         */
        public final Map<Integer, Map<String, String>> results = Collections.synchronizedMap(new HashMap<Integer, Map<String, String>>());

        public Recorder(FenteRiaSDKListener next) {
            this.next = next;
        }

        @Override
        public void onCallBack(int callbackType, Map<String, String> result) {
            // Recorded before forwarding, so a test sees the code even if the wrapped listener
            // throws.
            codes.add(callbackType);
            results.put(callbackType, result);
            if (next != null) {
                next.onCallBack(callbackType, result);
            }
        }

        public boolean has(int code) {
            return codes.contains(code);
        }
    }

    /** AppsFlyer 6.12.2's implementation, recording each event instead of sending it. */
    @Implements(className = "com.appsflyer.internal.AFa1eSDK", isInAndroidSdk = false)
    public static class AppsFlyerEvents {
        public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

        /**
         * Replaces AppsFlyer's internal logEvent; setAfEvent("custom", {key=value}) records
         * "custom {key=value}".
         */
        @Implementation
        public void logEvent(Context context, String name, Map<String, Object> values) {
            events.add(name + " " + values);
        }
    }
}
