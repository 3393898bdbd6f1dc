/*
 * Lists the ten animation kinds selectable for the slider indicator.
 */
package com.lorrino.incities.sliderLayout.IndicatorView.animation.type;

public enum AnimationType {

    NONE,

    COLOR,

    SCALE,

    WORM,

    SLIDE,

    FILL,

    THIN_WORM,

    DROP,

    SWAP,

    SCALE_DOWN
}
