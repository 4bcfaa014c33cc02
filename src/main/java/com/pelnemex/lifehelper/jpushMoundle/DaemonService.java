/*
 * Service that only logs each lifecycle callback under the text PersistentService and otherwise
 * keeps the default Service behaviour, doing no work of its own.
 */
package com.pelnemex.lifehelper.jpushMoundle;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.pelnemex.lifehelper.utils.CustomLog;

public class DaemonService extends Service {
    /**
     * Returning null means clients cannot bind to any interface.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        CustomLog.e("PersistentService  onBind");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CustomLog.e("PersistentService  onCreate");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        CustomLog.e("PersistentService  onUnbind");
        return super.onUnbind(intent);

    }

    /**
     * The default implementation calls onStart, so every start logs both the onStartCommand and
     * onStart lines. It also returns a sticky restart mode.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CustomLog.e("PersistentService  onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        CustomLog.e("PersistentService onStart");
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        CustomLog.e("PersistentService onDestroy");
        super.onDestroy();
    }
}
