/*
 * Butter Knife binding for BaseDrawerActivity. After the parent binding runs, the constructor
 * finds the drawer layout, navigation view and version label in the source view, and unbind clears
 * them again.
 */
package com.lorrino.incities.ui.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.lorrino.incities.R;

public class BaseDrawerActivity_ViewBinding extends BaseActivity_ViewBinding {
  private BaseDrawerActivity target;

  @UiThread
  public BaseDrawerActivity_ViewBinding(BaseDrawerActivity target) {
    // When no source view is given, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseDrawerActivity_ViewBinding(BaseDrawerActivity target, View source) {
    super(target, source);

    this.target = target;

    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    target.vNavigation = Utils.findRequiredViewAsType(source, R.id.vNavigation, "field 'vNavigation'", NavigationView.class);
    target.versionName = Utils.findRequiredViewAsType(source, R.id.versionName, "field 'versionName'", TextView.class);
  }

  @Override
  public void unbind() {
    BaseDrawerActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerLayout = null;
    target.vNavigation = null;
    target.versionName = null;

    super.unbind();
  }
}
