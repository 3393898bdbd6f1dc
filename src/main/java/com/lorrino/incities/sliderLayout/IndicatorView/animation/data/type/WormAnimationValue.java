/*
 * Mutable pair of rectangle start and end coordinates, carried as the worm animation's Value.
 */
package com.lorrino.incities.sliderLayout.IndicatorView.animation.data.type;

import com.lorrino.incities.sliderLayout.IndicatorView.animation.data.Value;

/**
 * Data model for the worm animation type.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class WormAnimationValue implements Value {

    // Both ends stay 0 until set, and nothing keeps start at or below end.
    private int rectStart;
    private int rectEnd;

    public int getRectStart() {
        return rectStart;
    }

    public void setRectStart(int rectStart) {
        this.rectStart = rectStart;
    }

    public int getRectEnd() {
        return rectEnd;
    }

    public void setRectEnd(int rectEnd) {
        this.rectEnd = rectEnd;
    }
}
