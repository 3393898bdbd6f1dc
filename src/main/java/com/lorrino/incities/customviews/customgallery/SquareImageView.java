/*
 * Image view that measures itself square: in portrait it passes the width spec for both sides, and
 * in landscape the height spec.
 */
package com.lorrino.incities.customviews.customgallery;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class SquareImageView extends AppCompatImageView {
    /**
     * The Configuration is read once, when the view is built, and onMeasure picks the side from
     * its orientation.
     */
    private Configuration mConfig = getResources().getConfiguration();

    public SquareImageView(Context context) {
      this(context, null, 0);
  }

    public SquareImageView(Context context, @Nullable AttributeSet attrs) {
      this(context, attrs, 0);
  }

    public SquareImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
  }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      switch (mConfig.orientation) {
          case Configuration.ORIENTATION_PORTRAIT: {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
          break;
      }
          case Configuration.ORIENTATION_LANDSCAPE: {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
          break;
      }
          // Any orientation other than portrait or landscape, such as undefined, throws here.
          default: throw new AssertionError("This should not be the case.");
      }
  }
}
