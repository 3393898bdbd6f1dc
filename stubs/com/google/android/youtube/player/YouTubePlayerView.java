/*
 * Stand-in for com.google.android.youtube.player.YouTubePlayerView (YouTube Android Player API): a
 * plain FrameLayout (black, inflatable from XML) in a YouTubeBaseActivity. initialize() hands the
 * listener a new player on the main thread. That player streams nothing, but calls back as the
 * real one: loadVideo reports onLoading, then onLoaded(videoId) and onVideoStarted (or onError for
 * an empty id); play() after a pause reports onVideoStarted; setFullscreen reports onFullscreen.
 * The video's length is not known here, so onVideoEnded is never reported.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PlainPlayer player;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (getBackground() == null) {
            setBackgroundColor(Color.BLACK);
        }
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        if (developerKey == null || developerKey.isEmpty()) {
            throw new IllegalArgumentException("Developer key cannot be null or empty");
        }
        if (!(getContext() instanceof YouTubeBaseActivity)) {
            throw new IllegalStateException("A YouTubePlayerView can only be created with an Activity which "
                    + "extends YouTubeBaseActivity as its context.");
        }
        if (player != null) {
            player.released = true;
        }
        final PlainPlayer newPlayer = new PlainPlayer();
        player = newPlayer;
        mainHandler.post(() -> listener.onInitializationSuccess(YouTubePlayerView.this, newPlayer, false));
    }

    private final class PlainPlayer implements YouTubePlayer {
        boolean released;
        private String videoId;
        private boolean loaded;
        private boolean playing;
        private boolean fullscreen;
        private int positionMillis;
        private OnFullscreenListener fullscreenListener;
        private PlayerStateChangeListener stateListener;

        private void checkNotReleased() {
            if (released) {
                throw new IllegalStateException("This YouTubePlayer has been released");
            }
        }

        /** Runs r on the main thread unless this player has been released by then. */
        private void later(final Runnable r) {
            mainHandler.post(() -> {
                if (!released) {
                    r.run();
                }
            });
        }

        @Override
        public void addFullscreenControlFlag(int flag) {
            // The flag is ignored, because this player changes no layout; the real player uses
            // these flags to decide how it handles fullscreen.
            checkNotReleased();
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            checkNotReleased();
            fullscreenListener = listener;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            checkNotReleased();
            stateListener = listener;
        }

        @Override
        public void loadVideo(final String id) {
            checkNotReleased();
            videoId = id;
            loaded = false;
            playing = false;
            positionMillis = 0;
            later(() -> {
                if (id != videoId) {
                    return; // another video was asked for meanwhile
                }
                if (stateListener != null) {
                    stateListener.onLoading();
                }
                if (id == null || id.trim().isEmpty()) {
                    if (stateListener != null) {
                        stateListener.onError(ErrorReason.NOT_PLAYABLE);
                    }
                    return;
                }
                loaded = true;
                if (stateListener != null) {
                    stateListener.onLoaded(id);
                }
                startPlaying();
            });
        }

        @Override
        public void seekToMillis(int milliSeconds) {
            checkNotReleased();
            // Only the position is stored; nothing reads it and it does not advance, whereas the
            // real player seeks the video.
            positionMillis = Math.max(0, milliSeconds);
        }

        @Override
        public void play() {
            checkNotReleased();
            if (loaded) {
                startPlaying();
            }
        }

        private void startPlaying() {
            if (!playing) {
                playing = true;
                if (stateListener != null) {
                    stateListener.onVideoStarted();
                }
            }
        }

        @Override
        public void setFullscreen(final boolean fullscreen) {
            checkNotReleased();
            if (this.fullscreen != fullscreen) {
                this.fullscreen = fullscreen;
                // Only the listener is told; the real player also changes its own layout for
                // fullscreen.
                later(() -> {
                    if (fullscreenListener != null) {
                        fullscreenListener.onFullscreen(fullscreen);
                    }
                });
            }
        }

        @Override
        public void release() {
            checkNotReleased();
            released = true;
            if (player == this) {
                player = null;
            }
        }
    }
}
