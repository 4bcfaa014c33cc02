/*
 * Shows the stored events one per page in a ViewPager, behind a full-screen background that is a
 * gradient drawn in code, an image (optionally blurred) or a looping video played by a single
 * ExoPlayer. initView picks the starting page from the intent extras (position, widget id, alarm
 * id) and builds the pager. onPageSelected and showSelectInfo then keep mCurrentEventEntity, the
 * "n/total" label and the background in step with the page. Clicks go through widgetClick to edit,
 * set the live wallpaper, upload and share a link, compose a share image, or request screen
 * recording. EventBus messages reload the list after an edit and toggle the title bar, and the
 * player follows onPause/onResume through isResume.
 */
package com.pelnemex.lifehelper.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.TimeApplication;
import com.pelnemex.lifehelper.annotation.FindViewById;
import com.pelnemex.lifehelper.constant.Constant;
import com.pelnemex.lifehelper.entity.BaseEntity;
import com.pelnemex.lifehelper.entity.CreateEventEntity;
import com.pelnemex.lifehelper.entity.DateEntity;
import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.entity.VideoBackgroundEntity;
import com.pelnemex.lifehelper.event.EnterFullScreenEvent;
import com.pelnemex.lifehelper.event.EventStateChangeEvent;
import com.pelnemex.lifehelper.event.ExitFullScreenEvent;
import com.pelnemex.lifehelper.manager.ConsultationManager;
import com.pelnemex.lifehelper.manager.DialogManager;
import com.pelnemex.lifehelper.manager.EventManager;
import com.pelnemex.lifehelper.manager.ThreadPoolManager;
import com.pelnemex.lifehelper.net.Ku6NetWorkCallBack;
import com.pelnemex.lifehelper.net.NetWorkEngine;
import com.pelnemex.lifehelper.record.MediaProjectionFgSvc;
import com.pelnemex.lifehelper.record.ScreenRecorder;
import com.pelnemex.lifehelper.service.TimeWallpaperService;
import com.pelnemex.lifehelper.share.ShareOrMoreView;
import com.pelnemex.lifehelper.ui.adapter.EventFragmentFmAdapter;
import com.pelnemex.lifehelper.ui.base.CaptureScreenActivity;
import com.pelnemex.lifehelper.ui.fragment.EventDetailFragment;
import com.pelnemex.lifehelper.utils.CustomLog;
import com.pelnemex.lifehelper.utils.FastBlur;
import com.pelnemex.lifehelper.utils.MediaPlayerUtils;
import com.pelnemex.lifehelper.utils.SharePreferenceUtils;
import com.pelnemex.lifehelper.utils.ShortCutUtils;
import com.pelnemex.lifehelper.utils.TimeUtils;
import com.pelnemex.lifehelper.utils.Tools;
import com.pelnemex.lifehelper.widget.PagerImageView;
import com.pelnemex.lifehelper.widget.TimeShareAnimateView;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Overrides the CaptureScreenActivity hooks (widgetClick, initView, the full-screen and
 * record-time callbacks). It is also its own page-change listener, and it is passed as the click
 * listener for every button it handles.
 */
public class EventDetailActivity extends CaptureScreenActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Assigned in replaceFindView like the other views; on releases before Lollipop it is hidden
	 * and gets no click listener.
	 */
	ImageView event_record;
	@FindViewById(R.id.event_video_view)
	private PlayerView event_video_view;
	@FindViewById(R.id.recordtime_tv)
	private TextView recordtime_tv;
	private ImageView setdesktop_iv;
	private ImageView mIv_back, mIv_event_edit;
	private TextView mTv_event_position;
	private PagerImageView mIv_event_background;
	private PagerImageView mIv_event_background_top;
	private PagerImageView mIv_show;
	private PagerImageView mIv_hide;
	private LinearLayout event_share_ll;
	private LinearLayout event_wallpaper_ll;
	private ViewPager mEventViewPager;
	private RelativeLayout mRl_share_layout;
	private TimeShareAnimateView mShare_Time;
	private TextView mShare_title;
	private TextView mShare_remark;
	private TextView mShare_detail_time;
	private RelativeLayout mShare_layout;
	private TextView home_event_tip_share_tv;
	private LinearLayout event_share_layout_ll;
	private View share_expand_vv;

	/**
	 * Backs the pager adapter; mInitPosition and pager positions index into it. initView may swap
	 * it for the full stored list, and onMessageEvent replaces it with a fresh load.
	 */
	private List<EventDataEntity> mEvents;
	private int mInitPosition = 0;
	/**
	 * True only when the "config_gaosi" setting is 1; read when backgrounds are built, where it
	 * decides whether image backgrounds are blurred.
	 */
	private boolean isShowGaoSI = false;
	EventFragmentFmAdapter mFragmentFmAdapter;
	/**
	 * The event on the page now shown; the edit, wallpaper, cloud and share actions all act on it.
	 */
	private EventDataEntity mCurrentEventEntity;
	/**
	 * Runs the delayed share capture and the list reload's adapter update on the main thread; all
	 * pending posts are removed in onDestroy.
	 */
	private Handler mHandler = new Handler();
	/**
	 * -1 means the activity was not opened for a widget.
	 */
	private int widgetId = -1;
	private int willReplaySeconds = 0;
	private boolean willHasVoice = true;
	private boolean willShowRecordTime = true;
	/**
	 * Holds Constant.Event_Sel_Index from before the wallpaper chooser opened, so onActivityResult
	 * can put it back.
	 */
	long preEvent_Sel_Index = 0;
	private static final int STORAGE_REQUEST_CODE = 102;
	private static final int AUDIO_REQUEST_CODE = 103;
	@FindViewById(R.id.event_cloud)
	private ImageView event_cloud;
	@FindViewById(R.id.logo_ll)
	private LinearLayout logo_ll;
	RelativeLayout activity_title_bar;

	@TargetApi(21)
	private MediaProjectionManager projectionManager;
	@TargetApi(21)
	private MediaProjection mediaProjection;
	private MediaProjectionFgSvc mediaProjectionFgSvc;
	private ScreenRecorder mScreenRecorder;
	private AudioRecord mAudioRecord;
	private int mBufferSize;
	ByteBuffer audioBuffer;

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets callers start this from a non-activity context. The "position"
	 * extra is used only when no widget id is given.
	 */
	public static void startActivity(Context context, int position) {
		CustomLog.e("执行了打开详情页的功能");
		Intent intent = new Intent();
		intent.setClass(context, EventDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("position", position);
		context.startActivity(intent);
	}


	/**
	 * Opens the page for the event stored under this widget id; initView and onNewIntent look that
	 * event up by id in the list.
	 */
	public static void startActivityForWidget(Context context, int widgetId) {
		CustomLog.e("执行了打开详情页的功能");
		Intent intent = new Intent();
		intent.setClass(context, EventDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("widget_id", widgetId);
		context.startActivity(intent);
	}

	/**
	 * Passes only the event id as "alarmid"; the receiving side searches the list for it, and the
	 * alarm id takes precedence over the other extras.
	 */
	public static void startActivity(Context context, EventDataEntity entity) {
		CustomLog.e("执行了打开详情页的功能");
		Intent intent = new Intent();
		intent.setClass(context, EventDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("alarmid", entity.id);
		context.startActivity(intent);
	}


	/**
	 * Feeds microphone PCM to mScreenRecorder while running is true. mAudioRecord, an array-backed
	 * audioBuffer of at least mBufferSize bytes, and running = true must all be set before
	 * start(). Once running turns false, the loop ends and this thread stops and releases the
	 * recorder itself.
	 */
	public class AudioReadThread extends Thread {
		@Override
		public void run() {
			super.run();

			mAudioRecord.startRecording();
			while (running) {
				// read returns the byte count, or a negative error code; only a positive count is
				// forwarded, so errors and empty reads are skipped.
				int len = mAudioRecord.read(audioBuffer.array(), 0, mBufferSize);
				if (len > 0) {
					byte[] array = new byte[len];
					// Setting position 0 and limit len makes get copy exactly the len bytes just
					// read into a fresh array, so each chunk handed to the recorder is separate
					// from the reused buffer.
					audioBuffer.position(0);
					audioBuffer.limit(len);
					audioBuffer.get(array, 0, len);
					if (mScreenRecorder != null) {
						mScreenRecorder.setAudioData(array);
					}
				}
			}
			if (mAudioRecord != null) {
				mAudioRecord.stop();
				mAudioRecord.release();
				mAudioRecord = null;
			}
		}
	}

	/**
	 * Base size is 2048 bytes when channelCount equals CHANNEL_IN_STEREO and 1024 otherwise, then
	 * doubled for 16-bit PCM. Example: stereo 16-bit gives 2048 × 2 = 4096. The value 1 used by
	 * mChannels is not CHANNEL_IN_STEREO, so mono 16-bit gives 1024 × 2 = 2048. Any encoding other
	 * than 8 or 16 bit keeps the base size.
	 */
	private int getAudioBufferSize(int channelCount, int audioPcmFormat) {
		int bytesPerFrame = (channelCount == AudioFormat.CHANNEL_IN_STEREO) ? 2048 : 1024;
		switch (audioPcmFormat) {
			case AudioFormat.ENCODING_PCM_8BIT:
				bytesPerFrame *= 1;
				break;
			case AudioFormat.ENCODING_PCM_16BIT:
				bytesPerFrame *= 2;
				break;
		}
		return bytesPerFrame;
	}

	/**
	 * Recording defaults: one channel, 16-bit PCM at 48000 Hz, 128000 bit/s for audio, and
	 * 10000000 bit/s for DEFAULT_BITRATE.
	 */
	private static final int DEFAULT_CHANNELS = 1;
	private static final int DEFAULT_PCM_DATA_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
	private static final int DEFAULT_SAMPLE_RATE = 48000;
	private int mSampleRate = DEFAULT_SAMPLE_RATE;
	private int mPcmFormat = DEFAULT_PCM_DATA_FORMAT;
	private int mChannels = DEFAULT_CHANNELS;
	private static final int DEFAULT_BITRATE_AUDIO = 128000;
	private static final int DEFAULT_BITRATE = 10000000;
	/**
	 * Audio Coding Format
	 */
	public static final String MIME_TYPE_AAC = MediaFormat.MIMETYPE_AUDIO_AAC;
	/**
	 * Loop condition for AudioReadThread; setting it false ends reading and triggers the release
	 * of mAudioRecord.
	 */
	private boolean running = false;
	private String mCurrentScreenFileName;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A wallpaper chooser backed out of leaves the earlier choice in place.
		if (requestCode == 1000 && resultCode != RESULT_OK) {
			// Cast back to int because the saved copy is held as a long.
			Constant.Event_Sel_Index = (int) preEvent_Sel_Index;
		}
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
			case R.id.event_detail_back:
				finish();
				break;
			case R.id.setdesktop_iv:
				try {
					Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
					intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
							new ComponentName(EventDetailActivity.this, TimeWallpaperService.class));
					// The current event id goes into the shared Constant.Event_Sel_Index before
					// the chooser opens; the old value is saved first so a cancel can restore it.
					// Any exception here, such as no app handling the intent, is swallowed and the
					// page stays as it is.
					preEvent_Sel_Index = Constant.Event_Sel_Index;
					Constant.Event_Sel_Index = mCurrentEventEntity.id;
					startActivityForResult(intent, 1000);
					ConsultationManager.getBlvlogSimple("set_wallpaper");
				} catch (Exception e) {

				}
				break;
			case R.id.event_record:
				//录屏请求
				checkPermissionOrShowDialog();
				ConsultationManager.getBlvlogSimple("click_capture_screen_btn");
				break;

			case R.id.event_edit:
				// A click for which Tools.fittleQuickClick() returns true is dropped, so the
				// editor is not opened.
				if (Tools.fittleQuickClick()) {
					return;
				}
				AddEventActivity.startActivity(this, mCurrentEventEntity);
				break;
			case R.id.event_cloud:
				ConsultationManager.getBlvlogSimple("event_cloud");
				// An event without a server_uuid is first submitted. The returned user and event
				// UUIDs are saved on the entity, then the link dialog opens. Later clicks skip the
				// upload and build the link from the stored UUID. The loading dialog is dismissed
				// on both success and failure.
				if (mCurrentEventEntity.server_uuid == null || mCurrentEventEntity.server_uuid.length() <= 0) {
					final Dialog loadingDialog = DialogManager.getInstance().getLoadingDialog(EventDetailActivity.this);
					loadingDialog.show();
					ConsultationManager.submitEvent(mCurrentEventEntity, new Ku6NetWorkCallBack<BaseEntity<CreateEventEntity>>() {
						@Override
						public void onSucess(Call<BaseEntity<CreateEventEntity>> call, BaseEntity<CreateEventEntity> entity) {
							loadingDialog.dismiss();
							// Relies on getData() being non-null on success; the entity is saved
							// so the UUID survives and the next click takes the else branch.
							mCurrentEventEntity.user_uuid = entity.getData().UserUUID;
							mCurrentEventEntity.server_uuid = entity.getData().EventUUID;
							mCurrentEventEntity.save();
							String url = NetWorkEngine.toServer("http://time.example/Time/Event/?uuid=" + mCurrentEventEntity.server_uuid);
							DialogManager.getInstance().getShareRemindLinkDialog(EventDetailActivity.this, url).show();
						}

						@Override
						public void onFail(Call<BaseEntity<CreateEventEntity>> call, Object error) {
							Log.d("upload", "upload event failed");
							loadingDialog.dismiss();
						}
					});


				} else {
					String url = NetWorkEngine.toServer("http://time.example/Time/Event/?uuid=" + "" + mCurrentEventEntity.server_uuid);
					DialogManager.getInstance().getShareRemindLinkDialog(EventDetailActivity.this, url).show();
				}
				break;
			case R.id.event_wallpaper_ll:
				BackGroundSelectActivity.startActivity(EventDetailActivity.this, mCurrentEventEntity);
				break;
			case R.id.event_share_ll:
				// The date text and tip come from the fragment on the current pager page. Both
				// must be non-null or the click does nothing. The hidden share layout is then
				// filled in and captured as a bitmap.
				EventDetailFragment fragment = (EventDetailFragment) mFragmentFmAdapter.getFragment(mEventViewPager.getCurrentItem());
				DateEntity dataEntity = fragment.getDateEntity();
				EventDataEntity eventEntity = fragment.getCurrentEventEntity();
				if (dataEntity == null || eventEntity == null) {
					return;
				}
				// textcolor_position is an index into EventManager's colour table. The resulting
				// colour is applied to every text view in the share layout.
				int textColor = EventManager.getInstance().getColor(mCurrentEventEntity.textcolor_position);
				mShare_title.setTextColor(Tools.getColor(textColor));
				mShare_detail_time.setTextColor(Tools.getColor(textColor));
				mShare_Time.setEventDataEntity(mCurrentEventEntity);
				mShare_Time.showTimeView(dataEntity, dataEntity.isComplete);
				mShare_title.setText(dataEntity.title);
				mShare_remark.setText(mCurrentEventEntity.remark == null ? "" : mCurrentEventEntity.remark);
				mShare_detail_time.setText(dataEntity.time_detail);
				home_event_tip_share_tv.setTextColor(Tools.getColor(textColor));
				mShare_remark.setTextColor(Tools.getColor(textColor));
				// layout 1 puts 40dp of padding above the content. Layout 2 gives the spacer
				// weight 1 to push the content down, with 40dp of padding below. Any other value
				// uses 140dp of top padding, and only layout 2 shows the spacer.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) share_expand_vv.getLayoutParams();
				if (mCurrentEventEntity.layout == 1) {//上
					event_share_layout_ll.setPadding(0, Tools.dp2px(EventDetailActivity.this, 40.0F), 0, 0);
					share_expand_vv.setVisibility(View.GONE);
					params.weight = 0;
					params.height = 0;
					share_expand_vv.setLayoutParams(params);
				} else if (mCurrentEventEntity.layout == 2) {//下
					event_share_layout_ll.setPadding(0, 0, 0, Tools.dp2px(EventDetailActivity.this, 40.0F));
					share_expand_vv.setVisibility(View.VISIBLE);
					params.weight = 1;
					params.height = 0;
					share_expand_vv.setLayoutParams(params);
				} else {//中
					event_share_layout_ll.setPadding(0, Tools.dp2px(EventDetailActivity.this, 140.0F), 0, 0);
					share_expand_vv.setVisibility(View.GONE);
					params.weight = 0;
					params.height = 0;
					share_expand_vv.setLayoutParams(params);
				}
				// The second argument is true unless the "config_alradyalso" setting is 2. An
				// empty or null tip hides the tip line in the share image.
				String tip = TimeUtils.getTimeTip(eventEntity, SharePreferenceUtils.getInstance().getConfig("config_alradyalso") != 2, false);
				if (tip != null && tip.length() > 0) {
					home_event_tip_share_tv.setText(tip);
					home_event_tip_share_tv.setVisibility(View.VISIBLE);
				} else {
					home_event_tip_share_tv.setVisibility(View.GONE);
				}
				ConsultationManager.getBlvlogSimple("share_event");
				// The 300 ms delay gives the share views time to redraw with the new text and
				// colours before they are captured. The background layout bitmap and the share
				// content bitmap are merged with a 0dp offset.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Bitmap eventShareBitmap = ShortCutUtils.getViewBitMap(mShare_layout);
						Bitmap bitmap = ShortCutUtils.getViewBitMap(mRl_share_layout);
						Bitmap sharebitmap = ShortCutUtils.mergeBitmap_Total(bitmap, eventShareBitmap, Tools.dp2px(TimeApplication.getInstance(), 0.0F));
						ShareOrMoreView.showShareDialog(EventDetailActivity.this, false, sharebitmap);
					}
				}, 300);
				break;
			default:
				break;

		}
	}

	@Override
	public int bindLayout() {
		return R.layout.activity_event_detail;
	}

	@Override
	public void initParms(Bundle parms) {

	}

	@Override
	public void doBusiness(Context context) {

	}

	private void replaceFindView(View view) {
		setdesktop_iv = (ImageView) view.findViewById(R.id.setdesktop_iv);
		mIv_back = (ImageView) view.findViewById(R.id.event_detail_back);
		mTv_event_position = (TextView) view.findViewById(R.id.event_position_select);
		mIv_event_background = (PagerImageView) view.findViewById(R.id.event_background_shoaw);
		mIv_event_background_top = (PagerImageView) view.findViewById(R.id.event_background_top);
		mIv_event_edit = (ImageView) view.findViewById(R.id.event_edit);
		mEventViewPager = (ViewPager) view.findViewById(R.id.event_viewpager);
		event_share_ll = (LinearLayout) view.findViewById(R.id.event_share_ll);
		event_wallpaper_ll = (LinearLayout) view.findViewById(R.id.event_wallpaper_ll);
		mRl_share_layout = (RelativeLayout) view.findViewById(R.id.share_layout);
		mShare_Time = (TimeShareAnimateView) view.findViewById(R.id.event_detail_share_time);
		mShare_title = (TextView) view.findViewById(R.id.event_detail_share_title);
		mShare_remark = (TextView) view.findViewById(R.id.event_share_detail_remark);
		mShare_detail_time = (TextView) view.findViewById(R.id.event_share_detail_time);
		mShare_layout = (RelativeLayout) view.findViewById(R.id.event_share_layout);
		event_share_layout_ll = (LinearLayout) view.findViewById(R.id.event_share_layout_ll);
		share_expand_vv = view.findViewById(R.id.share_expand_vv);
		home_event_tip_share_tv = (TextView) view.findViewById(R.id.home_event_tip_share_tv);
		event_record = (ImageView) view.findViewById(R.id.event_record);
		activity_title_bar = (RelativeLayout) view.findViewById(R.id.activity_title_bar);
		setdesktop_iv = (ImageView) view.findViewById(R.id.setdesktop_iv);
		recordtime_tv = (TextView) view.findViewById(R.id.recordtime_tv);
		logo_ll = (LinearLayout) view.findViewById(R.id.logo_ll);
		event_cloud = (ImageView) view.findViewById(R.id.event_cloud);
		event_video_view = (PlayerView) view.findViewById(R.id.event_video_view);

		int config_result = SharePreferenceUtils.getInstance().getConfig("config_upload_event");
		if (config_result == 1) {
			event_cloud.setVisibility(View.VISIBLE);
		} else {
			event_cloud.setVisibility(View.GONE);
		}
	}

	@Override
	public void initView(View view) {
		widgetId = getIntent().getIntExtra("widget_id", -1);
		CustomLog.e("当前widget的id ==" + widgetId);
		setSwipeBackEnable(true);
		int config_result = SharePreferenceUtils.getInstance().getConfig("config_gaosi");
		if (config_result == 1) {
			isShowGaoSI = true;
		} else {
			isShowGaoSI = false;
		}
		// With a widget id, the "position" extra is ignored and the widget's event, if found in
		// the list, sets the start page.
		if (widgetId == -1) {
			mInitPosition = getIntent().getIntExtra("position", 0);
		}
		replaceFindView(view);
		int alarmId = getIntent().getIntExtra("alarmid", 0);
		mEvents = TimeApplication.getInstance().getAllEventList();
		//可能存在APP未启动，内存中的数据为空的情况
		if (mEvents == null || mEvents.size() == 0) {
			mEvents = EventManager.getInstance().getEventDates(this);
		}
		EventDataEntity widgetEntity = SharePreferenceUtils.getInstance().getWidgetEntity(widgetId);
		if (mEvents != null && mEvents.size() > 0 && widgetEntity != null) {
			for (int idx = 0; idx < mEvents.size(); idx++) {
				EventDataEntity iterEntity = mEvents.get(idx);
				if (widgetEntity.id == iterEntity.id) {
					mInitPosition = idx;
					break;
				}
			}
		}
		// The alarm id is matched last, so an "alarmid" extra beats both the widget match and the
		// "position" extra. An id missing from the current (perhaps filtered) list is looked up in
		// the stored list, which is then shown; an id with no match leaves the earlier position.
		if (alarmId != 0) {
			boolean found = false;
			for (int idx = 0; idx < mEvents.size(); idx++) {
				if (mEvents.get(idx).id == alarmId) {
					mInitPosition = idx;
					found = true;
					break;
				}
			}
			List<EventDataEntity> stored = found ? mEvents : EventManager.getInstance().getEventDates(this);
			// The !found test in the condition both skips this loop after a hit in mEvents and
			// stops it at the first match. Example: id 7 absent from a 3-item in-memory list but
			// at index 5 of the stored list makes mEvents the stored list and the start page 5.
			for (int idx = 0; !found && idx < stored.size(); idx++) {
				if (stored.get(idx).id == alarmId) {
					mEvents = stored;
					mInitPosition = idx;
					found = true;
				}
			}
		}
		// Requires a non-empty list and an in-range position; a "position" extra beyond the list
		// throws here.
		mCurrentEventEntity = mEvents.get(mInitPosition);
		// The label is 1-based: index 0 of 5 events reads "1/5".
		mTv_event_position.setText("" + (mInitPosition + 1) + "/" + mEvents.size());

		mFragmentFmAdapter = new EventFragmentFmAdapter(getSupportFragmentManager(), mEvents);
		mEventViewPager.setAdapter(mFragmentFmAdapter);
		mEventViewPager.setCurrentItem(mInitPosition);
		// The listener is attached after setCurrentItem, so the first page does not fire
		// onPageSelected; showSelectInfo(true) below sets up its background instead.
		mEventViewPager.setOnPageChangeListener(this);

		mIv_back.setOnClickListener(this);
		mIv_event_edit.setOnClickListener(this);
		event_share_ll.setOnClickListener(this);
		event_wallpaper_ll.setOnClickListener(this);
		setdesktop_iv.setOnClickListener(this);
		event_cloud.setOnClickListener(this);
		showSelectInfo(true);
		// MediaProjection needs API 21, so below Lollipop the record button is hidden and never
		// wired up.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			event_record.setOnClickListener(this);
			projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
			event_record.setVisibility(View.VISIBLE);
		} else {
			event_record.setVisibility(View.GONE);
		}
		checkAndInitProjectManager();
	}

	/**
	 * Configures a view to paint a two-colour gradient instead of a bitmap. background_position
	 * 20, 21 and 22 each pick their own colour pair, and any other value (19 here) keeps the
	 * default pair. computebitmap runs only when firstinit is false.
	 */
	private void setProgramImageView(boolean firstinit, PagerImageView mIv) {
		//初始化数据
		mIv.setUseProgramBitmap(true);
		mIv.setGaosi(isShowGaoSI);
		int beigincolor = 0xffeb5372, endcolor = 0xffd32275;
		if (mCurrentEventEntity.background_position == 20) {
			beigincolor = 0xff49b7ea;
			endcolor = 0xff838ceb;
		} else if (mCurrentEventEntity.background_position == 21) {
			beigincolor = 0xff20dbd2;
			endcolor = 0xff1dbad3;
		} else if (mCurrentEventEntity.background_position == 22) {
			beigincolor = 0xfff2a726;
			endcolor = 0xffea7e1c;
		}
		mIv.setBeigincolor(beigincolor);
		mIv.setEndcolor(endcolor);
		if (!firstinit) {
			mIv.computebitmap();
		}
	}

	/**
	 * background_position 19–22 are drawn in code. 0 is the user's photo at backGroundPath, and
	 * any other value is a bundled resource from EventManager. With blur on, the image is decoded
	 * and blurred with radius 12. A null bitmap leaves the view's previous image in place.
	 */
	private void setEventBackground(boolean firstinit, PagerImageView mIv) {
		if (isShowGaoSI) {
			if (mCurrentEventEntity.background_position >= 19 && mCurrentEventEntity.background_position <= 22) {
				//程序渐变色绘制背景格
				setProgramImageView(firstinit, mIv);
			} else {
				mIv.setUseProgramBitmap(false);
				Bitmap mBitmap;
				if (mCurrentEventEntity.background_position == 0) {
					mBitmap = Tools.returnRotatePhoto(mCurrentEventEntity.backGroundPath);
				} else {
					mBitmap = BitmapFactory.decodeResource(getResources(), EventManager.getInstance().getBackGround(mCurrentEventEntity.background_position));
				}
				if (mBitmap != null) {
					mBitmap = FastBlur.blur(mBitmap, 12.0F);
				}
				if (mBitmap != null) {
					mIv.setImageBitmap(mBitmap);
				}
			}
		} else {
			if (mCurrentEventEntity.background_position >= 19 && mCurrentEventEntity.background_position <= 22) {
				//程序渐变色绘制背景格
				setProgramImageView(firstinit, mIv);
			} else {
				mIv.setUseProgramBitmap(false);
				if (mCurrentEventEntity.background_position == 0) {
					Bitmap mBitmap = Tools.returnRotatePhoto(mCurrentEventEntity.backGroundPath);
					if (mBitmap != null) {
						mIv.setImageBitmap(mBitmap);
					}
				} else {
					mIv.setImageResource(EventManager.getInstance().getBackGround(mCurrentEventEntity.background_position));
				}
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The size check guards against a page index past the list, for instance while the adapter
		// still shows a longer list than mEvents.
		if (mEvents != null && mEvents.size() > position) {
			mCurrentEventEntity = mEvents.get(position);
			mTv_event_position.setText("" + (position + 1) + "/" + mEvents.size());
			showSelectInfo(false);
		}
	}
	SimpleExoPlayer player = null;
	/**
	 * Lazily creates one player bound to event_video_view. It is reused for every video page and
	 * released only in onDestroy.
	 */
	private ExoPlayer createPlayerAsNeeded() {
		if (player == null) {
			player = MediaPlayerUtils.createExoPlayer(this, event_video_view);
		}
		return player;
	}

	/**
	 * Background type of the page shown before, used by showSelectInfo to choose between a
	 * cross-fade and a direct fill.
	 */
	private int previous_background_type = 0;
	/**
	 * 播放视频
	 */

	void showMediaPlayer() {
		createPlayerAsNeeded();
		player.stop();
		event_video_view.setVisibility(View.VISIBLE);
		Uri uri;
		if (mCurrentEventEntity.video_background_key_type.equals("1")) {
			VideoBackgroundEntity videoBackgroundEntity = EventManager.getInstance().getVideoBackgroundEntity(mCurrentEventEntity.video_background_key);
			String serverUrl = EventManager.getInstance().getServerVideoUrlfromApkKey(mCurrentEventEntity.video_background_key);
			videoBackgroundEntity.resourceLocalPath = EventManager.getInstance().getServerVideoLocalPathByUrl(EventDetailActivity.this, serverUrl);
			File file = new File(videoBackgroundEntity.resourceLocalPath);
			if (file.exists()) {
				uri = Uri.fromFile(file);
			} else {
				uri = null;
				EventManager.getInstance().downloadVideoForPlayer(EventDetailActivity.this, player, mHandler, serverUrl, videoBackgroundEntity.resourceLocalPath);
			}
		} else if (mCurrentEventEntity.video_background_key_type.equals("2")) {
			File file = new File(EventManager.getInstance().getServerVideoLocalPathByUrl(this, mCurrentEventEntity.video_background_key));
			uri = Uri.fromFile(file);
		} else {
			File file = new File(mCurrentEventEntity.video_background_key);
			uri = Uri.fromFile(file);
		}
		ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(
				new DefaultDataSourceFactory(this, "babystar-player")).
				createMediaSource(uri);
		player.prepare(mediaSource);
		// Playback starts only while the activity is resumed; otherwise the video is prepared
		// paused, and onResume starts it.
		if (isResume) {
			player.setPlayWhenReady(true);
		}else {
			player.setPlayWhenReady(false);
		}
		// Repeat-one loops the single background clip. The event's still image is also set on the
		// main background view.
		player.setRepeatMode(Player.REPEAT_MODE_ONE);
		Bitmap bitmap = EventManager.getInstance().getEventBitmap(this, mCurrentEventEntity);
		if (bitmap != null) {
			mIv_event_background.setImageBitmap(bitmap);
		}
	}

	/**
	 * isFirst is true only for the initial page from initView; page changes and edits pass false.
	 * Two stacked views, mIv_show (visible) and mIv_hide (transparent), let a new image load off
	 * screen and then cross-fade in.
	 */
	public void showSelectInfo(boolean isFirst) {
		try {
			if (isFirst) {
				if (mCurrentEventEntity != null) {
					Log.d("video", "mCurrentEventEntity.event_background_type" + mCurrentEventEntity.event_background_type);
					previous_background_type = mCurrentEventEntity.event_background_type;
					if (mCurrentEventEntity.event_background_type == 0) {
						if (player != null) {
							player.stop();
						}
						setEventBackground(true, mIv_event_background);
						mIv_show = mIv_event_background;
						mIv_hide = mIv_event_background_top;
						event_video_view.setVisibility(View.GONE);
					} else {
						showMediaPlayer();
					}
				}
			} else {
				isHasComplete = false;
				if (mCurrentEventEntity != null) {
					if (mCurrentEventEntity.event_background_type == 0) {
						event_video_view.setVisibility(View.GONE);
						if (player != null) {
							player.stop();
						}
						// The cross-fade runs only when the previous page was not type 1.
						// Otherwise the main background view is filled directly, and the show/hide
						// pair is reset to its starting roles and alphas.
						if (null != mIv_hide && previous_background_type != 1) {
							// The new image loads into the hidden view. Over 400 ms the visible
							// one fades 1→0 while the hidden one fades 0→1. When the animations
							// end, the roles swap: show = A, hide = B becomes show = B, hide = A.
							setEventBackground(false, mIv_hide);
							//执行动画效果
							final PagerImageView showView = mIv_hide;
							final PagerImageView hideView = mIv_show;
							ObjectAnimator animShow = ObjectAnimator.ofFloat(mIv_show, "alpha", 1f, 0f);
							animShow.setDuration(400);
							animShow.setInterpolator(new LinearInterpolator());
							animShow.addListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									super.onAnimationEnd(animation);
									mIv_hide = hideView;
								}
							});
							ObjectAnimator animHide = ObjectAnimator.ofFloat(mIv_hide, "alpha", 0f, 1f);
							animHide.setDuration(400);
							animHide.setInterpolator(new LinearInterpolator());
							animHide.addListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									super.onAnimationEnd(animation);
									mIv_show = showView;
								}
							});
							animShow.start();
							animHide.start();
						} else {
							setEventBackground(false, mIv_event_background);
							mIv_event_background.setAlpha(1f);
							mIv_event_background_top.setAlpha(0f);
							mIv_show = mIv_event_background;
							mIv_hide = mIv_event_background_top;
						}
					} else {
						showMediaPlayer();
					}
					// Recorded after either branch, so the next call knows whether it is leaving a
					// video page.
					previous_background_type = mCurrentEventEntity.event_background_type;
				}
			}
		} catch (Exception e) {
		}
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(EventStateChangeEvent event) {
		// The list is reloaded from storage on a pool thread (the in-memory list is refreshed by
		// Home only later, and is empty when the page was opened from a widget). The adapter gets
		// it through mHandler, so that happens on the main thread.
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				mEvents = EventManager.getInstance().getEventDates(EventDetailActivity.this);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mFragmentFmAdapter.setChannelList(mEvents);
						// The reloaded list holds every stored event, so the edited one may now sit
						// on another page.
						for (int i = 0; i < mEvents.size(); i++) {
							if (mEvents.get(i).id == mCurrentEventEntity.id) {
								mEventViewPager.setCurrentItem(i, false);
								break;
							}
						}
					}
				});
			}
		});
		if (event.entity != null) {
			mCurrentEventEntity = event.entity;
		}
		Log.e("video", "详情页面收到数据=" + mCurrentEventEntity.toString());
		CustomLog.e("编辑过以后的数据信息==" + mCurrentEventEntity.toString());
		// The fragment on the current page gets the edited entity directly, and its background is
		// rebuilt at once rather than after the reload.
		EventDetailFragment detailFragment = (EventDetailFragment) mFragmentFmAdapter.getFragment(mEventViewPager.getCurrentItem());
		detailFragment.setEventDataEntity(mCurrentEventEntity);
		showSelectInfo(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		// Removing every callback drops a pending share capture or list update that would
		// otherwise touch views after destruction. The player is then stopped and released.
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if (player!=null) {
			player.stop();
			player.release();
		}
	}
	/**
	 * Read by showMediaPlayer to decide whether a newly prepared video starts playing.
	 */
	private boolean isResume = false;

	@Override
	protected void onPause() {
		super.onPause();
		isResume =false;
		MediaPlayerUtils.pausePlayer(player);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isResume =true;
		MediaPlayerUtils.resumePlayer(player);
	}

	private boolean isHasComplete;
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only acts once initView has built the pager. Only the current mEvents is searched; the
		// list is not reloaded here.
		if (mEventViewPager != null) {
			// -1 means the intent has no widget. In that case an "alarmid" extra decides, else the
			// "position" extra. The same widget id as before, or an alarm id that matches no event,
			// leaves mInitPosition unchanged.
			int curWidgetId = intent.getIntExtra("widget_id", -1);
			CustomLog.e("当前获取到的WidgetId = " + curWidgetId);
			if (curWidgetId != -1) {
				if (curWidgetId != widgetId) {
					EventDataEntity widgetEntity = SharePreferenceUtils.getInstance().getWidgetEntity(curWidgetId);
					if (mEvents != null && mEvents.size() > 0 && widgetEntity != null) {
						for (int idx = 0; idx < mEvents.size(); idx++) {
							EventDataEntity iterEntity = mEvents.get(idx);
							if (widgetEntity.id == iterEntity.id) {
								mInitPosition = idx;
								break;
							}
						}
					}
					widgetId = curWidgetId;
				}
			} else if (intent.getIntExtra("alarmid", 0) != 0) {
				int alarmId = intent.getIntExtra("alarmid", 0);
				for (int idx = 0; idx < mEvents.size(); idx++) {
					if (mEvents.get(idx).id == alarmId) {
						mInitPosition = idx;
						break;
					}
				}
			} else {
				mInitPosition = intent.getIntExtra("position", 0);
			}
			// If the page differs, the ViewPager calls onPageSelected, which updates
			// mCurrentEventEntity, the label and the background. The same page changes nothing.
			mEventViewPager.setCurrentItem(mInitPosition);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onExitFullScreenEvent(ExitFullScreenEvent event) {
		activity_title_bar.setVisibility(View.VISIBLE);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEnterFullScreenEvent(EnterFullScreenEvent event) {
		activity_title_bar.setVisibility(View.INVISIBLE);
	}


	@Override
	public void enterFullScreenImpl() {
		activity_title_bar.setVisibility(View.GONE);
		event_record.setVisibility(View.GONE);
		setdesktop_iv.setVisibility(View.GONE);
		event_wallpaper_ll.setVisibility(View.GONE);
		event_share_ll.setVisibility(View.GONE);
		logo_ll.setVisibility(View.VISIBLE);
	}

	@Override
	public void exitFullscreenImpl() {
		event_record.setVisibility(View.VISIBLE);
		activity_title_bar.setVisibility(View.VISIBLE);
		setdesktop_iv.setVisibility(View.VISIBLE);
		event_wallpaper_ll.setVisibility(View.VISIBLE);
		event_share_ll.setVisibility(View.VISIBLE);
		logo_ll.setVisibility(View.GONE);
	}


	@Override
	public void onPageScrollStateChanged(int state) {
	}



	@Override
	public void recordTimeShow(String time) {
		recordtime_tv.setText(time);
		recordtime_tv.setVisibility(View.VISIBLE);
	}

	@Override
	public void recordTimeHide() {
		recordtime_tv.setText("");
		recordtime_tv.setVisibility(View.GONE);
	}

	@Override
	public void showRecordBtn() {
		event_record.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideRecordBtn() {
		//录屏按钮始终保持可见
		event_record.setVisibility(View.VISIBLE);
	}
}
