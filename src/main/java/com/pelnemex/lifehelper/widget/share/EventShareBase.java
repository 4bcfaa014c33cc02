/*
 * Shared base for the event share cards. Subclasses inflate a layout and fill in the protected
 * view fields; setData and adjustForRemarkView skip any field left null. setData stores the event
 * and image, colours the text through convertThemeColor, sets margins by whether a remark exists,
 * then fills title, time, date and remark. setSelected changes padding, background and selectd_iv,
 * but only in the small layout.
 */
package com.pelnemex.lifehelper.widget.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.manager.EventManager;
import com.pelnemex.lifehelper.utils.SharePreferenceUtils;
import com.pelnemex.lifehelper.utils.Tools;

public class EventShareBase extends RelativeLayout {
    protected ImageView mIv_bg;
    protected TextView event_share_title;
    protected TextView event_share_time;
    protected TextView event_share_date;
    protected TextView event_detail_remark;
    protected RelativeLayout mRl_share_layout;
    protected EventDataEntity mData;
    public Bitmap mShareBitmap;
    protected ImageView selectd_iv;
    /**
     * Set only by the boolean constructor; the XML constructors leave it false, so subclasses use
     * their small sizing.
     */
    protected boolean useBigLayout = false;

    public EventShareBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventShareBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EventShareBase(Context context,boolean useBigLayout){
        super(context);
        this.useBigLayout = useBigLayout;
    }

    public RelativeLayout getSharedLayout() {
        return mRl_share_layout;
    }

    /**
     * Adjusts the bottom margins depending on whether a remark is shown.
     */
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
        // A remark counts only when it is non-null and non-empty; with one, the remark gets a 17
        // dp bottom margin and the date 8.5 dp, otherwise the remark gets 0.5 dp and the date 17
        // dp.
        if(mData.remark != null && mData.remark.length() != 0) {
            remarkLp.bottomMargin = Tools.dp2px(getContext(), 17f);
            shareDateLp.bottomMargin = Tools.dp2px(getContext(), 8.5f);
            event_detail_remark.setLayoutParams(remarkLp);
            event_share_date.setLayoutParams(shareDateLp);
        } else {
            remarkLp.bottomMargin = Tools.dp2px(getContext(), 0.5f);
            shareDateLp.bottomMargin = Tools.dp2px(getContext(), 17f);
            event_detail_remark.setLayoutParams(remarkLp);
            event_share_date.setLayoutParams(shareDateLp);
        }
    }

    public void setData(EventDataEntity eventData,Bitmap shareBitmap) {
        mData = eventData;
        mShareBitmap = shareBitmap;

        // A value of 2 shows the bare title; any other value appends the event tip.
        int showTip = SharePreferenceUtils.getInstance().getConfig("config_alradyalso");

        // eventData must not be null here: its textcolor_position picks the colour from
        // EventManager.
        int color = Tools.getColor(EventManager.getInstance().getColor(mData.textcolor_position));
        if(event_share_title != null) {
            event_share_title.setTextColor(convertThemeColor(color));
        }

        if(event_share_time != null) {
            event_share_time.setTextColor(convertThemeColor(color));
        }

        if(event_share_date != null) {
            event_share_date.setTextColor(convertThemeColor(color));
        }

        if(event_detail_remark != null) {
            event_detail_remark.setTextColor(convertThemeColor(color));
        }

        // Runs after mData is assigned, since it reads the remark from it.
        adjustForRemarkView();

        if(mData==null) {
            return;
        }

        String title = mData.title;
        if(event_share_title != null && showTip==2) {
            event_share_title.setText(title);
        } else if(event_share_title != null) {
            String tip = mData.getEventTip();
            String string = title + " " +tip;
            SpannableStringBuilder builder = new SpannableStringBuilder(string);
            int fontSize = useBigLayout?16:8;
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(fontSize, true);
            // Only the last two characters get the smaller size (8 dp, or 16 dp in the big
            // layout); for title "Trip" and tip "ab" the string "Trip ab" has length 7, so the
            // span covers 5 to 7.
            builder.setSpan(sizeSpan, string.length() - 2, string.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            event_share_title.setText(builder);
        }

        if(event_share_time != null) {
            event_share_time.setText(mData.buildTime());
        }

        if(event_share_date != null) {
            event_share_date.setText(mData.buildDateText());
        }
        if(event_detail_remark != null) {
            // A null remark clears the view rather than keeping earlier text.
            event_detail_remark.setText(mData.remark != null ? mData.remark : "");
        }
    }

    @Override
    public void setSelected(boolean isSelected) {
        // The big layout changes nothing, and super.setSelected is not called in either case, so
        // the View's own selected state stays as it was.
        if(!useBigLayout) {
            if(isSelected) {
                // EventShareThreeView keeps its own padding; other cards get 1 dp on each side
                // while selected.
                if(!(this instanceof EventShareThreeView)) {
                    int padding = Tools.dp2px(getContext(), 1);
                    mRl_share_layout.setPadding(padding,
                            padding,
                            padding,
                            padding);
                }
                mRl_share_layout.setBackgroundResource(R.drawable.shape_share_selected_bg);
                selectd_iv.setVisibility(VISIBLE);
            }else {
                if(!(this instanceof EventShareThreeView)) {
                    mRl_share_layout.setPadding(0,0,0,0);
                }
                mRl_share_layout.setBackgroundResource(R.drawable.shape_share_bg);
                selectd_iv.setVisibility(GONE);
            }
        }
    }

    /**
     * Returns the colour unchanged; setData passes the four base text colours through it so a
     * subclass can remap them.
     */
    protected int convertThemeColor(int color){
        return color;
    }
}
