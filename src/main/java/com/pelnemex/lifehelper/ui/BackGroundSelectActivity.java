/*
 * Lets the user restyle one event with a static picture, a video, a text color or a layout, and
 * previews each choice live before saving it. The event comes in as an intent extra and is held in
 * mCurrentEventDateEntity. Choices arrive from the adapters, from ServerResourceChooseEvent and
 * from gallery results in onActivityResult. Each one goes through the shared
 * mEventStateChangeListener or onActivityResult, changes that entity in place, then redraws the
 * preview through updateEventBackground, syncEventLayout or the text colors. A handler re-posts
 * itself every second to refresh the countdown while the window has focus. Saving posts a
 * SelectBackGroundEvent and writes the entity to the database, but a locked resource first needs a
 * rewarded video, whose RewardSuccessEvent is matched by a session id.
 */
package com.pelnemex.lifehelper.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.TimeApplication;
import com.pelnemex.lifehelper.ad.RewardSuccessEvent;
import com.pelnemex.lifehelper.ad.RewardVideoActivity;
import com.pelnemex.lifehelper.annotation.FindViewById;
import com.pelnemex.lifehelper.annotation.InijectUtils;
import com.pelnemex.lifehelper.calendar.CalendarUtils;
import com.pelnemex.lifehelper.calendar.DataUtils;
import com.pelnemex.lifehelper.entity.BackgroundEntity;
import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.entity.VideoBackgroundEntity;
import com.pelnemex.lifehelper.event.SelectBackGroundEvent;
import com.pelnemex.lifehelper.event.ServerResourceChooseEvent;
import com.pelnemex.lifehelper.manager.ConsultationManager;
import com.pelnemex.lifehelper.manager.DialogManager;
import com.pelnemex.lifehelper.manager.EventManager;
import com.pelnemex.lifehelper.manager.ThreadPoolManager;
import com.pelnemex.lifehelper.ui.adapter.EventBackGroundAdapter;
import com.pelnemex.lifehelper.ui.adapter.EventColorAdapter;
import com.pelnemex.lifehelper.ui.adapter.EventLayoutAdapter;
import com.pelnemex.lifehelper.ui.adapter.EventVideoBackgroundAdapter;
import com.pelnemex.lifehelper.ui.adapter.SpacesHorItemDecoration;
import com.pelnemex.lifehelper.ui.base.SharePermissionActivity;
import com.pelnemex.lifehelper.ui.base.interface_package.ImpEventStateChangeListener;
import com.pelnemex.lifehelper.utils.CustomLog;
import com.pelnemex.lifehelper.utils.DownloadUtil;
import com.pelnemex.lifehelper.utils.FastBlur;
import com.pelnemex.lifehelper.utils.MediaPlayerUtils;
import com.pelnemex.lifehelper.utils.PermissionCustomUtils;
import com.pelnemex.lifehelper.utils.PhotoManager;
import com.pelnemex.lifehelper.utils.SharePreferenceUtils;
import com.pelnemex.lifehelper.utils.TimeUtils;
import com.pelnemex.lifehelper.utils.Tools;
import com.pelnemex.lifehelper.widget.PagerImageView;
import com.pelnemex.lifehelper.widget.RoundImageView;
import com.pelnemex.lifehelper.widget.TimeAnimateSmallView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implementing PermissionAllowListener is what makes permissionAllow, permissionNoAsk and
 * permissionCancel below the receivers of the storage-permission outcome started by
 * checkStoragePermission.
 */
public class BackGroundSelectActivity extends SharePermissionActivity implements SharePermissionActivity.PermissionAllowListener {

    /**
     * Only a Message.what id for the handler's self-repeating refresh tick; it is not a delay,
     * which is hard-coded as 1000 ms in handleMessage.
     */
    private static final int START_COMPUTE_TIME = 1000;

    /**
     * Mirrors the window focus reported to onWindowFocusChanged; initShowEventView returns at once
     * while this is false, so the one-second ticks keep running but change nothing on screen.
     */
    private boolean isHasFocuse;

    /**
     * Built in doBusiness rather than initView because it needs the event's current layout value,
     * which is only known once the intent extra is read.
     */
    EventLayoutAdapter eventLayoutAdapter;

    /**
     * Created lazily by showLoadingDialog and always reset to null by hideLoadingDialog, so each
     * show that follows a hide builds a new dialog from DialogManager.
     */
    Dialog loadingDialog;

    /**
     * The event travels as a Serializable extra under the key "entity"; doBusiness reads the same
     * key back, so both sides must change together.
     */
    public static void startActivity(Context context, final EventDataEntity dataEntity) {
        Intent intent = new Intent();
        intent.setClass(context, BackGroundSelectActivity.class);
        intent.putExtra("entity", dataEntity);
        context.startActivity(intent);
    }

    @Override
    public int bindLayout() {
        return R.layout.event_background_select;
    }

    @Override
    public void initView(View view) {
        // Views are injected before anything else because every following line dereferences the
        // @FindViewById fields, which stay null until InijectUtils.inject runs.
        setSwipeBackEnable(false);
        InijectUtils.inject(this);
        mIv_left_btn.setOnClickListener(this);
        mIv_right_btn.setOnClickListener(this);
        mBackGroundManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mTextColorManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        // One RecyclerView, mBackGroundRecycleView, is reused for every tab; functionchoosed swaps
        // this adapter, the color adapter, the video adapter or the layout adapter into it.
        mBackGroundAdapter = new EventBackGroundAdapter(this, mEventStateChangeListener);
        mBackGroundAdapter.setBackgroundList(EventBackGroundAdapter.getPresetList());
        mBackGroundRecycleView.addItemDecoration(new SpacesHorItemDecoration(Tools.dp2px(this, 10)));
        mBackGroundRecycleView.setLayoutManager(mBackGroundManager);
        mBackGroundRecycleView.setAdapter(mBackGroundAdapter);


        // The color adapter is also attached to its own mTextColorRecycleView, which onSelectColor
        // scrolls; the same adapter instance can therefore sit in two lists at once when the color
        // tab is active.
        mTextColorAdapter = new EventColorAdapter(this, mEventStateChangeListener);
        mTextColorRecycleView.addItemDecoration(new SpacesHorItemDecoration(Tools.dp2px(this, 10)));
        mTextColorRecycleView.setLayoutManager(mTextColorManager);
        mTextColorRecycleView.setAdapter(mTextColorAdapter);

        // Any stored config value other than 2 turns the flag on; it is passed to
        // TimeUtils.getTimeTip in initShowEventView to decide how the tip text is worded.
        isShowAlreadyAlso = SharePreferenceUtils.getInstance().getConfig("config_alradyalso") != 2;

        more_pic.setOnClickListener(this);
        more_pic.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        videobg_tv.setOnClickListener(this);
        staticbg_tv.setOnClickListener(this);
        textcolor_tv.setOnClickListener(this);
        layout_tv.setOnClickListener(this);
        voice_iv.setOnClickListener(this);

        // The speaker icon reflects the global mute flag kept by MediaPlayerUtils, not a
        // per-screen setting, so it survives leaving and reopening this screen.
        if(MediaPlayerUtils.isMute()){
            voice_iv.setImageResource(R.mipmap.voice_close);
        }else{
            voice_iv.setImageResource(R.mipmap.voice_open);
        }

        // The static-picture tab starts selected; doBusiness later switches to the video tab when
        // the event already uses a video background.
        videobg_tv.setSelected(false);
        staticbg_tv.setSelected(true);
        textcolor_tv.setSelected(false);
        layout_tv.setSelected(false);
    }

    @Override
    public void doBusiness(Context mContext) {
        // If the extra is missing, the initial setup is skipped, but the code after the if block
        // still reads mCurrentEventDateEntity, which then is the empty entity created at field
        // initialisation.
        Intent intent = getIntent();
        mCurrentEventDateEntity = (EventDataEntity) intent.getSerializableExtra("entity");
        if (mCurrentEventDateEntity != null) {
            // Remembers the picture path at entry so saveImpl can tell whether the user changed
            // it.
            mLastBackPath = mCurrentEventDateEntity.backGroundPath;
            // The shared calendar splits the event time into the select_* fields; Calendar.MONTH
            // is zero-based, so January 0 is stored as 1.
            calendar.setTimeInMillis(mCurrentEventDateEntity.event_time);
            select_year = calendar.get(Calendar.YEAR);
            select_month = calendar.get(Calendar.MONTH) + 1;
            select_day = calendar.get(Calendar.DAY_OF_MONTH);
            select_hour = calendar.get(Calendar.HOUR_OF_DAY);
            select_min = calendar.get(Calendar.MINUTE);
            CustomLog.e("编辑过以后的数据信息 111111111" + mCurrentEventDateEntity.toString());
            // initData must run before syncEventLayout and the adapter setup because it primes the
            // adapters' selected positions and draws the first preview.
            initData();
            syncEventLayout(mCurrentEventDateEntity.layout);
        }

        // Sends the first tick; handleMessage re-posts each later tick itself until onDestroy
        // removes the pending messages.
        mHandler.sendEmptyMessage(START_COMPUTE_TIME);
        eventLayoutAdapter = new EventLayoutAdapter(this, mCurrentEventDateEntity.layout, mEventStateChangeListener);

        VideoBackgroundEntity targetVideoEntity = null;
        // Background type 0 means a static picture and hides the video view; any other value is
        // handled as a video, whose entity is looked up from the event and started right away.
        if(mCurrentEventDateEntity.event_background_type==0) {
            event_video_view.setVisibility(View.GONE);
            functionchoosed(R.id.staticbg_tv);
            voice_iv.setVisibility(View.GONE);
        }else{
            functionchoosed(R.id.videobg_tv);
            voice_iv.setVisibility(View.VISIBLE);
            event_video_view.setVisibility(View.VISIBLE);
            targetVideoEntity = EventManager.getInstance().getVideoBackgroundEntityByEvent(this, mCurrentEventDateEntity);
            playVideo(targetVideoEntity);
        }

        // The video adapter is built after playback starts so it receives the resolved video
        // entity, which is null for a static background.
        eventVideoBackgroundAdapter = new EventVideoBackgroundAdapter(this, mEventStateChangeListener,mCurrentEventDateEntity,targetVideoEntity);
        // Called a second time because the first call above ran while eventVideoBackgroundAdapter
        // was still null, which would have put a null adapter into the list for a video event.
        if(mCurrentEventDateEntity.event_background_type==0) {
            functionchoosed(R.id.staticbg_tv);
        }else{
            functionchoosed(R.id.videobg_tv);
        }

        // Applies the global mute state to the player that playVideo may just have created; when
        // the player was never created this does nothing.
        syncVoice(MediaPlayerUtils.isMute());
    }

    /**
     * Delivered on the main thread. A resource_type of 0 is handled as a server image and any
     * other value as a server video. Both are routed through the same listener callbacks the
     * adapters use, so the preview, lock state and entity update are identical. Key type "2" marks
     * the video as one that playVideo downloads from video_background_key when the local file is
     * missing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerResourceChooseEvent(ServerResourceChooseEvent serverResourceChooseEvent) {
        if(mEventStateChangeListener!=null){
            if(serverResourceChooseEvent.getResource_type()==0){
                mEventStateChangeListener.onSelectBackGround(serverResourceChooseEvent.getImgurl(),serverResourceChooseEvent.getResourceLocalPath(),serverResourceChooseEvent.getIslocked());
            }else{
                VideoBackgroundEntity videoBackgroundEntity = new VideoBackgroundEntity();
                videoBackgroundEntity.video_background_key = serverResourceChooseEvent.getVideourl();
                videoBackgroundEntity.video_background_thumb_key = serverResourceChooseEvent.getThumburl();
                videoBackgroundEntity.video_background_key_type = "2";
                videoBackgroundEntity.resourceLocalPath = serverResourceChooseEvent.getResourceLocalPath();
                videoBackgroundEntity.resourceThumbLocalPath = serverResourceChooseEvent.getResourceThumbPath();
                videoBackgroundEntity.islocked = serverResourceChooseEvent.getIslocked();
                mEventStateChangeListener.onSelectVideoBackground(videoBackgroundEntity);
            }
        }
    }

    /**
     * Does nothing until playVideo has created the player; callers that change the global flag
     * must also call MediaPlayerUtils.setMute so later players start with the same state.
     */
    private void syncVoice(boolean mute){
        if(player!=null){
            MediaPlayerUtils.mutePlayer(player,mute);
        }
    }

    /**
     * Marks exactly one of the four tabs as selected and swaps the shared list's adapter to match.
     * The more_pic link appears only for the picture and video tabs, and its text tells which kind
     * of server resource it opens. Any id that is not the color, video or layout tab, including
     * staticbg_tv, falls to the static-picture branch.
     */
    private void functionchoosed(int select){
        videobg_tv.setSelected(select==R.id.videobg_tv);
        staticbg_tv.setSelected(select==R.id.staticbg_tv);
        textcolor_tv.setSelected(select==R.id.textcolor_tv);
        layout_tv.setSelected(select==R.id.layout_tv);
        if(R.id.textcolor_tv ==select) {
            mBackGroundRecycleView.setAdapter(mTextColorAdapter);
            more_pic.setVisibility(View.GONE);
            choosefunc_tip_tv.setText(R.string.choose_font_color);
        }else if(R.id.videobg_tv==select) {
            mBackGroundRecycleView.setAdapter(eventVideoBackgroundAdapter);
            more_pic.setVisibility(View.VISIBLE);
            more_pic.setText("更多视频壁纸>");
            choosefunc_tip_tv.setText(R.string.choose_video_wallpaper);
        }else if(R.id.layout_tv ==select) {
            mBackGroundRecycleView.setAdapter(eventLayoutAdapter);
            more_pic.setVisibility(View.GONE);
            choosefunc_tip_tv.setText(R.string.choose_layout);
        }else{
            more_pic.setVisibility(View.VISIBLE);
            more_pic.setText("更多图片壁纸>");
            mBackGroundRecycleView.setAdapter(mBackGroundAdapter);
            choosefunc_tip_tv.setText(R.string.choose_wallpaper);
        }
    }




    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            // The screen closes here only when save returns true; for a locked resource the close
            // happens later in onRewardSuccessEvent, after the reward arrives.
            case R.id.iv_titlebar_right:
                if(save()){
                    finish();
                }
                break;
            case R.id.iv_titlebar_left:
                finish();
                break;
            case R.id.more_pic:
                // The video tab's selected state decides the resource type passed to
                // ChooseServerPicActivity: 1 for videos and 0 for pictures; a matching analytics
                // tag is logged for each.
                boolean isVideo = videobg_tv.isSelected();
                int type =isVideo?1:0;
                ChooseServerPicActivity.startActivity(this, type);
                if(type==0){
                    ConsultationManager.getBlvlogSimple("more_pic");
                }else{
                    ConsultationManager.getBlvlogSimple("more_video");
                }
                break;
            case R.id.videobg_tv:
            case R.id.staticbg_tv:
            case R.id.textcolor_tv:
            case R.id.layout_tv:
                functionchoosed(v.getId());
                break;
            case R.id.voice_iv:
                // Toggles the live player, the global mute flag and the icon together, so the
                // three never disagree.
                if(MediaPlayerUtils.isMute()){
                    syncVoice(false);
                    MediaPlayerUtils.setMute(false);
                    voice_iv.setImageResource(R.mipmap.voice_open);
                }else{
                    syncVoice(true);
                    MediaPlayerUtils.setMute(true);
                    voice_iv.setImageResource(R.mipmap.voice_close);
                }
                break;
        }
    }

    private void showLoadingDialog(){
        if(loadingDialog==null){
            loadingDialog = DialogManager.getInstance().getLoadingDialog(this);
        }
        loadingDialog.show();
    }

    /**
     * The field is cleared even when the dialog was not showing, so a later showLoadingDialog
     * always creates a new dialog.
     */
    private void hideLoadingDialog(){
        if(loadingDialog!=null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }


    private void loadAd() {
    }

    private boolean rewarded=false;

    /**
     * Runs on the main thread. The reward counts only when its session id equals the id generated
     * in save's dialog and the reward flag is true; results with any other id or a failed reward
     * just show a toast and leave the screen open. On success the entity is saved before the
     * activity finishes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRewardSuccessEvent(final RewardSuccessEvent rewardSuccessEvent) {
        Log.d("ad","rewardSuccessEvent,"+rewardSuccessEvent.getSession_id()+" "+rewardSuccessEvent.getReward_success()+" ad_session_id:"+ad_session_id);
        if (ad_session_id.equals(rewardSuccessEvent.getSession_id()) && rewardSuccessEvent.getReward_success()) {
            saveImpl();
            finish();
            ConsultationManager.getBlvlogSimple("onRewardedAdClosed");
        }else{
            Toast.makeText(BackGroundSelectActivity.this, R.string.not_get_reward, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Replaced by a fresh random UUID each time the user agrees to watch a video, so a late result
     * from an earlier request cannot unlock a later save.
     */
    private String ad_session_id="";


    /**
     * When the current choice is locked, a dialog is shown and false is returned so widgetClick
     * keeps the screen open. The positive button starts RewardVideoActivity with a new session id,
     * and the negative button does nothing. An unlocked choice is saved at once and true is
     * returned.
     */
    private boolean save(){
        if(lock_background){
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage(R.string.need_view_video_to_unlock);
            dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ad_session_id = UUID.randomUUID().toString();
                    RewardVideoActivity.startActivity(BackGroundSelectActivity.this,ad_session_id);
                }
            });
            dialog.setNegativeButton(R.string.no_audio, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog.create().show();
            return false;
        }
        saveImpl();
        return true;
    }
    

    /**
     * Initialised to -1 and not reassigned anywhere in this class, so the type check in saveImpl
     * marks a picture change whenever event_background_type is not -1.
     */
    private int last_background_type=-1;

    /**
     * isModifyPicture becomes true when the path went from null to set, from set to null, or
     * between two different strings; both null, or equal strings such as "a.jpg" and "a.jpg",
     * leave it false before the type check. When a preview bitmap exists, a reduced copy from
     * Tools.getSmallBitmap is attached and the field is cleared. The same entity object is then
     * posted on EventBus and written to the database.
     */
    private void saveImpl() {
        SelectBackGroundEvent selectBackGroundEvent = new SelectBackGroundEvent();
        if (mCurrentEventDateEntity.backGroundPath != null && mLastBackPath == null) {
            selectBackGroundEvent.isModifyPicture = true;
        } else if (mLastBackPath != null && mCurrentEventDateEntity.backGroundPath == null) {
            selectBackGroundEvent.isModifyPicture = true;
        } else if (mLastBackPath != null && mCurrentEventDateEntity.backGroundPath != null) {
            if (!mLastBackPath.equals(mCurrentEventDateEntity.backGroundPath)) {
                selectBackGroundEvent.isModifyPicture = true;
            }
        }
        if(last_background_type!=mCurrentEventDateEntity.event_background_type){
            selectBackGroundEvent.isModifyPicture = true;
        }
        Log.d("background","event.isModifyPicture:"+selectBackGroundEvent.isModifyPicture+" "+mCurrentEventDateEntity.toString());
        CustomLog.e("当前选择的背景1111 ==" + mCurrentEventDateEntity.toString());
        selectBackGroundEvent.eventDataEntity = mCurrentEventDateEntity;
        if (mSelectCustomBitmap != null) {
            selectBackGroundEvent.mSelectBitmap = Tools.getSmallBitmap(mSelectCustomBitmap);
        }
        mSelectCustomBitmap = null;
        EventBus.getDefault().post(selectBackGroundEvent);
        EventManager.getInstance().updateEventToDb(mCurrentEventDateEntity);
    }


    private LinearLayoutManager mBackGroundManager, mTextColorManager;

    private EventBackGroundAdapter mBackGroundAdapter;

    EventVideoBackgroundAdapter eventVideoBackgroundAdapter;

    private EventColorAdapter mTextColorAdapter;

    /**
     * The picture path the event had when the screen opened; saveImpl compares it with the current
     * path.
     */
    private String mLastBackPath;

    /**
     * Starts as an empty entity and is replaced in doBusiness by the intent extra. Every selection
     * callback mutates this one object, and saveImpl posts and stores it.
     */
    private EventDataEntity mCurrentEventDateEntity = new EventDataEntity();

    /**
     * Scratch calendar used only by doBusiness to split the event time; initShowEventView makes
     * its own.
     */
    private Calendar calendar = Calendar.getInstance();

    private int select_hour;

    private int select_min;

    private int select_day;

    /**
     * Holds a 1-based month, for example 12 for December, because doBusiness adds 1 to
     * Calendar.MONTH.
     */
    private int select_month;

    private int select_year;

    private boolean isLunar;

    /**
     * Set when the image picker had to wait for a permission grant; permissionAllow opens the
     * album and clears it.
     */
    private boolean isStartPhoto;

    /**
     * Same as isStartPhoto but for the video picker; cleared in permissionAllow before the picker
     * opens.
     */
    private boolean isStartVideo;

    /**
     * Read from config in initView and passed to TimeUtils.getTimeTip for every refresh of the tip
     * text.
     */
    private boolean isShowAlreadyAlso;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 is handled as a picked image. The image becomes the custom slot 0: the
        // server URL is cleared, the type is set to static, and the lock is dropped because the
        // user's own picture is never locked. The adapter receives the bitmap with a locked value
        // of 0.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            Uri photo = data.getData();
            String photoPath = PhotoManager.getRealPathFromUri(this, photo);
            mSelectCustomBitmap = Tools.returnRotatePhoto(photoPath);
            mCurrentEventDateEntity.background_position = 0;
            mCurrentEventDateEntity.server_pic_url="";
            mCurrentEventDateEntity.backGroundPath = photoPath;
            mCurrentEventDateEntity.event_background_type = 0;
            lock_background = false;
            updateEventBackground();
            CustomLog.e("当前选择的自定义背景 == " + mCurrentEventDateEntity.toString());
            if (mSelectCustomBitmap != null) {
                mBackGroundAdapter.setSelectCustomBitmap(mSelectCustomBitmap, mCurrentEventDateEntity.backGroundPath,"",0);
            }
            mBackGroundAdapter.notifyDataSetChanged();
            ConsultationManager.getBlvlogSimple("select_user_image");
        }else if(requestCode == 3 && resultCode == Activity.RESULT_OK) {
            String videoPath = PhotoManager.getRealPathFromUri(this, data.getData());
            Log.d("video","videoPath:"+videoPath);
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            String targetServerThumbnailPath = EventManager.getInstance().getThumbImageLocalPathByUrl(BackGroundSelectActivity.this,videoPath);


            File file = new File(targetServerThumbnailPath);
            // The frame is extracted only when no thumbnail file exists yet. getFrameAtTime takes
            // microseconds, so 1 asks for the frame at the very start of the video.
            if(!file.exists()) {

                try {
                    mmr.setDataSource(this, data.getData());
                    Bitmap bitmap = mmr.getFrameAtTime(1);
                    Log.d("video","videoPath:"+videoPath+" bitmap:"+bitmap);

                    //视频缩略图以jpeg格式保存到targetServerThumbnailPath
                    if (bitmap != null) {
                        try {
                            FileOutputStream fos = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            Uri.fromFile(file);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }


                    }
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                } finally {
                    try {
                        // Released in finally so the retriever is freed whether extraction
                        // succeeded, returned null or threw IllegalArgumentException.
                        mmr.release();
                    } catch (Exception e) { // release() declares IOException from API 29 on
                        e.printStackTrace();
                    }
                }
            }

            // Position -1 means no static slot is selected; key type "0" marks a user-picked local
            // file, which updateEventBackground replaces with a fallback thumbnail when none can
            // be loaded.
            mCurrentEventDateEntity.background_position = -1;
            mCurrentEventDateEntity.event_background_type = 1;
            mCurrentEventDateEntity.video_background_key_type = "0";
            mCurrentEventDateEntity.video_background_thumb_key = targetServerThumbnailPath;
            mCurrentEventDateEntity.video_background_key = videoPath;

            event_video_view.setVisibility(View.VISIBLE);
            voice_iv.setVisibility(View.VISIBLE);
            VideoBackgroundEntity videoBackgroundEntity = new VideoBackgroundEntity();
            // The playable entity is built from the fields just written to the event, then drives
            // playback, the video adapter and the preview redraw in that order.
            videoBackgroundEntity.initFromEventEntity(mCurrentEventDateEntity);

            playVideo(videoBackgroundEntity);
            eventVideoBackgroundAdapter.updateVideoEntity(videoBackgroundEntity);
            updateEventBackground();
            // The lock is taken from the entity built here rather than being cleared outright as
            // in the image branch.
            lock_background = videoBackgroundEntity.islocked==1;
            ConsultationManager.getBlvlogSimple("select_user_video");
        }
        // The base class still receives every result, including codes 2 and 3 handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Set from the chosen resource's islocked value (1 means locked) on each server or video
     * selection, and cleared for preset pictures and user-picked images; save consults it before
     * saving.
     */
    private boolean lock_background = false;

    /**
     * Created on the activity's main thread, so its runnables and messages run there; download
     * callbacks post through it to touch views safely.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_COMPUTE_TIME:
                    // The next tick is queued before the refresh, so an exception in the refresh
                    // does not stop ticks already queued; onDestroy removes them all.
                    mHandler.sendEmptyMessageDelayed(START_COMPUTE_TIME, 1000);
                    initShowEventView(mCurrentEventDateEntity, mTv_compute_time, mTv_title, mTv_time);
                    break;
            }

        }
    };


    /**
     * Opens whichever picker was waiting for the grant, then clears its flag so it opens only
     * once; if both flags were set, both pickers are started.
     */
    @Override
    public void permissionAllow() {
        Toast.makeText(this, "相关权限获取成功", Toast.LENGTH_SHORT).show();
        if (isStartPhoto) {
            PhotoManager.goPhotoAlbum(this);
            isStartPhoto = false;
        }
        if(isStartVideo){
            isStartVideo=false;
            PhotoManager.goPhotoVideo(this);
        }
    }

    @Override
    public void permissionNoAsk() {
        SharePreferenceUtils.getInstance().putRefusePermissions(PermissionCustomUtils.PERMISSION_SDCARD_NEED);
        Toast.makeText(this, "请打开应用设置页面，开启存储或相册权限", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void permissionCancel() {

    }

    /**
     * The bitmap currently shown in the preview. Every redraw replaces it, and saveImpl sends a
     * reduced copy and then clears it.
     */
    Bitmap mSelectCustomBitmap;

    /**
     * Copies the entity's background and color positions into the adapters. For the custom slot 0
     * it loads the saved picture so the adapter can show it as a thumbnail. It then redraws the
     * background, fills the remark and applies the text color, which EventManager.getColor maps
     * from a palette position to a value Tools.getColor turns into a color int. The final branch
     * runs only once all three text views exist.
     */
    public void initData() {
        if (mCurrentEventDateEntity != null) {
            mBackGroundAdapter.setSelectPosition(mCurrentEventDateEntity.background_position);
            mTextColorAdapter.setSelectPosition(mCurrentEventDateEntity.textcolor_position);
            if (mCurrentEventDateEntity.background_position == 0) {
                mSelectCustomBitmap = Tools.returnRotatePhotoItem(mCurrentEventDateEntity.backGroundPath);
                if (mSelectCustomBitmap != null) {
                    mBackGroundAdapter.setSelectCustomBitmap(mSelectCustomBitmap, mCurrentEventDateEntity.backGroundPath,mCurrentEventDateEntity.server_pic_url,0);
                }
            }
            updateEventBackground();
            event_detail_remark.setText(mCurrentEventDateEntity.remark);
            mBackGroundAdapter.notifyDataSetChanged();
            mTextColorAdapter.notifyDataSetChanged();
            int textColor = EventManager.getInstance().getColor(mCurrentEventDateEntity.textcolor_position);
            if (mTv_compute_time != null && mTv_title != null && mTv_time != null) {
                mTv_compute_time.setEventDataEntity(mCurrentEventDateEntity);
                Tools.dp2px(TimeApplication.getInstance(), 18);
                mTv_compute_time.setViewTextStyle(18, 18);
                mTv_compute_time.showCustomTextColor();
                mTv_time.setTextColor(Tools.getColor(textColor));
                mTv_title.setTextColor(Tools.getColor(textColor));
                home_event_tip_tv.setTextColor(Tools.getColor(textColor));
                event_detail_remark.setTextColor(Tools.getColor(textColor));
                initShowEventView(mCurrentEventDateEntity, mTv_compute_time, mTv_title, mTv_time);
            }
        }
    }

    /**
     * The single callback object shared by the four adapters and by onServerResourceChooseEvent;
     * each method updates mCurrentEventDateEntity and the preview together so the two stay in
     * step.
     */
    private ImpEventStateChangeListener mEventStateChangeListener = new ImpEventStateChangeListener() {

        @Override
        public void onSelectVideoFile() {
            // Without storage permission a rationale dialog is shown first; only its confirm
            // button starts the request, and isStartVideo lets permissionAllow open the picker
            // after the grant.
            if (EasyPermissions.hasPermissions(BackGroundSelectActivity.this,PERMISSIONS_SELECT)) {
                PhotoManager.goPhotoVideo(BackGroundSelectActivity.this);
            } else {
                isStartVideo = true;
                DialogManager.getInstance().getRecordPermDialog(BackGroundSelectActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.dialog_sure) {
                            checkStoragePermission(BackGroundSelectActivity.this, REQUEST_STORAGE_CODE);
                        }
                    }
                }, "设置壁纸", "为了让用户设置相册里的照片作为壁纸，我们会申请您的存储权限");
            }
        }

        @Override
        public void onSelectVideoBackground(VideoBackgroundEntity videoBackgroundEntity) {
            // Switches the event to a video background and copies the three video keys; the
            // preview is then redrawn through the no-argument updateEventBackground, which looks
            // the video entity up again from the event.
            mCurrentEventDateEntity.background_position = -1;
            mCurrentEventDateEntity.event_background_type = 1;
            mCurrentEventDateEntity.video_background_key_type=videoBackgroundEntity.video_background_key_type;
            mCurrentEventDateEntity.video_background_thumb_key=videoBackgroundEntity.video_background_thumb_key;
            mCurrentEventDateEntity.video_background_key=videoBackgroundEntity.video_background_key;

            event_video_view.setVisibility(View.VISIBLE);
            voice_iv.setVisibility(View.VISIBLE);
            playVideo(videoBackgroundEntity);
            eventVideoBackgroundAdapter.updateVideoEntity(videoBackgroundEntity);
            updateEventBackground();
            lock_background = videoBackgroundEntity.islocked==1;

        }

        @Override
        public void onSelectLayout(int layoutType) {
            // An unchanged layout is ignored, which avoids resetting the layout params for
            // nothing.
            if (mCurrentEventDateEntity.layout != layoutType) {
                mCurrentEventDateEntity.layout = layoutType;
                syncEventLayout(layoutType);
            }
        }

        @Override
        public void onSelectColor(int color) {
            // Stores the palette position, not the color value; the actual color is resolved
            // through EventManager.getColor each time it is drawn.
            mCurrentEventDateEntity.textcolor_position = color;
            CustomLog.e("当前选中的颜色位置=" + color);
            int textColor = EventManager.getInstance().getColor(mCurrentEventDateEntity.textcolor_position);
            if (mTv_compute_time != null && mTv_title != null && mTv_time != null) {
                mTv_compute_time.setEventDataEntity(mCurrentEventDateEntity);
                mTv_compute_time.showCustomTextColor();
                mTv_time.setTextColor(Tools.getColor(textColor));
                mTv_title.setTextColor(Tools.getColor(textColor));
                home_event_tip_tv.setTextColor(Tools.getColor(textColor));
                event_detail_remark.setTextColor(Tools.getColor(textColor));
            }
            // Scrolls the color list so the chosen swatch ends up nearer the middle instead of at
            // an edge.
            int offset = computePositionOffset(mTextColorRecycleView, mTextColorAdapter, color);
            mTextColorRecycleView.scrollToPosition(offset);
        }

        @Override
        public void onSelectBackGround(String url,String backGroundPath,int islocked) {
            // Handles a server picture: playback stops and the video views hide. The bitmap is
            // loaded and blurred here directly rather than through updateEventBackground, and the
            // lock follows islocked. The picture occupies the custom slot 0, with both its remote
            // URL and its local path kept on the entity.
            mCurrentEventDateEntity.event_background_type=0;
            event_video_view.setVisibility(View.GONE);
            voice_iv.setVisibility(View.GONE);
            if(player!=null){
                player.stop();
            }
            lock_background = islocked==1;
            Log.d("photoPath","photoPath:"+backGroundPath);
            mSelectCustomBitmap = Tools.returnRotatePhoto(backGroundPath);
            Log.d("photoPath","mSelectCustomBitmap:"+mSelectCustomBitmap);
            mCurrentEventDateEntity.background_position = 0;
            mCurrentEventDateEntity.backGroundPath = backGroundPath;
            mCurrentEventDateEntity.server_pic_url = url;
            CustomLog.e("当前选择的自定义背景 == " + mCurrentEventDateEntity.toString());
            if (mSelectCustomBitmap != null) {
                mBackGroundAdapter.setSelectCustomBitmap(mSelectCustomBitmap, mCurrentEventDateEntity.backGroundPath,url,islocked);
            }
            mBackGroundAdapter.notifyDataSetChanged();
            mIv_background.clear();
            mIv_background.setImageBitmap(mSelectCustomBitmap);
            // The blurred copy at radius 12 fills the backdrop behind the sharp preview; the
            // backdrop keeps its old image when blurring yields null.
            Bitmap mBlurBitmap = FastBlur.blur(mSelectCustomBitmap, 12);
            if (mBlurBitmap != null) {
                mIv_select_background.setImageBitmap(mBlurBitmap);
            }
            ConsultationManager.getBlvlogSimple("select_server_image");

        }

        @Override
        public void onSelectBackGround(int backgroundId) {
            // Id 0 is the custom slot: it only opens the album, or the permission flow, and the
            // entity changes later in onActivityResult. Any other id is a preset, so the paths are
            // cleared, the type becomes static and the lock is dropped.
            if (backgroundId == 0) {
                if(EasyPermissions.hasPermissions(BackGroundSelectActivity.this,PERMISSIONS_SELECT)) {
                    PhotoManager.goPhotoAlbum(BackGroundSelectActivity.this);
                }else{
                    isStartPhoto = true;
                    DialogManager.getInstance().getRecordPermDialog(BackGroundSelectActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.dialog_sure) {
                                checkStoragePermission(BackGroundSelectActivity.this, REQUEST_STORAGE_CODE);
                            }
                        }
                    },"设置壁纸","为了让用户设置相册里的照片作为壁纸，我们会申请您的存储权限");
                }
            } else {
                mCurrentEventDateEntity.backGroundPath = "";
                mCurrentEventDateEntity.server_pic_url = "";
                mCurrentEventDateEntity.background_position = backgroundId;
                mCurrentEventDateEntity.event_background_type = 0;
                lock_background = false;
            }
            updateEventBackground();
            // Scrolls using the adapter's own selected position, so the list follows whatever
            // selection the adapter itself recorded.
            int offset = computePositionOffset(mBackGroundRecycleView, mBackGroundAdapter, mBackGroundAdapter.getmSelectPosition());
            mBackGroundRecycleView.scrollToPosition(offset);
        }
    };

    /**
     * Passing null makes the video branch resolve the entity from the event through EventManager.
     */
    private void updateEventBackground() {
        updateEventBackground(null);
    }
    /**
     * For a static background the player stops and the still image shows. The image comes from one
     * of three sources, checked in order: a program-drawn event rendered by Tools, the custom slot
     * 0 loaded from its path, or a preset resource chosen by position. An empty or null custom
     * path leaves the previous image in place. For a video, the thumbnail is cached on the entity
     * so later redraws skip decoding.
     */
    private void updateEventBackground(VideoBackgroundEntity entity) {
        if(mCurrentEventDateEntity.event_background_type==0) {
            if(player!=null){
                player.stop();
            }
            voice_iv.setVisibility(View.GONE);
            event_video_view.setVisibility(View.GONE);
            mIv_background.setVisibility(View.VISIBLE);

            if (Tools.IsProgramDrawEvent(mCurrentEventDateEntity)) {
                mSelectCustomBitmap = Tools.returnEventBitmap(this, mCurrentEventDateEntity);
                mIv_background.clear();
                mIv_background.setImageBitmap(mSelectCustomBitmap);
                Bitmap mBlurBitmap = FastBlur.blur(mSelectCustomBitmap, 12);
                if (mBlurBitmap != null) {
                    mIv_select_background.setImageBitmap(mBlurBitmap);
                }
            } else if (mCurrentEventDateEntity.background_position == 0) {
                if (mCurrentEventDateEntity.backGroundPath != null && mCurrentEventDateEntity.backGroundPath.length() > 0) {
                    mSelectCustomBitmap = Tools.returnRotatePhoto(mCurrentEventDateEntity.backGroundPath);
                    mIv_background.clear();
                    mIv_background.setImageBitmap(mSelectCustomBitmap);
                    if (mSelectCustomBitmap != null) {
                        Bitmap mBlurBitmap = FastBlur.blur(mSelectCustomBitmap, 12);
                        if (mBlurBitmap != null) {
                            mIv_select_background.setImageBitmap(mBlurBitmap);
                        }
                    }
                }
            } else {
                mSelectCustomBitmap = BitmapFactory.decodeResource(getResources(), EventManager.getInstance().getBackGround(mCurrentEventDateEntity.background_position));
                mIv_background.clear();
                mIv_background.setImageBitmap(mSelectCustomBitmap);
                Bitmap mBlurBitmap = FastBlur.blur(mSelectCustomBitmap, 12);
                if (mBlurBitmap != null) {
                    mIv_select_background.setImageBitmap(mBlurBitmap);
                }
            }
        }else{
            if(entity==null) {
                entity = EventManager.getInstance().getVideoBackgroundEntityByEvent(this,mCurrentEventDateEntity);
            }
            if(entity.cacheBitmap==null){
                // Key type "1" uses a bundled resource as its thumbnail; other types read the
                // thumbnail file, and only type "0" falls back to thumb_fail. A type "2" thumbnail
                // that fails to load leaves the preview unchanged.
                if(entity.video_background_key_type.equals("1")) {
                    entity.cacheBitmap = BitmapFactory.decodeResource(getResources(), entity.resourceId);
                }else{
                    entity.cacheBitmap = Tools.returnRotatePhoto(entity.resourceThumbLocalPath);

                    if(entity.cacheBitmap==null && entity.video_background_key_type.equals("0")){
                        entity.cacheBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.thumb_fail);
                    }
                }
            }
            if(entity.cacheBitmap!=null){
                mSelectCustomBitmap = entity.cacheBitmap;
                mIv_background.clear();
                mIv_background.setImageBitmap(entity.cacheBitmap);
                Bitmap mBlurBitmap = FastBlur.blur(entity.cacheBitmap, 12);
                if (mBlurBitmap != null) {
                    mIv_select_background.setImageBitmap(mBlurBitmap);
                }
            }
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CustomLog.e("应用中是否已经存在了该界面===");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here and resuming in onResume keeps the background video from playing while the
        // screen is hidden.
        MediaPlayerUtils.pausePlayer(player);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MediaPlayerUtils.resumePlayer(player);
    }

    /**
     * Layout 1 pins the content to the top with a 30 dp top margin, 0 centers it, and any other
     * value pins it to the bottom with a 30 dp bottom margin. Each branch clears the two rules it
     * does not use with a value of 0, since RelativeLayout rules persist; without that, moving
     * from top to bottom would keep both alignments.
     */
    private void syncEventLayout(int layoutType) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) event_content_ll.getLayoutParams();
        if (layoutType == 1) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            layoutParams.topMargin = Tools.dp2px(this, 30);
            layoutParams.bottomMargin = Tools.dp2px(this, 0);
        } else if (layoutType == 0) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            layoutParams.topMargin = Tools.dp2px(this, 0);
            layoutParams.bottomMargin = Tools.dp2px(this, 0);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.topMargin = Tools.dp2px(this, 0);
            layoutParams.bottomMargin = Tools.dp2px(this, 30);
        }
        event_content_ll.setLayoutParams(layoutParams);
    }

    @Override
    public void initParms(Bundle parms) {

    }


    /**
     * Skipped while the window has no focus. Otherwise it recomputes the countdown, sets the
     * title, and shows the tip text or hides it when empty. The time line depends on event_style:
     * 1 builds a lunar string with the year number, the traditional and animal year names, a
     * leap-month marker, the month and day names, the hour and minute and the weekday; 2 leaves
     * the text untouched; any other value uses TimeUtils.getShowTime.
     */
    private void initShowEventView(EventDataEntity eventDataEntity, TimeAnimateSmallView mTv_compute_time, TextView mTv_title, TextView mTv_time) {
        if (!isHasFocuse) {
            return;
        }
        if (eventDataEntity != null) {
            long event_time = eventDataEntity.event_time;
            Calendar.getInstance();
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(event_time);
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            String week = DataUtils.getDayOfWeek(year, month, day);
            mTv_compute_time.computeTime();
            //设置标题
            mTv_title.setText(eventDataEntity.title);

            String timeTip = TimeUtils.getTimeTip(eventDataEntity, isShowAlreadyAlso, false);
            if (timeTip != null && timeTip.length() > 0) {
                home_event_tip_tv.setText(timeTip);
                home_event_tip_tv.setVisibility(View.VISIBLE);
            } else {
                home_event_tip_tv.setVisibility(View.GONE);
            }


            if (eventDataEntity.event_style == 1) {
                StringBuilder stringBuilder = new StringBuilder();
                CalendarUtils calendarUtils = CalendarUtils.solar2Lunar(cal);
                String yearName = CalendarUtils.getTraditionalYearName(calendarUtils.getYear());
                String animalYear = String.valueOf(CalendarUtils.getAnimalYearName(calendarUtils.getYear()));
                String timeMonth = calendarUtils.getMonthName(calendarUtils.getMonth()) + "月" + calendarUtils.getDayName(calendarUtils.getDate());

                if (calendarUtils != null) {
                    stringBuilder.append(calendarUtils.getYear());
                    stringBuilder.append(yearName).append(animalYear).append("年");
                    if (calendarUtils.isLeapMonth()) {
                        stringBuilder.append("闰");
                    }
                    stringBuilder.append(timeMonth);
                    stringBuilder.append(" ");
                    stringBuilder.append(Tools.getTimeTwoLength(hour));
                    stringBuilder.append(":");
                    stringBuilder.append(Tools.getTimeTwoLength(minute));
                    stringBuilder.append(" " + week);
                }
                mTv_time.setText(stringBuilder.toString());
            } else if (eventDataEntity.event_style != 2) {
                mTv_time.setText(TimeUtils.getShowTime(eventDataEntity));
            }

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        isHasFocuse = hasFocus;
    }

    /**
     * Picks a target half a visible span past the selection so it settles nearer the middle.
     * Example: visible positions 3 to 9 give mBack 3. Position 1 lies left, so the target is -2,
     * clamped to 0. Position 12 lies right, so 15 is clamped to the last index, 13 for 14 items.
     * Position 5 is closer to the left edge (9-5=4 is more than 5-3=2), so the target is 2;
     * position 8 gives 11.
     */
    public int computePositionOffset(RecyclerView recycleview, RecyclerView.Adapter mAdapter, int position) {
        int firstPix = recycleview.getChildLayoutPosition(recycleview.getChildAt(0));
        int lastPix = recycleview.getChildLayoutPosition(recycleview.getChildAt(recycleview.getChildCount() - 1));
        int max = mAdapter.getItemCount() - 1;
        int mBack = (lastPix - firstPix) / 2;
        int mSelect = 0;
        if (firstPix > position) {//在左侧
            mSelect = position - mBack;
        } else if (lastPix < position) {//在右侧
            mSelect = position + mBack;
        } else if (lastPix - position > position - firstPix) {
            mSelect = position - mBack;
        } else {
            mSelect = position + mBack;
        }
        if (mSelect < 0) {
            mSelect = 0;
        } else if (mSelect > max) {
            mSelect = max;
        }
        return mSelect;
    }

    /**
     * Created lazily by createPlayerAsNeeded and bound to event_video_view; onDestroy stops,
     * releases and nulls it.
     */
    SimpleExoPlayer player = null;

    /**
     * Always reuses the single player and stops the current video first. Key type "1" maps a
     * bundled key to a server URL and a local cache path. When that file is missing,
     * EventManager.downloadVideoForPlayer takes over and preload is cleared so no error toast
     * appears. Other types play only an existing local file; an exception here, such as from a
     * null path, is swallowed and leaves uri null. A found file plays at once on repeat.
     */
    private void playVideo(VideoBackgroundEntity videoBackgroundEntity) {
        Context context = this;
        createPlayerAsNeeded(this);
        Log.d("eee","getPlaybackState:"+player.getPlaybackState());
        player.stop();
        Uri uri = null;
        boolean preload = true;
        if(videoBackgroundEntity.video_background_key_type.equals("1")){
            String serverVideoUrl = EventManager.getInstance().getServerVideoUrlfromApkKey(videoBackgroundEntity.video_background_key);
            videoBackgroundEntity.resourceLocalPath = EventManager.getInstance().getServerVideoLocalPathByUrl(context,serverVideoUrl);
            File file = new File(videoBackgroundEntity.resourceLocalPath);
            if(!file.exists()) {
                preload = false;
                EventManager.getInstance().downloadVideoForPlayer(context,player,mHandler,serverVideoUrl, videoBackgroundEntity.resourceLocalPath , new EventManager.DownloadListener() {

                    @Override
                    public void showLoading() {
                        showLoadingDialog();
                    }

                    @Override
                    public void hideLoading() {
                        hideLoadingDialog();
                    }
                });
            }else{
                uri = Uri.fromFile(file);
            }
        }else {
            try {
                File file = new File(videoBackgroundEntity.resourceLocalPath);
                if (file.exists()) {
                    uri = Uri.fromFile(file);
                }
            } catch (Exception ex) {

            }
        }
        if (uri != null) {
            ExtractorMediaSource.Factory mseriesMediaSourceFactory = new ExtractorMediaSource.Factory(
                    new DefaultDataSourceFactory(this, "babystar-player"));
            MediaSource videoSource = mseriesMediaSourceFactory.createMediaSource(uri);
            player.prepare(videoSource);
            player.setPlayWhenReady(true);
            player.setRepeatMode(Player.REPEAT_MODE_ALL);
        } else if (videoBackgroundEntity.video_background_key_type.equals("2")) {
            showLoadingDialog();

            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    DownloadUtil.get().download(videoBackgroundEntity.video_background_key, videoBackgroundEntity.resourceLocalPath, new DownloadUtil.OnDownloadListener() {
                        @Override
                        public void onDownloadSuccess(File file) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d("video","download finish: video_background_key:"+videoBackgroundEntity.video_background_key+" local:"+videoBackgroundEntity.resourceLocalPath+" thumb;"+videoBackgroundEntity.resourceThumbLocalPath);
                                    BackGroundSelectActivity.this.hideLoadingDialog();
                                    File file = new File(videoBackgroundEntity.resourceLocalPath);
                                    // Prepare only if the file really appeared and the screen has
                                    // not released its player; otherwise the loading dialog is
                                    // simply closed.
                                    if (file.exists() && player != null) {
                                        Uri uri = Uri.fromFile(file);
                                        ExtractorMediaSource.Factory mseriesMediaSourceFactory = new ExtractorMediaSource.Factory(
                                                new DefaultDataSourceFactory(BackGroundSelectActivity.this, "babystar-player"));
                                        MediaSource videoSource = mseriesMediaSourceFactory.createMediaSource(uri);
                                        player.prepare(videoSource);
                                        player.setPlayWhenReady(true);
                                        player.setRepeatMode(Player.REPEAT_MODE_ALL);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onDownloading(int progress) {

                        }

                        @Override
                        public void onDownloadFailed(Exception e) {
                            // The dialog is hidden through mHandler so it is touched on the main
                            // thread whichever thread reports the failure.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    BackGroundSelectActivity.this.hideLoadingDialog();
                                }
                            });
                            Log.d("download","video onDownloadFailed:"+videoBackgroundEntity.video_background_key);
                        }
                    });
                }
            });
        }else if(preload){
            Toast.makeText(this,"解码视频失败",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the existing player on later calls, so all videos share one player and one view
     * binding.
     */
    private ExoPlayer createPlayerAsNeeded(Context context) {
        if (player == null) {
            player = MediaPlayerUtils.createExoPlayer(this,event_video_view);
        }
        return player;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers the @Subscribe methods for reward and server-resource events; onDestroy
        // unregisters.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @FindViewById(R.id.event_video_view)
    PlayerView event_video_view;

    @FindViewById(R.id.voice_iv)
    private ImageView voice_iv;

    @FindViewById(R.id.choosefunc_tip_tv)
    private TextView choosefunc_tip_tv;

    @FindViewById(R.id.layout_tv)
    TextView layout_tv;

    @FindViewById(R.id.videobg_tv)
    TextView videobg_tv;
    @FindViewById(R.id.staticbg_tv)
    TextView staticbg_tv;
    @FindViewById(R.id.textcolor_tv)
    TextView textcolor_tv;

    @FindViewById(R.id.iv_titlebar_right)
    private ImageView mIv_right_btn;

    @FindViewById(R.id.iv_titlebar_left)
    private ImageView mIv_left_btn;

    @FindViewById(R.id.event_content_ll)
    private LinearLayout event_content_ll;

    @FindViewById(R.id.add_event_text_color_recycleView)
    private RecyclerView mTextColorRecycleView;

    @FindViewById(R.id.add_event_background_recycleView)
    private RecyclerView mBackGroundRecycleView;

    /**
     * The sharp preview image; callers clear it before setting each new bitmap.
     */
    @FindViewById(R.id.switch_background)
    private RoundImageView mIv_background;

    /**
     * The backdrop that shows a radius-12 blurred copy of the current preview.
     */
    @FindViewById(R.id.select_background)
    private PagerImageView mIv_select_background;

    @FindViewById(R.id.event_detail_remark)
    private TextView event_detail_remark;

    @FindViewById(R.id.event_detail_title)
    private TextView mTv_title;

    @FindViewById(R.id.home_event_tip_tv)
    private TextView home_event_tip_tv;

    @FindViewById(R.id.more_pic)
    private TextView more_pic;

    @FindViewById(R.id.event_detail_time)
    private TextView mTv_time;

    /**
     * The animated countdown; initShowEventView calls computeTime on it each tick, and the color
     * handlers apply the event's text color to it.
     */
    @FindViewById(R.id.event_detail_copmute_time)
    private TimeAnimateSmallView mTv_compute_time;
}
