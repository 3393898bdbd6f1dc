package com.lorrino.incities.others.uc0utofit;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * A TextView that shrinks its text so the whole text fits inside the view's bounds. The size from
 * android:textSize is the largest used; the text is never made smaller than 8sp. With a
 * wrap_content height only the width limits the size (lines wrap as usual).
 */
public class AutofitTextView extends AppCompatTextView {

    private static final float MIN_TEXT_SIZE_SP = 8f;

    private float maxTextSize;
    private float minTextSize;
    private boolean initialized = false;

    public AutofitTextView(Context context) {
        this(context, null);
    }

    public AutofitTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutofitTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxTextSize = getTextSize();
        minTextSize = Math.min(maxTextSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                MIN_TEXT_SIZE_SP, context.getResources().getDisplayMetrics()));
        initialized = true;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refitText(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            refitText(w, h);
        }
    }

    /** Sets the largest text size between the minimum and the maximum at which the text fits. */
    private void refitText(int viewWidth, int viewHeight) {
        if (!initialized || viewWidth <= 0) {
            return;
        }
        int availableWidth = viewWidth - getCompoundPaddingLeft() - getCompoundPaddingRight();
        boolean heightLimited = getLayoutParams() == null
                || getLayoutParams().height != android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        int availableHeight = heightLimited
                ? viewHeight - getCompoundPaddingTop() - getCompoundPaddingBottom() : Integer.MAX_VALUE;
        if (availableWidth <= 0 || availableHeight <= 0) {
            return;
        }
        CharSequence text = getText();
        float size = maxTextSize;
        if (text != null && text.length() > 0 && !fits(text, maxTextSize, availableWidth, availableHeight)) {
            // binary search to half a pixel
            float low = minTextSize, high = maxTextSize;
            while (high - low > 0.5f) {
                float mid = (low + high) / 2f;
                if (fits(text, mid, availableWidth, availableHeight)) {
                    low = mid;
                } else {
                    high = mid;
                }
            }
            size = low;
        }
        if (Math.abs(getTextSize() - size) > 0.01f) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private boolean fits(CharSequence text, float size, int width, int height) {
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(size);
        StaticLayout layout;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                    .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                    .setIncludePad(getIncludeFontPadding())
                    .build();
        } else {
            layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                    getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        }
        return layout.getHeight() <= height;
    }

    /** A size set here becomes the largest size the text is fitted with. */
    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (initialized) {
            maxTextSize = getTextSize();
            minTextSize = Math.min(minTextSize, maxTextSize);
            refitText(getWidth(), getHeight());
        }
    }
}
