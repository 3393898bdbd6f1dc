/*
 * Lists follow entries in a RecyclerView, with an optional loading footer row shown as a progress
 * view after the last entry. Each entry row shows the avatar, name and handle, and labels its
 * button from the entry's relation. Tapping the row opens the page profile. Tapping the button,
 * for a logged-in user with a completed profile, flips the relation in the model, sends it through
 * DataProvider, changes the topic subscription and shows a toast. Rows slide and fade in once per
 * new position until the first entry animation ends, which sets animationsLocked and turns further
 * entry animations off.
 */
package com.lorrino.incities.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;
import com.lorrino.incities.Data.DataProvider;
import com.lorrino.incities.R;
import com.lorrino.incities.model.FollowModel;
import com.lorrino.incities.ui.activity.FollowFollowing;
import com.lorrino.incities.ui.activity.LoginActivity;
import com.lorrino.incities.ui.activity.PageProfileView;
import com.lorrino.incities.ui.activity.SetupProfile;
import com.lorrino.incities.ui.utils.common.GlobalUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private SharedPreferences mPrefs;
    /**
     * A single Toast is reused for every message; showToast replaces its text before each show.
     */
    private Toast mToast;
    private List<FollowModel> mListItems = new ArrayList<>();

    private boolean isLoadingAdded = false;
    /**
     * Must match case 2 in onCreateViewHolder; every other position reports type 1.
     */
    private final int VIEW_TYPE_LOADER = 2;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate first.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Set to true when the first entry animation ends, after which runEnterAnimation does nothing.
     */
    private boolean animationsLocked = false;
    private DataProvider dataProvider;


    public FollowAdapter(Context context, SharedPreferences mPrefs) {
        this.mToast = Toast.makeText(context, "", Toast.LENGTH_LONG);
        this.context = context;
        this.dataProvider = new DataProvider();
        this.mPrefs = mPrefs;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            // Type 2 is VIEW_TYPE_LOADER, the footer progress row; any other type inflates a
            // follow row.
            case 2:
                viewHolder = new LoadViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.progress, parent, false));
                break;
            default:
                viewHolder = new FollowViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.follow_follwing_adapter, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Runs for the footer row as well, keyed by the position of this bind.
        runEnterAnimation(holder.itemView, position);

        if (holder.getItemViewType() != VIEW_TYPE_LOADER) {
            final FollowViewHolder followViewHolder = (FollowViewHolder) holder;
            // Footer rows are skipped above, so position here is below mListItems.size().
            FollowModel followModel = mListItems.get(position);
            followViewHolder.ivUserAvatar.setImageURI(Uri.parse(followModel.getImage()));
            // A null name or the literal text "null" shows Unknown on both lines; otherwise the
            // handle falls back to the name, e.g. name Rome with no user name shows @Rome.
            if(followModel.getName()!=null&&!followModel.getName().equals("null")){
                followViewHolder.name.setText(followModel.getName());
                if(followModel.getUserName()!=null&&!followModel.getUserName().equals("null")){
                    followViewHolder.userName.setText("@"+followModel.getUserName());
                }else{
                    followViewHolder.userName.setText("@"+followModel.getName());
                }
            }else{
                followViewHolder.name.setText("Unknown");
                followViewHolder.userName.setText("@" + "Unknown");
            }
           
            // Only the exact relation FOLLOWS shows the following label; any other value, null
            // included, shows follow.
            if ("FOLLOWS".equals(followModel.getRelation())) {
                followViewHolder.follow.setText(context.getString(R.string.following));
            } else {
                followViewHolder.follow.setText(context.getString(R.string.follow));
            }

            // Opens the page profile with request code 201; context must be an Activity, since it
            // is cast for startActivityForResult.
            followViewHolder.itemContainer.setOnClickListener(view -> {
                Intent intent = new Intent(context,PageProfileView.class);
                intent.putExtra("SharedElementName","notification");
                intent.putExtra("pageId",followModel.getUuid());
                intent.putExtra("follow",followModel.getRelation());
                intent.putExtra("about_us",followModel.getAboutUs());
                intent.putExtra("pageName",followModel.getName());
                intent.putExtra("pageImage",followModel.getImage());
                ((Activity) context).startActivityForResult(intent,201);
            });
            // Set on click listener here
            followViewHolder.follow.setOnClickListener(view -> {
                // Requires a stored usrId and then a completed profile; failing either shows the
                // matching dialog and leaves the relation unchanged.
                if (mPrefs.getString("usrId", null) != null) {
                    if (mPrefs.getBoolean("isProfileCompleted",false)) {
                        if ("FOLLOWS".equals(followModel.getRelation())) {
                            followViewHolder.follow.setText(context.getString(R.string.follow));
                            // Topic names drop double quotes from the uuid, so a uuid stored with
                            // surrounding quotes as "p42" gives follower-p42.
                            GlobalUtils.unSubscribeToTopic(context, "follower-" + followModel.getUuid().replaceAll("\"", ""), mPrefs,dataProvider);
                            // followAny gets the relation from before the tap, FOLLOWS here; the
                            // model is then set to the text "null", which a rebind labels follow.
                            dataProvider.followAny(context, mPrefs, followModel.getUuid(), followModel.getRelation());
                            followModel.setFollowRelation("null");
                            unfollowToast(followModel.getName());
                        } else {
                            followToast(followModel.getName());
                            followViewHolder.follow.setText(context.getString(R.string.following));
                            // As in the unfollow branch, followAny gets the relation from before
                            // the change, then the model is marked FOLLOWS so a rebind shows
                            // following.
                            dataProvider.followAny(context, mPrefs, followModel.getUuid(), followModel.getRelation());
                            followModel.setFollowRelation("FOLLOWS");
                            GlobalUtils.subscribeToTopic(context,"follower-" + followModel.getUuid().replaceAll("\"", ""), mPrefs,dataProvider);
                        }
                    }else {
                    sendCompleteProfile();
                    }
                } else {
                    sendForLogin();
                }
            });
        }

    }

    private void unfollowToast(String pageName) {
        if (mPrefs != null && context != null) {
            unFollowEvent();
            // A missing locale counts as hi, which puts the name between two strings; other
            // locales append the name after the first string only.
            if (mPrefs.getString("locale", "hi").equals("hi")) {
                showToast(context.getString(R.string.unfollowmsg) + " " + pageName + " " + context.getString(R.string.unfollowmsg1));
            } else {
                showToast(context.getString(R.string.unfollowmsg) + " " + pageName);
            }
        }
    }

    private void showToast(String message) {
        if (context != null) {
            mToast.setText(message);
            mToast.show();
        }
    }

    private void followToast(String pageName) {
        if (mPrefs != null) {
            followEvent();
            if (mPrefs.getString("locale", "hi").equals("hi")) {
                showToast(context.getString(R.string.followmsg) + " " + pageName + " " + context.getString(R.string.followmsg1));
            } else {
                showToast(context.getString(R.string.followmsg) + " " + pageName);
            }
        }
    }
    private void followEvent() {
        // Logs one analytics event per follow click, under a parameter key equal to the event
        // name.
        Map<String, String> params = new HashMap<>();
        params.put("FollowActivity", "FollowClicked");
        FlurryAgent.logEvent("FollowActivity", params);
    }
    private void unFollowEvent() {
        Map<String, String> params = new HashMap<>();
        params.put("UnFollowActivity", "UnFollowClicked");
        FlurryAgent.logEvent("UnFollowActivity", params);
    }
    private void sendForLogin() {
        // The positive button starts login with request code 101 only when the context is a
        // FollowFollowing activity, and otherwise does nothing; the negative button only closes
        // the dialog.
        new AlertDialog.Builder(context).setMessage(Html.fromHtml("<font color='#808080'>" + context.getString(R.string.loginPopUpMsg) + "</font>"))
                .setPositiveButton(context.getString(R.string.loginpopupmsg), (dialog, which) -> {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("Finish", "finish");
                    if (context instanceof FollowFollowing) {
                        ((FollowFollowing) context).startActivityForResult(intent, 101);
                    }
                }).setNegativeButton(context.getString(R.string.updatebtnlater), (dialog, which) -> {

                }).show();
    }
    private void sendCompleteProfile() {
        // Opens SetupProfile with the Finish extra, started without a request code, unlike the
        // login dialog.
        new AlertDialog.Builder(context).setMessage(Html.fromHtml("<font color='#808080'>" + context.getString(R.string.profileImcomplete) + "</font>"))
                .setPositiveButton(context.getString(R.string.completeprofile), (dialog, which) -> {
                    Intent intent = new Intent(context, SetupProfile.class);
                    intent.putExtra("Finish", "finish");
                    context.startActivity(intent);
                })
                .setNegativeButton(context.getString(R.string.updatebtnlater), (dialog, which) -> {
                }).show();
    }

    private void runEnterAnimation(View view, int position) {
        // Once locked, no row animates again until setAnimationsLocked(false) is called.
        if (animationsLocked)
            return;

        // A position animates only when it is bound past the highest one seen, so scrolling back
        // shows rows in place.
        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            view.setTranslationY(100);
            view.setAlpha(0.f);
            // Rows stagger by 20 ms per position: position 5 waits 100 ms, then rises 100 px while
            // fading in over 250 ms.
            view.animate()
                    .translationY(0)
                    .alpha(1.f)
                    .setStartDelay(20 * (position))
                    .setInterpolator(new DecelerateInterpolator(2.f))
                    .setDuration(250)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The first animation to end locks all later ones, so only rows bound
                            // before that moment slide in.
                            animationsLocked = true;
                        }
                    })
                    .start();
        }
    }

    @Override
    public int getItemCount() {
        // One row more for the loading footer while it is shown.
        return (mListItems == null ? 0 : mListItems.size()) + (isLoadingAdded ? 1 : 0);
    }

    /**
     * While set, the row after the last item reports the loader type.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        notifyDataSetChanged();
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;
        // A full refresh drops the footer row.
        notifyDataSetChanged();
    }

    /**
     * New items go after the current last entry; with 20 entries and 10 added, positions 20 to 29
     * are reported as inserted. A null list throws from addAll.
     */
    public void addAll(List<FollowModel> data) {
        int start = mListItems.size();
        mListItems.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 entries and the footer on, the count is 11 and position 10 is the loader.
        return (position == mListItems.size() && isLoadingAdded) ? VIEW_TYPE_LOADER : 1;
    }

    /**
     * Passing false turns entry animation back on, but only positions past lastAnimatedPosition
     * animate.
     */
    public void setAnimationsLocked(boolean animationsLocked) {
        this.animationsLocked = animationsLocked;
    }

    class FollowViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.userName)
        TextView userName;
        @BindView(R.id.UserProfile)
        SimpleDraweeView ivUserAvatar;
        @BindView(R.id.followPage)
        Button follow;
        @BindView(R.id.itemContainer)
        View itemContainer;
        FollowViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holds the progress footer row; it has no bound fields.
     */
    public class LoadViewHolder extends RecyclerView.ViewHolder {
        LoadViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
