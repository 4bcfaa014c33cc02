// Stand-in for ExoPlayer 2.x (old API, not served): it plays nothing.
// The player's state: play-when-ready, repeat mode, and the playback state (idle/ready).
package com.google.android.exoplayer2;

public interface Player {
    int STATE_IDLE = 1;
    int STATE_READY = 3;
    int REPEAT_MODE_ONE = 1;
    int REPEAT_MODE_ALL = 2;

    int getPlaybackState();

    void setPlayWhenReady(boolean playWhenReady);

    void setRepeatMode(int repeatMode);

    void stop();

    void release();
}
