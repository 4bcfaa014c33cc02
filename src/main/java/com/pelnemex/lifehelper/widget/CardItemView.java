/*
 * Shows one event as a card: it inflates view_card_item into itself, then setEventDataEntity fills
 * the title, date, tip and animated time view, sets one text colour and the vertical placement,
 * and loads the background from EventManager. setEventDataEntity has to run first, because
 * computeTime, refresh and changeGaosi with a new value all read mEventDataEntity. The gaosi flag,
 * set in a constructor or flipped through changeGaosi, decides whether the background is blurred
 * before it is shown.
 */
package com.pelnemex.lifehelper.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.manager.EventManager;
import com.pelnemex.lifehelper.utils.FastBlur;
import com.pelnemex.lifehelper.utils.TimeUtils;
import com.pelnemex.lifehelper.utils.Tools;

/**
 * 时间卡片
 */
public class CardItemView extends FrameLayout {

    /**
     * 标题
     */
    private TextView home_event_show_title;//事件名称
    private TextView home_event_show_time;//事件类型，指定日期
    private TextView home_event_tip_tv;//标记,n天前或者距离n天
    private TimeAnimateView home_event_show_compute_time;//计算的时间

    /**
     * Current event, null until setEventDataEntity; its background_position is compared on the
     * next call to decide whether the background is reloaded.
     */
    EventDataEntity mEventDataEntity;
    private RoundImageView item_background_icon;
    /**
     * Stays false when the view is built through the defStyleAttr constructor, which takes no
     * flag.
     */
    private boolean gaosi;

    private RelativeLayout content_rl;

    public CardItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CardItemView(@NonNull Context context, @Nullable AttributeSet attrs, boolean gaosi) {
        super(context, attrs);
        this.gaosi = gaosi;
        initView(context);
    }

    public CardItemView(@NonNull Context context, boolean gaosi) {
        super(context);
        this.gaosi = gaosi;
        initView(context);
    }

    /**
     * Passing the current value does nothing; a flip fetches a fresh bitmap from EventManager
     * rather than reprocessing the one on screen.
     */
    public void changeGaosi(boolean gaosi) {
        if (this.gaosi != gaosi) {
            this.gaosi = gaosi;
            setBitmap();
        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_card_item, this, true);
        content_rl = (RelativeLayout) findViewById(R.id.content_rl);
        home_event_show_compute_time = (TimeAnimateView) findViewById(R.id.home_event_show_compute_time);
        home_event_show_title = (TextView) findViewById(R.id.home_event_show_title);
        home_event_show_time = (TextView) findViewById(R.id.home_event_show_time);
        home_event_tip_tv = (TextView) findViewById(R.id.home_event_tip_tv);
        item_background_icon = (RoundImageView) findViewById(R.id.item_background_icon);

        home_event_show_compute_time.setLayinmiddle(true);
        home_event_show_compute_time.setMarginleft(Tools.dp2px(context, 15F));
    }


    /**
     * With gaosi on, the input is replaced by the FastBlur.blur(bitmap, 12F) result and then
     * recycled, so whoever passed it must not draw it again; both branches call clear before
     * setting the image.
     */
    private void setRealBitmap(Bitmap bitmap) {
        if (gaosi) {
            if (bitmap != null) {
                Bitmap gaosibitmap = FastBlur.blur(bitmap, 12F);
                bitmap.recycle();
                bitmap = gaosibitmap;
            }
            item_background_icon.clear();
            item_background_icon.setImageBitmap(bitmap);
        } else {
            item_background_icon.clear();
            item_background_icon.setImageBitmap(bitmap);
        }
    }


    private int[] mBackGrounds = EventManager.getInstance().getBackGrounds();

    /**
     * Makes the background visible, then shows whatever EventManager returns for the entity; both
     * background types take the same path, and a null bitmap leaves the previous image in place.
     */
    private void setBitmap() {
        item_background_icon.setVisibility(VISIBLE);
        Bitmap bitmap = EventManager.getInstance().getEventBitmap(getContext(), mEventDataEntity);
        if (mEventDataEntity.event_background_type == 0) {
            /**
             * 默认背景色
             */
            if (bitmap != null) {
                setRealBitmap(bitmap);
            }
        } else {
            /**
             * 默认保存的图片
             */
            if (bitmap != null) {
                setRealBitmap(bitmap);
            }
        }
    }

    public void setEventDataEntity(EventDataEntity entity, boolean showSecond) {
        home_event_show_compute_time.setEventDataEntity(entity);
        // The background is fetched only for the first entity or when background_position changes;
        // for example, a new title with the same position keeps the current image and skips the
        // fetch and any blur.
        if (mEventDataEntity == null || mEventDataEntity.background_position != entity.background_position) {
            mEventDataEntity = entity;
            setBitmap();
        } else {
            mEventDataEntity = entity;
        }
        // textcolor_position is resolved to one colour and applied to all three text views; the
        // animated time view applies its own colour through showCustomTextColor.
        int textcolor = EventManager.getInstance().getColor(entity.textcolor_position);
        home_event_show_title.setTextColor(Tools.getColor(textcolor));
        home_event_tip_tv.setTextColor(Tools.getColor(textcolor));
        home_event_show_time.setTextColor(Tools.getColor(textcolor));
        home_event_show_compute_time.showCustomTextColor();

        home_event_show_title.setText(entity.title);
        String timeTip = TimeUtils.getTimeTip(entity, showSecond, false);
        // A null or empty tip is hidden with GONE so it takes no space; computeTime and refresh
        // repeat this same check.
        if (timeTip != null && timeTip.length() > 0) {
            home_event_tip_tv.setText(timeTip);
            home_event_tip_tv.setVisibility(VISIBLE);
        } else {
            home_event_tip_tv.setVisibility(GONE);
        }
        home_event_show_time.setText(entity.buildDateText());

        // Layout 1 gives content_rl a 15dp top margin and top gravity for its children, and 2 a
        // 15dp bottom margin and bottom gravity. Any other value sets no margins and centres
        // vertically. Every branch resets both margins, so switching from 1 to 2 clears the old
        // top margin. The cast needs content_rl's parent to be a FrameLayout.
        if (entity.layout == 1) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) content_rl.getLayoutParams();
            layoutParams.topMargin = Tools.dp2px(getContext(),15F);
            layoutParams.bottomMargin = 0;
            content_rl.setLayoutParams(layoutParams);
            content_rl.setGravity(Gravity.TOP);
        }else if (entity.layout == 2){
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) content_rl.getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = Tools.dp2px(getContext(),15F);
            content_rl.setLayoutParams(layoutParams);
            content_rl.setGravity(Gravity.BOTTOM);
        }else{
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) content_rl.getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
            content_rl.setLayoutParams(layoutParams);
            content_rl.setGravity(Gravity.CENTER_VERTICAL);
        }
    }

    public void fixforscaleanimation() {
        home_event_show_compute_time.fixforscaleanimation();
    }

    /**
     * Updates the tip and advances the animated time; unlike refresh, it leaves the date text
     * alone.
     */
    public void computeTime(boolean showSecond) {
        String timeTip = TimeUtils.getTimeTip(mEventDataEntity, showSecond, false);
        if (timeTip != null && timeTip.length() > 0) {
            home_event_tip_tv.setText(timeTip);
            home_event_tip_tv.setVisibility(VISIBLE);
        } else {
            home_event_tip_tv.setVisibility(GONE);
        }
        home_event_show_compute_time.computeTime();
    }

    /**
     * Rewrites the tip and the date text from the stored entity without touching the animated time
     * view.
     */
    public void refresh(boolean showSecond) {
        String timeTip = TimeUtils.getTimeTip(mEventDataEntity, showSecond, false);
        if (timeTip != null && timeTip.length() > 0) {
            home_event_tip_tv.setText(timeTip);
            home_event_tip_tv.setVisibility(VISIBLE);
        } else {
            home_event_tip_tv.setVisibility(GONE);
        }

        home_event_show_time.setText(mEventDataEntity.buildDateText());
    }

    public void clear() {
        if (home_event_show_compute_time != null)
            home_event_show_compute_time.refreshView();
    }
}
