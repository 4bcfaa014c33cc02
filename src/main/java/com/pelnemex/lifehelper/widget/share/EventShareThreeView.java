/*
 * A share card that inflates view_event_share_three into itself and binds EventShareBase's shared
 * fields to its views. In the small layout it shrinks the circle to 120dp and the texts. setData
 * lets the base class handle the event first, then puts the whole picture into time_bg1 and a
 * circular crop of it into time_bg through mIv_bg.
 */
package com.pelnemex.lifehelper.widget.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.utils.Tools;

/**
 * Card with a round copy of the picture over the dimmed picture and the texts below the circle. Its
 * layout draws its own 1dp frame, so EventShareBase.setSelected adds no padding to it.
 */
public class EventShareThreeView extends EventShareBase {
    private ImageView time_bg1;
    private CircleFrameLayout time_bg_container;

    public EventShareThreeView(Context context, boolean useBigLayout) {
        super(context, useBigLayout);
        // init reads useBigLayout, so it is set before init runs.
        this.useBigLayout = useBigLayout;
        init(context);
    }

    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_event_share_three, this, true);

        mIv_bg = findViewById(R.id.time_bg);
        time_bg1 = findViewById(R.id.time_bg1);
        time_bg_container = findViewById(R.id.time_bg_container);
        mRl_share_layout = findViewById(R.id.time_share_layout);
        event_share_title = findViewById(R.id.event_share_title);
        event_share_time = findViewById(R.id.event_share_time);
        event_share_date = findViewById(R.id.event_share_date);
        selectd_iv = findViewById(R.id.selectd_iv);

        // The layout params are changed before the view is first laid out, so the new circle size
        // takes effect on that first pass.
        if (!useBigLayout) {
            time_bg_container.getLayoutParams().width = Tools.dp2px(getContext(), 120);
            time_bg_container.getLayoutParams().height = Tools.dp2px(getContext(), 120);
            event_share_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            event_share_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            event_share_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7);
        }
    }

    @Override
    public void setData(EventDataEntity eventData, Bitmap shareBitmap) {
        super.setData(eventData, shareBitmap);

        // With no picture, both image views keep what they showed before.
        if (shareBitmap != null) {
            time_bg1.setImageBitmap(mShareBitmap);
            // The centre square of the picture, drawn as a circle.
            int side = Math.min(mShareBitmap.getWidth(), mShareBitmap.getHeight());
            RoundedBitmapDrawable round = RoundedBitmapDrawableFactory.create(getResources(),
                    ThumbnailUtils.extractThumbnail(mShareBitmap, side, side));
            round.setCircular(true);
            mIv_bg.setImageDrawable(round);
        }
    }
}
