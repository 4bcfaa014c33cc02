/*
 * Runs as a foreground service whose low-importance notification opens HomeActivity when tapped;
 * binding to it returns a binder that hands back the service instance.
 */
package com.pelnemex.lifehelper.customwidget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.TimeApplication;
import com.pelnemex.lifehelper.ui.HomeActivity;

public class ProtectWidgetService extends Service {
	
	/**
	 * Used both as the foreground notification id and, as a string, as the notification channel
	 * id.
	 */
	private static final int NOTIFICATION_ID = 10000088;
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Lets a bound client in the same process reach this service instance directly.
	 */
	public class ProtectWidgetBinder extends Binder {
		public ProtectWidgetService getService() {
			return ProtectWidgetService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new ProtectWidgetBinder();
	}

	@SuppressWarnings("deprecation")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// Each start rebuilds the notification and calls startForeground again with the same id,
		// replacing the notification already shown.
		Intent mainIntent = new Intent(this, HomeActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, mainIntent, 0);
		Notification.Builder builder = new Notification.Builder(getApplicationContext());
		builder.setContentIntent(pendingIntent).setContentTitle(getResources().getString(R.string.app_name))
	        .setSmallIcon(R.mipmap.ic_launcher)
	        .setContentText("守护小组件")
	        .setWhen(System.currentTimeMillis());
		NotificationManager manager = (NotificationManager) TimeApplication.getInstance().getSystemService(NOTIFICATION_SERVICE);
		// From API 26 a notification needs a channel, so one is created with low importance and
		// attached to the builder.
		if(Build.VERSION.SDK_INT >= 26){
	            NotificationChannel channel = new NotificationChannel(NOTIFICATION_ID+"", "时间通知", NotificationManager.IMPORTANCE_LOW);
	            channel.setShowBadge(true);
	            manager.createNotificationChannel(channel);
	            builder.setChannelId(NOTIFICATION_ID+"");
	     }
		
		startForeground(NOTIFICATION_ID, builder.build());
		
        // The default Service return value is START_STICKY, which asks the system to recreate the
        // service after it is killed.
        return super.onStartCommand(intent, flags, startId);
    }
	
	public void cancelNotification() {
		
	}
}
