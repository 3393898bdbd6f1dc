/*
 * Keeps the dots in step with a ViewPager by feeding the pager's page and adapter callbacks into
 * an IndicatorManager. Each manager change calls back onIndicatorUpdated, which only invalidates,
 * so onDraw reads everything it paints from the manager. scrollState and the adapter observer are
 * the view's own shared state; the observer is registered only while dynamicCount is on and the
 * view is attached. setViewPager must come before the dots show anything, because updateCount
 * takes the count from the pager's adapter.
 */
package com.lorrino.incities.sliderLayout.IndicatorView;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.lorrino.incities.sliderLayout.IndicatorView.animation.data.type.WormAnimationValue;
import com.lorrino.incities.sliderLayout.IndicatorView.animation.type.AnimationType;

/**
 * Row of dots under a photo slider, one per page, with the current page in the selected colour.
 * It follows the ViewPager it is set to: the selection moves with the pager's scroll in the style
 * of the AnimationType. With a dynamic count the number of dots follows the adapter. A slider with
 * fewer than two pages shows no dots.
 */
public class PageIndicatorView extends View implements IndicatorManager.Listener,
        ViewPager.OnPageChangeListener, ViewPager.OnAdapterChangeListener {

    /**
     * In SCALE the fully selected dot grows to 1.5 times radius, and maxRadius reserves that size
     * for every slot so neighbours never overlap.
     */
    private static final float SCALE_FACTOR = 1.5f;
    /**
     * In SCALE_DOWN an unselected dot is drawn at 0.7 of radius and grows back to full radius as
     * it becomes selected.
     */
    private static final float SCALE_DOWN_FACTOR = 0.7f;

    /**
     * Holds the count, selection and scroll progress; every setter ends in onIndicatorUpdated, so
     * a change here always redraws.
     */
    private final IndicatorManager manager = new IndicatorManager(this);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Pixel sizes, converted once from dp in the constructor (3, 8 and 1 dp).
     */
    private final int radius;
    private final int spacing;
    private final int strokeWidth;

    private int selectedColor = Color.parseColor("#ffffff");
    private int unselectedColor = Color.parseColor("#33ffffff");
    private boolean dynamicCount;
    private ViewPager viewPager;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    /**
     * The adapter adapterObserver is registered with, kept so it can be unregistered; null when
     * none is observed.
     */
    private PagerAdapter observedAdapter;
    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateCount();
        }
    };

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = dp(3);
        spacing = dp(8);
        strokeWidth = dp(1);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setUnselectedColor(int color) {
        unselectedColor = color;
        invalidate();
    }

    public void setAnimationType(AnimationType type) {
        manager.setAnimationType(type);
        requestLayout();
    }

    /**
     * true: the dot count follows later changes of the pager's adapter (pages added or removed).
     */
    public void setDynamicCount(boolean dynamicCount) {
        this.dynamicCount = dynamicCount;
        // observeAdapter unregisters first, so turning the flag on registers the current adapter
        // and turning it off only unregisters.
        observeAdapter(viewPager != null ? viewPager.getAdapter() : null);
        updateCount();
    }

    /**
     * Follows pager (null detaches). The dots take its page count and current page.
     */
    public void setViewPager(@Nullable ViewPager pager) {
        // The old pager's listeners go first so it can no longer move these dots once another
        // pager is set.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
            viewPager.removeOnAdapterChangeListener(this);
        }
        observeAdapter(null);
        viewPager = pager;
        // A drag in progress on the old pager must not make the new pager's first selection look
        // animated.
        scrollState = ViewPager.SCROLL_STATE_IDLE;
        if (pager != null) {
            pager.addOnPageChangeListener(this);
            pager.addOnAdapterChangeListener(this);
            observeAdapter(pager.getAdapter());
        }
        updateCount();
        // Settling after updateCount places the selection in the new count; setCount may already
        // have settled it when the old selection was out of range.
        manager.settle(pager != null ? pager.getCurrentItem() : 0);
    }

    @Override
    public void onIndicatorUpdated() {
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // With NONE the scroll offset is never stored, since onDraw then uses only the selected
        // position.
        if (manager.getAnimationType() != AnimationType.NONE)
            manager.setProgress(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        // During an animated drag or settle only the selection moves, so the dots keep following
        // the offset; onPageScrollStateChanged settles when the pager goes idle.
        if (manager.getAnimationType() == AnimationType.NONE || scrollState == ViewPager.SCROLL_STATE_IDLE)
            manager.settle(position);
        else
            manager.setSelectedPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        // Going idle resets the offset to 0 on the pager's real page, so the last drawn frame
        // lands exactly on a dot.
        if (state == ViewPager.SCROLL_STATE_IDLE && viewPager != null)
            manager.settle(viewPager.getCurrentItem());
    }

    @Override
    public void onAdapterChanged(@NonNull ViewPager pager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
        observeAdapter(newAdapter);
        updateCount();
        manager.settle(pager.getCurrentItem());
    }

    /**
     * Any previous registration is dropped before a new one, so an adapter is never observed
     * twice.
     */
    private void observeAdapter(@Nullable PagerAdapter adapter) {
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(adapterObserver);
            observedAdapter = null;
        }
        if (dynamicCount && adapter != null) {
            adapter.registerDataSetObserver(adapterObserver);
            observedAdapter = adapter;
        }
    }

    private void updateCount() {
        PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
        int count = adapter != null ? adapter.getCount() : 0;
        // Relayout only on a real change, as the measured width depends on the count.
        if (count != manager.getCount()) {
            manager.setCount(count);
            requestLayout();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The adapter stores its observers, so unregistering here stops a detached view from being
        // updated; onAttachedToWindow registers again.
        observeAdapter(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null)
            observeAdapter(viewPager.getAdapter());
        updateCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = manager.getCount();
        int maxRadius = maxRadius();
        // For example 4 dots, maxRadius 6 and spacing 16 give 4*12 + 3*16 = 96 pixels plus
        // padding; one dot or none gives a width of 0.
        int width = count > 1 ? count * maxRadius * 2 + (count - 1) * spacing : 0;
        width += getPaddingLeft() + getPaddingRight();
        int height = maxRadius * 2 + strokeWidth + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private int maxRadius() {
        // Only SCALE draws dots larger than radius, so only it widens the slots.
        return manager.getAnimationType() == AnimationType.SCALE ? Math.round(radius * SCALE_FACTOR) : radius;
    }

    /**
     * Centre x of dot i, the row centred in the view.
     */
    private int dotX(int i) {
        int count = manager.getCount();
        int maxRadius = maxRadius();
        // For example a 200 pixel wide view without padding, 4 dots, maxRadius 6 and spacing 16:
        // rowWidth 96, left 52, dot 0 at x 58, dot 1 at 86.
        int rowWidth = count * maxRadius * 2 + (count - 1) * spacing;
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int left = getPaddingLeft() + (contentWidth - rowWidth) / 2;
        return left + maxRadius + i * (maxRadius * 2 + spacing);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = manager.getCount();
        if (count <= 1)
            return;
        int cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        AnimationType type = manager.getAnimationType();

        // from is the clamped left page of the scroll and to the next page; on the last page both
        // match and the offset is ignored. For example scrollPosition 1 at offset 0.25 gives from
        // 1, to 2, f 0.25.
        int from = Math.min(Math.max(manager.getScrollPosition(), 0), count - 1);
        int to = Math.min(from + 1, count - 1);
        float f = from == to ? 0f : manager.getScrollOffset();
        if (type == AnimationType.NONE) {
            // NONE draws the selected position with no movement at all.
            from = to = Math.min(Math.max(manager.getSelectedPosition(), 0), count - 1);
            f = 0f;
        }

        switch (type) {
            case SLIDE:
            case DROP:
            case SWAP: {
                for (int i = 0; i < count; i++) {
                    // The two dots of the move are drawn apart so the unselected one can travel
                    // the opposite way to the selected one.
                    if (type == AnimationType.SWAP && (i == from || i == to))
                        continue;
                    drawDot(canvas, dotX(i), cy, radius, unselectedColor);
                }
                if (type == AnimationType.SWAP && from != to)
                    drawDot(canvas, lerp(dotX(to), dotX(from), f), cy, radius, unselectedColor);
                // Between dots at 58 and 86, f 0.5 puts the selected dot at 72.
                float x = lerp(dotX(from), dotX(to), f);
                float y = cy;
                float r = radius;
                if (type == AnimationType.DROP) {
                    // The dot hops: up and smaller half way, back down on arrival.
                    double arc = Math.sin(Math.PI * f);
                    // At f 0.5 the sine is 1, so the dot sits one radius higher and has 0.7 of the
                    // radius.
                    y = cy - (float) (radius * arc);
                    r = radius * (1f - 0.3f * (float) arc);
                }
                drawDot(canvas, x, y, r, selectedColor);
                break;
            }
            case WORM:
            case THIN_WORM: {
                for (int i = 0; i < count; i++)
                    drawDot(canvas, dotX(i), cy, radius, unselectedColor);
                // With xFrom 58, xTo 86, radius 6 and f 0.25 the worm runs from 52 to round(64 +
                // 28*0.5) = 78.
                WormAnimationValue worm = manager.getWormValue(dotX(from), dotX(to), radius);
                float halfHeight = radius;
                if (type == AnimationType.THIN_WORM)
                    halfHeight = radius * (1f - 0.5f * (float) Math.sin(Math.PI * f));
                rect.set(worm.getRectStart(), cy - halfHeight, worm.getRectEnd(), cy + halfHeight);
                fillPaint.setColor(selectedColor);
                // Corner radius equal to the half height gives rounded ends.
                canvas.drawRoundRect(rect, halfHeight, halfHeight, fillPaint);
                break;
            }
            default: {
                // NONE, COLOR, SCALE, SCALE_DOWN and FILL: every dot stays in place; the two dots
                // of the move share the selection by the offset.
                for (int i = 0; i < count; i++) {
                    // With f 0.25 the from dot keeps 0.75 of the selection and the to dot gets
                    // 0.25; every other dot gets 0.
                    float selection = 0f;
                    if (i == from)
                        selection = 1f - f;
                    else if (i == to)
                        selection = f;
                    int color = blend(unselectedColor, selectedColor, selection);
                    float r = radius;
                    if (type == AnimationType.SCALE)
                        r = radius * (1f + (SCALE_FACTOR - 1f) * selection);
                    else if (type == AnimationType.SCALE_DOWN)
                        r = radius * (SCALE_DOWN_FACTOR + (1f - SCALE_DOWN_FACTOR) * selection);
                    if (type == AnimationType.FILL) {
                        // A ring that fills from the centre as it is selected.
                        strokePaint.setColor(color);
                        // Pulling the circle in by half the stroke keeps the ring's outer edge at
                        // radius.
                        canvas.drawCircle(dotX(i), cy, radius - strokeWidth / 2f, strokePaint);
                        if (selection > 0f)
                            drawDot(canvas, dotX(i), cy, radius * selection, selectedColor);
                    } else {
                        drawDot(canvas, dotX(i), cy, r, color);
                    }
                }
                break;
            }
        }
    }

    private void drawDot(Canvas canvas, float x, float y, float r, int color) {
        fillPaint.setColor(color);
        canvas.drawCircle(x, y, r, fillPaint);
    }

    private static float lerp(float a, float b, float f) {
        return a + (b - a) * f;
    }

    private static int blend(int from, int to, float f) {
        // Each channel moves linearly; alpha 51 to 255 at f 0.5 gives round(153) = 153.
        int a = Math.round(Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * f);
        int r = Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * f);
        int g = Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * f);
        int b = Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f);
        return Color.argb(a, r, g, b);
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }
}
