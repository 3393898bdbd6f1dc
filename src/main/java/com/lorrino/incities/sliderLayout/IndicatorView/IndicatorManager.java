package com.lorrino.incities.sliderLayout.IndicatorView;

import com.lorrino.incities.sliderLayout.IndicatorView.animation.data.type.WormAnimationValue;
import com.lorrino.incities.sliderLayout.IndicatorView.animation.type.AnimationType;

/**
 * State of a page indicator: how many dots, which one is selected, how far the pager is between
 * two pages, and the animation style. Each change is reported to the Listener, which redraws.
 */
public class IndicatorManager {

    public interface Listener {
        void onIndicatorUpdated();
    }

    private final Listener listener;
    private int count;
    private int selectedPosition;
    /**
     * Left page of the pair the pager is between, and how far (0 to 1) it is towards the next.
     */
    private int scrollPosition;
    private float scrollOffset;
    private AnimationType animationType = AnimationType.NONE;
    private final WormAnimationValue wormValue = new WormAnimationValue();

    public IndicatorManager(Listener listener) {
        this.listener = listener;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = Math.max(count, 0);
        if (selectedPosition >= this.count)
            settle(Math.max(this.count - 1, 0));
        else
            notifyUpdated();
    }

    public AnimationType getAnimationType() {
        return animationType;
    }

    public void setAnimationType(AnimationType animationType) {
        this.animationType = animationType != null ? animationType : AnimationType.NONE;
        notifyUpdated();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * The pager's selected page; a running scroll keeps being drawn from its progress.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyUpdated();
    }

    /**
     * The pager rests on position: selected, with no scroll in progress.
     */
    public void settle(int position) {
        selectedPosition = position;
        scrollPosition = position;
        scrollOffset = 0f;
        notifyUpdated();
    }

    /**
     * The pager is between position and position + 1, offset (0 to 1) of the way.
     */
    public void setProgress(int position, float offset) {
        scrollPosition = position;
        scrollOffset = Math.max(0f, Math.min(offset, 1f));
        notifyUpdated();
    }

    public int getScrollPosition() {
        return scrollPosition;
    }

    public float getScrollOffset() {
        return scrollOffset;
    }

    /**
     * Worm between the dots centred at xFrom and xTo (radius each) at the current offset: its
     * front runs ahead in the first half of the move and its tail catches up in the second.
     */
    public WormAnimationValue getWormValue(int xFrom, int xTo, int radius) {
        float f = scrollOffset;
        int start;
        int end;
        if (f < 0.5f) {
            start = xFrom - radius;
            end = Math.round(xFrom + radius + (xTo - xFrom) * (f * 2));
        } else {
            start = Math.round(xFrom - radius + (xTo - xFrom) * ((f - 0.5f) * 2));
            end = xTo + radius;
        }
        wormValue.setRectStart(start);
        wormValue.setRectEnd(end);
        return wormValue;
    }

    private void notifyUpdated() {
        if (listener != null)
            listener.onIndicatorUpdated();
    }
}
