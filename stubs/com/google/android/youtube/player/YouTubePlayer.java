/*
 * Stand-in for com.google.android.youtube.player.YouTubePlayer (YouTube Android Player API), which
 * is not served here. The player (made by YouTubePlayerView.initialize) streams nothing; see
 * YouTubePlayerView for how it changes state and calls back.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {
    int FULLSCREEN_FLAG_CUSTOM_LAYOUT = 8;

    void addFullscreenControlFlag(int flag);

    void setOnFullscreenListener(OnFullscreenListener listener);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    /** Loads and plays the video. */
    void loadVideo(String videoId);

    void seekToMillis(int milliSeconds);

    void play();

    void setFullscreen(boolean fullscreen);

    /** Afterwards every call on this player throws IllegalStateException, as with the real one. */
    void release();

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    enum ErrorReason {
        NOT_PLAYABLE
    }
}
