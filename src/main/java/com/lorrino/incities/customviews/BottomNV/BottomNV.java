package com.lorrino.incities.customviews.BottomNV;

import android.content.Context;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrino.incities.R;

import java.lang.reflect.Field;

/**
 * The main screen's bottom bar: a BottomNavigationView whose items can be styled from code (label
 * mode, label and icon size, item height) and selected by position.
 *
 * Each item view of the support library holds a small label (shown unchecked) and a large label
 * (shown checked); in labeled mode the shown one is always at scale 1, so giving both the same
 * size keeps the text from growing on selection.
 */
public class BottomNV extends BottomNavigationView {
    private static final String TAG = "BottomNV";

    private boolean animationEnabled = true;

    public BottomNV(Context context) {
        super(context);
    }

    public BottomNV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * false: the checked label keeps the unchecked label's size, so selection does not enlarge
     * the text. true: the checked label is larger again, by the library's ratio.
     */
    public void enableAnimation(boolean enable) {
        animationEnabled = enable;
        for (int i = 0; i < getItemCount(); i++) {
            BottomNavigationItemView item = getBottomNavigationItemView(i);
            TextView small = item.findViewById(R.id.smallLabel);
            TextView large = item.findViewById(R.id.largeLabel);
            if (small != null && large != null)
                large.setTextSize(TypedValue.COMPLEX_UNIT_PX, small.getTextSize() * (enable ? activeTextRatio() : 1f));
        }
    }

    /**
     * true: only the checked item shows its label; false: every item shows its label.
     */
    public void enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? LabelVisibilityMode.LABEL_VISIBILITY_SELECTED
                : LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
    }

    /**
     * true: the checked item's icon and label shift horizontally (a wider checked item); false:
     * all items keep equal widths.
     */
    public void enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
    }

    /**
     * Label size in sp for every item. With the animation enabled the checked label stays larger
     * by the library's ratio.
     */
    public void setTextSize(float sp) {
        for (int i = 0; i < getItemCount(); i++) {
            BottomNavigationItemView item = getBottomNavigationItemView(i);
            TextView small = item.findViewById(R.id.smallLabel);
            TextView large = item.findViewById(R.id.largeLabel);
            if (small != null)
                small.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            if (large != null)
                large.setTextSize(TypedValue.COMPLEX_UNIT_SP, animationEnabled ? sp * activeTextRatio() : sp);
        }
    }

    /**
     * Icon size in dp for every item.
     */
    public void setIconSize(float width, float height) {
        int w = dp2px(getContext(), width);
        int h = dp2px(getContext(), height);
        for (int i = 0; i < getItemCount(); i++) {
            View icon = getBottomNavigationItemView(i).findViewById(R.id.icon);
            if (icon == null)
                continue;
            ViewGroup.LayoutParams params = icon.getLayoutParams();
            params.width = w;
            params.height = h;
            icon.setLayoutParams(params);
        }
    }

    /**
     * Height of the item row in px. The menu view measures its items at a fixed height that it
     * keeps in a private field, so this is the one value set by reflection.
     */
    public void setItemHeight(int height) {
        BottomNavigationMenuView menuView = getBottomNavigationMenuView();
        try {
            Field field = BottomNavigationMenuView.class.getDeclaredField("itemHeight");
            field.setAccessible(true);
            field.setInt(menuView, height);
            menuView.requestLayout();
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.w(TAG, "item height not set", e);
        }
    }

    public BottomNavigationItemView getBottomNavigationItemView(int position) {
        return (BottomNavigationItemView) getBottomNavigationMenuView().getChildAt(position);
    }

    /**
     * Selects the item at position, as a tap on it would: the selection listener runs and decides
     * whether the item becomes checked.
     */
    public void setCurrentItem(int position) {
        setSelectedItemId(getMenu().getItem(position).getItemId());
    }

    /**
     * Checked label size over unchecked label size in the support library (14sp / 12sp).
     */
    private float activeTextRatio() {
        return getResources().getDimension(R.dimen.design_bottom_navigation_active_text_size)
                / getResources().getDimension(R.dimen.design_bottom_navigation_text_size);
    }

    private int getItemCount() {
        return getBottomNavigationMenuView().getChildCount();
    }

    private BottomNavigationMenuView getBottomNavigationMenuView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof BottomNavigationMenuView)
                return (BottomNavigationMenuView) getChildAt(i);
        }
        throw new IllegalStateException("BottomNavigationView without its menu view");
    }
}
