/*
 * Binds FragTextPreview's textView to the txt_content view, which must be an AutofitTextView, and
 * sets it back to null on unbind, which can run only once.
 */
package com.lorrino.incities.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrino.incities.R;
import me.grantland.widget.AutofitTextView;

public class FragTextPreview_ViewBinding implements Unbinder {
  private FragTextPreview target;

  @UiThread
  public FragTextPreview_ViewBinding(FragTextPreview target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.txt_content, "field 'textView'", AutofitTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragTextPreview target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call throw on the check above.
    this.target = null;

    target.textView = null;
  }
}
