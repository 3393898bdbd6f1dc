/*
 * Stand-in for com.google.android.exoplayer2.upstream.DefaultBandwidthMeter (ExoPlayer 2).
 */
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {
    /**
     * Measures nothing; the real meter estimates bandwidth from the transfers it is told about.
     */
    public DefaultBandwidthMeter() {
    }
}
