package com.lorrino.incities.ui.utils.cropUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Shows a bitmap fitted into the view with a movable, resizable crop window over it. The window is
 * kept in the coordinates of the shown (rotated) bitmap, so getCroppedImage cuts exactly the part
 * under the window. A drag inside the window moves it, a drag near an edge or corner resizes it.
 * The crop-window listener is told when the user finishes such a drag; loading or rotating an
 * image resets the window to the whole image without telling it.
 */
public class CropImageView extends View {

    /** When the rule-of-thirds lines are drawn inside the crop window. */
    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    public interface OnSetCropWindowChangeListener {
        void onCropWindowChanged();
    }

    /** Images are decoded at most this large on their longer side. */
    private static final int MAX_DECODE_SIZE = 2048;

    private static final int MOVE = 1, LEFT = 2, TOP = 4, RIGHT = 8, BOTTOM = 16;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix drawMatrix = new Matrix();
    private final float touchRadius;
    private final float minCropSize;

    /** The image as loaded, unrotated. */
    private Bitmap originalBitmap;
    /** originalBitmap turned by degrees; this is what is shown and cropped. */
    private Bitmap shownBitmap;
    private int degrees = 0;
    /** Crop window in shownBitmap coordinates. */
    private final RectF cropRect = new RectF();
    /** Where shownBitmap is drawn, in view coordinates. */
    private final RectF imageRect = new RectF();
    private float scale = 1f;

    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private OnSetCropWindowChangeListener cropWindowChangedListener;
    private FutureTask<Bitmap> loadTask;

    private int touchMode = 0;
    private float lastX, lastY;
    private boolean movedInGesture = false;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                context.getResources().getDisplayMetrics());
        touchRadius = 24 * dp;
        minCropSize = 40 * dp;
        dimPaint.setColor(Color.argb(119, 0, 0, 0));
        borderPaint.setColor(Color.argb(170, 255, 255, 255));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * dp);
        guidelinePaint.setColor(Color.argb(119, 255, 255, 255));
        guidelinePaint.setStyle(Paint.Style.STROKE);
        guidelinePaint.setStrokeWidth(dp);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(3 * dp);
    }

    public void setGuidelines(Guidelines guidelines) {
        if (guidelines != null && this.guidelines != guidelines) {
            this.guidelines = guidelines;
            invalidate();
        }
    }

    public void setOnCropWindowChangedListener(OnSetCropWindowChangeListener listener) {
        cropWindowChangedListener = listener;
    }

    /**
     * Decodes the image at uri (file or content) off the main thread and shows it unrotated with
     * the crop window over the whole image. A later call supersedes an unfinished earlier one; a
     * failed decode leaves the view empty.
     */
    public void setImageUriAsync(final Uri uri) {
        final Context context = getContext().getApplicationContext();
        degrees = 0;
        final FutureTask<Bitmap>[] holder = new FutureTask[1];
        FutureTask<Bitmap> task = new FutureTask<Bitmap>(() -> decode(context, uri)) {
            @Override
            protected void done() {
                mainHandler.post(() -> finishLoad(holder[0]));
            }
        };
        holder[0] = task;
        loadTask = task;
        AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
    }

    /** Shows bitmap unrotated with the crop window over the whole image. */
    public void setImageBitmap(Bitmap bitmap) {
        loadTask = null;
        degrees = 0;
        setBitmapInternal(bitmap);
    }

    /**
     * Turns the shown image to the given absolute angle (a multiple of 90) from the loaded image.
     * The crop window is reset to the whole turned image.
     */
    public void setRotatedDegrees(int degrees) {
        int normalized = ((degrees % 360) + 360) % 360;
        if (normalized == this.degrees) {
            return;
        }
        this.degrees = normalized;
        if (loadTask == null) {
            updateShownBitmap();
        }
    }

    /**
     * Returns a new bitmap holding the part of the shown image under the crop window, or null when
     * no image is loaded. An image still loading is waited for.
     */
    public Bitmap getCroppedImage() {
        if (loadTask != null) {
            finishLoad(loadTask);
        }
        if (shownBitmap == null) {
            return null;
        }
        int left = Math.max(0, Math.round(cropRect.left));
        int top = Math.max(0, Math.round(cropRect.top));
        int right = Math.min(shownBitmap.getWidth(), Math.round(cropRect.right));
        int bottom = Math.min(shownBitmap.getHeight(), Math.round(cropRect.bottom));
        if (right - left < 1 || bottom - top < 1) {
            return null;
        }
        Bitmap cropped = Bitmap.createBitmap(shownBitmap, left, top, right - left, bottom - top);
        if (cropped == shownBitmap) {
            // createBitmap hands back the source for a full-size cut; callers may recycle the
            // result, so they get their own copy.
            cropped = shownBitmap.copy(shownBitmap.getConfig() != null ? shownBitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
        }
        return cropped;
    }

    private void finishLoad(FutureTask<Bitmap> task) {
        if (task != loadTask) {
            return;
        }
        loadTask = null;
        Bitmap bitmap = null;
        try {
            bitmap = task.get();
        } catch (InterruptedException | ExecutionException e) {
            Log.e("CropImageView", "image load failed", e);
        }
        setBitmapInternal(bitmap);
    }

    private void setBitmapInternal(Bitmap bitmap) {
        originalBitmap = bitmap;
        updateShownBitmap();
    }

    private void updateShownBitmap() {
        if (originalBitmap == null) {
            shownBitmap = null;
            cropRect.setEmpty();
        } else {
            if (degrees == 0) {
                shownBitmap = originalBitmap;
            } else {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                shownBitmap = Bitmap.createBitmap(originalBitmap, 0, 0,
                        originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
            }
            cropRect.set(0, 0, shownBitmap.getWidth(), shownBitmap.getHeight());
        }
        updateImageRect();
        invalidate();
    }

    private static Bitmap decode(Context context, Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = open(context, uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        int sample = 1;
        while (bounds.outWidth / sample > MAX_DECODE_SIZE || bounds.outHeight / sample > MAX_DECODE_SIZE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        try (InputStream in = open(context, uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) {
                throw new IOException("cannot decode " + uri);
            }
            return bitmap;
        }
    }

    private static InputStream open(Context context, Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        return in;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateImageRect();
    }

    /** Fits shownBitmap centred inside the padded view. */
    private void updateImageRect() {
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (shownBitmap == null || availableWidth <= 0 || availableHeight <= 0) {
            imageRect.setEmpty();
            scale = 1f;
            return;
        }
        scale = Math.min((float) availableWidth / shownBitmap.getWidth(),
                (float) availableHeight / shownBitmap.getHeight());
        float w = shownBitmap.getWidth() * scale;
        float h = shownBitmap.getHeight() * scale;
        float left = getPaddingLeft() + (availableWidth - w) / 2f;
        float top = getPaddingTop() + (availableHeight - h) / 2f;
        imageRect.set(left, top, left + w, top + h);
    }

    private RectF cropRectInView() {
        return new RectF(imageRect.left + cropRect.left * scale, imageRect.top + cropRect.top * scale,
                imageRect.left + cropRect.right * scale, imageRect.top + cropRect.bottom * scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shownBitmap == null || imageRect.isEmpty()) {
            return;
        }
        drawMatrix.setScale(scale, scale);
        drawMatrix.postTranslate(imageRect.left, imageRect.top);
        canvas.drawBitmap(shownBitmap, drawMatrix, bitmapPaint);

        RectF crop = cropRectInView();
        // dim the image outside the window
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, crop.top, dimPaint);
        canvas.drawRect(imageRect.left, crop.bottom, imageRect.right, imageRect.bottom, dimPaint);
        canvas.drawRect(imageRect.left, crop.top, crop.left, crop.bottom, dimPaint);
        canvas.drawRect(crop.right, crop.top, imageRect.right, crop.bottom, dimPaint);

        if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && touchMode != 0)) {
            float thirdW = crop.width() / 3f;
            float thirdH = crop.height() / 3f;
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(crop.left + thirdW * i, crop.top, crop.left + thirdW * i, crop.bottom, guidelinePaint);
                canvas.drawLine(crop.left, crop.top + thirdH * i, crop.right, crop.top + thirdH * i, guidelinePaint);
            }
        }
        canvas.drawRect(crop, borderPaint);

        float len = Math.min(touchRadius, Math.min(crop.width(), crop.height()) / 2f);
        canvas.drawLine(crop.left, crop.top, crop.left + len, crop.top, cornerPaint);
        canvas.drawLine(crop.left, crop.top, crop.left, crop.top + len, cornerPaint);
        canvas.drawLine(crop.right, crop.top, crop.right - len, crop.top, cornerPaint);
        canvas.drawLine(crop.right, crop.top, crop.right, crop.top + len, cornerPaint);
        canvas.drawLine(crop.left, crop.bottom, crop.left + len, crop.bottom, cornerPaint);
        canvas.drawLine(crop.left, crop.bottom, crop.left, crop.bottom - len, cornerPaint);
        canvas.drawLine(crop.right, crop.bottom, crop.right - len, crop.bottom, cornerPaint);
        canvas.drawLine(crop.right, crop.bottom, crop.right, crop.bottom - len, cornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (shownBitmap == null || imageRect.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = hitTest(event.getX(), event.getY());
                if (touchMode == 0) {
                    return false;
                }
                lastX = event.getX();
                lastY = event.getY();
                movedInGesture = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchMode != 0) {
                    float dx = (event.getX() - lastX) / scale;
                    float dy = (event.getY() - lastY) / scale;
                    lastX = event.getX();
                    lastY = event.getY();
                    if (dx != 0 || dy != 0) {
                        applyDrag(dx, dy);
                        movedInGesture = true;
                        invalidate();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchMode != 0) {
                    touchMode = 0;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    invalidate();
                    if (movedInGesture && cropWindowChangedListener != null) {
                        cropWindowChangedListener.onCropWindowChanged();
                    }
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        performClick();
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Which edges a touch at (x, y) grabs: corners and edges within touchRadius, else inside moves. */
    private int hitTest(float x, float y) {
        RectF crop = cropRectInView();
        boolean nearLeft = Math.abs(x - crop.left) <= touchRadius;
        boolean nearRight = Math.abs(x - crop.right) <= touchRadius;
        boolean nearTop = Math.abs(y - crop.top) <= touchRadius;
        boolean nearBottom = Math.abs(y - crop.bottom) <= touchRadius;
        boolean withinX = x >= crop.left - touchRadius && x <= crop.right + touchRadius;
        boolean withinY = y >= crop.top - touchRadius && y <= crop.bottom + touchRadius;
        int mode = 0;
        if (withinY) {
            if (nearLeft && (!nearRight || Math.abs(x - crop.left) <= Math.abs(x - crop.right))) {
                mode |= LEFT;
            } else if (nearRight) {
                mode |= RIGHT;
            }
        }
        if (withinX) {
            if (nearTop && (!nearBottom || Math.abs(y - crop.top) <= Math.abs(y - crop.bottom))) {
                mode |= TOP;
            } else if (nearBottom) {
                mode |= BOTTOM;
            }
        }
        if (mode == 0 && crop.contains(x, y)) {
            mode = MOVE;
        }
        return mode;
    }

    /** Moves or resizes the window by (dx, dy) bitmap pixels, keeping it inside the image. */
    private void applyDrag(float dx, float dy) {
        float maxW = shownBitmap.getWidth();
        float maxH = shownBitmap.getHeight();
        float min = Math.min(minCropSize / scale, Math.min(maxW, maxH));
        if (touchMode == MOVE) {
            float offsetX = Math.max(-cropRect.left, Math.min(dx, maxW - cropRect.right));
            float offsetY = Math.max(-cropRect.top, Math.min(dy, maxH - cropRect.bottom));
            cropRect.offset(offsetX, offsetY);
            return;
        }
        if ((touchMode & LEFT) != 0) {
            cropRect.left = Math.max(0, Math.min(cropRect.left + dx, cropRect.right - min));
        }
        if ((touchMode & RIGHT) != 0) {
            cropRect.right = Math.min(maxW, Math.max(cropRect.right + dx, cropRect.left + min));
        }
        if ((touchMode & TOP) != 0) {
            cropRect.top = Math.max(0, Math.min(cropRect.top + dy, cropRect.bottom - min));
        }
        if ((touchMode & BOTTOM) != 0) {
            cropRect.bottom = Math.min(maxH, Math.max(cropRect.bottom + dy, cropRect.top + min));
        }
    }
}
