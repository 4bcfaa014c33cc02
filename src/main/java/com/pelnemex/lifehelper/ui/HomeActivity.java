/*
 * Runs the home screen: a list or card view of the user's events, a header that counts time for
 * the current event, an image or looping video background, and a left sliding menu of settings.
 * HomePresenter loads all events, or one type chosen through searchType, and calls back
 * onLoadEvents or onLoadTypeEvents. Those callbacks feed three adapters (the vertical list, the
 * horizontal strip and the ViewPager) and start a one-second Handler tick that redraws the current
 * event through initShowEventView. initLayout picks list or card mode, and the pager, the strip
 * and the sliding menu's touch modes are kept in step. Preferences hold the switch states,
 * EventBus messages trigger reloads, and the lifecycle methods pause, resume and release the
 * ExoPlayer.
 */
package com.pelnemex.lifehelper.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.suke.widget.SwitchButton;
import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.TimeApplication;
import com.pelnemex.lifehelper.animation.Rotate3D;
import com.pelnemex.lifehelper.annotation.FindViewById;
import com.pelnemex.lifehelper.annotation.InijectUtils;
import com.pelnemex.lifehelper.calendar.CalendarUtils;
import com.pelnemex.lifehelper.calendar.DataUtils;
import com.pelnemex.lifehelper.downloadlibrary.DownloadManager;
import com.pelnemex.lifehelper.downloadlibrary.entities.DownloadEntry;
import com.pelnemex.lifehelper.entity.BaseEntity;
import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.entity.EventTypeEntity;
import com.pelnemex.lifehelper.entity.RemindRepeatEntity;
import com.pelnemex.lifehelper.entity.SelectTextEntity;
import com.pelnemex.lifehelper.entity.TimerConfigEntity;
import com.pelnemex.lifehelper.entity.UpdateInfoEntity;
import com.pelnemex.lifehelper.entity.VideoBackgroundEntity;
import com.pelnemex.lifehelper.event.EventStateChangeEvent;
import com.pelnemex.lifehelper.event.EventTypeDel;
import com.pelnemex.lifehelper.event.ReloadEvent;
import com.pelnemex.lifehelper.helper.NotificationHelper;
import com.pelnemex.lifehelper.manager.ConsultationManager;
import com.pelnemex.lifehelper.manager.DialogManager;
import com.pelnemex.lifehelper.manager.EventManager;
import com.pelnemex.lifehelper.manager.TimeNotificationManager;
import com.pelnemex.lifehelper.net.Ku6NetWorkCallBack;
import com.pelnemex.lifehelper.ui.adapter.EventCardAdapter;
import com.pelnemex.lifehelper.ui.adapter.EventListAdapter;
import com.pelnemex.lifehelper.ui.adapter.EventsAdapter;
import com.pelnemex.lifehelper.ui.adapter.SpacesItemDecoration;
import com.pelnemex.lifehelper.ui.base.CaptureScreenActivity;
import com.pelnemex.lifehelper.ui.base.interface_package.EventStateChangeListener;
import com.pelnemex.lifehelper.ui.base.interface_package.ShareOptionListener;
import com.pelnemex.lifehelper.ui.interfaceView.HomeInterfaceView;
import com.pelnemex.lifehelper.ui.presenter.HomePresenter;
import com.pelnemex.lifehelper.utils.CustomLog;
import com.pelnemex.lifehelper.utils.EventUploadUtils;
import com.pelnemex.lifehelper.utils.FastBlur;
import com.pelnemex.lifehelper.utils.GoodCommentUtils;
import com.pelnemex.lifehelper.utils.MediaPlayerUtils;
import com.pelnemex.lifehelper.utils.SharePreferenceUtils;
import com.pelnemex.lifehelper.utils.TimeUtils;
import com.pelnemex.lifehelper.utils.Tools;
import com.pelnemex.lifehelper.widget.PopHomeMoreView;
import com.pelnemex.lifehelper.widget.TimeAnimateSmallView;
import com.pelnemex.lifehelper.widget.TimeAnimateView;
import com.pelnemex.lifehelper.widget.dragrecycleView.helper.OnStartDragListener;
import com.pelnemex.lifehelper.widget.dragrecycleView.helper.SimpleItemTouchHelperCallback;
import com.pelnemex.slidemenu.SlidingMenu;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Presenter results and pop-up selections arrive through HomeInterfaceView. Drag handles in the
 * vertical list start ItemTouchHelper drags through OnStartDragListener. Several of the
 * interface's selection callbacks have no body here.
 */
public class HomeActivity extends CaptureScreenActivity implements HomeInterfaceView,
    OnStartDragListener, EventStateChangeListener {

  @FindViewById(R.id.iv_titlebar_left)
  private ImageView mIv_left_icon;
  @FindViewById(R.id.iv_titlebar_right)
  private ImageView mIv_right_icon;
  @FindViewById(R.id.home_select_show_event_type)
  private LinearLayout mLl_select_show_event_type;
  @FindViewById(R.id.home_select_show_event_type_switch)
  private ImageView mIv_select_show_event_type_switch;
  @FindViewById(R.id.tv_titlebar_center)
  private TextView mTv_select_show_event_type_title;
  @FindViewById(R.id.home_default)
  private View mHomeDefault;
  @FindViewById(R.id.home_event_recycleview)
  private RecyclerView mHome_Events_RecycleView;
  @FindViewById(R.id.add_new_event_button)
  private TextView mTv_add_new_event_button;
  @FindViewById(R.id.add_new_event_button1)
  private TextView mTv_add_new_event_button1;
  @FindViewById(R.id.empty_layout)
  private RelativeLayout mRl_empty_layout;
  @FindViewById(R.id.empty_layout1)
  private RelativeLayout mRl_empty_layout1;
  @FindViewById(R.id.empty_tip_textview)
  private TextView mTv_empty_tip;
  @FindViewById(R.id.empty_tip_textview1)
  private TextView mTv_empty_tip1;
  @FindViewById(R.id.home_event_show_title)
  private TextView mTv_home_event_show_title;
  @FindViewById(R.id.home_event_show_time)
  private TextView mTv_home_event_show_time;
  @FindViewById(R.id.home_event_show_compute_time)
  private TimeAnimateView mTv_home_event_show_compute_time;
  @FindViewById(R.id.home_event_background)
  private ImageView mRl_event_background;
  /**
   * Has no FindViewById annotation, so it stays null until the end of initView looks it up.
   * createPlayerAsNeeded and showEventBackGround need initView to have run first.
   */
  private PlayerView event_video_view;
  @FindViewById(R.id.home_title_bar)
  private RelativeLayout mRl_home_title_bar;
  @FindViewById(R.id.home_edit_buttom)
  private TextView mTv_home_edit_button;
  @FindViewById(R.id.home_edit_layout)
  private RelativeLayout mRl_home_edit;
  /**
   * Adapter of the vertical list. Its isEdit flag also decides whether the edit bar or the title
   * bar is visible, and several handlers turn it off before they navigate away.
   */
  private EventsAdapter mAdapter;
  private ItemTouchHelper mItemTouchHelper;
  private LinearLayoutManager mManager;
  private SlidingMenu mSlidingMenu;
  /**
   * Time of the last back press that showed the exit toast. It starts at 0, so the first press
   * always shows the toast.
   */
  private long mExitTime;
  /**
   * Used as the Message.what of the refresh tick. The one-second delay is a separate literal
   * passed to sendEmptyMessageDelayed.
   */
  private static final int START_COMPUTE_TIME = 1000;
  /**
   * The event drawn in the header, the notification and the background; null means the empty
   * state. updateCurrentEventEntity is its only writer, so NotificationHelper always holds the
   * same entity.
   */
  private EventDataEntity mCurrentShowEventEntity;

  private SwitchButton mSwitchButton_GaoSi;
  private SwitchButton mSwitchButton_Already;
  private SwitchButton mSwitchButton_Lanage;
  private RelativeLayout mRl_order_layout;
  private RelativeLayout mRl_type_layout;
  private RelativeLayout mRl_group_layout;
  private RelativeLayout mRl_share_layout;
  private RelativeLayout slide_setting_layout;
  private RelativeLayout mRl_lanage_layout;
  private RelativeLayout mRl_feedback_layout;
  private RelativeLayout slide_aboutus_layout;
  private RelativeLayout mRl_backgroud_layout;
  private RelativeLayout mRl_percent_layout;
  private RelativeLayout mRl_already_layout;
  private SwitchButton slide_notification_switchbutton;

  /**
   * True only when config_gaosi is stored as 1. When set, every background bitmap goes through
   * FastBlur.blur with radius 12f before it is shown.
   */
  boolean gaoSi = false;

  private RelativeLayout slide_backup_layout;
  private RelativeLayout slide_tool_layout;
  private RelativeLayout listlayout_rl;
  private LinearLayout cardlayout_ll;
  private RelativeLayout setting_update_bar;
  private LinearLayout setting_update_version;
  private ProgressBar setting_update_progress;
  private TextView setting_update_progress_text;
  private TextView setting_update_new_tip;
  private ImageView change_layout_iv;
  private ImageView capture_screen;
  private TextView recordtime_tv;
  /**
   * 一个是动画类
   */
  Rotate3D anim;
  /**
   * One page per event in card mode. Its current item and listAdapter's selected index are kept
   * equal by the page listener and the strip's click listener.
   */
  private ViewPager mEventViewPager;
  /**
   * 布局模式 0 为列表布局 1 为卡片布局
   */
  private int initLayout = 0;
  /**
   * Horizontal strip below the pager. Its scroll position also decides the sliding menu's touch
   * modes through slidemenuedge and slidemenumiddle.
   */
  private RecyclerView event_data_hori_list;
  EventListAdapter listAdapter;
  EventCardAdapter adapter;
  LinearLayoutManager horiManager;
  /**
   * Created lazily on the first video background and set back to null in onDestroy. onPause and
   * onResume pass it to MediaPlayerUtils even while it is still null.
   */
  SimpleExoPlayer player = null;

  /**
   * Returns the single shared player, creating it bound to event_video_view on first use so that
   * later video backgrounds reuse it.
   */
  private ExoPlayer createPlayerAsNeeded(Context context) {
    if (player == null) {
      player = MediaPlayerUtils.createExoPlayer(this, event_video_view);
    }
    return player;
  }

  private Handler mHandler = new Handler() {
    // Annotated because initShowEventView carries the same JELLY_BEAN requirement.
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void handleMessage(Message msg) {
      // Each tick redraws the current event and then posts the next tick, so one message keeps a
      // one-second loop going until something removes it.
      if (msg.what == START_COMPUTE_TIME) {
        initShowEventView();
        // Callers call removeMessages before they start a new loop. Without that, two reloads
        // would leave two messages in flight and the view would redraw twice a second.
        mHandler.sendEmptyMessageDelayed(START_COMPUTE_TIME, 1000);
      }
    }
  };
  private boolean config_notification_open;
  /**
   * Updated in onWindowFocusChanged. initShowEventView skips redrawing while it is false.
   */
  private boolean isHasFocus;
  /**
   * Tracks the lifecycle between onResume and onPause. showEventBackGround passes it to
   * setPlayWhenReady so a video prepared while paused does not start playing.
   */
  private boolean activityResumed = false;
  DownloadEntry mDownLoadEntry;
  private boolean isNeedUpdate;
  private UpdateInfoEntity mUpdateInfoEntity;
  /**
   * Set by the menu's open and close listeners. onKeyDown reads it to decide whether Back should
   * close the menu.
   */
  private boolean mSlidingMenuToggleStatus = false;

  /**
   * Starts this screen with an explicit Intent and no extras.
   */
  public static void startActivity(Context context) {
    Intent intent = new Intent();
    intent.setClass(context, HomeActivity.class);
    context.startActivity(intent);
  }

  @Override
  public int bindLayout() {
    return R.layout.activity_main;
  }

  @Override
  public void initParms(Bundle parms) {
    // Caches the two empty-state tips: the all-events one is shown when nothing exists, the
    // one-type one when a filtered type is empty.
    mEmpty_all_tip = getResources().getString(R.string.event_type_all_tip);
    mEmpty_one_tip = getResources().getString(R.string.event_type_one_tip);

  }

  /**
   * Toggles between list mode (initLayout 0) and card mode (initLayout 1), saves the choice to
   * config_ui_mode and reports the switch through EventUploadUtils.
   */
  private void changelayout() {

    // Does nothing until initView has built anim.
    if (anim != null) {
      if (supportCardAnim()) {
        anim.transform();
      }
      // A value other than 0 or -1 counts as card mode, so this branch goes back to the list. A
      // value of 0 or -1 falls to the else branch and switches to cards.
      if (initLayout != 0 && (initLayout != -1)) {
        // supportCardAnim returns false, so transform is skipped above and the two layouts are
        // swapped here by visibility alone.
        if (!supportCardAnim()) {
          listlayout_rl.setVisibility(View.VISIBLE);
          cardlayout_ll.setVisibility(View.GONE);
        }
        if (listAdapter != null) {

          // On the way back to the list, this restores touch mode 1 only if the strip is scrolled
          // to its first item.
          slidemenuedge();
        }
        initLayout = 0;
        change_layout_iv.setImageResource(R.mipmap.home_icon_list);
        // Saved so that initView opens in the same mode next time.
        SharePreferenceUtils.getInstance().putConfig("config_ui_mode", 0);
        EventUploadUtils.uploadEvent(HomeActivity.this, "change_list_mode");
      } else {
        initLayout = 1;
        change_layout_iv.setImageResource(R.mipmap.home_icon_switch);

        SharePreferenceUtils.getInstance().putConfig("config_ui_mode", 1);

        // When the pager is past its first page, both touch modes are set to 0, the same as
        // onPageSelected does for a non-zero page.
        if (mEventViewPager != null && adapter.getCount() > 0) {
          if (mEventViewPager.getCurrentItem() > 0) {
            slidemenumiddle();

          }
        }
        if (!supportCardAnim()) {
          listlayout_rl.setVisibility(View.GONE);
          cardlayout_ll.setVisibility(View.VISIBLE);
        }
        EventUploadUtils.uploadEvent(HomeActivity.this, "change_card_mode");
      }
    }
  }

  /**
   * 是否支持卡片转换动画
   */
  private boolean supportCardAnim() {
    return false;
  }

  private boolean listAdapterFirst() {
    return true;
  }

  @Override
  public void initView(View mView) {
    // Preferences are read before injection so that initSlideLayout and the adapters see the saved
    // states.
    gaoSi = SharePreferenceUtils.getInstance().getConfig("config_gaosi") == 1;
    int notificationConfig = SharePreferenceUtils.getInstance().getConfig("config_notification");
    // A stored -1 counts as enabled, the same as 1. Only 0 turns the notification off.
    config_notification_open = notificationConfig == 1 || notificationConfig == -1;
    int defaultLayout = SharePreferenceUtils.getInstance().getConfig("config_ui_mode");
    if (defaultLayout != -1) {
      initLayout = defaultLayout;
    }
    // Only the value 2 hides the extra state; the switch writes 0 for on and 2 for off.
    isShowAlreadyAlso =
        SharePreferenceUtils.getInstance().getConfig("config_alradyalso") != 2;
    // Created before any load. doBusiness, onSelectEventType and the EventBus handlers all call
    // into it.
    mHomePresenter = new HomePresenter(this);
    //使用注解初始化view
    InijectUtils.inject(this);
    // The annotated fields are filled by InijectUtils.inject above, so these listener calls must
    // come after it.
    mIv_left_icon.setOnClickListener(this);
    mIv_right_icon.setOnClickListener(this);
    mTv_home_edit_button.setOnClickListener(this);
    mLl_select_show_event_type.setOnClickListener(this);
    mTv_add_new_event_button.setOnClickListener(this);
    mTv_add_new_event_button1.setOnClickListener(this);
    // A touch on the default area while the menu is open closes the menu and consumes the touch.
    // Otherwise the touch passes on.
    mHomeDefault.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (mSlidingMenu != null
            && mSlidingMenu.isMenuShowing()) {
          mSlidingMenu.toggle();
          return true;
        }
        return false;
      }

    });
    // 初始化slidemenu
    initSlidingMenu();
    // The sliding menu is built first because EventsAdapter takes mSlidingMenu in its constructor.
    mManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
    mAdapter = new EventsAdapter(this, mSlidingMenu, this, this);
    mAdapter.setShowAleadyAlso(isShowAlreadyAlso);
    mHome_Events_RecycleView.setLayoutManager(mManager);
    // Adds 6dp of spacing between rows.
    mHome_Events_RecycleView
        .addItemDecoration(new SpacesItemDecoration(Tools.dp2px(this, 6f)));
    mHome_Events_RecycleView.setAdapter(mAdapter);
    //通过ItemTouchHelper的回调拿到关联的Callback，从而识别Callback中的方法
    ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mAdapter);
    mItemTouchHelper = new ItemTouchHelper(callback);
    mItemTouchHelper.attachToRecyclerView(mHome_Events_RecycleView);
    // Sets up the header's TimeAnimateView: not centred, with a 15dp left margin for both margin
    // settings.
    mTv_home_event_show_compute_time.setLayinmiddle(false);
    mTv_home_event_show_compute_time.setMarginleft(Tools.dp2px(this, 15f));
    mTv_home_event_show_compute_time.setOtherMarginleft(Tools.dp2px(this, 15f));
    change_layout_iv = (ImageView) mView.findViewById(R.id.change_layout_iv);
    change_layout_iv.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        changelayout();
      }
    });
    listlayout_rl = (RelativeLayout) mView.findViewById(R.id.listlayout_rl);
    cardlayout_ll = (LinearLayout) mView.findViewById(R.id.cardlayout_ll);
    listlayout_rl.setPersistentDrawingCache(View.DRAWING_CACHE_QUALITY_LOW);
    cardlayout_ll.setPersistentDrawingCache(View.DRAWING_CACHE_QUALITY_LOW);
    // Initial visibility follows the same rule as changelayout: anything other than 0 or -1 shows
    // the card layout.
    if (initLayout != 0 && initLayout != -1) {
      cardlayout_ll.setVisibility(View.VISIBLE);
      listlayout_rl.setVisibility(View.GONE);
      change_layout_iv.setImageResource(R.mipmap.home_icon_switch);

    } else {
      cardlayout_ll.setVisibility(View.GONE);
      listlayout_rl.setVisibility(View.VISIBLE);
      change_layout_iv.setImageResource(R.mipmap.home_icon_list);

    }
    mEventViewPager = (ViewPager) mView.findViewById(R.id.event_data_viewpager);
    event_data_hori_list = (RecyclerView) mView.findViewById(R.id.event_data_hori_list);
    horiManager =
        new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
    event_data_hori_list.setLayoutManager(horiManager);
    // When the strip stops scrolling, it updates the menu's touch modes from the first fully
    // visible item.
    event_data_hori_list.addOnScrollListener(new RecyclerView.OnScrollListener() {

      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          int lastx = event_data_hori_list.getScrollX();
          // RecyclerView gives -1 when no item is fully visible. That value, like 0, falls to the
          // else branch.
          int index = horiManager.findFirstCompletelyVisibleItemPosition();
          if (index > 0) {
            slidemenumiddle();
          } else {
            // Touch mode 1 is restored only when the pager is also on page 0. Otherwise the modes
            // stay as they were.
            if (mEventViewPager.getCurrentItem() == 0) {
              slidemenuedge();
            }
          }
        }
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
      }

    });
    // Bottom margin is the navigation bar height (floored at 0) plus 15dp. For example, a 48px bar
    // plus 15dp at density 3 (45px) gives 93px.
    int offset = Tools.getNavigationBarHeightIfRoom(this);
    offset = offset > 0 ? offset : 0;
    offset = offset + Tools.dp2px(this, 15f);
    if (offset > 0) {
      LinearLayout.LayoutParams params =
          (LinearLayout.LayoutParams) event_data_hori_list.getLayoutParams();
      params.bottomMargin = offset;
    }
    listAdapter = new EventListAdapter(this);
    listAdapter.setShowAleadyAlso(isShowAlreadyAlso);
    event_data_hori_list.setAdapter(listAdapter);
    // The pager adapter receives the gaoSi state at creation, and the gaoSi switch later updates
    // it through setGaoSi.
    adapter = new EventCardAdapter(this, mEventViewPager, gaoSi);
    mEventViewPager.setAdapter(adapter);
    adapter.setShowAleadyAlso(isShowAlreadyAlso);
    // Keeps one page on each side of the current one alive.
    mEventViewPager.setOffscreenPageLimit(1);

    mEventViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageSelected(final int index) {
        // fixforscaleanimation runs before the early return, so it is called for every selected
        // page.
        adapter.fixforscaleanimation(index);
        // When the strip already has this index selected, the page change came from the strip
        // itself. Nothing more is needed.
        if (listAdapter.getSelectedIndex() == index) {
          return;
        }
        // Page 0 may give touch back to the menu, while any later page sets both modes to 0.
        if(index == 0) {
          slidemenuedge();
        }else{
          slidemenumiddle();
        }
        // The strip update waits 50ms and is then posted to the strip itself.
        event_data_hori_list.postDelayed(new Runnable() {

          @Override
          public void run() {
            // Scrolls the strip by its distance from a target offset built on a 150dp item width.
            // At density 2 that width is 300px: index 3 gives 300*2+150 = 750, and a current
            // offset of 200 scrolls by 550. Index 0 targets 0 and scrolls back by the whole
            // offset.
            int centerx = event_data_hori_list.computeHorizontalScrollOffset();
            int widthOffset = Tools.dp2px(HomeActivity.this, 150f);
            int moveOffset = 0;
            if (index > 0) {
              moveOffset = widthOffset * (index - 1) + widthOffset / 2;
            }
            moveOffset = moveOffset - centerx;
            event_data_hori_list.smoothScrollBy(moveOffset, 0);
            listAdapter.setSelectedIndex(index);
            listAdapter.notifyDataSetChanged();
          }
        }, 50);
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });
    listAdapter.setListClickListerner(new EventListAdapter.EventListClickListerner() {

      @Override
      public void onClick(EventDataEntity mEventDataEntity, int selIndex) {
        // Jumps the pager without animation. onPageSelected then skips its own strip scroll if the
        // strip already marks this index.
        adapter.fixforscaleanimation(selIndex);
        mEventViewPager.setCurrentItem(selIndex, false);
      }

      @Override
      public void onDelete(final EventDataEntity entity, final int selIndex) {
        // A long action on a strip item opens share, edit and delete options. Delete goes through
        // the same confirmation as the vertical list.
        DialogManager.getInstance()
            .getEventsOptionDialog(HomeActivity.this, new ShareOptionListener() {

              @Override
              public void onShareClicked() {
                EventShareActivity.startActivity(HomeActivity.this, entity.id);
                overridePendingTransition(R.anim.anim_eventshare_enter,
                    R.anim.slide_alpha_out);
              }

              @Override
              public void onEditClicked() {
                AddEventActivity.startActivity(HomeActivity.this, entity);
              }

              @Override
              public void onDeleteClicked() {
                deleteEvent(selIndex, entity);
              }
            }).show();
      }
    });

    // The flip animation is bound to the list layout as the positive view and the card layout as
    // the negative view, under their shared parent.
    anim =
        new Rotate3D.Builder(this).bindParentView((View) listlayout_rl.getParent())
            .bindPositiveView(listlayout_rl)
            .bindNegativeView(cardlayout_ll).create();
    // Only exactly 1 counts as open here, while the visibility code above treats any value other
    // than 0 or -1 as card mode.
    anim.setIsOpen(initLayout == 1);
    // initAnimation is posted 100ms later instead of running inside initView.
    mEventViewPager.postDelayed(new Runnable() {

      @Override
      public void run() {
        anim.initAnimation();
      }
    }, 100);

    initLog();
    capture_screen = (ImageView) mView.findViewById(R.id.capture_screen);
    recordtime_tv = (TextView) mView.findViewById(R.id.recordtime_tv);
    capture_screen.setOnClickListener(this);
    // Copies two server switches into preferences when the response has data. A failure leaves the
    // stored values unchanged.
    ConsultationManager.loadTimerConfig(
        new Ku6NetWorkCallBack<BaseEntity<TimerConfigEntity>>() {

          @Override
          public void onSucess(Call<BaseEntity<TimerConfigEntity>> call,
              BaseEntity<TimerConfigEntity> response) {
            if (response != null && response.getData() != null) {
              SharePreferenceUtils.getInstance()
                  .putConfig("config_upload_event", response.getData().UploadEvent);
              SharePreferenceUtils.getInstance()
                  .putConfig("config_load_banner_ad", response.getData().loadBannerAd);

            }
          }

          @Override
          public void onFail(Call<BaseEntity<TimerConfigEntity>> call, Object throwable) {
          }
        });

    checkAndInitProjectManager();
    // The player view is looked up last. Nothing in initView before this line uses it.
    event_video_view = (PlayerView) mView.findViewById(R.id.event_video_view);

  }

  /**
   * Time of the last Back press that toggled the sliding menu, used to allow at most one toggle
   * per second.
   */
  private long mSlidingMenuTime;
  /**
   * Sets touch mode 1 on both sides only when the strip's first fully visible item is 0. If
   * horiManager is still null, index stays 1 and nothing changes.
   */
  private void slidemenuedge() {
    int index = 1;
    if (horiManager != null) {
      index = horiManager.findFirstCompletelyVisibleItemPosition();
    }
    if (index == 0) {
      mSlidingMenu.setTouchModeAbove(1);
      mSlidingMenu.setTouchModeBehind(1);
    }
  }

  /**
   * Sets touch mode 0 on both sides whenever any item past the first is in view.
   */
  private void slidemenumiddle() {
    mSlidingMenu.setTouchModeAbove(0);
    mSlidingMenu.setTouchModeBehind(0);
  }

  /**
   * Builds the left menu with a 100dp behind offset and a 0.4 fade, attaches it to this activity,
   * inflates layout_silde_left into it, and records open and close state for the Back key.
   */
  private void initSlidingMenu() {
    mSlidingMenu = new SlidingMenu(this);
    mSlidingMenu.setMode(0);
    mSlidingMenu.setBehindOffset((Tools.dp2px(this, 100f)));
    // SlidingMenu的渐变程度
    mSlidingMenu.setOffsetFadeDegree(0.4f);
    // Runs before horiManager exists, so the index stays at its default of 1 and the touch modes
    // are not changed here.
    slidemenuedge();
    mSlidingMenu.attachToActivity(this, 0);
    View menu = View.inflate(this,
        R.layout.layout_silde_left, null);
    initSlideLayout(menu);
    mSlidingMenu.setMenu(menu);

    mSlidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

      @Override
      public void onOpened() {

        mSlidingMenuToggleStatus = true;
      }
    });
    mSlidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

      @Override
      public void onClosed() {
        mSlidingMenuToggleStatus = false;
      }
    });
  }

  /**
   * Hands the entry to the DownloadManager singleton built on the application context and returns
   * its add result.
   */
  public boolean download(DownloadEntry entry) {
    return DownloadManager.getInstance(TimeApplication.getInstance()).add(entry);
  }

  /**
   * Looks up every menu row and switch in the inflated menu view and wires rows to mSlideListener
   * and switches to mOnSwitchListener. The switches are then set from the saved states.
   */
  private void initSlideLayout(View v) {
    mRl_order_layout = (RelativeLayout) v.findViewById(R.id.slide_order_layout);
    mRl_type_layout = (RelativeLayout) v.findViewById(R.id.slide_type_layout);
    mRl_group_layout = (RelativeLayout) v.findViewById(R.id.slide_group_layout);
    mRl_share_layout = (RelativeLayout) v.findViewById(R.id.slide_share_layout);
    slide_setting_layout = (RelativeLayout) v.findViewById(R.id.slide_setting_layout);
    mRl_lanage_layout = (RelativeLayout) v.findViewById(R.id.slide_lanage_layout);
    mRl_feedback_layout = (RelativeLayout) v.findViewById(R.id.slide_feedback_layout);
    slide_aboutus_layout = (RelativeLayout) v.findViewById(R.id.slide_aboutus_layout);
    mRl_backgroud_layout = (RelativeLayout) v.findViewById(R.id.slide_background_layout);
    mRl_percent_layout = (RelativeLayout) v.findViewById(R.id.slide_percent_layout);
    mRl_already_layout = (RelativeLayout) v.findViewById(R.id.slide_already_layout);
    mSwitchButton_GaoSi = (SwitchButton) v.findViewById(R.id.slide_gaosi_switchbutton);
    mSwitchButton_GaoSi.setOnCheckedChangeListener(mOnSwitchListener);
    mSwitchButton_Already = (SwitchButton) v.findViewById(R.id.slide_already_switchbutton);
    mSwitchButton_Already.setOnCheckedChangeListener(mOnSwitchListener);
    mSwitchButton_Lanage = (SwitchButton) v.findViewById(R.id.slide_lanage_switchbutton);
    slide_notification_switchbutton =
        (SwitchButton) v.findViewById(R.id.slide_notification_switchbutton);
    slide_backup_layout = (RelativeLayout) v.findViewById(R.id.slide_backup_layout);
    slide_tool_layout = (RelativeLayout) v.findViewById(R.id.slide_tool_layout);
    mSwitchButton_Lanage.setOnCheckedChangeListener(mOnSwitchListener);

    mRl_order_layout.setOnClickListener(mSlideListener);
    mRl_type_layout.setOnClickListener(mSlideListener);
    mRl_group_layout.setOnClickListener(mSlideListener);
    mRl_share_layout.setOnClickListener(mSlideListener);
    slide_setting_layout.setOnClickListener(mSlideListener);
    mRl_lanage_layout.setOnClickListener(mSlideListener);
    mRl_feedback_layout.setOnClickListener(mSlideListener);
    slide_aboutus_layout.setOnClickListener(mSlideListener);
    mRl_backgroud_layout.setOnClickListener(mSlideListener);
    mRl_percent_layout.setOnClickListener(mSlideListener);
    mRl_already_layout.setOnClickListener(mSlideListener);
    slide_backup_layout.setOnClickListener(mSlideListener);
    slide_tool_layout.setOnClickListener(mSlideListener);
    slide_notification_switchbutton.setOnCheckedChangeListener(mOnSwitchListener);

    // Sets the three switches from the values that initView read from preferences.
    if (gaoSi) {
      mSwitchButton_GaoSi.setChecked(true);
    } else {
      mSwitchButton_GaoSi.setChecked(false);
    }

    if (isShowAlreadyAlso) {
      mSwitchButton_Already.setChecked(true);
    } else {
      mSwitchButton_Already.setChecked(false);
    }
    if (config_notification_open) {
      slide_notification_switchbutton.setChecked(true);
    } else {
      slide_notification_switchbutton.setChecked(false);
    }

  }

  private View.OnClickListener mSlideListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.slide_order_layout:
          // Editing applies to the vertical list, so card mode is switched back to list mode
          // first.
          if (initLayout == 1) {
            changelayout();
          }
          // Toggles edit mode, swaps the edit bar and the title bar, and redraws the rows, then
          // closes the menu.
          if (mAdapter.isEdit()) {
            mAdapter.setEdit(false);
            mRl_home_edit.setVisibility(View.GONE);
            mRl_home_title_bar.setVisibility(View.VISIBLE);

          } else {
            mAdapter.setEdit(true);
            mRl_home_edit.setVisibility(View.VISIBLE);
            mRl_home_title_bar.setVisibility(View.GONE);
          }
          mAdapter.notifyDataSetChanged();
          if (mSlidingMenu != null) {
            mSlidingMenu.toggle();
          }
          break;
        // Opens the type dialog with -1 and a null listener; the menu stays open.
        case R.id.slide_type_layout:
          DialogManager.getInstance().getTypeDialog(-1, HomeActivity.this, null)
              .show();
          break;
        // This row only closes the menu.
        case R.id.slide_percent_layout:
          if (mSlidingMenu != null) {
            mSlidingMenu.toggle();
          }
          break;
        case R.id.slide_backup_layout:
          BackupActivity.startActivity(HomeActivity.this);
          if (mSlidingMenu != null) {
            mSlidingMenu.toggle();
          }
          break;
        // The tool, feedback, share, setting and about rows leave the menu open when they act.
        case R.id.slide_tool_layout:
          SmallToolActivity.startActivity(HomeActivity.this);
          break;
        case R.id.slide_feedback_layout:
          GoodCommentUtils.startAppMarket(TimeApplication.getInstance());
          break;
        case R.id.slide_share_layout:
          DialogManager.getInstance()
              .getShareVideoSetting(HomeActivity.this, new DialogManager.OnShareVideoListener() {

                @Override
                public void onVideoShareSetting(String mTitle, String mContent) {
                  // Saves the values in the order content, then title, as putVideoShareDescTitle
                  // takes them.
                  SharePreferenceUtils.getInstance()
                      .putVideoShareDescTitle(mContent, mTitle);
                  Toast.makeText(HomeActivity.this, "已保存", Toast.LENGTH_SHORT).show();
                }
              });
          break;
        case R.id.slide_setting_layout:
          Intent setting = new Intent();
          setting.setClass(HomeActivity.this, SettingActivity.class);
          startActivity(setting);
          break;
        case R.id.slide_aboutus_layout:
          Intent aboutus = new Intent();
          aboutus.setClass(HomeActivity.this, AboutusActivity.class);
          startActivity(aboutus);
          break;
        default:
          break;
      }
    }
  };

  /**
   * Whether each adapter and the header add the extra state text. Saved as config_alradyalso and
   * pushed to all three adapters whenever it changes.
   */
  boolean isShowAlreadyAlso;

  /**
   * Handles the menu switches. Each changed value is saved to preferences and the visible state is
   * redrawn to match.
   */
  private SwitchButton.OnCheckedChangeListener mOnSwitchListener =
      new SwitchButton.OnCheckedChangeListener() {

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
      switch (view.getId()) {

        case R.id.slide_gaosi_switchbutton:
          // Both branches save the choice, tell the pager adapter, and redraw the background: the
          // current event's background if there is one, the default empty background if not.
          if (isChecked) {
            gaoSi = true;

            SharePreferenceUtils.getInstance().putConfig("config_gaosi", 1);
            adapter.setGaoSi(true);
            if (mCurrentShowEventEntity != null) {
              // showEventBackGround requires JELLY_BEAN, so on older versions the background is
              // not redrawn.
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                showEventBackGround();
              }
            } else {
              showEmptyBg();
            }
          } else {
            gaoSi = false;
            adapter.setGaoSi(false);
            SharePreferenceUtils.getInstance().putConfig("config_gaosi", 0);
            if (mCurrentShowEventEntity != null) {
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                showEventBackGround();
              }
            } else {
              showEmptyBg();
            }
          }
          break;
        // The lanage switch has no action.
        case R.id.slide_lanage_switchbutton:
          break;
        case R.id.slide_already_switchbutton:
          // All three adapters get the new flag and a full refresh, so the list, strip and pager
          // all add or drop the extra state text together.
          if (isChecked) {
            isShowAlreadyAlso = true;
            SharePreferenceUtils.getInstance()
                .putConfig("config_alradyalso", 0);
            mAdapter.setShowAleadyAlso(isShowAlreadyAlso);
            listAdapter.setShowAleadyAlso(isShowAlreadyAlso);
            adapter.setShowAleadyAlso(isShowAlreadyAlso);
            listAdapter.notifyDataSetChanged();
            adapter.notifyDataSetChanged();
            mAdapter.notifyDataSetChanged();
          } else {
            isShowAlreadyAlso = false;
            mAdapter.setShowAleadyAlso(isShowAlreadyAlso);
            listAdapter.setShowAleadyAlso(isShowAlreadyAlso);
            adapter.setShowAleadyAlso(isShowAlreadyAlso);
            mAdapter.notifyDataSetChanged();
            listAdapter.notifyDataSetChanged();
            adapter.notifyDataSetChanged();
            SharePreferenceUtils.getInstance()
                .putConfig("config_alradyalso", 2);
          }
          break;
        case R.id.slide_notification_switchbutton:
          // Acts only on a real change of state. Turning on posts a notification for the current
          // event if there is one; turning off cancels it. The tick in initShowEventView keeps a
          // turned-on notification updated.
          if (isChecked) {

            if (!config_notification_open) {
              if (mCurrentShowEventEntity != null) {
                showNotification(mCurrentShowEventEntity);
              }
              config_notification_open = true;
              SharePreferenceUtils.getInstance()
                  .putConfig("config_notification", 1);
            }
          } else {
            if (config_notification_open) {
              cancelNotification();
              config_notification_open = false;
              SharePreferenceUtils.getInstance()
                  .putConfig("config_notification", 0);
            }

          }
          break;
        default:
          break;
      }
    }
  };

  /**
   * Back closes an open menu first, then leaves edit mode, and otherwise needs two presses within
   * 2000ms to finish. Back is always consumed.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (mSlidingMenuToggleStatus) {
        // While the menu is open, presses less than 1000ms apart are swallowed without toggling,
        // so a fast double press does not reopen the menu.
        if (System.currentTimeMillis() - mSlidingMenuTime > 1000) {
          mSlidingMenuTime = System.currentTimeMillis();
          mSlidingMenu.toggle();
        }
        return true;
      }
      if (mAdapter != null && mAdapter.isEdit()) {
        mAdapter.setEdit(false);
        mRl_home_edit.setVisibility(View.GONE);
        mRl_home_title_bar.setVisibility(View.VISIBLE);
        mAdapter.notifyDataSetChanged();
        return true;
      } else {
        // 与上次点击返回键时刻作差
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
          Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
          mExitTime = System.currentTimeMillis();
        } else {
          this.finish();
        }
        return true;
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  private HomePresenter mHomePresenter;
  String mEmpty_all_tip;
  String mEmpty_one_tip;

  /**
   * Loads every event with state 0. The result arrives in onLoadEvents.
   */
  @Override
  public void doBusiness(Context mContext) {
    if (mHomePresenter != null) {
      mHomePresenter.getEventDatas(0, mContext);
    }
  }

  /**
   * Ignores title-bar clicks while the type pop-up is open, since
   * TimeApplication.isShowTypePopWindow is a global flag. The add buttons leave edit mode before
   * opening AddEventActivity.
   */
  @Override
  public void widgetClick(View v) {
    switch (v.getId()) {
      case R.id.iv_titlebar_left:
        if (TimeApplication.isShowTypePopWindow) {
          return;
        }

        if (mSlidingMenu != null) {
          mSlidingMenu.toggle();

        }
        break;
      case R.id.iv_titlebar_right:
        // 右上角增加事件
        if (TimeApplication.isShowTypePopWindow) {
          return;
        }
        // Tools.fittleQuickClick returning true drops the click, which stops rapid repeat taps
        // from opening the add screen twice.
        if (Tools.fittleQuickClick()) {
          return;
        }
        if (mAdapter.isEdit()) {
          mAdapter.setEdit(false);
          mAdapter.notifyDataSetChanged();
          mRl_home_edit.setVisibility(View.GONE);
          mRl_home_title_bar.setVisibility(View.VISIBLE);

        }
        // Passes the current searchType to the add screen.
        AddEventActivity.startActivity(HomeActivity.this, searchType);
        ConsultationManager.getBlvlogSimple("open_add_event");
        break;
      case R.id.add_new_event_button1:
      case R.id.add_new_event_button:
        if (Tools.fittleQuickClick()) {
          return;
        }
        if (mAdapter.isEdit()) {
          mAdapter.setEdit(false);
          mAdapter.notifyDataSetChanged();
          mRl_home_edit.setVisibility(View.GONE);
          mRl_home_title_bar.setVisibility(View.VISIBLE);

        }
        AddEventActivity.startActivity(HomeActivity.this, searchType);
        break;

      case R.id.home_select_show_event_type:
        // When the flag is already set, this only clears it and resets the arrow icon.
        if (isOpenSelectShowEventType) {
          isOpenSelectShowEventType = false;
          mIv_select_show_event_type_switch.setImageResource(R.mipmap.home_icon_open);
        } else {
          // While the pop-up is open, the window is dimmed to 0.5 alpha, the trigger is disabled
          // and the global flag is set. The dismiss listener undoes all three after 200ms.
          PopHomeMoreView mPopWindow = new PopHomeMoreView();
          mPopWindow.createPopWindow(this, searchType, this);
          mPopWindow.setOnDismissListener(new PopHomeMoreView.OnDismissListener() {

            @Override
            public void onSwitchOhterWindow() {
            }

            @Override
            public void onDismiss() {
              // Posted through mHandler, so onDestroy's removeCallbacksAndMessages also drops this
              // restore if it is still pending.
              mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                  TimeApplication.isShowTypePopWindow = false;
                  WindowManager.LayoutParams lp = getWindow().getAttributes();
                  lp.alpha = 1f;
                  getWindow().setAttributes(lp);
                  isOpenSelectShowEventType = false;
                  mIv_select_show_event_type_switch.setImageResource(R.mipmap.home_icon_open);
                  mLl_select_show_event_type.setEnabled(true);
                }
              }, 200);

            }
          });
          TimeApplication.isShowTypePopWindow = true;
          WindowManager.LayoutParams lp = getWindow().getAttributes();
          lp.alpha = 0.5f;
          getWindow().setAttributes(lp);
          mLl_select_show_event_type.setEnabled(false);
          mPopWindow.showAsLocation(mLl_select_show_event_type);
          isOpenSelectShowEventType = true;
          mIv_select_show_event_type_switch.setImageResource(R.mipmap.home_icon_close);
        }

        break;

      case R.id.capture_screen:
        checkPermissionOrShowDialog();
        ConsultationManager.getBlvlogSimple("home_capture_screen");
        break;
      // Leaves edit mode and refreshes all three adapters, so the strip and pager also show the
      // final order.
      case R.id.home_edit_buttom:
        if (TimeApplication.isShowTypePopWindow) {
          return;
        }
        mAdapter.setEdit(false);
        mAdapter.notifyDataSetChanged();
        listAdapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
        mRl_home_edit.setVisibility(View.GONE);
        mRl_home_title_bar.setVisibility(View.VISIBLE);
        break;
      default:
        break;
    }
  }

  /**
   * 事件类别选择弹窗是否打开
   */
  private boolean isOpenSelectShowEventType;

  /**
   * The only writer of mCurrentShowEventEntity. It keeps NotificationHelper's copy the same.
   */
  private void updateCurrentEventEntity(EventDataEntity entity) {
    mCurrentShowEventEntity = entity;
    NotificationHelper.setCurrentEventDataEntity(mCurrentShowEventEntity);
  }

  @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
  @Override
  public void onLoadEvents(List<EventDataEntity> mEventDatas, int state) {
    // Stops any running tick before the data changes, and a new one starts at the end of the
    // non-empty branch.
    mHandler.removeMessages(START_COMPUTE_TIME);
    if (mEventDatas != null && mEventDatas.size() > 0) {
      mTv_home_event_show_time.setVisibility(View.VISIBLE);
      mTv_home_event_show_compute_time.setVisibility(View.VISIBLE);
      mTv_home_event_show_title.setVisibility(View.VISIBLE);
      mRl_empty_layout.setVisibility(View.GONE);
      mRl_empty_layout1.setVisibility(View.GONE);
      mEventViewPager.setVisibility(View.VISIBLE);
      event_data_hori_list.setVisibility(View.VISIBLE);
      // The full list is shared through TimeApplication; onEndDrag reads element 0 from it after a
      // reorder.
      TimeApplication.getInstance().setAllEventList(mEventDatas);
      // The first event becomes the header event. It is bound to the header view before the
      // background and text are drawn.
      updateCurrentEventEntity(mEventDatas.get(0));
      if (mTv_home_event_show_compute_time != null) {
        mTv_home_event_show_compute_time.setEventDataEntity(mCurrentShowEventEntity);
      }
      showEventBackGround();
      initShowEventView();
      // State 2 keeps the current pager and strip position. Any other state resets both to the
      // first event.
      if (state != 2) {
        listAdapter.setSelectedIndex(0);
        mEventViewPager.setCurrentItem(0);
        event_data_hori_list.scrollToPosition(0);
      }
      mAdapter.setData(mEventDatas);
      mAdapter.notifyDataSetChanged();
      LayoutInflater mInflater = LayoutInflater.from(this);
      refreshlistData(mEventDatas);
      // The first tick fires one second after loading. The call above has already drawn once.
      mHandler.sendEmptyMessageDelayed(START_COMPUTE_TIME, 1000);
    } else {
      // For a null or empty list, the pager and strip are hidden, the adapters are cleared, the
      // notification is cancelled and the tick is stopped through showEmptyView.
      mEventViewPager.setVisibility(View.GONE);
      event_data_hori_list.setVisibility(View.GONE);
      mAdapter.refreshData(mEventDatas);
      mAdapter.notifyDataSetChanged();
      refreshlistData(mEventDatas);
      TimeApplication.getInstance().setAllEventList(mEventDatas);
      updateCurrentEventEntity(null);
      mTv_empty_tip.setText(mEmpty_all_tip);
      showEmptyView();
    }

  }

  /**
   * The strip and the pager always receive the same list, so their indexes match.
   */
  private void refreshlistData(List<EventDataEntity> mEventDatas) {
    listAdapter.setEventList(mEventDatas);
    adapter.setData(mEventDatas);
  }

  /**
   * Same flow as onLoadEvents for a single event type. In the empty case the list adapter is
   * cleared with null and the one-type tip is shown.
   */
  @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
  @Override
  public void onLoadTypeEvents(List<EventDataEntity> mEventDatas, int state) {
    mHandler.removeMessages(START_COMPUTE_TIME);
    if (mEventDatas != null && mEventDatas.size() > 0) {
      mTv_home_event_show_time.setVisibility(View.VISIBLE);
      mTv_home_event_show_compute_time.setVisibility(View.VISIBLE);
      mTv_home_event_show_title.setVisibility(View.VISIBLE);
      mRl_empty_layout.setVisibility(View.GONE);
      mRl_empty_layout1.setVisibility(View.GONE);
      mEventViewPager.setVisibility(View.VISIBLE);
      event_data_hori_list.setVisibility(View.VISIBLE);
      TimeApplication.getInstance().setAllEventList(mEventDatas);
      updateCurrentEventEntity(mEventDatas.get(0));
      if (mTv_home_event_show_compute_time != null) {
        mTv_home_event_show_compute_time.setEventDataEntity(mCurrentShowEventEntity);
      }
      showEventBackGround();
      initShowEventView();
      mAdapter.setData(mEventDatas);
      if (state != 2) {
        listAdapter.setSelectedIndex(0);
        mEventViewPager.setCurrentItem(0);
        event_data_hori_list.scrollToPosition(0);
      }
      mAdapter.notifyDataSetChanged();
      refreshlistData(mEventDatas);
      mHandler.sendEmptyMessageDelayed(START_COMPUTE_TIME, 1000);
    } else {
      mEventViewPager.setVisibility(View.GONE);
      event_data_hori_list.setVisibility(View.GONE);
      mAdapter.refreshData(null);
      mAdapter.notifyDataSetChanged();
      updateCurrentEventEntity(null);
      mTv_empty_tip.setText(mEmpty_one_tip);
      showEmptyView();
    }
  }

  private void cancelNotification() {
    NotificationHelper.cancelNotification();
  }

  private void showNotification(EventDataEntity mCurrentShowEventEntity) {
    TimeNotificationManager.sendNotification(mCurrentShowEventEntity);
  }

  /**
   * 显示计时 以及event名称 和 倒数天数或者正数天数
   */
  @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
  private void initShowEventView() {
    // With no current event, the else branch below cancels the notification and stops the tick.
    if (mCurrentShowEventEntity != null) {
      // The notification is refreshed on every tick, even when the drawing below is skipped.
      if (config_notification_open) {
        showNotification(mCurrentShowEventEntity);
      }
      // Nothing is drawn while the window has no focus or the layout flip is running. The tick
      // keeps running and draws again once both conditions clear.
      if (!isHasFocus || anim.isAnimating()) {
        // 无焦点或布局切换动画进行中时不刷新
        return;
      }
      CustomLog.e("当前布局类型==" + initLayout);
      String tailLeftTip = " " + getResources().getText(R.string.left).toString();
      String tailAlreadytTip = " " + getResources().getText(R.string.already).toString();
      // List mode (0 or -1) updates the header and the small timers in the vertical rows. Card
      // mode updates the strip items and the pager.
      if (initLayout == 0 || initLayout == -1) {
        // Splits event_time into local calendar fields. MONTH is zero-based, so 1 is added before
        // getDayOfWeek.
        long time = mCurrentShowEventEntity.event_time;
        Calendar localCalendar = Calendar.getInstance();
        Calendar doweCalendar = Calendar.getInstance();
        doweCalendar.setTimeInMillis(time);
        int mYear = doweCalendar.get(Calendar.YEAR);
        int mMonth = doweCalendar.get(Calendar.MONTH) + 1;
        int mDay = doweCalendar.get(Calendar.DAY_OF_MONTH);
        int mHour = doweCalendar.get(Calendar.HOUR_OF_DAY);
        int mMinuse = doweCalendar.get(Calendar.MINUTE);
        String dowStr = DataUtils.getDayOfWeek(mYear, mMonth, mDay);
        mTv_home_event_show_compute_time.computeTime();
        // For event_style 1, the suffix depends on whether the event time is still ahead of now
        // (the left tip) or already past (the already tip). Both suffixes are dropped when
        // isShowAlreadyAlso is false.
        if (mCurrentShowEventEntity.event_style == 1) {
          if (doweCalendar.getTimeInMillis() > localCalendar.getTimeInMillis()) {
            mTv_home_event_show_title
                .setText(mCurrentShowEventEntity.title + (isShowAlreadyAlso ? tailLeftTip : ""));
          } else {

            mTv_home_event_show_title
                .setText(mCurrentShowEventEntity.title + (isShowAlreadyAlso ? tailAlreadytTip
                    : ""));
          }
          // The header date for style 1 is the lunar date: year number, year names, the 年 mark, a
          // 闰 mark for a leap month, month and day, then hour:minute and the weekday.
          CalendarUtils mResultCalendar = CalendarUtils.solar2Lunar(doweCalendar);
          StringBuilder calendarBuilder = new StringBuilder();
          String chinaYear =
              CalendarUtils.getTraditionalYearName(mResultCalendar.getYear());
          String animalsYear = String.valueOf(
              CalendarUtils.getAnimalYearName(mResultCalendar.getYear()));
          String lunarDay =
              mResultCalendar.getMonthName(mResultCalendar.getMonth()) + "月"
                  + mResultCalendar.getDayName(mResultCalendar
                  .getDate());
          if (mResultCalendar != null) {
            calendarBuilder.append(mResultCalendar.getYear());
            calendarBuilder.append(chinaYear);
            calendarBuilder.append(animalsYear);
            calendarBuilder.append("年");
            if (mResultCalendar.isLeapMonth()) {
              calendarBuilder.append("闰");
            }
            calendarBuilder.append(lunarDay);
            calendarBuilder.append(" ");
            calendarBuilder.append(Tools.getTimeTwoLength(mHour));
            calendarBuilder.append(":");
            calendarBuilder.append(Tools.getTimeTwoLength(mMinuse));
            calendarBuilder.append(" " + dowStr);
          }
          mTv_home_event_show_time.setText(calendarBuilder.toString());
        } else if (mCurrentShowEventEntity.event_style == 2) {
          mTv_home_event_show_title
              .setText(mCurrentShowEventEntity.title + (isShowAlreadyAlso ? tailAlreadytTip
                  : ""));
        } else {
          if (mCurrentShowEventEntity.eventTimeLunar == 1) {
            mTv_home_event_show_title
                .setText(mCurrentShowEventEntity.title + (isShowAlreadyAlso ? tailLeftTip
                    : ""));
          }
          // Other styles take both the time line and the title tip from TimeUtils. The title set
          // here replaces any title set just above.
          mTv_home_event_show_time.setText(TimeUtils
              .getShowTime(mCurrentShowEventEntity));
          mTv_home_event_show_title.setText(mCurrentShowEventEntity.title
              + TimeUtils.getTimeTip(mCurrentShowEventEntity, isShowAlreadyAlso));
        }
        if (mAdapter != null && mHome_Events_RecycleView != null && mManager != null) {
          // Walks the RecyclerView's attached children by index. For indexes past the child count,
          // getChildAt returns null and they are skipped, so only rows on screen recompute.
          for (int index = 0; index < mAdapter.getItemCount(); index++) {
            View child = mHome_Events_RecycleView.getChildAt(index);
            if (child != null) {
              TimeAnimateSmallView mView = (TimeAnimateSmallView) child
                  .findViewById(R.id.item_event_compute_time);
              if (mView != null) {
                mView.computeTime();
              }
            }
          }
        }
      } else {
        if (listAdapter != null && horiManager != null && event_data_hori_list != null) {
          int firstVisibleItemPosition = horiManager.findFirstVisibleItemPosition();
          int lastVisibleItemPosition = horiManager.findLastVisibleItemPosition();
          Rect rect = new Rect();
          event_data_hori_list.getGlobalVisibleRect(rect);
          int visible = event_data_hori_list.getVisibility();
          // Card mode redraws only while the card layout is visible and both positions are valid;
          // -1 from the layout manager skips the redraw.
          if ((View.VISIBLE == cardlayout_ll.getVisibility()) && firstVisibleItemPosition >= 0
              && lastVisibleItemPosition >= 0) {
            for (int position = firstVisibleItemPosition; position <= lastVisibleItemPosition; position++) {
              View child = horiManager.findViewByPosition(position);
              if (child != null) {
                listAdapter.refreshItem(child, position);
              }
            }

            // After the visible strip items are refreshed, the pager adapter recomputes its times
            // with the same flag.
            adapter.computeTime(isShowAlreadyAlso);
          }
        }
      }

    } else {
      cancelNotification();
      mHandler.removeMessages(START_COMPUTE_TIME);
    }
  }

  /**
   * 确认后删除指定位置的事件
   */
  private void deleteEvent(final int index, final EventDataEntity entity) {

    // Asks for confirmation first. On confirm, the item is removed at the same index from the
    // strip, the vertical list and the pager, so all three stay aligned.
    DialogManager.getInstance().getDelectDialog(this, new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // delItem returns the index to select next, or -1 if there is none, in which case the
        // pager is not moved.
        int newindex = listAdapter.delItem(index);
        mAdapter.delItem(index, entity);
        adapter.delItem(index);
        adapter.notifyDataSetChanged();
        if (newindex != -1) {
          mEventViewPager.setCurrentItem(newindex);
        }

        // Only deleting index 0 changes the header event. The new first item is promoted, or the
        // empty view is shown when none remain.
        if (index == 0) {
          if (mAdapter.getItemCount() > 0) {
            updateCurrentEventEntity(mAdapter.mList.get(0));
            if (mTv_home_event_show_compute_time != null) {
              mTv_home_event_show_compute_time
                  .setEventDataEntity(mCurrentShowEventEntity);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
              showEventBackGround();
              initShowEventView();
            }
            // Restarts the tick so the first redraw of the new header event comes one second after
            // the deletion.
            mHandler.removeMessages(START_COMPUTE_TIME);
            mHandler.sendEmptyMessageDelayed(START_COMPUTE_TIME, 1000);
          } else {
            // 全部删除完毕->切换主界面
            mRl_home_edit.setVisibility(View.GONE);
            mRl_home_title_bar.setVisibility(View.VISIBLE);
            mTv_empty_tip
                .setText(searchType == 0 ? mEmpty_all_tip : mEmpty_one_tip);
            showEmptyView();
          }
        }

        // An empty strip hides the pager and strip and clears the current event. The next tick
        // then cancels the notification and stops itself.
        if (listAdapter.getItemCount() == 0) {
          mEventViewPager.setVisibility(View.GONE);
          event_data_hori_list.setVisibility(View.GONE);
          updateCurrentEventEntity(null);
        }

      }
    }, R.string.delect_event_tip, R.string.delect_event_tip).show();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // initShowEventView reads this flag, so drawing stops while a dialog or pop-up holds focus.
    this.isHasFocus = hasFocus;
    if (isFirstHasFocus) {
      isFirstHasFocus = false;
    }
  }

  private boolean isFirstHasFocus = true;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // EventBus is registered here and unregistered in onDestroy, so the Subscribe handlers below
    // run only while the activity exists.
    super.onCreate(savedInstanceState);
    //EventBus注册
    EventBus.getDefault().register(this);
    // Shown on each creation until an agreement state other than -1 is stored.
    showPrivacyDialog();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // activityResumed is cleared after pausing, so a background loaded while paused is prepared
    // without playing.
    MediaPlayerUtils.pausePlayer(player);
    activityResumed = false;
  }

  @Override
  protected void onResume() {
    super.onResume();
    MediaPlayerUtils.resumePlayer(player);
    activityResumed = true;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    CustomLog.e("执行了onDestry");
    //EventBus解除注册
    EventBus.getDefault().unregister(this);
    if (mHandler != null) {
      // Removes the refresh tick and any pending pop-up restore so that neither runs after
      // destruction.
      mHandler.removeCallbacksAndMessages(null);
    }

    // 释放player
    if (player != null) {
      player.stop();
      player.release();
      player = null;
    }

  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventTypeDel(EventTypeDel event) {
    // Acts only when the deleted type is the one being filtered. The view then falls back to the
    // type-0 entity through onSelectEventType, which reloads all events.
    if (searchType == event.getEventTypeEntity().type_id) {
      EventTypeEntity mCurrentEntity = EventManager.getInstance().getTypeEntity(0);
      if (mCurrentEntity != null) {
        onSelectEventType(mCurrentEntity);
      }
    }
  }

  /**
   * EventBus监听EventStateChangeEvent事件
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(EventStateChangeEvent event) {
    CustomLog.e("执行了了刷新事件状态的方法==" + event.state);
    // Reloads with the event's state, so state 2 keeps the current position in onLoadEvents and
    // onLoadTypeEvents. A non-zero searchType reloads only that type.
    if (searchType == 0) {
      mHomePresenter.getEventDatas(event.state, this);
    } else {
      mHomePresenter.getEventData(searchType, event.state);
    }
  }

  @Override
  public void onStartDrag(RecyclerView.ViewHolder holder) {
    // Called from a row's drag handle so that ItemTouchHelper drags the row right away.
    mItemTouchHelper.startDrag(holder);
  }

  @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
  @Override
  public void onEndDrag() {
    // 开始倒计时重新计算时间
    updateCurrentEventEntity(TimeApplication.getInstance().getAllEventList().get(0));
    showEventBackGround();
    mTv_home_event_show_compute_time.setEventDataEntity(mCurrentShowEventEntity);
    initShowEventView();
  }

  /**
   * Pop弹窗中切换事件类别
   */
  int searchType = 0;

  @Override
  public void onSelectEventType(EventTypeEntity mEventTypeEntity) {
    // Shows the type name in the title and stores its id as searchType. Id 0 loads all events
    // through getEventDatas; other ids load one type.
    mTv_select_show_event_type_title.setText(mEventTypeEntity.type_value);
    if (mEventTypeEntity.type_id == 0) {
      searchType = mEventTypeEntity.type_id;
      mHomePresenter.getEventDatas(0, HomeActivity.this);
    } else {
      searchType = mEventTypeEntity.type_id;
      mHomePresenter.getEventData(mEventTypeEntity.type_id, 0);
    }
  }

  @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
  @Override
  public void onDelect(final int index, final EventDataEntity entity) {
    // Called when a row asks to be deleted, and passes through the same confirmation flow as the
    // strip.
    deleteEvent(index, entity);
  }

  /**
   * These selection callbacks, down to onSelectVideoFile, have no action on the home screen.
   */
  @Override
  public void onSelectEventAlarmState(int alarmstate) {

  }

  @Override
  public void onSelectLayout(int layout_type) {

  }

  @Override
  public void onSelectTime(long time, boolean islunarOrSolar) {

  }

  @Override
  public void onSelectRepeatType(int type) {

  }

  @Override
  public void onSelectRepeatType(RemindRepeatEntity type) {

  }

  @Override
  public void onSelectBackGround(String backGroundLocalPath, String backGroundUrl,
      int background_position) {

  }

  @Override
  public void onSelectBackGround(int position) {

  }

  @Override
  public void onSelectWeekDetail(List<SelectTextEntity> weeks) {

  }

  @Override
  public void onSelectAnimateType(int animateType) {

  }

  @Override
  public void onSelectColor(int colorType) {

  }

  @Override
  public void onSelectUnit(int unit) {

  }

  @Override
  public void enterFullScreenImpl() {

  }

  @Override
  public void exitFullscreenImpl() {

  }

  @Override
  public void onSelectVideoBackground(VideoBackgroundEntity entity) {

  }

  @Override
  public void onSelectVideoFile() {

  }

  /**
   * Shows the recording time text while a capture is running. recordTimeHide clears and hides it.
   */
  @Override
  public void recordTimeShow(String record_time) {
    recordtime_tv.setText(record_time);
    recordtime_tv.setVisibility(View.VISIBLE);
  }

  /**
   * A background type of 1 means a video background; any other value uses an image.
   */
  private boolean isVideoBackground() {
    return mCurrentShowEventEntity.event_background_type == 1;
  }

  @Override
  public void recordTimeHide() {
    recordtime_tv.setText("");
    recordtime_tv.setVisibility(View.GONE);

  }

  /**
   * 设置当前主界面的事件背景界面
   */
  @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
  public void showEventBackGround() {
    // In video mode, the player is prepared on a looping source and the video view replaces the
    // image view. In image mode, the player is stopped and the image view is shown.
    if (isVideoBackground()) {
      Uri uri = null;
      createPlayerAsNeeded(this);
      Log.d("video", "首页 mCurrentShowEventEntity:" + mCurrentShowEventEntity.toString());
      // Key type "1" resolves the key to a server URL and its local path. If the file is not there
      // yet, a download is started with the player and handler, uri stays null and nothing is
      // prepared here.
      if (mCurrentShowEventEntity.video_background_key_type.equals("1")) {
        VideoBackgroundEntity mVideoBackgroundEntity = EventManager.getInstance()
            .getVideoBackgroundEntity(
                mCurrentShowEventEntity.video_background_key);
        String videourl = EventManager.getInstance()
            .getServerVideoUrlfromApkKey(mCurrentShowEventEntity.video_background_key);
        mVideoBackgroundEntity.resourceLocalPath = EventManager.getInstance()
            .getServerVideoLocalPathByUrl(this, videourl);
        File file = new File(mVideoBackgroundEntity.resourceLocalPath);
        if (file.exists()) {
          uri = Uri.fromFile(file);
        } else {
          EventManager.getInstance()
              .downloadVideoForPlayer(HomeActivity.this, player, mHandler, videourl,
                  mVideoBackgroundEntity.resourceLocalPath);
        }
      } else if (mCurrentShowEventEntity.video_background_key_type.equals("2")) {
        String path = EventManager.getInstance()
            .getServerVideoLocalPathByUrl(this, mCurrentShowEventEntity.video_background_key);
        File file = new File(path);
        uri = Uri.fromFile(file);

      } else {
        File file = new File(mCurrentShowEventEntity.video_background_key);
        uri = Uri.fromFile(file);
      }
      // Each call prepares a new ExtractorMediaSource on the shared player, replacing whatever it
      // played before.
      if (uri != null) {
        DefaultDataSourceFactory factory = new DefaultDataSourceFactory(
            HomeActivity.this, "babystar-player");
        ExtractorMediaSource videoSource = new ExtractorMediaSource.Factory(
            factory).createMediaSource(uri);
        player.prepare(videoSource);
        player.setPlayWhenReady(activityResumed);
        // REPEAT_MODE_ONE loops the single video for as long as it is the background.
        player.setRepeatMode(ExoPlayer.REPEAT_MODE_ONE);
      }
      event_video_view.setVisibility(View.VISIBLE);
      mRl_event_background.setVisibility(View.GONE);

    } else {

      // The player is stopped but kept, so switching back to a video event reuses it.
      if (player != null) {
        player.stop();
      }
      event_video_view.setVisibility(View.GONE);
      mRl_event_background.setVisibility(View.VISIBLE);
      if (gaoSi) {
        Bitmap bt = null;
        // Position 0 means a user photo loaded from backGroundPath. Other positions map to
        // built-in resources through EventManager.getBackGround.
        if (mCurrentShowEventEntity.background_position == 0) {
          bt = Tools.returnRotatePhoto(mCurrentShowEventEntity.backGroundPath);
        } else {
          bt = BitmapFactory.decodeResource(getResources(),
              EventManager.getInstance()
                  .getBackGround(mCurrentShowEventEntity.background_position));
        }
        // A null bitmap skips both the blur and the update, so the previous image stays on screen.
        if (bt != null) {
          bt = FastBlur.blur(bt, 12f);
        }
        if (bt != null) {
          mRl_event_background.setImageBitmap(bt);
        }

      } else {
        if (mCurrentShowEventEntity.background_position == 0) {
          Bitmap bt = Tools.returnRotatePhoto(mCurrentShowEventEntity.backGroundPath);
          if (bt != null) {
            mRl_event_background.setImageBitmap(bt);
          }
        } else {
          mRl_event_background.setImageResource(EventManager.getInstance()
              .getBackGround(mCurrentShowEventEntity.background_position));
        }
      }
    }

  }

  @Override
  public void hideRecordBtn() {
    capture_screen.setVisibility(View.GONE);
  }

  @Override
  public void showRecordBtn() {
    capture_screen.setVisibility(View.VISIBLE);
  }

  /**
   * Default background for the empty state. When gaoSi is set, the decoded source is recycled and
   * replaced by the blur result.
   */
  private void showEmptyBg() {
    Bitmap bt = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_1);
    if (gaoSi) {

      Bitmap blurred = FastBlur.blur(bt, 12f);
      bt.recycle();
      bt = blurred;
    }
    mRl_event_background.setImageBitmap(bt);

  }

  /**
   * 没有事件的时候的展示效果
   */
  public void showEmptyView() {
    // Hides the header texts, shows both empty layouts, switches to the default background,
    // cancels the notification and stops the tick.
    mTv_home_event_show_time.setVisibility(View.GONE);
    mTv_home_event_show_compute_time.setVisibility(View.GONE);
    mTv_home_event_show_title.setVisibility(View.GONE);
    mRl_empty_layout.setVisibility(View.VISIBLE);
    mRl_empty_layout1.setVisibility(View.VISIBLE);
    showEmptyBg();
    cancelNotification();
    mHandler.removeMessages(START_COMPUTE_TIME);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onReloadEvent(ReloadEvent event) {
    // Always reloads every event with state 0, whatever type is selected, so the selection goes
    // back to the first event.
    mHomePresenter.getEventDatas(0, this);
  }

  private void initLog() {
    // Sends a log request and ignores the result in both callbacks.
    ConsultationManager.getBlvyoulog(new Ku6NetWorkCallBack<BaseEntity>() {

      @Override
      public void onSucess(Call<BaseEntity> call, BaseEntity response) {
      }

      @Override
      public void onFail(Call<BaseEntity> call, Object throwable) {
      }
    });

  }

  //唤起隐私弹窗
  public void showPrivacyDialog() {
    // Only a stored -1 shows the dialog. The agree button stores 1; any other button that calls
    // back closes the activity.
    if (SharePreferenceUtils.getInstance().getConfig("config_agreement_state")
        == -1) {
      DialogManager.getInstance().getPrivacyDialog(this, new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          if (v.getId() == R.id.tv_login_notice_agree) {//同意
            SharePreferenceUtils.getInstance()
                .putConfig("config_agreement_state", 1);
          } else {
            finish();
          }
        }
      }).show();
    }
  }


}
