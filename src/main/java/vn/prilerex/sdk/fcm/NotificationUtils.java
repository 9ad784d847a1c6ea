/*
 * Posts a local, high-importance notification with a title and body that opens the host app's
 * launch activity when tapped. On Android 8.0 and later, sendNotification first registers the
 * channel. It then builds the notification with big-text style, default sound and vibration. It
 * posts the notification under an id derived from the current time, so successive calls normally
 * stack rather than replace each other.
 */
package vn.prilerex.sdk.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import vn.prilerex.sdk.R;

public class NotificationUtils {
	/**
	 * Send local push show status notification
	 *
	 * @param body Notify message
	 */
	public static void sendNotification(Context context, String title, String body) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String channelId = "channel_id_gameportal";
		// Since android Oreo notification channel is needed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(channelId, "GAMEPORTAL", NotificationManager.IMPORTANCE_HIGH);
			// Creating a channel whose id already exists does not duplicate it, so this can run on
			// every call.
			notificationManager.createNotificationChannel(channel);
		}

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

		/* Add Big BODY */
		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
		bigTextStyle.setBigContentTitle(title);
		bigTextStyle.bigText(body);

		builder.setStyle(bigTextStyle);

		builder.setContentTitle(title);
		builder.setContentText(body);

		builder.setSmallIcon(R.drawable.ic_games);
		builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon));

		// Sound
		builder.setSound(RingtoneManager.getDefaultUri(
				RingtoneManager.TYPE_NOTIFICATION
		));
		// Durations in milliseconds: wait 100, vibrate 100, wait 100.
		long[] pattern = {100, 100, 100};
		builder.setVibrate(pattern);

		builder.setAutoCancel(true);

		/* Opens the app's launch activity */
		Intent resultIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification reuse one
		// PendingIntent, updated in place; they all carry the same launch intent.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(resultPendingIntent);

		// The id is the hash of the millisecond timestamp as text. Calls in different milliseconds
		// normally get separate ids, while two calls in the same millisecond share one, so the
		// second replaces the first.
		notificationManager.notify(("" + System.currentTimeMillis()).hashCode(), builder.build());
	}
}
