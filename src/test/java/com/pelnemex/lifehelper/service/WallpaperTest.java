/*
 * Tests the live wallpaper flow from the detail page's set-desktop button to the
 * TimeWallpaperService engine. The button launches the live wallpaper chooser for that service. A
 * cancelled result clears the selection in Constant and in the preferences. An accepted one keeps
 * it, so a fresh engine still draws the chosen event after the statics are cleared. Another test
 * checks that an engine created while the chooser is open keeps its event after the chooser is
 * cancelled. drawnTexts makes an engine draw one frame into a bitmap canvas and returns the texts
 * it drew.
 */
package com.pelnemex.lifehelper.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;

import com.android.internal.view.BaseSurfaceHolder;
import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.TimeApplication;
import com.pelnemex.lifehelper.constant.Constant;
import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.manager.EventManager;
import com.pelnemex.lifehelper.ui.EventDetailActivity;
import com.pelnemex.lifehelper.ui.EventDetailJobsTest;
import com.pelnemex.lifehelper.utils.SharePreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    @Test
    public void backingOutOfTheChooserKeepsTheOldWallpaper_andAChosenEventIsDrawnAgainAfterARestart() throws Exception {
        TimeApplication app = TimeApplication.getInstance();
        // The detail page opens on the event at index 1, and chosen is read from that same index.
        EventDetailActivity detail = EventDetailJobsTest.openDetail(1);
        EventDataEntity chosen = EventManager.getInstance().getEventDates(app).get(1);
        detail.findViewById(R.id.setdesktop_iv).performClick();
        ShadowActivity.IntentForResult backedOut = shadowOf(detail).getNextStartedActivityForResult();
        shadowOf(detail).receiveResult(backedOut.intent, Activity.RESULT_CANCELED, null);
        // -1 means no event is selected, both in the static and under "wallpaper_sel_key".
        assertEquals(-1, Constant.Event_Sel_Index);
        assertEquals(-1, SharePreferenceUtils.getInstance().getConfig("wallpaper_sel_key"));

        detail.findViewById(R.id.setdesktop_iv).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.intent.getAction());
        // The chooser is told to preselect this app's wallpaper service.
        assertEquals(new ComponentName(app, TimeWallpaperService.class),
                picker.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // The result is accepted, and the restart below checks that the choice survived.
        shadowOf(detail).receiveResult(picker.intent, Activity.RESULT_OK, null);

        // A new process starts with no selection in memory.
        Constant.Event_Sel_Index = -1;
        Constant.selEventEntity = null;
        // This engine was never attached to a window, which is why drawnTexts supplies its
        // surface.
        WallpaperService.Engine engine = Robolectric.buildService(TimeWallpaperService.class).create().get().onCreateEngine();
        List<String> texts = drawnTexts(engine);
        // The title is the first text drawn, and the date text appears somewhere among the rest.
        assertEquals(chosen.title, texts.get(0));
        assertTrue(texts.contains(chosen.buildDateText()));
    }

    @Test
    public void thePreviewOfABackedOutChooserKeepsItsEventOnTheNextTick() throws Exception {
        // The test starts with no selection, so the preview can only take its event from the tap.
        Constant.Event_Sel_Index = -1;
        Constant.selEventEntity = null;
        EventDetailActivity detail = EventDetailJobsTest.openDetail(1);
        EventDataEntity chosen = EventManager.getInstance().getEventDates(TimeApplication.getInstance()).get(1);
        detail.findViewById(R.id.setdesktop_iv).performClick();
        // The engine is built after the tap but before the chooser returns, as a preview shown
        // over the chooser would be.
        WallpaperService.Engine preview = Robolectric.buildService(TimeWallpaperService.class).create().get().onCreateEngine();
        // The first frame is only drawn so that the engine has started ticking, and its texts are
        // dropped.
        drawnTexts(preview);
        ShadowActivity.IntentForResult picker = shadowOf(detail).getNextStartedActivityForResult();
        shadowOf(detail).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        // Moving the clock one second lets the engine's next timed frame fall due. The following
        // drawnTexts call runs that frame on a fresh canvas.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertEquals(chosen.title, drawnTexts(preview).get(0));
    }

    @Test
    public void aStickyRestartWithoutAnIntentKeepsTheServiceUp() {
        // The system restarts a sticky service with a null intent, which ServiceController never passes.
        TimeWallpaperService service = Robolectric.buildService(TimeWallpaperService.class).create().get();
        // Start flags retry and start id 2 mimic a system restart, and the service still asks to
        // stay sticky.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, Service.START_FLAG_RETRY, 2));
    }

    /** Lets the engine draw its first frame into a canvas of its own surface; the texts drawn. */
    private static List<String> drawnTexts(WallpaperService.Engine engine) throws Exception {
        // Each call draws onto a new bitmap, so the texts read back come from this frame alone.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        set(WallpaperService.Engine.class, engine, "mDrawingAllowed", true);
        set(BaseSurfaceHolder.class, engine.getSurfaceHolder(), "mSurface", new Surface() {
            @Override
            public Canvas lockCanvas(Rect dirty) {
                return canvas;
            }

            @Override
            public void unlockCanvasAndPost(Canvas drawn) {
            }
        });
        // Running the main looper carries out the engine's pending draw.
        shadowOf(Looper.getMainLooper()).idle();
        // The legacy canvas shadow records each drawText call in order, and that order is what the
        // texts list keeps.
        ShadowLegacyCanvas shadow = Shadow.extract(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.add(shadow.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    /**
     * getDeclaredField is called on the class that declares the field, not on the runtime
     * subclass. setAccessible opens private fields.
     */
    private static void set(Class<?> owner, Object target, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
