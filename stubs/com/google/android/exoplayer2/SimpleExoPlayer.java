/*
 * Stand-in for com.google.android.exoplayer2.SimpleExoPlayer (ExoPlayer 2), which is not served
 * here. It decodes and shows nothing, but keeps a player's state: prepare() opens the media
 * source on a background thread (BUFFERING), then goes READY, or reports a source error and goes
 * IDLE if the media cannot be opened. While READY with playWhenReady the position advances with
 * the clock; when the duration is known (read from the media's metadata) the player goes ENDED at
 * the end, or when asked to seek past it. Listeners are called on the thread that made the player
 * (the main thread), state changes caused by a call right away, as the real player does.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements Player {
    private final Handler handler =
            new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final Runnable endCheck = this::checkEnded;

    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long positionMs;
    private long playingSince = -1;
    private long durationMs = -1;
    private int generation;
    private boolean released;
    private float volume = 1f;

    SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(final MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (released) {
            return;
        }
        rebase();
        if (resetPosition) {
            positionMs = 0;
        }
        durationMs = -1;
        final int gen = ++generation;
        setState(STATE_BUFFERING);
        Thread loader = new Thread(() -> {
            long duration;
            IOException error = null;
            try {
                duration = mediaSource.load();
            } catch (IOException e) {
                duration = -1;
                error = e;
            }
            final long loadedDuration = duration;
            final IOException loadError = error;
            handler.post(() -> {
                if (released || gen != generation) {
                    return;
                }
                if (loadError != null) {
                    ExoPlaybackException e = ExoPlaybackException.createForSource(loadError);
                    for (EventListener l : listeners) {
                        l.onPlayerError(e);
                    }
                    setState(STATE_IDLE);
                    return;
                }
                durationMs = loadedDuration;
                setState(durationMs >= 0 && positionMs >= durationMs ? STATE_ENDED : STATE_READY);
            });
        }, "SimpleExoPlayer-loader");
        loader.setDaemon(true);
        loader.start();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (released || this.playWhenReady == playWhenReady) {
            return;
        }
        rebase();
        this.playWhenReady = playWhenReady;
        rebase();
        for (EventListener l : listeners) {
            l.onPlayerStateChanged(playWhenReady, state);
        }
        scheduleEnd();
    }

    public void seekTo(long positionMs) {
        if (released) {
            return;
        }
        this.positionMs = Math.max(0, positionMs);
        rebase();
        for (EventListener l : listeners) {
            l.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
        }
        if (state == STATE_READY || state == STATE_ENDED) {
            setState(durationMs >= 0 && this.positionMs >= durationMs ? STATE_ENDED : STATE_READY);
        }
        handler.post(() -> {
            if (!released) {
                for (EventListener l : listeners) {
                    l.onSeekProcessed();
                }
            }
        });
        scheduleEnd();
    }

    public long getCurrentPosition() {
        long pos = positionMs;
        if (playingSince >= 0) {
            pos += SystemClock.elapsedRealtime() - playingSince;
        }
        return durationMs >= 0 ? Math.min(pos, durationMs) : pos;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void release() {
        rebase();
        released = true;
        playingSince = -1;
        state = STATE_IDLE;
        handler.removeCallbacksAndMessages(null);
    }

    private void setState(int newState) {
        if (newState == state) {
            return;
        }
        rebase();
        if (newState == STATE_ENDED && durationMs >= 0) {
            positionMs = durationMs;
        }
        state = newState;
        rebase();
        for (EventListener l : listeners) {
            l.onPlayerStateChanged(playWhenReady, newState);
        }
        scheduleEnd();
    }

    /** Folds the time played so far into positionMs and restarts the clock if still playing. */
    private void rebase() {
        positionMs = getCurrentPosition();
        playingSince = !released && state == STATE_READY && playWhenReady ? SystemClock.elapsedRealtime() : -1;
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endCheck);
        if (playingSince >= 0 && durationMs >= 0) {
            handler.postDelayed(endCheck, Math.max(0, durationMs - getCurrentPosition()));
        }
    }

    private void checkEnded() {
        if (playingSince >= 0 && durationMs >= 0 && getCurrentPosition() >= durationMs) {
            setState(STATE_ENDED);
        } else {
            scheduleEnd();
        }
    }
}
