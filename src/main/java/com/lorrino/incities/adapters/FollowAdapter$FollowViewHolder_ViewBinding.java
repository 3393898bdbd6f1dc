/*
 * Connects a FollowAdapter.FollowViewHolder to its layout. The constructor finds each required
 * view by id in source, checks its type and stores it in the matching holder field. unbind clears
 * those fields and the target.
 */
package com.lorrino.incities.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorrino.incities.R;

public class FollowAdapter$FollowViewHolder_ViewBinding implements Unbinder {
    private FollowAdapter.FollowViewHolder target;

    @UiThread
    public FollowAdapter$FollowViewHolder_ViewBinding(FollowAdapter.FollowViewHolder target,
            View source) {
        this.target = target;

        target.ivUserAvatar = Utils.findRequiredViewAsType(source, R.id.UserProfile, "field 'ivUserAvatar'", SimpleDraweeView.class);
        target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.follow = Utils.findRequiredViewAsType(source, R.id.followPage, "field 'follow'", Button.class);
        target.itemContainer = Utils.findRequiredView(source, R.id.itemContainer, "field 'itemContainer'");
    }

    @Override
    @CallSuper
    public void unbind() {
        FollowAdapter.FollowViewHolder target = this.target;
        // A second unbind throws, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivUserAvatar = null;
        target.userName = null;
        target.name = null;
        target.follow = null;
        target.itemContainer = null;
    }
}
