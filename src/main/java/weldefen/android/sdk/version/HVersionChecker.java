/*
 * Decides from a login response's version block whether to let the game start or to ask the user
 * to update, and reports each outcome through one callback method. When no newer versionCode is
 * offered, onEnterGame runs at once on the calling thread. Otherwise a dialog is shown on the UI
 * thread, and the callback runs when one of its buttons is pressed.
 */
package weldefen.android.sdk.version;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import weldefen.android.sdk.HMetaData;
import weldefen.android.sdk.R;

import org.json.JSONObject;

/**
 * 版本检查：服务器给出更新的版本时提示更新
 */
public class HVersionChecker {
    private static HVersionChecker instance = new HVersionChecker();

    private HVersionChecker() {}

    public static HVersionChecker instance() {
        return instance;
    }

    public void checkVersion(final Activity activity, JSONObject versionInfo, final CheckVersionCallback callback) {
        // A null block, or a versionCode not greater than the installed one, skips the dialog; a
        // missing versionCode reads as 0 and skips it too. For example, with 12 installed, a
        // server 12 enters the game and a server 13 prompts.
        if (versionInfo == null || versionInfo.optInt("versionCode") <= HMetaData.VersionCode) {
            callback.onEnterGame();
            return;
        }
        final String url = versionInfo.optString("url");
        // A missing force key means false. The flag picks both the message and the action of the
        // negative button.
        final boolean force = versionInfo.optBoolean("force");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog cannot be cancelled, so back cannot close it without one of the two
                // button callbacks running.
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.hl_update_title)
                        .setMessage(force ? R.string.hl_update_force_msg : R.string.hl_update_choose_msg)
                        .setCancelable(false)
                        .setPositiveButton(R.string.hl_update_now, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the url with ACTION_VIEW, then calls onUpdate; whatever
                                // happens after the update is left to the callback.
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                callback.onUpdate();
                            }
                        })
                        .setNegativeButton(force ? R.string.hl_cancel : R.string.hl_update_delay,
                                new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // When the update is forced, declining reports onCancleForceUpdate
                                // instead of entering the game.
                                if (force) {
                                    callback.onCancleForceUpdate();
                                } else {
                                    callback.onEnterGame();
                                }
                            }
                        }).show();
            }
        });
    }

    /**
     * Implemented by the caller to learn the result of the check.
     */
    public interface CheckVersionCallback {
        public void onUpdate();

        public void onCancleForceUpdate();

        public void onEnterGame();
    }
}
