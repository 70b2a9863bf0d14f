/*
 * The start: plays Unity's part under Robolectric against the stand-in server. It launches
 * MainActivity, calls AndroidSDKManager as the game's scripts would, builds each screen the SDK
 * starts, types the login given as -Dlogin.name and -Dlogin.password into the login screen, and
 * idles the main looper until each answer. What reaches UnitySendMessage and the logcat is printed.
 */
package com.pritevo.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.fenteria.fenteria.R;
import com.fenteria.fenteria.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.PrintStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Runs as a Robolectric test, so MainActivity, the SDK's screens and the main looper are simulated
 * in the JVM, and the run is driven by calling `run` like a unit test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    /**
     * Holds every line printed through `System.out` after `run` replaces it; `unity()` searches
     * these lines, and each access takes the list's lock.
     */
    private final List<String> unityLines = new ArrayList<>();

    @Test
    public void run() throws Exception {
        // Logcat goes to the original stream because it is set before `System.out` is swapped, so
        // log messages are printed but never land in `unityLines`; `logged()` reads `ShadowLog`
        // instead.
        ShadowLog.stream = System.out;
        // Wraps `System.out` with autoflush so each println both prints and is recorded for
        // `unity()` to match.
        System.setOut(new PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                super.println(line);
                synchronized (unityLines) {
                    unityLines.add(line);
                }
            }
        });
        // The server listens on the port of the URL in the `OkHttpUtils.BASE_URL_PROPERTY` system
        // property. That property must be set and must name a port, since `getPort` gives -1
        // without one.
        StandInServer server = StandInServer.start(URI.create(System.getProperty(OkHttpUtils.BASE_URL_PROPERTY)).getPort());
        try {
            play();
        } finally {
            server.stop();
        }
    }

    private void play() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits up to 15 seconds for a logcat message containing this text. The line printed next
        // shows 2 when the stored `protocolUrl` is empty and 1 otherwise.
        idleUntil(() -> logged("juejin callback"));
        System.out.println("== init: code " + (SPUtils.getString("protocolUrl").isEmpty() ? 2 : 1));

        AndroidSDKManager.Login("game1");
        // Takes the screen that `Login` started. The values set below replace whatever
        // `LoginActivity` filled in from the last stored login.
        Activity login = openStartedActivity();
        ((EditText) login.findViewById(R.id.et_login_name)).setText(System.getProperty("login.name", ""));
        ((EditText) login.findViewById(R.id.et_login_password)).setText(System.getProperty("login.password", ""));
        login.findViewById(R.id.btn_login).performClick();
        // Either the game's `LoginCallBack` or any toast ends the wait; with only a toast, the run
        // stops at the next check.
        idleUntil(() -> unity("LoginCallBack") || ShadowToast.getTextOfLatestToast() != null);
        if (!unity("LoginCallBack")) {
            System.out.println("== login screen refused the login: " + ShadowToast.getTextOfLatestToast());
            return;
        }

        AndroidSDKManager.UpdateRoleData("enterServer", "1200", "100", "r1", "Hero", "7", "1", "s1", "Server 1", "Knights", "g1");
        // Waits until a logged request contains `invite/toReward` before sending the next role
        // update.
        idleUntil(() -> logged("invite/toReward"));
        AndroidSDKManager.UpdateRoleData("levelUp", "1300", "100", "r1", "Hero", "7", "1", "s1", "Server 1", "Knights", "g1");
        AndroidSDKManager.UpdateRoleData("bind", "", "", "r1", "Hero", "7", "1", "s1", "Server 1", "Knights", "g1");
        // `bind`, `share` and `code` each start a screen, which is built right after its update.
        openStartedActivity();
        AndroidSDKManager.UpdateRoleData("share", "", "", "r1", "Hero", "7", "1", "s1", "Server 1", "Knights", "g1");
        openStartedActivity();
        AndroidSDKManager.UpdateRoleData("code", "", "", "r1", "Hero", "7", "1", "s1", "Server 1", "Knights", "g1");
        // The invitation text is set only after the server answers, so the wait below checks its
        // length.
        TextView invitation = openStartedActivity().findViewById(R.id.tv_invitation_content);
        idleUntil(() -> invitation.length() > 0);
        System.out.println("== invitation: " + invitation.getText());

        AndroidSDKManager.Pay("game1", "", "", "cp-1", "USD", "4.99", "gem60", "60 gems", "A pile of gems", "1", "r1", "Hero", "7", "s1", "Server 1", "", "com.game.gem60");
        idleUntil(() -> unity("PayCallBack"));
        AndroidSDKManager.Event("tutorial_done");
        AndroidSDKManager.Translate("t1", "hello");
        idleUntil(() -> unity("TranslateCallBack"));
        AndroidSDKManager.Exit();
        AndroidSDKManager.Logout();
        // Logout counts as done once `user/loginOut` is logged and the stored `loginName` is gone.
        idleUntil(() -> logged("user/loginOut") && !SPUtils.contains("loginName"));
        main.pause().stop().destroy();
    }

    /** Builds the activity the SDK started last, as Android would. */
    @SuppressWarnings("unchecked")
    private Activity openStartedActivity() throws Exception {
        // Waits for a started intent, then `getNextStartedActivity` removes it from the started
        // list, so a later call does not build the same screen twice.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The screen class comes from the intent's component name. The intent itself is passed to
        // `buildActivity` so extras such as `json` reach the screen's `getIntent`.
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("== screen opened: " + screen.getSimpleName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private boolean unity(String method) {
        synchronized (unityLines) {
            for (String line : unityLines) {
                // The method name must be followed by a space, so `LoginCallBack` does not match a
                // longer method name that merely begins with it.
                if (line.startsWith("UnitySendMessage AndroidCallBack " + method + " ")) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Idles the main looper every 20 ms until `done` holds or 15 seconds pass. A timeout is not
     * reported and the caller goes on. The loop runs at least once, and a last `idle` runs any
     * work left posted after the final check.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
