/*
 * Extends the shared holder binding so a text post holder also gets its title TextView. Unbinding
 * clears that title and then passes control to the base binding.
 */
package com.lorrino.incities.adapters;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.lorrino.incities.R;
import com.lorrino.incities.holder.BaseViewHolder_ViewBinding;

public class FeedAdapter$TextViewHolder_ViewBinding extends BaseViewHolder_ViewBinding {
  private FeedAdapter.TextViewHolder target;

  @UiThread
  public FeedAdapter$TextViewHolder_ViewBinding(FeedAdapter.TextViewHolder target, View source) {
    // The base binding fills the shared fields before the title is bound.
    super(target, source);

    this.target = target;

    target.mPostTitleView = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'mPostTitleView'", TextView.class);
  }

  @Override
  public void unbind() {
    FeedAdapter.TextViewHolder target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPostTitleView = null;

    // Base fields are cleared last, after this class's own field.
    super.unbind();
  }
}
