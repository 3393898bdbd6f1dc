package com.lorrino.incities.customviews.ViewDragger.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * FrameLayout that lets its content be pulled up or down past its ends. A vertical drag is taken
 * over when nothing under the finger can scroll that way any more (and no AppBarLayout in the
 * content would still expand or collapse); it also takes the vertical scroll that a
 * nested-scrolling child leaves unconsumed at its edge, when no CoordinatorLayout in between keeps
 * it, and touches that no child handles. The content follows the finger at half speed; released
 * beyond the dismiss distance it slides out and the callback is told, otherwise it springs back.
 */
public class ElasticDragDismissFrameLayout extends FrameLayout {

    /**
     * Dismiss distance for a factor of 1, in dp.
     */
    private static final float BASE_DISMISS_DISTANCE_DP = 56f;
    /**
     * Content travel per pixel of finger travel.
     */
    private static final float DRAG_RATE = 0.5f;
    private static final long SETTLE_DURATION_MS = 200;

    public interface DragDismissCallback {
        /**
         * @param fraction 0 at rest, 1 at the dismiss distance
         */
        void onDrag(float fraction);

        void onDragDismissed();
    }

    private float dragDismissDistance;
    private float totalDrag;
    private boolean draggingDown;
    private boolean draggingUp;
    /**
     * True from the release past the dismiss distance until springBack().
     */
    private boolean dismissing;
    private float lastTouchY;
    private float downRawX;
    private float downRawY;
    private final int touchSlop;
    private final int[] location = new int[2];
    private DragDismissCallback callback;

    public ElasticDragDismissFrameLayout(Context context) {
        this(context, null);
    }

    public ElasticDragDismissFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setDragDismissFactor(1f);
    }

    /**
     * Sets the dismiss distance to factor times the base distance.
     */
    public void setDragDismissFactor(float factor) {
        dragDismissDistance = BASE_DISMISS_DISTANCE_DP * factor * getResources().getDisplayMetrics().density;
    }

    public void setDragDismissCallback(DragDismissCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // A finger turning back while the content is pulled out first undoes the pull, before the
        // child scrolls again.
        if ((draggingDown && dy > 0) || (draggingUp && dy < 0)) {
            dragBy(dy);
            consumed[1] = dy;
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        dragBy(dyUnconsumed);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // While pulled out the fling is swallowed, so the release decides between dismiss and
        // spring back.
        return totalDrag != 0;
    }

    @Override
    public void onStopNestedScroll(View child) {
        super.onStopNestedScroll(child);
        settle();
    }

    /**
     * Takes the gesture once it is a vertical drag past the touch slop that the content cannot
     * follow. Checked before the children see the move, so a scrolling child claims the drag only
     * while it can still scroll.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (dismissing || totalDrag != 0)
                    break;
                float dy = ev.getRawY() - downRawY;
                float dx = ev.getRawX() - downRawX;
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    // Pulling down needs content that can scroll up (-1) to keep it, and the
                    // other way round.
                    int direction = dy > 0 ? -1 : 1;
                    if (!appBarCanMove(this, direction) && !canScrollUnder(this, direction, ev.getRawX(), ev.getRawY())) {
                        lastTouchY = ev.getRawY();
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Whether view or a descendant containing the screen point can scroll in direction.
     */
    private boolean canScrollUnder(View view, int direction, float rawX, float rawY) {
        if (view.getVisibility() != View.VISIBLE)
            return false;
        view.getLocationOnScreen(location);
        if (rawX < location[0] || rawX >= location[0] + view.getWidth()
                || rawY < location[1] || rawY >= location[1] + view.getHeight())
            return false;
        if (view != this && view.canScrollVertically(direction))
            return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUnder(group.getChildAt(i), direction, rawX, rawY))
                    return true;
            }
        }
        return false;
    }

    /**
     * Whether an AppBarLayout in the content would take the drag: one that is not fully expanded
     * for a pull down, or not fully collapsed for a pull up.
     */
    private boolean appBarCanMove(View view, int direction) {
        if (view.getVisibility() != View.VISIBLE)
            return false;
        if (view instanceof AppBarLayout) {
            AppBarLayout appBar = (AppBarLayout) view;
            return direction < 0 ? appBar.getTop() < 0 : appBar.getTop() > -appBar.getTotalScrollRange();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (appBarCanMove(group.getChildAt(i), direction))
                    return true;
            }
        }
        return false;
    }

    /**
     * Continues a drag taken over in onInterceptTouchEvent, or one that no child took at all, e.g.
     * started on a plain header.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Scroll convention: a finger moving down is a negative scroll.
                dragBy(lastTouchY - event.getRawY());
                lastTouchY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void dragBy(float scroll) {
        if (scroll == 0 || dismissing) return;
        animate().cancel();
        if (!draggingDown && !draggingUp) {
            draggingDown = scroll < 0;
            draggingUp = scroll > 0;
        }
        totalDrag += scroll;
        // Crossing back over the rest position ends the pull; the next scroll may start one the
        // other way.
        if ((draggingDown && totalDrag >= 0) || (draggingUp && totalDrag <= 0)) {
            reset();
            return;
        }
        setTranslationY(-totalDrag * DRAG_RATE);
        if (callback != null)
            callback.onDrag(Math.min(1f, Math.abs(totalDrag) / dragDismissDistance));
    }

    private void settle() {
        if (totalDrag == 0 || dismissing) return;
        if (Math.abs(totalDrag) >= dragDismissDistance) {
            // Slides out the way it was pulled, then reports the dismissal.
            dismissing = true;
            float exitTo = draggingDown ? getHeight() : -getHeight();
            animate().translationY(exitTo)
                    .setDuration(SETTLE_DURATION_MS)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animate().setListener(null);
                            totalDrag = 0;
                            draggingDown = false;
                            draggingUp = false;
                            if (callback != null)
                                callback.onDragDismissed();
                        }
                    })
                    .start();
        } else {
            springBack();
        }
    }

    /**
     * Brings the content back after a dismissal that the host did not act on.
     */
    public void springBack() {
        dismissing = false;
        totalDrag = 0;
        draggingDown = false;
        draggingUp = false;
        animate().translationY(0f).setDuration(SETTLE_DURATION_MS).setListener(null).start();
        if (callback != null)
            callback.onDrag(0f);
    }

    private void reset() {
        totalDrag = 0;
        draggingDown = false;
        draggingUp = false;
        setTranslationY(0f);
        if (callback != null)
            callback.onDrag(0f);
    }
}
