/*
 * Collects stateless helpers used across the screens, plus one piece of shared state: the time of
 * the last accepted click. Time spans work in two steps: the repeat-aware compute finds the
 * event's next occurrence through addUntilAfter, nextLunarYear or getWeekNearestTime, then hands
 * the pair to the basic compute, which breaks the span into fields. The picture helpers decode
 * with power-of-two downsampling and EXIF rotation, or paint gradient backgrounds. Helpers without
 * a Context parameter reach resources through the application instance.
 */
package com.pelnemex.lifehelper.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.pelnemex.lifehelper.TimeApplication;
import com.pelnemex.lifehelper.calendar.CalendarUtils;
import com.pelnemex.lifehelper.calendar.Lunar;
import com.pelnemex.lifehelper.calendar.LunarSolarConverter;
import com.pelnemex.lifehelper.calendar.Solar;
import com.pelnemex.lifehelper.entity.DateEntity;
import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.manager.EventManager;

import org.joda.time.Period;
import org.joda.time.PeriodType;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Calendar;

/**
 * Static helpers shared by the screens: units, colours, time spans, pictures, files and a few
 * system queries.
 */
public class Tools {

    /** Clicks closer together than this are dropped by fittleQuickClick. */
    private static final long QUICK_CLICK_MS = 500;
    /**
     * Shared by every caller of fittleQuickClick, so an accepted click on one button also blocks a
     * quick click on another; 0 means no click yet.
     */
    private static long mLastClickTime;

    private static final String QQ_GROUP_KEY = "YOUR_QQ_GROUP_KEY";

    /**
     * Adding 0.5 before truncating rounds positive results to the nearest pixel: 10 dp at density
     * 2.625 is 26.25, giving 26.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(TimeApplication.getInstance(), colorRes);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Height of the navigation bar that takes room from the app's window, 0 when there is none.
     */
    public static int getNavigationBarHeightIfRoom(Activity activity) {
        Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point real = new Point();
        Point usable = new Point();
        display.getRealSize(real);
        display.getSize(usable);
        // Real size is the whole display and getSize the area the app may use; only heights are
        // compared, so a bar at the side of the screen gives 0.
        return real.y - usable.y;
    }

    public static String getTimeTwoLength(int value) {
        // Pads 0 to 9 to two digits, so 7 gives "07"; negatives and values of 10 or more stay as
        // they are.
        return value < 10 && value >= 0 ? "0" + value : String.valueOf(value);
    }

    /**
     * True when this click follows the previous one too closely and should be dropped.
     */
    public static boolean fittleQuickClick() {
        long now = SystemClock.elapsedRealtime();
        // The first click is always accepted. mLastClickTime moves only on accepted clicks, so
        // clicks 400 ms apart go accepted, dropped, accepted, because the third is 800 ms after
        // the first.
        if (mLastClickTime != 0 && now - mLastClickTime < QUICK_CLICK_MS) {
            return true;
        }
        mLastClickTime = now;
        return false;
    }

    /**
     * The span from earlier to later, split into days to seconds, in whole units, and in years,
     * months and days. mode 0 counts down to an event ahead, mode 1 counts up from a past one.
     */
    public static DateEntity compute(Calendar earlier, Calendar later, int mode) {
        DateEntity entity = new DateEntity();
        // A reversed span counts as 0, and the division drops leftover milliseconds.
        long seconds = Math.max(0, later.getTimeInMillis() - earlier.getTimeInMillis()) / 1000;
        entity.allSeconds = seconds;
        entity.allMinutes = seconds / 60;
        entity.allHours = seconds / 3600;
        entity.allDays = seconds / 86400;
        entity.days = (int) entity.allDays;
        // Example: 90061 s gives days 1, hours 3661 / 3600 = 1, minutes 61 / 60 = 1, seconds 1.
        entity.hours = (int) (seconds % 86400 / 3600);
        entity.minutes = (int) (seconds % 3600 / 60);
        entity.seconds = (int) (seconds % 60);
        // Only a positive span gets the calendar split; otherwise those fields keep DateEntity's
        // defaults. The period counts whole years, then months, then days, so the 10th of one
        // month to the 15th of the next gives 0, 1, 5.
        if (seconds > 0) {
            Period period = new Period(earlier.getTimeInMillis(), later.getTimeInMillis(), PeriodType.yearMonthDay());
            entity.year_num = period.getYears();
            entity.month_num = period.getMonths();
            entity.day_num = period.getDays();
        }
        // decrease follows mode alone, not the order of the two dates.
        entity.decrease = mode == 0;
        return entity;
    }

    /**
     * Like compute, for an event that may repeat: an event ahead is counted down; a passed one
     * counts down to its next occurrence, or up from it when it does not repeat. decrease tells
     * which.
     */
    public static DateEntity compute(Calendar now, Calendar event, int repeatType, EventDataEntity entity) {
        // An event still ahead is counted down directly, whatever its repeat type.
        if (event.getTimeInMillis() > now.getTimeInMillis()) {
            return compute(now, event, 0);
        }
        Calendar next = (Calendar) event.clone();
        switch (repeatType) {
            case EventManager.REPEAT_TYPE_DAY:
            case EventManager.REPEAT_TYPE_WEEK:
                // The type's value serves as the period length in days. With 7, an event 10 days
                // back gives 10 / 7 = 1, plus 1, times 7 = 14 days added, 4 days ahead; the +1
                // keeps the result after now even at an exact multiple.
                long step = repeatType * 86400000L;
                next.add(Calendar.DAY_OF_MONTH, (int) ((now.getTimeInMillis() - event.getTimeInMillis()) / step + 1) * repeatType);
                break;
            case EventManager.REPEAT_TYPE_MONTH:
                addUntilAfter(next, event, now, Calendar.MONTH);
                break;
            case EventManager.REPEAT_TYPE_YEAR:
                // A yearly event stored as lunar (eventTimeLunar 1) recurs on its lunar month and
                // day, which fall on a different solar date each year.
                if (entity != null && entity.eventTimeLunar == 1) {
                    next = nextLunarYear(now, event);
                } else {
                    addUntilAfter(next, event, now, Calendar.YEAR);
                }
                break;
            case EventManager.REPEAT_TYPE_WEEKDETAIL:
                // The weekday search measures from the device clock, not from the now argument.
                next.setTimeInMillis(getWeekNearestTime(entity));
                break;
            default:
                // Other repeat types do not recur, so the span is counted up from the event with
                // mode 1.
                return compute(event, now, 1);
        }
        return compute(now, next, 0);
    }

    /** Sets next to event plus the fewest whole fields (months or years) that pass now. */
    private static void addUntilAfter(Calendar next, Calendar event, Calendar now, int field) {
        // count starts at the whole-year or whole-month difference as a first guess; both months
        // are 0-based, so the difference holds across year boundaries.
        int count = now.get(Calendar.YEAR) - event.get(Calendar.YEAR);
        if (field == Calendar.MONTH) {
            count = count * 12 + now.get(Calendar.MONTH) - event.get(Calendar.MONTH);
        }
        count = Math.max(count, 0);
        do {
            // Each try starts again from the event instead of adding to the last try, so a
            // month-end day does not drift down after passing a shorter month. Example: event on
            // the 15th of month m, now the 20th of m + 2; count 2 gives the 15th of m + 2, not
            // after now, so count 3 gives the 15th of m + 3.
            next.setTimeInMillis(event.getTimeInMillis());
            next.add(field, count++);
        } while (next.getTimeInMillis() <= now.getTimeInMillis());
    }

    /** The next solar date after now that falls on the event's lunar month and day. */
    private static Calendar nextLunarYear(Calendar now, Calendar event) {
        // The event's lunar month and day stay fixed; only the lunar year changes, starting from
        // the lunar year that now falls in.
        CalendarUtils eventLunar = CalendarUtils.solar2Lunar(event);
        int year = CalendarUtils.solar2Lunar(now).getYear();
        Calendar next = (Calendar) event.clone();
        // The first try uses this lunar year; when that date has passed, the next lunar year is
        // tried. If neither is after now, the second try is returned.
        for (int i = 0; i < 2; i++) {
            Lunar lunar = new Lunar();
            lunar.lunarYear = year + i;
            lunar.lunarMonth = eventLunar.getMonth();
            lunar.lunarDay = eventLunar.getDate();
            Solar solar = LunarSolarConverter.LunarToSolar(lunar);
            // Only the date fields are set, so the event's time of day is kept; solarMonth is
            // treated as 1-based, hence the -1 for Calendar.
            next.set(solar.solarYear, solar.solarMonth - 1, solar.solarDay);
            if (next.getTimeInMillis() > now.getTimeInMillis()) {
                break;
            }
        }
        return next;
    }

    /**
     * The next time after now, at the event's hour and minute, on one of the weekdays in
     * week_detail; the event's own time when no weekday is set.
     */
    public static long getWeekNearestTime(EventDataEntity entity) {
        // An empty weekday list falls back to the stored event time, which may lie in the past.
        if (entity.week_detail == null || entity.week_detail.length() == 0) {
            return entity.event_time;
        }
        Calendar event = Calendar.getInstance();
        event.setTimeInMillis(entity.event_time);
        Calendar now = Calendar.getInstance();
        Calendar day = (Calendar) now.clone();
        // The candidate starts today at the event's hour and minute, with seconds cleared.
        day.set(Calendar.HOUR_OF_DAY, event.get(Calendar.HOUR_OF_DAY));
        day.set(Calendar.MINUTE, event.get(Calendar.MINUTE));
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // Eight tries, today plus seven days, because today's slot may have passed: with only
        // today's weekday listed and its time gone, the match comes at i = 7.
        for (int i = 0; i <= 7; i++) {
            if (day.after(now)) {
                // Keys are joined with '_', and each maps through getWeekIndex to a
                // Calendar.DAY_OF_WEEK value; a candidate matching none is skipped.
                for (String key : entity.week_detail.split("[_]")) {
                    if (EventManager.getInstance().getWeekIndex(key) == day.get(Calendar.DAY_OF_WEEK)) {
                        return day.getTimeInMillis();
                    }
                }
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return entity.event_time;
    }

    /**
     * Decodes a photo file turned upright by its EXIF orientation, no larger than the screen;
     * null when the file is missing or unreadable.
     */
    public static Bitmap returnRotatePhoto(String path) {
        Context context = TimeApplication.getInstance();
        // The longer screen side is the limit, so portrait and landscape photos are treated alike.
        return decodeRotated(path, Math.max(getScreenWidth(context), getScreenHeight(context)));
    }

    /** Like returnRotatePhoto, small enough for a list item. */
    public static Bitmap returnRotatePhotoItem(String path) {
        return decodeRotated(path, dp2px(TimeApplication.getInstance(), 120));
    }

    private static Bitmap decodeRotated(String path, int maxSide) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the dimensions into outWidth and outHeight, without
        // allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // The sample size doubles while halving again still leaves the longer side at least
        // maxSide. Example: 4000 px with maxSide 1080: 4000 / 2 = 2000 passes, 4000 / 4 = 1000
        // does not, so the size is 2 and the decode is 2000 px.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int degree = 0;
        try {
            // A missing orientation tag reads as normal; an unreadable file is logged and the
            // picture is kept as decoded.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            degree = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException e) {
            CustomLog.e(e.toString());
        }
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // The rotated copy is a new bitmap, so the decoded one is recycled at once to free its
        // memory.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        bitmap.recycle();
        return rotated;
    }

    /** A copy of the bitmap no wider than 200 px, light enough to hand between screens. */
    public static Bitmap getSmallBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Example: 800x600 becomes 200x150, and anything 200 px wide or less keeps its size;
        // Math.max keeps a very flat picture at least 1 px high.
        int width = Math.min(bitmap.getWidth(), 200);
        int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Backgrounds 19 to 22 are gradients drawn by the app rather than pictures. */
    public static boolean IsProgramDrawEvent(EventDataEntity entity) {
        return entity.background_position >= 19 && entity.background_position <= 22;
    }

    public static Bitmap returnEventBitmap(Context context, EventDataEntity entity) {
        return returnEventSizeBitmap(context, entity, getScreenWidth(context), getScreenHeight(context));
    }

    /** The event's gradient background drawn at the given size. */
    public static Bitmap returnEventSizeBitmap(Context context, EventDataEntity entity, int width, int height) {
        // This pair covers 19 and any position not matched below.
        int begin = 0xffeb5372, end = 0xffd32275;
        if (entity.background_position == 20) {
            begin = 0xff49b7ea;
            end = 0xff838ceb;
        } else if (entity.background_position == 21) {
            begin = 0xff20dbd2;
            end = 0xff1dbad3;
        } else if (entity.background_position == 22) {
            begin = 0xfff2a726;
            end = 0xffea7e1c;
        }
        // Math.max guards against a zero size, which createBitmap would reject.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // The gradient runs from top to bottom, and CLAMP holds the end colour past height.
        paint.setShader(new LinearGradient(0, 0, 0, height, begin, end, Shader.TileMode.CLAMP));
        new Canvas(bitmap).drawPaint(paint);
        return bitmap;
    }

    public static void closeKeybord(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null with no default network, which counts as not connected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetWorkUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** Whether some app can take the intent. */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static void showStatusBar(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static boolean isInstallSina() {
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // gives the false answer.
            TimeApplication.getInstance().getPackageManager().getPackageInfo("com.sina.weibo", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the app's QQ group in QQ; false when QQ can't take it. */
    public static boolean joinQQGroup() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url="
                + Uri.encode("http://qm.qq.com/cgi-bin/qm/qr?from=app&p=android&k=" + QQ_GROUP_KEY)));
        // NEW_TASK is required because the activity is started from the application context rather
        // than an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            TimeApplication.getInstance().startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String md5(String value) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8))) {
                // For a byte argument %02x prints its unsigned value, so each byte gives exactly
                // two hex digits and the digest 32.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // If MD5 is unavailable, the decimal hashCode is returned, a different and shorter
            // format.
            return String.valueOf(value.hashCode());
        }
    }

    private static File externalFile(String dir, String file) {
        // Paths are rooted at the shared external storage directory, not the app's own.
        return new File(new File(Environment.getExternalStorageDirectory(), dir), file);
    }

    /** Whether the content was written. */
    public static boolean writeExternalStorage(Context context, String content, String dir, String file) {
        File out = externalFile(dir, file);
        // Creates the folder on first use; if that fails, opening the file throws and false is
        // returned.
        out.getParentFile().mkdirs();
        // FileOutputStream without append truncates, so afterwards the file holds only this
        // content.
        try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(out), StandardCharsets.UTF_8)) {
            writer.write(content);
        } catch (IOException e) {
            CustomLog.e(e.toString());
            return false;
        }
        return true;
    }

    public static boolean isExternalFileExist(Context context, String dir, String file) {
        return externalFile(dir, file).isFile();
    }

    /** The file's text, or "" when it is missing or unreadable. */
    public static String getExternalContent(Context context, String dir, String file) {
        File in = externalFile(dir, file);
        // A missing file has length 0, and opening it then throws FileNotFoundException, an
        // IOException, so "" is returned.
        byte[] data = new byte[(int) in.length()];
        try (DataInputStream stream = new DataInputStream(new FileInputStream(in))) {
            stream.readFully(data);
            return new String(data, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
