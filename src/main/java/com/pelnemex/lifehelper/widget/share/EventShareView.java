/*
 * The plain share card. It inflates view_event_share_one, binds EventShareBase's fields, and in
 * the small layout sets the picture to 170dp high and shrinks the texts. convertThemeColor is
 * overridden for the white card behind the texts, and setData shows the picture once the base has
 * run.
 */
package com.pelnemex.lifehelper.widget.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;

import androidx.core.graphics.ColorUtils;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.utils.Tools;

/**
 * Card with the picture on top and the texts on the white card below it.
 */
public class EventShareView extends EventShareBase {

    public EventShareView(Context context, boolean useBigLayout) {
        super(context, useBigLayout);
        // init reads useBigLayout, so it is set first.
        this.useBigLayout = useBigLayout;
        init(context);
    }

    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_event_share_one, this, true);

        mIv_bg = findViewById(R.id.time_bg);
        mRl_share_layout = findViewById(R.id.time_share_layout);
        event_share_title = findViewById(R.id.event_share_title);
        event_share_time = findViewById(R.id.event_share_time);
        event_share_date = findViewById(R.id.event_share_date);
        selectd_iv = findViewById(R.id.selectd_iv);

        // The check icon starts hidden; small cards shrink the picture and the text to thumbnail scale.
        if (!useBigLayout) {
            mIv_bg.getLayoutParams().height = Tools.dp2px(getContext(), 170);
            event_share_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            event_share_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            event_share_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7);
        }
    }

    /**
     * The texts sit on the white card, where a near-white event colour would not show: such colours
     * become dark grey.
     */
    @Override
    protected int convertThemeColor(int color) {
        // Luminance runs from 0 for black to 1 for white. Pure white (1.0) becomes 0xFF333333,
        // while mid grey 0xFF808080, at about 0.22, is kept.
        return ColorUtils.calculateLuminance(color) > 0.8 ? 0xFF333333 : color;
    }

    @Override
    public void setData(EventDataEntity eventData, Bitmap shareBitmap) {
        super.setData(eventData, shareBitmap);

        if (shareBitmap != null) {
            mIv_bg.setImageBitmap(mShareBitmap);
        }
    }
}
