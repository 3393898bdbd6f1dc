package com.lorrino.incities.customviews.ViewDragger.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorrino.incities.R;
import com.lorrino.incities.customviews.ViewDragger.DragDismissIntentBuilder;
import com.lorrino.incities.customviews.ViewDragger.widget.ElasticDragDismissFrameLayout;

/**
 * Activity whose page can be dragged up or down to close it. Subclasses supply the page content
 * in onCreateContent; it is placed between the optional toolbar and R.id.bottom_bar, which is
 * already in the view tree when onCreateContent runs. The look comes from the
 * DragDismissIntentBuilder extras on the launching intent. A completed drag is handled like the
 * back key, so onBackPressed of the subclass decides the result.
 */
public abstract class DragDismissActivity extends AppCompatActivity {

    /**
     * Page width on tablets when the builder did not ask for full screen there.
     */
    private static final int TABLET_PAGE_WIDTH_DP = 600;
    /**
     * Alpha of the scrim behind the page while it is at rest.
     */
    private static final int SCRIM_ALPHA = 0xCC;

    private View background;
    private ElasticDragDismissFrameLayout dragDismissLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drag_dismiss_activity);
        // The page brings its own toolbar, so an action bar from the window theme is hidden.
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        Intent intent = getIntent();
        DragDismissIntentBuilder.Theme theme = DragDismissIntentBuilder.Theme.LIGHT;
        DragDismissIntentBuilder.DragElasticity elasticity = DragDismissIntentBuilder.DragElasticity.NORMAL;
        boolean showToolbar = true;
        boolean fullscreenOnTablets = false;
        boolean hasPrimaryColor = false;
        int primaryColor = 0;
        if (intent != null) {
            String themeName = intent.getStringExtra(DragDismissIntentBuilder.EXTRA_THEME);
            if (themeName != null)
                theme = DragDismissIntentBuilder.Theme.valueOf(themeName);
            String elasticityName = intent.getStringExtra(DragDismissIntentBuilder.EXTRA_DRAG_ELASTICITY);
            if (elasticityName != null)
                elasticity = DragDismissIntentBuilder.DragElasticity.valueOf(elasticityName);
            showToolbar = intent.getBooleanExtra(DragDismissIntentBuilder.EXTRA_SHOW_TOOLBAR, true);
            fullscreenOnTablets = intent.getBooleanExtra(DragDismissIntentBuilder.EXTRA_FULLSCREEN_FOR_TABLETS, false);
            hasPrimaryColor = intent.hasExtra(DragDismissIntentBuilder.EXTRA_PRIMARY_COLOR);
            primaryColor = intent.getIntExtra(DragDismissIntentBuilder.EXTRA_PRIMARY_COLOR, 0);
        }

        background = findViewById(R.id.drag_dismiss_background);
        dragDismissLayout = (ElasticDragDismissFrameLayout) findViewById(R.id.drag_dismiss_layout);
        View page = findViewById(R.id.drag_dismiss_page);
        Toolbar toolbar = (Toolbar) findViewById(R.id.drag_dismiss_toolbar);
        FrameLayout content = (FrameLayout) findViewById(R.id.drag_dismiss_content);

        boolean dark = theme == DragDismissIntentBuilder.Theme.DARK;
        page.setBackgroundColor(dark ? Color.rgb(0x30, 0x30, 0x30) : Color.WHITE);
        setScrim(0f);

        if (showToolbar) {
            toolbar.setTitle(getTitle());
            toolbar.setTitleTextColor(dark ? Color.WHITE : Color.BLACK);
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
            if (toolbar.getNavigationIcon() != null)
                toolbar.getNavigationIcon().setTint(dark ? Color.WHITE : Color.BLACK);
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
            if (hasPrimaryColor)
                toolbar.setBackgroundColor(primaryColor);
        } else {
            toolbar.setVisibility(View.GONE);
        }
        if (hasPrimaryColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(primaryColor);

        // On a tablet the page is a centred column unless the builder asked for full screen.
        if (!fullscreenOnTablets && getResources().getConfiguration().smallestScreenWidthDp >= TABLET_PAGE_WIDTH_DP) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) page.getLayoutParams();
            params.width = (int) (TABLET_PAGE_WIDTH_DP * getResources().getDisplayMetrics().density);
            page.setLayoutParams(params);
        }

        dragDismissLayout.setDragDismissFactor(elasticity.getFactor());
        dragDismissLayout.setDragDismissCallback(new ElasticDragDismissFrameLayout.DragDismissCallback() {
            @Override
            public void onDrag(float fraction) {
                setScrim(fraction);
            }

            @Override
            public void onDragDismissed() {
                onBackPressed();
                // A subclass may keep the screen open on back; the page then returns.
                if (!isFinishing())
                    dragDismissLayout.springBack();
            }
        });

        View view = onCreateContent(getLayoutInflater(), content, savedInstanceState);
        if (view != null)
            content.addView(view);
    }

    /**
     * Builds the page content. parent is the content container, for layout params only; the
     * returned view is added to it afterwards.
     */
    protected abstract View onCreateContent(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState);

    /**
     * The scrim fades out as the page is pulled away.
     */
    private void setScrim(float dragFraction) {
        int alpha = (int) (SCRIM_ALPHA * (1f - dragFraction));
        background.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
    }
}
