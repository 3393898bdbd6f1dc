package com.lorrino.incities.others;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes a post's media box to the post: an image gets the screen width and the height that keeps
 * its aspect ratio; a text card takes the height of its text.
 */
public class HeightWidth {
    /**
     * Tallest box an image gets, as a multiple of its width (a 4:5 portrait).
     */
    private static final float MAX_HEIGHT_RATIO = 1.25f;

    /**
     * width and height are the image's pixel size as text (the server's values). For "image" the
     * box is screen width by the scaled height, e.g. 800x600 on a 1080 px screen gives 810 px; a
     * missing or unreadable size gives a square box. For "text" the box wraps its content. Only
     * the view's height is changed.
     */
    public void getHieghtWidth(String width, String height, String type, View view) {
        if (view == null)
            return;
        int boxHeight;
        if ("image".equals(type)) {
            int boxWidth = view.getResources().getDisplayMetrics().widthPixels;
            int imageWidth = parse(width);
            int imageHeight = parse(height);
            float ratio = 1f;
            if (imageWidth > 0 && imageHeight > 0) {
                ratio = Math.min((float) imageHeight / imageWidth, MAX_HEIGHT_RATIO);
            }
            boxHeight = Math.round(boxWidth * ratio);
        } else {
            boxHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, boxHeight);
        } else {
            params.height = boxHeight;
        }
        view.setLayoutParams(params);
    }

    private int parse(String value) {
        if (value == null)
            return 0;
        try {
            return (int) Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
