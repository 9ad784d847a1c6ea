package weldefen.android.shell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import weldefen.android.sdk.R;
import weldefen.android.sdk.view.WeldefenLoginActivity;

/**
 * The host of the README's start command (build/start-app.sh), not a test: it starts the launcher
 * ShellActivity under Robolectric against the server that weldefen.url names, prints what the login
 * screen shows, logs in as a guest and prints what the shell shows then.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ShellActivity shell = Robolectric.buildActivity(ShellActivity.class).setup().get();
        Activity login = Robolectric.buildActivity(WeldefenLoginActivity.class,
                shadowOf(shell).getNextStartedActivity()).setup().get();
        print("Login screen", login.getWindow().getDecorView());
        login.findViewById(R.id.hl_login_local_btn).performClick();
        TextView game = shell.findViewById(android.R.id.text1);
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
                && game.getText().toString().contains("waiting"); Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        print("Shell after the guest login", game);
    }

    private static void print(String title, View root) {
        System.out.println("== " + title);
        printTexts(root);
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
