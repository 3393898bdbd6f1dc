package com.lorrino.incities.adapters.gridview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One category cell of PreviewFrag's grid: the category name in a rounded box of the category's
 * colour. Selected, the box is filled with the colour and the name is white; unselected, only the
 * outline and the name take the colour.
 */
public class GridItemView extends FrameLayout {

    private final TextView textView;
    private final float density;

    public GridItemView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int padding = (int) (8 * density);
        textView.setPadding(padding, padding, padding, padding);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows name and its selection state in color. */
    void display(String name, boolean isSelected, String color) {
        textView.setText(name);
        display(isSelected, color);
    }

    /**
     * Redraws the cell selected or not in color (a "#rrggbb" string; an unparsable one shows
     * grey).
     */
    public void display(boolean isSelected, String color) {
        int parsed;
        try {
            parsed = Color.parseColor(color);
        } catch (IllegalArgumentException | NullPointerException e) {
            parsed = Color.GRAY;
        }
        GradientDrawable box = new GradientDrawable();
        box.setCornerRadius(6 * density);
        box.setStroke((int) Math.max(1, 2 * density), parsed);
        box.setColor(isSelected ? parsed : Color.WHITE);
        textView.setBackground(box);
        textView.setTextColor(isSelected ? Color.WHITE : parsed);
    }
}
