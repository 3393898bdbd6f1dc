/*
 * Stamps a logo bitmap and, for three of the four positions, the app name followed by " App" onto
 * the canvas that the GlOverlayFilter base passes to drawCanvas. The Position given at
 * construction chooses the bitmap size, any canvas rotation and the offsets used. In the first
 * three cases each drawCanvas call replaces the bitmap field with the result of
 * createScaledBitmap, so later calls and release work on that bitmap.
 */
package com.lorrino.incities.others.watermark.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public class GlWatermarkFilter extends GlOverlayFilter {
  private Bitmap bitmap;
  private String appName;

  public enum Position {
    LEFT_TOP,
    LEFT_BOTTOM,
    RIGHT_TOP,
    RIGHT_BOTTOM,
  }

  private Position position;

  /**
   * Initializes a watermark filter with a given bitmap image and position.
   *
   * @param bitmap the bitmap image
   * @param appName the app name drawn next to the image
   * @param position the position at which to locate the image
   */
  public GlWatermarkFilter(Bitmap bitmap, String appName, Position position) {
    this.bitmap = bitmap;
    this.appName = appName;
    this.position = position;
  }

  @Override
  protected void drawCanvas(Canvas canvas) {
    // Nothing is drawn once the bitmap is missing or recycled, for example after release.
    if (bitmap == null || bitmap.isRecycled()) {
      return;
    }

    switch (position) {
      case LEFT_TOP:
        bitmap  = Bitmap.createScaledBitmap(bitmap, 40,40, false);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#F15A29")); //Text Color
        paint.setTextSize(20); //Text Size
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));


        // appName must be non-null here because length() is called; the image's x offset grows in
        // steps of four characters, so a 6-character name puts it at x=35, and names longer than
        // 16 share the 16-character offset.
        if (appName.length() <=4) {
          canvas.drawBitmap(bitmap, 15, 10, null);
        } else if (appName.length() <=8) {
          canvas.drawBitmap(bitmap, 35, 10, null);

        } else if (appName.length() <=12) {
          canvas.drawBitmap(bitmap, 55, 10, null);

        } else if (appName.length() <=16) {
          canvas.drawBitmap(bitmap, 75, 10, null);
        } else {
          canvas.drawBitmap(bitmap, 75, 10, null);
        }

        // The baseline sits at the scaled height plus 25, so y=65 puts the text below the 40-pixel
        // image.
        canvas.drawText(appName+" App", 10, bitmap.getHeight() + 25, paint);
        break;

      case LEFT_BOTTOM:
        bitmap  = Bitmap.createScaledBitmap(bitmap, 85,25, false);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#F15A29")); //Text Color
        paint.setTextSize(20); //Text Size
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        // Moving the origin to the bottom-left and rotating by -90 degrees makes later drawing run
        // upward along the left edge, with x measured up from the bottom.
        canvas.translate(0, canvas.getHeight());
        canvas.rotate(-90);


        if (appName.length() <=4) {
          canvas.drawBitmap(bitmap, 35, 10, null);
        } else if (appName.length() <=8) {
          canvas.drawBitmap(bitmap, 60, 10, null);

        } else if (appName.length() <=12) {
          canvas.drawBitmap(bitmap, 90, 10, null);

        } else if (appName.length() <=16) {
          canvas.drawBitmap(bitmap, 110, 10, null);
        } else {
          canvas.drawBitmap(bitmap, 110, 10, null);
        }
        paint.setTextSize(20);
        paint.setTextScaleX(40);
        // Only this later value applies, so text is drawn at twice its normal width.
        paint.setTextScaleX(2);
        canvas.drawText(appName+" App", 10, bitmap.getHeight() + 25, paint);
        break;

      case RIGHT_TOP:
        bitmap  = Bitmap.createScaledBitmap(bitmap, 20,65, false);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#F15A29")); //Text Color
        paint.setTextSize(20); //Text Size
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        // Moving the origin to the top-right and rotating by 90 degrees makes drawing run downward
        // along the right edge.
        canvas.translate(canvas.getWidth(), 0);
        canvas.rotate(90);

        if (appName.length() <=4) {
          canvas.drawBitmap(bitmap, 10, 10, null);
        } else if (appName.length() <=8) {
          canvas.drawBitmap(bitmap, 24, 10, null);

        } else if (appName.length() <=12) {
          canvas.drawBitmap(bitmap, 30, 10, null);

        } else if (appName.length() <=16) {
          canvas.drawBitmap(bitmap, 40, 10, null);
        } else {
          canvas.drawBitmap(bitmap, 50, 10, null);
        }
        paint.setTextSize(22);
        paint.setTextScaleX(40);
        // Only this later value applies, halving the text width.
        paint.setTextScaleX((float) 0.5);
        canvas.drawText(appName+" App", 10, bitmap.getHeight() + 25, paint);
        break;

      case RIGHT_BOTTOM:
        // The bitmap is drawn unscaled, with no rotation and no text, so its bottom-right corner
        // meets the canvas corner.
        canvas.drawBitmap(bitmap, canvas.getWidth() - bitmap.getWidth(),
            canvas.getHeight() - bitmap.getHeight(), null);
        break;
    }


  }

  @Override
  public void release() {
    // The guard makes a repeated release call do nothing.
    if (bitmap != null && !bitmap.isRecycled()) {
      bitmap.recycle();
    }
  }
}
