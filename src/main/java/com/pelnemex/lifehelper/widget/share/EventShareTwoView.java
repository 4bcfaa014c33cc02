/*
 * A share card that inflates view_event_share_two and binds EventShareBase's fields, including the
 * remark text. It shrinks four texts in the small layout, and in setData shows the picture
 * full-size once the base class has run.
 */
package com.pelnemex.lifehelper.widget.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.entity.EventDataEntity;

/**
 * Card with the picture filling it, title and time in the middle, date and remark at the bottom
 * (their margins follow the remark, see EventShareBase.adjustForRemarkView).
 */
public class EventShareTwoView extends EventShareBase {

    public EventShareTwoView(Context context, boolean useBigLayout) {
        super(context, useBigLayout);
        // init reads useBigLayout, so it is set first.
        this.useBigLayout = useBigLayout;
        init(context);
    }

    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_event_share_two, this, true);

        mIv_bg = findViewById(R.id.time_bg);
        mRl_share_layout = findViewById(R.id.time_share_layout);
        event_share_title = findViewById(R.id.event_share_title);
        event_share_time = findViewById(R.id.event_share_time);
        event_share_date = findViewById(R.id.event_share_date);
        // Of the three cards' init methods, only this one binds event_detail_remark.
        event_detail_remark = findViewById(R.id.event_detail_remark);
        selectd_iv = findViewById(R.id.selectd_iv);

        if (!useBigLayout) {
            event_share_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            event_share_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            event_share_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7);
            event_detail_remark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7);
        }
    }

    @Override
    public void setData(EventDataEntity eventData, Bitmap shareBitmap) {
        super.setData(eventData, shareBitmap);

        // A null bitmap leaves the background image as it was.
        if (shareBitmap != null) {
            mIv_bg.setImageBitmap(mShareBitmap);
        }
    }
}
