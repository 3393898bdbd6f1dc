/*
 * Looks up NotificationNav's three views by id in the inflated layout and assigns them to its
 * package-visible fields, then clears those fields on unbind. The constructor fails if a required
 * view is missing. The stored target shows whether the bindings are still live.
 */
package com.lorrino.incities.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrino.incities.R;

public class NotificationNav_ViewBinding implements Unbinder {
  private NotificationNav target;

  @UiThread
  public NotificationNav_ViewBinding(NotificationNav target, View source) {
    this.target = target;

    target.mNotificationRecycler = Utils.findRequiredViewAsType(source, R.id.notification_recycler, "field 'mNotificationRecycler'", RecyclerView.class);
    target.progressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.noData = Utils.findRequiredView(source, R.id.noCommentMsg, "field 'noData'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationNav target = this.target;
    // target is nulled right after this check, so a second call finds null and throws instead of
    // clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNotificationRecycler = null;
    target.progressBar = null;
    target.noData = null;
  }
}
