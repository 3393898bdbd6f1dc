/*
 * Looks up each view of LoginActivity's layout by id from a root view, assigns it to the matching
 * field, and clears those fields again on unbind.
 */
package com.lorrino.incities.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.lorrino.incities.R;
import com.lorrino.incities.customviews.countrycode.CountryCodePicker;

public class LoginActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Without an explicit root, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    // The base class binds its own views first.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, so a layout
    // change surfaces at bind time.
    target.phone_verify = Utils.findRequiredViewAsType(source, R.id.phone_verify, "field 'phone_verify'", EditText.class);
    target.next_verify = Utils.findRequiredViewAsType(source, R.id.next_verify, "field 'next_verify'", Button.class);
    target.countryCodePicker = Utils.findRequiredViewAsType(source, R.id.ccp, "field 'countryCodePicker'", CountryCodePicker.class);
    target.welcome_title = Utils.findRequiredViewAsType(source, R.id.welcome, "field 'welcome_title'", TextView.class);
    target.phoneView = Utils.findRequiredViewAsType(source, R.id.phoneView, "field 'phoneView'", LinearLayout.class);
    // Kept as a plain View, so no type check is made.
    target.progressBarView = Utils.findRequiredView(source, R.id.progressBarRelative, "field 'progressBarView'");
    target.progressBarTitle = Utils.findRequiredViewAsType(source, R.id.myTextProgress, "field 'progressBarTitle'", TextView.class);
    target.made = Utils.findRequiredViewAsType(source, R.id.made, "field 'made'", TextView.class);
    target.policy = Utils.findRequiredViewAsType(source, R.id.policy, "field 'policy'", TextView.class);
  }

  @Override public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phone_verify = null;
    target.next_verify = null;
    target.countryCodePicker = null;
    target.welcome_title = null;
    target.phoneView = null;
    target.progressBarView = null;
    target.progressBarTitle = null;
    target.made = null;
    target.policy = null;

    // The subclass clears its own fields before the base class clears its views.
    super.unbind();
  }
}
