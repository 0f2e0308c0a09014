/*
 * Keeps one ongoing notification under a fixed id, so each show replaces the previous one instead
 * of adding another. The constructor creates the low-importance channel before any notify, because
 * the Builder used in show needs that channel id.
 */
package com.miroro.tmap;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * The app's ongoing notification. A tap on it opens the pending activity: the screen that set
 * itself last, or MainActivity once that screen has restored it.
 */
public class TMobileNotification {

	private static final String CHANNEL_ID = "tmobile";
	private static final int NOTIFICATION_ID = 1;

	private final Context mContext;
	private final NotificationManager mManager;

	public TMobileNotification(Context context) {
		mContext = context;
		mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
				context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
	}

	public void setPendingActivity(Activity activity) {
		show(activity.getClass());
	}

	public void restorePendingActivity() {
		show(MainActivity.class);
	}

	private void show(Class<? extends Activity> activityClass) {
		// With SINGLE_TOP, an activity already on top is reused instead of being stacked again.
		Intent intent = new Intent(mContext, activityClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent and
		// replace its intent, so a tap opens the class given last.
		Notification notification = new Notification.Builder(mContext, CHANNEL_ID)
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(mContext.getString(R.string.app_name))
				.setOngoing(true)
				.setContentIntent(PendingIntent.getActivity(mContext, 0, intent,
						PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
				.build();
		mManager.notify(NOTIFICATION_ID, notification);
	}
}
