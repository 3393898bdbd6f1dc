/*
 * Computes where an ImageView's drawable actually appears on screen, as left, top, width and
 * height, from the view's image matrix and its screen position.
 */
package com.lorrino.incities.ui.utils;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageViewUtil {

    //image view with scale type fitcenter can have variable padding so
    //passing view return image bound in screen ,left, top, width ,height
    public static int[] getDisplayedImageLocation(ImageView view) {
        int[] imgLoc = new int[4];
        // A missing view or drawable gives all four values as 0.
        if (view == null || view.getDrawable() == null) {
            return imgLoc;
        }
        Matrix imgMatrix = view.getImageMatrix();
        float[] imgValues = new float[9];
        imgMatrix.getValues(imgValues);
        // Only the matrix's scale entries are read; its translation entries are not used.
        float scaleX = imgValues[Matrix.MSCALE_X];
        float scaleY = imgValues[Matrix.MSCALE_Y];
        Drawable drawable = view.getDrawable();
        int origW = drawable.getIntrinsicWidth();
        int origH = drawable.getIntrinsicHeight();
        int actW = Math.round(origW * scaleX);
        int actH = Math.round(origH * scaleY);
        imgLoc[2] = actW;
        imgLoc[3] = actH;
        int imgViewW = view.getWidth();
        int imgViewH = view.getHeight();
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        // Centering is assumed rather than read from the matrix. For a view at screen x 100 that
        // is 400 wide, showing an image 300 wide, left is 100 + 50 = 150. The gap is halved in
        // integer arithmetic.
        int top = (int) (loc[1] + (imgViewH - actH) / 2);
        int left = (int) (loc[0] + (imgViewW - actW) / 2);

        imgLoc[0] = left;
        //left
        imgLoc[1] = top;
        //top
        return imgLoc;
    }
}
