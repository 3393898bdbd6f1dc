package com.lorrino.incities.others;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Round image inside a gradient ring, like a story avatar. The image is clipped to a circle inset
 * from the edge; the ring is drawn around it. In Status.LOADING the ring is an arc that grows and
 * shrinks once per circle duration while the whole arc turns once per rotate duration; in
 * Status.UNCLICKED it is a full still ring.
 */
public class InsLoadingView extends ImageView {

    public enum Status {
        LOADING, UNCLICKED
    }

    /**
     * Ring thickness and the gap between ring and image, as fractions of the view size.
     */
    private static final float RING_WIDTH_FRACTION = 0.05f;
    private static final float RING_GAP_FRACTION = 0.04f;
    private static final float MIN_SWEEP = 20f;
    private static final float MAX_SWEEP = 340f;
    private static final int[] RING_COLORS = {
            Color.parseColor("#F58529"), Color.parseColor("#DD2A7B"),
            Color.parseColor("#8134AF"), Color.parseColor("#F58529")};

    private Status status = Status.UNCLICKED;
    private long circleDuration = 2000;
    private long rotateDuration = 10000;
    /**
     * Animation clock start, so a view always begins from the short arc.
     */
    private long startTime = SystemClock.uptimeMillis();

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();
    private final Path imageClip = new Path();
    private final Matrix shaderMatrix = new Matrix();
    private SweepGradient ringShader;

    public InsLoadingView(Context context) {
        this(context, null);
    }

    public InsLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setStatus(Status status) {
        this.status = status;
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    /**
     * Time in ms for the arc to grow and shrink back once.
     */
    public void setCircleDuration(long circleDuration) {
        this.circleDuration = Math.max(1, circleDuration);
        invalidate();
    }

    /**
     * Time in ms for one full turn of the arc.
     */
    public void setRotateDuration(long rotateDuration) {
        this.rotateDuration = Math.max(1, rotateDuration);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float size = Math.min(w, h);
        float cx = w / 2f;
        float cy = h / 2f;
        float ringWidth = size * RING_WIDTH_FRACTION;
        float ringRadius = (size - ringWidth) / 2f;
        ringPaint.setStrokeWidth(ringWidth);
        ringBounds.set(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius);
        ringShader = new SweepGradient(cx, cy, RING_COLORS, null);

        float imageRadius = size / 2f - ringWidth - size * RING_GAP_FRACTION;
        imageClip.reset();
        imageClip.addCircle(cx, cy, Math.max(0f, imageRadius), Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        canvas.save();
        // The drawable is scaled into the inner circle so the ring never covers it.
        float inner = 1f - 2f * (RING_WIDTH_FRACTION + RING_GAP_FRACTION);
        canvas.clipPath(imageClip);
        canvas.scale(inner, inner, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();

        if (status == Status.LOADING) {
            long elapsed = SystemClock.uptimeMillis() - startTime;
            float rotation = 360f * (elapsed % rotateDuration) / rotateDuration;
            float phase = (float) (elapsed % circleDuration) / circleDuration;
            // 0 -> 0.5 grows the arc, 0.5 -> 1 shrinks it again.
            float grow = phase < 0.5f ? phase * 2f : (1f - phase) * 2f;
            float sweep = MIN_SWEEP + (MAX_SWEEP - MIN_SWEEP) * grow;
            shaderMatrix.setRotate(rotation, getWidth() / 2f, getHeight() / 2f);
            ringShader.setLocalMatrix(shaderMatrix);
            ringPaint.setShader(ringShader);
            canvas.drawArc(ringBounds, rotation - 90f, sweep, false, ringPaint);
            // Keeps animating only while the view can be seen.
            if (isShown()) {
                postInvalidateOnAnimation();
            }
        } else {
            ringPaint.setShader(ringShader);
            canvas.drawOval(ringBounds, ringPaint);
        }
    }
}
