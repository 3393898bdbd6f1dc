package com.lorrino.incities.ui.activity;

import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrino.incities.R;

/**
 * Base of the app's toolbar screens. setContentView binds the subclass's views with ButterKnife
 * and installs the layout's toolbar (if it has one) as the support action bar, so subclasses can
 * use getSupportActionBar(). The toolbar views are optional: a layout without them leaves the
 * fields null.
 */
public class BaseActivity extends AppCompatActivity {

    @Nullable
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Nullable
    @BindView(R.id.ivLogo)
    TextView ivLogo;

    /**
     * Toolbar action button; MainActivity swaps its icon (share / settings) per tab.
     */
    @Nullable
    @BindView(R.id.profileMenu)
    ImageView profileMenu;

    @Nullable
    @BindView(R.id.shareApp)
    View shareApp;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        bindViews();
    }

    /**
     * Sets the layout without binding. Used by layouts that wrap the subclass layout (the drawer),
     * which call bindViews() themselves once everything is inflated.
     */
    public void setContentViewWithoutInject(int layoutResID) {
        super.setContentView(layoutResID);
    }

    protected void bindViews() {
        ButterKnife.bind(this);
        setupToolbar();
    }

    /**
     * The toolbar becomes the action bar first, then gets the home look. A screen that later asks
     * for home-as-up gets the action bar's up arrow in place of the menu icon.
     */
    protected void setupToolbar() {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            setupToolBarHome();
        }
    }

    /**
     * Home look: the menu (drawer) icon as the navigation button.
     */
    protected void setupToolBarHome() {
        if (toolbar != null)
            toolbar.setNavigationIcon(new DrawerArrowDrawable(toolbar.getContext()));
    }

    /**
     * Videos look: no navigation button.
     */
    protected void setupToolBarVideos() {
        if (toolbar != null)
            toolbar.setNavigationIcon(null);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public TextView getIvLogo() {
        return ivLogo;
    }
}
