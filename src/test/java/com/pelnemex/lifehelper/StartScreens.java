/*
 * Walks the app from its launcher activity through at most five screens. Each screen is built from
 * the intent the previous one started, given window focus and run for three seconds. It is then
 * drawn, with any showing dialog laid over it, into a PNG named by its order and class. A showing
 * dialog is agreed to, which is how the consent notice is passed. The walk ends early when a
 * screen starts no further activity.
 */
package com.pelnemex.lifehelper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The start command (README): launches the app as a launcher does, lets each screen run a few
 * seconds and saves a PNG of it under target/screens/. A fresh install shows the privacy notice;
 * it is agreed to, and the screens that follow are saved too. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartScreens {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first activity that answers MAIN/LAUNCHER in this package; a manifest without
        // one makes get(0) throw IndexOutOfBoundsException.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Intent next = launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int screen = 1; next != null && screen <= 5; screen++) {
            // The class comes from the intent's component, so every step builds whatever activity
            // the step before started.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().windowFocusChanged(true).get();
            // 30 rounds of 100 ms give 3 s of looper time, with 1.5 s of real sleep in total so
            // pool threads can post their results.
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                sleep();
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            save(activity, dialog != null && dialog.isShowing() ? dialog : null,
                    new File(dir, screen + "-" + type.getSimpleName() + ".png"));
            // The dialog is taken to be the consent notice; clicking its agree button is what lets
            // the splash screen go on.
            if (dialog != null && dialog.isShowing()) {
                dialog.findViewById(R.id.tv_login_notice_agree).performClick();
                // Reset so that the next screen's getLatestDialog does not return this notice
                // again.
                ShadowDialog.reset();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The application's shadow records a start from any activity, and it returns null when
            // nothing was started, which ends the loop.
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
    }

    private static void save(Activity activity, Dialog dialog, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            // A half-transparent black layer dims the screen behind the dialog.
            canvas.drawColor(0x80000000);
            // Centres the dialog. Example: at xhdpi the 360dp-wide screen is 720 px, so a 600 px
            // wide dialog window shifts right by 60 px.
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the interruption is not lost.
            Thread.currentThread().interrupt();
        }
    }
}
