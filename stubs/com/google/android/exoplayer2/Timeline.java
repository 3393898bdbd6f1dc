/*
 * Stand-in for com.google.android.exoplayer2.Timeline (ExoPlayer 2): named in
 * Player.EventListener.onTimelineChanged only; the stand-in player never reports one.
 */
package com.google.android.exoplayer2;

public abstract class Timeline {
}
