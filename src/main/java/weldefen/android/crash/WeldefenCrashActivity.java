/*
 * Logs its creation, reads the "message" extra and the CPU ABI, and closes itself as soon as it
 * starts, so it never stays on screen.
 */
package weldefen.android.crash;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import weldefen.android.sdk.utils.AndroidUtils;

public class WeldefenCrashActivity extends Activity {
    public static final String TAG = "WeldefenCrashActivity";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        getIntent().getStringExtra("message");
        AndroidUtils.instance().getCPUAbi();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Calling finish here ends the activity right after it becomes visible, once onCreate has
        // fully run.
        finish();
    }
    
}
