/*
 * Shared base for tests that run the app's shell activity against a MockWebServer standing in for
 * the game server. Replies are queued in call order with ok or refuse and sent URL-encoded, and
 * take reads the next request back, checking its path and decoding its form. startShell builds
 * ShellActivity and follows it to the login activity it starts, guestLogin signs in as guest, and
 * idleUntil polls the main looper so work done on other threads can post back. A security manager
 * lets tests click buttons that call System.exit without the test JVM exiting.
 */
package weldefen.android;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.Permission;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import weldefen.android.platform.base.PlatformConnection;
import weldefen.android.sdk.HConstant;
import weldefen.android.sdk.R;
import weldefen.android.sdk.view.WeldefenLoginActivity;
import weldefen.android.shell.ShellActivity;

/** Starts the app's shell against a MockWebServer that answers like the Weldefen server. */
@RunWith(RobolectricTestRunner.class)
public abstract class WeldefenTestBase {
    /**
     * The user fields the mock server returns on login; tests expect them back as user 7 in the
     * shell text, and as accessToken tok and roleId r7 in later requests.
     */
    protected static final String USER = "\"userId\":7,\"accessToken\":\"tok\",\"roleId\":\"r7\",\"areaId\":3,"
            + "\"authValue\":\"dev\",\"nickName\":\"\"";
    /** Refuses System.exit (PlatformConnection.destoryGame) and allows everything else. */
    protected static final SecurityManager NO_EXIT = new SecurityManager() {
        // Both permission checks are left empty so that, while this manager is installed,
        // everything except exit is still allowed.
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            // Counted before throwing, so a caller can tell that an exit was requested even if the
            // app catches the SecurityException.
            exits++;
            throw new SecurityException("exit " + status);
        }
    };
    /**
     * Static and volatile because checkExit may run on any thread; it is reset to zero before each
     * test.
     */
    protected static volatile int exits;

    protected MockWebServer server;
    protected ShellActivity shell;

    @Before
    public void startServer() throws Exception {
        exits = 0;
        server = new MockWebServer();
        server.start();
        String url = server.url("").toString();
        // HConstant.URL is stored without the trailing slash that server.url adds, matching the
        // paths such as /user/autoLogin that take checks.
        HConstant.URL = url.substring(0, url.length() - 1);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    protected void reply(String body) {
        // Each body is URL-encoded before sending; MockWebServer hands out queued replies in
        // order, one per request, whatever the path.
        server.enqueue(new MockResponse().setBody(URLEncoder.encode(body, UTF_8)));
    }

    protected void ok(String fields) {
        // An errorCode of 0 marks success; fields are appended after a comma, so they must be JSON
        // members without braces, for example the roleName pair in WebApiImplTest.
        reply("{\"errorCode\":0,\"errorMessage\":\"\"" + (fields.isEmpty() ? "" : "," + fields) + "}");
    }

    protected void refuse(int code, String message) {
        // The message is inserted unescaped, so it must contain no quotes or backslashes if the
        // JSON is to stay valid.
        reply("{\"errorCode\":" + code + ",\"errorMessage\":\"" + message + "\"}");
    }

    /** The next request: checks its path and returns its form fields. */
    protected Map<String, String> take(String path) throws InterruptedException {
        // Waits up to 10 seconds because the client sends from a background thread; a null request
        // means nothing arrived in that time.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull("no request for " + path, request);
        assertEquals(path, request.getPath());
        Map<String, String> form = new HashMap<>();
        for (String pair : request.getBody().readUtf8().split("&")) {
            String[] kv = pair.split("=", 2);
            // Keys and values are both URL-decoded; a pair without = maps to an empty string, and
            // an empty body gives a single entry with an empty key.
            form.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
        }
        return form;
    }

    /** Runs the main looper (where HThread work posts back) until done, for at most 10 s. */
    protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs every due main-looper task before each check so that posted results are seen;
            // the assertion fails the test after 10 seconds.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Builds the next activity started in the app, which must be of the given type. */
    protected <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        // Waits for the start, since it may come from posted or background work; the recorded
        // intent is then used to build the real activity with setup().
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected WeldefenLoginActivity startShell() throws InterruptedException {
        shell = Robolectric.buildActivity(ShellActivity.class).setup().get();
        return next(shell, WeldefenLoginActivity.class);
    }

    /** Plays as guest; the server answers USER plus the site flags given. Returns the autoLogin form. */
    protected Map<String, String> guestLogin(WeldefenLoginActivity login, String flags) throws InterruptedException {
        // The reply is queued before the click so it answers the autoLogin request sent by the
        // guest button; the shell shows user 7 once the login result reaches it.
        ok(USER + flags);
        login.findViewById(R.id.hl_login_local_btn).performClick();
        idleUntil(() -> shellText().contains("user 7"));
        // Read after the login has completed, so the request is already recorded and take returns
        // at once.
        return take("/user/autoLogin");
    }

    /** The connection the shell built. */
    protected PlatformConnection connection() throws Exception {
        // Read by reflection through getDeclaredField and setAccessible, so this works whatever
        // the field's access is.
        Field field = ShellActivity.class.getDeclaredField("connection");
        field.setAccessible(true);
        return (PlatformConnection)field.get(shell);
    }

    protected String shellText() {
        // The shell shows its state in a text1 TextView, which guestLogin watches for user 7.
        return ((TextView)shell.findViewById(android.R.id.text1)).getText().toString();
    }

    protected String str(int id) {
        return shell.getString(id);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView)activity.findViewById(id)).getText().toString();
    }

    protected static void waitToast(String text) throws InterruptedException {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void waitError(TextView field, String error) throws InterruptedException {
        // getError stays null until the field is flagged, so it is checked before comparing its
        // text.
        idleUntil(() -> field.getError() != null && error.equals(field.getError().toString()));
    }

    /** Clicks with System.exit refused (NO_EXIT) until the app has asked to exit. */
    protected static void clickRefusingExit(View button) throws InterruptedException {
        // Installed only around the click and removed in finally, so code outside this helper runs
        // without it.
        System.setSecurityManager(NO_EXIT);
        try {
            button.performClick();
            // The exit may be refused inside the click itself, landing in the catch, or later on
            // the looper; either way an exit must have been counted.
            idleUntil(() -> exits > 0);
        } catch (SecurityException e) {
            assertTrue(exits > 0);
        } finally {
            System.setSecurityManager(null);
        }
    }

    /** The newest android.app.AlertDialog still showing that is not a progress dialog. */
    protected static AlertDialog waitAlert() throws InterruptedException {
        // A one-slot array lets the lambda hand out the dialog it found.
        AlertDialog[] alert = new AlertDialog[1];
        idleUntil(() -> {
            alert[0] = null;
            // Scans every shown dialog and keeps the last match, so the newest showing alert wins;
            // ProgressDialog is excluded because it is itself an AlertDialog.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
                    alert[0] = (AlertDialog)d;
                }
            }
            return alert[0] != null;
        });
        return alert[0];
    }
}
