/*
 * Stand-in for com.google.android.exoplayer2.trackselection.TrackSelection (ExoPlayer 2): the
 * stand-in player has no tracks to select; the types are kept for the callers' declarations.
 */
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
