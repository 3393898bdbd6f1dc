/*
 * Stand-in for com.google.android.exoplayer2.upstream.DataSource (ExoPlayer 2), reduced to what
 * the stand-in player needs: open a Uri (checking it can be read) and close it.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

public interface DataSource {
    /** Opens uri; returns the length in bytes, or -1 if unknown. */
    long open(Uri uri) throws IOException;

    void close() throws IOException;

    interface Factory {
        DataSource createDataSource();
    }
}
