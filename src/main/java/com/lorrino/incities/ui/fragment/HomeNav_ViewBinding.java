package com.lorrino.incities.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrino.incities.R;

/**
 * Binds HomeNav's category pager. The lookup is required, so binding fails if the layout has no
 * viewpager. unbind nulls it and may run only once.
 */
public class HomeNav_ViewBinding implements Unbinder {
  private HomeNav target;

  @UiThread
  public HomeNav_ViewBinding(HomeNav target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeNav target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
  }
}
