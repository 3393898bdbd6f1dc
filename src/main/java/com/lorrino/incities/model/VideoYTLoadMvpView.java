/*
 * Callbacks for a YouTube video view: it receives the video as a String, the started
 * YouTubePlayer, and a stop notice.
 */
package com.lorrino.incities.model;

import com.google.android.youtube.player.YouTubePlayer;

public interface VideoYTLoadMvpView {

    public void videoResourceReady(String videoUrl);

    public void videoBeginning(YouTubePlayer youTubePlayer);

    public void videoStopped();
}
