/*
 * Stand-in for com.google.android.exoplayer2.upstream.TransferListener (ExoPlayer 2); the
 * stand-in data sources report no transfers.
 */
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}
