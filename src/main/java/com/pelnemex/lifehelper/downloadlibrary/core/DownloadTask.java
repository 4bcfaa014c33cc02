/*
 * Drives one DownloadEntry from start to finish on a shared executor and posts each state change
 * to a Handler as a Message whose what is an action code and whose obj is the entry. start either
 * probes the URL with ConnectThread when no positive total length is known, or goes straight to
 * downloading. onConnected records range support and length, then starts either one whole-file
 * DownloadThread or ranged slices. The DownloadThread callbacks update a per-slice status array
 * and post a final complete, error, pause or cancel state only once no slice is left in another
 * state. The listener methods are synchronized because they arrive from worker threads.
 */
package com.pelnemex.lifehelper.downloadlibrary.core;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelnemex.lifehelper.downloadlibrary.DownloadConfig;
import com.pelnemex.lifehelper.downloadlibrary.entities.DownloadEntry;
import com.pelnemex.lifehelper.utils.CustomLog;

import java.io.File;
import java.util.concurrent.ExecutorService;

public class DownloadTask implements ConnectThread.ConnectListener, DownloadThread.DownloadListener {
    private final DownloadEntry entry;
    private final Handler mHandler;

    private final ExecutorService executors;

    private ConnectThread mconnectThread;

    /**
     * Indexed by slice number; the slice index that DownloadThread passes back in its callbacks
     * selects the slot in this array and in mDownloadStatus.
     */
    private DownloadThread[] mDownloadThreads;

    private File destFile;

    private DownloadEntry.DownloadStatus[] mDownloadStatus;

    /**
     * Both flags are set from the caller's thread by cancel or pause and read in onError, so an
     * error caused by a deliberate stop is reported as that stop instead.
     */
    private volatile boolean isCanceled;
    private volatile boolean isPauseed;
    /*download speed*/
    private long mLastProgressTime=0;
    private int tmpDivide;

    public DownloadTask(DownloadEntry entry, Handler handler, ExecutorService executors) {
        this.entry = entry;
        this.mHandler = handler;
        this.executors = executors;

        // The destination file depends only on the url, and its path is stored on the entry before
        // any bytes arrive.
        this.destFile = DownloadConfig.getConfig().getDownloadFile(this.entry.url);
        this.entry.setFilePath(destFile.getAbsolutePath());

    }

    public void resume() {

    }
    /**
     * The flag is set before the threads are stopped so that any resulting onError is posted as a
     * pause. Ranged slices are paused, but a stream without range support is cancelled instead.
     */
    public void pause() {
        isPauseed = true;
        if (mconnectThread != null && mconnectThread.isRuning()) {

            mconnectThread.cancel();
        }
        if (mDownloadThreads != null && mDownloadThreads.length > 0) {
            for (int i = 0; i < mDownloadThreads.length; i++) {
                if (mDownloadThreads[i] != null && mDownloadThreads[i].isRunning()) {
                    if (this.entry.isSupportRange) {
                        mDownloadThreads[i].pause();
                    } else {
                        mDownloadThreads[i].cancel();
                    }
                }
            }
        }
    }

    /**
     * Unlike pause, every running slice is cancelled, whatever the range support.
     */
    public void cancel() {
        isCanceled = true;
        if (mconnectThread != null && mconnectThread.isRuning()) {

            mconnectThread.cancel();
        }
        if (mDownloadThreads != null && mDownloadThreads.length > 0) {
            for (int i = 0; i < mDownloadThreads.length; i++) {
                if (mDownloadThreads[i] != null && mDownloadThreads[i].isRunning()) {
                    mDownloadThreads[i].cancel();
                }
            }
        }
    }

    /**
     * A positive totalLength is treated as already known, so the probe is skipped and the stored
     * isSupportRange chooses the mode. Otherwise the connecting status is posted with action 5 and
     * a ConnectThread is run on the executor.
     */
    public void start() {
        if( entry.totalLength>0){
            Log.e("entry.totalLength ==",""+entry.totalLength);
            startDownlod();
        }else {
            entry.status = DownloadEntry.DownloadStatus.connecting;
            notifyUpdate(entry, 5);
            CustomLog.e("downloadtask 1111");
            mconnectThread = new ConnectThread(entry.url, this);
            CustomLog.e("downloadtask 2222");
            executors.execute(mconnectThread);
        }
    }

    private void startDownlod() {
       if( this.entry.isSupportRange){
           Log.e("entry.isSupportRange ==",""+this.entry.isSupportRange);
            startMultiDownload();
        }else{
           Log.e("entry.pportRange1111 ==",""+this.entry.isSupportRange);
            startSingleDownload();
        }
    }

    /**
     * The same entry object is sent every time, not a copy, so the receiver sees any later changes
     * made by the worker threads.
     */
    private void notifyUpdate(DownloadEntry result, int action) {
        Message message = mHandler.obtainMessage();
        message.what = action;
        message.obj = result;
        mHandler.sendMessage(message);
    }

    @Override
    public synchronized void onConnected(boolean isSupportRange, int length) {
        // Ranged slices need the length; without it the whole resource is fetched in one stream.
        this.entry.isSupportRange = isSupportRange && length > 0;
        // The value may be -1 when the server gave no length; it is stored as is, so a later start
        // finds it not positive and probes again.
        this.entry.totalLength = length;
        // This runs on the ConnectThread's thread, so the download threads are submitted from
        // there.
        this.startDownlod();

    }

    private void startSingleDownload() {
        entry.status = DownloadEntry.DownloadStatus.downloading;
        notifyUpdate(entry, 1);

        mDownloadThreads = new DownloadThread[1];
        // mDownloadStatus[0] stays null until a callback sets it, and null counts as unfinished in
        // every all-slices check below.
        mDownloadStatus = new DownloadEntry.DownloadStatus[1];
        mDownloadThreads[0] = new DownloadThread(this.entry.url, this.destFile, 0, 0, 0, this);
        executors.execute(mDownloadThreads[0]);
    }

    private void startMultiDownload() {
        CustomLog.e("startMultiDownload");
        entry.status = DownloadEntry.DownloadStatus.downloading;
        notifyUpdate(entry, 1);
        //判断线程数
        final int threadCount = 1;
        final int deviderLength = this.entry.totalLength / threadCount;

        // 支持断点续传
        if (this.entry.ranges == null) {
            StringBuilder tempBuffer = new StringBuilder("");
            this.entry.ranges = tempBuffer.toString();
            for (int i = 0; i < threadCount; i++) {
                tempBuffer.append("0,");
            }
        }

        mDownloadThreads = new DownloadThread[threadCount];
        mDownloadStatus = new DownloadEntry.DownloadStatus[threadCount];
        for (int i = 0; i < threadCount; i++) {
            // entry.ranges holds one comma-separated count per slice of bytes already written, and
            // it is added to the slice start so that a resume continues. For example, with ranges
            // "400" and totalLength 1000, rangeStart is 0+400=400 and rangeEnd is 1000. An empty
            // string splits to one empty element, so the start stays at the slice offset.
            String[] ranges = this.entry.ranges.split("[,]");
            String rangeIndex = ranges[i];

            int rangeStart = i * deviderLength;
            if (rangeIndex != null && !"".equals(rangeIndex)) {
                rangeStart += Integer.parseInt(rangeIndex);
            }

            final int rangeEnd;
            if (i == 0) {
                rangeEnd = this.entry.totalLength;
            } else {
                // For slices after the first, the end is the slice's last byte: i=1 with
                // deviderLength 500 gives 999.
                rangeEnd = (i + 1) * deviderLength - 1;
            }

            // A slice whose saved progress has reached its end is marked complete and gets no
            // thread.
            if (rangeStart < rangeEnd) {
                mDownloadThreads[i] = new DownloadThread(this.entry.url, this.destFile, i, rangeStart, rangeEnd, this);
                this.mDownloadStatus[i] = DownloadEntry.DownloadStatus.downloading;
                executors.execute(mDownloadThreads[i]);
            } else {
                this.mDownloadStatus[i] = DownloadEntry.DownloadStatus.complete;
            }
        }
    }

    /**
     * Receives ConnectThread failures, including its "canceled" report. If pause or cancel was
     * requested, the result is posted as pause or cancel with action 2; otherwise it is posted as
     * an error with action 6.
     */
    @Override
    public synchronized void onError(String error) {
        CustomLog.e("onError = "+error);
        if (this.isPauseed || this.isCanceled) {
            this.entry.status = this.isPauseed ? DownloadEntry.DownloadStatus.pause : DownloadEntry.DownloadStatus.cancel;
            notifyUpdate(entry, 2);
        } else {
            this.entry.status = DownloadEntry.DownloadStatus.error;
            entry.errorReason = error;
            notifyUpdate(entry, 6);
        }
    }

    @Override
    public synchronized void onProgressChanged(int index,int progress) {
        if (this.entry.isSupportRange) {
            String[] ranges = this.entry.ranges.split("[,]");
            String rangeIndex = ranges[index];
            int start = 0;
            if (rangeIndex != null && !"".equals(rangeIndex)) {
                start += Integer.parseInt(rangeIndex);
            }
            start += progress;

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < ranges.length; i++) {
                if (i == index) {
                    sb.append(start);
                    sb.append(",");
                } else {
                    sb.append(ranges[i]);
                    sb.append(",");
                }
                sb.delete(sb.length() - 1, sb.length());
            }
            this.entry.ranges = sb.toString();
        }
        this.entry.currentLength += progress;
        /*download speed*/
        long now = System.currentTimeMillis();
        // Posts progress at most once per second; mLastProgressTime starts at 0, so the first callback always
        // posts.
        if (now - mLastProgressTime > 1000) {
            notifyUpdate(entry, 3);
            mLastProgressTime = now;
        }
    }

    @Override
    public synchronized void onDownloadCompleted(int index) {

        // Returns early until every slot reads complete.
        mDownloadStatus[index] = DownloadEntry.DownloadStatus.complete;

        for (int i = 0; i < mDownloadStatus.length; i++) {
            if (mDownloadStatus[i] != DownloadEntry.DownloadStatus.complete) {
                return;
            }
        }
        CustomLog.e(" entry.filePath=0="+"onDownloadCompleted");
        // When the length is known, a byte count that differs from it counts as a failed download.
        // With totalLength 1000 and currentLength 980, the entry is reset, the file is deleted and
        // an error is posted with action 6. A length of 0 or -1 skips this check.
        if(entry.totalLength > 0)  {
            if (entry.currentLength == entry.totalLength) {} else {
                entry.status = DownloadEntry.DownloadStatus.error;
                entry.reset();
                File destFile = DownloadConfig.getConfig().getDownloadFile(entry.url);
                if (destFile.exists()) {
                    destFile.delete();
                }
                notifyUpdate(entry, 6);
                return;
            }
        }

        // The path is refreshed from DownloadConfig before complete is posted with action 4.
        if(DownloadConfig.getConfig().getDownloadFile(this.entry.url) != null){
            entry.filePath = DownloadConfig.getConfig().getDownloadFile(this.entry.url).getPath();
            CustomLog.e(" entry.filePath=="+entry.filePath);
        }
        entry.status = DownloadEntry.DownloadStatus.complete;
        notifyUpdate(entry, 4);

    }

    @Override
    public synchronized void onDownloadError(int index,String error) {

        // The first slice found still active gets cancelByError and the method returns. The error
        // is posted with action 6 only once every slot is complete or error.
        mDownloadStatus[index] = DownloadEntry.DownloadStatus.error;
        CustomLog.e("download = error = "+ error);
        entry.errorReason = error;
        for (int i = 0; i < mDownloadStatus.length; i++) {
            if (mDownloadStatus[i] != DownloadEntry.DownloadStatus.complete && mDownloadStatus[i] != DownloadEntry.DownloadStatus.error) {

                mDownloadThreads[i].cancelByError();
                return;
            }
        }

        this.entry.status = DownloadEntry.DownloadStatus.error;
        notifyUpdate(entry, 6);
    }

    @Override
    public synchronized void onDownloadPaused(int index) {

        // The pause is posted with action 2 only once every slot is paused or complete; entry
        // progress is left untouched.
        mDownloadStatus[index] = DownloadEntry.DownloadStatus.pause;

        for (int i = 0; i < mDownloadStatus.length; i++) {
            if (mDownloadStatus[i] != DownloadEntry.DownloadStatus.complete && mDownloadStatus[i] != DownloadEntry.DownloadStatus.pause) {

                return;
            }
        }

        entry.status = DownloadEntry.DownloadStatus.pause;
        notifyUpdate(entry, 2);

    }

    @Override
    public synchronized void onDownloadCanceled(int index) {
        mDownloadStatus[index] = DownloadEntry.DownloadStatus.cancel;

        for (int i = 0; i < mDownloadStatus.length; i++) {
            if (mDownloadStatus[i] != DownloadEntry.DownloadStatus.complete && mDownloadStatus[i] != DownloadEntry.DownloadStatus.cancel) {

                return;
            }
        }

        entry.status = DownloadEntry.DownloadStatus.cancel;
        // Unlike the pause path, the entry is reset before cancel is posted with action 2.
        entry.reset();

        notifyUpdate(entry, 2);
    }
}
