/*
 * Shows share cards for one stored event and lets the user save a card or send it out. The event
 * is found by the id passed in the intent, and two pagers are built from it. The visible pager
 * uses the normal card layout, while an invisible pager with the big layout follows it page by
 * page. Clicks capture the big-layout card of the current page as a bitmap, cached per page. That
 * bitmap then goes to a system share sheet, a social platform through ShareManager, or a JPEG file
 * that the media scanner is told about.
 */
package com.pelnemex.lifehelper.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.TimeApplication;
import com.pelnemex.lifehelper.annotation.FindViewById;
import com.pelnemex.lifehelper.annotation.InijectUtils;
import com.pelnemex.lifehelper.constant.Constant;
import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.manager.ConsultationManager;
import com.pelnemex.lifehelper.manager.EventManager;
import com.pelnemex.lifehelper.share.ShareManager;
import com.pelnemex.lifehelper.ui.adapter.EventSharePagerAdapter;
import com.pelnemex.lifehelper.ui.base.SharePermissionActivity;
import com.pelnemex.lifehelper.utils.FastBlur;
import com.pelnemex.lifehelper.utils.ShortCutUtils;
import com.pelnemex.lifehelper.widget.CardTransformer;
import com.pelnemex.lifehelper.widget.ViewPagerIndicator;
import com.pelnemex.lifehelper.widget.share.EventShareBase;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;

public class EventShareActivity extends SharePermissionActivity {
    @FindViewById(R.id.time_share_viewpager)
    private ViewPager time_share_viewpager;
    @FindViewById(R.id.time_share_viewpager_clip)
    private ViewPager time_share_viewpager_clip;
    @FindViewById(R.id.view_digest_Indicator)
    private LinearLayout view_digest_Indicator;
    /**
     * Adapter for the visible pager; its views are only marked selected or unselected, never
     * captured.
     */
    private EventSharePagerAdapter mAdapter;
    /**
     * Adapter for the hidden pager, built from the same event with the big layout; all share
     * bitmaps are taken from its views.
     */
    private EventSharePagerAdapter mAdapterNew;

    @FindViewById(R.id.setting_photo_bg)
    private ImageView mIv_bg;

    @FindViewById(R.id.light_share_wx_save)
    private LinearLayout light_share_wx_save;
    @FindViewById(R.id.light_share_wx_circle)
    private LinearLayout light_share_wx_circle;
    @FindViewById(R.id.light_share_wxchat)
    private LinearLayout light_share_wxchat;

    @FindViewById(R.id.light_share_qq)
    private LinearLayout light_share_qq;
    @FindViewById(R.id.light_share_qq_zone)
    private LinearLayout light_share_qq_zone;
    @FindViewById(R.id.light_share_sina)
    private LinearLayout light_share_sina;
    EventDataEntity entity;

    @FindViewById(R.id.view_share)
    private TextView view_share;
    private Bitmap mShareBitmap;
    @FindViewById(R.id.view_close)
    private ImageView view_close;

    /**
     * Page whose card is marked selected; it starts at 0 to match the card selected when the
     * adapter is attached.
     */
    private int mLastSelected = 0;
    /**
     * Capture cache for pages 0 to 4, one field per page, filled on first use and then reused.
     */
    private Bitmap mShareBitmap_1;
    private Bitmap mShareBitmap_2;
    private Bitmap mShareBitmap_3;
    private Bitmap mShareBitmap_4;
    private Bitmap mShareBitmap_5;

    @Override
    public void initParms(Bundle parms) {
    }

    @Override
    public int bindLayout() {
        return R.layout.event_share;
    }

    public static void startActivity(Context from, int positionId) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("positionId", positionId);
        intent.putExtras(bundle);
        intent.setClass(from, EventShareActivity.class);
        from.startActivity(intent);
    }

    @Override
    public void initView(View view) {
        // Swipe-back is turned off both at activity level and on the gesture layout, so only the
        // close button or back key leaves.
        setSwipeBackEnable(false);
        mSwipeBackLayout.setEnableGesture(false);
        // Fills the @FindViewById fields; it must run before any of them is used below.
        InijectUtils.inject(this);
        light_share_wx_save.setOnClickListener(this);
        light_share_wx_circle.setOnClickListener(this);
        light_share_wxchat.setOnClickListener(this);

        light_share_qq.setOnClickListener(this);
        light_share_qq_zone.setOnClickListener(this);
        light_share_sina.setOnClickListener(this);

        view_share.setOnClickListener(this);

        // Linear search of the application's event list for a matching id. With no match, entity
        // stays null, no adapter is attached and both pagers stay empty.
        int positionId = getIntent().getIntExtra("positionId", 0);
        List<EventDataEntity> all = TimeApplication.getInstance().getAllEventList();
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).id == positionId) {
                entity = all.get(i);
                break;
            }
        }
        if (entity != null) {
            mAdapter = new EventSharePagerAdapter(this, entity);
            mAdapterNew = new EventSharePagerAdapter(this, entity);
            mAdapterNew.setUseBigLayout(true);
            // The same event bitmap feeds both adapters, and a blurred copy becomes the page
            // background. With no bitmap, the adapters get none and the background is left unset.
            Bitmap bitmap = EventManager.getInstance().getEventBitmap(this, entity);
            if (bitmap != null) {
                mAdapter.setBitmap(bitmap);
                mAdapterNew.setBitmap(bitmap);
                if (bitmap != null) {
                    bitmap = FastBlur.blur(bitmap);
                }
                if (bitmap != null) {
                    mIv_bg.setImageBitmap(bitmap);
                }
            }

            // Gap between pages in pixels, which the card transformer and clipToPadding=false use
            // to show neighbouring cards.
            time_share_viewpager.setPageMargin(40);
            time_share_viewpager.setOnPageChangeListener(new ViewPagerIndicator(this, time_share_viewpager, view_digest_Indicator, 2, new ViewPagerIndicator.OnPagerSelectedListener() {
                @Override
                public void onPageSelected(int position) {
                    // Keeps the hidden pager on the same page, so captures taken from it match the
                    // card the user sees.
                    time_share_viewpager_clip.setCurrentItem(position);
                    ((EventShareBase) mAdapter.getView(position)).setSelected(true);
                    if (mLastSelected != -1) {
                        ((EventShareBase) mAdapter.getView(mLastSelected)).setSelected(false);
                    }
                    // Remembered so the next page change can unmark this card.
                    mLastSelected = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            }));
            time_share_viewpager.setPageTransformer(false, new CardTransformer());
            time_share_viewpager.setClipToPadding(false);
            time_share_viewpager.setAdapter(mAdapter);
            ((EventShareBase) mAdapter.getView(0)).setSelected(true);
            time_share_viewpager_clip.setOnPageChangeListener(new ViewPagerIndicator(this, time_share_viewpager_clip, view_digest_Indicator, 2));
            time_share_viewpager_clip.setClipToPadding(false);
            time_share_viewpager_clip.setAdapter(mAdapterNew);
            // INVISIBLE rather than GONE keeps the hidden pager laid out, so its cards have a size
            // when they are drawn to a bitmap.
            time_share_viewpager_clip.setVisibility(View.INVISIBLE);
        }

        view_close.setOnClickListener(this);
    }

    /**
     * Captures the big-layout page at the current index and caches it per page. Only pages 0 to 4
     * are handled; any other index returns the previous mShareBitmap, or null. Null also when no
     * event matched, so there are no cards. A cached capture is reused, so later changes to a card
     * are not picked up.
     */
    private Bitmap getSelBitmap() {
        // mAdapterNew is only created when an event matched, so null here means there are no cards
        // to capture.
        if (mAdapterNew == null) {
            return null;
        }
        int cur = time_share_viewpager.getCurrentItem();
        EventShareBase obj = (EventShareBase) mAdapterNew.getView(cur);
        if (cur == 0) {
            if (mShareBitmap_1 == null) {
                mShareBitmap_1 = ShortCutUtils.getViewBp(obj.getSharedLayout());
            }
            mShareBitmap = mShareBitmap_1;
        } else if (cur == 1) {
            if (mShareBitmap_2 == null) {
                mShareBitmap_2 = ShortCutUtils.getViewBp(obj.getSharedLayout());
            }
            mShareBitmap = mShareBitmap_2;
        } else if (cur == 2) {
            if (mShareBitmap_3 == null) {
                mShareBitmap_3 = ShortCutUtils.getViewBp(obj.getSharedLayout());
            }
            mShareBitmap = mShareBitmap_3;
        } else if (cur == 3) {
            if (mShareBitmap_4 == null) {
                mShareBitmap_4 = ShortCutUtils.getViewBp(obj.getSharedLayout());
            }
            mShareBitmap = mShareBitmap_4;
        } else if (cur == 4) {
            if (mShareBitmap_5 == null) {
                mShareBitmap_5 = ShortCutUtils.getViewBp(obj.getSharedLayout());
            }
            mShareBitmap = mShareBitmap_5;
        }
        return mShareBitmap;
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {
        if (v != null) {
            // The share button sends the card to any app that accepts images; the other buttons
            // use ShareManager or save a file.
            if (v.getId() == R.id.view_share) {
                ConsultationManager.getBlvlogSimple("share_pic");
                // When checkStoragePermission returns false the click ends here, and permissionAllow
                // does the share once permission is granted. When it returns true, the share runs
                // inline below.
                if (!checkStoragePermission(new PermissionAllowListener() {
                    @Override
                    public void permissionAllow() {
                        // The same steps as the inline share below, run from the permission
                        // callback once storage access is granted.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("image/*");
                        Bitmap shareBitmap = getSelBitmap();
                        if (shareBitmap != null) {
                            // insertImage writes the card into the device's image store, titled
                            // with the current time in milliseconds, and its content URI string
                            // becomes the share stream.
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(EventShareActivity.this.getContentResolver(), shareBitmap, System.currentTimeMillis() + "", null)));
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void permissionCancel() {

                    }

                    @Override
                    public void permissionNoAsk() {

                    }
                }, REQUEST_SHARE_CODE)) return;
                // Reached only when storage permission is already held.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("image/*");
                Bitmap shareBitmap = getSelBitmap();
                // Nothing happens when no card could be captured, for example when no event
                // matched.
                if (shareBitmap != null) {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(EventShareActivity.this.getContentResolver(), shareBitmap, System.currentTimeMillis() + "", null)));
                    startActivity(intent);
                }
            } else if (v.getId() == R.id.view_close) {
                // Leaves without an enter animation and with the share screen's own exit
                // animation.
                finish();
                overridePendingTransition(0, R.anim.anim_eventshare_exit);
            } else {
                // The save and social buttons land here. They use the same per-page capture cache
                // as getSelBitmap, then save the card or share it to the button's platform.
                if (mAdapterNew != null) {
                    int cur = time_share_viewpager.getCurrentItem();
                    EventShareBase obj = (EventShareBase) mAdapterNew.getView(cur);
                    if (cur == 0) {
                        if (mShareBitmap_1 == null) {
                            mShareBitmap_1 = ShortCutUtils.getViewBp(obj.getSharedLayout());
                        }
                        mShareBitmap = mShareBitmap_1;
                    } else if (cur == 1) {
                        if (mShareBitmap_2 == null) {
                            mShareBitmap_2 = ShortCutUtils.getViewBp(obj.getSharedLayout());
                        }
                        mShareBitmap = mShareBitmap_2;
                    } else if (cur == 2) {
                        if (mShareBitmap_3 == null) {
                            mShareBitmap_3 = ShortCutUtils.getViewBp(obj.getSharedLayout());
                        }
                        mShareBitmap = mShareBitmap_3;
                    } else if (cur == 3) {
                        if (mShareBitmap_4 == null) {
                            mShareBitmap_4 = ShortCutUtils.getViewBp(obj.getSharedLayout());
                        }
                        mShareBitmap = mShareBitmap_4;
                    } else if (cur == 4) {
                        if (mShareBitmap_5 == null) {
                            mShareBitmap_5 = ShortCutUtils.getViewBp(obj.getSharedLayout());
                        }
                        mShareBitmap = mShareBitmap_5;
                    }
                    if (v.getId() == R.id.light_share_wx_save) {
                        sharePhotoFunc();
                    } else {
                        // Buttons map to platform constants in order; any other id reaching here
                        // falls through to SHARE_MEDIA.SINA. The text and bitmap are passed with a
                        // null final argument.
                        ShareManager.share(this, "我要分享", v.getId() == R.id.light_share_wx_circle ? SHARE_MEDIA.WEIXIN_CIRCLE
                                : v.getId() == R.id.light_share_wxchat ? SHARE_MEDIA.WEIXIN
                                : v.getId() == R.id.light_share_qq ? SHARE_MEDIA.QQ
                                : v.getId() == R.id.light_share_qq_zone ? SHARE_MEDIA.QZONE : SHARE_MEDIA.SINA, mShareBitmap, null);
                    }

                }
            }
        }
    }

    //把分享图保存到本地并通知媒体库扫描
    private void sharePhotoFunc() {
        // Creates the cache folder on first save.
        if (!Constant.FILE_CACHE_LOCAL.exists()) {
            Constant.FILE_CACHE_LOCAL.mkdirs();
        }
        // Named by event id, so an event with id 7 is saved as "7.jpg" and saving the same event
        // again overwrites that file.
        File file = new File(Constant.FILE_CACHE_LOCAL + "/" + entity.id + ".jpg");
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            // JPEG at quality 100, the highest setting, written straight into the file opened
            // above.
            mShareBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            Uri uri = Uri.fromFile(file);
            // The scan broadcast asks the media scanner to index the file so it appears among the
            // device's images.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            Toast.makeText(this, "图片已保存到相册", Toast.LENGTH_SHORT).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves the same way as the close button, with the custom exit animation, and then
        // the key is still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, R.anim.anim_eventshare_exit);
        }
        return super.onKeyDown(keyCode, event);
    }
}
