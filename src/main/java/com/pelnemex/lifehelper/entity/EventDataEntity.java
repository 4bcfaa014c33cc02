/*
 * Stores one count-up or countdown event as a LitePal database row and turns it into display text.
 * buildTime chooses which two calendars to compare by event_style, gets a DateEntity span from
 * Tools.compute, and passes it to showTimeView, which formats it in the unit selected by showunit
 * using localized unit labels. buildDateText and buildDateTextShort format the event date itself:
 * a lunar date for style 1, empty text for style 2, and TimeUtils.getShowTime for every other
 * style. copyNewData clones the display settings into a fresh object without the row's identity.
 */
package com.pelnemex.lifehelper.entity;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.TimeApplication;
import com.pelnemex.lifehelper.calendar.CalendarUtils;
import com.pelnemex.lifehelper.calendar.DataUtils;
import com.pelnemex.lifehelper.utils.SharePreferenceUtils;
import com.pelnemex.lifehelper.utils.TimeUtils;
import com.pelnemex.lifehelper.utils.Tools;

import java.io.Serializable;
import java.util.Calendar;

import org.litepal.crud.LitePalSupport;

/**
 * Extending LitePalSupport gives each instance LitePal's save, update and delete operations;
 * Serializable lets a whole event be passed as one value.
 */
public class EventDataEntity extends LitePalSupport implements Serializable {

    public int id;//数据库主键

    public String title;//备忘录标题

    public String remark;//备注

    /**
     * Passed straight to Calendar.setTimeInMillis, so it holds epoch milliseconds.
     */
    public long   event_time;// 备忘录时间，使用的是时间戳(事件发生时间,elapse:开始时间)

    /**
     * showTimeView handles only 0 through 6; any other value produces empty text.
     */
    public int showunit;//显示的时间单位（0:秒,1：分钟,2:小时,3:天,4:天-时-分-秒,5:年-月-日,6:时-分-秒）

    public int order;//排序字段，配合单列表排序使用

    public int event_type;//500:正数事件,501：倒数事件

    public int  animate_type;//0：无动画，1：雪花飘落，2：文字翻转，3：节日病毒特效,4:动态词云

    public int  alarm_state;//0:默认关闭提醒，1：准时提醒。2：提前10分钟
    public int  repeat_type;//0:永不重复 1.每日重复 2.每周重复 3.每月重复 4.每年重复
    public int  background_position;//背景图片在数组中的位置
    public int  textcolor_position;//字体颜色在数组中的位置
    public int  isShowHourMinute;//该事件是否显示时分如：1天3小时00分43秒 1为显示时分秒，0是不显示
    /**
     * In buildTime, for styles other than 1 and 2, a past event_time shows as finished only when
     * this field is non-zero.
     */
    public long startEventTime;//elapse的开始时间或者thing的中生活的实现时间,0时表示数据正常,1表示数据未来得及解析
    public int  sortType;//排序时按照创建时间或者按照事件发生时间或者倒数事件结束时间
    /**
     * buildTime, buildDateText and buildDateTextShort branch on 1 and 2; every other value takes
     * the solar path.
     */
    public int  event_style;//事件样式:0:普通(阳历)，1阴历，2生活，3大事件
    public int  eventTimeLunar;//如果是生活、大事件，则这个字段保存的时候是否阴历的类型
    public int  startTImeLunar;//如果是生活、大事件，则这个字段表示开始时间的阴阳历信息

    public String backGroundPath;//事件背景路径

    public int isTrans;

    public String week_detail;

    public int system_add;//是否为默认创建，0-为默认创建，1-非默认创建

    public String server_uuid;//uuid

    public String user_uuid;//uuid

    public String server_pic_url;//图片名称

    public String video_background_key_type;// 0:本地, 1:apk默认, 2:服务端下载
    public String video_background_key;//视频背景的key
    public String video_background_thumb_key;//视频背景缩略图的key

    public int event_background_type;// 0:图片，1:视频

    public int layout;// 布局位置:0:体系,1:左对齐，2:右对齐,3:仪表盘

    /**
     * String constants for video_background_key_type, matching the 0/1/2 meanings noted on that
     * field.
     */
    public static final String VideoBackgroundKeyType_Local  = "0";
    public static final String VideoBackgroundKeyType_Apk    = "1";
    public static final String VideoBackgroundKeyType_Server = "2";

    /**
     * Copies every display setting but leaves id, server_uuid and user_uuid at their defaults, so
     * the copy has no database or server identity. server_pic_url, video_background_key_type and
     * video_background_key become "" where they were null, but video_background_thumb_key is
     * copied as is and may stay null.
     */
    public EventDataEntity copyNewData() {

        EventDataEntity newEntity = new EventDataEntity();
        newEntity.title = this.title;
        newEntity.event_time = this.event_time;
        newEntity.showunit = this.showunit;
        newEntity.order = this.order;
        newEntity.event_type = this.event_type;
        newEntity.animate_type = this.animate_type;
        newEntity.alarm_state = this.alarm_state;
        newEntity.repeat_type = this.repeat_type;
        newEntity.background_position = this.background_position;
        newEntity.textcolor_position = this.textcolor_position;
        newEntity.isShowHourMinute = this.isShowHourMinute;
        newEntity.startEventTime = this.startEventTime;
        newEntity.sortType = this.sortType;
        newEntity.event_style = this.event_style;
        newEntity.eventTimeLunar = this.eventTimeLunar;
        newEntity.startTImeLunar = this.startTImeLunar;
        newEntity.system_add = this.system_add;
        newEntity.backGroundPath = this.backGroundPath;
        newEntity.isTrans = this.isTrans;
        newEntity.week_detail = this.week_detail;
        newEntity.remark = this.remark;
        // Replaces null with "" for this and the next two fields, so the copy stores empty text
        // rather than null.
        newEntity.server_pic_url = this.server_pic_url != null ? this.server_pic_url : "";
        newEntity.video_background_key_type = this.video_background_key_type != null ? this.video_background_key_type : "";
        newEntity.video_background_key = this.video_background_key != null ? this.video_background_key : "";
        newEntity.event_background_type = this.event_background_type;
        newEntity.video_background_thumb_key = this.video_background_thumb_key;

        newEntity.layout = this.layout;
        return newEntity;
    }

    /******
     * 构建通知栏显示文案结构
     *
     * @return
     */
    public String getEventTip() {
        // Any stored value other than 2 passes true as the second argument to
        // TimeUtils.getTimeTip.
        int alreadyAlso = SharePreferenceUtils.getInstance().getConfig("config_alradyalso");
        return TimeUtils.getTimeTip(this, alreadyAlso != 2, false);
    }

    /**
     * 展现指定单位的时间
     *
     * @param entity    事件对象
     * @param isComplte 事件是否完成
     * @return
     */
    public String showTimeView(DateEntity entity, boolean isComplte) {
        // A completed event shows no span at all.
        if (isComplte) {
            return "";
        }
        // The unit labels come from string resources, so the text follows the app's locale.
        String year = TimeApplication.getInstance().getResources().getString(R.string.unit_show_year);
        String month = TimeApplication.getInstance().getResources().getString(R.string.unit_show_month);
        String day = TimeApplication.getInstance().getResources().getString(R.string.unit_show_day);
        String hour = TimeApplication.getInstance().getResources().getString(R.string.unit_show_hour);
        String minute = TimeApplication.getInstance().getResources().getString(R.string.unit_show_minute);
        String second = TimeApplication.getInstance().getResources().getString(R.string.unit_show_second);

        String dateText = "";
        // Modes 0 to 3 print a single running total from DateEntity; modes 4 to 6 combine parts;
        // any other value leaves dateText empty.
        switch (showunit) {
            case 0://秒
                // Number and label are joined with no space, e.g. allSeconds 90 gives "90"
                // followed by the second label.
                dateText = entity.allSeconds + second;
                break;
            case 1://分
                dateText = entity.allMinutes + minute;
                break;
            case 2://时
                dateText = entity.allHours + hour;
                break;
            case 3://天
                dateText = entity.allDays + day;
                break;
            case 4://天时分秒
                // Leading zero parts are dropped but inner zeros are kept: days 0, hours 0,
                // minutes 5, seconds 3 prints only minutes and seconds, while days 1, hours 0
                // still prints "0" hours.
                if (entity.days == 0) {
                    if (entity.hours == 0) {
                        if (entity.minutes == 0) {
                            dateText = entity.seconds + second;
                        } else {
                            dateText = entity.minutes + minute + entity.seconds + second;
                        }
                    } else {
                        dateText = entity.hours + hour + entity.minutes + minute + entity.seconds + second;
                    }
                } else {
                    dateText = entity.days + day + entity.hours + hour + entity.minutes + minute + entity.seconds + second;
                }
                break;
            case 5://年月日
                // Same rule on the calendar parts: year_num 0 and month_num 0 shows only days, and
                // a non-zero year always shows month and day, even when they are 0.
                if (entity.year_num == 0) {
                    if (entity.month_num == 0) {
                        dateText = entity.day_num + day;
                    } else {
                        dateText = entity.month_num + month + entity.day_num + day;
                    }
                } else {
                    dateText = entity.year_num + year + entity.month_num + month + entity.day_num + day;
                }
                break;
            case 6://时分秒
                // Like mode 4, except that days are folded into the hour count rather than shown
                // separately.
                if (entity.days == 0) {
                    if (entity.hours == 0) {
                        if (entity.minutes == 0) {
                            dateText = entity.seconds + second;
                        } else {
                            dateText = entity.minutes + minute + entity.seconds + second;
                        }
                    } else {
                        dateText = entity.hours + hour + entity.minutes + minute + entity.seconds + second;
                    }
                } else {
                    // Integer arithmetic runs before any string is met, so days 2 and hours 3 give
                    // 2*24+3 = 51, followed by the hour label.
                    dateText =
                            entity.days * 24 + entity.hours + hour + entity.minutes + minute + entity.seconds
                            + second;
                }
                break;
            default:
                break;
        }
        return dateText;
    }

    /**
     * 构建指定的展现文案
     */
    public String buildTime() {
        long time_detail_long = event_time;
        Calendar today = Calendar.getInstance();
        Calendar oneDayTime = Calendar.getInstance();
        oneDayTime.set(Calendar.SECOND, 0);
        oneDayTime.set(Calendar.MILLISECOND, 0);
        oneDayTime.setTimeInMillis(time_detail_long);
        // Lunar (1) and life (2) events take the same path: the earlier calendar goes first, and
        // the third argument is 0 when the event is still ahead and 1 when it has passed.
        if (this.event_style == 1) {

            long onceTimeAfter = oneDayTime.getTimeInMillis();

            if (onceTimeAfter > today.getTimeInMillis()) { //正数
                DateEntity entity = Tools.compute(today, oneDayTime, 0);
                return showTimeView(entity, false);
            } else {
                DateEntity entity = Tools.compute(oneDayTime, today, 1);
                return showTimeView(entity, false);
            }
        } else if (this.event_style == 2) {

            long onceTimeAfter = oneDayTime.getTimeInMillis();

            if (onceTimeAfter > today.getTimeInMillis()) { //正数
                DateEntity entity = Tools.compute(today, oneDayTime, 0);
                return showTimeView(entity, false);
            } else {
                DateEntity entity = Tools.compute(oneDayTime, today, 1);
                return showTimeView(entity, false);
            }
        } else {

            // Other styles: a past event counts as finished only when startEventTime is non-zero;
            // otherwise Tools.compute also receives repeat_type and this event.
            boolean beforeToday = oneDayTime.getTimeInMillis() <= today.getTimeInMillis() && startEventTime != 0;
            if (beforeToday) {//过去的
                // This literal is not taken from resources, so it does not follow the locale the
                // way the unit labels do.
                return "已完成";
            } else {  //今天进行的或今天之后的
                DateEntity entity = Tools.compute(today, oneDayTime, repeat_type, this);
                return showTimeView(entity, false);
            }
        }
    }


    /**
     * For lunar events, builds the lunar year number, traditional year name, zodiac name and "年",
     * an optional leap marker, then the lunar month and day, with no time or weekday. Style 2
     * gives "", and other styles give TimeUtils.getShowTime.
     */
    public String buildDateTextShort() {
        long time_detail_long = event_time;
        Calendar currentDay = Calendar.getInstance();
        Calendar detailDay = Calendar.getInstance();
        detailDay.setTimeInMillis(time_detail_long);

        int year = detailDay.get(Calendar.YEAR);
        int month = detailDay.get(Calendar.MONTH) + 1;//从0开始算，所以要+1
        int day = detailDay.get(Calendar.DATE);
        int hour = detailDay.get(Calendar.HOUR_OF_DAY);
        int minute = detailDay.get(Calendar.MINUTE);

        StringBuilder stringBuilder = new StringBuilder();
        if (event_style == 1) {//显示农历时间
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(time_detail_long);
            // Converts the event's solar timestamp to a lunar date; every name below is read from
            // this result.
            CalendarUtils calendar = CalendarUtils.solar2Lunar(c);

            String yearNameString = CalendarUtils.getTraditionalYearName(calendar.getYear());
            String animalYearNameString = String.valueOf(CalendarUtils.getAnimalYearName(calendar.getYear()));
            String monthNameString = calendar.getMonthName(calendar.getMonth());
            String dayNameString = calendar.getDayName(calendar.getDate());
            String lunarMonthAndDayString = monthNameString + "月" + dayNameString;

            if (calendar != null) {
                stringBuilder.append(calendar.getYear());
                stringBuilder.append(yearNameString);
                stringBuilder.append(animalYearNameString);
                stringBuilder.append("年");
                // The leap marker goes right before the month name, so it applies to the month.
                if (calendar.isLeapMonth()) {
                    stringBuilder.append("闰");
                }
                stringBuilder.append(lunarMonthAndDayString);
            }
        } else if (event_style == 2) {
            stringBuilder.append("");
        } else {
            // Solar formatting is delegated entirely, so both date builders print the same text
            // for solar events.
            stringBuilder.append(TimeUtils.getShowTime(this));
        }
        return stringBuilder.toString();
    }

    /**
     * StringBuilder.append(String) writes "null" for a null title, so this never returns null.
     */
    public String getShowTitle() {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(title);
        return stringBuilder.toString();
    }

    /**
     * Same output as buildDateTextShort, except that the lunar branch also appends hour and minute
     * joined by ":" through Tools.getTimeTwoLength, then the weekday.
     */
    public String buildDateText() {
        long time_detail_long = event_time;
        Calendar currentDay = Calendar.getInstance();
        Calendar detailDay = Calendar.getInstance();
        detailDay.setTimeInMillis(time_detail_long);

        int year = detailDay.get(Calendar.YEAR);
        int month = detailDay.get(Calendar.MONTH) + 1;//从0开始算，所以要+1
        int day = detailDay.get(Calendar.DATE);
        int hour = detailDay.get(Calendar.HOUR_OF_DAY);
        int minute = detailDay.get(Calendar.MINUTE);

        // The weekday comes from the solar year, the 1-based month and the day, even when the date
        // is shown in lunar form.
        String week_str = DataUtils.getDayOfWeek(year, month, day);

        StringBuilder stringBuilder = new StringBuilder();
        if (event_style == 1) {//显示农历时间-时-分-周
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(time_detail_long);
            CalendarUtils calendar = CalendarUtils.solar2Lunar(c);

            String yearNameString = CalendarUtils.getTraditionalYearName(calendar.getYear());
            String animalYearNameString = String.valueOf(CalendarUtils.getAnimalYearName(calendar.getYear()));
            String monthNameString = calendar.getMonthName(calendar.getMonth());
            String dayNameString = calendar.getDayName(calendar.getDate());
            String lunarMonthAndDayString = monthNameString + "月" + dayNameString;

            if (calendar != null) {
                stringBuilder.append(calendar.getYear());
                stringBuilder.append(yearNameString);
                stringBuilder.append(animalYearNameString);
                stringBuilder.append("年");
                if (calendar.isLeapMonth()) {
                    stringBuilder.append("闰");
                }
                stringBuilder.append(lunarMonthAndDayString);
                stringBuilder.append(" ");
                stringBuilder.append(Tools.getTimeTwoLength(hour));
                stringBuilder.append(":");
                stringBuilder.append(Tools.getTimeTwoLength(minute));
                stringBuilder.append(" ");
                stringBuilder.append(week_str);
            }
        } else if (event_style == 2) {
            stringBuilder.append("");
        } else {
            stringBuilder.append(TimeUtils.getShowTime(this));
        }
        return stringBuilder.toString();
    }

    @Override
    public String toString() {
        // Null remark, week_detail and the server and video key strings print as empty quotes,
        // while null title and backGroundPath print as "null"; server_uuid and user_uuid are left
        // out.
        return "EventDataEntity{" + "id=" + id + ", title=\"" + title + '\"' + ", event_time=" + event_time + ", " +
                "showunit=" + showunit + ", order=" + order + ", event_type=" + event_type + ", animate_type=" +
                animate_type + ", alarm_state=" + alarm_state + ", repeat_type=" + repeat_type + ", " +
                "background_position=" + background_position + ", textcolor_position=" + textcolor_position + ", " +
                "isShowHourMinute=" + isShowHourMinute + ", startEventTime=" + startEventTime + ", sortType=" +
                sortType + ", event_style=" + event_style + ", eventTimeLunar=" + eventTimeLunar + ", " +
                "startTImeLunar=" + startTImeLunar + ", backGroundPath=\"" + backGroundPath + '\"' + ", isTrans=" +
                isTrans + ", remark=\"" + (remark != null ? remark : "") + '\"' + ", week_detail=\"" +
                (week_detail != null ? week_detail : "") + '\"' + ", server_pic_url=" + "\"" +
                (server_pic_url != null ? server_pic_url : "") + '\"' + ", video_background_key_type=\"" +
                (video_background_key_type != null ? video_background_key_type : "") + '\"' +
                ", video_background_key=\""
                + (video_background_key != null ? video_background_key : "") + '\"' +
                ", video_background_thumb_key=\"" + (video_background_thumb_key != null ? video_background_thumb_key :
                "") + '\"' + ", "
                + "event_background_type=" + event_background_type + ", layout=" + layout + '}';
    }

    /**
     * True only for animate_type 2 and 4, the text flip and word cloud values listed on that
     * field.
     */
    public boolean ownDevAnimation() {
        return animate_type == 2 || animate_type == 4;
    }
}
