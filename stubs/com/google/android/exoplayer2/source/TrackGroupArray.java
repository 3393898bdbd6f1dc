/*
 * Stand-in for com.google.android.exoplayer2.source.TrackGroupArray (ExoPlayer 2): named in
 * Player.EventListener.onTracksChanged only; the stand-in player never reports tracks.
 */
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
    private TrackGroupArray() {
    }
}
