/*
 * Stand-in for com.google.android.exoplayer2.source.MediaSource (ExoPlayer 2). Unlike the real
 * interface it has one method, load(), through which the stand-in SimpleExoPlayer opens the media.
 */
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface MediaSource {
    /** Opens the media (on a background thread); returns its duration in ms, or -1 if unknown. */
    long load() throws IOException;
}
