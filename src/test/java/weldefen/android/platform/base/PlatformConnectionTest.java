/*
 * Drives PlatformConnection from a started shell against a scripted server: the login path with
 * its optional or forced update offer, the exit confirmation, and the token and auth type values
 * that follow the static HMetaData fields. The reply for each server call is set up before the
 * action that sends it, and take returns the form that action posted. The assertions therefore
 * cover the request, the session state and what the shell shows.
 */
package weldefen.android.platform.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import weldefen.android.WeldefenTestBase;
import weldefen.android.sdk.HMetaData;
import weldefen.android.sdk.R;
import weldefen.android.sdk.user.HAuthValueType;
import weldefen.android.sdk.user.HSiteConfig;
import weldefen.android.sdk.user.HUserSession;
import weldefen.android.sdk.utils.AndroidUtils;
import weldefen.android.shell.Site;

public class PlatformConnectionTest extends WeldefenTestBase {
    /**
     * Opens a versionInfo object for version 2 but leaves it unclosed, so each use appends the
     * force flag and the closing brace itself.
     */
    private static final String UPDATE = ",\"versionInfo\":{\"versionCode\":2,\"url\":\"http://update.example/a.apk\",";

    @Test
    public void mainLoginKeepsTheUserThenChecksTheVersion() throws Exception {
        startShell();
        PlatformConnection c = connection();
        // With force false the update offer can be declined with the negative button and login
        // still completes: the shell shows user 7 and the session keeps the server's token tok,
        // not the sdkTok passed in.
        ok(USER + ",\"supportBalance\":true" + UPDATE + "\"force\":false}");
        c.mainLogin("u9", "Nick", "sdkTok", HAuthValueType.THIRD_OAUTH_SOHU, "data");
        AlertDialog offer = waitAlert();
        assertEquals(str(R.string.hl_update_choose_msg), shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> shellText().contains("user 7"));
        Map<String, String> form = take("/user/autoLogin");
        assertEquals("u9", form.get("authValue"));
        // The auth type passed to mainLogin goes out as the number 2.
        assertEquals("2", form.get("authValueType"));
        assertEquals("Nick", form.get("nickName"));
        assertEquals("tok", HUserSession.instance().getUserInfo().getAccessToken());
        assertTrue(HSiteConfig.isSupportBalance());

        // A forced update shows a different message; accepting it starts a view intent for the
        // update link, and the shell reports the login as cancelled.
        ok(USER + UPDATE + "\"force\":true}");
        c.mainLogin("u9", "Nick", "sdkTok", HAuthValueType.THIRD_OAUTH_SOHU, "data");
        AlertDialog force = waitAlert();
        assertEquals(str(R.string.hl_update_force_msg), shadowOf(force).getMessage().toString());
        force.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> shellText().contains("cancelled"));
        Intent update = shadowOf(shell).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("http://update.example/a.apk", update.getDataString());

        // A reply with no versionInfo logs in without any dialog.
        ok(USER);
        c.mainLogin("u9", "Nick", "sdkTok", HAuthValueType.THIRD_OAUTH_SOHU, "data");
        idleUntil(() -> shellText().contains("user 7"));

        // A server failure ends in the generic error toast.
        refuse(500, "down");
        c.mainLogin("u9", "Nick", "sdkTok", HAuthValueType.THIRD_OAUTH_SOHU, "data");
        waitToast(str(R.string.hl_error));
    }

    @Test
    public void exitConfirmTellsTheServerAndEndsTheShell() throws Exception {
        guestLogin(startShell(), "");
        connection().exit();
        AlertDialog ask = waitAlert();
        assertEquals(str(com.callevex.manga.R.string.hl_quit_question), shadowOf(ask).getMessage().toString());
        ok("");
        // Confirming posts a logout with the session token, then the shell finishes and the
        // process is killed.
        clickRefusingExit(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("tok", take("/user/logout").get("accessToken"));
        assertTrue(shell.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void tokenAndAuthTypeFollowTheMetaData() throws Exception {
        startShell();
        PlatformConnection c = connection();
        // With the default target the token passes through unchanged. Once Target is set to the
        // value below, it becomes a JSON object holding token, oid, appid, the unique key as
        // deviceid and the local IP as userip.
        assertEquals("t1", c.getToken("u1", "t1", "app1"));
        HMetaData.Target = "changyou";
        JSONObject json = new JSONObject(c.getToken("u1", "t1", "app1"));
        assertEquals("t1", json.getString("token"));
        assertEquals("u1", json.getString("oid"));
        assertEquals("app1", json.getString("appid"));
        assertEquals("manga-android", json.getString("deviceid"));
        assertEquals(AndroidUtils.getLocalIpAddress(shell), json.optString("userip", null));

        // Each Site must map to the auth type named after it: the MOBILE_ANDROID_ or
        // MOBILE_WELDEFEN_ prefix is dropped and two suffixes are renamed. Any Site whose name
        // does not fit this rule fails the loop, with the enum name as the message.
        for (Site site : Site.values()) {
            HMetaData.Site = site.getName();
            String oauth = site.name().replaceAll("MOBILE_(ANDROID|WELDEFEN)_", "")
                    .replace("TEST", "SOHU").replace("BAIDU", "DUOKU");
            assertEquals(site.name(), HAuthValueType.valueOf("THIRD_OAUTH_" + oauth),
                    c.getAuthValueTypeByCurrentSite());
        }
        // A site name that matches no Site yields null.
        HMetaData.Site = "elsewhere";
        assertNull(c.getAuthValueTypeByCurrentSite());
    }
}
