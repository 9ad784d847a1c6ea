/*
 * Shared set-up of the Sgame tests: a MockWebServer that answers each api/ path with the reply a
 * test gave it (HTTP 500 when none) and keeps the form fields of the last request per path, the SDK
 * pointed at it and initialised as a game does, and a wait that runs the main looper.
 */
package vn.prilerex.sdk;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import vn.prilerex.sdk.data.local.PreferenceUtils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public abstract class SgameTest {
    protected final Map<String, String> replies = new ConcurrentHashMap<>();
    protected final Map<String, Map<String, String>> sent = new ConcurrentHashMap<>();
    protected final Map<String, Integer> counts = new ConcurrentHashMap<>();
    protected MockWebServer server = new MockWebServer();
    protected Application app;

    @Before
    public void startServer() throws Exception {
        reply("mobile/install", "");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath().substring("/api/".length());
                Map<String, String> form = new HashMap<>();
                for (String pair : request.getBody().readUtf8().split("&")) {
                    String[] kv = pair.split("=", 2);
                    form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
                sent.put(path, form);
                counts.merge(path, 1, Integer::sum);
                String body = replies.get(path);
                return body == null ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(body);
            }
        });
        server.start();
        System.setProperty("sgame.end_point", server.url("/").toString());
        app = RuntimeEnvironment.getApplication();
        SgameSDK.getInstance().init(app);
        waitUntil(() -> pref().getString(PreferenceUtils.KEY_LOG_INSTALL, null) != null);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
        System.clearProperty("sgame.end_point");
    }

    /** Answers path with status success and the given fields (JSON written with ' for "). */
    protected void reply(String path, String fields) {
        answer(path, "success", "", fields);
    }

    protected void answer(String path, String status, String message, String fields) {
        replies.put(path, ("{'status':'" + status + "','message':'" + message + "'"
                + (fields.isEmpty() ? "" : "," + fields) + "}").replace('\'', '"'));
    }

    protected PreferenceUtils pref() {
        return SgameSDK.getInstance().getPref();
    }

    /**
     * The newest dialog still showing, loading dialogs aside: a loading dialog posted from a worker
     * thread may be shown (and hidden) after the answer's dialog.
     */
    protected static Dialog shownDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (!(shown.get(i) instanceof ProgressDialog) && shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The message of the dialog shown (a v7 AlertDialog from showError). */
    protected static String dialogText() {
        Dialog dialog = shownDialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message != null ? message.getText().toString() : null;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            idle();
        }
    }
}
