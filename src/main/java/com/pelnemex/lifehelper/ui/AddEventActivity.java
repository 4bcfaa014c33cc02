/*
 * Runs the screen that creates a new dated event or edits an existing one, building every choice
 * into one shared EventDataEntity held in mCurrentEventDateEntity. doBusiness picks the mode by
 * whether an "entity" extra arrived, then seeds the select_* date fields and the calendar that the
 * time picker's result callback later rewrites. Dialog, adapter, switch and EventBus callbacks
 * each write one part of that entity, and initTimeShow and setBackground render it. The save
 * button calls save(), which stores the record, sets or cancels its alarm and refreshes matching
 * home-screen widgets on a pool thread. It then posts an EventStateChangeEvent, finishes, and
 * submits the event to the server, copying the returned ids back when the call succeeds.
 */
package com.pelnemex.lifehelper.ui;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.suke.widget.SwitchButton;
import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.TimeApplication;
import com.pelnemex.lifehelper.annotation.FindViewById;
import com.pelnemex.lifehelper.annotation.InijectUtils;
import com.pelnemex.lifehelper.calendar.CalendarUtils;
import com.pelnemex.lifehelper.calendar.Lunar;
import com.pelnemex.lifehelper.constant.Constant;
import com.pelnemex.lifehelper.customwidget.EventWidget;
import com.pelnemex.lifehelper.entity.BaseEntity;
import com.pelnemex.lifehelper.entity.CreateEventEntity;
import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.entity.EventTypeEntity;
import com.pelnemex.lifehelper.entity.RemindRepeatEntity;
import com.pelnemex.lifehelper.entity.SelectTextEntity;
import com.pelnemex.lifehelper.entity.VideoBackgroundEntity;
import com.pelnemex.lifehelper.event.EventStateChangeEvent;
import com.pelnemex.lifehelper.event.SelectBackGroundEvent;
import com.pelnemex.lifehelper.manager.ConsultationManager;
import com.pelnemex.lifehelper.manager.DialogManager;
import com.pelnemex.lifehelper.manager.EventManager;
import com.pelnemex.lifehelper.manager.JxAlarmManager;
import com.pelnemex.lifehelper.manager.ThreadPoolManager;
import com.pelnemex.lifehelper.net.Ku6NetWorkCallBack;
import com.pelnemex.lifehelper.ui.adapter.EventBackGroundAdapter;
import com.pelnemex.lifehelper.ui.adapter.EventColorAdapter;
import com.pelnemex.lifehelper.ui.adapter.RemindRepeatAdapter;
import com.pelnemex.lifehelper.ui.adapter.SpacesHorItemDecoration;
import com.pelnemex.lifehelper.ui.base.SharePermissionActivity;
import com.pelnemex.lifehelper.ui.base.interface_package.EventStateChangeListener;
import com.pelnemex.lifehelper.utils.CustomLog;
import com.pelnemex.lifehelper.utils.EventUploadUtils;
import com.pelnemex.lifehelper.utils.PhotoManager;
import com.pelnemex.lifehelper.utils.SharePreferenceUtils;
import com.pelnemex.lifehelper.utils.Tools;
import com.pelnemex.lifehelper.wheel.AlertMonthView;
import com.pelnemex.lifehelper.wheel.OnConfirmeListener;
import com.pelnemex.lifehelper.widget.RoundImageView;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;

/**
 * 创建事项界面
 */
public class AddEventActivity extends SharePermissionActivity implements EventStateChangeListener, SwitchButton.OnCheckedChangeListener, OnConfirmeListener, SharePermissionActivity.PermissionAllowListener {
    /**
     * 顶部操作按钮
     */
    @FindViewById(R.id.tv_titlebar_center)
    private TextView tv_titlebar_center;
    /**
     * Closes the screen without saving; widgetClick routes its click to finish().
     */
    @FindViewById(R.id.iv_titlebar_left)
    private ImageView mIv_left_btn;
    /**
     * Save button; its click runs the whole save, notify and upload sequence in widgetClick.
     */
    @FindViewById(R.id.iv_titlebar_right)
    private ImageView mIv_right_btn;

    /**
     * 编辑事项界面的背景图
     */
    @FindViewById(R.id.event_bg_pic_riv)
    private RoundImageView event_bg_pic_riv;
    /**
     * Event title input; its text replaces the entity title only when it is non-empty, both in
     * save() and before opening the background screen.
     */
    @FindViewById(R.id.event_title_edit)
    private EditText mEt_Event_title_edit;
    /**
     * Row that opens the date-time picker; the picker reports back through result().
     */
    @FindViewById(R.id.add_event_time_select)
    private RelativeLayout mAdd_time_select;
    /**
     * Shows the chosen time, either as a solar date or as a lunar date string built by
     * initTimeShow.
     */
    @FindViewById(R.id.event_time_value)
    private TextView mTv_event_time_value;
    /**
     * 事项更新时间的样式
     */
    @FindViewById(R.id.add_event_unit_layout)
    private RelativeLayout mAdd_unit_layout;
    /**
     * Shows the label that EventManager.getResUnit returns for the entity's showunit index.
     */
    @FindViewById(R.id.add_event_unit_value)
    private TextView mTv_event_unit_value;

    /**
     * initTimeShow swaps this label's fill drawable and text colour with solar_tv's, depending on
     * isLunar.
     */
    @FindViewById(R.id.calendar_tv)
    private TextView calendar_tv;
    /**
     * Counterpart of calendar_tv; the two always get opposite fills and colours.
     */
    @FindViewById(R.id.solar_tv)
    private TextView solar_tv;
    /**
     * Set when the album was requested without storage permission, so permissionAllow opens the
     * album once access is granted and then clears it.
     */
    private boolean isStartPhoto;
    /**
     * 切换事项的类型
     */
    @FindViewById(R.id.add_event_type_layout)
    private RelativeLayout mAdd_event_type_layout;
    /**
     * Shows the type_value of the selected EventTypeEntity.
     */
    @FindViewById(R.id.add_event_type_value)
    private TextView mTv_event_type_value;
    /**
     * 选择是否重复事项的界面
     */
    @FindViewById(R.id.add_event_switch_repeat)
    private SwitchButton mSwitch_Remind_repeat;
    /**
     * 重复方式的view
     */
    @FindViewById(R.id.add_event_repeat_value)
    private TextView add_event_repeat_value;
    /**
     * 选择事项的背景
     */
    @FindViewById(R.id.add_event_background_layout)
    private RelativeLayout mRl_select_background;
    /**
     * 重复事项的布局
     */
    @FindViewById(R.id.add_event_repeat_layout)
    private RelativeLayout add_event_repeat_layout;
    /**
     * Shown and hidden together with add_event_repeat_layout whenever the reminder switch changes.
     */
    @FindViewById(R.id.add_event_repeat_layout_vv)
    View add_event_repeat_layout_vv;
    /**
     * 添加备注的操作处理
     */
    @FindViewById(R.id.add_remark)
    private LinearLayout add_remark;
    /**
     * Remark input; save() copies its text into entity.remark, and its focus decides whether
     * bottomView moves for the keyboard.
     */
    @FindViewById(R.id.remark_edit)
    private EditText remark_edit;
    /**
     * onKeyBordNavagationBarChange moves this view by rewriting its top margin.
     */
    @FindViewById(R.id.bottomView)
    private View bottomView;
    /**
     * 事件动画的显示与操作
     **/
    @FindViewById(R.id.add_event_animate_layout)
    private RelativeLayout mAdd_event_animate_layout;
    /**
     * Checked maps to animate_type 0 and unchecked to -1, both here in onCheckedChanged and in
     * reverse in initData.
     */
    @FindViewById(R.id.add_event_animate_switch)
    private SwitchButton mAdd_event_animate_switch;
    /**
     * Shows the animation label that onSelectAnimateType and initData pick.
     */
    @FindViewById(R.id.add_event_animate_value)
    private TextView mTv_event_animate_value;
    /**
     * 切换阳历跟阴历的时间界面
     */
    @FindViewById(R.id.time_format_switch)
    private LinearLayout time_format_switch;

    /**
     * Horizontal list of background choices, where position 0 is the custom album photo.
     */
    @FindViewById(R.id.add_event_background_recycleView)
    private RecyclerView mBackGroundRecycleView;
    //设置专门的背景的适配器
    private EventBackGroundAdapter mBackGroundAdapter;
    //设置文字颜色专用的Adapter的适配器
    @FindViewById(R.id.add_event_text_color_recycleView)
    private RecyclerView mTextColorRecycleView;
    /**
     * Receives text colour picks through onSelectColor, which only records the position.
     */
    private EventColorAdapter mTextColorAdapter;
    /**
     * Kept so doBusiness can scroll the background list to the randomly chosen position.
     */
    private LinearLayoutManager mBackGroundManager;
    /**
     * Kept so doBusiness can scroll the text colour list to the preselected position.
     */
    private LinearLayoutManager mTextColorManager;
    //存储当前选中的事项详情，
    private EventDataEntity mCurrentEventDateEntity = new EventDataEntity();
    /**
     * Holds the chosen date and time; edit mode loads it from event_time, result() sets it with
     * seconds 0, and save() takes event_time from it for new events.
     */
    private Calendar calendar = Calendar.getInstance();
    //编辑标志位或新增标识位
    private boolean isNeedUpdate;
    //使用农历跟阳历的区分
    private boolean isLunar;
    //当前选择的年
    private int select_year;
    //当前选择的月
    private int select_month;
    //当前选择的天
    private int select_day;
    //当前选择的小时
    private int select_hour;
    //当前选择的分钟
    private int select_min;
    //选择的事件的类型 默认是0
    private int mEvent_type;

    /**
     * Opens the screen in create mode; an event_type of 0 means no preset type, and doBusiness
     * looks up a type label only for non-zero values.
     */
    public static void startActivity(Context mContext, int event_type) {
        Intent intent = new Intent();
        intent.setClass(mContext, AddEventActivity.class);
        intent.putExtra("event_type", event_type);
        mContext.startActivity(intent);
    }

    /**
     * Opens the screen in edit mode; a non-null entity in the "entity" extra is what makes
     * doBusiness set isNeedUpdate.
     */
    public static void startActivity(Context mContext, EventDataEntity mEntity) {
        Intent intent = new Intent();
        intent.setClass(mContext, AddEventActivity.class);
        intent.putExtra("entity", mEntity);
        mContext.startActivity(intent);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_add_event;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initView(View view) {
        setSwipeBackEnable(false);
        InijectUtils.inject(this);
        CustomLog.e("计算随机位置=");

        mIv_left_btn.setOnClickListener(this);
        mIv_right_btn.setOnClickListener(this);
        mAdd_event_animate_layout.setOnClickListener(this);
        mAdd_event_type_layout.setOnClickListener(this);
        mAdd_unit_layout.setOnClickListener(this);
        mAdd_time_select.setOnClickListener(this);
        time_format_switch.setOnClickListener(this);
        mRl_select_background.setOnClickListener(this);
        add_event_repeat_layout.setOnClickListener(this);

        //初始化配置线性布局管理器
        mBackGroundManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mTextColorManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        //事件背景适配器
        mBackGroundAdapter = new EventBackGroundAdapter(this, this);
        mBackGroundAdapter.setBackgroundList(EventBackGroundAdapter.getPresetList());
        mBackGroundRecycleView.addItemDecoration(new SpacesHorItemDecoration(Tools.dp2px(this, 10)));
        mBackGroundRecycleView.setLayoutManager(mBackGroundManager);
        mBackGroundRecycleView.setAdapter(mBackGroundAdapter);
        //设置文字跟颜色的专用的适配器
        mTextColorAdapter = new EventColorAdapter(this, this);
        mTextColorRecycleView.addItemDecoration(new SpacesHorItemDecoration(Tools.dp2px(this, 10)));
        mTextColorRecycleView.setLayoutManager(mTextColorManager);
        mTextColorRecycleView.setAdapter(mTextColorAdapter);
        //监听开关状态变化
        mSwitch_Remind_repeat.setOnCheckedChangeListener(this);
        mAdd_event_animate_switch.setOnCheckedChangeListener(this);
        initRepeat();
        //读取横幅广告配置
        SharePreferenceUtils.getInstance().getConfig("config_load_banner_ad");
        EventManager.getInstance().loadServerData();
    }

    @Override
    public void doBusiness(Context mContext) {
        // Defaults to 0 when no extra is present, which skips the type lookup and later becomes
        // the new entity's event_type.
        mEvent_type = getIntent().getIntExtra("event_type", 0);
        if (mEvent_type != 0) {
            EventTypeEntity mTypeEntity = EventManager.getInstance().getTypeEntity(mEvent_type);
            if (mTypeEntity != null) {
                mTv_event_type_value.setText(mTypeEntity.type_value);
            }
        }
        // Replaces the field's initial entity; a null result means create mode, and the else
        // branch then builds a fresh one.
        mCurrentEventDateEntity = (EventDataEntity) getIntent().getSerializableExtra("entity");
        if (mCurrentEventDateEntity != null) {
            isNeedUpdate = true;
            // Calendar.MONTH is zero-based, so the stored month is shifted by one below; March
            // comes back as 2 and becomes select_month 3.
            calendar.setTimeInMillis(mCurrentEventDateEntity.event_time);
            //当前事件跳转到编辑界面
            select_year = calendar.get(Calendar.YEAR);
            //当前选择的月
            select_month = calendar.get(Calendar.MONTH) + 1;
            //当前选择的天
            select_day = calendar.get(Calendar.DAY_OF_MONTH);
            //当前选择的小时
            select_hour = calendar.get(Calendar.HOUR_OF_DAY);
            //当前选择的分钟
            select_min = calendar.get(Calendar.MINUTE);
            CustomLog.e("编辑过以后的数据信息 111111111" + mCurrentEventDateEntity.toString());
            // Fills every view and adapter from the loaded entity before the title switches to the
            // edit text.
            initData();
            tv_titlebar_center.setText(R.string.edit_event);
        } else {
            // Create mode: the defaults below start from the current moment that the calendar
            // field already holds.
            mCurrentEventDateEntity = new EventDataEntity();
            //默认的选择时间，当前要创建的时间跟当前时间一致
            select_year = calendar.get(Calendar.YEAR);
            //当前选择的月
            select_month = calendar.get(Calendar.MONTH) + 1;
            //当前选择的天
            select_day = calendar.get(Calendar.DAY_OF_MONTH);
            //当前选择的小时
            select_hour = calendar.get(Calendar.HOUR_OF_DAY);
            //当前选择的分钟
            select_min = calendar.get(Calendar.MINUTE);
            // A new event starts with its reminder on, and the switch is set to match.
            mCurrentEventDateEntity.alarm_state = 1;
            mSwitch_Remind_repeat.setChecked(true);
            mCurrentEventDateEntity.animate_type = 0;
            // Places the new event after the current highest order, so a maximum of 4 gives order
            // 5 and a default title of the reminder string followed by 5.
            int order = EventManager.getInstance().maxOrder(this) + 1;
            mCurrentEventDateEntity.order = order;
            // Math.random() is in [0,1), so the result ranges from 1 to length-5. With 20
            // backgrounds that is 1 to 15, and it never picks 0, the custom photo slot.
            mCurrentEventDateEntity.background_position = (int) (1 + Math.random() * (EventManager.getInstance().getBackGrounds().length - (5)));
            CustomLog.e("计算随机位置=" + mCurrentEventDateEntity.background_position);
            mCurrentEventDateEntity.textcolor_position = 0;
            mCurrentEventDateEntity.event_type = mEvent_type;
            //重复周期
            mCurrentEventDateEntity.repeat_type = 0;
            mCurrentEventDateEntity.showunit = 4;
            mCurrentEventDateEntity.title = getResources().getString(R.string.reminder) + order;
            //设置事件类型
            mCurrentEventDateEntity.event_style = 0;
            // A provisional time; result() replaces it when a time is picked, and save() rewrites
            // it from the calendar with the current seconds.
            mCurrentEventDateEntity.event_time = calendar.getTimeInMillis();
            // Both adapters need their selection set before notifyDataSetChanged, and both lists
            // are scrolled so the preselected items are visible.
            mBackGroundAdapter.setSelectPosition(mCurrentEventDateEntity.background_position);
            mTextColorAdapter.setSelectPosition(mCurrentEventDateEntity.textcolor_position);

            mBackGroundAdapter.notifyDataSetChanged();
            mTextColorAdapter.notifyDataSetChanged();
            mBackGroundManager.scrollToPositionWithOffset(mCurrentEventDateEntity.background_position, 0);
            mTextColorManager.scrollToPositionWithOffset(mCurrentEventDateEntity.textcolor_position, 0);

            // Renders the default time in solar or lunar form according to eventTimeLunar.
            initTimeShow();
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.iv_titlebar_left:
                finish();
                break;
            case R.id.iv_titlebar_right:
                // order_code is stored only for new events; edits keep their existing order.
                if (!isNeedUpdate) {
                    SharePreferenceUtils.getInstance().putConfig("order_code",mCurrentEventDateEntity.order);
                }
                //进行保存
                save();
                EventStateChangeEvent mEvent = new EventStateChangeEvent();
                //状态1表示新增加 2表示编辑以后的加载
                mEvent.state = 1;
                if (isNeedUpdate) {
                    mEvent.state = 2;
                }
                mEvent.entity = mCurrentEventDateEntity;
                EventBus.getDefault().post(mEvent);
                // The screen finishes before the server call returns, so the callback works only
                // on the entity object and the application's cached list, never on views.
                finish();
                //直接使用独立统计功能
                ConsultationManager.getBlvlogSimple("add_event_finish");
                // On success the server's user and event ids are written onto the entity, which is
                // stored again by id or saved, and the cached entry with the same id is patched.
                // The loop stops at the first match. onFail leaves the local record without server
                // ids.
                ConsultationManager.submitEvent(mCurrentEventDateEntity, new Ku6NetWorkCallBack<BaseEntity<CreateEventEntity>>() {
                    @Override
                    public void onSucess(Call<BaseEntity<CreateEventEntity>> call, BaseEntity<CreateEventEntity> response) {
                        mCurrentEventDateEntity.user_uuid = response.getData().UserUUID;
                        mCurrentEventDateEntity.server_uuid = response.getData().EventUUID;
                        if(isNeedUpdate){
                            mCurrentEventDateEntity.update(mCurrentEventDateEntity.id);
                        }else{
                            mCurrentEventDateEntity.save();
                        }
                        List<EventDataEntity> mList = TimeApplication.getInstance().getAllEventList();
                        if (mList != null && mList.size() > 0) {
                            for (int i = 0; i < mList.size(); i++) {
                                if (mList.get(i).id == mCurrentEventDateEntity.id) {
                                    mList.get(i).user_uuid = response.getData().UserUUID;
                                    mList.get(i).server_uuid = response.getData().EventUUID;
                                    break;
                                }
                            }
                        }
                    }
                    @Override
                    public void onFail(Call<BaseEntity<CreateEventEntity>> call, Object message) {
                    }
                });
                break;
            case R.id.add_event_time_select:
                Tools.closeKeybord(mEt_Event_title_edit, this);
                // The picker accepts years from 1901 to 2099, opens on the current select_* values
                // and lunar mode, and answers through result().
                AlertMonthView mAlertMonthView = new AlertMonthView(this, 1901, 2099, select_year, select_month, select_day, select_hour, select_min, isLunar, this);
                mAlertMonthView.setCancelable(true);
                mAlertMonthView.show();
                break;
            case R.id.time_format_switch:
                Tools.closeKeybord(mEt_Event_title_edit, this);
                // Only flips eventTimeLunar; initTimeShow then re-reads isLunar from it. The
                // selected date and event_time stay unchanged, so only the display form switches.
                if (isLunar) {
                    //把它切换为当前事项不使用农历
                    mCurrentEventDateEntity.eventTimeLunar = 0;
                    initTimeShow();
                } else {
                    //把它切换为当前事项使用农历
                    mCurrentEventDateEntity.eventTimeLunar = 1;
                    initTimeShow();
                }
                break;
            case R.id.add_event_unit_layout:
                Tools.closeKeybord(mEt_Event_title_edit, this);
                // Each dialog gets the current value to preselect, and this activity as listener;
                // the choice returns through the matching onSelect callback.
                DialogManager.getInstance().getUnitDialog(mCurrentEventDateEntity.showunit, this, this).show();
                break;
            case R.id.add_event_type_layout:
                Tools.closeKeybord(mEt_Event_title_edit, this);
                DialogManager.getInstance().getTypeDialog(mCurrentEventDateEntity.event_type, this, this).show();
                break;
            case R.id.add_event_animate_layout:
                DialogManager.getInstance().getAnimateDialog(mCurrentEventDateEntity.animate_type, this, this).show();
                break;
            case R.id.add_event_repeat_layout:
                try {
                    // Joda's DateTime constructor throws on invalid field values, and the catch
                    // then drops the exception, so no repeat dialog is shown in that case.
                    DateTime mCurrentDateTime = new DateTime(select_year, select_month, select_day, select_hour, select_min);
                    DialogManager.getInstance().getRepeatDialog(mCurrentEventDateEntity.repeat_type, mCurrentEventDateEntity.week_detail, this, this, mCurrentDateTime).show();
                } catch (Exception mException) {
                }
                break;
            case R.id.add_event_background_layout:
                // Copies the typed title first, because the whole entity is passed to the
                // background screen and comes back through a SelectBackGroundEvent.
                String mTitle = mEt_Event_title_edit.getText().toString();
                if (mTitle != null && !"".equals(mTitle)) {
                    mCurrentEventDateEntity.title = mTitle;
                }
                BackGroundSelectActivity.startActivity(this, mCurrentEventDateEntity);
                break;
        }
    }

    @Override
    public void onSelectColor(int position) {
        mCurrentEventDateEntity.textcolor_position = position;
        CustomLog.e("当前选中的颜色位置="+ position);
    }

    @Override
    public void onSelectVideoFile() {

    }

    @Override
    public void onSelectBackGround(int position) {
        // Position 0 is the album photo: the album opens at once if PERMISSIONS_SELECT is already
        // granted, otherwise after permissionAllow. The photo arrives in onActivityResult under
        // request code 2.
        if (position == 0) {
            if (EasyPermissions.hasPermissions(this, PERMISSIONS_SELECT)) {
                PhotoManager.goPhotoAlbum(this);
            } else {
                isStartPhoto = true;
                checkStoragePermission(this, REQUEST_STORAGE_CODE);
            }
        } else {
            // Any other position indexes a preset background and is only stored here.
            mCurrentEventDateEntity.background_position = position;
        }
    }

    @Override
    public void onSelectVideoBackground(VideoBackgroundEntity mEntity) {

    }

    @Override
    public void onSelectBackGround(String backGroundPath, String serverUrl, int position) {

    }

    @Override
    public void onSelectLayout(int position) {

    }

    @Override
    public void onCancle() {

    }

    @Override
    public void onSelectRepeatType(int repeat_type) {
        // Repeat choices are ignored while the reminder switch is off.
        if (mSwitch_Remind_repeat.isChecked()) {
            mCurrentEventDateEntity.repeat_type = repeat_type;
        }
    }

    @Override
    public void onSelectRepeatType(RemindRepeatEntity mEntity) {
        if (mSwitch_Remind_repeat.isChecked()) {
            mCurrentEventDateEntity.repeat_type = mEntity.getRepeatType();
            // Only type 8, weekly repeat, keeps week_detail; every other type clears it.
            if (mCurrentEventDateEntity.repeat_type != 8) {
                //默认清空所有的
                mCurrentEventDateEntity.week_detail = "";
            }
            add_event_repeat_value.setText(mEntity.getName());
        }
    }

    @Override
    public void onSelectWeekDetail(List<SelectTextEntity> mList) {
        // Builds two parallel strings from the picked weekdays: short names joined by "," for
        // display and value keys joined by "_" for storage. Keys 1, 3 and 5 give week_detail
        // "1_3_5". An empty list leaves both empty but still sets type 8.
        if (mSwitch_Remind_repeat.isChecked()) {
            mCurrentEventDateEntity.repeat_type = 8;
            String mWeekShow = "";
            String mWeekDetailValue = "";
            for (int a = 0; a < mList.size(); a++) {
                if (a == mList.size() - 1) {
                    mWeekShow += EventManager.getInstance().getWeekIndexShortValue(this, mList.get(a).getValue_key());
                    mWeekDetailValue += mList.get(a).getValue_key();
                } else {
                    mWeekShow += EventManager.getInstance().getWeekIndexShortValue(this, mList.get(a).getValue_key()) + ",";
                    mWeekDetailValue += mList.get(a).getValue_key() + "_";
                }
            }
            mCurrentEventDateEntity.week_detail = mWeekDetailValue;
            add_event_repeat_value.setText(mWeekShow);
        }
    }

    @Override
    public void onSelectEventAlarmState(int alarm_state_select) {
        //当前设置的事件的提醒状态
        mCurrentEventDateEntity.alarm_state = alarm_state_select;
    }

    @Override
    public void onSelectAnimateType(int select_animate_position) {
        //设置动画的选中效果,当前选中的动画播放方式
        mCurrentEventDateEntity.animate_type = select_animate_position;
        // A value of -1 means random, and it is labelled with the last entry of the animation
        // list.
        if (select_animate_position == -1) {
            //随机运算
            mTv_event_animate_value.setText(EventManager.getInstance().getResAniamte(EventManager.getInstance().getResmAnimates().length - 1));
        } else {
            mTv_event_animate_value.setText(EventManager.getInstance().getResAniamte(select_animate_position));
        }
    }

    @Override
    public void onSelectEventType(EventTypeEntity mEventTypeEntity) {
        //设置选择的类型
        mCurrentEventDateEntity.event_type = mEventTypeEntity.type_id;
        mTv_event_type_value.setText(mEventTypeEntity.type_value);
    }

    @Override
    public void onSelectUnit(int select_position) {
        // Stores the unit index, and the label is looked up from that same index.
        mCurrentEventDateEntity.showunit = select_position;
        mTv_event_unit_value.setText(EventManager.getInstance().getResUnit(select_position));
    }

    @Override
    public void onSelectTime(long timeMillis, boolean is_need_lunar) {
        // Stores only the lunar flag; result() has already written event_time before calling this.
        mCurrentEventDateEntity.eventTimeLunar = is_need_lunar ? 1 : 0;
    }

    /**
     * Writes the typed title and remark, then updates the record in edit mode or saves a new one.
     * It then sets or cancels the alarm and refreshes widgets that show this event.
     */
    private void save() {
        CustomLog.e("编辑过以后的数据信息222222=" + mCurrentEventDateEntity.event_time);
        String mTitle = mEt_Event_title_edit.getText().toString();
        if (mTitle != null && !"".equals(mTitle)) {
            mCurrentEventDateEntity.title = mTitle;
        }
        mCurrentEventDateEntity.remark = remark_edit.getText().toString();
        if (isNeedUpdate) {
            // Each field that is 0 is passed by name to setToDefault before update(id). The
            // strings must match the entity's field names exactly.
            if (mCurrentEventDateEntity.eventTimeLunar == 0) {
                mCurrentEventDateEntity.setToDefault("eventTimeLunar");
            }
            if (mCurrentEventDateEntity.repeat_type == 0) {
                mCurrentEventDateEntity.setToDefault("repeat_type");
            }
            if (mCurrentEventDateEntity.alarm_state == 0) {
                mCurrentEventDateEntity.setToDefault("alarm_state");
            }
            if (mCurrentEventDateEntity.animate_type == 0) {
                mCurrentEventDateEntity.setToDefault("animate_type");
            }
            if (mCurrentEventDateEntity.event_type == 0) {
                mCurrentEventDateEntity.setToDefault("event_type");
            }
            if (mCurrentEventDateEntity.order == 0) {
                mCurrentEventDateEntity.setToDefault("order");
            }
            if (mCurrentEventDateEntity.showunit == 0) {
                mCurrentEventDateEntity.setToDefault("showunit");
            }

            if (mCurrentEventDateEntity.background_position == 0) {
                mCurrentEventDateEntity.setToDefault("background_position");
            }
            if (mCurrentEventDateEntity.textcolor_position == 0) {
                mCurrentEventDateEntity.setToDefault("textcolor_position");
            }
            if (mCurrentEventDateEntity.event_background_type == 0) {
                mCurrentEventDateEntity.setToDefault("event_background_type");
            }
            if (mCurrentEventDateEntity.layout == 0) {
                mCurrentEventDateEntity.setToDefault("layout");
            }
            mCurrentEventDateEntity.update(mCurrentEventDateEntity.id);
            // After 150 ms, if the edited event's id equals Constant.Event_Sel_Index, the global
            // flag and selected entity are set so the code reading them can redraw with the new
            // data.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mCurrentEventDateEntity.id == Constant.Event_Sel_Index) {
                        Constant.EventInvalidate = true;
                        Constant.selEventEntity = mCurrentEventDateEntity;
                    }
                }
            }, 150);
        } else {

            // New events take the current clock's seconds, so a pick of 08:30 saved at 14:05:42
            // becomes 08:30:42. Milliseconds stay whatever the calendar already held.
            int seconds = Calendar.getInstance().get(Calendar.SECOND);
            calendar.set(Calendar.SECOND, seconds);
            //设置事件时间
            mCurrentEventDateEntity.event_time = calendar.getTimeInMillis();
            CustomLog.e("当前事件类型==" + mCurrentEventDateEntity.event_style);
            mCurrentEventDateEntity.save();
            //上传当前保存的状态信息
            EventUploadUtils.uploadEvent(this, "save_vent");
        }
        // An alarm is set only while the reminder is on, repeat_type is not -1 and event_time is
        // still in the future; with the reminder off the event's alarm is cancelled. Its time
        // comes from select_* with seconds 0, not from event_time. Weekly repeats (type 8) use the
        // nearest matching weekday instead.
        if (mCurrentEventDateEntity.alarm_state == 0) {
            JxAlarmManager.getInstance().cancleAlarm(mCurrentEventDateEntity.id, mCurrentEventDateEntity.repeat_type, mCurrentEventDateEntity.title);
        } else if ((mCurrentEventDateEntity.repeat_type != -1) && (mCurrentEventDateEntity.event_time > Calendar.getInstance().getTimeInMillis())) {
            DateTime mCurrentDateTime = new DateTime(select_year, select_month, select_day, select_hour, select_min);
            long mRealTime = mCurrentDateTime.getMillis();
            if (mCurrentEventDateEntity.repeat_type == 8) {
                mRealTime = Tools.getWeekNearestTime(mCurrentEventDateEntity);
            }
            JxAlarmManager.getInstance().startAlarm(mCurrentEventDateEntity.title, mCurrentEventDateEntity.id + "", mCurrentEventDateEntity.repeat_type, mRealTime, false);
        }
        // Runs on a pool thread. For each EventWidget id whose stored entity has this event's id,
        // the current entity is written under that widget id. Its isTrans is briefly swapped so
        // the stored value keeps the widget's own setting, then restored.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AppWidgetManager mAppManger = AppWidgetManager.getInstance(TimeApplication.getInstance());
                int[] ids = mAppManger.getAppWidgetIds(new ComponentName(TimeApplication.getInstance(), EventWidget.class));
                if (ids != null && ids.length > 0) {
                    for (int a = 0; a < ids.length; a++) {
                        EventDataEntity mSelEntity = SharePreferenceUtils.getInstance().getWidgetEntity(ids[a]);
                        if (mSelEntity != null) {
                            if (mSelEntity.id == mCurrentEventDateEntity.id) {
                                // Each widget keeps its own transparency choice.
                                int isTrans = mCurrentEventDateEntity.isTrans;
                                mCurrentEventDateEntity.isTrans = mSelEntity.isTrans;
                                SharePreferenceUtils.getInstance().putWidgetEntity(ids[a], mCurrentEventDateEntity);
                                mCurrentEventDateEntity.isTrans = isTrans;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Filled once by initRepeat and searched by getRepeatText to turn repeat_type into a label.
     */
    List<RemindRepeatEntity> cacheRepeatList;
    /**
     * 重复方式的适配器
     */
    private RemindRepeatAdapter mRepeatAdapter;

    /**
     * Loads the repeat options and builds the adapter whose selection initData sets; both must
     * exist before initData runs.
     */
    public void initRepeat() {
        cacheRepeatList = EventManager.getInstance().getRepeatList(this, "");
        mRepeatAdapter = new RemindRepeatAdapter(this, cacheRepeatList, false, this);
    }

    /**
     * 跟选择框发生直接关系的方法
     *
     * @param dataValue 当前选择的日期
     * @param isLunar   是否是阴历
     */
    @Override
    public void result(String dataValue, boolean isLunar) {
        CustomLog.e("当前选择的日期 =" + dataValue + " = 是否是农历" + isLunar);
        String[] mDate = dataValue.split("[-]");
        select_year = Integer.valueOf(mDate[0]);
        //当前选择的月
        select_month = Integer.valueOf(mDate[1]);
        //当前选择的天
        select_day = Integer.valueOf(mDate[2]);
        //当前选择的小时
        select_hour = Integer.valueOf(mDate[3]);
        //当前选择的分钟
        select_min = Integer.valueOf(mDate[4]);
        //当前选择的是否为农历日期
        this.isLunar = isLunar;
        calendar.set(select_year, select_month - 1, select_day, select_hour, select_min, 0);

        CustomLog.e("当前选择的日期 =" + calendar.getTimeInMillis());
        // event_time is set before onSelectTime and initTimeShow, so the stored time and the
        // display agree.
        mCurrentEventDateEntity.event_time = calendar.getTimeInMillis();
        onSelectTime(calendar.getTimeInMillis(), this.isLunar);
        initTimeShow();
    }

    /**
     * @return 获取当前事件的重复方式
     */
    private String getRepeatText() {
        for (int a = 0; a < cacheRepeatList.size(); a++) {
            if (cacheRepeatList.get(a).getRepeatType() == mCurrentEventDateEntity.repeat_type) {
                //当前选择的是8 表示按周重复
                if (mCurrentEventDateEntity.repeat_type == 8) {
                    String mDetail = EventManager.getInstance().getWeekDetailFromKeyList(this, mCurrentEventDateEntity.week_detail);
                    if (mDetail == null || mDetail.length() == 0) {
                        return cacheRepeatList.get(a).getName();
                    }
                    return mDetail;
                } else {
                    return cacheRepeatList.get(a).getName();
                }
            }
        }
        return "";
    }

    /**
     * Created with the activity, so it posts to that thread's looper; save() uses it for the
     * delayed update of the selected event.
     */
    private Handler mHandler = new Handler();

    /**
     * Edit-mode setup that pushes every stored choice into adapters, switches and labels.
     * Background position 0 reloads the custom photo from backGroundPath into the adapter's first
     * slot, and only when decoding returns a bitmap.
     */
    public void initData() {
        if (mCurrentEventDateEntity != null) {
            //设置重复状态
            mRepeatAdapter.setSelectPositon(mCurrentEventDateEntity.repeat_type);
            //设置背景的选中状态
            mBackGroundAdapter.setSelectPosition(mCurrentEventDateEntity.background_position);
            mTextColorAdapter.setSelectPosition(mCurrentEventDateEntity.textcolor_position);
            if (mCurrentEventDateEntity.background_position == 0) {
                mSelectCustomBitmap = Tools.returnRotatePhotoItem(mCurrentEventDateEntity.backGroundPath);
                if(mSelectCustomBitmap!=null){
                    mBackGroundAdapter.setSelectCustomBitmap(mSelectCustomBitmap, mCurrentEventDateEntity.backGroundPath, mCurrentEventDateEntity.server_pic_url, 0);
                }
            }
            add_event_repeat_value.setText(getRepeatText());
            mRepeatAdapter.notifyDataSetChanged();
            mBackGroundAdapter.notifyDataSetChanged();
            mTextColorAdapter.notifyDataSetChanged();
            // alarm_state 1 turns the reminder switch on, and animate_type 0 turns the animation
            // switch on, matching onCheckedChanged.
            mSwitch_Remind_repeat.setChecked(mCurrentEventDateEntity.alarm_state == 1 ? true : false);
            mAdd_event_animate_switch.setChecked(mCurrentEventDateEntity.animate_type == 0 ? true : false);
            if (mSwitch_Remind_repeat.isChecked()) {
                add_event_repeat_layout.setVisibility(View.VISIBLE);
                add_event_repeat_layout_vv.setVisibility(View.VISIBLE);
            } else {
                add_event_repeat_layout.setVisibility(View.GONE);
                add_event_repeat_layout_vv.setVisibility(View.GONE);
            }
            EventTypeEntity mTypeEntity = EventManager.getInstance().getTypeEntity(mCurrentEventDateEntity.event_type);
            if (mTypeEntity != null) {
                mTv_event_type_value.setText(mTypeEntity.type_value);
            }
            mTv_event_unit_value.setText(EventManager.getInstance().getResUnit(mCurrentEventDateEntity.showunit));
            mTv_event_animate_value.setText(EventManager.getInstance().getResAniamte(mCurrentEventDateEntity.animate_type));
            mEt_Event_title_edit.setText(mCurrentEventDateEntity.title);
            remark_edit.setText(mCurrentEventDateEntity.remark);
            initTimeShow();
            setBackground();
        }
    }

    /**
     * 初始化时间
     */
    public void initTimeShow() {
        // isLunar is always re-derived from eventTimeLunar here, so callers change the flag on the
        // entity, never on the field.
        isLunar = mCurrentEventDateEntity.eventTimeLunar == 1 ? true : false;
        if (isLunar) {
            CustomLog.e("当前计算出来的农历日期11111==" + select_year + "_" + select_month + "_" + select_day);
            // Converts the solar select_* date to a lunar one. The text is the lunar year number,
            // traditional and animal names and "年", then "闰" for a leap month, then month and day
            // names, then hour:minute.
            Lunar mCurrentLunar = CalendarUtils.solar2Lunar(select_year, select_month, select_day);
            StringBuilder mShowLunar = new StringBuilder();
            String mTraditional = CalendarUtils.getTraditionalYearName(mCurrentLunar.lunarYear);
            String Animal = String.valueOf(CalendarUtils.getAnimalYearName(mCurrentLunar.lunarYear));
            CalendarUtils mCalendarUtils = new CalendarUtils();
            CustomLog.e("当前计算出来的农历日期==" + mCurrentLunar.lunarYear + "_" + mCurrentLunar.lunarMonth + "_" + mCurrentLunar.lunarDay + "_" + mCurrentLunar.isleap);
            String mDetail = mCalendarUtils.getMonthName(mCurrentLunar.lunarMonth) + "月" + mCalendarUtils.getDayName(mCurrentLunar.lunarDay);
            if (mCurrentLunar != null) {
                mShowLunar.append(mCurrentLunar.lunarYear).append(mTraditional).append(Animal).append("年");
                if (mCurrentLunar.isleap) {
                    mShowLunar.append("闰");
                }
                mShowLunar.append(mDetail).append(" ").append(Tools.getTimeTwoLength(select_hour)).append(":").append(Tools.getTimeTwoLength(select_min));
                mTv_event_time_value.setText(mShowLunar.toString());
            }
            calendar_tv.setBackgroundResource(R.drawable.shape_blue_left_round_corner_white_fill);
            solar_tv.setBackgroundResource(R.drawable.shape_blue_right_round_corner_fill);
            calendar_tv.setTextColor(Tools.getColor(R.color.color_select));
            solar_tv.setTextColor(Tools.getColor(R.color.white));
        } else {
            // Joins year, month and day with dots and appends hour:minute. Tools.getTimeTwoLength
            // formats every part except the year.
            String mDetailTime = String.format("%1$s.%2$s.%3$s %4$s:%5$s", select_year, Tools.getTimeTwoLength(select_month), Tools.getTimeTwoLength(select_day), Tools.getTimeTwoLength(select_hour), Tools.getTimeTwoLength(select_min));
            mTv_event_time_value.setText(mDetailTime);
            calendar_tv.setBackgroundResource(R.drawable.shape_blue_left_round_corner_fill);
            solar_tv.setBackgroundResource(R.drawable.shape_blue_right_round_corner_white_fill);
            calendar_tv.setTextColor(Tools.getColor(R.color.white));
            solar_tv.setTextColor(Tools.getColor(R.color.color_select));
        }
    }

    /**
     * Latest background bitmap decoded by initData, onActivityResult or setBackground.
     */
    Bitmap mSelectCustomBitmap;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 with RESULT_OK is the album pick. Its path becomes the custom background
        // at position 0 with no server URL, and the adapter gets the bitmap only when decoding
        // succeeds.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                String photoPath = PhotoManager.getRealPathFromUri(this, data.getData());
                mSelectCustomBitmap = Tools.returnRotatePhoto(photoPath);
                mCurrentEventDateEntity.background_position = 0;
                mCurrentEventDateEntity.backGroundPath = photoPath;
                if (mSelectCustomBitmap != null) {
                    mBackGroundAdapter.setSelectCustomBitmap(mSelectCustomBitmap, mCurrentEventDateEntity.backGroundPath, "", 0);
                }
                mBackGroundAdapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDelect(int position, EventDataEntity mEntity) {

    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        // Turning the reminder off also hides the repeat row, and save() then cancels any alarm
        // for this event.
        if (view == mSwitch_Remind_repeat) {
            // On is alarm_state 1 and off is 0; initData sets the switch the same way.
            mCurrentEventDateEntity.alarm_state = isChecked ? 1 : 0;
            if (isChecked) {
                add_event_repeat_layout.setVisibility(View.VISIBLE);
                add_event_repeat_layout_vv.setVisibility(View.VISIBLE);
            } else {
                add_event_repeat_layout.setVisibility(View.GONE);
                add_event_repeat_layout_vv.setVisibility(View.GONE);
            }
        } else if (view == mAdd_event_animate_switch) {
            // Unchecked maps to -1, the same random value onSelectAnimateType labels as random.
            mCurrentEventDateEntity.animate_type = isChecked ? 0 : -1;
        }
    }

    @Override
    public void permissionAllow() {
        Toast.makeText(this, "相关权限获取成功", Toast.LENGTH_SHORT).show();
        // Opens the album only when the permission request came from picking the custom
        // background.
        if (isStartPhoto) {
            PhotoManager.goPhotoAlbum(this);
            isStartPhoto = false;
        }
    }

    @Override
    public void permissionNoAsk() {
        // Reached after the user refused with "don't ask again", so the only way left is the
        // system settings page.
        Toast.makeText(this, "请打开应用设置页面，开启存储或相册权限", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void permissionCancel() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is needed for onMesssageEvent to receive background results, and onDestroy
        // unregisters so nothing is delivered after destruction.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CustomLog.e("执行了onDestry");
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMesssageEvent(final SelectBackGroundEvent mEvent) {
        if (mEvent == null || mEvent.eventDataEntity == null) {
            return;
        }
        mCurrentEventDateEntity = mEvent.eventDataEntity;
        Log.e("video", "当前选择完背景以后的事件 == " + mCurrentEventDateEntity.toString());
        isModifyPicture = mEvent.isModifyPicture;
        if (mEvent.mSelectBitmap != null) {
            event_bg_pic_riv.clear();
            event_bg_pic_riv.setImageBitmap(mEvent.mSelectBitmap);
        } else {
            setBackground();
        }
    }

    private boolean isModifyPicture;

    /**
     * event_background_type 0 means an image, where a program-drawn event is rendered by Tools.
     * Position 0 loads the custom path only when it is non-empty, and any other position decodes a
     * preset resource. Any other type shows a video thumbnail: key type "1" uses a bundled
     * resource, and anything else a local thumbnail file.
     */
    private void setBackground() {
        if (mCurrentEventDateEntity.event_background_type == 0) {
            if (Tools.IsProgramDrawEvent(mCurrentEventDateEntity)) {
                mSelectCustomBitmap = Tools.returnEventBitmap(this, mCurrentEventDateEntity);
                event_bg_pic_riv.clear();
                event_bg_pic_riv.setImageBitmap(mSelectCustomBitmap);
            } else {
                if (mCurrentEventDateEntity.background_position == 0) {//同时支持本地与服务器的数据
                    if (mCurrentEventDateEntity.backGroundPath != null && mCurrentEventDateEntity.backGroundPath.length() > 0) {
                        mSelectCustomBitmap = Tools.returnRotatePhoto(mCurrentEventDateEntity.backGroundPath);
                        event_bg_pic_riv.clear();
                        event_bg_pic_riv.setImageBitmap(mSelectCustomBitmap);
                    }
                } else {
                    mSelectCustomBitmap = BitmapFactory.decodeResource(getResources(), EventManager.getInstance().getBackGround(mCurrentEventDateEntity.background_position));
                    event_bg_pic_riv.clear();
                    event_bg_pic_riv.setImageBitmap(mSelectCustomBitmap);
                }
            }
        } else {
            VideoBackgroundEntity mCurrentVideoEntity = EventManager.getInstance().getVideoBackgroundEntityByEvent(this, mCurrentEventDateEntity);
            if (mCurrentEventDateEntity.video_background_key_type.equals("1")) {
                mSelectCustomBitmap = BitmapFactory.decodeResource(this.getResources(), mCurrentVideoEntity.resourceId);
                event_bg_pic_riv.clear();
                event_bg_pic_riv.setImageBitmap(mSelectCustomBitmap);
            } else {
                mSelectCustomBitmap = Tools.returnRotatePhoto(mCurrentVideoEntity.resourceThumbLocalPath);
                event_bg_pic_riv.clear();
                event_bg_pic_riv.setImageBitmap(mSelectCustomBitmap);
            }
        }
    }

    @Override
    public void onKeyBordNavagationBarChange(boolean isKeyBordChange, boolean isNavaBarChange) {
        super.onKeyBordNavagationBarChange(isKeyBordChange, isNavaBarChange);
        Rect mReact = new Rect();
        remark_edit.getGlobalVisibleRect(mReact);
        if (remark_edit == null || !remark_edit.isFocused()) {
            return;
        }
        int marginTop = Tools.dp2px(this, 10);
        if (isKeyBordChange) {
            marginTop += keyboardHeight;
            if (isNavaBarChange) {
                marginTop -= nabarHeight;
            }
        }
        RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
        mParams.topMargin = marginTop;
        //View 移动
        bottomView.setLayoutParams(mParams);
    }
}
