/*
 * Share card built from view_event_share_four, with a round event image over a blurred background
 * in time_bg1. Constructors call init, which inflates the layout, binds the views and, for the
 * small layout, shrinks the text and sets fixed image sizes. It overrides the remark margins with
 * its own values. setData lets the base fill the text and colours, then sets the round image and
 * the blurred background.
 */
package com.pelnemex.lifehelper.widget.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.manager.EventManager;
import com.pelnemex.lifehelper.utils.FastBlur;
import com.pelnemex.lifehelper.utils.Tools;
import com.pelnemex.lifehelper.widget.RoundImageView;

public class EventShareFourView extends EventShareBase {
    /**
     * Same view as mIv_bg, held under its RoundImageView type.
     */
    RoundImageView roundImageView;
    private ImageView time_bg1;
    private FrameLayout time_bg_container;
    private ImageView time_bg_mask;

    public EventShareFourView(Context context, boolean useBigLayout) {
        super(context,useBigLayout);
        this.useBigLayout = useBigLayout;
        init(context);
    }

    public EventShareFourView(Context context, AttributeSet attrs) {
        super(context,attrs);
        init(context);
    }

    public EventShareFourView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // The date keeps a 5 dp bottom margin either way; only the remark changes, from 5 dp with
        // text to 0.5 dp without.
        if(mData.remark != null && mData.remark.length() != 0) {
            remarkLp.bottomMargin = Tools.dp2px(getContext(), 5f);
            shareDateLp.bottomMargin = Tools.dp2px(getContext(), 5f);
            event_detail_remark.setLayoutParams(remarkLp);
            event_share_date.setLayoutParams(shareDateLp);
        } else {
            remarkLp.bottomMargin = Tools.dp2px(getContext(), 0.5f);
            shareDateLp.bottomMargin = Tools.dp2px(getContext(), 5f);
            event_detail_remark.setLayoutParams(remarkLp);
            event_share_date.setLayoutParams(shareDateLp);
        }
    }

    public void init(Context context) {
        // Must run after useBigLayout is set, since the sizing branch below reads it.
        LayoutInflater.from(context).inflate(R.layout.view_event_share_four, this,true);

        mIv_bg = (ImageView) findViewById(R.id.time_bg);
        // The layout's time_bg must be a RoundImageView, or this cast throws ClassCastException.
        roundImageView = (RoundImageView) mIv_bg;
        mRl_share_layout = (RelativeLayout) findViewById(R.id.time_share_layout);
        event_share_title = (TextView) findViewById(R.id.event_share_title);
        event_share_time = (TextView) findViewById(R.id.event_share_time);
        event_share_date = (TextView) findViewById(R.id.event_share_date);
        event_detail_remark = (TextView) findViewById(R.id.event_detail_remark);
        time_bg_container = (FrameLayout) findViewById(R.id.time_bg_container);

        time_bg_mask = (ImageView) findViewById(R.id.time_bg_mask);
        time_bg1 = (ImageView) findViewById(R.id.time_bg1);
        selectd_iv = (ImageView) findViewById(R.id.selectd_iv);

        // The big layout keeps the XML sizes and only hides selectd_iv.
        if(useBigLayout) {
            selectd_iv.setVisibility(GONE);
        }else {
            event_share_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            event_share_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            event_share_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7);
            event_detail_remark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7);
            // Small cards: the mask and the container are 158 dp squares (79 × 2) and the image is
            // 150 dp (75 × 2), so the image is 8 dp narrower and shorter than its frame.
            time_bg_mask.getLayoutParams().width = Tools.dp2px(getContext(), 79 * 2);
            time_bg_mask.getLayoutParams().height = Tools.dp2px(getContext(), 79 * 2);

            time_bg_container.getLayoutParams().width = Tools.dp2px(getContext(), 79 * 2);
            time_bg_container.getLayoutParams().height = Tools.dp2px(getContext(), 79 * 2);

            mIv_bg.getLayoutParams().width = Tools.dp2px(getContext(), 75 * 2);
            mIv_bg.getLayoutParams().height = Tools.dp2px(getContext(), 75 * 2);
        }
    }

    @Override
    public void setData(EventDataEntity eventData,Bitmap shareBitmap) {
        super.setData(eventData, shareBitmap);

        // Without a share bitmap, the round image keeps its current content.
        if(shareBitmap != null) {
            roundImageView.setImageBitmap(mShareBitmap);
        }

        // The event's own bitmap from EventManager feeds the blurred background; eventData is used
        // directly here, so it must not be null.
        Bitmap eventBitmap = EventManager.getInstance().getEventBitmap(getContext(), eventData);
        // If EventManager returns null, time_bg1 keeps whatever it showed before.
        if(eventBitmap != null) {
            time_bg1.setImageBitmap(FastBlur.blur(eventBitmap, 12f));
        }
    }
}
