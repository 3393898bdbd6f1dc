package com.lorrino.incities.ui.view.jpbadge;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A count badge drawn over a target view: a red circle (a pill for wide counts) with the number
 * in white, at a corner of the target (top end by default) moved by the gravity offset. A count of
 * 0 hides it, a negative count shows a plain dot, counts above 99 read "99+".
 *
 * With a drag listener set, the badge can be dragged off and dropped away from its place to
 * dismiss it; the listener hears each drag state.
 */
public class QBadgeView extends View {

    public interface OnDragStateChangedListener {
        int STATE_START = 1;
        int STATE_DRAGGING = 2;
        int STATE_DRAGGING_OUT_OF_RANGE = 3;
        int STATE_CANCELED = 4;
        int STATE_SUCCEED = 5;

        void onDragStateChanged(int dragState, QBadgeView badge, View targetView);
    }

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF badgeBounds = new RectF();
    private final PointF dragOffset = new PointF();
    private final PointF downPoint = new PointF();

    private View targetView;
    private int badgeNumber;
    private String badgeText;
    private int badgeGravity = Gravity.END | Gravity.TOP;
    private float gravityOffsetX;
    private float gravityOffsetY;
    private final float badgePadding;
    private final float dotRadius;
    private final float dismissRange;
    private final int touchSlop;
    /**
     * 1 shown, 0 gone; lowered by the hide animation.
     */
    private float visibleFraction = 1f;
    private ValueAnimator hideAnimator;
    private OnDragStateChangedListener dragListener;
    private boolean dragging;
    private boolean dragStarted;
    /**
     * Ancestors whose clipping was turned off for the drag, with their earlier setting.
     */
    private final List<ViewGroup> unclipped = new ArrayList<>();
    private final List<Boolean> unclippedWas = new ArrayList<>();

    public QBadgeView(Context context) {
        super(context);
        backgroundPaint.setColor(0xFFE84E40);
        backgroundPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        badgePadding = dp(4);
        dotRadius = dp(4);
        dismissRange = dp(60);
        gravityOffsetX = dp(1);
        gravityOffsetY = dp(1);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public QBadgeView setBadgeNumber(int number) {
        if (hideAnimator != null)
            hideAnimator.cancel();
        badgeNumber = number;
        if (number < 0) {
            badgeText = "";
        } else if (number > 99) {
            badgeText = "99+";
        } else if (number > 0) {
            badgeText = String.valueOf(number);
        } else {
            badgeText = null;
        }
        visibleFraction = 1f;
        dragOffset.set(0, 0);
        invalidate();
        return this;
    }

    public int getBadgeNumber() {
        return badgeNumber;
    }

    /**
     * Distance of the badge from the target's corner, in dp when isDpValue, else in px. A
     * negative value moves it past the edge, e.g. offsetY -1 dp sits it 1 dp above the top.
     */
    public QBadgeView setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        gravityOffsetX = isDpValue ? dp(offsetX) : offsetX;
        gravityOffsetY = isDpValue ? dp(offsetY) : offsetY;
        invalidate();
        return this;
    }

    /**
     * Puts the badge over target. A FrameLayout target (such as a bottom navigation item) gets the
     * badge as its top child; any other target is put, with its own layout params, into a
     * FrameLayout that takes its place in the parent and holds target and badge. A badge that is
     * already on the target is replaced.
     */
    public QBadgeView bindTarget(View target) {
        if (target == null)
            throw new IllegalStateException("targetView can not be null");
        if (getParent() != null)
            ((ViewGroup) getParent()).removeView(this);
        targetView = target;
        FrameLayout.LayoutParams overlay = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (target instanceof FrameLayout) {
            removeBadges((FrameLayout) target);
            ((FrameLayout) target).addView(this, overlay);
        } else {
            ViewParent parent = target.getParent();
            if (parent instanceof BadgeContainer) {
                removeBadges((BadgeContainer) parent);
                ((BadgeContainer) parent).addView(this, overlay);
            } else if (parent instanceof ViewGroup) {
                ViewGroup targetParent = (ViewGroup) parent;
                int index = targetParent.indexOfChild(target);
                ViewGroup.LayoutParams targetParams = target.getLayoutParams();
                targetParent.removeView(target);
                BadgeContainer container = new BadgeContainer(getContext());
                targetParent.addView(container, index, targetParams);
                container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                container.addView(this, overlay);
            } else {
                throw new IllegalStateException("targetView must have a parent");
            }
        }
        return this;
    }

    public View getTargetView() {
        return targetView;
    }

    public QBadgeView setOnDragStateChangedListener(OnDragStateChangedListener listener) {
        dragListener = listener;
        return this;
    }

    /**
     * Hides the badge (its count becomes 0); animate fades and shrinks it out first.
     */
    public void hide(boolean animate) {
        if (!animate || badgeText == null) {
            setBadgeNumber(0);
            return;
        }
        if (hideAnimator != null)
            hideAnimator.cancel();
        hideAnimator = ValueAnimator.ofFloat(visibleFraction, 0f);
        hideAnimator.setDuration(200);
        hideAnimator.addUpdateListener(animation -> {
            visibleFraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hideAnimator = null;
                if (!canceled)
                    setBadgeNumber(0);
            }
        });
        hideAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badgeText == null || visibleFraction <= 0f)
            return;
        measureBadge();
        canvas.save();
        canvas.translate(dragOffset.x, dragOffset.y);
        canvas.scale(visibleFraction, visibleFraction, badgeBounds.centerX(), badgeBounds.centerY());
        backgroundPaint.setAlpha((int) (255 * visibleFraction));
        textPaint.setAlpha((int) (255 * visibleFraction));
        float radius = badgeBounds.height() / 2f;
        canvas.drawRoundRect(badgeBounds, radius, radius, backgroundPaint);
        if (!badgeText.isEmpty()) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            float baseline = badgeBounds.centerY() - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(badgeText, badgeBounds.centerX(), baseline, textPaint);
        }
        canvas.restore();
    }

    /**
     * Places badgeBounds: a circle for one character, wider for more, at the gravity corner.
     */
    private void measureBadge() {
        float height;
        float width;
        if (badgeText.isEmpty()) {
            height = width = dotRadius * 2;
        } else {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            height = (fm.descent - fm.ascent) + badgePadding;
            width = Math.max(height, textPaint.measureText(badgeText) + badgePadding * 2);
        }
        int layoutDirection = getLayoutDirection();
        int horizontal = Gravity.getAbsoluteGravity(badgeGravity, layoutDirection) & Gravity.HORIZONTAL_GRAVITY_MASK;
        float left;
        if (horizontal == Gravity.LEFT) {
            left = gravityOffsetX;
        } else if (horizontal == Gravity.CENTER_HORIZONTAL) {
            left = (getWidth() - width) / 2f;
        } else {
            left = getWidth() - gravityOffsetX - width;
        }
        int vertical = badgeGravity & Gravity.VERTICAL_GRAVITY_MASK;
        float top;
        if (vertical == Gravity.BOTTOM) {
            top = getHeight() - gravityOffsetY - height;
        } else if (vertical == Gravity.CENTER_VERTICAL) {
            top = (getHeight() - height) / 2f;
        } else {
            top = gravityOffsetY;
        }
        badgeBounds.set(left, top, left + width, top + height);
    }

    /**
     * Touches outside the badge, or any touch without a drag listener, go to the target. A tap on
     * the badge also reaches the target as a click.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragListener == null || badgeText == null)
            return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                measureBadge();
                if (!badgeBounds.contains(event.getX(), event.getY()))
                    return false;
                dragging = true;
                dragStarted = false;
                downPoint.set(event.getX(), event.getY());
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging)
                    return false;
                float dx = event.getX() - downPoint.x;
                float dy = event.getY() - downPoint.y;
                if (!dragStarted && Math.hypot(dx, dy) > touchSlop) {
                    dragStarted = true;
                    setAncestorsClipping(false);
                    dragListener.onDragStateChanged(OnDragStateChangedListener.STATE_START, this, targetView);
                }
                if (dragStarted) {
                    dragOffset.set(dx, dy);
                    dragListener.onDragStateChanged(Math.hypot(dx, dy) > dismissRange
                            ? OnDragStateChangedListener.STATE_DRAGGING_OUT_OF_RANGE
                            : OnDragStateChangedListener.STATE_DRAGGING, this, targetView);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging)
                    return false;
                dragging = false;
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(false);
                if (!dragStarted) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && targetView != null)
                        targetView.performClick();
                    return true;
                }
                setAncestorsClipping(true);
                if (event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.hypot(dragOffset.x, dragOffset.y) > dismissRange) {
                    dragListener.onDragStateChanged(OnDragStateChangedListener.STATE_SUCCEED, this, targetView);
                    hide(true);
                } else {
                    dragListener.onDragStateChanged(OnDragStateChangedListener.STATE_CANCELED, this, targetView);
                    dragOffset.set(0, 0);
                    invalidate();
                }
                return true;
        }
        return dragging;
    }

    /**
     * While dragged the badge may leave its target, so the ancestors stop clipping it; afterwards
     * their own settings come back.
     */
    private void setAncestorsClipping(boolean restore) {
        if (restore) {
            for (int i = 0; i < unclipped.size(); i++)
                unclipped.get(i).setClipChildren(unclippedWas.get(i));
            unclipped.clear();
            unclippedWas.clear();
            return;
        }
        ViewParent parent = getParent();
        while (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            unclipped.add(group);
            unclippedWas.add(group.getClipChildren());
            group.setClipChildren(false);
            parent = group.getParent();
        }
    }

    private void removeBadges(ViewGroup group) {
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            if (group.getChildAt(i) instanceof QBadgeView)
                group.removeViewAt(i);
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Holds a non-FrameLayout target and its badge.
     */
    private static class BadgeContainer extends FrameLayout {
        BadgeContainer(Context context) {
            super(context);
        }
    }
}
