/*
 * Share card in a calendar style: besides the base title and remark, it shows the event's year and
 * month, day, weekday and lunar date. init picks the big or small layout by useBigLayout and maps
 * the base title and time fields onto its digest views. setData runs the base fill, shows
 * mLl_shaow only when a share image is given, colours the four date views, then formats them from
 * event_time.
 */
package com.pelnemex.lifehelper.widget.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.calendar.CalendarUtils;
import com.pelnemex.lifehelper.calendar.DataUtils;
import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.manager.EventManager;
import com.pelnemex.lifehelper.utils.Tools;

import java.util.Calendar;

public class EventShareSixView extends EventShareBase {
    private LinearLayout mLl_shaow;
    private TextView mTv_lunar_time;
    private TextView mTv_week;
    private TextView mTv_time;
    private TextView mTv_day;

    public EventShareSixView(Context context, boolean useBigLayout) {
        super(context,useBigLayout);
        this.useBigLayout = useBigLayout;
        init(context);
    }

    public EventShareSixView(Context context, AttributeSet attrs) {
        super(context,attrs);
        init(context);
    }

    public EventShareSixView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        init(context);
    }

    /**
     * Adjusts the bottom margins depending on whether a remark is shown.
     */
    @Override
    protected void adjustForRemarkView() {
        if(mData==null) {
            return;
        }

        if(event_detail_remark==null) {
            return;
        }

        if(event_share_date == null) {
            return;
        }

        RelativeLayout.LayoutParams remarkLp = (LayoutParams) event_detail_remark.getLayoutParams();
        RelativeLayout.LayoutParams shareDateLp = (LayoutParams) event_share_date.getLayoutParams();
        // With a remark, the remark gets a 24 dp bottom margin and the date 12 dp; without one,
        // they get 0.5 dp and 24 dp.
        if(mData.remark != null && mData.remark.length() != 0) {
            remarkLp.bottomMargin = Tools.dp2px(getContext(), 24f);
            shareDateLp.bottomMargin = Tools.dp2px(getContext(), 12f);
            event_detail_remark.setLayoutParams(remarkLp);
            event_share_date.setLayoutParams(shareDateLp);
        } else {
            remarkLp.bottomMargin = Tools.dp2px(getContext(), 0.5f);
            shareDateLp.bottomMargin = Tools.dp2px(getContext(), 24f);
            event_detail_remark.setLayoutParams(remarkLp);
            event_share_date.setLayoutParams(shareDateLp);
        }
    }

    public void init(Context context) {
        // useBigLayout chooses the layout file, so it must be set before init; the XML
        // constructors always get the small one.
        if(useBigLayout) {
            LayoutInflater.from(context).inflate(R.layout.view_event_share_six_big, this,true);
        }else {
            LayoutInflater.from(context).inflate(R.layout.view_event_share_six, this,true);
        }

        mIv_bg = (ImageView) findViewById(R.id.time_bg);
        mRl_share_layout = (RelativeLayout) findViewById(R.id.time_share_layout);
        mLl_shaow = (LinearLayout) findViewById(R.id.time_shaow);

        // The base title and time fields point at the digest views, so the base setData writes the
        // title and the result of buildTime into them.
        event_share_title = (TextView) findViewById(R.id.time_digest_content);
        event_share_time = (TextView) findViewById(R.id.time_digest_source);
        event_detail_remark = (TextView) findViewById(R.id.event_detail_remark);
        mTv_day = (TextView) findViewById(R.id.time_day);
        mTv_time = (TextView) findViewById(R.id.time_time);
        mTv_week = (TextView) findViewById(R.id.time_week);
        mTv_lunar_time = (TextView) findViewById(R.id.time_luna_time);
        mRl_share_layout = (RelativeLayout) findViewById(R.id.time_share_layout);
        selectd_iv = (ImageView) findViewById(R.id.selectd_iv);
    }

    @Override
    public void setData(EventDataEntity eventData, Bitmap shareBitmap) {
        super.setData(eventData, shareBitmap);
        if(shareBitmap != null) {
            // mLl_shaow is visible only when a share image exists.
            mLl_shaow.setVisibility(VISIBLE);
            mIv_bg.setImageBitmap(mShareBitmap);
        }else {
            mLl_shaow.setVisibility(GONE);
        }

        // These four views take the colour directly, not through convertThemeColor.
        int color = Tools.getColor(EventManager.getInstance().getColor(eventData.textcolor_position));

        if(mTv_lunar_time != null) {
            mTv_lunar_time.setTextColor(color);
        }

        if(mTv_week != null) {
            mTv_week.setTextColor(color);
        }

        if(mTv_day != null) {
            mTv_day.setTextColor(color);
        }

        if(mTv_time != null) {
            mTv_time.setTextColor(color);
        }

        long timeMillis = eventData.event_time;

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.setTimeInMillis(timeMillis);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added; getDayOfWeek receives this 1-based month.
        int month = (calendar.get(Calendar.MONTH)) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Month and day are zero-padded to two digits: month 3 gives "03" after the year and a
        // dot, and day 7 gives "07".
        mTv_time.setText(year + "." + (month >= 10 ? month : "0" + month));
        mTv_day.setText((day >= 10 ? (day+"") : ("0"+day)));
        mTv_week.setText((DataUtils.getDayOfWeek(year, month, day)));
        // The lunar conversion uses the same Calendar, so it works from the event's time in the
        // default time zone.
        CalendarUtils solar2Lunar = CalendarUtils.solar2Lunar(calendar);
        String leapPrefix = solar2Lunar.isLeapMonth() ? "闰":"";
        if(solar2Lunar.isLeapMonth()) {
            // Leap months shrink the lunar text to 6.15 (8.2 × 3/4); setTextSize with one argument
            // uses sp. Other months take the layout's size back.
            float fontSize = 8.2f*3/4;
            mTv_lunar_time.setTextSize(fontSize);
        } else {
            // Non-leap months use 14 sp in the big layout and 8.2 sp in the small one.
            mTv_lunar_time.setTextSize(useBigLayout ? 14 : 8.2f);
        }

        // The text is 农历, the leap prefix when needed, the lunar month name, 月, then the lunar day
        // name.
        mTv_lunar_time.setText("农历"+leapPrefix+solar2Lunar.getMonthName(solar2Lunar.getMonth()) + "月" + solar2Lunar.getDayName(solar2Lunar.getDate()));
    }
}
