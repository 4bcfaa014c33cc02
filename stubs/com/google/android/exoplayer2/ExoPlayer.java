// Stand-in for ExoPlayer 2.x (old API, not served): it plays nothing.
// prepare() moves the player to STATE_READY.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public interface ExoPlayer extends Player {
    void prepare(MediaSource mediaSource);
}
