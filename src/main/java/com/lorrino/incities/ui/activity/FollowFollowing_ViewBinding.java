/*
 * Assigns each @BindView field of FollowFollowing the view with the matching id under a root view,
 * and sets those fields back to null on unbind. The one-argument constructor uses the window's
 * decor view as the root. A missing id or a wrong view type fails during binding.
 */
package com.lorrino.incities.ui.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.lorrino.incities.R;

public class FollowFollowing_ViewBinding extends BaseActivity_ViewBinding {
  private FollowFollowing target;

  @UiThread
  public FollowFollowing_ViewBinding(FollowFollowing target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FollowFollowing_ViewBinding(FollowFollowing target, View source) {
    super(target, source);

    this.target = target;

    target.followRv = Utils.findRequiredViewAsType(source, R.id.followRv, "field 'followRv'", RecyclerView.class);
    target.myProgressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'myProgressBar'");
    target.noFollowers = Utils.findRequiredViewAsType(source, R.id.noFollowers, "field 'noFollowers'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    FollowFollowing target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so calling unbind again throws instead of clearing the fields
    // twice.
    this.target = null;

    target.followRv = null;
    target.myProgressBar = null;
    target.noFollowers = null;
    target.tabLayout = null;

    super.unbind();
  }
}
