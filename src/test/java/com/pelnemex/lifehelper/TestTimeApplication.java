/*
 * Resets static state, using reflection for private fields and plain assignment for public flags,
 * and only then calls TimeApplication.onCreate. The app's start-up code therefore reads nothing an
 * earlier test left behind. Each field is given the value its class holds before first use: null,
 * 0, false, -1 or an empty map.
 */
package com.pelnemex.lifehelper;

import com.pelnemex.lifehelper.constant.Constant;
import com.pelnemex.lifehelper.utils.SharePreferenceUtils;
import com.pelnemex.lifehelper.utils.Tools;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * The app as each test starts it (robolectric.properties names it): a real process starts with
 * fresh statics, but tests share one class loader, so the statics that earlier tests filled (the
 * cached preference files, the event bus, the click filter, the wallpaper choice) are cleared
 * before the app's own onCreate runs.
 */
public class TestTimeApplication extends TimeApplication {

    @Override
    public void onCreate() {
        clear(SharePreferenceUtils.class, "mSharePreferenceConfig", null);
        clear(SharePreferenceUtils.class, "mSharePreferenceWidget", null);
        clear(SharePreferenceUtils.class, "mSharePreferenceVideo", null);
        clear(EventBus.class, "defaultInstance", null);
        clear(Tools.class, "mLastClickTime", 0L);
        // FileProvider caches its path setup per authority in this static map; a fresh map makes
        // paths get built again from this test's application.
        clear(androidx.core.content.FileProvider.class, "sCache", new java.util.HashMap<>());
        isShowTypePopWindow = false;
        Constant.Event_Sel_Index = -1;
        Constant.EventInvalidate = false;
        Constant.selEventEntity = null;
        super.onCreate();
    }

    /**
     * Works only on static fields, since the target object is null. A renamed or missing field
     * throws IllegalStateException, which fails every test at start-up instead of leaving stale
     * state in place.
     */
    private static void clear(Class<?> owner, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
