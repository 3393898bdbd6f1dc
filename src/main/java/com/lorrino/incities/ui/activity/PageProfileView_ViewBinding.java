/*
 * Connects a PageProfileView activity to the views of its layout through ButterKnife. The
 * constructor first lets the base binding do its own lookups, then finds each required view by
 * resource id and stores it in the matching activity field. unbind later clears those fields, and
 * the activity is held in target between the two calls.
 */
package com.lorrino.incities.ui.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorrino.incities.R;

public class PageProfileView_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings were already released.
   */
  private PageProfileView target;

  /**
   * Searches the whole activity window through its decor view, so the activity's content must
   * already be in the window or the required lookups below throw.
   */
  @UiThread
  public PageProfileView_ViewBinding(PageProfileView target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PageProfileView_ViewBinding(PageProfileView target, View source) {
    // The base binding runs first, so the fields it binds are set before this class fills its own.
    super(target, source);

    this.target = target;

    // Each required lookup throws IllegalStateException, naming the field from the quoted
    // description, when source has no view with that id or the view found is not of the given
    // class. A layout missing any of these ids fails here rather than with a later null.
    target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.anim_toolbar, "field 'toolbar'", Toolbar.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", TextView.class);
    target.ivUserProfilePhoto = Utils.findRequiredViewAsType(source, R.id.ivUserProfilePhoto, "field 'ivUserProfilePhoto'", SimpleDraweeView.class);
    target.ivPageTitle = Utils.findRequiredViewAsType(source, R.id.ivPageTitle, "field 'ivPageTitle'", TextView.class);
    target.ivPageAbout = Utils.findRequiredViewAsType(source, R.id.ivPageAbout, "field 'ivPageAbout'", TextView.class);
    // These three fields are stored as plain View, so no cast is checked for them.
    target.progressBarRelative = Utils.findRequiredView(source, R.id.progressBarRelative, "field 'progressBarRelative'");
    target.followersView = Utils.findRequiredView(source, R.id.followers, "field 'followersView'");
    target.followingView = Utils.findRequiredView(source, R.id.following, "field 'followingView'");
    target.toolbarImg = Utils.findRequiredViewAsType(source, R.id.toolbarImg, "field 'toolbarImg'", ImageView.class);
    target.followersCount = Utils.findRequiredViewAsType(source, R.id.followersCount, "field 'followersCount'", TextView.class);
    target.followingCount = Utils.findRequiredViewAsType(source, R.id.followingCount, "field 'followingCount'", TextView.class);
    target.postCount = Utils.findRequiredViewAsType(source, R.id.postCount, "field 'postCount'", TextView.class);
    target.btnFollow = Utils.findRequiredViewAsType(source, R.id.followPage, "field 'btnFollow'", TextView.class);
    target.isUserVerified = Utils.findRequiredViewAsType(source, R.id.isUserVerified, "field 'isUserVerified'", ImageView.class);
  }

  @Override
  public void unbind() {
    PageProfileView target = this.target;
    // A second unbind on the same binding ends here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.collapsingToolbar = null;
    target.appBarLayout = null;
    target.recyclerView = null;
    target.toolbar = null;
    target.ivLogo = null;
    target.ivUserProfilePhoto = null;
    target.ivPageTitle = null;
    target.ivPageAbout = null;
    target.progressBarRelative = null;
    target.followersView = null;
    target.followingView = null;
    target.toolbarImg = null;
    target.followersCount = null;
    target.followingCount = null;
    target.postCount = null;
    target.btnFollow = null;
    target.isUserVerified = null;

    // This class nulls its own fields before the base binding releases its part, the reverse of
    // the order used in the constructor.
    super.unbind();
  }
}
