/*
 * Builds and shows a bottom-sheet share menu over an Activity, then sends the chosen item to
 * ShareManager as a link, a bitmap, a file, a network image URL or a video. A constructor or a
 * static showShareDialog overload sets the payload fields, and initView inflates the grid and
 * fills it from CustomDataUtils. show then attaches mItemListener and opens the sheet. A tap maps
 * the item index to a SHARE_MEDIA, copies the link, or saves the image. Storage permission is
 * asked first where needed, and outcomes come back through mShareListenr, which forwards success
 * to an optional OnShareListener.
 */
package com.pelnemex.lifehelper.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.TimeApplication;
import com.pelnemex.lifehelper.constant.Constant;
import com.pelnemex.lifehelper.ui.base.SharePermissionActivity;
import com.pelnemex.lifehelper.utils.CustomLog;
import com.pelnemex.lifehelper.utils.Tools;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShareOrMoreView {
    private String TAG = "ShareOrMoreView";

    /**
     * Menu layout kinds; initView inflates the share grid only for TYPE_SHATE and TYPE_ALL.
     */
    public static int TYPE_SHATE = 0;
    public static int TYPE_MORE = 1;
    public static int TYPE_ALL = 2;
    /**
     * Read once in initView, so a later change has no effect on the inflated layout.
     */
    private int type = TYPE_SHATE;
    private List<ShareOrMoreEntity> mShare_list;
    private Activity mContext;
    private String shareUrl;
    private String title;
    private View mShareView;
    /**
     * Single callback passed to every ShareManager.share call; it turns platform results into log
     * lines, toasts and the caller's OnShareListener.
     */
    private CustomShareListener mShareListenr = new CustomShareListener() {
        @Override
        public void onStart(SHARE_MEDIA media) {
            super.onStart(media);
            Log.e(TAG, "分享开始");
        }

        @Override
        public void onResult(SHARE_MEDIA media) {
            // Success goes to the caller's listener when one is set; the toast is shown only when
            // none is.
            Log.e(TAG, "分享成功");
            if (mShareListener != null) {
                mShareListener.onSucess();
            } else {
                Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
            }
            super.onResult(media);
        }

        @Override
        public void onError(SHARE_MEDIA media, Throwable e) {
            Log.e(TAG, "分享失败");
            super.onError(media, e);
            // ShareManager maps the platform and raw error text to the message shown to the user.
            String msg = ShareManager.checkShareErroMsg(media, e.getMessage());
            CustomLog.e(TAG, "Error=" + e.getMessage());
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA media) {
            super.onCancel(media);
            Log.e(TAG, "分享取消");
        }

        @Override
        public void onError(String msg) {
            // Also called directly by shareFunc when image mode has neither a bitmap, an existing
            // file nor a network URL.
            super.onError(msg);
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            Log.e(TAG, "分享失败=");
        }
    };
    private Bitmap mShareImage;
    private RecyclerView mRecycle_Share;
    private ViewGroup mView;
    private BottomSheetDialog mWindow;
    private ShareOrMoreAdapter mShareAdapter;
    private String picPath;
    /**
     * Set only by setShareUrl; when true, shareFunc takes the link branch ahead of video and image
     * sharing.
     */
    private boolean isShareText = false;
    private OnShareListener mShareListener;
    private String shareDesc;
    private File mShareFile;
    private String mShareNetWorkImageUrl;
    /**
     * Read by initView to choose how the menu is cut from the shared entity list; the bitmap,
     * video and file constructors clear it before initView runs.
     */
    private boolean isShowCopy = true;
    private boolean isShowDown = false;
    /**
     * Assigned by the static helpers after construction; the dismiss listener reads it only when
     * the sheet closes, so that order is enough.
     */
    private boolean isHideStatusBar;

    /**
     * A null list leaves the current mShare_list in place.
     */
    public void setData(List<ShareOrMoreEntity> list, List<ShareOrMoreEntity> mManagerList) {
        if (list != null){
            this.mShare_list = list;
        }

    }

    public ShareOrMoreView(Activity mContext) {
        this.mContext = mContext;
        initView();

    }

    public ShareOrMoreView(Activity mContext, String text) {
        this.mContext = mContext;
        initView();

    }

    /**
     * The flags must be set before initView, because initView reads isShowCopy when it fills the
     * menu.
     */
    public ShareOrMoreView(Activity mContext, Bitmap mBitmap) {
        this.mContext = mContext;
        this.mShareImage = mBitmap;
        this.isShowCopy = false;
        this.isShowDown = true;
        initView();
    }


    /**
     * isShareVideo is set before initView so that the last menu entry is dropped and shareFunc
     * takes the video branch.
     */
    public ShareOrMoreView(Activity mContext, Bitmap mBitmap, String videoUrl,String videoTitle,String videoDesc) {
        this.mContext = mContext;
        this.mShareImage = mBitmap;
        this.isShowCopy = false;
        this.isShowDown = true;
        this.mVideoUrl = videoUrl;
        this.mVideoTitle = videoTitle;
        this.mVideoDesc = videoDesc;
        isShareVideo = true;
        initView();
    }

    private String mVideoUrl,mVideoTitle,mVideoDesc;
    private boolean isShareVideo = false;

    /**
     * The file is not checked here; shareFunc checks exists() before sharing it, and shareImage
     * only sends a scan broadcast for it.
     */
    public ShareOrMoreView(Activity mContext, File file) {
        this.mContext = mContext;
        this.mShareFile = file;
        this.isShowCopy = false;
        this.isShowDown = true;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // On this early return mWindow stays null, so show does nothing.
        if (inflater == null) {
            return;
        }
        // The adapter below is built on this same list object, so the entries added later show
        // after notifyDataSetChanged.
        mShare_list = new ArrayList<>();
        // Four columns, so eight entries fill two rows.
        GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 4);
        mView = (ViewGroup) inflater.inflate(R.layout.view_share_or_more, null, false);
        if (type == TYPE_SHATE) {
            mShareView = inflater.inflate(R.layout.view_share_or_more_item, null, false);

        } else if (type == TYPE_ALL) {
            mShareView = inflater.inflate(R.layout.view_share_or_more_item, null, false);
        }
        // mShareView stays null for TYPE_MORE, and then no adapter exists and the menu-filling
        // block is skipped.
        if (mShareView != null) {
            mRecycle_Share = (RecyclerView) mShareView.findViewById(R.id.recycle_shar_or_more);
            RelativeLayout shareContainerView = (RelativeLayout) mView.findViewById(R.id.rl_shareormore_share);
            shareContainerView.addView(mShareView);
            mRecycle_Share.setLayoutManager(mLayoutManager);
            mShareAdapter = new ShareOrMoreAdapter(mContext, mShare_list, 0);
            mRecycle_Share.setAdapter(mShareAdapter);
        }

        mWindow = new BottomSheetDialog(mContext,R.style.CustomDialog);
        // Closing the sheet by back press or by an outside tap also ends here, so fullscreen is
        // put back whatever way the sheet closed.
        mWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isHideStatusBar){
                    mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        });
        mWindow.setContentView(mView);
        //设置点击返回按钮消失
        mWindow.setCancelable(true);
        // 设置点击外部窗口消失
        mWindow.setCanceledOnTouchOutside(true);
        // With isShowCopy every entry except the last is added, so 8 entries give 7. Otherwise the
        // entry at size - 2 is removed, so for 8 entries index 6 goes and 7 remain, the last one
        // kept. Video mode then drops the last remaining entry.
        if (null != mShareAdapter) {
           if (isShowCopy){
               mShare_list.addAll(CustomDataUtils.getShareEntityList().subList(0, CustomDataUtils.getShareEntityList().size() - 1));
           }else {
               List<ShareOrMoreEntity>  listTemp = CustomDataUtils.getShareEntityList();
               if (null != listTemp && listTemp.size() > listTemp.size() - 2) {
                   listTemp.remove(listTemp.size() - 2);
               }
               mShare_list.addAll(listTemp);
           }
            if (isShareVideo){
                mShare_list.remove(mShare_list.size()-1);
            }
            mShareAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The click listener is attached here rather than in initView, so a tap before show reaches
     * nothing.
     */
    public void show() {
        if (null != mShareAdapter) {
            mShareAdapter.setOnItemClickListener(mItemListener);
        }
        // A finishing Activity cannot host a dialog window, so showing is skipped then.
        if (null != mContext && !mContext.isFinishing() && null != mWindow) {
            CustomLog.e("iv_share===showShareDialog");
            mWindow.show();
            // The status bar is shown while the sheet is open; hide and the dismiss listener add
            // FLAG_FULLSCREEN back when isHideStatusBar is set.
            Tools.showStatusBar(mContext);
            CustomLog.e("iv_share===showShareDialog");
        }
    }

    //        隐藏菜单
    public void hide() {
        if (mWindow != null) {
            mWindow.dismiss();
            if (isHideStatusBar){
                mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

        }
    }

    private ShareOrMoreAdapter.OnClickItemListener mItemListener = new ShareOrMoreAdapter.OnClickItemListener() {
        @Override
        public void onItemClick(final int menuType, int index) {

            // Only menu type 0 is handled; other types return without closing the sheet.
            if (menuType == 0) {
//                分享菜单
                if (index == 6) {
//                    复制链接
                    if (isShareText){
                        ShareManager.copyLink(mContext,shareUrl);
                    }else {
                        ShareManager.copyLink(mContext,shareUrl);
                    }

                } else if (index == 7) {

                    // Only a SharePermissionActivity can ask for storage permission; any other
                    // Activity goes straight to shareImage.
                    if (mContext instanceof SharePermissionActivity) {
                        if (!((SharePermissionActivity) mContext).checkStoragePermission(new SharePermissionActivity.PermissionAllowListener() {
                            @Override
                            public void permissionAllow() {

                                shareImage();
                                hide();
                            }

                            @Override
                            public void permissionCancel() {
                                hide();
                            }

                            @Override
                            public void permissionNoAsk() {
                                Toast.makeText(mContext, "缺少必要的存储权限，如要保存请手动开启", Toast.LENGTH_SHORT).show();
                            }
                        }, SharePermissionActivity.REQUEST_STORAGE_CODE)) {
                            // checkStoragePermission returned false, so the request is still pending.
                            // The callback will save and hide, and returning here keeps the sheet
                            // open until then. On permissionNoAsk only a toast is shown and the
                            // sheet stays up.
                            return;
                        }
                    }
//                        下载图片
                    shareImage();


                } else {
                    // Offline taps close the sheet and return early, skipping the shared hide at
                    // the end.
                    if (Tools.isConnected(mContext)) {
                        // checkType gives null for any index outside 1 to 5. The text and image
                        // branches of shareFunc check for it before use; the video menu holds
                        // only 1 to 5.
                        final SHARE_MEDIA share_media = checkType(index);
                        // Indices 3 and 4 map to QQ and QZONE, the only platforms that ask for
                        // storage permission before sharing.
                        if ((index == 3 || index == 4) && mContext instanceof SharePermissionActivity) {

                            if (!((SharePermissionActivity) mContext).checkStoragePermission(new SharePermissionActivity.PermissionAllowListener() {
                                @Override
                                public void permissionAllow() {

                                    shareFunc(share_media);
                                    hide();
                                }

                                @Override
                                public void permissionCancel() {
                                    Toast.makeText(mContext, "缺少必要的分享权限，如要分享请手动开启", Toast.LENGTH_SHORT).show();
                                    hide();
                                }

                                @Override
                                public void permissionNoAsk() {
                                    Toast.makeText(mContext, "缺少必要的分享权限，如要分享请手动开启", Toast.LENGTH_SHORT).show();
                                }

                            }, SharePermissionActivity.REQUEST_SHARE_CODE)) {

                                // As with saving, the permission callback shares and hides later,
                                // so the sheet stays open meanwhile.
                                return;
                            }
                        }
                        shareFunc(share_media);


                    } else {
                        hide();
                        Toast.makeText(mContext, "网络不给力，请稍候再试", Toast.LENGTH_SHORT).show();
                        return;
                    }


                }
                // Reached after copying the link, after saving with permission already granted, or
                // after starting a share.
                hide();

            }
        }
    };

    /**
     * A bitmap is written out as a new JPEG; a file already on disk only gets a media-scan
     * broadcast so it appears in the gallery.
     */
    private void shareImage() {

        if (null != mShareImage) {
            if (!Constant.FILE_CACHE_LOCAL.exists()) {
                Constant.FILE_CACHE_LOCAL.mkdirs();
            }
            // A millisecond timestamp names the file, so each save gets a new file name instead of
            // overwriting the last one.
            File fileSave = new File(Constant.FILE_CACHE_LOCAL + "/" + System.currentTimeMillis() + ".jpg");

            try {
                FileOutputStream fos = new FileOutputStream(fileSave);
                mShareImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                Uri uri = Uri.fromFile(fileSave);
                // The scan broadcast is sent only after the stream is closed, so the scanner reads
                // the finished JPEG.
                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                Toast.makeText(TimeApplication.getInstance(), "图片已保存到相册", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                CustomLog.e(e.toString());
                Toast.makeText(TimeApplication.getInstance(), "保存失败", Toast.LENGTH_SHORT).show();

            }
        }else if (mShareFile != null){
            // The file path is passed to the media scanner as it is, without copying it into the
            // cache folder.
            Uri uri = Uri.fromFile(mShareFile);
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            Toast.makeText(TimeApplication.getInstance(), "图片已保存到相册", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(TimeApplication.getInstance(), "保存失败", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Checks the mode flags in a fixed order: link (isShareText), then video, then image, where a
     * bitmap wins over a file and a file over a network URL.
     */
    private void shareFunc(SHARE_MEDIA share_media) {
        if (isShareText) {
            if (null != share_media) {
                // A non-null picPath selects the ShareManager overload that also takes an image.
                if (null != picPath) {
                    ShareManager.share(mContext, this.title, picPath, shareDesc, shareUrl, share_media, mShareListenr);
                } else {
                    ShareManager.share(mContext, this.title,shareUrl,shareDesc, share_media, mShareListenr);

                }
            } else {
                CustomLog.e(TAG, "all params is not can be null");
            }
        } else if (isShareVideo){
            ShareManager.share(mContext,mVideoTitle,mVideoDesc,share_media,mShareImage,mVideoUrl, mShareListenr);
        }
        else {
            CustomLog.e(TAG, "点击了按钮" + share_media);
            if (null != share_media) {
                // For example, the static helper taking only a link_url sets neither a bitmap nor
                // a file, so this path ends at the network URL branch.
                if (null == mShareImage) {
                    if (mShareFile != null && mShareFile.exists()){
                        ShareManager.share(mContext, "我要分享", share_media, mShareFile, mShareListenr);
                    }else if (mShareNetWorkImageUrl != null && !"".equals(mShareNetWorkImageUrl)){
                        ShareManager.share(mContext, "我要分享", share_media, mShareListenr,mShareNetWorkImageUrl);
                    }else {
                        if (mShareListenr != null){
                            mShareListenr.onError("分享失败，图片不存在");
                        }
                    }

                } else {
                    ShareManager.share(mContext, "我要分享", share_media, mShareImage, mShareListenr);
                }
            } else {
                CustomLog.e(TAG, "all params is not can be null");
            }
        }
    }

    /**
     * Calls return this so they can be chained; setShareUrl also switches the view to link
     * sharing.
     */
    public ShareOrMoreView setPicPath(String link_img) {
        this.picPath = link_img;
        return this;
    }

    public ShareOrMoreView setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareOrMoreView setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
        isShareText = true;
        return this;
    }


    /**
     * Menu index to platform: 1 WeChat Moments, 2 WeChat, 3 QQ, 4 QZone, 5 Weibo; any other index
     * gives null.
     */
    public SHARE_MEDIA checkType(int index) {
        SHARE_MEDIA shareMedia = null;
        switch (index) {
//            微信朋友圈
            case 1:
                shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case 2:
                shareMedia = SHARE_MEDIA.WEIXIN;
                break;
            case 3:
                shareMedia = SHARE_MEDIA.QQ;
                break;
            case 4:
                shareMedia = SHARE_MEDIA.QZONE;
                break;
            case 5:
                shareMedia = SHARE_MEDIA.SINA;
                break;
        }
        return shareMedia;
    }

    /**
     * Used only in link mode, as the description passed to ShareManager.
     */
    public void setShareDesc(String desc) {
        shareDesc = desc;
    }




    /**
     * Called only on a successful share; errors and cancels are handled inside the view.
     */
    public interface OnShareListener{
        void onSucess();
    }

    /**
     * Opens the video-sharing menu, where the bitmap is passed with the video URL, title and
     * description.
     */
    @SuppressLint("NewApi")
    public static void showShareDialog(final Activity activity, boolean isHideStatusBar, Bitmap shareBitmap,String videoUrl,String videoTitle,String videoDesc) {
        if (null != activity) {
            if (!activity.isFinishing()) {
                ShareOrMoreView shareOrMoreView = new ShareOrMoreView(activity,shareBitmap,videoUrl,videoTitle,videoDesc);
                // Set after the constructor has run, but before show and before any dismiss could
                // read it.
                shareOrMoreView.isHideStatusBar = isHideStatusBar;
                shareOrMoreView.show();
            }
        }
    }



    @SuppressLint("NewApi")
    public static void showShareDialog(final Activity activity, boolean isHideStatusBar, Bitmap shareBitmap) {
        if (null != activity) {
            if (!activity.isFinishing()) {
                ShareOrMoreView shareOrMoreView = new ShareOrMoreView(activity,shareBitmap);
                shareOrMoreView.isHideStatusBar = isHideStatusBar;
                shareOrMoreView.show();
            }
        }
    }

    /**
     * Same as the bitmap overload above, but success goes to listener instead of a toast.
     */
    @SuppressLint("NewApi")
    public static void showShareDialog(final Activity activity, boolean isHideStatusBar, final Bitmap shareBitmap,OnShareListener listener) {
        if (null != activity) {
            if (!activity.isFinishing()) {
                ShareOrMoreView shareOrMoreView = new ShareOrMoreView(activity,shareBitmap);
                shareOrMoreView.isHideStatusBar = isHideStatusBar;
                shareOrMoreView.mShareListener = listener;
                shareOrMoreView.show();
            }
        }
    }
    @SuppressLint("NewApi")
    public static void showShareDialog(final Activity activity, boolean isHideStatusBar, final File file) {
        if (null != activity) {
            if (!activity.isFinishing()) {
                ShareOrMoreView shareOrMoreView = new ShareOrMoreView(activity,file);
                shareOrMoreView.isHideStatusBar = isHideStatusBar;
                shareOrMoreView.show();
            }
        }
    }
    /**
     * Link sharing with no description and no image path, so shareFunc uses the ShareManager
     * overload without a picture.
     */
    @SuppressLint("NewApi")
    public static void showShareDialog(final Activity activity, String title, String link_url) {
        if (null != activity) {
            if (!activity.isFinishing()) {
                ShareOrMoreView shareOrMoreView = new ShareOrMoreView(activity);
                shareOrMoreView.setShareUrl(link_url);
                shareOrMoreView.setTitle(title);
                shareOrMoreView.show();
            }
        }
    }

    @SuppressLint("NewApi")
    public static void showShareDialog(final Activity activity, String title, String link_url, String desc) {
        if (null != activity) {
            if (!activity.isFinishing()) {
                ShareOrMoreView shareOrMoreView = new ShareOrMoreView(activity);
                shareOrMoreView.setShareUrl(link_url);
                shareOrMoreView.setTitle(title);
                shareOrMoreView.setShareDesc(desc);
                shareOrMoreView.show();
            }
        }
    }

    /**
     * Posted to the main looper so it can be called from a background thread; the finishing check
     * runs when the Runnable runs, not when it is posted.
     */
    @SuppressLint("NewApi")
    public static void showShareDialog(final Activity activity, final String title, final String link_url, final String link_img, final String desc) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (null != activity) {
                    if (!activity.isFinishing()) {
                        ShareOrMoreView shareOrMoreView = new ShareOrMoreView(activity);
                        shareOrMoreView.setShareUrl(link_url);
                        shareOrMoreView.setTitle(title);
                        shareOrMoreView.setPicPath(link_img);
                        shareOrMoreView.setShareDesc(desc);
                        shareOrMoreView.show();
                    }
                }
            }
        });


    }
    /**
     * The listener is set before show so that a success after any tap reaches it.
     */
    @SuppressLint("NewApi")
    public static void showShareDialog(final Activity activity, final String title, final String link_url, final String link_img, final String desc,OnShareListener listener) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (null != activity) {
                    if (!activity.isFinishing()) {
                        ShareOrMoreView shareOrMoreView = new ShareOrMoreView(activity);
                        shareOrMoreView.mShareListener = listener;
                        shareOrMoreView.setShareUrl(link_url);
                        shareOrMoreView.setTitle(title);
                        shareOrMoreView.setPicPath(link_img);
                        shareOrMoreView.setShareDesc(desc);
                        shareOrMoreView.show();
                    }
                }
            }
        });


    }
    @SuppressLint("NewApi")
    public static void showShareDialog(final Activity activity, boolean isHideStatusBar, final File file,OnShareListener listener) {
        if (null != activity) {
            if (!activity.isFinishing()) {
                ShareOrMoreView shareOrMoreView = new ShareOrMoreView(activity,file);
                shareOrMoreView.isHideStatusBar = isHideStatusBar;
                shareOrMoreView.mShareListener = listener;
                shareOrMoreView.show();
            }
        }
    }
    /**
     * Only the image URL is set and isShareText stays false, so shareFunc sends the network image
     * rather than a link.
     */
    @SuppressLint("NewApi")
    public static void showShareDialog(final Activity activity, String link_url, OnShareListener listener) {
        if (null != activity) {
            if (!activity.isFinishing()) {
                ShareOrMoreView shareOrMoreView = new ShareOrMoreView(activity);
                shareOrMoreView.mShareListener = listener ;
                shareOrMoreView.mShareNetWorkImageUrl = link_url;
                shareOrMoreView.show();
            }
        }
    }




}
