/*
 * Drives LoginActivity through each sign-in path against SgameTest's mock server: email then
 * password, play-now as guest, sign-up, forgot password, Facebook login and a saved token. Every
 * successful path ends in assertLoggedIn, which expects the activity to confirm the token with
 * auth/me, finish with RESULT_OK and return the user as JSON in the user_info extra. Replies are
 * staged with reply or answer before the screen acts, and the fields each request carried are read
 * back from sent. Later tests cover notice and error replies, screens rebuilt as on rotation, and
 * a cancelled Facebook login.
 */
package vn.prilerex.sdk.ui.auth;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import vn.prilerex.sdk.R;
import vn.prilerex.sdk.SgameTest;
import vn.prilerex.sdk.data.local.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends SgameTest {

    /**
     * Staged before every test because each successful login ends with a token check on auth/me;
     * the username reader here is the one assertLoggedIn expects.
     */
    @Before
    public void knowTheUser() {
        reply("auth/me", "'user_id':'1','username':'reader','email':'reader@example.com'");
    }

    private Activity start() {
        // setup() runs create, start and resume; the idle afterwards lets the work those callbacks
        // posted to the main looper run.
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void click(Activity activity, int id) {
        // The looper runs after the click so that views or fragments the click posts exist before
        // the caller looks them up.
        activity.findViewById(id).performClick();
        idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private Activity passwordScreen() {
        // Reaches the password step; the email screen only moves on once its field holds text, as
        // emailOpensThePasswordScreen shows.
        Activity activity = start();
        type(activity, R.id.et_email, "reader");
        click(activity, R.id.btn_login_email);
        return activity;
    }

    /** Fills the sign-up form (password secret123) and sends it. */
    private static void fillSignUp(Activity activity, String email, String username) {
        // Works on whichever activity holds the sign-up form, including one rebuilt in
        // rebuiltScreensStillLogIn.
        type(activity, R.id.et_email, email);
        type(activity, R.id.et_username, username);
        type(activity, R.id.et_password, "secret123");
        click(activity, R.id.btn_sign_up);
    }

    /** LoginActivity checked the token with api/auth/me and returned the user with it. */
    private void assertLoggedIn(Activity activity, String token) throws Exception {
        // Login runs off the main thread, so this polls with the looper running until finish() is
        // called, failing after SgameTest's 15 second limit.
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The extra is a JSON string; in loginWithPassword, for example, it must hold access_token
        // T-login and the username reader from the auth/me reply.
        JsonObject user = JsonParser.parseString(shadowOf(activity).getResultIntent().getStringExtra("user_info")).getAsJsonObject();
        assertEquals(token, user.get("access_token").getAsString());
        assertEquals("reader", user.get("username").getAsString());
        // Ties the result to the check: the last auth/me request must have carried this same
        // token.
        assertEquals(token, sent.get("auth/me").get("access_token"));
    }

    private static TextView notice() {
        // Notice dialogs are told apart from plain error dialogs by their tv_message view; a
        // dialog without that view gives null.
        Dialog dialog = shownDialog();
        return dialog != null ? (TextView) dialog.findViewById(R.id.tv_message) : null;
    }

    @Test
    public void emailOpensThePasswordScreen() {
        Activity activity = start();
        // Before the email step, the password field is not in the view tree at all.
        assertNull(activity.findViewById(R.id.et_password));
        click(activity, R.id.btn_login_email);
        // An empty email is refused on the spot with the invalid-email hint, and the screen stays
        // where it is.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_invalid_email).getVisibility());

        type(activity, R.id.et_email, "reader");
        click(activity, R.id.btn_login_email);
        assertNotNull(activity.findViewById(R.id.et_password));
    }

    @Test
    public void loginWithPassword() throws Exception {
        reply("auth/login", "'access_token':'T-login'");
        Activity activity = passwordScreen();
        type(activity, R.id.et_password, "secret123");
        click(activity, R.id.btn_login);

        assertLoggedIn(activity, "T-login");
        // The text typed into the email field is sent as the username field of auth/login.
        assertEquals("reader", sent.get("auth/login").get("username"));
        assertEquals("secret123", sent.get("auth/login").get("password"));
    }

    @Test
    public void playNow() throws Exception {
        reply("auth/playnow", "'access_token':'T-guest'");
        Activity activity = start();
        click(activity, R.id.btn_play_now);

        assertLoggedIn(activity, "T-guest");
        // Guest play identifies the player by the device id stored at SDK init.
        assertEquals(pref().getString(PreferenceUtils.KEY_DEVICE_ID), sent.get("auth/playnow").get("device_id"));
    }

    @Test
    public void signUp() throws Exception {
        reply("auth/register", "'access_token':'T-new'");
        Activity activity = start();
        // The first click on btn_sign_up opens the sign-up form; fillSignUp's click on the same id
        // then submits it.
        click(activity, R.id.btn_sign_up);
        fillSignUp(activity, "new@example.com", "newbie");

        assertLoggedIn(activity, "T-new");
        assertEquals("new@example.com", sent.get("auth/register").get("email"));
        assertEquals("newbie", sent.get("auth/register").get("username"));
        assertEquals("secret123", sent.get("auth/register").get("password"));
    }

    @Test
    public void forgotPassword() throws Exception {
        // The success message is the text the user must see, so it is staged as the message rather
        // than as a field.
        answer("auth/forgotpass", "success", "A reset link was sent", "");
        Activity activity = passwordScreen();
        click(activity, R.id.btn_forgot_password);
        // The forgot-password form reuses the et_username and et_email ids.
        type(activity, R.id.et_username, "reader");
        type(activity, R.id.et_email, "reader@example.com");
        click(activity, R.id.btn_send);

        // dialogText skips progress dialogs, so this waits for the reply's own text and not for a
        // loading dialog.
        waitUntil(() -> "A reset link was sent".equals(dialogText()));
        assertEquals("reader", sent.get("auth/forgotpass").get("username"));
        assertEquals("reader@example.com", sent.get("auth/forgotpass").get("email"));
    }

    @Test
    public void facebookLogin() throws Exception {
        reply("auth/loginbig4", "'access_token':'T-fb'");
        Activity activity = start();
        click(activity, R.id.btn_login_facebook);
        // The Facebook button starts the Facebook SDK's login activity; the test stands in for it
        // by handing back a result with token FB-1.
        Intent facebook = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginManager.ACTION_LOGIN, facebook.getAction());
        shadowOf(activity).receiveResult(facebook, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "FB-1"));

        assertLoggedIn(activity, "T-fb");
        // The Facebook token is passed to auth/loginbig4 as big4_access_token, and the T-fb token
        // from its reply then goes through the auth/me check.
        assertEquals("FB-1", sent.get("auth/loginbig4").get("big4_access_token"));
    }

    @Test
    public void savedTokenIsChecked() throws Exception {
        // With a saved token, the screen skips the forms and goes straight to the auth/me check.
        pref().saveString(PreferenceUtils.KEY_ACCESS_TOKEN, "T-saved");
        assertLoggedIn(start(), "T-saved");
    }

    @Test
    public void noticeRetriesThenOpensDetails() throws Exception {
        // A notice status with a detail_url field; the dialog is expected to offer retry, details
        // and logout buttons.
        answer("auth/me", "notice", "Account on hold", "'detail_url':'https://support.example/notice'");
        pref().saveString(PreferenceUtils.KEY_ACCESS_TOKEN, "T-held");
        Activity activity = start();
        waitUntil(() -> notice() != null && "Account on hold".equals(notice().getText().toString()));

        // Retry must send auth/me again, so the wait is for a second request and a fresh notice
        // dialog.
        shownDialog().findViewById(R.id.btn_retry).performClick();
        waitUntil(() -> counts.get("auth/me") == 2 && notice() != null);
        // Details must open the notice URL with an ACTION_VIEW intent and finish the login screen.
        shownDialog().findViewById(R.id.btn_details).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, details.getAction());
        assertEquals(Uri.parse("https://support.example/notice"), details.getData());
        assertTrue(activity.isFinishing());
    }

    /** The system rebuilds each login screen (as on rotation), and the user then logs in there. */
    @Test
    public void rebuiltScreensStillLogIn() throws Exception {
        reply("auth/playnow", "'access_token':'T-guest'");
        // recreate() destroys and rebuilds the activity as on rotation; the count below expects
        // exactly one LoginFragment afterwards, not a restored one plus a new one.
        ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class).setup().recreate();
        Activity activity = first.get();
        idle();
        int forms = 0;
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            forms += fragment instanceof LoginFragment ? 1 : 0;
        }
        assertEquals(1, forms);
        click(activity, R.id.btn_play_now);
        assertLoggedIn(activity, "T-guest");

        // Clears the token the previous login stored, so the next screen shows its forms instead
        // of checking that token.
        pref().saveString(PreferenceUtils.KEY_ACCESS_TOKEN, null);
        reply("auth/login", "'access_token':'T-login'");
        ActivityController<LoginActivity> second = Robolectric.buildActivity(LoginActivity.class).setup();
        type(second.get(), R.id.et_email, "reader");
        click(second.get(), R.id.btn_login_email);
        // Rebuilt while on the password step; the password field must still exist in the new
        // activity.
        activity = second.recreate().get();
        idle();
        type(activity, R.id.et_password, "secret123");
        click(activity, R.id.btn_login);
        assertLoggedIn(activity, "T-login");

        pref().saveString(PreferenceUtils.KEY_ACCESS_TOKEN, null);
        reply("auth/register", "'access_token':'T-new'");
        ActivityController<LoginActivity> third = Robolectric.buildActivity(LoginActivity.class).setup();
        click(third.get(), R.id.btn_sign_up);
        // Rebuilt while on the sign-up form, which fillSignUp then fills and sends in the new
        // activity.
        activity = third.recreate().get();
        idle();
        fillSignUp(activity, "new@example.com", "newbie");
        assertLoggedIn(activity, "T-new");
    }

    @Test
    public void refusedTokens() throws Exception {
        // The device id is read first because refusals and logout must drop only the access token,
        // leaving the device id and the install log in place.
        String deviceId = pref().getString(PreferenceUtils.KEY_DEVICE_ID);
        answer("auth/me", "notice", "Account on hold", "");
        pref().saveString(PreferenceUtils.KEY_ACCESS_TOKEN, "T-held");
        Activity held = start();
        waitUntil(() -> notice() != null);
        // Logout on a notice must finish the screen and clear the saved token.
        shownDialog().findViewById(R.id.btn_logout).performClick();
        assertTrue(held.isFinishing());
        assertNull(pref().getString(PreferenceUtils.KEY_ACCESS_TOKEN, null));
        assertEquals(deviceId, pref().getString(PreferenceUtils.KEY_DEVICE_ID));
        assertNotNull(pref().getString(PreferenceUtils.KEY_LOG_INSTALL, null));

        // An error status on the token check is expected to drop the token and fall back to the
        // login buttons without finishing.
        answer("auth/me", "error", "Please log in again", "");
        pref().saveString(PreferenceUtils.KEY_ACCESS_TOKEN, "T-old");
        Activity refused = start();
        waitUntil(() -> refused.findViewById(R.id.btn_play_now) != null);
        assertNull(pref().getString(PreferenceUtils.KEY_ACCESS_TOKEN, null));
        assertEquals(deviceId, pref().getString(PreferenceUtils.KEY_DEVICE_ID));
        assertFalse(refused.isFinishing());

        // With no staged reply, the mock server answers HTTP 500, and the dialog text is expected
        // to start with that status.
        replies.remove("auth/me");
        pref().saveString(PreferenceUtils.KEY_ACCESS_TOKEN, "T-saved");
        start();
        waitUntil(() -> dialogText() != null && dialogText().startsWith("HTTP 500"));
    }

    @Test
    public void refusedLoginsAndFacebookCancel() throws Exception {
        answer("auth/login", "error", "Wrong username or password", "");
        Activity activity = passwordScreen();
        // A click with an empty password must not reach the server: the request count below is
        // one, coming from the second click.
        click(activity, R.id.btn_login);
        type(activity, R.id.et_password, "wrong");
        click(activity, R.id.btn_login);
        // A refused login shows the inline tv_invalid hint rather than a dialog.
        waitUntil(() -> activity.findViewById(R.id.tv_invalid).getVisibility() == View.VISIBLE);
        assertEquals(1, (int) counts.get("auth/login"));
        assertEquals("wrong", sent.get("auth/login").get("password"));

        answer("auth/register", "error", "That username or email is already registered", "");
        Activity signUp = start();
        click(signUp, R.id.btn_sign_up);
        fillSignUp(signUp, "reader@example.com", "reader");
        waitUntil(() -> "That username or email is already registered".equals(dialogText()));

        Activity facebook = start();
        click(facebook, R.id.btn_login_facebook);
        // A cancelled Facebook result carries no data; the screen must stay on its buttons and
        // send nothing to auth/loginbig4.
        shadowOf(facebook).receiveResult(shadowOf(facebook).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        idle();
        assertNotNull(facebook.findViewById(R.id.btn_login_facebook));
        assertFalse(facebook.isFinishing());
        assertNull(sent.get("auth/loginbig4"));

        // This time the Facebook step succeeds, but auth/loginbig4 has no staged reply here, so it
        // answers HTTP 500.
        click(facebook, R.id.btn_login_facebook);
        shadowOf(facebook).receiveResult(shadowOf(facebook).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "FB-1"));
        waitUntil(() -> dialogText() != null && dialogText().startsWith("HTTP 500"));
    }
}
