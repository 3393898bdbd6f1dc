/*
 * Stand-in for com.google.android.exoplayer2.mediacodec.MediaCodecUtil (ExoPlayer 2): only its
 * DecoderQueryException is named (an instanceof check in onPlayerError handlers).
 */
package com.google.android.exoplayer2.mediacodec;

public final class MediaCodecUtil {
    private MediaCodecUtil() {
    }

    public static class DecoderQueryException extends Exception {
        private DecoderQueryException(Throwable cause) {
            super("Failed to query underlying media codecs", cause);
        }
    }
}
