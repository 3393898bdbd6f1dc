/*
 * Connects ProfileNav's view fields to its inflated layout. The constructor looks up each id in
 * the source view and assigns the result to the matching package-private field of ProfileNav,
 * throwing when a view is missing or of the wrong type. unbind sets the same fields to null once.
 */
package com.lorrino.incities.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorrino.incities.R;

public class ProfileNav_ViewBinding implements Unbinder {
  /**
   * Goes null on unbind, which marks the binding as already cleared.
   */
  private ProfileNav target;

  @UiThread
  public ProfileNav_ViewBinding(ProfileNav target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is absent or the view cannot
    // be cast. The quoted field name appears in that message.
    target.userId = Utils.findRequiredViewAsType(source, R.id.userId, "field 'userId'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.ivUserProfilePhoto = Utils.findRequiredViewAsType(source, R.id.ivUserProfilePhoto, "field 'ivUserProfilePhoto'", SimpleDraweeView.class);
    target.tlUserProfileTabs = Utils.findRequiredViewAsType(source, R.id.tlUserProfileTabs, "field 'tlUserProfileTabs'", TabLayout.class);
    target.tbnEditProfile = Utils.findRequiredViewAsType(source, R.id.tbnEditProfile, "field 'tbnEditProfile'", Button.class);
    // Fields declared as plain View need no cast, so they use findRequiredView.
    target.vUserProfileRoot = Utils.findRequiredView(source, R.id.vUserProfileRoot, "field 'vUserProfileRoot'");
    target.vUserName = Utils.findRequiredViewAsType(source, R.id.vUserName, "field 'vUserName'", TextView.class);
    target.followersCount = Utils.findRequiredViewAsType(source, R.id.followersCount, "field 'followersCount'", TextView.class);
    target.followingCount = Utils.findRequiredViewAsType(source, R.id.followingCount, "field 'followingCount'", TextView.class);
    target.postCount = Utils.findRequiredViewAsType(source, R.id.postCount, "field 'postCount'", TextView.class);
    target.error_message_notify = Utils.findRequiredViewAsType(source, R.id.error_message_notify, "field 'error_message_notify'", RelativeLayout.class);
    target.brefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'brefresh'", Button.class);
    target.userStatus = Utils.findRequiredViewAsType(source, R.id.userStatus, "field 'userStatus'", TextView.class);
    target.imageFrame = Utils.findRequiredView(source, R.id.imageFrame, "field 'imageFrame'");
    target.isUserVerified = Utils.findRequiredView(source, R.id.isUserVerified, "field 'isUserVerified'");
    target.following = Utils.findRequiredView(source, R.id.following, "field 'following'");
    target.followers = Utils.findRequiredView(source, R.id.followers, "field 'followers'");
    target.syncProfile = Utils.findRequiredViewAsType(source, R.id.syncProfile, "field 'syncProfile'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileNav target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releasing every view reference stops the fragment from holding a destroyed hierarchy.
    // ProfileNav's null checks rely on this.
    target.userId = null;
    target.viewPager = null;
    target.ivUserProfilePhoto = null;
    target.tlUserProfileTabs = null;
    target.tbnEditProfile = null;
    target.vUserProfileRoot = null;
    target.vUserName = null;
    target.followersCount = null;
    target.followingCount = null;
    target.postCount = null;
    target.error_message_notify = null;
    target.brefresh = null;
    target.userStatus = null;
    target.imageFrame = null;
    target.isUserVerified = null;
    target.following = null;
    target.followers = null;
    target.syncProfile = null;
  }
}
