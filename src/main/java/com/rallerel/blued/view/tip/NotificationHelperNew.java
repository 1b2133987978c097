/*
 * Posts and cancels system notifications built from a NotificationInfoNew, sharing one lazily
 * created instance and one cached NotificationManager taken from the application context.
 * notifyMsg builds the notification through NotificationCompat, then edits its public sound,
 * defaults and flags fields after build() according to three BluedPreferences switches, and posts
 * it under the info's id. Posting again with the same id replaces the earlier notification, and
 * cancel(id) removes it.
 */
package com.rallerel.blued.view.tip;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.bramevo.android.utils.AppInfo;
import com.rallerel.blued.R;
import com.rallerel.blued.model.NotificationInfoNew;
import com.rallerel.blued.utils.BluedPreferences;

public class NotificationHelperNew {

	private static NotificationHelperNew instance;
	private NotificationManager mNotificationManager;

	/**
	 * Created on the first call and reused afterwards; creation does no other work.
	 */
	public static NotificationHelperNew getInstance() {
		if (instance == null) {
			instance = new NotificationHelperNew();
		}
		return instance;
	}

	/**
	 * The manager is looked up once and cached for every later notifyMsg call.
	 */
	private NotificationManager getNotificationManager() {
		if (null == mNotificationManager) {
			mNotificationManager = (NotificationManager) AppInfo.getAppContext()
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return mNotificationManager;
	}

	public void notifyMsg(NotificationInfoNew notificationInfoNew) {
		int iconResId = notificationInfoNew.getIconResId();
		long when = System.currentTimeMillis();

		Intent notificationIntent = notificationInfoNew.getIntent();
		// The request code and the flags are both FLAG_UPDATE_CURRENT, so every notification from
		// here shares one request code, and a matching pending intent is updated with the new
		// intent's extras instead of being duplicated.
		PendingIntent contentIntent = PendingIntent.getActivity(AppInfo
				.getAppContext(), PendingIntent.FLAG_UPDATE_CURRENT, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification;
		NotificationCompat.Builder builder = new NotificationCompat.Builder(AppInfo.getAppContext());
		builder.setSmallIcon(iconResId)
				.setLargeIcon(BitmapFactory.decodeResource(AppInfo.getAppContext().getResources(), iconResId))
				.setTicker(notificationInfoNew.getTickerText())
				.setWhen(when)
				.setAutoCancel(true)//点击后自动消失
				.setContentIntent(contentIntent)
				.setContentTitle(notificationInfoNew.getContentTitle())
				.setContentText(notificationInfoNew.getContentText());
		// Before Lollipop the resource icon stays the small icon; from Lollipop on, the small icon
		// set above is replaced by the alpha launcher drawable, while the large icon is still
		// decoded from iconResId.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
			builder.setSmallIcon(iconResId);
		} else {
			builder.setSmallIcon(R.drawable.icon_launcher_alpha);
		}
		notification = builder.build();
		//声音
		if (BluedPreferences.getCHATSHAKE() && BluedPreferences.getCHATVOICE()) {
			if (BluedPreferences.getFERSONALIZED()) {
				notification.sound = Uri
								.parse("android.resource://" + AppInfo.getAppContext().getPackageName() + "/" + R.raw.message);//个性化

			} else {
				// Plain assignment replaces whatever defaults build() produced, and vibration is
				// then OR-ed onto this value.
				notification.defaults = Notification.DEFAULT_SOUND;
			}
			notification.defaults = notification.defaults | Notification.DEFAULT_VIBRATE;
		}else if (BluedPreferences.getCHATSHAKE()) {
			notification.defaults = notification.defaults | Notification.DEFAULT_VIBRATE;
		}else if (BluedPreferences.getCHATVOICE()) {
			if (BluedPreferences.getFERSONALIZED()) {
				notification.sound = Uri
								.parse("android.resource://" + AppInfo.getAppContext().getPackageName() + "/" + R.raw.message);//个性化
			} else {
				notification.defaults = Notification.DEFAULT_SOUND;
			}
		}
		//灯光
		notification.defaults = notification.defaults | Notification.DEFAULT_LIGHTS;
		// Both flags are OR-ed so that flags already set by the builder are kept.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		// Any exception from posting is printed and swallowed, so a failed post leaves the caller
		// running with no notification shown.
		try{
			getNotificationManager().notify(notificationInfoNew.getId(), notification);
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Looks the service up again instead of using the cached manager, so cancel works even if
	 * notifyMsg was never called.
	 */
	public void cancel(int id) {
		NotificationManager mNotificationManager = (NotificationManager)AppInfo.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(id);
	}
}
