/*
 * Finds the profile settings screen's views under a root view, stores them in a ProfileSettings
 * activity's fields, and nulls those fields again on unbind. The one-argument constructor takes
 * the window's decor view as root, so the layout must already be set. unbind may run only once per
 * binding.
 */
package com.lorrino.incities.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorrino.incities.R;

public class ProfileSettings_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null means the binding was already released.
   */
  private ProfileSettings target;

  @UiThread
  public ProfileSettings_ViewBinding(ProfileSettings target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileSettings_ViewBinding(ProfileSettings target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent from the layout or the
    // view has another class, so layout and fields must change together. Ids need not match names:
    // image fills imageView and contact fills userContact.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", SimpleDraweeView.class);
    target.firstName = Utils.findRequiredViewAsType(source, R.id.firstname, "field 'firstName'", TextView.class);
    target.logout = Utils.findRequiredViewAsType(source, R.id.logout, "field 'logout'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", TextView.class);
    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.containerLayout, "field 'containerLayout'", FrameLayout.class);
    target.userStatus = Utils.findRequiredViewAsType(source, R.id.userStatus, "field 'userStatus'", TextView.class);
    target.userEmail = Utils.findRequiredViewAsType(source, R.id.userEmail, "field 'userEmail'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.myTextProgress = Utils.findRequiredViewAsType(source, R.id.myTextProgress, "field 'myTextProgress'", TextView.class);
    // progressBar and addPhoto are stored as plain views with no class check.
    target.progressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.addPhoto = Utils.findRequiredView(source, R.id.addPhoto, "field 'addPhoto'");
    target.userId = Utils.findRequiredViewAsType(source, R.id.userId, "field 'userId'", TextView.class);
    target.userContact = Utils.findRequiredViewAsType(source, R.id.contact, "field 'userContact'", TextView.class);
    target.appLang = Utils.findRequiredViewAsType(source, R.id.appLang, "field 'appLang'", TextView.class);
    target.clearCache = Utils.findRequiredViewAsType(source, R.id.clearCache, "field 'clearCache'", TextView.class);
    target.cacheSize = Utils.findRequiredViewAsType(source, R.id.cacheSize, "field 'cacheSize'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileSettings target = this.target;
    // A second unbind fails here instead of clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this every bound field reads null, so the activity must not touch these views later.
    target.imageView = null;
    target.firstName = null;
    target.logout = null;
    target.toolbar = null;
    target.ivLogo = null;
    target.containerLayout = null;
    target.userStatus = null;
    target.userEmail = null;
    target.date = null;
    target.myTextProgress = null;
    target.progressBar = null;
    target.addPhoto = null;
    target.userId = null;
    target.userContact = null;
    target.appLang = null;
    target.clearCache = null;
    target.cacheSize = null;
  }
}
