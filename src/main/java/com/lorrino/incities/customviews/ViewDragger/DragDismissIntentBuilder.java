package com.lorrino.incities.customviews.ViewDragger;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;

/**
 * Collects the look of a DragDismissActivity screen and writes it onto the launching intent as
 * extras, which DragDismissActivity reads back in onCreate. build() only adds these extras, so the
 * caller's own extras can be put before or after it.
 */
public class DragDismissIntentBuilder {

    public static final String EXTRA_THEME = "drag_dismiss_theme";
    public static final String EXTRA_PRIMARY_COLOR = "drag_dismiss_primary_color";
    public static final String EXTRA_SHOW_TOOLBAR = "drag_dismiss_show_toolbar";
    public static final String EXTRA_FULLSCREEN_FOR_TABLETS = "drag_dismiss_fullscreen_tablets";
    public static final String EXTRA_DRAG_ELASTICITY = "drag_dismiss_drag_elasticity";

    /**
     * Background and toolbar text colours of the screen.
     */
    public enum Theme {
        LIGHT, DARK
    }

    /**
     * How far the content has to be dragged before the screen is dismissed, as a multiple of the
     * base dismiss distance. The larger the value, the longer the pull.
     */
    public enum DragElasticity {
        NORMAL(1f), LARGE(1.5f), XLARGE(2f), XXLARGE(3f);

        private final float factor;

        DragElasticity(float factor) {
            this.factor = factor;
        }

        public float getFactor() {
            return factor;
        }
    }

    private Context context;
    private Theme theme = Theme.LIGHT;
    /**
     * 0 means no colour was set; the activity then keeps the toolbar and status bar colours of
     * its window theme.
     */
    @ColorRes
    private int primaryColorResource = 0;
    private boolean showToolbar = true;
    private boolean fullscreenOnTablets = false;
    private DragElasticity dragElasticity = DragElasticity.NORMAL;

    public DragDismissIntentBuilder(Context context) {
        this.context = context;
    }

    public DragDismissIntentBuilder setTheme(Theme theme) {
        this.theme = theme;
        return this;
    }

    public DragDismissIntentBuilder setPrimaryColorResource(@ColorRes int colorResource) {
        this.primaryColorResource = colorResource;
        return this;
    }

    public DragDismissIntentBuilder setShowToolbar(boolean showToolbar) {
        this.showToolbar = showToolbar;
        return this;
    }

    /**
     * On a tablet the content is shown in a centred window narrower than the screen unless this
     * is true.
     */
    public DragDismissIntentBuilder setFullscreenOnTablets(boolean fullscreenOnTablets) {
        this.fullscreenOnTablets = fullscreenOnTablets;
        return this;
    }

    public DragDismissIntentBuilder setDragElasticity(DragElasticity dragElasticity) {
        this.dragElasticity = dragElasticity;
        return this;
    }

    /**
     * Writes the options onto intent. The primary colour is resolved here, with the builder's
     * context, and stored as a colour value.
     */
    public void build(Intent intent) {
        intent.putExtra(EXTRA_THEME, theme.name());
        if (primaryColorResource != 0) {
            intent.putExtra(EXTRA_PRIMARY_COLOR, ContextCompat.getColor(context, primaryColorResource));
        }
        intent.putExtra(EXTRA_SHOW_TOOLBAR, showToolbar);
        intent.putExtra(EXTRA_FULLSCREEN_FOR_TABLETS, fullscreenOnTablets);
        intent.putExtra(EXTRA_DRAG_ELASTICITY, dragElasticity.name());
    }
}
