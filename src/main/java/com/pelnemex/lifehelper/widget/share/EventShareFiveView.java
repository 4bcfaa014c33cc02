/*
 * Share card built from view_event_share_five. Each constructor calls init, which inflates the
 * layout, binds the base view fields and, for the small layout, shrinks the backgrounds and text.
 * setData then adds the background image after the base has filled the text.
 */
package com.pelnemex.lifehelper.widget.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.utils.Tools;

public class EventShareFiveView extends EventShareBase {
    private ImageView time_bg1;

    public EventShareFiveView(Context context, boolean useBigLayout) {
        super(context,useBigLayout);
        this.useBigLayout = useBigLayout;
        // init reads useBigLayout, so it must already be set; the base constructor has done that.
        init(context);
    }

    public EventShareFiveView(Context context, AttributeSet attrs) {
        super(context,attrs);
        init(context);
    }

    public EventShareFiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_event_share_five, this,true);

        // No remark view is bound, so the base leaves the remark margins and text alone.
        mIv_bg = (ImageView) findViewById(R.id.time_bg);
        time_bg1 = (ImageView) findViewById(R.id.time_bg1);
        mRl_share_layout = (RelativeLayout) findViewById(R.id.time_share_layout);
        event_share_title = (TextView) findViewById(R.id.event_share_title);
        event_share_time = (TextView) findViewById(R.id.event_share_time);
        event_share_date = (TextView) findViewById(R.id.event_share_date);
        selectd_iv = (ImageView) findViewById(R.id.selectd_iv);

        if(useBigLayout) {
            selectd_iv.setVisibility(GONE);
        }else {
            // Small cards use fixed heights: 213.3 dp for the main image and 242 dp for time_bg1.
            mIv_bg.getLayoutParams().height = Tools.dp2px(getContext(), 213.3f);
            time_bg1.getLayoutParams().height = Tools.dp2px(getContext(), 242);

            event_share_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            event_share_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            event_share_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7);
        }
    }

    @Override
    public void setData(EventDataEntity eventData,Bitmap shareBitmap) {
        super.setData(eventData, shareBitmap);

        // With no bitmap the previous image stays; mShareBitmap equals shareBitmap after
        // super.setData.
        if(shareBitmap != null) {
            mIv_bg.setImageBitmap(mShareBitmap);
        }
    }
}
