/*
 * Builds and shows an overlay panel on the host Activity's content view in one of three styles: a
 * centred alert with buttons, a bottom action sheet with a button list, or a bottom year/month/day
 * wheel picker that switches between Gregorian and Chinese lunar calendars. Each constructor fills
 * the data fields first, then builds views (initViews and, for dates, initDateViews), then loads
 * animations in init, whose choice depends on the gravity picked while building views. In date
 * mode, scrolling a wheel calls onItemSelected, which rebuilds the month and day lists from the
 * selected year and month. getMonthList and getDay share state through mSelectLeapMonth,
 * mSelectYearIsHasLeap and dayList, so their call order matters. show attaches rootView with enter
 * animations, and dismiss plays exit animations before removing it and notifying the dismiss
 * listener.
 */
package com.pelnemex.lifehelper.wheel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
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
 * Acts as the scroll listener for its own year, month and day wheels, which the year-range
 * constructors register through initLoopViewListener.
 */
public class AlertView implements OnItemSelectedListener{

    public static final int CANCELPOSITION = -1;
    public static final String CANCEL = "cancel";
    public static final String DESTRUCTIVE = "destructive";
    public static final String OTHERS = "others";
    public static final String TITLE="title";
    public static final String MSG = "msg";
    /**
     * Alert style lays out mDatas as a horizontal button row while it holds at most this many
     * entries; with more, initAlertViews switches to the vertical list.
     */
    public static final int HORIZONTAL_BUTTONS_MAXCOUNT = 2;//按钮只能同时放两个

    private Context context;
    private ViewGroup decorView;//activity的根View
    private ViewGroup rootView;//本View的根View matchParent
    private ViewGroup contentContainer;//内容容器
    private Animation outAnim;
    private Animation inAnim;
    private Animation bgAnim;
    private Animation bgAnimOut;
    private ViewGroup loAlertHeader;
    /**
     * Set when an exit animation starts and cleared after the posted removal runs, so repeated
     * dismiss calls during the animation are ignored.
     */
    private boolean isDismissing = false;
    private LoopView yearView;
    private LoopView monthView;
    private LoopView dayView;
    private TextView mTv_lunar,mTv_Gregorian;
    /**
     * Passed to all three wheels at the end of initDateViews, so it must be set before views are
     * built.
     */
    private boolean isLoop = true;
    private boolean isShowDay = true;
    /**
     * One shared layout object for contentContainer: initViews sets its gravity and margins per
     * style, and setMarginBottom later changes it again.
     */
    private final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    /**
     * Filled in place by getDay and handed to dayView by reference; every getDay call clears it
     * first, so it always holds one month's day labels.
     */
    private ArrayList<String> dayList; // 日列表
    /**
     * Button labels for Alert and ActionSheet: destructive entries first, then the others, with
     * the cancel label possibly inserted at index 0.
     */
    private ArrayList<String> mDatas = new ArrayList<>();
    private String title, msg,cancel;//标题，信息，取消按钮
    private List<String> mOthers;//其他按钮
    private List<String> mDestructive;//强调按钮
    private Style style = Style.Alert;//样式：默认为弹出框
    private OnItemClickListener onItemClickListener;
    private OnConfirmeListener confirmeListener;
    private OnDismissListener onDismissListener;
    /**
     * Wheel indexes, not calendar values: for a Gregorian picker starting in 1901, the date
     * 2020-3-5 gives positions 119, 2 and 4.
     */
    private int mCurrentYearPosition, mCurrentMonthPosition, mCurrentDayPosition; //当前年月日在List中的下标值
    private int mCurrentYear, mCurrentMonth, mCurrentDay; //当前选择年月日
    private boolean mIsLunar;     //是否农历
    private boolean mSelectYearIsHasLeap;//当前年是否有闰月
    /**
     * Lunar month number that the current year repeats as a leap month, or -1; set by getMonthList
     * and read by the lunar toggle handler.
     */
    private int mSelectLeapMonth = -1;
    /**
     * Chosen while views are built and read by getInAnimation and getOutAnimation, so init must
     * run after initViews.
     */
    private int gravity = Gravity.CENTER;//默认居中
    private String MONTH_RUN = "闰";
    /**
     * Twelve single-character lunar month names, indexed by month number minus one; month and day
     * labels are matched against them as strings.
     */
    private static final String[] LunarMonthName = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    /**
     * Only assigned by initDateViews, so setCancelText does nothing and setIsCurrentMonth must not
     * be called for Alert or ActionSheet panels.
     */
    Button button_Cancel;

    /**
     * Date picker built from caller-supplied label lists; unlike the year-range constructors it
     * registers no wheel listeners, so scrolling does not rebuild months or days.
     */
    public AlertView(String title, Context context, List<String> years, List<String> months, List<String> days, OnConfirmeListener confirmeListener){
        this.context = context;
        this.title = title;
        style = Style.Date;
        this.confirmeListener = confirmeListener;
        dayList = new ArrayList<>();
        initViews(years,months,days);
        init();
        initEvents();
    }

    /**
     * Gregorian picker over startYear..endYear inclusive; the initial positions are plain offsets,
     * e.g. startYear 1901 and cyear 2020 give year position 119, and cmonth 3 gives month position
     * 2.
     */
    public AlertView(Context context, int startYear, int endYear, int cyear,
                     int cmonth, int cday, OnConfirmeListener confirmeListener) {
        this.context = context;
        this.confirmeListener = confirmeListener;
        style = Style.Date;
        dayList = new ArrayList<>();
        mCurrentYearPosition = cyear - startYear;
        mCurrentMonthPosition = cmonth - 1;
        mCurrentDayPosition = cday - 1;
        this.mCurrentYear = cyear;
        this.mCurrentMonth = cmonth;
        this.mCurrentDay = cday;
        initData(startYear, endYear, cyear);
        init();
        initEvents();
    }

    /**
     * Same as the Gregorian constructor, but with isLunar set it converts the given Gregorian date
     * to lunar and derives the lunar wheel positions before any view exists.
     */
    public AlertView(Context context, int startYear, int endYear, int cyear,
                     int cmonth, int cday, boolean isLunar, OnConfirmeListener confirmeListener) {
        mCurrentYearPosition = cyear - startYear;
        mCurrentMonthPosition = cmonth - 1;
        mCurrentDayPosition = cday - 1;
        this.mCurrentYear = cyear;
        this.mCurrentMonth = cmonth;
        this.mCurrentDay = cday;
        this.mIsLunar = isLunar;
        dayList = new ArrayList<>();
        if (mIsLunar) {
            Calendar ca = Calendar.getInstance();
            ca.set(mCurrentYear, mCurrentMonth-1, mCurrentDay);
            CalendarUtils calendarUtils = CalendarUtils.solar2Lunar(ca);//将公历转换为农历
            // 获取农历月份下标，因为农历有闰月，应该额外判断
            boolean isLeapMonth = false;
            // Finds the lunar month's name slot, then shifts it past the leap slot. Example: with
            // leap month 4 the list reads 正,二,三,四,闰四,五…; 闰四 matches i=3 and lands on position 4,
            // and 五 matches i=4 and, being after month 4, also lands one later at position 5.
            for (int i=0; i<12; i++) {
                if (calendarUtils.getMonthName(calendarUtils.getMonth()).equals(LunarMonthName[i])) {
                    isLeapMonth = calendarUtils.isLeapMonth();
                    if (isLeapMonth) {
                        mCurrentMonthPosition = i + 1;
                    } else {
                        // After the year's leap month every month sits one slot later.
                        int leap = CalendarUtils.leapMonth(calendarUtils.getYear());
                        mCurrentMonthPosition = leap > 0 && calendarUtils.getMonth() > leap ? i + 1 : i;
                    }
                    break;
                }
            }
            // Uses the lunar year, which can be one less than the Gregorian year for dates before
            // the lunar new year.
            mCurrentYearPosition = calendarUtils.getYear() - startYear;
            //获取指定农历月份有多少天
            getDay(calendarUtils.getYear(), isLeapMonth ? calendarUtils.getMonth() + 1 : calendarUtils.getMonth(), isLeapMonth);

            // Fills dayList for the lunar month first, then locates the lunar day name in it; if
            // no name matches, the day position keeps the cday-1 default.
            for (int j=0; j<dayList.size(); j++) {
                if (calendarUtils.getDayName(calendarUtils.getDate()).equals(dayList.get(j))) {
                    mCurrentDayPosition = j;
                    break;
                }
            }
        }

        this.context = context;
        this.confirmeListener = confirmeListener;
        style = Style.Date;
        // The month list is built for the lunar year the position points to, so getMonthList also
        // sets the leap-month fields that the lunar toggle later reads.
        initData(startYear, endYear, startYear + mCurrentYearPosition);
        init();
        initEvents();
    }

    /**
     * Adds control over wheel looping and hiding the day wheel; the lunar start-date conversion is
     * the same as in the previous constructor.
     */
    public AlertView(Context context, boolean isLoop, boolean isShowDay, boolean isLunar, int startYear,int endYear,int cyear, int cmonth,
                     int cday, OnConfirmeListener confirmeListener) {
        mCurrentYearPosition = cyear - startYear;
        mCurrentMonthPosition = cmonth - 1;
        mCurrentDayPosition = cday - 1;
        this.mCurrentYear = cyear;
        this.mCurrentMonth = cmonth;
        this.mCurrentDay = cday;
        this.isLoop = isLoop;
        this.mIsLunar = isLunar;
        this.isShowDay = isShowDay;
        dayList = new ArrayList<>();

        if (mIsLunar) {
            Calendar ca = Calendar.getInstance();
            ca.set(mCurrentYear, mCurrentMonth-1, mCurrentDay);
            CalendarUtils calendarUtils = CalendarUtils.solar2Lunar(ca);//将公历转换为农历
            // 获取农历月份下标，因为农历有闰月，应该额外判断
            boolean isLeapMonth = false;
            for (int i=0; i<12; i++) {
                if (calendarUtils.getMonthName(calendarUtils.getMonth()).equals(LunarMonthName[i])) {
                    isLeapMonth = calendarUtils.isLeapMonth();
                    if (isLeapMonth) {
                        mCurrentMonthPosition = i + 1;
                    } else {
                        // After the year's leap month every month sits one slot later.
                        int leap = CalendarUtils.leapMonth(calendarUtils.getYear());
                        mCurrentMonthPosition = leap > 0 && calendarUtils.getMonth() > leap ? i + 1 : i;
                    }
                    break;
                }
            }
            mCurrentYearPosition = calendarUtils.getYear() - startYear;
            //获取指定农历月份有多少天
            getDay(calendarUtils.getYear(), isLeapMonth ? calendarUtils.getMonth() + 1 : calendarUtils.getMonth(), isLeapMonth);

            for (int j=0; j<dayList.size(); j++) {
                if (calendarUtils.getDayName(calendarUtils.getDate()).equals(dayList.get(j))) {
                    mCurrentDayPosition = j;
                    break;
                }
            }
        }

        this.context = context;
        this.confirmeListener = confirmeListener;
        style = Style.Date;
        initData(startYear, endYear, startYear + mCurrentYearPosition);
        init();
        initEvents();
    }


        /**
         * Alert or ActionSheet panel; a null style keeps the Alert default. initData must run
         * before initViews because the button count in mDatas decides the layout.
         */
        public AlertView(String title,String msg,String cancel,String[] desButtons,
                String[] otherButtons, Context context, Style style,
                OnItemClickListener itemClickListener) {
        this.context = context;
        if(style != null){
            this.style = style;
        }
        this.onItemClickListener = itemClickListener;
        dayList = new ArrayList<>();
        initData(title, msg, cancel,desButtons, otherButtons);
        initViews();
        init();
        initEvents();
    }

    /**
     * Called by whichever wheel stopped scrolling; it reparses the current year and month labels,
     * rebuilds both dependent lists and then clamps the result to the supported range.
     */
    @Override
    public void onItemSelected(LoopView loopView) {
        //滚动监听
        String selectYear = yearView.getItems().get(yearView.getSelectedItem());
        // Drops the trailing 年 from the year label, e.g. 2020年 becomes 2020.
        String selectLunarYear = selectYear.substring(0, selectYear.length() - 1);
        String selectMonth = monthView.getItems().get(monthView.getSelectedItem());
        String selectLunarMonth = selectMonth;
        //选择得月份是否有闰月
        boolean isLeapMonth = false;
        // A leap label such as 闰四月 loses its first and last characters to become 四; a plain label
        // like 四月 or 3月 only loses the trailing 月.
        if (selectMonth.contains(MONTH_RUN)) {
            selectLunarMonth = selectMonth.substring(1, selectMonth.length() - 1);
            isLeapMonth = true;
        } else
            selectLunarMonth = selectMonth.substring(0, selectMonth.length() - 1);

        // Turns a lunar month name into its number as text, e.g. 冬 becomes 11; Gregorian labels
        // are already digits and pass through unchanged.
        for (int i=0; i<12; i++) {
            if (selectLunarMonth.equals(LunarMonthName[i])) {
                selectLunarMonth = "" + (i + 1);
            }
        }
        // The month list is recomputed for the newly selected year, whose leap month can differ,
        // while the wheel keeps its current index.
        monthView.setItems(getMonthList(Integer.parseInt(selectLunarYear)),monthView.getSelectedItem());
        // A leap month is passed as month plus one, the convention every lunar getDay call here
        // uses; in Gregorian mode the flag is not consulted.
        getDay(Integer.parseInt(selectLunarYear), isLeapMonth ? Integer.parseInt(selectLunarMonth) + 1 : Integer.parseInt(selectLunarMonth), isLeapMonth);//当前月份的天数
        dayView.setItems(dayList, dayView.getSelectedItem()); // 设置显示
        String date = computeSelectTime();
        String[] times = date.split("[-]");
        //年是否超过界限
        if (Integer.parseInt(times[0]) > 2099 || Integer.parseInt(times[2]) == 32) {
            monthView.setItems(monthView.getItems(), 10);//如果选择时间超过了2099年，月设为----月，日设为---日
            dayView.setItems(dayList, 30);
        }
        // For a converted date in 1901 before February 19 the wheels are pushed to month index 1
        // and day index 18. The literal 02 is octal, which still equals 2.
        if (Integer.parseInt(times[0]) == 1901) {
            if (Integer.parseInt(times[1]) < 02 || (Integer.parseInt(times[1]) == 02 && Integer.parseInt(times[2]) < 19)) {
                monthView.setItems(monthView.getItems(), 1);//如果选择时间超过了1901,月设为----月，日设为---日
                dayView.setItems(dayList, 18);
            }
        }
    }

    /**
     * 获取指定月的天数
     */
    private int getDay(int year, int month, boolean isLeapMonth) {
        // Returns the day count and, as a side effect, refills dayList, which the caller then
        // passes to dayView.
        int day = 30;
        dayList.clear();

        // Lunar labels come from CalendarUtils.LunarDayName, so a month of day length n gets that
        // table's first n names; the log calls run once per day.
        if (mIsLunar) {
            day = DataUtils.monthDays(year, month, isLeapMonth);//获取一个月的农历天数
            for (int i=1; i<=day;i++) {
                String dayName = CalendarUtils.LunarDayName[i-1];
                Log.e("当前月份的农历天数 ", dayName+" ="+year+"="+month+"=="+i);
                dayList.add(dayName);
            }
            Log.e("当前月份的农历天数 ",dayList.size()+"");
            return day;

        } else {
            // February gets 29 days whenever the year divides by 4, e.g. 2020 gives 29 and 2021
            // gives 28; each label is the day number, 日 and DataUtils' weekday text.
            boolean leayyear = year % 4 == 0 ? true : false;
            switch (month) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    day = 31;
                    dayList.clear();
                    for (int i = 1; i <= 31; i++) {
                        String dayOfWeek = DataUtils.getDayOfWeek(year, month, i);
                        dayList.add(i + "日" + dayOfWeek);
                    }
                    break;
                case 2:
                    dayList.clear();
                    day = leayyear ? 29 : 28;
                    for (int i = 1; i <= day; i++) {
                        String dayOfWeek = DataUtils.getDayOfWeek(year, month, i);
                        dayList.add(i + "日" + dayOfWeek);
                    }
                    break;
                default:
                    day = 30;
                    if (dayList != null) {
                        dayList.clear();
                    }
                    for (int i = 1; i <= day; i++) {
                        String dayOfWeek = DataUtils.getDayOfWeek(year, month, i);
                        dayList.add(i + "日" + dayOfWeek);
                    }
                    break;
            }
            return day;
        }
    }

    /**
     * 设置数据
     */
    private void initData(int startYear, int endYear, int cyear) {
        List<String> yearList = new ArrayList<>();
        List<String> monthList = new ArrayList<>();
        // The year range is inclusive, so 1901 to 2099 yields 199 labels such as 1901年.
        for (int i = startYear; i < endYear + 1; i++) {
            yearList.add(i + "年");
        }

        // The month list follows cyear so that a lunar picker starts with the correct leap month;
        // dayList was already filled by the lunar constructors or is filled later in
        // initDateViews.
        initViews(yearList,getMonthList(cyear),dayList);
        initLoopViewListener();
    }

    private void initLoopViewListener() {
        // All three wheels share this object as listener, so any scroll goes through
        // onItemSelected.
        yearView.setListener(this);
        monthView.setListener(this);
        dayView.setListener(this);
    }

    /**日期选择初始化*/
    private void initViews(List<String> years, List<String> months, List<String> days) {
        // With Style.Date the style switch in initViews does nothing, so the bottom gravity and
        // animations are set here instead.
        initViews();
        params.gravity = Gravity.BOTTOM;
        contentContainer.setLayoutParams(params);
        gravity = Gravity.BOTTOM;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        initDateViews(layoutInflater,years,months,days,title);
    }

    private void initDateViews(LayoutInflater layoutInflater, final List<String> years
            , final List<String> months, final List<String> days, String title) {

        // Inflating with a non-null root attaches the layout to contentContainer and returns that
        // container, so the lookups search the whole panel.
        ViewGroup picker = (ViewGroup) layoutInflater.inflate(R.layout.alertview_data,contentContainer);
        yearView = (LoopView) picker.findViewById(R.id.year);
        monthView = (LoopView) picker.findViewById(R.id.month);
        dayView = (LoopView) picker.findViewById(R.id.day);

        // A hidden day wheel still holds a selection, which is why the toggles and initDateViews
        // also call setSelectItem on it.
        if(!isShowDay) {
            dayView.setVisibility(View.GONE);
        }

        mTv_Gregorian = (TextView) picker.findViewById(R.id.pickerview_Gregorian);
        mTv_lunar = (TextView) picker.findViewById(R.id.pickerview_Lunar);

        // The toggle buttons' look must match mIsLunar before any click.
        setTimeSelect(mIsLunar);

        mTv_lunar.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                // Clicking the already active lunar toggle does nothing.
                if (!mIsLunar) {
                    mIsLunar = true;
                    setTimeSelect(mIsLunar);

                    String selectGregYear = yearView.getItems().get(yearView.getSelectedItem());
                    String selectGregorianYear = selectGregYear.substring(0,selectGregYear.length() - 1);

                    String selectGregMonth = monthView.getItems().get(monthView.getSelectedItem());
                    String selectGregorianMonth = selectGregMonth.substring(0,selectGregMonth.length() - 1);

                    String selectGregDay = dayView.getItems().get(dayView.getSelectedItem());
                    Log.e("计算公历转的农历日期1", selectGregorianYear+","+ selectGregorianMonth+"，"+selectGregDay);
                    // Drops the last four characters of a Gregorian day label: the 日 plus the
                    // weekday text appended by getDay, so this relies on that text being three
                    // characters long.
                    String selectGregorianDay = selectGregDay.substring(0,selectGregDay.length() - 4);

                    months.clear();
                    Calendar ca = Calendar.getInstance();
                    // Calendar months are zero-based, hence the minus one.
                    ca.set(Integer.parseInt(selectGregorianYear), Integer.parseInt(selectGregorianMonth) - 1, Integer.parseInt(selectGregorianDay));
                    CalendarUtils calendarUtils = CalendarUtils.solar2Lunar(ca);

                    int yearPos = yearView.getSelectedItem();
                    // Shifts the year wheel by the gap between lunar and Gregorian years; a
                    // Gregorian date in early January can belong to the previous lunar year,
                    // giving an offset of -1.
                    if (calendarUtils.getYear() != Integer.parseInt(selectGregorianYear)) {
                        yearPos = yearPos + (calendarUtils.getYear() - Integer.parseInt(selectGregorianYear));
                    }
                    if (yearPos != yearView.getSelectedItem() && yearPos != -1)
                        yearView.setItems(years, yearPos);

                    // getMonthList has to run before the loop below, because it sets
                    // mSelectYearIsHasLeap and mSelectLeapMonth for the converted lunar year. The
                    // months list is the one passed in, changed in place.
                    months.addAll(getMonthList(calendarUtils.getYear()));
                    int month = 0;
                    //转化为农历
                    boolean isLeapMonth = calendarUtils.isLeapMonth();
                    // A leap year has 13 month slots.
                    int maxPos = (mSelectYearIsHasLeap) ? 13 : 12;//该年是否含有闰月？
                    for (int i=0; i < maxPos; i++) {
                        int nameIndex = i;
                        // For a leap-month date, the slot names from the leap slot onward are read
                        // one index back, so that slot i maps to the repeated name.
                        if (isLeapMonth && i >= mSelectLeapMonth) {
                            nameIndex--;
                        }
                        if (nameIndex < 0) {
                            continue;
                        }
                        if (calendarUtils.getMonthName(calendarUtils.getMonth()).equals(LunarMonthName[nameIndex])) {
                            if (isLeapMonth) {
                                month = i + 1;
                            } else {
                                if (mSelectYearIsHasLeap && calendarUtils.getMonth() > mSelectLeapMonth) {
                                    month = i + 1;
                                } else {
                                    month = i;
                                }
                            }
                            break;
                        }
                    }
                    // The month index comes from the same slot arithmetic as in the lunar
                    // constructor; it stays 0 when no name matches.
                    monthView.setItems(months, month);
                    getDay(calendarUtils.getYear(), isLeapMonth ? calendarUtils.getMonth() + 1 : calendarUtils.getMonth(), isLeapMonth);

                    // Defaults to the first day when the lunar day name is not found in the
                    // rebuilt list.
                    int lunarDay = 0;
                    for (int i = 0; i < dayList.size(); i++) {
                        if (calendarUtils.getDayName(calendarUtils.getDate()).equals(dayList.get(i))) {
                            lunarDay = i;
                            break;
                        }
                    }
                    dayView.setItems(dayList, lunarDay);

                    if (!isShowDay) {
                        dayView.setSelectItem(lunarDay);
                    }
                }
            }
        });

        mTv_Gregorian.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                //农历转公历
                if (mIsLunar) {
                    // Clearing the flag before getDay below makes it build Gregorian labels.
                    mIsLunar = false;
                    setTimeSelect(mIsLunar);

                    String selectYear = yearView.getItems().get(yearView.getSelectedItem());
                    String selectLunarYear = selectYear.substring(0, selectYear.length() - 1);
                    String selectMonth = monthView.getItems().get(monthView.getSelectedItem());
                    String selectLunarMonth = selectMonth;
                    //选择得月份是否有闰月
                    boolean isLeapMonth = false;
                    if (selectMonth.contains(MONTH_RUN)) {
                        selectLunarMonth = selectMonth.substring(1, selectMonth.length() - 1);
                        isLeapMonth = true;
                    } else {
                        selectLunarMonth = selectMonth.substring(0, selectMonth.length() - 1);
                    }

                    // Maps the lunar month name to its number as text, e.g. 腊 becomes 12.
                    for (int i=0; i<12; i++) {
                        if (selectLunarMonth.equals(LunarMonthName[i])) {
                            selectLunarMonth = "" + (i + 1);
                        }
                    }
                    String selectLunarDay = dayView.getItems().get(dayView.getSelectedItem());
                    Log.e("计算农历转公历日期1", selectLunarYear+","+ selectLunarMonth+","+selectLunarDay);

                    // Because mIsLunar is already false, getMonthList returns the plain 1月..12月
                    // list.
                    months.clear();
                    months.addAll(getMonthList(Integer.parseInt(selectLunarYear)));
                    // Maps the lunar day name to its one-based number; if none matches, the label
                    // text is passed to Integer.parseInt unchanged.
                    for (int i=0; i<30;i++) {
                        if (selectLunarDay.equals(CalendarUtils.LunarDayName[i])) {
                            selectLunarDay = "" + (i+1);
                        }
                    }
                    // The lunar date and its leap flag go to LunarSolarConverter, and the
                    // resulting Gregorian year, month and day become the new wheel positions.
                    Lunar lunar = new Lunar();
                    lunar.isleap = false;
                    lunar.lunarDay = Integer.parseInt(selectLunarDay);
                    lunar.lunarMonth = Integer.parseInt(selectLunarMonth);
                    lunar.lunarYear = Integer.parseInt(selectLunarYear);
                    lunar.isleap = isLeapMonth;
                    Solar solar = LunarSolarConverter.LunarToSolar(lunar);
                    int gregorianMonth = solar.solarMonth - 1;
                    int yearPos = yearView.getSelectedItem();
                    // The Gregorian year can be one ahead of the lunar year for dates late in the
                    // lunar year, so the year wheel moves by that difference.
                    if (solar.solarYear != Integer.parseInt(selectLunarYear)) {
                        yearPos = yearPos + (solar.solarYear - Integer.parseInt(selectLunarYear));
                    }
                    if (yearPos != yearView.getSelectedItem()){
                        yearView.setItems(years, yearPos);
                    }
                    monthView.setItems(months, gregorianMonth);
                    // The leap flag is passed but ignored, since mIsLunar is false at this point;
                    // the day index is the Gregorian day minus one.
                    getDay(solar.solarYear, solar.solarMonth, lunar.isleap);
                    int gregorainDay = solar.solarDay - 1;
                    dayView.setItems(dayList, gregorainDay);
                    if (!isShowDay) {
                        dayView.setSelectItem(gregorainDay);
                    }
                }
            }
        });

        picker.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is dismissed before the result is computed; computeSelectTime only
                // reads the wheels, so the values are still available.
                dismiss();
                String date = computeSelectTime();
                String[] times = date.split("[-]");

                // Out-of-range selections close the picker without calling the listener.
                if (Integer.parseInt(times[0]) > 2099 || Integer.parseInt(times[2]) == 32) {
                    return;
                }
                confirmeListener.result(date,mIsLunar);
            }
        });

        button_Cancel = (Button) picker.findViewById(R.id.btnCancel);
        button_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The cancel callback is skipped when no listener was given.
                if (confirmeListener != null){
                    confirmeListener.onCancle();
                }
            }
        });

        // The wheels are filled after the click handlers are wired, using the positions the
        // constructors computed.
        yearView.setItems(years, mCurrentYearPosition);
        // A null months list hides the month wheel instead of filling it.
        if (months == null) {
            monthView.setVisibility(View.GONE);
        } else {
            monthView.setItems(months, mCurrentMonthPosition);
        }
        // In lunar mode the constructors already filled dayList with lunar labels; a Gregorian
        // picker builds them here from the starting date.
        if (!mIsLunar) {
            getDay(mCurrentYear, mCurrentMonth, false);
        }
        dayView.setItems(dayList, mCurrentDayPosition);
        if (!isShowDay) {
            dayView.setSelectItem(mCurrentDayPosition);
        }
        // Looping is applied last, once every wheel has its items.
        yearView.setIsLoop(isLoop);
        monthView.setIsLoop(isLoop);
        dayView.setIsLoop(isLoop);
    }

    /**
     * Destructive and other button lists are wrapped with Arrays.asList, a fixed-size view over
     * each array, then appended to mDatas in that order.
     */
    protected void initData(String title,String msg,String cancel, String[] desButtons, String[] otherButtons) {

        this.title = title;
        this.msg = msg;
        if(desButtons != null) {
            mDestructive = Arrays.asList(desButtons);
            mDatas.addAll(mDestructive);
        }
        if(otherButtons != null) {
            mOthers = Arrays.asList(otherButtons);
            mDatas.addAll(mOthers);
        }
        if(cancel != null) {
            this.cancel=cancel;
            // In Alert style the cancel label joins mDatas only when fewer than two other buttons
            // exist, e.g. one OK button gives the row Cancel, OK; with more buttons it is shown
            // through initListView's footer instead.
            if(style == Style.Alert && mDatas.size() < HORIZONTAL_BUTTONS_MAXCOUNT) {
                mDatas.add(0, this.cancel);//只有AlertView才有取消按钮，加在第一
            }
        }
    }

    protected void initViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);//布局加载器
        // Requires the context to be an Activity, since the panel is added to the window's content
        // view rather than shown in a dialog.
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView()//获取activity中的根View
                .findViewById(android.R.id.content);
        // Inflated without attaching; show adds rootView to decorView later, and isShowing checks
        // for it there.
        rootView = (ViewGroup) layoutInflater.inflate(R.layout.layout_alertview, decorView, false);//添加基础布局
        rootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));//全屏
        contentContainer = (ViewGroup) rootView.findViewById(R.id.content_container);
        // Consuming every touch on the panel stops taps inside it from reaching the outer
        // container's cancel listener.
        contentContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Style picks the gravity and margins stored in params and in gravity, which later selects
        // the enter and exit animations.
        switch (style) {//样式
            case ActionSheet:
                params.gravity = Gravity.BOTTOM;
                int leftRightMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_actionsheet_left_right);
                params.setMargins(leftRightMargin, 0, leftRightMargin, leftRightMargin);//四周距离
                contentContainer.setLayoutParams(params);
                gravity = Gravity.BOTTOM;
                initActionSheetViews(layoutInflater);
                break;
            case Alert:
                params.gravity = Gravity.CENTER;
                leftRightMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_alert_left_right);
                params.setMargins(leftRightMargin, 0, leftRightMargin, 0);//左右距离
                contentContainer.setLayoutParams(params);
                gravity = Gravity.CENTER;
                initAlertViews(layoutInflater);
                break;
            // The date style is laid out by initViews(years, months, days) after this method
            // returns.
            case Date://日历选择
                break;

        }
    }

    /**
     * Title and message views are hidden when their text is null; loAlertHeader is assigned here,
     * which addExtView relies on.
     */
    protected void initHeaderView(ViewGroup rootView) {
        loAlertHeader = (ViewGroup) rootView.findViewById(R.id.loAlertHeader);
        TextView tvAlertTitle = (TextView) rootView.findViewById(R.id.tvAlertTitle);
        TextView tvAlertMsg = (TextView) rootView.findViewById(R.id.tvAlertMsg);
        if(title != null) {
            tvAlertTitle.setText(title);
        } else {
            tvAlertTitle.setVisibility(View.GONE);
        }

        if(msg != null) {
            tvAlertMsg.setText(msg);
        } else {
            tvAlertMsg.setVisibility(View.GONE);
        }
    }

    protected void initListView() {
        ListView alertButtonListView = (ListView) contentContainer.findViewById(R.id.alertButtonListView);

        // Adds a bold cancel footer only in Alert style; the action sheet uses its own
        // tvAlertCancel view instead.
        if(cancel != null && style == Style.Alert) {
            //添加取消按钮
            View itemCancel = LayoutInflater.from(context).inflate(R.layout.item_alertbutton, null);
            TextView tvAlert = (TextView) itemCancel.findViewById(R.id.tvAlert);
            tvAlert.setText(cancel);
            tvAlert.setClickable(true);
            tvAlert.setTypeface(Typeface.DEFAULT_BOLD);
            tvAlert.setTextColor(context.getResources().getColor(R.color.textColor_alert_button_cancel));
            tvAlert.setBackgroundResource(R.drawable.bg_alertbutton_bottom);
            // The footer's own click listener reports CANCELPOSITION, -1, rather than a list
            // position.
            tvAlert.setOnClickListener(new OnTextClickListener(CANCELPOSITION));
            alertButtonListView.addFooterView(itemCancel);
        }

        // ListView positions map straight to mDatas indexes here, since only a footer is added.
        AlertViewAdapter adapter = new AlertViewAdapter(mDatas,mDestructive);
        alertButtonListView.setAdapter(adapter);
        alertButtonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Reports the clicked position before dismissing, so the listener runs while the panel
            // is still attached.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(onItemClickListener != null) {
                    onItemClickListener.onItemClick(AlertView.this, position);
                }
                dismiss();
            }
        });
    }

    protected void initActionSheetViews(LayoutInflater inflater) {
        // The action sheet always builds the list, whatever the button count, and wires the
        // separate cancel view.
        ViewGroup actionSheetContainer = (ViewGroup) inflater.inflate(R.layout.layout_alertview_actionsheet, contentContainer);
        initHeaderView(actionSheetContainer);
        initListView();
        TextView tvAlertCancel = (TextView) contentContainer.findViewById(R.id.tvAlertCancel);
        // 添加取消键
        if(cancel != null) {
            tvAlertCancel.setVisibility(View.VISIBLE);
            tvAlertCancel.setText(this.cancel);
        }
        // Tapping the cancel view reports CANCELPOSITION, -1.
        tvAlertCancel.setOnClickListener(new OnTextClickListener(AlertView.CANCELPOSITION));
    }


    protected void initAlertViews(LayoutInflater inflater) {
        ViewGroup alertContainer = (ViewGroup) inflater.inflate(R.layout.layout_alertview_alert, contentContainer);//先加载基础布局
        initHeaderView(alertContainer);//初始化标题布局
        // Up to two buttons go side by side from the horizontal stub; more fall back to the
        // vertical stub and the list view.
        if(mDatas.size() <= HORIZONTAL_BUTTONS_MAXCOUNT) {//如果按钮数小于最大按钮数
            ViewStub vsHorizontal = (ViewStub) contentContainer.findViewById(R.id.viewStubHorizontal);
            vsHorizontal.inflate();//加载水平布局
            LinearLayout loAlertButtons = (LinearLayout) contentContainer.findViewById(R.id.loAlertButtons);
            // Running index reported to the listener; it is lowered by one for the cancel entry so
            // that the other buttons count from 0. Example: mDatas Cancel, OK gives Cancel
            // position -1 and OK position 0.
            int cancelPosition = 0;
            for(int i = 0; i < mDatas.size(); i++) {
                if(i != 0) {
                    View divier = new View(context);
                    divier.setBackgroundColor(context.getResources().getColor(R.color.bgColor_divier));//添加水平间隔线
                    loAlertButtons.addView(divier, new LinearLayout.LayoutParams((int)context.getResources().getDimension(R.dimen.size_divier),
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }
                View itemAlert = LayoutInflater.from(context).inflate(R.layout.item_alertbutton, null);
                TextView tvAlert = (TextView) itemAlert.findViewById(R.id.tvAlert);
                tvAlert.setClickable(true);
                // A single button takes the bottom-rounded background; with two, the first is
                // left-rounded and the last right-rounded.
                if(mDatas.size() == 1) {
                    tvAlert.setBackgroundResource(R.drawable.bg_alertbutton_bottom);
                } else {
                    if(i == 0) {
                        tvAlert.setBackgroundResource(R.drawable.bg_alertbutton_left);
                    } else if(i == mDatas.size() - 1) {
                        tvAlert.setBackgroundResource(R.drawable.bg_alertbutton_right);
                    }
                }
                String item = mDatas.get(i);
                tvAlert.setText(item);
                // Compares references, so a label matches only when it is the same String object
                // stored as cancel by initData.
                if(item == cancel) {
                    tvAlert.setTypeface(Typeface.DEFAULT_BOLD);
                    tvAlert.setTextColor(context.getResources().getColor(R.color.textColor_alert_button_cancel));
                    tvAlert.setOnClickListener(new OnTextClickListener(AlertView.CANCELPOSITION));
                    cancelPosition--;
                } else if(mDestructive != null && mDestructive.contains(item)){
                    tvAlert.setTextColor(context.getResources().getColor(R.color.textColor_alert_button_destructive));
                }
                // Replaces any listener set just above; for the cancel entry at index 0 the value
                // is already -1, the same as CANCELPOSITION.
                tvAlert.setOnClickListener(new OnTextClickListener(cancelPosition));
                cancelPosition++;
                loAlertButtons.addView(itemAlert, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        } else {
            ViewStub vsVertical = (ViewStub) contentContainer.findViewById(R.id.viewStubVertical);
            vsVertical.inflate();//选择性加载水平布局和垂直布局
            initListView();
        }
    }

    protected void init() {
        // Must follow view setup, because the animation resource depends on the gravity chosen
        // there.
        inAnim = getInAnimation();
        outAnim = getOutAnimation();
        bgAnim = AnimationUtils.loadAnimation(context, R.anim.alertview_bgin);
        bgAnimOut = AnimationUtils.loadAnimation(context, R.anim.alertview_bgout);
    }

    protected void initEvents() {

    }

    public AlertView addExtView(View extView) {
        // Valid only for Alert and ActionSheet panels, whose header group is assigned in
        // initHeaderView.
        loAlertHeader.addView(extView);
        return this;
    }


    private void onAttached(View view) {
        decorView.addView(view);
        rootView.startAnimation(bgAnim);
        contentContainer.startAnimation(inAnim);
    }

    public void show() {
        // Calling show again while attached does nothing, so rootView is never added twice.
        if(isShowing()) {
            return;
        }
        onAttached(rootView);
    }

    /** 是否显示*/
    public boolean isShowing() {
        // Uses the outmost_container id from rootView's layout as a marker: it is found under
        // decorView only while rootView is attached.
        return decorView.findViewById(R.id.outmost_container) != null;
    }

    public void dismiss() {
        // Ignores calls while an exit animation is running.
        if (isDismissing) {
            return;
        }

        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The removal is posted rather than done inside onAnimationEnd, so the view tree
                // is not changed while the animation callback is being dispatched.
                decorView.post(new Runnable() {
                    @Override
                    public void run() {
                        decorView.removeView(rootView);//移除最外层View
                        isDismissing = false;//表明当前消失动画以执行完毕
                        if (onDismissListener != null) {
                            onDismissListener.onDismiss(AlertView.this);
                        }
                    }
                });
            }
        });

        contentContainer.startAnimation(outAnim);
        rootView.startAnimation(bgAnimOut);
        // The flag is raised after the animations start and stays up until the posted removal
        // clears it.
        isDismissing = true;
    }

    /** 获取进入动画 */
    public Animation getInAnimation() {
        // AlertAnimateUtil maps the current gravity to an animation resource, so changing gravity
        // after init leaves the loaded animations unchanged.
        int res = AlertAnimateUtil.getAnimationResource(this.gravity, true);
        return AnimationUtils.loadAnimation(context, res);
    }

    /** 获取退出动画 */
    public Animation getOutAnimation() {
        int res = AlertAnimateUtil.getAnimationResource(this.gravity, false);
        return AnimationUtils.loadAnimation(context, res);
    }


    /**
     * 设置消失监听
     */
    public AlertView setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
        return this;
    }

    /**
     * 设置底部边距
     */
    public void setMarginBottom(int bottomMargin) {
        // Keeps the alert side margins and only changes the bottom one on the shared params.
        int mMaginLeftRight = context.getResources().getDimensionPixelSize(R.dimen.margin_alert_left_right);
        params.setMargins(mMaginLeftRight, 0, mMaginLeftRight, bottomMargin);
        contentContainer.setLayoutParams(params);
    }

    /** 设置是否可以取消*/
    public AlertView setCancelable(boolean isCancelable){
        // Requires rootView, which every constructor builds through initViews.
        View outmost = rootView.findViewById(R.id.outmost_container);
        if(isCancelable)
            outmost.setOnTouchListener(onCancelableTouchListener);
        else
            outmost.setOnTouchListener(null);
        return this;
    }

    private final View.OnTouchListener onCancelableTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Dismisses on the first touch-down outside the panel; returning false leaves the
            // event unconsumed.
            if (event.getAction() == MotionEvent.ACTION_DOWN)
                dismiss();
            return false;
        }
    };

    /**
     * 设置取消按钮文字
     */
    public void setCancelText(String text) {
        // No effect when the panel has no date picker, since button_Cancel is then null.
        if (button_Cancel != null)
            button_Cancel.setText(text);
    }

    /**
     * Binds a fixed position to a button so that clicking reports it to onItemClickListener and
     * then dismisses.
     */
    class OnTextClickListener implements View.OnClickListener {
        private int position;
        public OnTextClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if(onItemClickListener != null) {
                onItemClickListener.onItemClick(AlertView.this, position);
            }
            dismiss();
        }
    }

    /**
     * 返回到日历
     */
    public void setIsCurrentMonth(int scrollYear, int scrollMonth,int scrollDay, int mCurrentYear, int mCurrentMonth, int mCurrentDay) {

        Log.e("setIsCurrentMonth", scrollYear+","+scrollMonth+","+mCurrentYear+", + "+mCurrentMonth);
        // Relabels the cancel button only when all three scroll values equal the given current
        // date; otherwise the label is left unchanged.
        if (scrollMonth == mCurrentMonth && scrollYear == mCurrentYear && scrollDay == mCurrentDay) {
            button_Cancel.setText("返回日历");
        }
    }

    /**
     * 年视图
     */
    public LoopView getYearView() {
        return yearView;
    }

    /**
     * 月视图
     */
    public LoopView getMonthView() {
        return monthView;
    }

    /**
     * 日视图
     */
    public LoopView getDayView() {
        return dayView;
    }


    @SuppressLint("NewApi")
    private void setTimeSelect(boolean isLunar) {
        // setBackground is used on API levels above 16 and setBackgroundDrawable otherwise; either
        // way the active toggle gets the pressed drawable and white text.
        if (Build.VERSION.SDK_INT > 16) {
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
        } else {
            if (isLunar) {
                mTv_lunar.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_text_press));
                mTv_lunar.setTextColor(context.getResources().getColor(R.color.white));
                mTv_Gregorian.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_lunar_text));
                mTv_Gregorian.setTextColor(context.getResources().getColor(R.color.color_e04f4c));
            } else {
                mTv_lunar.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_text));
                mTv_lunar.setTextColor(context.getResources().getColor(R.color.color_e04f4c));
                mTv_Gregorian.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_lunar_text_press));
                mTv_Gregorian.setTextColor(context.getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * 计算选择的时间,转为公历
     */
    public String computeSelectTime() {

        String selectYear = yearView.getItems().get(yearView.getSelectedItem());
        String selectMonth;
        // Falls back to the last entry when the selected index is not below the item count, so a
        // shorter rebuilt list still yields a label.
        if (monthView.getItems().size() > (monthView.getSelectedItem())) {
            selectMonth = monthView.getItems().get(monthView.getSelectedItem());
        } else  {
             selectMonth = monthView.getItems().get(monthView.getItems().size() - 1);
        }
        String selectDay;
        if (dayView.getItems().size() > (dayView.getSelectedItem())) {
            selectDay = dayView.getItems().get(dayView.getSelectedItem());
        } else  {
            selectDay = dayView.getItems().get(dayView.getItems().size() - 1);
        }
        // A null or empty day label makes the method return null instead of a date.
        if (selectDay != null && !"".equals(selectDay)) {

            StringBuilder buf = new StringBuilder("");

            int date[] = new int[3];
            // The year label loses its trailing 年; in lunar mode this is the lunar year until the
            // conversion below replaces it.
            date[0] = Integer.parseInt(selectYear.substring(0, selectYear.length() - 1));

            if (mIsLunar) {
                boolean isLeapMonth = false;
                String lunarMonth = selectMonth;
                // Leap labels such as 闰四月 are stripped to 四 and flagged, matching the parsing in
                // onItemSelected.
                if (selectMonth.contains(MONTH_RUN)) {
                    lunarMonth = selectMonth.substring(1, selectMonth.length() - 1);
                    isLeapMonth = true;
                } else {
                    lunarMonth = selectMonth.substring(0, selectMonth.length() - 1);
                }
                // Stays 0 when the name is not found among LunarMonthName; lunarDay below likewise
                // stays 0 for an unmatched day name.
                int monthNumber = 0; //真实月份
                for (int i=0; i<12; i++) {
                    if (lunarMonth.equals(LunarMonthName[i])) {
                        monthNumber = i + 1;
                        break;
                    }
                }
                int lunarDay = 0;//真实天数
                for (int i=0; i<30; i++) {
                    if (selectDay.equals(CalendarUtils.LunarDayName[i])) {
                        lunarDay = i + 1;
                        break;
                    }
                }
                Lunar lunar = new Lunar();
                lunar.lunarYear = date[0];
                lunar.lunarMonth = monthNumber;
                lunar.lunarDay = lunarDay;
                lunar.isleap = isLeapMonth;
                Solar solar = LunarSolarConverter.LunarToSolar(lunar);
                date[1] = solar.solarMonth;
                date[2] = solar.solarDay;
                // The lunar selection is replaced by its Gregorian equivalent, so the returned
                // string is a Gregorian date in both modes.
                date[0] = solar.solarYear;
            } else {
                date[1] = Integer.parseInt(selectMonth.substring(0, selectMonth.length() - 1));
                // Strips the 日 and the weekday text, the same four-character suffix handled in the
                // lunar toggle.
                date[2] = Integer.parseInt(selectDay.substring(0, selectDay.length() - 4));
            }
            // No zero padding: 2020, 3 and 5 give 2020-3-5, which the callers split on the dash.
            buf.append(date[0] + "-").append(date[1] + "-").append(date[2]);

            return buf.toString();
        } else {
            return null;
        }
    }

    public List<String> getMonthList(int year) {

        //判断是否为闰月
        Calendar calendar= Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        List<String> months = new ArrayList<>();
        // Resets the shared leap fields on every call, so they always describe the year most
        // recently passed in.
        mSelectYearIsHasLeap = false;
        int mIfRunMonth = -1;
        mSelectLeapMonth = -1;

        if (mIsLunar) {
            // The leap month comes from RunMonthManager.mRunHashMap; a missing entry or a value
            // not above zero means the year has no leap month.
            Integer integer = RunMonthManager.mRunHashMap.get(year);
            if (integer != null) {
                mIfRunMonth = integer;
            }

            if (mIfRunMonth > 0) {
                mSelectLeapMonth = mIfRunMonth;
                mSelectYearIsHasLeap = true;
            } else {
                mSelectYearIsHasLeap = false;
            }
            if (mSelectYearIsHasLeap) {
                // Builds 13 labels with the leap copy right after its month. Example: leap month 4
                // gives 正月,二月,三月,四月,闰四月,五月…腊月, where i from 6 reads name index i-2.
                for (int i=1; i<14; i++) {
                    if (i > (mIfRunMonth+1))
                        months.add(LunarMonthName[i-2] + "月");
                    else if ((mIfRunMonth+1) == i)
                        months.add(MONTH_RUN + LunarMonthName[i-2] + "月");
                    else
                        months.add(LunarMonthName[i-1] + "月");
                }
            } else {
                for (int i=1; i<13; i++) {
                    months.add(LunarMonthName[i-1] + "月");
                }
            }
        } else {
            // Gregorian mode always yields 1月 to 12月, whatever the year.
            for (int i=1; i<13; i++) {
                months.add(i + "月");
            }
        }
        return months;
    }

    /**
     * Alert and ActionSheet are button panels; Date selects the wheel picker built by the date
     * constructors.
     */
    public enum Style {
        ActionSheet,Alert,Date
    }

}
