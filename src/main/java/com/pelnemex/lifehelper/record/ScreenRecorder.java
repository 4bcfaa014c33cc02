/*
 * Runs one recording on its own thread. prepare builds the encoders, the muxer and the virtual
 * display. The loop in run feeds microphone PCM to the AAC encoder and drains both encoders into
 * the muxer until quit is called or the projection stops. finish and release then close the file.
 * Other threads reach it only through the volatile mQuit flag and the blocking queue; every codec
 * and muxer call stays on this thread. Each instance records once, and release stops the
 * projection.
 */
package com.pelnemex.lifehelper.record;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Records the screen through a MediaProjection into an MP4: H.264 from a virtual display and, with
 * hasAudio, AAC from the PCM handed to setAudioData (16-bit mono, 48 kHz). start() runs the
 * recording on this thread until quit(); any codec or muxer failure is logged and ends it.
 */
public class ScreenRecorder extends Thread {
    private static final String TAG = "ScreenRecorder";
    private static final String VIDEO_MIME = "video/avc";
    private static final String AUDIO_MIME = "audio/mp4a-latm";
    /**
     * Encoder hints only: the virtual display delivers frames as the screen changes, and
     * I_FRAME_INTERVAL asks for one key frame per second.
     */
    private static final int FRAME_RATE = 30;
    private static final int I_FRAME_INTERVAL = 1;
    private static final int SAMPLE_RATE = 48000;
    private static final int AUDIO_BITRATE = 128000;
    /**
     * Up to 10 ms waited for encoder output per dequeue; in the main loop this keeps the thread
     * from spinning while the screen is still.
     */
    private static final long TIMEOUT_US = 10000;

    private final int mWidth;
    private final int mHeight;
    private final int mBitRate;
    private final int mDpi;
    private final MediaProjection mMediaProjection;
    private final String mDstPath;
    private final boolean mHasAudio;

    /**
     * volatile because quit, setAudioData and the projection callback use it from other threads
     * while run reads it.
     */
    private volatile boolean mQuit = false;
    /**
     * Unbounded, so offer never blocks the microphone thread; chunks wait here until the encoder
     * has a free input buffer.
     */
    private final LinkedBlockingQueue<byte[]> mAudioQueue = new LinkedBlockingQueue<>();
    /**
     * One BufferInfo for every dequeueOutputBuffer call of both encoders, which works because only
     * this thread drains.
     */
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();

    private MediaCodec mVideoEncoder;
    private MediaCodec mAudioEncoder;
    private Surface mSurface;
    private VirtualDisplay mVirtualDisplay;
    private MediaMuxer mMuxer;
    /**
     * -1 until the encoder reports its output format and drain adds the track; the same holds for
     * mAudioTrack.
     */
    private int mVideoTrack = -1;
    private int mAudioTrack = -1;
    private boolean mMuxerStarted = false;
    /**
     * 0 means no audio has been fed yet; the first chunk fed sets it from System.nanoTime.
     */
    private long mAudioStartUs = 0;
    /**
     * Count of 16-bit mono samples fed so far (bytes / 2); with mAudioStartUs it gives each
     * chunk's timestamp.
     */
    private long mAudioSamples = 0;

    public ScreenRecorder(int width, int height, int bitrate, int dpi, MediaProjection mp, String dstPath, boolean hasAudio) {
        super(TAG);
        mWidth = width;
        mHeight = height;
        mBitRate = bitrate;
        mDpi = dpi;
        mMediaProjection = mp;
        mDstPath = dstPath;
        mHasAudio = hasAudio;
    }

    /**
     * Ends the recording: the thread finishes the streams, writes the MP4 and releases everything.
     */
    public void quit() {
        mQuit = true;
    }

    /**
     * Queues one chunk of microphone PCM; may be called from any thread. Ignored without audio or
     * once the recording has ended.
     */
    public void setAudioData(byte[] pcm) {
        // Chunks offered after quit are dropped, so the queue stops growing once the loop ends.
        if (mHasAudio && !mQuit) {
            mAudioQueue.offer(pcm);
        }
    }

    @Override
    public void run() {
        try {
            // If prepare throws, the catch logs it and release frees whatever was created; fields
            // that are still null are skipped.
            prepare();
            while (!mQuit) {
                if (mAudioEncoder != null) {
                    feedAudio();
                    drain(mAudioEncoder, false);
                }
                // Each round feeds and drains audio, then drains video; the video drain's wait of
                // up to TIMEOUT_US paces the loop.
                drain(mVideoEncoder, true);
            }
            // Runs only after a normal quit; an exception goes straight to release without it.
            finish();
        } catch (Exception e) {
            Log.e(TAG, "recording failed", e);
        } finally {
            // Set here as well, so setAudioData stops queueing after a failure too.
            mQuit = true;
            release();
        }
    }

    private void prepare() throws Exception {
        MediaFormat video = MediaFormat.createVideoFormat(VIDEO_MIME, mWidth, mHeight);
        // COLOR_FormatSurface makes the encoder take frames from the input Surface created below
        // instead of from byte buffers.
        video.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        video.setInteger(MediaFormat.KEY_BIT_RATE, mBitRate);
        video.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        video.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
        mVideoEncoder = MediaCodec.createEncoderByType(VIDEO_MIME);
        mVideoEncoder.configure(video, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // MediaCodec requires the input surface to be created after configure and before start.
        mSurface = mVideoEncoder.createInputSurface();
        mVideoEncoder.start();

        if (mHasAudio) {
            // Mono at SAMPLE_RATE, so the PCM given to setAudioData must be 16-bit mono at 48 kHz,
            // or the timestamps feedAudio computes drift.
            MediaFormat audio = MediaFormat.createAudioFormat(AUDIO_MIME, SAMPLE_RATE, 1);
            audio.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            audio.setInteger(MediaFormat.KEY_BIT_RATE, AUDIO_BITRATE);
            // Caps one input buffer at 8192 bytes, which is 4096 samples or about 85 ms at 48 kHz.
            audio.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 8192);
            mAudioEncoder = MediaCodec.createEncoderByType(AUDIO_MIME);
            mAudioEncoder.configure(audio, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mAudioEncoder.start();
            // A first chunk of silence makes the encoder report its format even if the microphone
            // delivers nothing, so the muxer can start.
            mAudioQueue.offer(new byte[2048]);
        }

        // Creating the muxer opens the output file now, but samples are written only after drain
        // starts it.
        mMuxer = new MediaMuxer(mDstPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

        // The projection ends the recording when it is stopped from outside (e.g. the system UI).
        mMediaProjection.registerCallback(new MediaProjection.Callback() {
            @Override
            public void onStop() {
                quit();
            }
        }, new Handler(Looper.getMainLooper()));
        // Created last, once the encoder surface, muxer and stop callback exist; AUTO_MIRROR shows
        // the default display's content on this display.
        mVirtualDisplay = mMediaProjection.createVirtualDisplay(TAG + "-display", mWidth, mHeight, mDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mSurface, null, null);
    }

    /**
     * Moves queued PCM into free encoder input buffers. Timestamps count samples from the first
     * chunk, on the same clock as the video frames.
     */
    private void feedAudio() {
        byte[] pcm;
        // peek leaves the chunk queued until an input buffer takes it, and poll removes it only
        // after it was queued to the encoder, so a busy encoder never loses a chunk.
        while ((pcm = mAudioQueue.peek()) != null) {
            // A timeout of 0 returns at once when every input buffer is busy; the rest is fed in a
            // later round.
            int index = mAudioEncoder.dequeueInputBuffer(0);
            if (index < 0) {
                return;
            }
            ByteBuffer input = mAudioEncoder.getInputBuffer(index);
            input.clear();
            int length = Math.min(pcm.length, input.remaining());
            input.put(pcm, 0, length);
            if (mAudioStartUs == 0) {
                mAudioStartUs = System.nanoTime() / 1000;
            }
            // Example: after 4800 samples the next chunk is stamped start + 4800 × 1,000,000 /
            // 48000 = start + 100,000 µs; multiplying before dividing, in long, keeps the
            // microseconds exact.
            mAudioEncoder.queueInputBuffer(index, 0, length, mAudioStartUs + mAudioSamples * 1000000L / SAMPLE_RATE, 0);
            // Two bytes per 16-bit mono sample, so a 2048-byte chunk adds 1024 samples.
            mAudioSamples += length / 2;
            mAudioQueue.poll();
        }
    }

    /**
     * Writes one encoder's finished output to the muxer; returns true once its end of stream is
     * reached. Adds the track when the encoder reports its format and starts the muxer when every
     * expected track is known; until then an encoder whose track is known is left undrained, so
     * no samples are lost.
     */
    private boolean drain(MediaCodec codec, boolean video) {
        while (true) {
            // Read again on every pass, since a format change earlier in this same call sets the
            // track.
            int track = video ? mVideoTrack : mAudioTrack;
            if (track >= 0 && !mMuxerStarted) {
                return false;
            }
            // Gives a buffer index, INFO_OUTPUT_FORMAT_CHANGED, or another negative code such as
            // INFO_TRY_AGAIN_LATER, which the final else handles.
            int index = codec.dequeueOutputBuffer(mBufferInfo, TIMEOUT_US);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                track = mMuxer.addTrack(codec.getOutputFormat());
                if (video) {
                    mVideoTrack = track;
                } else {
                    mAudioTrack = track;
                }
                // With audio, both tracks must exist; without it, the video track alone starts the
                // muxer.
                if (mVideoTrack >= 0 && (mAudioEncoder == null || mAudioTrack >= 0)) {
                    mMuxer.start();
                    mMuxerStarted = true;
                }
            } else if (index >= 0) {
                ByteBuffer output = codec.getOutputBuffer(index);
                // Codec config data already travels in the track format.
                if (mMuxerStarted && mBufferInfo.size > 0 && (mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    output.position(mBufferInfo.offset);
                    // Narrows the buffer to the bytes this BufferInfo describes.
                    output.limit(mBufferInfo.offset + mBufferInfo.size);
                    mMuxer.writeSampleData(track, output, mBufferInfo);
                }
                // Every dequeued buffer is released, whether written or not, or the codec runs out
                // of output buffers.
                codec.releaseOutputBuffer(index, false);
                // Checked after the write because the end-of-stream buffer can still carry data.
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return true;
                }
            } else {
                // No output within TIMEOUT_US: returns so the loop can feed audio or see mQuit.
                return false;
            }
        }
    }

    /**
     * Signals end of stream to the encoders (after the PCM still queued) and writes what they still
     * hold, for at most about two seconds.
     */
    private void finish() {
        // Video input comes from the surface, so its end is signalled on the codec rather than
        // with an empty buffer.
        mVideoEncoder.signalEndOfInputStream();
        boolean audioDone = mAudioEncoder == null;
        if (!audioDone) {
            feedAudio();
            // An empty buffer flagged END_OF_STREAM is stamped after the last sample; if no input
            // buffer frees up within TIMEOUT_US, none is sent, and audioDone stays false until the
            // loop below ends.
            int index = mAudioEncoder.dequeueInputBuffer(TIMEOUT_US);
            if (index >= 0) {
                mAudioEncoder.queueInputBuffer(index, 0, 0, mAudioStartUs + mAudioSamples * 1000000L / SAMPLE_RATE,
                        MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }
        }
        boolean videoDone = false;
        // At most 100 rounds of two drains that each wait up to TIMEOUT_US, about two seconds;
        // nothing is drained if the muxer never started.
        for (int i = 0; i < 100 && mMuxerStarted && !(videoDone && audioDone); i++) {
            videoDone = videoDone || drain(mVideoEncoder, true);
            // Short-circuit: once audioDone is true, drain is not called again, which also covers
            // a null audio encoder.
            audioDone = audioDone || drain(mAudioEncoder, false);
        }
    }

    /**
     * The display is released first so nothing draws into the surface, then the encoders, then the
     * muxer they wrote to.
     */
    private void release() {
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
        }
        if (mSurface != null) {
            mSurface.release();
        }
        // stop can throw if a codec was never started or has already failed; release still runs.
        for (MediaCodec codec : new MediaCodec[]{mVideoEncoder, mAudioEncoder}) {
            if (codec != null) {
                try {
                    codec.stop();
                } catch (RuntimeException e) {
                    Log.w(TAG, "encoder stop: " + e);
                }
                codec.release();
            }
        }
        if (mMuxer != null) {
            try {
                // stop is called only on a started muxer, since stopping one that never started
                // throws.
                if (mMuxerStarted) {
                    mMuxer.stop();
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "muxer stop: " + e);
            }
            mMuxer.release();
        }
        // Each recording gets a new projection from the activity, so this one ends with it.
        if (mMediaProjection != null) {
            mMediaProjection.stop();
        }
    }
}
