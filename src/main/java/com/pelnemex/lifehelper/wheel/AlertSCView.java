/*
 * Shows an overlay on the hosting activity's content view in one of three styles: an action sheet
 * or an alert built from button titles, or a date picker with year, month, day and hour wheels
 * that can switch between Gregorian and lunar calendars. Each constructor fills its data, builds
 * views, loads animations with init() and then calls initEvents(), and that order matters because
 * the animations depend on the gravity chosen while building views. show() attaches rootView to
 * decorView and plays the entry animations, and dismiss() plays the exit animations and removes
 * the view afterwards. The date picker keeps mIsLunar, dayList and the leap-month fields shared
 * between getMonthList, getDay and the click handlers. computeSelectTime turns the current wheel
 * selection into a Gregorian "year-month-day-hour" string, which goes to
 * OnConfirmeListener.result.
 */
package com.pelnemex.lifehelper.wheel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.calendar.CalendarUtils;
import com.pelnemex.lifehelper.calendar.Lunar;
import com.pelnemex.lifehelper.calendar.LunarSolarConverter;
import com.pelnemex.lifehelper.calendar.Solar;
import com.pelnemex.lifehelper.wheel.LoopView.DataUtils;
import com.pelnemex.lifehelper.wheel.LoopView.LoopView;
import com.pelnemex.lifehelper.wheel.LoopView.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 支持农历的日期滚轮选择框及提示框
 */
public class AlertSCView implements OnItemSelectedListener {

    public final static String TITLE = "title";
    public final static String MSG = "msg";
    public final static String CANCEL = "cancel";
    public final static String DESTRUCTIVE = "destructive";
    public final static String OTHERS = "others";

    /**
     * Threshold used twice: cancel joins mDatas only while fewer than this many other buttons
     * exist, and initAlertViews lays buttons out horizontally only when mDatas holds at most this
     * many; otherwise it uses a vertical ListView.
     */
    public final static int HORIZONTAL_BUTTONS_MAXCOUNT = 2;
    //cancel按钮的tag值
    public final static int CANCELPOSITION = -1;
    //滚动选择view
    private LoopView yearView;
    private LoopView monthView;
    private LoopView dayView;
    private LoopView timeView;

    private Context context;

    private boolean isLoop = true;
    private boolean isShowDay = true;

    /**
     * One params object shared by initViews, initViews(List...) and setMarginBottom; each of them
     * mutates gravity or margins and reapplies it to contentContainer, so later calls overwrite
     * earlier ones.
     */
    private final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM);
    /**
     * Button titles in display order: destructive titles, then other titles, with cancel possibly
     * inserted at index 0 by initData.
     */
    private ArrayList<String> mDatas = new ArrayList<>();

    public enum Style {
        ActionSheet, Alert, Date
    }

    /**
     * Alert is the default when the button constructor receives a null style; all date
     * constructors force Date.
     */
    private Style style = Style.Alert;
    /**
     * Chosen while building views and read by getInAnimation/getOutAnimation, so it must be final
     * before init() runs.
     */
    private int gravity = Gravity.CENTER;

    private String title;
    private String msg;
    private String cancel;
    private OnConfirmeListener confirmeListener;

    private boolean isDismissing; // 是否正在退出
    private boolean mIsLunar; // 是否为返回阴历


    private List<String> mDestructive;
    private List<String> mOthers;

    private OnItemClickListener onItemClickListener;
    private OnDismissListener onDismissListener;

    private ViewGroup decorView; // activity的根view
    private ViewGroup rootView; // 为了获得背景半透明的装饰布局
    private ViewGroup contentContainer; // 目的是获得背景框
    private ViewGroup loAlertHeader; // 顶部

    private Animation outAnim; // 退出的动画
    private Animation inAnim; // 进入的动画
    private Animation bgAnim; // 背景色渐变动画
    private Animation bgAnimOut;

    /**
     * Installed on the outermost container by setCancelable(true); any touch-down outside the
     * content box dismisses, and returning false leaves the event unconsumed.
     */
    private final View.OnTouchListener onCancelableTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                dismiss();
            }
            return false;
        }
    };

    /**
     * Found only when the date layout is inflated, so it stays null for ActionSheet and Alert
     * styles; setCancelText checks for that and setIsCurrentMonth does not.
     */
    Button button_Cancel;

    /**
     * Leap marker prefixed to a month name by getMonthList; other methods detect a leap month with
     * contains() on it and strip the first character to reach the base name.
     */
    private String MONTH_RUN = new String("闰");
    /**
     * Month number of the leap month in the year last passed to getMonthList, or -1 when that year
     * has none; it is overwritten on every getMonthList call.
     */
    private int mSelectLeapMonth = -1;

    // 选择的年份是否有闰月
    private boolean mSelectYearIsHasLeap;

    // 农历每年的月份名称（由于有闰月 农历每年的月份并不相同）
    private static final String[] LunarMonthName = new String[]{"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};


    //当前的年，月，日
    private int mCurrentYear;
    private int mCurrentMonth;
    private int mCurrentDay;

    /**
     * Wheel indexes used for the first selection; lunar constructors overwrite them with indexes
     * into the lunar month and day lists.
     */
    private int mCurrentYearPosition;
    private int mCurrentMonthPosition;
    private int mCurrentDayPosition;
    private int mCurrentTimePosition;
    /**
     * Toggle labels for Gregorian and lunar mode; their click handlers convert the current
     * selection between calendars.
     */
    private TextView mTv_Gregorian, mTv_lunar;

    /**
     * Builds an ActionSheet or Alert dialog. dayList is created before initData because the date
     * code shares it, and initViews needs the button data to decide the layout.
     */
    public AlertSCView(String title, String msg, String cancel, String[] destructiveButtons,
                       String[] otherButtons, Context context, Style style, OnItemClickListener onItemClickListener) {

        this.context = context;
        if (style != null) {
            this.style = style;
        }
        this.onItemClickListener = onItemClickListener;
        dayList = new ArrayList<>();
        initData(title, msg, cancel, destructiveButtons, otherButtons);
        initViews();
        init();
        initEvents();
    }

    /**
     * Date picker with a title and no initial date: every position stays 0, so it opens on sYear,
     * the first month and the first day, and initDateViews fills dayList with getDay(0, 0, false),
     * which falls to the 30-day default branch.
     */
    public AlertSCView(String title, Context context, int sYear, int eYear, OnConfirmeListener confirmeListener) {
        this.title = title;
        this.context = context;
        this.confirmeListener = confirmeListener;
        this.style = Style.Date;
        this.dayList = new ArrayList<>();
        initData(sYear, eYear);
        init();
        initEvents();
    }


    /**
     * Gregorian-only picker. Example: sYear 1990 with 2024-05-08 gives year index 34, month index
     * 4 and day index 7; mIsLunar stays false, so initDateViews rebuilds dayList for 2024 month 5.
     */
    public AlertSCView(Context context, int sYear, int eYear, int year, int month, int day, OnConfirmeListener confirmeListener) {

        mCurrentYearPosition = year - sYear;
        mCurrentMonthPosition = month - 1;
        mCurrentDayPosition = (day - 1);

        mCurrentYear = year;
        mCurrentMonth = month;
        mCurrentDay = day;

        this.context = context;
        this.confirmeListener = confirmeListener;
        this.style = Style.Date;
        dayList = new ArrayList<>();
        initData(sYear, eYear);
        init();
        initEvents();
    }


    /**
     * Same as the Gregorian constructor, but when isLunar is true the given Gregorian date is
     * converted first so that the wheels open on the matching lunar year, month (with leap slot)
     * and day name. mIsLunar must be set before initData because getMonthList reads it.
     */
    public AlertSCView(Context context, int sYear, int eYear, int year, int month, int day, boolean isLunar, OnConfirmeListener confirmeListener) {

        mCurrentYearPosition = year - sYear;
        mCurrentMonthPosition = month - 1;
        mCurrentDayPosition = (day - 1);

        mCurrentYear = year;
        mCurrentMonth = month;
        mCurrentDay = day;
        mIsLunar = isLunar;
        dayList = new ArrayList<>();
        // In lunar mode the positions computed above from the Gregorian date are replaced with
        // indexes into the lunar lists built by getMonthList.
        if (mIsLunar) {
            boolean isLeapMonth = false;
            // 公历转阴历
            Calendar c = Calendar.getInstance();
            // Calendar months are zero-based, hence the minus one.
            c.set(mCurrentYear, mCurrentMonth - 1, mCurrentDay);
            CalendarUtils lunar = CalendarUtils.solar2Lunar(c);
            // Finds the month's index among the twelve base names; the name comes from
            // CalendarUtils so it matches the entries of LunarMonthName.
            for (int i = 0; i < 12; i++) {
                if (lunar.getMonthName(lunar.getMonth()).equals(LunarMonthName[i])) {
                    isLeapMonth = lunar.isLeapMonth();
                    if (isLeapMonth) {
                        // A leap month sits right after its base month in getMonthList's list.
                        // Example: with leap month 4 the list is 正,二,三,四,闰四,五..., so base index 3
                        // becomes position 4.
                        mCurrentMonthPosition = (i + 1);
                    } else {
                        // After the year's leap month every month sits one slot later.
                        int leap = CalendarUtils.leapMonth(lunar.getYear());
                        mCurrentMonthPosition = leap > 0 && lunar.getMonth() > leap ? i + 1 : i;
                    }
                    break;
                }
            }
            // The lunar year can differ from the Gregorian one; a Gregorian January date before
            // the lunar new year belongs to the previous lunar year, which moves the year wheel
            // back one slot.
            mCurrentYearPosition = lunar.getYear() - sYear;
            // getDay receives month + 1 for a leap month; DataUtils.monthDays takes that adjusted
            // number together with the leap flag.
            getDay(lunar.getYear(), isLeapMonth ? lunar.getMonth() + 1 : lunar.getMonth(), isLeapMonth);
            // Selects the day by matching its lunar day name in the freshly filled dayList; if
            // nothing matches, the Gregorian day - 1 index set earlier is kept.
            for (int i = 0; i < dayList.size(); i++) {
                if (lunar.getDayName(lunar.getDate()).equals(dayList.get(i))) {
                    mCurrentDayPosition = i;
                    break;
                }
            }
        }

        this.context = context;
        this.confirmeListener = confirmeListener;
        this.style = Style.Date;
        initData(sYear, eYear);
        init();
        initEvents();
    }

    /**
     * Adds looping and day-wheel visibility flags to the lunar-capable constructor; the lunar
     * conversion below follows the same steps as the one above.
     */
    public AlertSCView(Context context, boolean isLoop, boolean isShowDay, boolean isLunar, int sYear, int eYear, int year, int month, int day, OnConfirmeListener confirmeListener) {
        mCurrentYearPosition = year - sYear;
        mCurrentMonthPosition = month - 1;
        mCurrentDayPosition = day - 1;

        mCurrentYear = year;
        mCurrentMonth = month;
        mCurrentDay = day;

        this.isLoop = isLoop;
        mIsLunar = isLunar;
        this.isShowDay = isShowDay;
        dayList = new ArrayList<>();
        // Same conversion as in the constructor without the flags: Gregorian date to lunar, then
        // month slot with leap offset, year offset and day-name index.
        if (mIsLunar) {
            boolean isLeapMonth = false;
            // 公历转阴历
            Calendar c = Calendar.getInstance();
            c.set(mCurrentYear, mCurrentMonth - 1, mCurrentDay);
            CalendarUtils lunar = CalendarUtils.solar2Lunar(c);
            for (int i = 0; i < 12; i++) {
                if (lunar.getMonthName(lunar.getMonth()).equals(LunarMonthName[i])) {
                    isLeapMonth = lunar.isLeapMonth();
                    if (isLeapMonth) {
                        mCurrentMonthPosition = (i + 1);
                    } else {
                        // After the year's leap month every month sits one slot later.
                        int leap = CalendarUtils.leapMonth(lunar.getYear());
                        mCurrentMonthPosition = leap > 0 && lunar.getMonth() > leap ? i + 1 : i;
                    }
                    break;
                }
            }
            mCurrentYearPosition = lunar.getYear() - sYear;
            getDay(lunar.getYear(), isLeapMonth ? lunar.getMonth() + 1 : lunar.getMonth(), isLeapMonth);
            for (int i = 0; i < dayList.size(); i++) {
                if (lunar.getDayName(lunar.getDate()).equals(dayList.get(i))) {
                    mCurrentDayPosition = i;
                    break;
                }
            }
        }
        this.context = context;
        this.confirmeListener = confirmeListener;
        this.style = Style.Date;
        initData(sYear, eYear);
        init();
        initEvents();
    }

    /**
     * @param sYear   开始年份
     * @param eYear   结束年份
     * @param year    初始年
     * @param month   初始月
     * @param day     初始日
     * @param times   初始时间下标
     * @param isLunar 是否农历时间
     */
    public AlertSCView(Context context, int sYear, int eYear, int year, int month, int day, int times, boolean isLunar, OnConfirmeListener confirmeListener) {
        // Lunar-capable constructor that also sets the initial hour wheel index; times is an index
        // into the 24 hour labels built by initData, so 0 selects "00时".
        mCurrentYearPosition = year - sYear;
        mCurrentMonthPosition = month - 1;
        mCurrentDayPosition = day - 1;
        mCurrentTimePosition = times;
        mCurrentYear = year;
        mCurrentMonth = month;
        mCurrentDay = day;
        mIsLunar = isLunar;
        dayList = new ArrayList<>();
        if (mIsLunar) {
            boolean isLeapMonth = false;
            // 公历转阴历
            Calendar c = Calendar.getInstance();
            c.set(mCurrentYear, mCurrentMonth - 1, mCurrentDay);
            CalendarUtils lunar = CalendarUtils.solar2Lunar(c);
            for (int i = 0; i < 12; i++) {
                if (lunar.getMonthName(lunar.getMonth()).equals(LunarMonthName[i])) {
                    isLeapMonth = lunar.isLeapMonth();
                    if (isLeapMonth) {
                        mCurrentMonthPosition = (i + 1);
                    } else {
                        // After the year's leap month every month sits one slot later.
                        int leap = CalendarUtils.leapMonth(lunar.getYear());
                        mCurrentMonthPosition = leap > 0 && lunar.getMonth() > leap ? i + 1 : i;
                    }
                    break;
                }
            }
            mCurrentYearPosition = lunar.getYear() - sYear;
            getDay(lunar.getYear(), isLeapMonth ? lunar.getMonth() + 1 : lunar.getMonth(), isLeapMonth);
            for (int i = 0; i < dayList.size(); i++) {
                if (lunar.getDayName(lunar.getDate()).equals(dayList.get(i))) {
                    mCurrentDayPosition = i;
                    break;
                }
            }
        }
        this.context = context;
        this.confirmeListener = confirmeListener;
        this.style = Style.Date;
        initData(sYear, eYear);
        init();
        initEvents();
    }

    /**
     * Uses caller-supplied lists directly. initLoopViewListener is never called on this path, so
     * the wheels do not refresh each other when one of them scrolls.
     */
    public AlertSCView(String title, Context context, List<String> year, List<String> month, List<String> day, List<String> time, OnConfirmeListener listener) {
        this.context = context;
        this.title = title;
        this.style = Style.Date;
        this.confirmeListener = listener;
        dayList = new ArrayList<>();
        initViews(year, month, day, time);
        init();
        initEvents();
    }

    /**
     * Empty hook; every constructor calls it last, after views and animations exist.
     */
    protected void initEvents() {
    }


    /**
     * Runs for a scroll on any of the four wheels. It rebuilds the month and day lists for the
     * selected year and month while keeping the current indexes, then moves selections when
     * computeSelectTime lands outside fixed bounds.
     */
    @Override
    public void onItemSelected(LoopView loopView) {
        // Wheel labels end in a one-character unit suffix, so dropping the last character leaves
        // the number, e.g. "2024年" gives "2024".
        String year = yearView.getItems().get(yearView.getSelectedItem());
        String s_year = year.substring(0, year.length() - 1);

        String month = monthView.getItems().get(monthView.getSelectedItem());
        boolean isLeapMonth = false;
        // A leap label carries the marker in front and the suffix at the end, so both ends are
        // cut; a plain label loses only the suffix.
        if (month.contains(MONTH_RUN)) {
            isLeapMonth = true;
            month = month.substring(1, month.length() - 1);
        } else {
            month = month.substring(0, month.length() - 1);
        }
        // Maps a lunar name to its 1-based number; Gregorian labels such as "5" match no name and
        // stay numeric.
        for (int i = 0; i < 12; i++) {
            if (month.equals(LunarMonthName[i])) {
                month = (i + 1) + "";
            }
        }

        // Months are rebuilt because the year may have changed whether a leap month exists (12
        // versus 13 entries); getMonthList also refreshes mSelectLeapMonth.
        monthView.setItems(getMonthList(Integer.parseInt(s_year)), monthView.getSelectedItem());
        //重新设置日期
        getDay(Integer.parseInt(s_year), isLeapMonth ? Integer.parseInt(month) + 1 : Integer.parseInt(month), isLeapMonth);
        // Keeps the old day index even if the new month is shorter; computeSelectTime clamps an
        // out-of-range index to the last day.
        dayView.setItems(dayList, dayView.getSelectedItem());


        // Split yields year, month, day and hour as produced by computeSelectTime.
        String[] split = computeSelectTime().split("[-]");
        // A year above 2099 or a day value of 32 moves the month wheel to index 10 and the day
        // wheel to index 30.
        if (Integer.parseInt(split[0]) > 2099 || Integer.parseInt(split[2]) == 32) {
            monthView.setItems(monthView.getItems(), 10);
            dayView.setItems(dayList, 30);
        }

        // For 1901, a month below 2, or month 2 with a day below 19, moves the month wheel to
        // index 1 and the day wheel to index 18.
        if (Integer.parseInt(split[0]) == 1901) {
            if (Integer.parseInt(split[1]) < 2) {
                monthView.setItems(monthView.getItems(), 1);
                dayView.setItems(dayList, 18);
            } else {
                if (Integer.parseInt(split[1]) == 2 && Integer.parseInt(split[2]) < 19) {
                    monthView.setItems(monthView.getItems(), 1);
                    dayView.setItems(dayList, 18);
                    return;
                }
            }
        }
    }

    //日期的list
    private ArrayList<String> dayList;

    /**
     * Refills the shared dayList with labels for one month and returns the count. In lunar mode
     * labels are lunar day names; in Gregorian mode they are numbers followed by the day suffix.
     */
    private int getDay(int year, int month, boolean isLeapMoth) {
        int days = 0;
        dayList.clear();
        // mIsLunar decides the label style, so callers switching modes must flip it before calling
        // this.
        if (mIsLunar) {//农历

            // For a leap month callers pass month + 1 together with isLeapMoth = true; the count
            // comes from DataUtils.
            days = DataUtils.monthDays(year, month, isLeapMoth);

            for (int i = 1; i <= days; i++) {
                String name = CalendarUtils.LunarDayName[i - 1];
                Log.e("当前月份的农历天数 ", name + " =" + year + "=" + month + "==" + i);
                dayList.add(name);
            }
            Log.e("当前月份的农历天数 ", dayList.size() + "");


        } else {//公历
            // February length is decided only by year % 4 here: 2024 gives 29 days and 2023 gives
            // 28; isLeapYear below is not used in this method.
            boolean isRunYear = false;
            if (year % 4 == 0) {
                isRunYear = true;
            }

            // 31-day months are listed explicitly; February is handled separately and every other
            // value, including 0, gets 30 days.
            switch (month) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    days = 31;
                    dayList.clear();
                    for (int i = 1; i <= days; i++) {
                        dayList.add(i + "日");
                    }
                    break;
                // The DataUtils call here only feeds the log line; the Gregorian count comes from
                // the leap test above.
                case 2:
                    dayList.clear();
                    Log.e("当前月份的农历天数 ", DataUtils.monthDays(year, month, isLeapMoth) + "");
                    if (isRunYear) {
                        days = 29;
                    } else {
                        days = 28;
                    }
                    for (int i = 1; i <= days; i++) {
                        dayList.add(i + "日");
                    }

                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                // default shares the 30-day branch, so month numbers outside 1..12 still yield 30
                // labels instead of failing.
                default:
                    if (dayList != null) {
                        dayList.clear();
                    }
                    days = 30;
                    for (int i = 1; i <= days; i++) {
                        dayList.add(i + "日");
                    }
                    break;
            }
        }
        return days;
    }


    /**
     * Builds the year labels from sYear to eYear inclusive and the 24 hour labels, then creates
     * the date views. For sYear 2000 and eYear 2002 the year list is 2000年, 2001年, 2002年.
     */
    private void initData(int sYear, int eYear) {
        //存放年的list
        ArrayList<String> years = new ArrayList<>();
        //时间的list
        ArrayList<String> times = new ArrayList<>();
        // eYear + 1 keeps eYear itself in the list.
        for (int i = sYear; i < eYear + 1; i++) {
            years.add(i + "年");
        }
        //存放月的list
        List<String> monthList = getMonthList(sYear + mCurrentYearPosition);
        // Hours below 10 get a leading zero, e.g. 9 becomes "09时", 15 stays "15时".
        for (int i = 0; i < 24; i++) {
            times.add((i >= 10 ? i : "0" + i) + "时");
        }
        // dayList is passed as it stands: lunar constructors have already filled it, and in
        // Gregorian mode initDateViews fills it before it is shown.
        initViews(years, monthList, dayList, times);
        initLoopViewListener();
    }

    /**
     * All four wheels report to onItemSelected, including the hour wheel, so scrolling hours also
     * triggers the month and day rebuild.
     */
    private void initLoopViewListener() {
        yearView.setListener(this);
        monthView.setListener(this);
        dayView.setListener(this);
        timeView.setListener(this);
    }

    /**
     * Runs the generic view setup first (Date style matches no case there), then forces bottom
     * gravity so init() later loads bottom-sheet animations.
     */
    private void initViews(List<String> year, List<String> month, List<String> day, List<String> time) {
        initViews();
        params.gravity = Gravity.BOTTOM;
        contentContainer.setLayoutParams(params);
        gravity = Gravity.BOTTOM;
        initDateViews(LayoutInflater.from(context), year, month, day, time, title);

    }

    /**
     * 初始化loopView view
     *
     * @param inflater
     */
    private void initDateViews(LayoutInflater inflater, final List<String> year, final List<String> month,
                               List<String> day, List<String> time, String title) {
        // Inflated straight into contentContainer, so the four wheels and buttons become part of
        // the overlay.
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.alertscview_data, contentContainer);
        yearView = (LoopView) rootView.findViewById(R.id.year);
        monthView = (LoopView) rootView.findViewById(R.id.month);
        dayView = (LoopView) rootView.findViewById(R.id.day);
        timeView = (LoopView) rootView.findViewById(R.id.time);
        // When hidden, the day wheel still holds data and a selection; the toggles call
        // setSelectItem so that computeSelectTime reads the intended day.
        if (!isShowDay) {
            dayView.setVisibility(View.GONE);
        }
        mTv_Gregorian = (TextView) rootView.findViewById(R.id.pickerview_Gregorian);
        mTv_lunar = (TextView) rootView.findViewById(R.id.pickerview_Lunar);

        // Paints the toggle labels for the starting mode; it needs both TextViews found just
        // above.
        setTimeSelect(mIsLunar);

        // Switches from Gregorian to lunar. It reads the selected Gregorian date, converts it,
        // then rebuilds the month and day wheels in lunar form and moves the year wheel if the
        // lunar year differs.
        mTv_lunar.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // Clicking the already active mode does nothing.
                if (!mIsLunar) {
                    //处理ui
                    mIsLunar = true;
                    setTimeSelect(mIsLunar);


                    // 年份  选择更新年份
                    String strYear = yearView.getItems().get(yearView.getSelectedItem());
                    // mIsLunar was flipped first so the getMonthList and getDay calls below
                    // produce lunar labels.
                    String s_year = strYear.substring(0, strYear.length() - 1);

                    // 月份 因选择月份会发生改变需要取原始数据
                    String strMonth = monthView.getItems().get(monthView.getSelectedItem());
                    String s_month = strMonth.substring(0, strMonth.length() - 1);
                    String strDay = dayView.getItems().get(dayView.getSelectedItem());
                    Log.e("计算公历转的农历日期1", s_year + "," + s_month + "，" + strDay);

                    String s_day = strDay.substring(0, strDay.length() - 1);
                    // 重新加载数据
                    month.clear();
                    boolean isLeapMonth = false;
                    // 公历转阴历
                    Calendar c = Calendar.getInstance();
                    // The wheel month is 1-based while Calendar expects 0-based.
                    c.set(Integer.parseInt(s_year), Integer.parseInt(s_month) - 1, Integer.parseInt(s_day));
                    CalendarUtils lunar = CalendarUtils.solar2Lunar(c);
                    // Adjusts the year index by the difference between lunar and Gregorian year.
                    // Example: Gregorian 2024-01-15 converts to a lunar date in 2023, so the index
                    // moves back by one.
                    int itemIndex = yearView.getSelectedItem();
                    if (lunar.getYear() != Integer.parseInt(s_year)) {
                        itemIndex += lunar.getYear() - Integer.parseInt(s_year);
                    }
                    // The year wheel is reset only when the index actually changed and is not -1.
                    if (itemIndex != yearView.getSelectedItem() && itemIndex != -1) {
                        yearView.setItems(year, itemIndex);
                    }
                    // The month list passed into initDateViews is cleared and refilled in place;
                    // this call also sets mSelectYearIsHasLeap and mSelectLeapMonth for the loop
                    // below.
                    month.addAll(getMonthList(lunar.getYear()));

                    isLeapMonth = lunar.isLeapMonth();

                    // A leap year has 13 month slots, so the loop scans one more index.
                    int count = 12;
                    if (mSelectYearIsHasLeap) {
                        count = 13;
                    }
                    int tempMonth = 0;
                    int monthPosition = 0;
                    // Maps the converted lunar month onto a slot in the new list. With leap month
                    // 4, a leap date matches at i = 3 and takes slot 4 (闰四); a month-6 date
                    // matches at i = 5 and, being after the leap, takes slot 6; a month-3 date
                    // stays at slot 2.
                    for (int i = 0; i < count; i++) {
                        tempMonth = i;
                        // 选择的是闰月则阴历需要把闰月加上才从阳历转为阴历(阳历没有闰月,闰月的数据十进制则默认加1)
                        if (isLeapMonth && tempMonth >= mSelectLeapMonth) {
                            tempMonth -= 1;
                        }
                        if (tempMonth < 0) {
                            continue;
                        }
                        // Compares the converted month's name with the base name at tempMonth;
                        // tempMonth below zero is skipped before this lookup.
                        if (lunar.getMonthName(lunar.getMonth()).equals(LunarMonthName[tempMonth])) {
                            // 本身为闰月或本年为闰月
                            if (isLeapMonth) {
                                // Leap dates take the slot right after their base month.
                                monthPosition = i + 1;
                            } else if (mSelectYearIsHasLeap && lunar.getMonth() > mSelectLeapMonth) {
                                // 农历在闰月之后
                                monthPosition = i + 1;
                            } else {
                                monthPosition = i;
                            }
                            break;
                        }
                    }
                    // Selects the computed slot in the rebuilt list.
                    monthView.setItems(month, monthPosition);

                    // 日期 更新日期
                    getDay(lunar.getYear(), isLeapMonth ? lunar.getMonth() + 1 : lunar.getMonth(), isLeapMonth);
                    int position = 0;
                    // Finds the lunar day name in the new dayList; position stays 0 if nothing
                    // matches.
                    for (int i = 0; i < dayList.size(); i++) {
                        if (lunar.getDayName(lunar.getDate()).equals(dayList.get(i))) {
                            position = i;
                            break;
                        }
                    }
                    dayView.setItems(dayList, position);
                    // The hidden day wheel also gets its selection set directly.
                    if (!isShowDay) {
                        dayView.setSelectItem(position);
                    }
                }
            }
        });

        // Switches from lunar to Gregorian: parses the lunar year, month (with leap flag) and day
        // name back into numbers, converts to a Gregorian date and rebuilds the month and day
        // wheels in Gregorian form.
        mTv_Gregorian.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // Acts only when lunar mode is active.
                if (mIsLunar) {
                    //处理ui
                    mIsLunar = false;
                    // mIsLunar is flipped before getMonthList and getDay so they return
                    // "1月".."12月" and numeric day labels.
                    setTimeSelect(mIsLunar);
                    // 年份  选择更新年份
                    String strYear = yearView.getItems().get(yearView.getSelectedItem());
                    String s_year = strYear.substring(0, strYear.length() - 1);
                    // 月份 因选择月份会发生改变需要取原始数据
                    String strMonth = monthView.getItems().get(monthView.getSelectedItem());
                    boolean isLeapMonth = false;
                    // The leap flag comes from the marker in the label and is passed to the
                    // converter.
                    if (strMonth.contains(MONTH_RUN)) {
                        isLeapMonth = true;
                        strMonth = strMonth.substring(1, strMonth.length() - 1);
                    } else {
                        strMonth = strMonth.substring(0, strMonth.length() - 1);
                    }
                    for (int i = 0; i < 12; i++) {
                        if (strMonth.equals(LunarMonthName[i])) {
                            strMonth = (i + 1) + "";
                        }
                    }


                    String strDay = dayView.getItems().get(dayView.getSelectedItem());
                    Log.e("计算农历转公历日期1", s_year + "," + strMonth + "," + strDay);
                    // 重新加载数据
                    month.clear();
                    for (int i = 0; i < 12; i++) {
                        if (strMonth.equals(LunarMonthName[i])) {
                            strMonth = (i + 1) + "";
                        }
                    }
                    // Refills the shared month list with the twelve Gregorian labels for the
                    // wheel's year.
                    month.addAll(getMonthList(Integer.parseInt(s_year)));

                    // 农历日名称转为数字
                    for (int i = 0; i < 30; i++) {
                        // Maps the lunar day name to 1..30; an unmatched name is left as text for
                        // the parseInt below.
                        if (strDay.equals(CalendarUtils.LunarDayName[i])) {
                            strDay = (i + 1) + "";
                        }
                    }
                    // Builds the lunar date to convert; isleap is first set false and then
                    // replaced by the parsed flag.
                    Lunar lunar = new Lunar();
                    lunar.isleap = false;
                    lunar.lunarDay = Integer.parseInt(strDay);
                    lunar.lunarMonth = Integer.parseInt(strMonth);
                    lunar.lunarYear = Integer.parseInt(s_year);
                    lunar.isleap = isLeapMonth;
                    Solar solar = LunarSolarConverter.LunarToSolar(lunar);
                    // The Gregorian month converts directly to a zero-based index, e.g. solar
                    // month 5 gives index 4.
                    int monthPosition = solar.solarMonth - 1;

                    // Moves the year wheel when the Gregorian year differs, e.g. lunar 2023 month
                    // 12 can convert into Gregorian 2024, moving the index forward by one.
                    int itemIndex = yearView.getSelectedItem();
                    if (solar.solarYear != Integer.parseInt(s_year)) {
                        itemIndex += solar.solarYear - Integer.parseInt(s_year);
                    }
                    if (itemIndex != yearView.getSelectedItem()) {
                        yearView.setItems(year, itemIndex);
                    }

                    // Selects the converted month in the rebuilt Gregorian list.
                    monthView.setItems(month, monthPosition);

                    // 日期 更新日期
                    getDay(solar.solarYear, solar.solarMonth, isLeapMonth);
                    // Gregorian day labels start at 1, so day 8 is index 7.
                    int position = solar.solarDay - 1;
                    dayView.setItems(dayList, position);
                    if (!isShowDay) {
                        dayView.setSelectItem(position);
                    }
                }
            }
        });

        //确定
        rootView.findViewById(R.id.btnSubmit).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The dialog starts closing before the result is computed; the early
                        // returns below therefore still close it without calling the listener.
                        dismiss();


                        // Produces year-month-day-hour in Gregorian terms even when the wheels
                        // show lunar values.
                        String date = computeSelectTime();
                        String[] split = date.split("[-]");
                        // A year above 2099 or a day of 32 skips the callback.
                        if (Integer.parseInt(split[0]) > 2099) {
                            return;
                        }
                        if (Integer.parseInt(split[2]) == 32) {
                            return;
                        }
                        // Reports the Gregorian string plus whether lunar mode was active when
                        // confirming.
                        confirmeListener.result(date, mIsLunar);
                    }
                });

        //取消
        button_Cancel = (Button) rootView.findViewById(R.id.btnCancel);
        // Cancel closes the dialog and notifies onCancle only when a listener was supplied.
        button_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmeListener != null) confirmeListener.onCancle();
            }
        });

        // Applies the starting selections computed by the constructor.
        yearView.setItems(year, mCurrentYearPosition);
        // A null month list hides the month wheel.
        if (month == null) {
            monthView.setVisibility(View.GONE);
        } else {
            monthView.setItems(month, mCurrentMonthPosition);
        }
        // In lunar mode the constructor already filled dayList with lunar names, so only Gregorian
        // mode builds the day labels here from mCurrentYear and mCurrentMonth.
        if (!mIsLunar) {
            getDay(mCurrentYear, mCurrentMonth, false);
        }
        // The day wheel always shows the shared dayList, which the toggles and getDay later
        // refill.
        dayView.setItems(dayList, mCurrentDayPosition);
        if (!isShowDay) {
            dayView.setSelectItem(mCurrentDayPosition);
        }
        // mCurrentTimePosition is 0 unless the constructor with an hour index set it.
        timeView.setItems(time, mCurrentTimePosition);

        yearView.setIsLoop(isLoop);
        monthView.setIsLoop(isLoop);
        dayView.setIsLoop(isLoop);
        timeView.setIsLoop(isLoop);
    }


    //==============================================================


    protected void initData(String title, String msg, String cancel, String[] destructiveButtons,
                            String[] otherButtons) {
        // Fills mDatas in the order destructive, others, then possibly cancel at the front.
        // Example: others ["OK"] with cancel "Cancel" in Alert style gives ["Cancel", "OK"].
        this.title = title;
        this.msg = msg;

        // Arrays.asList keeps the caller's array as the backing store of mDestructive and mOthers.
        if (null != destructiveButtons)//直接防空指针
        {
            mDestructive = Arrays.asList(destructiveButtons);
            mDatas.addAll(mDestructive);
        }

        if (null != otherButtons) {
            mOthers = Arrays.asList(otherButtons);
            mDatas.addAll(mOthers);
        }

        // The cancel text is stored for every style; only Alert may also place it inside mDatas.
        if (null != cancel) {
            this.cancel = cancel;
            if (style == Style.Alert) {
                if (mDatas.size() < HORIZONTAL_BUTTONS_MAXCOUNT)//Alert样式的按钮小于3个的时候cancel按钮显示在底部
                {
                    mDatas.add(0, cancel);
                }
            }
        }
    }

    /**
     * 初始化window view
     */
    protected void initViews() {
        // The context must be an Activity because of the cast; the overlay goes under the
        // activity's content view.
        LayoutInflater inflater = LayoutInflater.from(context);
        decorView = (ViewGroup) ((Activity) context).getWindow()
                .getDecorView().findViewById(android.R.id.content);
        // Inflated without attaching; show() adds it to decorView later.
        rootView = (ViewGroup) inflater.inflate(R.layout.layout_alertview,
                decorView, false);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        contentContainer = (ViewGroup) rootView
                .findViewById(R.id.content_container);
        // Consuming every touch inside the content box stops it from reaching the outer container,
        // so a cancelable dialog closes only on touches outside the box.
        contentContainer.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Chooses placement and animation gravity per style; Date matches no case and gets bottom
        // placement later from initViews(List...).
        switch (style) {
            case ActionSheet:
                // Action sheets sit at the bottom with side and bottom margins from
                // R.dimen.margin_actionsheet_left_right.
                params.gravity = Gravity.BOTTOM;
                int leftRightMargin_actionsheet = context.getResources()
                        .getDimensionPixelSize(R.dimen.margin_actionsheet_left_right);
                params.setMargins(leftRightMargin_actionsheet, 0, leftRightMargin_actionsheet,
                        leftRightMargin_actionsheet);
                contentContainer.setLayoutParams(params);
                gravity = Gravity.BOTTOM;
                initActionSheetViews(inflater);
                break;
            case Alert:
                // Alerts are centered with side margins only.
                params.gravity = Gravity.CENTER;
                int leftRightMargin = context.getResources()
                        .getDimensionPixelSize(R.dimen.margin_alert_left_right);
                params.setMargins(leftRightMargin, 0, leftRightMargin, 0);
                contentContainer.setLayoutParams(params);
                gravity = Gravity.CENTER;
                initAlertViews(inflater);
                break;
            default:
                break;
        }
    }


    /**
     * Fills the title and message views of the inflated layout and keeps the header for
     * addExtView.
     */
    protected void initHeaderView(ViewGroup parent) {
        loAlertHeader = (ViewGroup) parent.findViewById(R.id.loAlertHeader);
        TextView tvTitle = (TextView) parent.findViewById(R.id.tvAlertTitle);
        TextView tvMsg = (TextView) parent.findViewById(R.id.tvAlertMsg);

        if (null != title)//null:没设置此属性，隐藏此控件
        {
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        if (null != msg)//null:没设置此属性，隐藏此控件
        {
            tvMsg.setText(msg);
        } else {
            tvMsg.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the vertical button list for ActionSheet, or for Alert when there are more than two
     * buttons.
     */
    protected void initListView() {
        ListView listView = (ListView) contentContainer
                .findViewById(R.id.alertButtonListView);

        // In Alert style cancel becomes a bold list footer with its own listener reporting
        // CANCELPOSITION.
        if (null != cancel && style == Style.Alert)//为ActionSheet样式时无需在此添加cancel按钮
        {
            // The footer is inflated without a parent and attached via addFooterView.
            View itemCancel = LayoutInflater.from(context).inflate(R.layout.item_alertbutton, null);
            TextView tvCancel = (TextView) itemCancel.findViewById(R.id.tvAlert);
            tvCancel.setText(cancel);
            tvCancel.setClickable(true);
            tvCancel.setTypeface(Typeface.DEFAULT_BOLD);
            tvCancel.setTextColor(context.getResources().getColor(
                    R.color.textColor_alert_button_cancel));
            tvCancel.setBackgroundResource(R.drawable.bg_alertbutton_bottom);
            tvCancel.setOnClickListener(new OnTextClickListener(CANCELPOSITION));
            listView.addFooterView(itemCancel);
        }

        // The adapter gets all titles and the destructive subset.
        listView.setAdapter(new AlertViewAdapter(mDatas, mDestructive));

        // Reports the ListView position and then dismisses; the footer's TextView has its own
        // click listener.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (null != onItemClickListener) {
                    onItemClickListener.onItemClick(AlertSCView.this, position);
                }
                dismiss();
            }
        });
    }

    /**
     * Inflates the action sheet into contentContainer, then fills header and list; the separate
     * cancel view appears only when cancel text exists.
     */
    protected void initActionSheetViews(LayoutInflater inflater) {
        ViewGroup parent = (ViewGroup) inflater.inflate(
                R.layout.layout_alertview_actionsheet, contentContainer);
        initHeaderView(parent);
        initListView();
        TextView tvCancel = (TextView) contentContainer
                .findViewById(R.id.tvAlertCancel);
        // Without cancel text the view keeps its layout visibility and only the listener is set.
        if (null != cancel) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(cancel);
        }
        // Cancel reports CANCELPOSITION and dismisses through OnTextClickListener.
        tvCancel.setOnClickListener(new OnTextClickListener(CANCELPOSITION));
    }

    /**
     * Alert layout: at most two buttons go side by side from a ViewStub, more go into the vertical
     * list.
     */
    protected void initAlertViews(LayoutInflater inflater) {
        ViewGroup parent = (ViewGroup) inflater.inflate(
                R.layout.layout_alertview_alert, contentContainer);
        initHeaderView(parent);
        // Example: ["Cancel", "OK"] is horizontal; three other buttons use the vertical list with
        // cancel as a footer.
        if (mDatas.size() <= HORIZONTAL_BUTTONS_MAXCOUNT)//不超过2个按钮时 按钮水平方向显示
        {
            ((ViewStub) contentContainer.findViewById(R.id.viewStubHorizontal))
                    .inflate();
            LinearLayout loAlertButtons = (LinearLayout) contentContainer
                    .findViewById(R.id.loAlertButtons);
            // 点击事件的位置，不计cancel按钮
            int currentPosition = 0;
            // A divider precedes every button except the first.
            for (int i = 0; i < mDatas.size(); i++) {
                if (i != 0)//不是第一个按钮的话在按钮前面添加分隔线
                {
                    View divier = new View(context);
                    divier.setBackgroundColor(context.getResources().getColor(
                            R.color.bgColor_divier));
                    loAlertButtons.addView(divier, new LinearLayout.LayoutParams(
                            (int) context.getResources().getDimension(R.dimen.size_divier),
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }

                View item = LayoutInflater.from(context).inflate(R.layout.item_alertbutton, null);
                TextView tvAlert = (TextView) item.findViewById(R.id.tvAlert);
                tvAlert.setClickable(true);
                // A single button gets the bottom background; with two, the first gets the left
                // one and the last the right one.
                if (mDatas.size() == 1) {
                    tvAlert.setBackgroundResource(R.drawable.bg_alertbutton_bottom);
                } else {
                    if (i == 0) {
                        tvAlert.setBackgroundResource(R.drawable.bg_alertbutton_left);
                    } else if (i == mDatas.size() - 1) {
                        tvAlert.setBackgroundResource(R.drawable.bg_alertbutton_right);
                    }
                }

                String tvString = mDatas.get(i);
                tvAlert.setText(tvString);
                // Reference comparison, so only the cancel String object inserted by initData
                // qualifies, not an equal but separate string.
                if (tvString == cancel) {
                    tvAlert.setTypeface(Typeface.DEFAULT_BOLD);
                    tvAlert.setTextColor(context.getResources().getColor(
                            R.color.textColor_alert_button_cancel));
                    tvAlert.setOnClickListener(new OnTextClickListener(CANCELPOSITION));
                    // After cancel, the next button reports 0. Example: ["Cancel", "OK"] yields -1
                    // for cancel and 0 for OK, because the listener below replaces the one set
                    // just above.
                    currentPosition -= 1;
                } else if (mDestructive != null && mDestructive.contains(tvString))//destructive字段 红色标注
                {
                    tvAlert.setTextColor(context.getResources().getColor(
                            R.color.textColor_alert_button_destructive));
                }
                // Each button reports its position among the non-cancel buttons.
                tvAlert.setOnClickListener(new OnTextClickListener(currentPosition));
                currentPosition++;
                loAlertButtons.addView(item, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        } else//大于2个按钮时 按钮垂直方向显示
        {
            ((ViewStub) contentContainer.findViewById(R.id.viewStubVertical))
                    .inflate();
            initListView();
        }
    }

    /**
     * Must run after the views are built, because the in and out animations are chosen from
     * gravity.
     */
    protected void init() {
        inAnim = getInAnimation();
        outAnim = getOutAnimation();
        bgAnim = AnimationUtils.loadAnimation(context,
                R.anim.alertview_bgin);
        bgAnimOut = AnimationUtils.loadAnimation(context,
                R.anim.alertview_bgout);
    }

    /* ********************************** public methods ********************************** */
    public AlertSCView addExtView(View extView) {
        // loAlertHeader is set only by initHeaderView, so this works for ActionSheet and Alert
        // styles, not for Date.
        loAlertHeader.addView(extView);
        return this;
    }

    /* ************************************************************************************* */

    /**
     * 加载AlertView到activity的根view中
     *
     * @param contentView
     */
    private void onAttached(View contentView) {
        // 将AlertView添加到activity的ContentView中
        decorView.addView(contentView);
        // The background fades in while the content slides in by gravity.
        rootView.startAnimation(bgAnim);
        contentContainer.startAnimation(inAnim);
    }

    /**
     * 将AlertView添加到Activity
     */
    public void show() {
        // Calling show twice does not add the view twice.
        if (isShowing()) {
            return;
        }
        onAttached(rootView);
    }

    /**
     * 判断AlertView是否显示
     *
     * @return
     */
    public boolean isShowing() {
        // Looks for the outermost container's id anywhere under the content view, so any attached
        // overlay using the same layout counts.
        return (decorView.findViewById(R.id.outmost_container) != null);
    }

    /**
     * 关闭窗口
     */
    public void dismiss() {
        // Repeated calls during the exit animation are ignored until the view is removed.
        if (isDismissing) {
            return;
        }
        // anim
        outAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Removal is posted to a later message-loop turn rather than done inside the
                // animation callback.
                decorView.post(new Runnable() {

                    @Override
                    public void run() {
                        decorView.removeView(rootView);
                        // Resetting the flag here allows a later show and dismiss cycle.
                        isDismissing = false;
                        if (onDismissListener != null) {
                            onDismissListener.onDismiss(AlertSCView.this);
                        }
                    }
                });
            }
        });
        // Both exit animations start together; the listener above fires at the end of the content
        // animation.
        contentContainer.startAnimation(outAnim);
        rootView.startAnimation(bgAnimOut);
        // The flag is set after starting the animations; any dismiss call from now on returns
        // early.
        isDismissing = true;
    }

    /**
     * 获得进入动画
     *
     * @return
     */
    public Animation getInAnimation() {
        int res = AlertAnimateUtil.getAnimationResource(this.gravity, true);
        return AnimationUtils.loadAnimation(context, res);
    }

    /**
     * 获得退出动画
     *
     * @return
     */
    public Animation getOutAnimation() {
        int res = AlertAnimateUtil.getAnimationResource(this.gravity, false);
        return AnimationUtils.loadAnimation(context, res);
    }

    /**
     * Fluent setter; the listener runs after the view has been removed.
     */
    public AlertSCView setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    /**
     * Uses the alert side margins whatever the style and replaces any earlier bottom margin.
     */
    public void setMarginBottom(int marginBottom) {
        int leftRightMargin = context.getResources()
                .getDimensionPixelSize(R.dimen.margin_alert_left_right);
        params.setMargins(leftRightMargin, 0, leftRightMargin,
                marginBottom);
        contentContainer.setLayoutParams(params);
    }

    /**
     * Requires the view to be built; true dismisses on touches outside the content box, false
     * removes that behaviour.
     */
    public AlertSCView setCancelable(boolean isCancelable) {
        View outmost = rootView.findViewById(R.id.outmost_container);
        if (isCancelable) {
            outmost.setOnTouchListener(onCancelableTouchListener);
        } else {
            outmost.setOnTouchListener(null);
        }
        return this;
    }

    /**
     * No-op for styles without the date layout's cancel button.
     */
    public void setCancelText(String cancel) {
        if (button_Cancel != null) {
            button_Cancel.setText(cancel);
        }
    }

    /**
     * 设置为返回当前
     */
    public void setIsCurrentMonth(int curYear, int curMonth, int curDay, int resYear, int resMonth, int resDay) {
        Log.e("setIsCurrentMonth", curYear + "," + curMonth + "," + resYear + ", + " + resMonth);
        // The text changes only when year, month and day all match.
        if (curMonth == resMonth && resYear == curYear && curDay == resDay) {
            button_Cancel.setText("返回日历");
        }

    }

    public LoopView getYearView() {
        return yearView;
    }

    public LoopView getMonthView() {
        return monthView;
    }

    public LoopView getDayView() {
        return dayView;
    }

    /**
     * 选择日历方式
     */
    @SuppressLint("NewApi")
    private void setTimeSelect(boolean isLunar) {
        // Swaps background and text colour between the two toggle labels to mark the active
        // calendar.
        if (isLunar) {
            mTv_lunar.setBackground(context.getResources().getDrawable(R.drawable.shape_text_press));
            mTv_lunar.setTextColor(context.getResources().getColor(R.color.white));
            mTv_Gregorian.setBackground(context.getResources().getDrawable(R.drawable.shape_lunar_text));
            mTv_Gregorian.setTextColor(context.getResources().getColor(R.color.color_e04f4c));
        } else {
            mTv_lunar.setBackground(context.getResources().getDrawable(R.drawable.shape_text));
            mTv_lunar.setTextColor(context.getResources().getColor(R.color.color_e04f4c));
            mTv_Gregorian.setBackground(context.getResources().getDrawable(R.drawable.shape_lunar_text_press));
            mTv_Gregorian.setTextColor(context.getResources().getColor(R.color.white));
        }
    }

    /**
     * Reads all four wheels and returns a Gregorian "year-month-day-hour" string with no zero
     * padding. Example: 2024年, 5月, 8日, 09时 in Gregorian mode gives "2024-5-8-9"; lunar selections
     * are converted first.
     */
    public String computeSelectTime() {
        String year = yearView.getItems().get(yearView.getSelectedItem());
        String month;
        // After a 13-month list shrinks to 12 the old index can point past the end; the previous
        // item is used instead.
        if ((monthView.getItems().size() > monthView.getSelectedItem())) {
            month = monthView.getItems().get(monthView.getSelectedItem());
        } else {
            // 选中下标越界时取前一项
            month = monthView.getItems().get(monthView.getSelectedItem() - 1);
        }
        String time = timeView.getItems().get(timeView.getSelectedItem());
        // 由于选择月份可能越界,点击确定时针对日期数据处理
        String day;
        // A day index past a shorter month, e.g. 31 after switching to a 30-day month, falls back
        // to the last day.
        if (dayView.getItems().size() > dayView.getSelectedItem()) {
            day = dayView.getItems().get(dayView.getSelectedItem());
        } else {
            // 为补位处理 月份天数小于31天时
            day = dayView.getItems().get(dayView.getItems().size() - 1);
        }
        // An empty or null day label returns null instead of a date.
        if (day == null || "".equals(day)) {
            return null;
        }
        StringBuilder sb = new StringBuilder("");
        Log.e("日期选择", year + "," + month + "," + day);
        // Year and hour labels both end in a one-character suffix, so trimming it leaves the
        // number.
        int yearNumber = Integer.parseInt(year.substring(0, year.length() - 1));
        int hourNumber = Integer.parseInt(time.substring(0, time.length() - 1));
        int monthNumber;
        int dayNumber;
        if (mIsLunar) {//当前是农历
            // Leap labels lose the marker and suffix; plain labels lose only the suffix.
            boolean isLeapMonth = month.contains(MONTH_RUN);
            String s_month = isLeapMonth ? month.substring(1, month.length() - 1)
                    : month.substring(0, month.length() - 1);

            int lunarMonth = 0;
            for (int i = 0; i < 12; i++) {
                if (s_month.equals(LunarMonthName[i])) {
                    lunarMonth = i + 1;
                    break;
                }
            }

            int lunarDay = 0;
            // Lunar day names map to 1..30; an unmatched name leaves lunarDay at 0.
            for (int i = 0; i < 30; i++) {
                if (day.equals(CalendarUtils.LunarDayName[i])) {
                    lunarDay = i + 1;
                    break;
                }
            }

            Lunar lunar = new Lunar();
            lunar.lunarYear = yearNumber;
            lunar.lunarMonth = lunarMonth;
            lunar.lunarDay = lunarDay;
            lunar.isleap = isLeapMonth;
            // All three output numbers come from the converted Gregorian date, so the year may
            // move across a new-year boundary.
            Solar solar = LunarSolarConverter.LunarToSolar(lunar);

            monthNumber = solar.solarMonth;
            dayNumber = solar.solarDay;
            yearNumber = solar.solarYear;

        } else {
            // Gregorian labels are number plus suffix, so trimming one character parses directly.
            monthNumber = Integer.parseInt(month.substring(0, month.length() - 1));
            dayNumber = Integer.parseInt(day.substring(0, day.length() - 1));
        }

        // Fields are joined with "-", which onItemSelected and the submit handler rely on when
        // splitting.
        return sb.append(yearNumber + "-").append(monthNumber + "-").append(dayNumber).append("-" + hourNumber).toString();
    }

    /**
     * 判断公历闰年
     *
     * @param year
     * @return
     */
    public boolean isLeapYear(int year) {
        // Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
        return ((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0);
    }

    /**
     * 获取该年的月份列表（农历时含闰月）
     *
     * @param year
     * @return
     */
    public List<String> getMonthList(int year) {
        // Builds the month labels for a year. In lunar mode it also resets mSelectYearIsHasLeap
        // and mSelectLeapMonth from RunMonthManager, which the lunar toggle reads right after
        // calling it.
        List<String> months = new ArrayList<>();
        mSelectYearIsHasLeap = false;
        mSelectLeapMonth = -1;
        if (mIsLunar) {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            // A year missing from the map is treated as having no leap month.
            Integer month = RunMonthManager.mRunHashMap.get(year);
            if (month == null) {
                month = -1;
            }
            if (month > 0) {
                mSelectLeapMonth = month;
                mSelectYearIsHasLeap = true;
            }

            if (mSelectYearIsHasLeap) {
                // With leap month m, slots 1..m take the base names, slot m + 1 takes the marked
                // repeat of month m, and later slots shift back one name. Example m = 4:
                // 正,二,三,四,闰四,五,…,腊 (13 entries).
                for (int i = 1; i < 14; i++) {
                    if (i > month + 1) {
                        months.add(LunarMonthName[i - 2] + "月");
                    } else if (month + 1 == i) {
                        months.add(MONTH_RUN + LunarMonthName[i - 2] + "月");
                    } else {
                        months.add(LunarMonthName[i - 1] + "月");
                    }
                }
            } else {
                for (int i = 1; i < 13; i++) {
                    months.add(LunarMonthName[i - 1] + "月");
                }
            }

        } else {
            // Gregorian mode always gives twelve labels, "1月" to "12月".
            for (int i = 1; i < 13; i++) {
                months.add(i + "月");
            }
        }
        return months;
    }


    /* ************************************** inner classes ************************************ */

    /**
     * 设置按钮点击事件
     */
    class OnTextClickListener implements View.OnClickListener {
        /**
         * Value reported to onItemClickListener: CANCELPOSITION for cancel, otherwise the index
         * among the non-cancel buttons.
         */
        private int position;//点击事件的tag

        public OnTextClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The callback runs before dismiss starts, and the dialog closes even without a
            // listener.
            if (null != onItemClickListener) {
                onItemClickListener.onItemClick(AlertSCView.this, position);
            }
            dismiss();
        }
    }


}
