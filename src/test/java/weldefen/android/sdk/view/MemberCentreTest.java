/*
 * Tests the member centre that memberCenter opens from the shell after a guest login: balance
 * line, nickname edit, account binding, password change, gift code and the switch-account path.
 * openMemberCentre sets up either a balance reply or a failure before opening the screen, then
 * consumes that balance request so each test's take calls start at its own actions. Flags in the
 * login reply decide which buttons appear. Field errors are checked both from checks on the device
 * and from server error codes that land on particular fields.
 */
package weldefen.android.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import weldefen.android.WeldefenTestBase;
import weldefen.android.sdk.R;
import weldefen.android.sdk.Weldefen;
import weldefen.android.shell.ShellActivity;

public class MemberCentreTest extends WeldefenTestBase {

    /**
     * With balanceLoads false the balance request fails, which hides the balance line and recharge
     * button, as the second test asserts.
     */
    private WeldefenMemberActivity openMemberCentre(String flags, boolean balanceLoads) throws Exception {
        guestLogin(startShell(), flags);
        if (balanceLoads) {
            ok("\"balance\":12.5");
        } else {
            refuse(500, "down");
        }
        connection().memberCenter(shell);
        WeldefenMemberActivity member = next(shell, WeldefenMemberActivity.class);
        take("/bill/balance");
        return member;
    }

    @Test
    public void memberCentreShowsTheUserAndSavesChanges() throws Exception {
        WeldefenMemberActivity m = openMemberCentre(
                ",\"supportBalance\":true,\"showBindAccount\":true,\"supportHidouRecharge\":true", true);
        EditText nick = m.findViewById(R.id.hl_member_nickname_edit);
        View commit = m.findViewById(R.id.hl_member_nickname_commit_btn);
        assertEquals(str(R.string.hl_guest), nick.getText().toString());
        // The 12.5 from the reply is shown as is, with no space before the unit.
        assertEquals("Balance: 12.5Hidou", text(m, R.id.hl_member_balance_view));
        // With supportHidouRecharge set, the recharge button is present but answers only with a
        // not-support toast.
        m.findViewById(R.id.hl_member_recharge_btn).performClick();
        waitToast("not support");

        // Focusing the nickname field reveals its commit button; a successful save hides it again
        // and stores the new name in the weldefen_user preferences.
        nick.requestFocus();
        assertEquals(View.VISIBLE, commit.getVisibility());
        nick.setText("Neo");
        ok("");
        commit.performClick();
        idleUntil(() -> commit.getVisibility() == View.GONE);
        Map<String, String> form = take("/user/modifyNickname");
        assertEquals("Neo", form.get("nickName"));
        assertEquals("tok", form.get("accessToken"));
        assertEquals("Neo", m.getSharedPreferences("weldefen_user", Context.MODE_PRIVATE).getString("nickName", null));

        View bindBtn = m.findViewById(R.id.hl_member_bind_account_btn);
        View modifyBtn = m.findViewById(R.id.hl_member_modify_pwd_btn);
        // Password change stays hidden until an account is bound. After binding, the bind button
        // goes, the modify button appears and the index page is shown again.
        assertEquals(View.GONE, modifyBtn.getVisibility());
        bindBtn.performClick();
        ((EditText)m.findViewById(R.id.hl_bind_account_usn_edit)).setText("neo");
        ((EditText)m.findViewById(R.id.hl_bind_account_pwd_edit)).setText("secret1");
        ok("");
        m.findViewById(R.id.hl_bind_account_commit_btn).performClick();
        waitToast(str(R.string.hl_bind_account_success_tip));
        assertEquals(View.GONE, bindBtn.getVisibility());
        assertEquals(View.VISIBLE, modifyBtn.getVisibility());
        assertEquals(View.VISIBLE, m.findViewById(R.id.hl_member_index_sv).getVisibility());
        form = take("/user/bindAccount");
        assertEquals("neo", form.get("screenName"));
        assertEquals("secret1", form.get("password"));

        modifyBtn.performClick();
        ((EditText)m.findViewById(R.id.hl_modify_pwd_pre_pwd_edit)).setText("secret1");
        ((EditText)m.findViewById(R.id.hl_modify_pwd_new_pwd_edit)).setText("secret2");
        ok("");
        m.findViewById(R.id.hl_modify_pwd_commit_btn).performClick();
        waitToast(str(R.string.hl_modify_pwd_success_tip));
        form = take("/user/modifyPassword");
        assertEquals("secret1", form.get("oldPassword"));
        assertEquals("secret2", form.get("newPassword"));

        m.findViewById(R.id.hl_member_gift_btn).performClick();
        WeldefenPromoteCodeActivity gift = next(m, WeldefenPromoteCodeActivity.class);
        ((EditText)gift.findViewById(R.id.hl_promote_code_edit)).setText("GIFT1");
        // The promote code reply has errorCode 0, and its errorMessage becomes the toast on
        // success too.
        reply("{\"errorCode\":0,\"errorMessage\":\"100 gold added\"}");
        gift.findViewById(R.id.hl_promote_code_obtain_btn).performClick();
        waitToast("100 gold added");
        assertEquals("GIFT1", take("/user/promoteCode").get("code"));
    }

    @Test
    public void memberCentreChecksFieldsAndServerCodes() throws Exception {
        WeldefenMemberActivity m = openMemberCentre(",\"showModifyPwd\":true,\"showBindAccount\":true", false);
        assertEquals(View.GONE, m.findViewById(R.id.hl_member_balance_view).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.hl_member_recharge_btn).getVisibility());

        EditText nick = m.findViewById(R.id.hl_member_nickname_edit);
        View nickCommit = m.findViewById(R.id.hl_member_nickname_commit_btn);
        // An empty name and an 11-character name are refused on the device with field errors,
        // while the 3-character name passes to the server.
        nick.setText("");
        nickCommit.performClick();
        assertEquals(str(R.string.hl_modify_nickname_empty), nick.getError().toString());
        nick.setText("Neo the One");
        nickCommit.performClick();
        assertEquals(str(R.string.hl_modify_nickname_length_wrong), nick.getError().toString());
        nick.setText("Neo");
        // Server code 230 puts the server's message on the nickname field.
        refuse(230, "Name taken");
        nickCommit.performClick();
        waitError(nick, "Name taken");

        m.findViewById(R.id.hl_member_modify_pwd_btn).performClick();
        EditText pre = m.findViewById(R.id.hl_modify_pwd_pre_pwd_edit);
        EditText newPwd = m.findViewById(R.id.hl_modify_pwd_new_pwd_edit);
        View pwdCommit = m.findViewById(R.id.hl_modify_pwd_commit_btn);
        // The old password is checked before the new one; a 5-character new password fails the
        // length check, and a 7-character one passes.
        pwdCommit.performClick();
        assertEquals(str(R.string.hl_modify_pwd_pre_empty), pre.getError().toString());
        pre.setText("secret1");
        pwdCommit.performClick();
        assertEquals(str(R.string.hl_modify_pwd_new_empty), newPwd.getError().toString());
        newPwd.setText("12345");
        pwdCommit.performClick();
        assertEquals(str(R.string.hl_modify_pwd_length_wrong), newPwd.getError().toString());
        newPwd.setText("secret2");
        // Each row holds a server code, its message and the field that must show it: 217 marks the
        // old password, while 215 and 291 mark the new one. Any other code, such as the 500 after
        // the loop, gives the system error toast instead of the server text.
        Object[][] pwdCodes = {{217, "Wrong password", pre}, {215, "Weak", newPwd}, {291, "Same as old", newPwd}};
        for (Object[] c : pwdCodes) {
            refuse((Integer)c[0], (String)c[1]);
            pwdCommit.performClick();
            waitError((EditText)c[2], (String)c[1]);
        }
        refuse(500, "Busy");
        pwdCommit.performClick();
        waitToast(str(R.string.hl_system_error));
        m.findViewById(R.id.hl_modify_pwd_cancel_btn).performClick();

        // Binding checks the empty username, then the empty password, then format: a one-letter
        // name and a 5-character password each fail.
        m.findViewById(R.id.hl_member_bind_account_btn).performClick();
        EditText usn = m.findViewById(R.id.hl_bind_account_usn_edit);
        EditText pwd = m.findViewById(R.id.hl_bind_account_pwd_edit);
        View bindCommit = m.findViewById(R.id.hl_bind_account_commit_btn);
        bindCommit.performClick();
        assertEquals(str(R.string.hl_login_username_empty), usn.getError().toString());
        usn.setText("neo");
        bindCommit.performClick();
        assertEquals(str(R.string.hl_login_password_empty), pwd.getError().toString());
        usn.setText("n");
        pwd.setText("secret1");
        bindCommit.performClick();
        assertEquals(str(R.string.hl_register_usn_check), usn.getError().toString());
        usn.setText("neo");
        pwd.setText("12345");
        bindCommit.performClick();
        assertEquals(str(R.string.hl_register_pwd_check), pwd.getError().toString());
        pwd.setText("secret1");
        // 211, 224 and 218 land on the username and 215 on the password; unlike password change, a
        // 500 here shows the server's own message.
        Object[][] bindCodes = {{211, "Name taken", usn}, {224, "Bad name", usn}, {218, "Already bound", usn},
                {215, "Weak", pwd}};
        for (Object[] c : bindCodes) {
            refuse((Integer)c[0], (String)c[1]);
            bindCommit.performClick();
            waitError((EditText)c[2], (String)c[1]);
        }
        refuse(500, "Bind busy");
        bindCommit.performClick();
        waitToast("Bind busy");

        // An empty gift code is refused on the device, so the request count must stay where it
        // was.
        int sent = server.getRequestCount();
        m.findViewById(R.id.hl_member_gift_btn).performClick();
        WeldefenPromoteCodeActivity gift = next(m, WeldefenPromoteCodeActivity.class);
        EditText code = gift.findViewById(R.id.hl_promote_code_edit);
        gift.findViewById(R.id.hl_promote_code_obtain_btn).performClick();
        assertEquals(str(R.string.hl_promote_code_empty), code.getError().toString());
        assertEquals(sent, server.getRequestCount());
    }

    @Test
    public void switchAccountLogsOutAndRestarts() throws Exception {
        // Confirming switch account posts a logout, clears Weldefen.loginInfo and the stored
        // token, and finishes the shell. It also schedules an alarm whose intent resolves back to
        // ShellActivity.
        WeldefenMemberActivity m = openMemberCentre("", true);
        m.findViewById(R.id.hl_member_switch_btn).performClick();
        AlertDialog ask = waitAlert();
        assertEquals(str(com.callevex.manga.R.string.hl_logout_question), shadowOf(ask).getMessage().toString());
        ok("");
        clickRefusingExit(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(shell.isFinishing());
        assertEquals("tok", take("/user/logout").get("accessToken"));
        assertNull(Weldefen.loginInfo);
        assertFalse(shell.getSharedPreferences("weldefen_user", Context.MODE_PRIVATE).contains("accessToken"));
        ScheduledAlarm alarm = shadowOf((AlarmManager)shell.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        Intent restart = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ShellActivity.class.getName(),
                shell.getPackageManager().resolveActivity(restart, 0).activityInfo.name);
    }
}
