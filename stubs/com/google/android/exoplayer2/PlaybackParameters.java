/*
 * Stand-in for com.google.android.exoplayer2.PlaybackParameters (ExoPlayer 2): named in
 * Player.EventListener.onPlaybackParametersChanged only; the stand-in player never reports one.
 */
package com.google.android.exoplayer2;

public final class PlaybackParameters {
    private PlaybackParameters() {
    }
}
