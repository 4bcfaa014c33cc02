/*
 * Keeps the process in the foreground with a low-importance notification while the screen is
 * recorded, and hands a bound client a direct reference to itself through RecordBinder. Only
 * onStartCommand calls startForeground. The service must be started, not only bound, for the
 * notification to appear.
 */
package com.pelnemex.lifehelper.record;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.pelnemex.lifehelper.R;

/**
 * Foreground service of type mediaProjection, which screen capture needs from API 29. The
 * recording activity starts and binds it, and stops it when the recording ends.
 */
public class MediaProjectionFgSvc extends Service {

    /**
     * The same ID on every start, so a repeated start updates the one notification instead of
     * adding another.
     */
    private static final int NOTIFICATION_ID = 10000089;
    private static final String CHANNEL_ID = "media_projection";

    public class RecordBinder extends Binder {
        public MediaProjectionFgSvc getRecordService() {
            return MediaProjectionFgSvc.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder per bind, each returning this same service instance.
        return new RecordBinder();
    }

    @SuppressWarnings("deprecation")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification.Builder builder = new Notification.Builder(getApplicationContext());
        builder.setContentTitle(getResources().getString(R.string.app_name))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText("正在录屏")
                .setWhen(System.currentTimeMillis());
        // Channels exist from API 26; creating one with an existing ID adds no second channel, so
        // this can run on every start.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "录屏", NotificationManager.IMPORTANCE_LOW));
            builder.setChannelId(CHANNEL_ID);
        }

        // startForeground with a service type exists only from API 29; earlier releases take the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= 29) {
            startForeground(NOTIFICATION_ID, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(NOTIFICATION_ID, builder.build());
        }
        // Without the activity's projection a restarted service has nothing to do.
        return START_NOT_STICKY;
    }
}
