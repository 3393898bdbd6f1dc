/*
 * Finds the profile setup form's views under a root view, stores them in a SetupProfile activity's
 * fields, and nulls them on unbind. The one-argument constructor roots the lookups at the window's
 * decor view, so the activity's layout must be set first. Each binding can be unbound only once.
 */
package com.lorrino.incities.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorrino.incities.R;

public class SetupProfile_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks a binding already released.
   */
  private SetupProfile target;

  @UiThread
  public SetupProfile_ViewBinding(SetupProfile target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetupProfile_ViewBinding(SetupProfile target, View source) {
    this.target = target;

    // An id absent from the layout or a view of the wrong class throws an exception naming the
    // field, so renaming a field or changing a widget type in the layout needs both sides changed.
    // Several ids differ from field names: fname, lname, radio_group, finish and closeBtn back
    // firstName, lastName, radioGroup, save and icClose.
    target.policy = Utils.findRequiredViewAsType(source, R.id.policy, "field 'policy'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", SimpleDraweeView.class);
    target.firstName = Utils.findRequiredViewAsType(source, R.id.fname, "field 'firstName'", EditText.class);
    target.lastName = Utils.findRequiredViewAsType(source, R.id.lname, "field 'lastName'", EditText.class);
    target.gender = Utils.findRequiredViewAsType(source, R.id.gender, "field 'gender'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", EditText.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
    target.save = Utils.findRequiredViewAsType(source, R.id.finish, "field 'save'", Button.class);
    target.mMale = Utils.findRequiredViewAsType(source, R.id.male, "field 'mMale'", RadioButton.class);
    target.mFemale = Utils.findRequiredViewAsType(source, R.id.female, "field 'mFemale'", RadioButton.class);
    // icClose and progressBar are kept as plain views without a class check.
    target.icClose = Utils.findRequiredView(source, R.id.closeBtn, "field 'icClose'");
    target.progressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.placeholder_imageFrame = Utils.findRequiredViewAsType(source, R.id.placeholder_imageFrame, "field 'placeholder_imageFrame'", LinearLayout.class);
    target.imageFrame = Utils.findRequiredViewAsType(source, R.id.imageFrame, "field 'imageFrame'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetupProfile target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The form fields read null from here on.
    target.policy = null;
    target.imageView = null;
    target.firstName = null;
    target.lastName = null;
    target.gender = null;
    target.date = null;
    target.radioGroup = null;
    target.save = null;
    target.mMale = null;
    target.mFemale = null;
    target.icClose = null;
    target.progressBar = null;
    target.placeholder_imageFrame = null;
    target.imageFrame = null;
  }
}
