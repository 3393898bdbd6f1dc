/*
 * ButterKnife binding that fills the five view fields of a comment row holder from its inflated
 * row, and nulls them again on unbind.
 */
package com.lorrino.incities.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorrino.incities.R;

public class CommentsAdapter$CommentViewHolder_ViewBinding implements Unbinder {
  private CommentsAdapter.CommentViewHolder target;

  @UiThread
  public CommentsAdapter$CommentViewHolder_ViewBinding(CommentsAdapter.CommentViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // field name appears in that error.
    target.ivUserAvatar = Utils.findRequiredViewAsType(source, R.id.UserProfile, "field 'ivUserAvatar'", SimpleDraweeView.class);
    target.tvComment = Utils.findRequiredViewAsType(source, R.id.commentView, "field 'tvComment'", TextView.class);
    target.commentedBy = Utils.findRequiredViewAsType(source, R.id.commentedBy, "field 'commentedBy'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.commentTime, "field 'tvTime'", TextView.class);
    target.viewParent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'viewParent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentsAdapter.CommentViewHolder target = this.target;
    // Unbinding works once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivUserAvatar = null;
    target.tvComment = null;
    target.commentedBy = null;
    target.tvTime = null;
    target.viewParent = null;
  }
}
