// Stand-in for ExoPlayer 2.x (old API, not served): it plays nothing.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
