/*
 * Stand-in for com.google.android.exoplayer2.ui.PlayerView (ExoPlayer 2): a plain FrameLayout,
 * inflatable from XML, that holds the player it is given; it shows nothing but its (black by
 * default) background, like the real view's shutter before the first frame.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {
    private Player player;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getBackground() == null) {
            setBackgroundColor(Color.BLACK);
        }
    }

    public void setPlayer(Player player) {
        this.player = player;
    }
}
