/*
 * Runs the app's network jobs against the stub server, started as its own java process on a free
 * local port. The server's data folder is seeded with pictures, videos and an apk. Before each
 * test the app's server URL and ANDROID_ID point at it. The tests drive real screens and the
 * download library, then check what the server wrote under .server/, LitePal rows, toasts, dialogs
 * and downloaded bytes. All waiting goes through TestSupport.waitUntil, because the jobs run on
 * background threads. After the class, the server process is stopped and the folder deleted.
 */
package com.pelnemex.lifehelper.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.TestSupport;
import com.pelnemex.lifehelper.TimeApplication;
import com.pelnemex.lifehelper.downloadlibrary.DownloadManager;
import com.pelnemex.lifehelper.downloadlibrary.entities.DownloadEntry;
import com.pelnemex.lifehelper.downloadlibrary.notify.DataChanger;
import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.entity.OnlinePictures;
import com.pelnemex.lifehelper.entity.ServerResourceWrapper;
import com.pelnemex.lifehelper.manager.EventManager;
import com.pelnemex.lifehelper.ui.BackGroundSelectActivity;
import com.pelnemex.lifehelper.ui.ChooseServerPicActivity;
import com.pelnemex.lifehelper.ui.EventDetailActivity;
import com.pelnemex.lifehelper.ui.HomeActivity;
import com.pelnemex.lifehelper.ui.SettingActivity;
import com.pelnemex.lifehelper.ui.base.CaptureScreenActivity;
import com.pelnemex.lifehelper.utils.SharePreferenceUtils;
import com.suke.widget.SwitchButton;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * The network jobs against the replacement server (stubs/server), started as its own process on a
 * free local port with a data folder made here.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    /**
     * Set as the device's ANDROID_ID, so the server's device log and its push.properties lines can
     * be found by this value.
     */
    private static final String DEVICE = "device-under-test";
    /**
     * The server's root: it serves files from here and writes its own state under .server/, which
     * the tests read and sometimes prepare.
     */
    private static File data;
    private static Process server;
    private static String url;

    @BeforeClass
    public static void startServer() throws Exception {
        // A fresh temporary folder for each run, so no earlier run's server state is seen.
        data = Files.createTempDirectory("lifehelper-server").toFile();
        // A small 40×60 image, written below as the two 风景 pictures and as the JPEG beside the
        // comic video.
        BufferedImage image = new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB);
        image.setRGB(5, 5, 0xff0000);
        new File(data, "pictures/风景").mkdirs();
        ImageIO.write(image, "png", new File(data, "pictures/风景/lake.png"));
        ImageIO.write(image, "png", new File(data, "pictures/风景/locked_hill.png"));
        // Sizes matter later: the 3000-byte video is declared as 3100 bytes, and 5000 and 200000
        // are the lengths the download tests expect.
        write("video/comic/c18.mp4", 3000);
        ImageIO.write(image, "jpg", new File(data, "video/comic/c18.jpg"));
        write("video/apk/love.mp4", 5000);
        write("files/update.apk", 200000);
        int port;
        // Port 0 lets the operating system pick a free port; the socket is closed at once so the
        // server can bind that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Runs the stub's source file directly with the same JVM as the tests. The path is
        // relative, so tests must run from the project root. inheritIO puts the server's output in
        // the test log.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/LifeHelperServer.java",
                String.valueOf(port), data.getPath()).inheritIO().start();
        url = "http://127.0.0.1:" + port + "/";
        // Tries to connect every 100 ms; the test fails after 300 tries (about 30 s) or as soon as
        // the process has exited.
        for (int i = 0; ; i++) {
            try (Socket answered = new Socket("127.0.0.1", port)) {
                break;
            } catch (IOException notYet) {
                assertTrue("server did not start", i < 300 && server.isAlive());
                Thread.sleep(100);
            }
        }
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.destroy();
        // Waits for the process to end, so the folder is not deleted while the server still writes
        // to it.
        server.waitFor();
        // Reverse order deletes the deepest paths first, so each folder is already empty when its
        // own delete runs.
        Files.walk(data.toPath()).sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
    }

    @Before
    public void pointAppAtServer() {
        // Set before every test because it is a static field the app reads when it contacts the
        // server.
        NetWorkEngine.SERVER_URL = url;
        Settings.Secure.putString(TimeApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
    }

    @Test
    public void homeStartLogsTheDeviceAndItsConfigShowsTheCloudButton() {
        // Remembers the log's length, so only lines written during this test are matched; read
        // gives "" before the log exists.
        int logged = read(".server/device.log").length();
        EventDetailActivity detail = openDetail(startHome().get());
        // (?s) lets the dot cross line ends, so the device id may be followed on a later line by a
        // line ending " start".
        TestSupport.waitUntil(() -> read(".server/device.log").substring(logged).matches("(?s).* " + DEVICE + " .* start\n.*"));
        // The cloud button depends on config_upload_event from the server's config, which
        // openDetail already waited for.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.event_cloud).getVisibility());
    }

    @Test
    public void cloudUploadStoresTheUuidsAndSharesALinkTheServerAnswers() throws IOException {
        EventDetailActivity detail = openDetail(startHome().get());
        detail.findViewById(R.id.event_cloud).performClick();
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.linurl_tv) != null);
        String link = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.linurl_tv)).getText().toString();
        // The link is the server's base URL plus Time/Event/?uuid=, and the uuid is everything
        // after the first '='.
        assertTrue(link, link.startsWith(url + "Time/Event/?uuid="));
        String uuid = link.substring(link.indexOf('=') + 1);
        // The upload must have written both uuids into the event's row.
        EventDataEntity stored = LitePal.where("server_uuid = ?", uuid).find(EventDataEntity.class).get(0);
        assertTrue(stored.user_uuid.length() > 0);
        // The server must answer the shared link with a page carrying the event's title in an h1.
        assertTrue(get(link).contains("<h1>" + stored.title + "</h1>"));
    }

    @Test
    public void settingsShowTheServersPushChoiceAndLeavingStoresTheNewOne() throws IOException {
        // Stores 0 as this device's push choice, so the switch can only turn off by loading the
        // server's value.
        Files.write(new File(data, ".server/push.properties").toPath(), (DEVICE + "=0\n").getBytes(StandardCharsets.UTF_8));
        HomeActivity home = startHome().get();
        home.findViewById(R.id.slide_setting_layout).performClick();
        ActivityController<SettingActivity> setting = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        SwitchButton push = setting.get().findViewById(R.id.personal_push_sw);
        // Waits until the server's answer has set the switch off.
        TestSupport.waitUntil(() -> !push.isChecked());
        push.setChecked(true);
        TestSupport.waitUntil(push::isChecked);
        // Leaving the screen sends the new choice, which the server then writes as 1.
        setting.pause();
        TestSupport.waitUntil(() -> read(".server/push.properties").contains(DEVICE + "=1"));
    }

    @Test
    public void leavingSettingsBeforeTheServerAnswersKeepsItsPushChoice() throws IOException {
        Files.write(new File(data, ".server/push.properties").toPath(), (DEVICE + "=0\n").getBytes(StandardCharsets.UTF_8));
        HomeActivity home = startHome().get();
        home.findViewById(R.id.slide_setting_layout).performClick();
        // Built without setup's postCreate and visible steps and paused at once, before the looper
        // can deliver the server's answer.
        ActivityController<SettingActivity> setting = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(home).getNextStartedActivity()).create().start().resume();
        setting.pause();
        SwitchButton push = setting.get().findViewById(R.id.personal_push_sw);
        // The server's 0 still arrives after the pause and sets the switch.
        TestSupport.waitUntil(() -> !push.isChecked());
        // Leaving before the answer must not send the switch's earlier state, so the server's file
        // still holds 0.
        assertTrue(read(".server/push.properties").contains(DEVICE + "=0"));
    }

    @Test
    public void aServerPictureThatCannotBeFetchedOrStoredSaysSoAndStaysOpen() throws IOException {
        ChooseServerPicActivity choose = Robolectric.buildActivity(ChooseServerPicActivity.class).setup().get();
        // The named picture does not exist on the server, so fetching it fails.
        choose.selectServerResource(picture("gone.png"), 0, 0);
        TestSupport.waitUntil(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Replaces the picture folder with an empty file of the same name, so storing a fetched
        // picture fails.
        File folder = new File(choose.getFilesDir(), "server_pictures");
        folder.delete();
        Files.write(folder.toPath(), new byte[0]);
        choose.selectServerResource(picture("lake.png"), 0, 0);
        TestSupport.waitUntil(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After either failure the chooser stays open.
        assertFalse(choose.isFinishing());
    }

    @Test
    public void serverPicturesAndVideosAreListedAndDownloadedFromTheServer() throws IOException {
        EventDetailActivity detail = openDetail(startHome().get());
        detail.findViewById(R.id.event_wallpaper_ll).performClick();
        BackGroundSelectActivity select = Robolectric.buildActivity(BackGroundSelectActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        select.findViewById(R.id.videobg_tv).performClick();
        RecyclerView videos = select.findViewById(R.id.add_event_background_recycleView);
        // A RecyclerView binds its holders only once it has a size; without layout,
        // findViewHolderForAdapterPosition returns null.
        layout(videos);
        // Moves the clock on so the app's click filter, the static that TestTimeApplication
        // resets, does not drop this click as too soon.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Position 1 is expected to be the video with apk key love, which the server holds at
        // video/apk/love.mp4.
        videos.findViewHolderForAdapterPosition(1).itemView.performClick();
        File love = new File(EventManager.getInstance().getServerVideoLocalPathByUrl(select,
                EventManager.getInstance().getServerVideoUrlfromApkKey("love")));
        TestSupport.waitUntil(love::exists);
        assertArrayEquals(Files.readAllBytes(new File(data, "video/apk/love.mp4").toPath()), Files.readAllBytes(love.toPath()));

        select.findViewById(R.id.more_pic).performClick();
        RecyclerView videoCategories = Robolectric.buildActivity(ChooseServerPicActivity.class,
                shadowOf(select).getNextStartedActivity()).setup().get().findViewById(R.id.pic_recycleview);
        TestSupport.waitUntil(() -> videoCategories.getAdapter() != null);
        // Two video categories, matching the two folders under video/.
        assertEquals(2, videoCategories.getAdapter().getItemCount());

        select.findViewById(R.id.staticbg_tv).performClick();
        select.findViewById(R.id.more_pic).performClick();
        ChooseServerPicActivity choose = Robolectric.buildActivity(ChooseServerPicActivity.class,
                shadowOf(select).getNextStartedActivity()).setup().get();
        RecyclerView categories = choose.findViewById(R.id.pic_recycleview);
        TestSupport.waitUntil(() -> categories.getAdapter() != null);
        // One picture category, 风景, holding two pictures.
        assertEquals(1, categories.getAdapter().getItemCount());
        layout(categories);
        RecyclerView.ViewHolder category = categories.findViewHolderForAdapterPosition(0);
        assertEquals("风景", ((TextView) category.itemView.findViewById(R.id.catname_tv)).getText().toString());
        RecyclerView pictures = category.itemView.findViewById(R.id.cat_recycleview);
        layout(pictures);
        assertEquals(2, pictures.getAdapter().getItemCount());
        pictures.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Picking a picture downloads it and closes the chooser.
        TestSupport.waitUntil(choose::isFinishing);
        // Saves the event; its row is then found by the full picture URL and must point at a
        // non-empty local background file.
        select.findViewById(R.id.iv_titlebar_right).performClick();
        String picture = url + "pictures/风景/lake.png";
        EventDataEntity saved = LitePal.where("server_pic_url = ?", picture).find(EventDataEntity.class).get(0);
        assertTrue(new File(saved.backGroundPath).length() > 0);
    }

    @Test
    public void aRecordingIsUploadedWithTheServersTokenAndItsLinkShared() throws Exception {
        HomeActivity home = startHome().get();
        File recording = new File(home.getExternalFilesDir("capture_screen"), "recorded.mp4");
        // A fixed seed makes the 30000 bytes repeatable, so the upload can be compared byte for
        // byte.
        byte[] video = new byte[30000];
        new Random(7).nextBytes(video);
        Files.write(recording.toPath(), video);
        // Sets the private file name and calls the private stopRecord, so the upload path runs on
        // the file this test wrote.
        Field name = CaptureScreenActivity.class.getDeclaredField("mCurrentScreenFileName");
        name.setAccessible(true);
        name.set(home, recording.getPath());
        Method stop = CaptureScreenActivity.class.getDeclaredMethod("stopRecord");
        stop.setAccessible(true);
        stop.invoke(home);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_record_video_tv).performClick();
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.recycle_shar_or_more) != null);
        // The server stores the upload as an .mp4 at its root; exactly one must be there.
        File[] uploaded = data.listFiles((dir, n) -> n.endsWith(".mp4"));
        assertEquals(1, uploaded.length);
        assertArrayEquals(video, Files.readAllBytes(uploaded[0].toPath()));

        RecyclerView targets = ShadowDialog.getLatestDialog().findViewById(R.id.recycle_shar_or_more);
        layout(targets);
        // The entry at position 1 opens a chooser; the real share intent is inside EXTRA_INTENT,
        // and its text must hold the uploaded file's URL.
        targets.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(url + uploaded[0].getName()));
    }

    @Test
    public void theDownloadLibraryFetchesAFileWithItsProgressInTheDatabase() throws IOException {
        DownloadEntry entry = new DownloadEntry();
        entry.url = url + "files/update.apk";
        assertTrue(DownloadManager.getInstance(TimeApplication.getInstance()).add(entry));
        // Waits on the stored row rather than on posted status, for the reason stored gives.
        TestSupport.waitUntil(() -> stored(entry) == DownloadManager.getState(DownloadEntry.DownloadStatus.complete));
        DownloadEntry row = LitePal.find(DownloadEntry.class, entry.id);
        // Both lengths must equal the 200000 bytes written in startServer.
        assertEquals(200000, row.totalLength);
        assertEquals(200000, row.currentLength);
        assertArrayEquals(Files.readAllBytes(new File(data, "files/update.apk").toPath()), Files.readAllBytes(new File(row.filePath).toPath()));
    }

    @Test
    public void aDownloadShorterThanItsKnownLengthEndsInErrorOnly() {
        DownloadEntry entry = new DownloadEntry();
        entry.url = url + "video/comic/c18.mp4";
        // The declared 3100 bytes exceed the 3000 the server has, so the stream ends short; this
        // must end in error without ever posting complete.
        entry.totalLength = 3100;
        List<DownloadEntry.DownloadStatus> seen = watch();
        DownloadManager.getInstance(TimeApplication.getInstance()).add(entry);
        TestSupport.waitUntil(() -> stored(entry) == DownloadManager.getState(DownloadEntry.DownloadStatus.error));
        assertFalse(seen.contains(DownloadEntry.DownloadStatus.complete));
    }

    @Test
    public void aDownloadOfKnownLengthNeverStoresItselfAsConnecting() {
        DownloadEntry entry = new DownloadEntry();
        entry.url = url + "video/apk/love.mp4";
        // The declared length matches the file, so the download can skip asking for it.
        entry.totalLength = 5000;
        List<DownloadEntry.DownloadStatus> seen = watch();
        List<Integer> stored = new ArrayList<>();
        // Reads the stored state at every notification; the connecting state must never be written
        // to the row.
        DataChanger.getInstance(TimeApplication.getInstance()).addObserver((o, posted) -> stored.add(LitePal.find(DownloadEntry.class, ((DownloadEntry) posted).id).state));
        DownloadManager.getInstance(TimeApplication.getInstance()).add(entry);
        TestSupport.waitUntil(() -> seen.contains(DownloadEntry.DownloadStatus.complete));
        assertFalse(stored.contains(DownloadManager.getState(DownloadEntry.DownloadStatus.connecting)));
    }

    @Test
    public void aServerThatTakesRangesButSendsNoLengthStillDeliversTheWholeFile() throws IOException {
        byte[] body = new byte[5000];
        new Random(3).nextBytes(body);
        HttpServer stream = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        stream.createContext("/", ex -> {
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            // Length 0 makes the JDK server send a chunked body with no Content-Length, while the
            // header above still offers byte ranges.
            ex.sendResponseHeaders(200, 0);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        stream.start();
        try {
            DownloadEntry entry = new DownloadEntry();
            entry.url = "http://127.0.0.1:" + stream.getAddress().getPort() + "/stream.bin";
            List<DownloadEntry.DownloadStatus> seen = watch();
            DownloadManager.getInstance(TimeApplication.getInstance()).add(entry);
            TestSupport.waitUntil(() -> seen.contains(DownloadEntry.DownloadStatus.complete));
            // The whole 5000-byte body must arrive despite the missing length.
            assertArrayEquals(body, Files.readAllBytes(new File(entry.filePath).toPath()));
        } finally {
            // Stops the extra server even when an assertion fails.
            stream.stop(0);
        }
    }

    /** One picture of the server's 风景 category, as its list names it. */
    private static ServerResourceWrapper picture(String name) {
        ServerResourceWrapper wrapper = new ServerResourceWrapper();
        // Gson's fromJson parses leniently, so unquoted names and single quotes are accepted; the
        // list holds one picture, whose full URL is prefixUrl plus its name.
        wrapper.onlinePictures = new Gson().fromJson("{info:[{category:'风景',slist:[{imageurl:'" + name + "'}]}]}", OnlinePictures.class);
        wrapper.onlinePictures.prefixUrl = url + "pictures/风景/";
        return wrapper;
    }

    /** The state stored for the entry, -1 while it has no row. The posted entry is the task's own
     *  object, whose status can move on before its row is written. */
    private static int stored(DownloadEntry entry) {
        // An id of 0 means LitePal has not saved the entry yet.
        DownloadEntry row = entry.id == 0 ? null : LitePal.find(DownloadEntry.class, entry.id);
        return row == null ? -1 : row.state;
    }

    private static List<DownloadEntry.DownloadStatus> watch() {
        List<DownloadEntry.DownloadStatus> seen = new ArrayList<>();
        // Records the status of every entry posted to the DataChanger, in arrival order, for the
        // rest of the test.
        DataChanger.getInstance(TimeApplication.getInstance()).addObserver((o, entry) -> seen.add(((DownloadEntry) entry).status));
        return seen;
    }

    private static ActivityController<HomeActivity> startHome() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(TimeApplication.getInstance(), HomeActivity.class)).setup();
        RecyclerView list = home.get().findViewById(R.id.home_event_recycleview);
        // Waits for the three seeded events, as AppStartTest does.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 3);
        return home;
    }

    /** Opens the first event's detail page once Home has the server's config. */
    private static EventDetailActivity openDetail(HomeActivity home) {
        // The server's config must be in before the detail page reads it.
        TestSupport.waitUntil(() -> SharePreferenceUtils.getInstance().getConfig("config_upload_event") == 1);
        RecyclerView list = home.findViewById(R.id.home_event_recycleview);
        layout(list);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        return Robolectric.buildActivity(EventDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static void layout(View view) {
        // Width exactly 1080 px, height at most 1920; the max below keeps the height at least 1
        // px.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, Math.max(view.getMeasuredHeight(), 1));
    }

    private static void write(String path, int size) throws IOException {
        byte[] bytes = new byte[size];
        // Seeding with the size makes each file repeatable and different from files of other
        // sizes.
        new Random(size).nextBytes(bytes);
        File file = new File(data, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }

    private static String read(String path) {
        try {
            File file = new File(data, path);
            // A missing file reads as "", so callers can poll before the server has written it.
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String get(String link) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(link).openConnection();
        // Asserts 200 first; for an error status getInputStream would throw instead of returning
        // the body.
        assertEquals(200, conn.getResponseCode());
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
