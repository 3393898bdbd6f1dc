/*
 * Looks up each view of MainActivity's layout by id from a root view and assigns it to the
 * matching field, after the drawer base class has bound its own views; unbind clears them again.
 */
package com.lorrino.incities.ui.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.lorrino.incities.R;
import com.lorrino.incities.customviews.BottomNV.BottomNV;
import com.lorrino.incities.ui.utils.SquareFloatButton;

public class MainActivity_ViewBinding extends BaseDrawerActivity_ViewBinding {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Without an explicit root, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws when the id is missing or has another type, so a layout
    // mismatch fails at bind time.
    target.clContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'clContent'", CoordinatorLayout.class);
    target.mBottomNavigation = Utils.findRequiredViewAsType(source, R.id.bottomNavigation, "field 'mBottomNavigation'", BottomNV.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.contentFrame, "field 'frameLayout'", FrameLayout.class);
    target.error_message_notify = Utils.findRequiredViewAsType(source, R.id.error_message_notify, "field 'error_message_notify'", RelativeLayout.class);
    target.brefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'brefresh'", Button.class);
    // splashView is bound as a plain View, so no type check applies.
    target.splashView = Utils.findRequiredView(source, R.id.splash, "field 'splashView'");
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tabLayout'", TabLayout.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.squareFab, "field 'fab'", SquareFloatButton.class);
  }

  @Override public void unbind() {
    MainActivity target = this.target;
    // Calling unbind twice throws instead of clearing already cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clContent = null;
    target.mBottomNavigation = null;
    target.frameLayout = null;
    target.error_message_notify = null;
    target.brefresh = null;
    target.splashView = null;
    target.tabLayout = null;
    target.fab = null;

    // The base drawer bindings are released after this class's fields.
    super.unbind();
  }
}
