/*
 * Assigns EditFragment's seven view fields from the views with matching ids in the fragment's
 * inflated layout, and clears them again on unbind. Each lookup checks both id and type, so a
 * missing or differently typed view fails here in the constructor rather than later in the
 * fragment. The fragment reference is kept only until unbind sets it to null, so unbind can run
 * once.
 */
package com.lorrino.incities.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrino.incities.R;

public class EditFragment_ViewBinding implements Unbinder {
  private EditFragment target;

  @UiThread
  public EditFragment_ViewBinding(EditFragment target, View source) {
    // The source is the view inflated in onCreateView and passed to ButterKnife.bind(this, view).
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool, "field 'toolbar'", Toolbar.class);
    target.ok = Utils.findRequiredViewAsType(source, R.id.ok, "field 'ok'", Button.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", Button.class);
    target.input = Utils.findRequiredViewAsType(source, R.id.input, "field 'input'", EditText.class);
    target.inputLayout = Utils.findRequiredViewAsType(source, R.id.inputLayout, "field 'inputLayout'", TextInputLayout.class);
    target.input2 = Utils.findRequiredViewAsType(source, R.id.input2, "field 'input2'", EditText.class);
    target.inputLayout2 = Utils.findRequiredViewAsType(source, R.id.inputLayout2, "field 'inputLayout2'", TextInputLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditFragment target = this.target;
    // Calling unbind twice without a new bind in between throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are null, EditFragment's keyboard helpers skip the fields they check.
    target.toolbar = null;
    target.ok = null;
    target.cancel = null;
    target.input = null;
    target.inputLayout = null;
    target.input2 = null;
    target.inputLayout2 = null;
  }
}
