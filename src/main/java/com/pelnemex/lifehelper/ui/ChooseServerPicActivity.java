/*
 * Shows the server's online pictures or videos in a list and, when one is picked, makes sure a
 * local copy exists before reporting it. The intent extra chooses the mode: initViewImpl asks
 * ConsultationManager for pictures or videos, wraps the result in a ServerResourceWrapper and
 * hands it to ServerResourceAdapter, with this activity as the selection listener. The adapter
 * calls selectServerResource with the item's indices. That method builds the item's URLs and local
 * path, downloads anything missing (pictures with Glide, videos and their thumbnails on a pool
 * thread), then posts a ServerResourceChooseEvent on the default EventBus and closes the screen.
 */
package com.pelnemex.lifehelper.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.entity.BaseEntity;
import com.pelnemex.lifehelper.entity.OnlinePictures;
import com.pelnemex.lifehelper.entity.OnlineVideos;
import com.pelnemex.lifehelper.entity.ServerResourceWrapper;
import com.pelnemex.lifehelper.event.ServerResourceChooseEvent;
import com.pelnemex.lifehelper.manager.ConsultationManager;
import com.pelnemex.lifehelper.manager.EventManager;
import com.pelnemex.lifehelper.manager.ThreadPoolManager;
import com.pelnemex.lifehelper.net.Ku6NetWorkCallBack;
import com.pelnemex.lifehelper.ui.adapter.ServerResourceAdapter;
import com.pelnemex.lifehelper.ui.adapter.SpacesItemDecoration;
import com.pelnemex.lifehelper.ui.base.interface_package.SelectServerResourceListerner;
import com.pelnemex.lifehelper.utils.DownloadUtil;
import com.pelnemex.lifehelper.utils.Tools;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class ChooseServerPicActivity extends BaseTitleActivity implements SelectServerResourceListerner {
    private RecyclerView pic_recycleview;
    private LinearLayout loading_ll;
    /**
     * Mode read from the intent extra of the same name, defaulting to 0. initViewImpl loads
     * pictures only for 0 and videos for any other value, while getTitleRes shows the video title
     * only for 1.
     */
    private int event_background_type = 0;
    private Handler mHandler = new Handler();

    /**
     * Passes type as the "event_background_type" extra, which initViewImpl and getTitleRes both
     * read back.
     */
    public static void startActivity(Context from, int type) {
        Intent intent = new Intent();
        intent.setClass(from, ChooseServerPicActivity.class);
        intent.putExtra("event_background_type", type);
        from.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
    }

    @Override
    public int bindLayout() {
        return R.layout.layout_server_pic;
    }

    @Override
    public void initViewImpl(View view) {
        if (getIntent() != null) {
            event_background_type = getIntent().getIntExtra("event_background_type", 0);
        }
        pic_recycleview = (RecyclerView) view.findViewById(R.id.pic_recycleview);
        loading_ll = view.findViewById(R.id.loading_ll);
        // The loading view stays up until a callback below hides it.
        loading_ll.setVisibility(View.VISIBLE);
        if (event_background_type == 0) {
            ConsultationManager.getPictures(new Ku6NetWorkCallBack<BaseEntity<OnlinePictures>>() {
                @Override
                public void onSucess(Call<BaseEntity<OnlinePictures>> invoker, BaseEntity<OnlinePictures> data) {
                    // With a null body or null data nothing is built and the loading view is left
                    // showing.
                    if (data != null && data.getData() != null) {
                        ServerResourceWrapper wapper = new ServerResourceWrapper();
                        wapper.onlinePictures = data.getData();
                        // 0 marks the wrapper as pictures; selectServerResource reads this to
                        // choose which list to index.
                        wapper.resoure_type = 0;
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(ChooseServerPicActivity.this, LinearLayoutManager.VERTICAL, false);
                        ServerResourceAdapter pictureAdapter = new ServerResourceAdapter(ChooseServerPicActivity.this, wapper, ChooseServerPicActivity.this);
                        pic_recycleview.setLayoutManager(mLayoutManager);
                        // The item gap is given as 6 dp and converted to pixels for the current
                        // screen density.
                        pic_recycleview.addItemDecoration(new SpacesItemDecoration(Tools.dp2px(ChooseServerPicActivity.this, 6.0F)));
                        pic_recycleview.setAdapter(pictureAdapter);
                        loading_ll.setVisibility(View.GONE);
                        //统计
                        ConsultationManager.getBlvlogSimple("more_pic_show");
                    }
                }

                @Override
                public void onFail(Call<BaseEntity<OnlinePictures>> invoker, Object error) {
                    // On failure the list stays empty; only the loading view is removed.
                    loading_ll.setVisibility(View.GONE);
                }
            });
        } else {
            //获取在线视频
            ConsultationManager.getVideo(new Ku6NetWorkCallBack<BaseEntity<OnlineVideos>>() {
                @Override
                public void onSucess(Call<BaseEntity<OnlineVideos>> invoker, BaseEntity<OnlineVideos> data) {
                    if (data != null && data.getData() != null) {
                        ServerResourceWrapper wapper = new ServerResourceWrapper();
                        wapper.onlineVideos = data.getData();
                        // 1 marks the wrapper as videos, so selectServerResource reads
                        // onlineVideos instead of onlinePictures.
                        wapper.resoure_type = 1;
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(ChooseServerPicActivity.this, LinearLayoutManager.VERTICAL, false);
                        ServerResourceAdapter pictureAdapter = new ServerResourceAdapter(ChooseServerPicActivity.this, wapper, ChooseServerPicActivity.this);
                        pic_recycleview.setLayoutManager(mLayoutManager);
                        pic_recycleview.addItemDecoration(new SpacesItemDecoration(Tools.dp2px(ChooseServerPicActivity.this, 6.0F)));
                        pic_recycleview.setAdapter(pictureAdapter);
                        loading_ll.setVisibility(View.GONE);
                        //统计
                        ConsultationManager.getBlvlogSimple("more_video_show");
                    }
                }

                @Override
                public void onFail(Call<BaseEntity<OnlineVideos>> invoker, Object error) {
                    // Same as the picture case: the list stays empty and only the loading view
                    // goes away.
                    loading_ll.setVisibility(View.GONE);
                }
            });
        }

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {
    }

    @Override
    public int getTitleRes() {
        // Reads the extra itself, so the title does not depend on initViewImpl having run first.
        if (getIntent() != null) {
            event_background_type = getIntent().getIntExtra("event_background_type", 0);
        }
        if (event_background_type == 1) {
            return R.string.choose_video;
        } else {
            return R.string.choose_pic;
        }

    }

    /**
     * Called by the adapter with the group index and the item index within that group. Each URL is
     * the list's prefixUrl plus the item's relative path: prefix "P/" and imageurl "a.jpg" give
     * "P/a.jpg". If the target file is already on disk, the event is posted and the screen closes
     * at once; otherwise the file is downloaded first and the event is posted only after a
     * successful download.
     */
    @Override
    public void selectServerResource(final ServerResourceWrapper wrapper, int parentPosition, int childPosition) {
        // Fields that do not apply to the chosen type stay empty strings: a picture has no
        // videoUrl or thumbnail path, and a video has no imgUrl.
        String imgUrl = "";
        String videoUrl = "";
        String thumbUrl = "";
        int islocked = 0;
        String resourceUrl = "";
        String resourceLocalPath = "";
        String resourceThumbPath = "";
        int resoure_type = wrapper.resoure_type;
        if (wrapper.resoure_type == 0) {
            // A picture is its own thumbnail, so imgUrl, resourceUrl and thumbUrl all hold the
            // same URL.
            imgUrl = wrapper.onlinePictures.prefixUrl + wrapper.onlinePictures.info.get(parentPosition).slist.get(childPosition).imageurl;
            islocked = wrapper.onlinePictures.info.get(parentPosition).slist.get(childPosition).islocked;
            resourceUrl = imgUrl;
            thumbUrl = imgUrl;
            // Two steps: EventManager turns the URL into a file name, then into a full path under
            // this context's storage.
            resourceLocalPath = EventManager.getInstance().getServerImageName(imgUrl);
            resourceLocalPath = EventManager.getInstance().getServerImageLocalPath(this, resourceLocalPath);
        } else {
            videoUrl = wrapper.onlineVideos.prefixUrl + wrapper.onlineVideos.info.get(parentPosition).slist.get(childPosition).videourl;
            thumbUrl = wrapper.onlineVideos.prefixUrl + wrapper.onlineVideos.info.get(parentPosition).slist.get(childPosition).thumbnailurl;
            islocked = wrapper.onlineVideos.info.get(parentPosition).slist.get(childPosition).islocked;
            resourceUrl = videoUrl;
            resourceLocalPath = EventManager.getInstance().getServerVideoName(videoUrl);
            resourceLocalPath = EventManager.getInstance().getServerVideoLocalPath(this, resourceLocalPath);
            // The thumbnail gets its own local path, named from its URL in the same way as picture
            // files.
            resourceThumbPath = EventManager.getInstance().getServerImageName(thumbUrl);
            resourceThumbPath = EventManager.getInstance().getServerImageLocalPath(this, resourceThumbPath);
        }
        Log.d("imgurl", imgUrl + " videourl:" + videoUrl + " thumburl:" + thumbUrl + " resourceUrl:" + resourceUrl);
        String fulllocaPath = resourceLocalPath;
        File fileImage = new File(fulllocaPath);
        // Only the main file is checked; a video whose thumbnail is missing still counts as
        // present.
        if (fileImage.exists()) {
            Log.d("download", "file already exist");
            ServerResourceChooseEvent event = new ServerResourceChooseEvent(resoure_type, imgUrl, videoUrl, thumbUrl, islocked, fulllocaPath, resourceThumbPath);
            EventBus.getDefault().post(event);
            finish();
        } else {
            int f_resource_type = wrapper.resoure_type;
            showLoadingDialog();
            Log.d("store", "download resource:" + resourceUrl);
            if (f_resource_type == 0) {
                // imgUrl and the others are reassigned above, so the anonymous callbacks need
                // these final copies to capture them.
                final String f_imgurl = imgUrl;
                final String f_videourl = videoUrl;
                final String f_thumburl = thumbUrl;
                final int f_islocked = islocked;
                // Glide decodes the image and re-encodes it to bytes; those bytes are what gets
                // written to fulllocaPath.
                Glide.with(this).load(resourceUrl)
                        .asBitmap().toBytes().into(new SimpleTarget<byte[]>() {
                    @Override
                    public void onResourceReady(byte[] bitmap, GlideAnimation<? super byte[]> glideAnimation) {
                        Log.d("store", "download finish");
                        try {
                            // The dialog is hidden before saving, so it is gone even if the save
                            // throws. In that case no event is posted, a toast says so and the
                            // screen stays open.
                            hideLoadingDialog();
                            EventManager.getInstance().savaFileToSD(fulllocaPath, bitmap);
                            // This constructor takes no thumbnail path; a picture has none.
                            ServerResourceChooseEvent event = new ServerResourceChooseEvent(f_resource_type, f_imgurl, f_videourl, f_thumburl, f_islocked, fulllocaPath);
                            EventBus.getDefault().post(event);
                            finish();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Toast.makeText(ChooseServerPicActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // As for a failed video download, another item can then be picked.
                        hideLoadingDialog();
                        Toast.makeText(ChooseServerPicActivity.this, R.string.connect_failed, Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                final String f_imgurl = imgUrl;
                final String f_videourl = videoUrl;
                final String f_thumburl = thumbUrl;
                final int f_islocked = islocked;
                final String f_resourceThumbPath = resourceThumbPath;
                final String f_resourceUrl = resourceUrl;
                // Video files are fetched from a pool thread, so every UI change in the listeners
                // below goes through runOnUiThread.
                ThreadPoolManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Skipped only when thumbUrl is empty. Its result never decides the
                        // outcome; the event below depends on the video download alone.
                        if (f_thumburl != null && f_thumburl.length() > 0) {
                            DownloadUtil.get().download(f_thumburl, f_resourceThumbPath, new DownloadUtil.OnDownloadListener() {
                                @Override
                                public void onDownloadSuccess(File file) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    });
                                    Log.d("download", "thumb onDownloadSuccess :" + f_resourceThumbPath);
                                }

                                @Override
                                public void onDownloading(int progress) {

                                }

                                @Override
                                public void onDownloadFailed(Exception e) {
                                    // A failed thumbnail is only logged; the video can still be
                                    // chosen, with resourceThumbPath naming a file that may not
                                    // exist.
                                    Log.d("download", "thumb onDownloadFailed");
                                }
                            });
                        }

                        // fulllocaPath is effectively final, so it is captured directly without a
                        // copy.
                        DownloadUtil.get().download(f_resourceUrl, fulllocaPath, new DownloadUtil.OnDownloadListener() {
                            @Override
                            public void onDownloadSuccess(final File file) {
                                // Hiding the dialog, posting and finishing all touch the activity,
                                // so they run on the main thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoadingDialog();
                                        ServerResourceChooseEvent event = new ServerResourceChooseEvent(f_resource_type, f_imgurl, f_videourl, f_thumburl, f_islocked, fulllocaPath, f_resourceThumbPath);
                                        EventBus.getDefault().post(event);
                                        finish();
                                    }
                                });
                                Log.d("download", "onDownloadSuccess");
                            }

                            @Override
                            public void onDownloading(int progress) {

                            }

                            @Override
                            public void onDownloadFailed(Exception e) {
                                // On failure the screen stays open and the loading dialog is
                                // removed so the user can pick again.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoadingDialog();
                                        Toast.makeText(ChooseServerPicActivity.this, R.string.connect_failed, Toast.LENGTH_LONG).show();
                                    }
                                });
                                Log.d("download", "onDownloadFailed");
                            }
                        });
                    }
                });
            }
        }
    }
}
