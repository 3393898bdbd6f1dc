/*
 * Stand-in for com.google.android.exoplayer2.mediacodec.MediaCodecRenderer (ExoPlayer 2): only its
 * DecoderInitializationException is named (in onPlayerError handlers). The stand-in player has no
 * decoders, so it never raises one.
 */
package com.google.android.exoplayer2.mediacodec;

public abstract class MediaCodecRenderer {
    private MediaCodecRenderer() {
    }

    public static class DecoderInitializationException extends Exception {
        public final String mimeType;
        public final boolean secureDecoderRequired;
        public final String decoderName;

        private DecoderInitializationException(String mimeType, boolean secureDecoderRequired,
                                               String decoderName, Throwable cause) {
            super(cause);
            this.mimeType = mimeType;
            this.secureDecoderRequired = secureDecoderRequired;
            this.decoderName = decoderName;
        }
    }
}
