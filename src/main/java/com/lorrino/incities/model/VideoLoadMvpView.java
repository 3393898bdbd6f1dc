/*
 * Callbacks a view implements for ExoPlayer video: it receives a ready Uri, the started player and
 * a stop notice, and returns its PlayerView.
 */
package com.lorrino.incities.model;

import android.net.Uri;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

public interface VideoLoadMvpView {

    public void videoResourceReady(Uri videoUrl);

    public void videoBeginning(SimpleExoPlayer exoPlayer);

    public void videoStopped();

    public PlayerView getVideoView();
}
