// Stand-in for ExoPlayer 2.x (old API, not served): it plays nothing.
// It only keeps the state callers set: prepare() makes it ready, stop() and release() idle.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public class SimpleExoPlayer implements ExoPlayer {
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private int repeatMode;
    private float volume = 1f;

    SimpleExoPlayer() {
    }

    @Override
    public void prepare(MediaSource mediaSource) {
        // Ready at once with no buffering step, unlike ExoPlayer.
        playbackState = STATE_READY;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void setVolume(float volume) {
        // Kept only; no sound plays, unlike ExoPlayer.
        this.volume = volume;
    }

    @Override
    public void stop() {
        playbackState = STATE_IDLE;
    }

    @Override
    public void release() {
        playbackState = STATE_IDLE;
    }
}
