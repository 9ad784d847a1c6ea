/*
 * Robolectric tests of SDK start-up and push notifications, run on SgameTest's mock server. The
 * first test checks that init stores a device id and reports the install exactly once, even when
 * init runs again. The second checks that a posted notification carries its title, text and icon,
 * and that it opens the app's launch activity.
 */
package vn.prilerex.sdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.prilerex.sdk.data.local.PreferenceUtils;
import vn.prilerex.sdk.fcm.NotificationUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SgameSDKTest extends SgameTest {

    @Test
    public void initSavesDeviceIdAndReportsInstallOnce() throws Exception {
        // The set-up has already run init and waited for the install log, so the stored id and the
        // install request both exist at this point.
        String deviceId = pref().getString(PreferenceUtils.KEY_DEVICE_ID, null);
        assertNotNull(deviceId);
        assertEquals(deviceId, sent.get("mobile/install").get("device_id"));
        assertEquals("manga-android", sent.get("mobile/install").get("app_id"));

        // A second init, a short sleep and a looper run give any repeated install report time to
        // reach the server, so the count of one below means something.
        SgameSDK.getInstance().init(app);
        Thread.sleep(100);
        idle();
        assertEquals(deviceId, pref().getString(PreferenceUtils.KEY_DEVICE_ID, null));
        assertEquals(1, (int) counts.get("mobile/install"));
    }

    @Test
    public void notificationOpensTheApp() {
        NotificationUtils.sendNotification(app, "Gift", "100 gold are waiting");

        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Gift", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("100 gold are waiting", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.ic_games, n.getSmallIcon().getResId());
        Intent opened = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                opened.getComponent());
        assertNotNull(opened.getComponent());
    }
}
