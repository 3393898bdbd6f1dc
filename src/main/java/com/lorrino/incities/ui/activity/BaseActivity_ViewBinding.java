/*
 * Looks up BaseActivity's toolbar views in the given layout, writes them into the activity's
 * fields, and sets those fields back to null on unbind. The one-argument constructor uses the
 * window's decor view as the root, so it finds views only after the content view has been set.
 */
package com.lorrino.incities.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrino.incities.R;

/**
 * Binds the optional toolbar views of BaseActivity. Every lookup is optional, so layouts without a
 * toolbar bind too; the subclass bindings extend this one and call unbind() last.
 */
public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivLogo = Utils.findOptionalViewAsType(source, R.id.ivLogo, "field 'ivLogo'", TextView.class);
    target.profileMenu = Utils.findOptionalViewAsType(source, R.id.profileMenu, "field 'profileMenu'", ImageView.class);
    // shareApp is read as a plain View with no type check, and findViewById gives null when the
    // layout has no view with that id.
    target.shareApp = source.findViewById(R.id.shareApp);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first makes a second unbind on the same binding throw instead of
    // silently nulling the fields again.
    this.target = null;

    target.toolbar = null;
    target.ivLogo = null;
    target.profileMenu = null;
    target.shareApp = null;
  }
}
