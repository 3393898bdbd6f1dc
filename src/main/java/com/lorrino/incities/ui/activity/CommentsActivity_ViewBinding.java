/*
 * Assigns each @BindView field of CommentsActivity the view with the matching id found under a
 * root view, and sets those fields back to null on unbind. The one-argument constructor uses the
 * window's decor view as that root. A missing id or a view of the wrong type fails during binding,
 * so the layout and the field types must match. unbind works only once.
 */
package com.lorrino.incities.ui.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.lorrino.incities.R;
import com.lorrino.incities.ui.view.SendCommentButton;

public class CommentsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private CommentsActivity target;

  @UiThread
  public CommentsActivity_ViewBinding(CommentsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommentsActivity_ViewBinding(CommentsActivity target, View source) {
    super(target, source);

    this.target = target;

    target.contentRoot = Utils.findRequiredViewAsType(source, R.id.contentRoot, "field 'contentRoot'", LinearLayout.class);
    target.commentRv = Utils.findRequiredViewAsType(source, R.id.commentRv, "field 'commentRv'", RecyclerView.class);
    target.addComment = Utils.findRequiredViewAsType(source, R.id.addComment, "field 'addComment'", LinearLayout.class);
    target.editComment = Utils.findRequiredViewAsType(source, R.id.editComment, "field 'editComment'", EditText.class);
    target.btnSendComment = Utils.findRequiredViewAsType(source, R.id.btnSendComment, "field 'btnSendComment'", SendCommentButton.class);
    target.myProgressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'myProgressBar'");
    target.noCommentMsg = Utils.findRequiredView(source, R.id.noCommentMsg, "field 'noCommentMsg'");
  }

  @Override
  public void unbind() {
    CommentsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind throws IllegalStateException instead
    // of clearing the fields again.
    this.target = null;

    target.contentRoot = null;
    target.commentRv = null;
    target.addComment = null;
    target.editComment = null;
    target.btnSendComment = null;
    target.myProgressBar = null;
    target.noCommentMsg = null;

    super.unbind();
  }
}
