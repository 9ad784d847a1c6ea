/*
 * Provides UI helpers that post their work to the main looper, plus device lookups for an IPv4
 * address, the CPU ABI and a device id. All callers share one static progress dialog: showing a
 * new one dismisses the current one, and closeProgress dismisses and forgets it. Because the UI
 * helpers only post, they return before anything appears, and posts from one thread run in the
 * order they were made. A cancel on the dialog only sets the flag of the linked HThread.
 */
package weldefen.android.sdk.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Toast;

import weldefen.android.sdk.web.HThread;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

/**
 * 界面与设备工具；showProgress/closeProgress/showToast 可在后台线程调用，均转到主线程执行
 */
public class AndroidUtils {
    private static AndroidUtils instance = new AndroidUtils();
    /**
     * Read and written only inside runnables on the main thread, so every access to it happens on
     * one thread.
     */
    private static ProgressDialog progressDialog;

    private AndroidUtils() {}

    public static AndroidUtils instance() {
        return instance;
    }

    private static void runOnMain(Runnable runnable) {
        // Each call builds a new Handler, but all of them feed the main looper's single queue.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void showProgress(final Activity activity, final String title, final CharSequence message,
            final boolean indeterminate, final boolean cancelable, final HThread thread) {
        runOnMain(new Runnable() {
            public void run() {
                // Dismisses the previous dialog first, so at most one progress dialog is visible.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                progressDialog = new ProgressDialog(activity);
                progressDialog.setTitle(title);
                progressDialog.setMessage(message);
                progressDialog.setIndeterminate(indeterminate);
                progressDialog.setCancelable(cancelable);
                // A listener is attached only when the dialog is cancelable and a thread is given.
                // Cancelling then only flags the thread, which must check isCancelled itself.
                if (cancelable && thread != null) {
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            thread.cancel();
                        }
                    });
                }
                progressDialog.show();
            }
        });
    }

    public static void closeProgress(Activity activity) {
        // The activity argument is ignored; whichever dialog is current gets dismissed.
        runOnMain(new Runnable() {
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    // Clearing the field makes a second close do nothing.
                    progressDialog = null;
                }
            }
        });
    }

    public static void showToast(final Context context, final String text, final int duration) {
        runOnMain(new Runnable() {
            public void run() {
                Toast.makeText(context, text, duration).show();
            }
        });
    }

    /** 第一个非回环的 IPv4 地址，没有时返回 null */
    public static String getLocalIpAddress(Context context) {
        // Walks interfaces in the order the system lists them and returns the first address that
        // matches, skipping loopback and IPv6. The context argument is not used.
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces can return null when the device has no interfaces, so null is
            // checked before looping.
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // A failure to list interfaces is logged and ends in null, the same result as finding
            // no address.
            e.printStackTrace();
        }
        return null;
    }

    public String getCPUAbi() {
        return Build.CPU_ABI;
    }

    /** 设备唯一标识：ANDROID_ID，没有时使用保存在本地的 UUID */
    public String fetchUdid(Context context) {
        // Tries the system ANDROID_ID first and falls back only when it is null.
        String udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (udid == null) {
            // The fallback UUID is made once and saved under "udid", so later calls return the
            // same value until the app's data is cleared.
            SharedPreferences pref = context.getSharedPreferences("weldefen_device", Context.MODE_PRIVATE);
            udid = pref.getString("udid", null);
            if (udid == null) {
                udid = UUID.randomUUID().toString();
                pref.edit().putString("udid", udid).apply();
            }
        }
        return udid;
    }
}
