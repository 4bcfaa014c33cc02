/*
 * Looks up festival entries for a date in a shared FestivalData parsed from a raw JSON resource,
 * whose S, L and W maps are keyed by solar month-day, lunar month-day and a month-week-weekday
 * string. getInstance must run before the lookups, because they read the static mFestivalData that
 * it fills; updateFestivalData replaces that data directly. Each lookup builds a key with
 * getNumber2Str or getWeekIndexString, fetches the matching list from one map, and keeps entries
 * whose Y is not after the given year and whose P reaches a threshold. getJieriList and
 * getHotHoliday merge several maps and sort the result by P, highest first.
 */
package com.pelnemex.lifehelper.calendar;

import android.content.Context;

import com.google.gson.Gson;
import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.entity.FestivalData;
import com.pelnemex.lifehelper.entity.FestivalData.FestivalDataInterior;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class FestivalUtils {

    /**
     * Single instance handed out by getInstance; it holds no state of its own, since the data sits
     * in static fields.
     */
    private static final FestivalUtils festivalUtils = new FestivalUtils();

    /**
     * Read by every lookup and null until getInstance or updateFestivalData assigns it; being
     * public and static, any code can replace it.
     */
    public static FestivalData mFestivalData;


    /**
     * Setting this true makes the next getInstance reparse the resource even when data is already
     * loaded; the reload clears it again.
     */
    public static boolean needInvalidate = false;

    /**
     * Parses only on the first call or after needInvalidate is set, so later calls return at once;
     * read errors are caught inside JsonUtils, which yields an empty string instead.
     */
    public static FestivalUtils getInstance(Context context) throws IOException {
        if (mFestivalData == null || needInvalidate){
            String jsonStr = JsonUtils.getRawJson(context , R.raw.festivadata);
            Gson gson = new Gson();
            mFestivalData = gson.fromJson(jsonStr, FestivalData.class);
            needInvalidate = false;
        }
        return festivalUtils;
    }

    /**
     * 更新节假日数据
     */
    public void updateFestivalData(FestivalData festivalData) {
        // Because the field is static, every lookup sees the new data, and a later getInstance
        // keeps it unless needInvalidate has been set.
        mFestivalData = festivalData;
    }

    /**
     * 获取某月的第几周星期几
     */
    static String getWeekIndexString(Integer year, Integer month, Integer day) {
        // Week of the month counted from the 1st as ceil(day / 7): days 1 to 7 give 1, 8 to 14
        // give 2, day 15 gives 3.
        int weekIndex = Double.valueOf(Math.ceil( day / (double)7)).intValue();
        //星期几
        String weekday = DataUtils.getDayOfWeekInt(year, month, day);
        // For example, May 15 gives "05" + "3" + the weekday string from DataUtils, the form the W
        // map keys take.
        return String.format("%s%s%s", getNumber2Str(month), weekIndex, weekday);
    }



    /**
     * 数字转字符串
     */
    static String getNumber2Str(Integer number) {
        // Pads single digits so each key part has two characters: 7 becomes "07" and 12 stays
        // "12", so January 10 gives "0110".
        if (number < 10) {
            return  "0" + number.toString();
        }
        return number.toString();
    }

    /**
     * 查找节日，可能有多个节日：公历、农历、按周
     */
    public static List<FestivalDataInterior> getJieriList(Integer lunarYear,  Integer lunarMonth, Integer lunarDay,
                                                          Integer year, Integer month, Integer day) {
        List<FestivalDataInterior> festivalDataInteriorList = new ArrayList<>();
        //公历
        String solarStr = getNumber2Str(month) + getNumber2Str(day);
        // Reads mFestivalData without a null check, so getInstance or updateFestivalData must have
        // run first.
        List<FestivalDataInterior> solarFestivalDataInteriors = mFestivalData.getS().get(solarStr);
        if (solarFestivalDataInteriors != null) {
            for (FestivalDataInterior festivalDataInterior : solarFestivalDataInteriors) {
                // Y and P are strings parsed on every check; a non-numeric value throws
                // NumberFormatException out of this method.
                if (year >= Integer.parseInt(festivalDataInterior.getY()) && Integer.parseInt(festivalDataInterior.getP()) >= 3) {
                    // Marks the entry as not lunar; the lunar branch sets true, so callers can
                    // tell where a merged entry came from.
                    festivalDataInterior.setIsL(false);
                    festivalDataInteriorList.add(festivalDataInterior);
                }
            }
        }
        //农历
        // 分拆出月，日
        String lunarStr = getNumber2Str(lunarMonth) + getNumber2Str(lunarDay);
        List<FestivalDataInterior> lunarFestivalDataInteriors = mFestivalData.getL().get(lunarStr);
        if (lunarFestivalDataInteriors != null) {
            for (FestivalDataInterior lunarFestivalDataInterior : lunarFestivalDataInteriors) {
                if (lunarYear >= Integer.parseInt(lunarFestivalDataInterior.getY()) && Integer.parseInt(lunarFestivalDataInterior.getP()) >= 3) {
                    lunarFestivalDataInterior.setIsL(true);
                    festivalDataInteriorList.add(lunarFestivalDataInterior);
                }
            }
        }
        //w
        String dateStr = getWeekIndexString(year, month, day);
        List<FestivalDataInterior> weekFestivalDataInteriors = mFestivalData.getW().get(dateStr);
        if (weekFestivalDataInteriors != null) {
            for (FestivalDataInterior festivalDataInterior : weekFestivalDataInteriors) {
                if (year >= Integer.parseInt(festivalDataInterior.getY()) && Integer.parseInt(festivalDataInterior.getP()) >= 3) {
                    festivalDataInterior.setIsL(false);
                    festivalDataInteriorList.add(festivalDataInterior);
                }
            }
        }

        if(festivalDataInteriorList.size() > 0) {
            // Collections.sort is stable, so entries with equal P keep the order solar, lunar,
            // week. With P values 5 and 3, compare returns 3 - 5 = -2, putting the 5 first.
            Collections.sort(festivalDataInteriorList, new Comparator<FestivalDataInterior>() {
                @Override
                public int compare(FestivalDataInterior o1, FestivalDataInterior o2) {
                    Integer a = Integer.parseInt(o1.getP());
                    Integer b = Integer.parseInt(o2.getP());
                    return b - a;
                }
            });
        }

        return festivalDataInteriorList;
    }

    /**
     * 查找节日
     */
    public static FestivalDataInterior getJieri(Integer lunarYear, Integer lunarMonth, Integer lunarDay,
                                                Integer year, Integer month, Integer day) throws IOException {
        // Returns the entry with the highest P, or null when no map matched.
        List<FestivalDataInterior> festivalDataInteriorList = getJieriList(lunarYear, lunarMonth, lunarDay, year, month, day);
        if(null != festivalDataInteriorList && festivalDataInteriorList.size() > 0) {
            return festivalDataInteriorList.get(0);
        }
        return null;
    }

    /**
     * 查找农历节日
     */
    public static List<FestivalDataInterior> getLunarJieRi(int year, int month, int day) {

        // Returns an empty list, not null, when data is missing or nothing matches; unlike
        // getJieriList it leaves the lunar flag of the entries untouched.
        List<FestivalDataInterior> festivalDataInteriorList = new ArrayList<>(3);
        if (mFestivalData != null) {
            String lunarStr = getNumber2Str(month) + getNumber2Str(day);
            List<FestivalDataInterior> festivalDataInteriors =  mFestivalData.getL().get(lunarStr);
            if (festivalDataInteriors != null) {
                for (FestivalDataInterior festivalDataInterior : festivalDataInteriors) {
                    if (year >= Integer.parseInt(festivalDataInterior.getY()) && Integer.parseInt(festivalDataInterior.getP()) >= 3) {
                        festivalDataInteriorList.add(festivalDataInterior);
                    }
                }
            }
        }

        return festivalDataInteriorList;
    }

    /**
     * 查找第x周的公历节日
     */
    public static List<FestivalDataInterior> getWeekJieRi(int year, int month, int day) {
        List<FestivalDataInterior> festivalDataInteriorList = new ArrayList<>(3);
        String dateStr = getWeekIndexString(year, month, day);
        // Also guards a null W map, and uses a stricter P threshold of 6.
        if (mFestivalData != null  && mFestivalData.getW() != null) {
            List<FestivalDataInterior> weekFestivalDataInteriors = mFestivalData.getW().get(dateStr);
            if (weekFestivalDataInteriors != null) {
                for (FestivalDataInterior festivalDataInterior : weekFestivalDataInteriors) {
                    if (year >= Integer.parseInt(festivalDataInterior.getY()) && Integer.parseInt(festivalDataInterior.getP()) >= 6) {
                        festivalDataInteriorList.add(festivalDataInterior);
                    }
                }
            }
        }

        return festivalDataInteriorList;
    }


    /**
     * 查找公历节日
     */
    public static List<FestivalDataInterior> getJieRi(int year, int month, int day) {
        // Any exception, such as unloaded data or a non-numeric Y or P, is caught, so the method
        // returns null instead of a list; its P threshold is 5.
        try {

            List<FestivalDataInterior> festivalDataInteriorList = new ArrayList<>(3);

            String solarStr = getNumber2Str(month) + getNumber2Str(day);
            List<FestivalDataInterior> festivalDataInteriors =  mFestivalData.getS().get(solarStr);
            if (festivalDataInteriors != null) {
                for (FestivalDataInterior festivalDataInterior : festivalDataInteriors) {
                    if (year >= Integer.parseInt(festivalDataInterior.getY()) && Integer.parseInt(festivalDataInterior.getP()) >= 5) {
                        festivalDataInteriorList.add(festivalDataInterior);
                    }
                }
            }
            return festivalDataInteriorList;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * 查找热门节日
     */
    public static List<FestivalDataInterior> getHotHoliday(Integer year, Integer month, Integer day) throws IOException {
        // Names whose entries are dropped from the solar and lunar results below.
        HashSet<String> hashSet = new HashSet<>();
        hashSet.add("劳动节");
        hashSet.add("端午节");
        hashSet.add("中秋节");
        hashSet.add("国庆节");
        hashSet.add("元旦");
        hashSet.add("春节");
        hashSet.add("清明节");
        List<FestivalDataInterior> festivalDataInteriorList = new ArrayList<>();
        //公历
        String solarStr = getNumber2Str(month) + getNumber2Str(day);
        List<FestivalDataInterior> solarFestivalDataInteriors = mFestivalData.getS().get(solarStr);
        if (solarFestivalDataInteriors != null) {
            for (FestivalDataInterior festivalDataInterior : solarFestivalDataInteriors) {
                // Matches the entry's L value against the name set before the year and P test.
                if (hashSet.contains(festivalDataInterior.getL())) {
                    continue;
                }
                if (year >= Integer.parseInt(festivalDataInterior.getY()) && Integer.parseInt(festivalDataInterior.getP()) >= 3) {
                    festivalDataInteriorList.add(festivalDataInterior);
                }
            }
        }
        //w
        String dateStr = getWeekIndexString(year, month, day);
        // Week entries are not filtered by the name set.
        List<FestivalDataInterior> weekFestivalDataInteriors = mFestivalData.getW().get(dateStr);
        if (weekFestivalDataInteriors != null) {
            for (FestivalDataInterior festivalDataInterior : weekFestivalDataInteriors) {
                if (year >= Integer.parseInt(festivalDataInterior.getY()) && Integer.parseInt(festivalDataInterior.getP()) >= 3) {
                    festivalDataInteriorList.add(festivalDataInterior);
                }
            }
        }

        //农历
        if(mFestivalData!=null) {
            Calendar calendar = Calendar.getInstance();
            // Calendar months are zero-based, so May (5) is set as 4.
            calendar.set(year, month-1, day);
            // Converts the date to lunar here instead of taking it from the caller; the year test
            // below uses the converted lunar year.
            CalendarUtils lunar = CalendarUtils.solar2Lunar(calendar);
            // 分拆出月，日
            String lunarStr = getNumber2Str(lunar.getMonth()) + getNumber2Str(lunar.getDate());
            List<FestivalDataInterior> lunarFestivalDataInteriors = mFestivalData.getL().get(lunarStr);
            if (lunarFestivalDataInteriors != null) {
                for (FestivalDataInterior lunarFestivalDataInterior : lunarFestivalDataInteriors) {
                    if (hashSet.contains(lunarFestivalDataInterior.getL())) {
                        continue;
                    }
                    if (lunar.getYear() >= Integer.parseInt(lunarFestivalDataInterior.getY()) && Integer.parseInt(lunarFestivalDataInterior.getP()) >= 3) {
                        festivalDataInteriorList.add(lunarFestivalDataInterior);
                    }
                }
            }
        }

        if(festivalDataInteriorList.size() > 0) {
            Collections.sort(festivalDataInteriorList, new Comparator<FestivalDataInterior>() {
                @Override
                public int compare(FestivalDataInterior o1, FestivalDataInterior o2) {
                    Integer a = Integer.parseInt(o1.getP());
                    Integer b = Integer.parseInt(o2.getP());
                    return b - a;
                }
            });
        } else {
            // Returns null rather than an empty list when nothing matched, so callers must check
            // for null.
            festivalDataInteriorList = null;
        }

        return festivalDataInteriorList;
    }



}
