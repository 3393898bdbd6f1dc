package com.lorrino.incities.customviews.customgallery.divider;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts gaps of width x height pixels between a RecyclerView's items and fills them with color.
 * In a GridLayoutManager the column gaps are shared out so every column keeps the same width and
 * no gap is left at the outer edges; in other layouts each item gets the gap on its right and
 * bottom.
 */
public class Api21ItemDivider extends RecyclerView.ItemDecoration {

    private final int mWidth;
    private final int mHeight;
    private final Paint mPaint = new Paint();

    public Api21ItemDivider(@ColorInt int color, int width, int height) {
        mWidth = width;
        mHeight = height;
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager
                && ((GridLayoutManager) layoutManager).getOrientation() == GridLayoutManager.VERTICAL) {
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            int column = Math.max(0, lp.getSpanIndex());
            int lastColumn = column + lp.getSpanSize() - 1;
            // column c owns c/n of one gap on its left and the rest of the gap before it
            int left = column * mWidth / spanCount;
            int right = mWidth - (lastColumn + 1) * mWidth / spanCount;
            int position = parent.getChildAdapterPosition(view);
            boolean firstRow = position != RecyclerView.NO_POSITION
                    && ((GridLayoutManager) layoutManager).getSpanSizeLookup()
                    .getSpanGroupIndex(position, spanCount) == 0;
            outRect.set(left, firstRow ? 0 : mHeight, right, 0);
        } else {
            outRect.set(0, 0, mWidth, mHeight);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (Color.alpha(mPaint.getColor()) == 0) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int left = layoutManager.getDecoratedLeft(child);
            int top = layoutManager.getDecoratedTop(child);
            int right = layoutManager.getDecoratedRight(child);
            int bottom = layoutManager.getDecoratedBottom(child);
            // the decorated bounds minus the child itself are the gaps
            canvas.drawRect(left, top, child.getLeft(), bottom, mPaint);
            canvas.drawRect(child.getRight(), top, right, bottom, mPaint);
            canvas.drawRect(child.getLeft(), top, child.getRight(), child.getTop(), mPaint);
            canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), bottom, mPaint);
        }
    }
}
