/*
 * Creates and controls ExoPlayer instances with a mute setting stored through SharePreferenceUtils
 * under CONFIG_MUTE. A stored 1 means muted; any other value, including the -1 returned when
 * nothing is saved, means sound on. createExoPlayer builds a player with adaptive track selection,
 * binds it to a PlayerView and applies the volume. resumePlayer reapplies the saved mute state
 * before starting playback, so a change made through setMute takes effect on the next resume.
 */
package com.pelnemex.lifehelper.utils;

import android.content.Context;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public class MediaPlayerUtils {

    /**
     * Volume is set to exactly 0 or 1. Unlike resumePlayer and pausePlayer, this does not check
     * for a null player.
     */
    public static void mutePlayer(SimpleExoPlayer mExoPlayer, boolean isMute) {
        if (isMute) {
            mExoPlayer.setVolume(0f);
        } else {
            mExoPlayer.setVolume(1f);
        }
    }

    public static void resumePlayer(SimpleExoPlayer mExoPlayer) {
        if (null != mExoPlayer) {
            // Any exception from the player is swallowed, so a failed resume leaves the player as
            // it was without telling the caller.
            try {
                mutePlayer(mExoPlayer, MediaPlayerUtils.isMute());
                mExoPlayer.setPlayWhenReady(true);
            } catch (Exception e) {
            }
        }
    }

    public static void pausePlayer(SimpleExoPlayer mExoPlayer) {
        if (null != mExoPlayer) {
            try {
                mExoPlayer.setPlayWhenReady(false);
            } catch (Exception e) {
            }
        }
    }

    public static boolean isMute() {
        // An unset key reads as -1, which counts as not muted.
        return SharePreferenceUtils.getInstance().getConfig(SharePreferenceUtils.CONFIG_MUTE) == 1;
    }

    public static void setMute(boolean isMute) {
        if (isMute) SharePreferenceUtils.getInstance().putConfig(SharePreferenceUtils.CONFIG_MUTE, 1);
        else SharePreferenceUtils.getInstance().putConfig(SharePreferenceUtils.CONFIG_MUTE, 0);
    }

    public static SimpleExoPlayer createExoPlayer(Context context, PlayerView simpleExoPlayerView) {
        // Uses the same "== 1" test as isMute, so a new player starts with the saved mute state.
        return createExoPlayer(context, simpleExoPlayerView, SharePreferenceUtils.getInstance().getConfig(SharePreferenceUtils.CONFIG_MUTE) == 1);
    }

    public static SimpleExoPlayer createExoPlayer(Context context, PlayerView simpleExoPlayerView, boolean isMute) {
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // Adaptive selection switches video tracks using the bandwidth meter's estimate.
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        SimpleExoPlayer mExoPlayer = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
        simpleExoPlayerView.setPlayer(mExoPlayer);
        // Hides the playback controls and uses zoom resizing, which fills the view by cropping the
        // video instead of letterboxing it.
        simpleExoPlayerView.setUseController(false);
        simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
        if (isMute) {
            mExoPlayer.setVolume(0f);
        } else {
            mExoPlayer.setVolume(1f);
        }
        return mExoPlayer;
    }


}
