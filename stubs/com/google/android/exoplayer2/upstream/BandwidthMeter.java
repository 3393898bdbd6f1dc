/*
 * Stand-in for com.google.android.exoplayer2.upstream.BandwidthMeter (ExoPlayer 2); nothing is
 * measured by the stand-ins.
 */
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
