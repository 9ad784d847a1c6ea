/*
 * Runs several small UI helpers against a started shell activity in one test: the three transition
 * helpers, the album picker dialog and its two launch intents, the currency symbol lookup, the
 * long toast helper and the crash screen. Each check reads the state Robolectric shadows record
 * for the previous call (pending transition, latest dialog, next started activity, latest toast),
 * so each assertion has to come straight after the call it checks.
 */
package weldefen.android.bean.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.Toast;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.callevex.manga.R;

import weldefen.android.WeldefenTestBase;
import weldefen.android.crash.WeldefenCrashActivity;
import weldefen.android.function.bitmap.LoadAlbumRes;

public class BeanUtilTest extends WeldefenTestBase {

    /**
     * Reads the enter and exit ids the shadow holds for the latest pending transition, so each
     * call here checks only the helper call just before it.
     */
    private static void assertTransition(ShadowActivity activity, int enter, int exit) {
        assertEquals(enter, activity.getPendingTransitionEnterAnimationResourceId());
        assertEquals(exit, activity.getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void animationsPickerToastsAndCrashScreen() throws Exception {
        startShell();
        ShadowActivity activity = shadowOf(shell);
        AnimationUtils.leftInOut(shell);
        assertTransition(activity, R.anim.hl_slide_left_in, R.anim.hl_slide_left_out);
        AnimationUtils.rightInOut(shell);
        assertTransition(activity, R.anim.hl_slide_right_in, R.anim.hl_slide_right_out);
        AnimationUtils.grow(shell);
        assertTransition(activity, R.anim.hl_shrink_from_top, R.anim.hl_shrink_from_bottom);

        LoadAlbumRes album = LoadAlbumRes.getInstance(shell);
        album.getResFromPic();
        // Item 0 of the picker dialog starts a content pick for any image type with request code
        // 12; item 1 below starts an image capture with request code 11.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        IntentForResult pick = activity.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertEquals(12, pick.requestCode);
        album.getResFromPic();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        IntentForResult camera = activity.getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
        assertEquals(11, camera.requestCode);
        // Asking getInstance with a second activity shows that the new dialog is built on that
        // activity, not on the first caller; the dialog's context is a wrapper, so the check
        // unwraps it to its base context.
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        LoadAlbumRes.getInstance(next).getResFromPic();
        assertSame(next, ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext());

        assertEquals("$", CurrencyUtils.getSymbol(Locale.US));
        // A null locale gives an empty symbol rather than an exception.
        assertEquals("", CurrencyUtils.getSymbol(null));
        ToastUtils.alert(shell, "Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

        // Built with only a message extra, the crash screen is already finishing once setup
        // returns.
        WeldefenCrashActivity crash = Robolectric.buildActivity(WeldefenCrashActivity.class,
                new Intent().putExtra("message", "boom")).setup().get();
        assertTrue(crash.isFinishing());
    }
}
