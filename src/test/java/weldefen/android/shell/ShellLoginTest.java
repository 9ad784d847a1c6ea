/*
 * Covers the shell's launch and login screens: the launcher activity and the metadata it loads,
 * guest login, account login, registration, and the find-password page with back navigation.
 * startShell returns the login activity the shell opens. Server replies are set up per click, and
 * take returns posted forms in order, so tests that make several attempts consume the earlier
 * forms before checking the last. Field errors from checks on the device are asserted with no
 * request sent, and server codes are checked to land on the right field.
 */
package weldefen.android.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import java.util.Map;

import org.junit.Test;

import weldefen.android.WeldefenTestBase;
import weldefen.android.platform.base.PlatformConnection;
import weldefen.android.sdk.HMetaData;
import weldefen.android.sdk.R;
import weldefen.android.sdk.Weldefen;
import weldefen.android.sdk.user.HSiteConfig;
import weldefen.android.sdk.user.HUserSession;
import weldefen.android.sdk.utils.AndroidUtils;
import weldefen.android.sdk.view.WeldefenLoginActivity;
import weldefen.android.sdk.view.WeldefenWebActivity;

public class ShellLoginTest extends WeldefenTestBase {

    @Test
    public void launcherLoadsMetaDataAndOpensLogin() throws Exception {
        startShell();
        // The package's launcher entry must be ShellActivity; after start the metadata statics
        // hold the values read from the manifest, and the shell shows that it is waiting for a
        // login.
        assertEquals(ShellActivity.class.getName(), shell.getPackageManager()
                .getLaunchIntentForPackage(shell.getPackageName()).getComponent().getClassName());
        assertEquals("manga", HMetaData.GameCode);
        assertEquals("manga-android", HMetaData.UniqueKey);
        assertEquals("test", HMetaData.Site);
        assertEquals("1.0", HMetaData.GameVersion);
        assertSame(shell, PlatformConnection.mainActivity);
        assertTrue(shellText().contains("waiting"));
    }

    @Test
    public void guestLoginReachesTheShell() throws Exception {
        WeldefenLoginActivity login = startShell();
        // A failed guest attempt shows the system error toast; its autoLogin form is consumed
        // here, so the form guestLogin returns belongs to the second attempt.
        refuse(500, "down");
        login.findViewById(R.id.hl_login_local_btn).performClick();
        waitToast(str(R.string.hl_system_error));
        take("/user/autoLogin");

        Map<String, String> form = guestLogin(login, ",\"showBindAccount\":true");
        // Guest login sends authValueType 1 with the device udid as authValue. On success the
        // login screen finishes, and user 7 with token tok is kept in loginInfo, in the session
        // and in the weldefen_user preferences.
        assertEquals("1", form.get("authValueType"));
        assertEquals(AndroidUtils.instance().fetchUdid(shell), form.get("authValue"));
        assertEquals("manga-android", form.get("uniqueKey"));
        assertTrue(login.isFinishing());
        assertEquals("7", Weldefen.loginInfo.getUserId());
        assertEquals("tok", HUserSession.instance().getUserInfo().getAccessToken());
        assertEquals("tok", shell.getSharedPreferences("weldefen_user", Context.MODE_PRIVATE)
                .getString("accessToken", null));
        // The showBindAccount flag in the login reply sets this site config value.
        assertTrue(HSiteConfig.isShowBindAccount());
    }

    @Test
    public void accountLoginMarksFieldsAndLogsIn() throws Exception {
        WeldefenLoginActivity login = startShell();
        login.findViewById(R.id.hl_go_account_login_btn).performClick();
        EditText usn = login.findViewById(R.id.hl_login_usn_edit);
        EditText pwd = login.findViewById(R.id.hl_login_pwd_edit);
        View clear = login.findViewById(R.id.hl_login_usn_del_btn);
        View loginBtn = login.findViewById(R.id.hl_login_btn);
        // The clear button shows while the username has text; clearing empties the field and makes
        // the button INVISIBLE, not GONE.
        usn.setText("amy");
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", usn.getText().toString());
        assertEquals(View.INVISIBLE, clear.getVisibility());

        // An empty username is reported before an empty password, and neither sends a request.
        loginBtn.performClick();
        assertEquals(str(R.string.hl_login_username_empty), usn.getError().toString());
        usn.setText("amy");
        loginBtn.performClick();
        assertEquals(str(R.string.hl_login_password_empty), pwd.getError().toString());
        assertEquals(0, server.getRequestCount());

        pwd.setText("pw1");
        // Code 201 marks the username and 206 the password; any other code shows the server text
        // as a toast.
        refuse(201, "No such user");
        loginBtn.performClick();
        waitError(usn, "No such user");
        refuse(206, "Wrong password");
        loginBtn.performClick();
        waitError(pwd, "Wrong password");
        refuse(500, "Busy");
        loginBtn.performClick();
        waitToast("Busy");

        ok(USER);
        loginBtn.performClick();
        idleUntil(() -> shellText().contains("user 7"));
        // The three failed attempts posted the first three login forms; the fourth is the
        // successful one.
        for (int i = 0; i < 3; i++) {
            take("/user/login");
        }
        Map<String, String> form = take("/user/login");
        assertEquals("amy", form.get("screenName"));
        assertEquals("pw1", form.get("password"));
        // The account name becomes the session's authValue.
        assertEquals("amy", HUserSession.instance().getUserInfo().getAuthValue());
    }

    @Test
    public void registerChecksFieldsAndServerCodes() throws Exception {
        WeldefenLoginActivity login = startShell();
        login.findViewById(R.id.hl_go_account_login_btn).performClick();
        login.findViewById(R.id.hl_login_reg_btn).performClick();
        EditText usn = login.findViewById(R.id.hl_register_usn_edit);
        EditText pwd = login.findViewById(R.id.hl_register_pwd_edit);
        View clear = login.findViewById(R.id.hl_register_pwd_del_btn);
        View register = login.findViewById(R.id.hl_register_btn);
        pwd.setText("abc");
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", pwd.getText().toString());

        // Register runs the same empty checks as login, then format checks: a one-letter name and
        // a 17-character password each fail, with no request sent.
        register.performClick();
        assertEquals(str(R.string.hl_login_username_empty), usn.getError().toString());
        usn.setText("bob");
        register.performClick();
        assertEquals(str(R.string.hl_login_password_empty), pwd.getError().toString());
        usn.setText("b");
        pwd.setText("secret1");
        register.performClick();
        assertEquals(str(R.string.hl_register_usn_check), usn.getError().toString());
        usn.setText("bob");
        pwd.setText("sevggc0njspki3lgx");
        register.performClick();
        assertEquals(str(R.string.hl_register_pwd_check), pwd.getError().toString());
        assertEquals(0, server.getRequestCount());

        pwd.setText("secret1");
        // 211 and 224 mark the name, 215 the password.
        Object[][] codes = {{211, "Name taken", usn}, {224, "Bad name", usn}, {215, "Weak password", pwd}};
        for (Object[] c : codes) {
            refuse((Integer)c[0], (String)c[1]);
            register.performClick();
            waitError((EditText)c[2], (String)c[1]);
        }
        refuse(500, "Busy");
        register.performClick();
        waitToast("Busy");

        ok(USER);
        register.performClick();
        idleUntil(() -> shellText().contains("user 7"));
        // Four failed attempts (three coded, one 500) come before the successful register form.
        for (int i = 0; i < 4; i++) {
            take("/user/register");
        }
        Map<String, String> form = take("/user/register");
        assertEquals("bob", form.get("screenName"));
        assertEquals("secret1", form.get("password"));
    }

    @Test
    public void findPasswordOpensTheWebPageAndBackCancels() throws Exception {
        WeldefenLoginActivity login = startShell();
        login.findViewById(R.id.hl_go_account_login_btn).performClick();
        // Find password opens the web activity on a fixed page, and its close button finishes that
        // activity.
        login.findViewById(R.id.hl_find_pwd_btn).performClick();
        WeldefenWebActivity web = next(login, WeldefenWebActivity.class);
        assertEquals("http://www.baidu.com/",
                shadowOf((WebView)web.findViewById(R.id.hl_web_view)).getLastLoadedUrl());
        web.findViewById(R.id.hl_web_view_close_btn).performClick();
        assertTrue(web.isFinishing());

        // Back on the login screen cancels the login, which the shell shows as cancelled, and
        // finishes the login activity.
        login.onBackPressed();
        idleUntil(() -> shellText().contains("cancelled"));
        assertTrue(login.isFinishing());
    }
}
