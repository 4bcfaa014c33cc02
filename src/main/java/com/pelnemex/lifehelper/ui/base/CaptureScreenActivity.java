/*
 * Base activity that records the screen, optionally with microphone sound, for a chosen number of
 * seconds, then offers to upload and share the MP4 or open it. A start runs from the permission
 * check or permission grant, through a settings dialog, into beginRecord. On Android 10 and later,
 * beginRecord first starts and binds a foreground service before asking for capture consent.
 * onActivityResult then enters full screen, starts recordImpl after 100 ms and schedules
 * stopRecord. The recorder, audio thread, running flag and file path are shared fields, and a null
 * or empty mCurrentScreenFileName means no file is being written. Subclasses supply the record
 * button, timestamp and full-screen UI through the abstract hooks.
 */
package com.pelnemex.lifehelper.ui.base;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.TimeApplication;
import com.pelnemex.lifehelper.constant.Constant;
import com.pelnemex.lifehelper.entity.BaseEntity;
import com.pelnemex.lifehelper.entity.VideoFileToken;
import com.pelnemex.lifehelper.manager.ConsultationManager;
import com.pelnemex.lifehelper.manager.DialogManager;
import com.pelnemex.lifehelper.net.Ku6NetWorkCallBack;
import com.pelnemex.lifehelper.net.NetWorkEngine;
import com.pelnemex.lifehelper.record.MediaProjectionFgSvc;
import com.pelnemex.lifehelper.record.ScreenRecorder;
import com.pelnemex.lifehelper.share.ShareOrMoreView;
import com.pelnemex.lifehelper.utils.SharePreferenceUtils;
import com.pelnemex.lifehelper.utils.Tools;

import java.io.File;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;

/**
 * Implements PermissionAllowListener so it can pass itself to checkStorageAudioPermission; a later
 * grant reopens the capture settings dialog through permissionAllow.
 */
public abstract class CaptureScreenActivity extends SharePermissionActivity implements SharePermissionActivity.PermissionAllowListener {

    @TargetApi(21)
    private MediaProjectionManager projectionManager;

    /**
     * Request code for the system capture consent prompt, matched in onActivityResult.
     */
    private static final int RECORD_REQUEST_CODE = 101;
    private static final int STORAGE_REQUEST_CODE = 102;
    private static final int AUDIO_REQUEST_CODE = 103;

    @TargetApi(21)
    private MediaProjection mediaProjection;

    private ScreenRecorder mScreenRecorder;
    private String mCurrentScreenFileName;

    /**
     * Settings from the capture dialog, stored by beginRecord and read later by onActivityResult
     * and recordImpl; willReplaySeconds sets how long the recording runs before the automatic
     * stop.
     */
    private int willReplaySeconds = 0;
    private boolean willHasVoice = true;
    private boolean willShowRecordTime = true;

    private Handler mCaptureHandler = new Handler();


    private static final int DEFAULT_BITRATE = 10 * 1000000;      //视频清晰度

    private static final int DEFAULT_BITRATE_AUDIO = 128000;

    private int mSampleRate = DEFAULT_SAMPLE_RATE; //采样率
    private int mPcmFormat = DEFAULT_PCM_DATA_FORMAT; //pcm格式
    private int mChannels = DEFAULT_CHANNELS; //声道
    /**
     * Byte size of each microphone read and of audioBuffer, set by getAudioBufferSize in
     * recordImpl; 2048 for 16-bit mono.
     */
    private int mBufferSize;    //缓冲区

    private AudioRecord mAudioRecord;

    public final static String MIME_TYPE_AAC = "audio/mp4a-latm";

    private static final int DEFAULT_SAMPLE_RATE = 48000;    //设置音频采样率(Hz),44100是目前的标准,但是某些设备仍然支持22050, 16000, 11025
    private static final int DEFAULT_PCM_DATA_FORMAT = AudioFormat.ENCODING_PCM_16BIT;        //16位

    private static final int DEFAULT_CHANNELS = 1;

    /**
     * Keeps the audio thread's read loop going. It is set to true before the thread starts and
     * cleared by stopRecord, onDestroy or an unbind during recording.
     */
    private volatile boolean running = false;
    /**
     * Backing array for microphone reads, allocated in recordImpl with mBufferSize bytes and then
     * filled only by the audio thread.
     */
    ByteBuffer audioBuffer;

    /**
     * Made on demand by showLoading and set back to null by hideLoading, so each upload gets a new
     * dialog.
     */
    Dialog loadingDialog;


    /**
     * Service instance taken from the binder on Android 10 and later; stopForegroundService stops
     * it and sets this back to null.
     */
    private MediaProjectionFgSvc mediaProjectionFgSvc;
    /**
     * Made anew by each start in beginRecord and unbound in onDestroy.
     */
    ServiceConnection serviceConnection;


    private ServiceConnection createConnection() {
        return new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // No file yet means this is a start, so the service is kept and the consent prompt
                // opens only now, once the foreground service runs, as Android 10 and later
                // require for screen capture.
                if (mCurrentScreenFileName == null || mCurrentScreenFileName.isEmpty()) {
                    MediaProjectionFgSvc.RecordBinder binder = (MediaProjectionFgSvc.RecordBinder) service;
                    mediaProjectionFgSvc = binder.getRecordService();


                    Intent captureIntent = projectionManager.createScreenCaptureIntent();
                    startActivityForResult(captureIntent, RECORD_REQUEST_CODE);
                } else {
                    // A file already exists, so a connect during recording ends the audio loop and
                    // the recorder and clears the name, leaving beginRecord free to start again.
                    running = false;
                    mScreenRecorder.quit();
                    mScreenRecorder = null;
                    mCurrentScreenFileName = "";
                }

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending start or stop is dropped, and a recording still running is ended here: its
        // audio thread, recorder and projection, and the foreground service.
        mCaptureHandler.removeCallbacksAndMessages(null);
        if (mScreenRecorder != null) {
            running = false;
            mScreenRecorder.quit();
            mScreenRecorder = null;
        }
        stopForegroundService();
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }
    }


    /**
     * Skipped while a file name is set, so a second request during a recording does nothing.
     */
    private void beginRecord(int replaySeconds, boolean willHasVoice, boolean willShowRecordTime) {
        if (mCurrentScreenFileName == null || mCurrentScreenFileName.isEmpty()) {
            this.willReplaySeconds = replaySeconds;
            this.willHasVoice = willHasVoice;
            this.willShowRecordTime = willShowRecordTime;

            // On Android 10 and later the consent prompt is deferred to onServiceConnected; on
            // earlier versions it opens straight away.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForegroundService(new Intent(CaptureScreenActivity.this, MediaProjectionFgSvc.class));
                serviceConnection = createConnection();
                bindService(new Intent(this, MediaProjectionFgSvc.class),
                        serviceConnection, Context.BIND_AUTO_CREATE);
            } else {
                // projectionManager is set only by checkAndInitProjectManager, so that call must
                // come before any start.
                Intent captureIntent = projectionManager.createScreenCaptureIntent();
                startActivityForResult(captureIntent, RECORD_REQUEST_CODE);
            }
        }

    }

    /**
     * Must run before any recording starts because it sets projectionManager; below Android 5.0
     * the record button is hidden instead.
     */
    public void checkAndInitProjectManager() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            showRecordBtn();
        } else {
            hideRecordBtn();
        }
    }


    /**
     * Opens the capture settings dialog when storage and audio are both granted; otherwise an
     * explanation dialog's confirm button requests both under REQUEST_STORAGE_CODE_WITHAUDIO, and
     * a grant comes back through permissionAllow.
     */
    public void checkPermissionOrShowDialog() {
        if (EasyPermissions.hasPermissions(this, PERMISSIONS_SELECT_WITH_AUDIO)) {
            DialogManager.getInstance().getCaptueScreenDialog(CaptureScreenActivity.this, new DialogManager.CaptureScreenListener() {
                @Override
                public void wilbeginRecord(int replaySeconds, boolean willHasVoice, boolean willShowRecordTime) {
                    beginRecord(replaySeconds, willHasVoice, willShowRecordTime);
                    if (willHasVoice) {
                        ConsultationManager.getBlvlogSimple("begin_request_system_capture_has_voice");
                    } else {
                        ConsultationManager.getBlvlogSimple("begin_request_system_capture");
                    }
                }
            }).show();
        } else {
            DialogManager.getInstance().getRecordPermDialog(CaptureScreenActivity.this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.dialog_sure) {
                        checkStorageAudioPermission(CaptureScreenActivity.this, REQUEST_STORAGE_CODE_WITHAUDIO);
                    }
                }
            }, "录屏", "1.为了存储录制的视频文件，我们会申请您的存储权限\n" +
                    "2.为了给用户录制屏幕的时候同时输入语音，我们会申请您的录音权限");
        }

        // Logged on every click, whether the settings dialog or the permission dialog was shown.
        ConsultationManager.getBlvlogSimple("click_capture_screen_btn");
    }

    @Override
    public void permissionAllow() {

        DialogManager.getInstance().getCaptueScreenDialog(CaptureScreenActivity.this, new DialogManager.CaptureScreenListener() {
            @Override
            public void wilbeginRecord(int replaySeconds, boolean willHasVoice, boolean willShowRecordTime) {
                beginRecord(replaySeconds, willHasVoice, willShowRecordTime);
                if (willHasVoice) {
                    ConsultationManager.getBlvlogSimple("begin_request_system_capture_has_voice");
                } else {
                    ConsultationManager.getBlvlogSimple("begin_request_system_capture");
                }
            }
        }).show();
    }

    @Override
    public void permissionCancel() {

    }

    @Override
    public void permissionNoAsk() {

    }


    private void showRecordTime() {
        // The time is read once when recording starts and is not updated afterwards.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar months count from 0, so one is added before display.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        int seconds = calendar.get(Calendar.SECOND);
        recordTimeShow(year + "." + Tools.getTimeTwoLength(month) + "." + Tools.getTimeTwoLength(day) + " " + Tools.getTimeTwoLength(hours) + ":" + Tools.getTimeTwoLength(minutes) + ":" + Tools.getTimeTwoLength(seconds));
    }

    private void hideRecordTime() {
        recordTimeHide();
    }

    public abstract void recordTimeShow(String time);

    public abstract void recordTimeHide();


    /**
     * Ends the recording and offers to share or open the file; the path is copied into a local
     * before mCurrentScreenFileName is cleared, so the dialog's handlers still see the finished
     * file.
     */
    private String stopRecord() {
        stopForegroundService();

        // stops the audio capture thread
        running = false;

        if (mScreenRecorder != null) {
            mScreenRecorder.quit();
            mScreenRecorder = null;
        }
        Toast.makeText(TimeApplication.getInstance(), mCurrentScreenFileName, Toast.LENGTH_LONG).show();
        String path = mCurrentScreenFileName;
        DialogManager.getInstance().getRecordVideoOptionDialog(CaptureScreenActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.share_record_video_tv:
                        HashMap<String, String> map = new HashMap<>();
                        map.put("Method", "getVideoUploadToken");

                        // Each share uploads under a new random key, so sharing one file twice
                        // makes two uploads.
                        final String videokey = UUID.randomUUID() + ".mp4";
                        map.put("videokey", videokey);
                        showLoading();
                        ConsultationManager.getVideoFileToken(new Ku6NetWorkCallBack<BaseEntity<VideoFileToken>>() {

                            @Override
                            public void onSucess(Call<BaseEntity<VideoFileToken>> call, BaseEntity<VideoFileToken> data) {
                                // A response without data only closes the loading dialog and
                                // nothing is uploaded.
                                if (data.getData() != null) {
                                    Log.d("video", "token received");
                                    // 从服务器获取到 uptoken 后进行上传操作。
                                    TimeApplication.getInstance().getUploadManager().put(path,

                                            videokey,
                                            data.getData().token, new UpCompletionHandler() {
                                                @Override
                                                public void complete(String key, ResponseInfo info, JSONObject response) {
                                                    // The loading dialog closes on success and on
                                                    // failure alike; only success opens the share
                                                    // dialog.
                                                    hideLoading();
                                                    if (info.isOK()) {
                                                        // 文件上传成功，这里可以获取到该文件在七牛服务器的 url
                                                        Log.i("video", "Upload Success");
                                                        Bitmap bitmap = BitmapFactory.decodeResource(TimeApplication.getInstance().getResources(), R.mipmap.ic_launcher);
                                                        ShareOrMoreView.showShareDialog(CaptureScreenActivity.this, false, bitmap, NetWorkEngine.toServer("http://videos.example/" + videokey), SharePreferenceUtils.getInstance().getVideoShareTitle(), SharePreferenceUtils.getInstance().getVideoShareDesc());
                                                    } else {
                                                        Log.i("video", "Upload Fail");
                                                    }
                                                    Log.i("video", key + ",\r\n " + info + ",\r\n " + response);
                                                }
                                            }, new UploadOptions(null, null, false, new UpProgressHandler() {
                                        @Override
                                        public void progress(String key, double percent) {
                                            Log.i("qiniu", key + ": " + percent);

                                            // percent is a fraction from 0 to 1, shown as a percentage
                                            // with two decimals, e.g. 0.4567 gives "45.67".
                                            DecimalFormat myformat = new DecimalFormat("0.00");

                                            String videoResult = myformat.format(percent * 100.0D);

                                            updateLoading("已上传：" + videoResult + "%");

                                        }
                                    }, null));

                                } else {
                                    hideLoading();
                                }

                            }

                            @Override
                            public void onFail(Call<BaseEntity<VideoFileToken>> call, Object object) {
                                hideLoading();
                            }
                        }, map);
                        break;
                    case R.id.view_record_video_tv:
                        // Opens the local recording at the saved path.
                        DialogManager.getInstance().openFileNew(path, CaptureScreenActivity.this);
                        break;
                }
            }
        }).show();

        // Clearing the name lets beginRecord accept the next start.
        mCurrentScreenFileName = "";

        ConsultationManager.getBlvlogSimple("capture_screen_finish");

        return path;
    }

    /**
     * Only Android 10 and later hold a service instance; since the field is nulled after stopping,
     * a repeated call does nothing.
     */
    private void stopForegroundService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (mediaProjectionFgSvc != null) {
                mediaProjectionFgSvc.stopForeground(true);
                mediaProjectionFgSvc.stopSelf();
                mediaProjectionFgSvc = null;
            }
        }
    }

    public void enterFullScreen() {
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
        // The flags are ORed into the current visibility so other flags already set stay in place.
        int flags = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        uiOptions |= flags;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        hideRecordBtn();

        enterFullScreenImpl();
    }

    public abstract void enterFullScreenImpl();

    public void exitFullscreen() {
        int systemUIVisibility = getWindow().getDecorView().getSystemUiVisibility();
        // Flags are cleared only when fullscreen is set, but the record button is shown and
        // exitFullscreenImpl runs in every case.
        boolean isFullScreen = (systemUIVisibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == View.SYSTEM_UI_FLAG_FULLSCREEN;
        if (isFullScreen) {
            systemUIVisibility &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
            systemUIVisibility &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            getWindow().getDecorView().setSystemUiVisibility(systemUIVisibility);
        }

        showRecordBtn();

        exitFullscreenImpl();
    }

    public abstract void exitFullscreenImpl();


    public abstract void hideRecordBtn();

    public abstract void showRecordBtn();


    public void showLoading() {
        // An existing dialog is reused; hideLoading nulls it, so the next upload builds a new one.
        if (loadingDialog == null) {
            loadingDialog = DialogManager.getInstance().getLoadingDialog(this);
        }
        loadingDialog.show();
    }

    public void updateLoading(String msg) {
        // Does nothing when no dialog exists or it has no loading_tv view.
        if (loadingDialog != null) {
            TextView tvLoading = loadingDialog.findViewById(R.id.loading_tv);
            if (tvLoading != null) {
                tvLoading.setText(msg);
            }
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        loadingDialog = null;
    }


    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        if (requestCode == RECORD_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                enterFullScreen();
                if (willShowRecordTime) {
                    showRecordTime();
                } else {
                    hideRecordTime();
                }
                // Both delayed steps go through mCaptureHandler so onDestroy can cancel them;
                // recording begins 100 ms after full screen is requested.
                mCaptureHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ConsultationManager.getBlvlogSimple("begin_record_impl");
                        recordImpl(resultCode, data);
                        // The stop is posted from inside the start, so it fires willReplaySeconds
                        // plus one second after recording begins, e.g. 10 seconds gives 10 * 1000
                        // + 1000 = 11000 ms.
                        mCaptureHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                stopRecord();
                                exitFullscreen();
                                hideRecordTime();
                            }
                        }, (willReplaySeconds * 1000) + 1000);
                    }
                }, 100);

                ConsultationManager.getBlvlogSimple("request_system_capture_success");
            } else {
                // The capture prompt was refused and nothing was recorded, so only what the start
                // did is undone: the foreground service, the timestamp and full screen.
                stopForegroundService();
                exitFullscreen();
                hideRecordTime();
            }
        } else if (requestCode == 1000 && resultCode == RESULT_OK) {
            // 选择壁纸
            SharePreferenceUtils.getInstance().putConfig("wallpaper_sel_key", Constant.Event_Sel_Index);


        }
    }

    private String generateFileName() {
        // Random UUID names keep a new recording from overwriting an earlier one.
        return UUID.randomUUID() + ".mp4";
    }

    /**
     * Also stores the path in mCurrentScreenFileName, which marks a file as being written for
     * beginRecord and the service connection.
     */
    private File createMFile() {
        String videoFolder = getExternalFilesDir("capture_screen").getAbsolutePath();

        File folder = new File(videoFolder);
        if (!folder.exists()) {
            folder.mkdir();
        }
        String fileName = generateFileName();
        File mfile = new File(folder, fileName);
        mCurrentScreenFileName = mfile.getAbsolutePath();
        return mfile;
    }

    private void recordImpl(int resultCode, Intent data) {
        mediaProjection = projectionManager.getMediaProjection(resultCode, data);
        // 视频
        CamcorderProfile mProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
        // Width and height are taken crosswise from the 720p profile, giving a portrait frame,
        // e.g. 1280 by 720 becomes 720 wide and 1280 high.
        int width = mProfile.videoFrameHeight;
        int height = mProfile.videoFrameWidth;
        File file = createMFile();

        mScreenRecorder = new ScreenRecorder(width, height, 6000000, 1, mediaProjection, file.getAbsolutePath(), willHasVoice);
        mScreenRecorder.start();

        // running must be true before the audio thread starts, or its loop would exit at once.
        running = true;

        //录音
        if (willHasVoice) {
            try {
                mBufferSize = getAudioBufferSize(AudioFormat.CHANNEL_IN_MONO, mPcmFormat);

                mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate, AudioFormat.CHANNEL_IN_MONO, mPcmFormat, mBufferSize);

                // A failed init releases the recorder and nulls it, so the thread below is not
                // started and the video has no sound.
                if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                    Log.e(TAG, "cannot init AudioRecord");
                    mAudioRecord.release();
                    mAudioRecord = null;
                }

                audioBuffer = ByteBuffer.allocate(mBufferSize);
            } catch (Exception e) {
                Log.e(TAG, "init AudioRecord exception: " + e.getLocalizedMessage());
            }

            // Without a working microphone the video is recorded without sound.
            if (mAudioRecord != null) {
                new AudioReadThread().start();
            }
        }


    }

    //根据 通道数量 和 每个通道的采样大小 输出 单声道 和 立体声,宽度16Bit
    private int getAudioBufferSize(int channelConfig, int pcmFormat) {
        int channels = channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;//默认mono,即单声道
        int bufferFactor = 1;
        if (pcmFormat == AudioFormat.ENCODING_PCM_16BIT) {
            bufferFactor = 2;
        }

        // 1024 samples per channel times bytes per sample: 16-bit mono gives 1 * 1024 * 2 = 2048
        // bytes, and any other format counts one byte per sample.
        return channels * 1024 * bufferFactor;//每个通道采样大小
    }


    /**
     * Reads microphone PCM while running is true, passes each chunk to the recorder, and owns
     * stopping and releasing mAudioRecord once the loop ends.
     */
    public class AudioReadThread extends Thread {
        @Override
        public void run() {
            super.run();
            mAudioRecord.startRecording();
            int length = 0;
            while (running) {
                // A zero or negative result, the latter being an AudioRecord error code, is
                // skipped and the loop reads again.
                length = mAudioRecord.read(audioBuffer.array(), 0, mBufferSize);
                if (length > 0) {
                    // A new array is handed over each time because audioBuffer is overwritten by
                    // the next read.
                    byte[] buffer = new byte[length];
                    audioBuffer.position(0);
                    audioBuffer.limit(length);
                    audioBuffer.get(buffer, 0, length);
                    // stopRecord can null mScreenRecorder on the main thread while this loop runs,
                    // so it is checked before each hand-off.
                    if (mScreenRecorder != null) {
                        mScreenRecorder.setAudioData(buffer);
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
}
