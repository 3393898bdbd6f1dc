package com.lorrino.incities.sliderLayout.IndicatorView.animation.data;

/**
 * Root of animation data type class.
 * All animation data type classes implement {@link Value}.
 */
@SuppressWarnings("WeakerAccess")
public interface Value {
}
