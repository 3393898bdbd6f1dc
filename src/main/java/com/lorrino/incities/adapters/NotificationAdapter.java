/*
 * Shows notifications as RecyclerView rows, each with a title built from the notification type and
 * count, a time string, an optional thumbnail and a small coloured badge. onBindViewHolder first
 * calls the holder's setData to fill text, image and badge, then sets a click handler, colours the
 * row by its read flag, and hides thumbnail and badge for text posts and imageless link posts. A
 * click marks the model read, recolours the row and calls openPost, which picks the target
 * activity from the post type and starts it with extras. The context is cast to MainActivity for
 * follow clicks and comment titles, so it must be one.
 */
package com.lorrino.incities.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lorrino.incities.R;
import com.lorrino.incities.customviews.ViewDragger.DragDismissIntentBuilder;
import com.lorrino.incities.model.NotificationModel;
import com.lorrino.incities.others.WPTime;
import com.lorrino.incities.ui.activity.DescriptionView;
import com.lorrino.incities.ui.activity.MainActivity;
import com.lorrino.incities.ui.activity.PageProfileView;
import com.lorrino.incities.ui.activity.PlayerView;
import com.lorrino.incities.ui.utils.common.GlobalUtils;

import java.text.ParseException;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    /**
     * Used for resources and for starting activities, and cast to MainActivity to reach its prefs
     * and dataProvider.
     */
    private Context mContext;
    /**
     * Held by reference: getItemCount reads its size, and clicks set the read flag on its elements
     * in place.
     */
    private List<NotificationModel> mNotificationsList;
    /**
     * Screen density, read once here; setSmallIcon multiplies its dp margins by it, e.g. 40 dp at
     * density 2.0 gives an 80 px top margin.
     */
    private float scale;
    /**
     * One converter shared by every holder; setData uses it to turn the notification time into
     * display text.
     */
    private WPTime timeConvert;

    public NotificationAdapter(Context mContext,
                               List<NotificationModel> mNotificationsList) {
        this.timeConvert = new WPTime();
        this.mContext = mContext;
        this.mNotificationsList = mNotificationsList;
        scale = mContext.getResources().getDisplayMetrics().density;
    }


    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_single_layout, parent, false);

        return new NotificationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final NotificationViewHolder holder, int position) {

        // setData must run before the visibility block at the end of this method, since
        // setSmallIcon shows the badge and that block may need to hide it again.
        holder.setData(mNotificationsList.get(position));

        // A new listener replaces the old one each time a holder is bound, and it reads the list
        // with the position given to this bind.
        holder.notificationLayout.setOnClickListener(v -> {
            // Setting the flag on the model lets later binds and onViewRecycled colour this row as
            // read.
            mNotificationsList.get(position).setRead(true);
            holder.notificationLayout.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.bg_comments));
            // Follow notifications tell the data provider that follows for the stored "usrId" are
            // read, then pass the event user's uuid as the id and the notification type "follow"
            // as the post type, so openPost opens PageProfileView with user status as about_us and
            // post title as pageName.
            if ("follow".equals(mNotificationsList.get(position).getNotification_type())) {
                ((MainActivity) mContext).dataProvider.setNotificationRead(mContext,
                        ((MainActivity) mContext).prefs, ((MainActivity) mContext).prefs
                        .getString("usrId", null), "follow");
                openPost(mNotificationsList.get(position).getPost_main_img_link(),
                        mNotificationsList.get(position).getEvent_user_uuid(),
                        mNotificationsList.get(position).getNotification_type(),
                        mNotificationsList.get(position).getVideo_id(),
                        mNotificationsList.get(position).getNotification_type(), position,
                        mNotificationsList.get(position).getUser_status(),
                        mNotificationsList.get(position).getPost_title());

            } else {
                // Other notifications open by the post's uuid and post type; about_us and pageName
                // are null because only the "follow" branch of openPost reads them.
                openPost(mNotificationsList.get(position).getPost_main_img_link(),
                        mNotificationsList.get(position).getUuid(),
                        mNotificationsList.get(position).getPost_type(),
                        mNotificationsList.get(position).getVideo_id(),
                        mNotificationsList.get(position).getNotification_type(), position,
                        null, null);
            }
        });
        // Read rows get bg_comments, unread rows light_stale_grey; this runs on every bind because
        // a recycled holder keeps its previous colour.
        if (mNotificationsList.get(position).getRead()) {
            holder.notificationLayout.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.bg_comments));
        } else if (!mNotificationsList.get(position).getRead()) {
            holder.notificationLayout.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.light_stale_grey));
        }
        // Link posts whose image link is null or the literal string "null", and all text posts, show no
        // thumbnail or badge. getPost_type must be non-null here. This runs after setData, which
        // may have made the badge visible, so the hide here wins.
        if ((mNotificationsList.get(position).getPost_type()
                .equals("PostTypeLink") &&
                (mNotificationsList.get(position).getPost_main_img_link() == null ||
                        mNotificationsList.get(position).getPost_main_img_link()
                        .equals("null"))) || (mNotificationsList.get(position).getPost_type().equals("PostTypeText") ||
                mNotificationsList.get(position).getPost_type().equals(
                        "UserPostTypeText"))) {
            holder.img.setVisibility(View.GONE);
            holder.small_icon_background.setVisibility(View.GONE);
            holder.small_icon.setVisibility(View.GONE);
        } else {
            // Only the thumbnail is shown again here; the badge keeps whatever visibility setData
            // gave it.
            holder.img.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Recolours a holder by its item's read flag as it is recycled.
     */
    @Override
    public void onViewRecycled(@NonNull NotificationViewHolder holder) {
        super.onViewRecycled(holder);
        // NO_POSITION is -1, so without this return the list lookup below would throw
        // IndexOutOfBoundsException for a holder no longer tied to an item.
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        if (mNotificationsList.get(holder.getAdapterPosition())
                .getRead()) {

            holder.notificationLayout.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.bg_comments));

        } else {
            holder.notificationLayout.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.light_stale_grey));

        }
    }

    @Override
    public int getItemCount() {
        return mNotificationsList.size();
    }

    /**
     * postType selects the screen: the four video types go to PlayerView with "from" set to
     * "ytvideopost", "post", "user" or "videopost"; "follow" goes to PageProfileView; anything
     * else goes to DescriptionView. Every branch adds "SharedElementName" = "notification" and
     * "event". postType must be non-null, since a switch on a null String throws
     * NullPointerException.
     */
    private void openPost(String main_img_link, String postId, String postType, String video_id,
                          String event, int position, String about_us, String pageName) {

        Intent intent = null;

        switch (postType) {
            case "PostTypeVideo":
                intent = new Intent(mContext, PlayerView.class);
                intent.putExtra("from", "ytvideopost");
                intent.putExtra("SharedElementName", "notification");
                intent.putExtra("postId", postId);
                intent.putExtra("event", event);
                intent.putExtra("videoId", video_id);
                mContext.startActivity(intent);
                break;
            case "PostTypeVideoFacebook":
                intent = new Intent(mContext, PlayerView.class);
                intent.putExtra("from", "post");
                intent.putExtra("SharedElementName", "notification");
                intent.putExtra("postId", postId);
                intent.putExtra("event", event);
                intent.putExtra("videoId", video_id);
                mContext.startActivity(intent);
                break;
            case "UserPostTypeVideo":
                intent = new Intent(mContext, PlayerView.class);
                intent.putExtra("from", "user");
                intent.putExtra("SharedElementName", "notification");
                intent.putExtra("postId", postId);
                intent.putExtra("event", event);
                intent.putExtra("videoId", video_id);
                mContext.startActivity(intent);
                break;
            case "VideoTypePost":
                intent = new Intent(mContext, PlayerView.class);
                intent.putExtra("from", "videopost");
                intent.putExtra("SharedElementName", "notification");
                intent.putExtra("postId", postId);
                intent.putExtra("event", event);
                intent.putExtra("videoId", video_id);
                mContext.startActivity(intent);
                break;
            case "follow":
                intent = new Intent(mContext, PageProfileView.class);
                intent.putExtra("SharedElementName", "notification");
                intent.putExtra("pageId", postId);
                intent.putExtra("about_us", about_us);
                intent.putExtra("pageName", pageName);
                intent.putExtra("pageImage", main_img_link);
                intent.putExtra("event", event);
                mContext.startActivity(intent);
                break;
            default:
                intent = new Intent(mContext, DescriptionView.class);
                // The builder is applied to the same intent object that is started below, before
                // the extras are added.
                new DragDismissIntentBuilder(mContext)
                        .setTheme(DragDismissIntentBuilder.Theme.LIGHT)
                        .setPrimaryColorResource(R.color.colorPrimary)
                        .setShowToolbar(false)
                        .setFullscreenOnTablets(true)
                        .setDragElasticity(DragDismissIntentBuilder.DragElasticity.XXLARGE)
                        .build(intent);

                // Sets "from" and "postType" for known types; a type matched by none of these
                // cases gets neither extra, only event, SharedElementName and postId.
                switch (postType) {
                    case "UserPostTypePhotoMultiple":
                    case "UserPostTypePhotoSingle":
                    case "UserPostTypeGif":
                        intent.putExtra("from", "user");
                        intent.putExtra("postType", "PhotoType");
                        break;
                    case "PostTypePhotoMultiple":
                    case "PostTypePhotoSingle":
                    case "PostTypeLink":
                        intent.putExtra("from", "post");
                        // Matches the thumbnail rule in onBindViewHolder: for example a
                        // PostTypeLink with link "null" opens with from "post" and postType
                        // "TextType".
                        if (main_img_link == null || main_img_link.equals("null")) {
                            intent.putExtra("postType", "TextType");
                        } else {
                            intent.putExtra("postType", "PhotoType");
                        }
                        break;
                    case "UserPostTypeText":
                        intent.putExtra("postType", "TextType");
                        intent.putExtra("from", "user");
                        break;
                    case "PostTypeText":
                        intent.putExtra("postType", "TextType");
                        intent.putExtra("from", "post");
                        break;
                }
                intent.putExtra("event", event);
                intent.putExtra("SharedElementName", "notification");
                intent.putExtra("postId", postId);
                mContext.startActivity(intent);
                break;

        }
    }


    /**
     * Caches the row's child views; it is an inner class so setData and setSmallIcon can use the
     * adapter's mContext, scale and timeConvert.
     */
    public class NotificationViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView time;
        public RelativeLayout notificationLayout;
        /**
         * Package-private so onBindViewHolder can change the thumbnail and badge visibility after
         * setData.
         */
        SimpleDraweeView img;
        FrameLayout small_icon_background;
        ImageView small_icon;

        NotificationViewHolder(View view) {
            super(view);
            small_icon_background = view.findViewById(R.id.small_icon_background);
            small_icon = view.findViewById(R.id.small_icon);
            title = view.findViewById(R.id.notificationTitle);
            time = view.findViewById(R.id.notificationTime);
            img = view.findViewById(R.id.notificationImg);
            notificationLayout = view.findViewById(R.id.notificationLayout);
        }

        /**
         * Fills one row: image request, placeholder, title chosen by notification type, badge via
         * setSmallIcon, then the time text.
         */
        public void setData(NotificationModel notificationModel) {
            // A null link gives a null request, which replaces any image left in a recycled
            // holder.
            final ImageRequest imageRequest = notificationModel.getPost_main_img_link() == null
                    ? null : ImageRequestBuilder.newBuilderWithSource(
                    Uri.parse(notificationModel.getPost_main_img_link()))
                    .setProgressiveRenderingEnabled(true)
                    .build();
            img.setImageRequest(imageRequest);

            // Each of the four named types sets an account placeholder, builds the title from the
            // post title plus string resources, and calls setSmallIcon with its own colour and
            // icon; a null type would throw NullPointerException.
            switch (notificationModel.getNotification_type()) {
                case "comment":
                    img.getHierarchy().setPlaceholderImage(
                            mContext.getDrawable(R.drawable.ic_account_circle),
                            ScalingUtils.ScaleType.FIT_CENTER);

                    // Only the post owner, whose id equals the stored "usrId", sees a count. For
                    // example count 4 gives title + notifyAnd + "3" + commentnotificationmsg1; a
                    // non-owner gets post_comment_message_other whatever the count.
                    if (notificationModel.getCount() == 1) {
                        if (notificationModel.getPostOwnwerId().equals(((MainActivity) mContext).prefs
                                .getString("usrId", null))) {
                            String content = notificationModel.getPost_title() + " "
                                    + mContext.getString(R.string.commentnotificationmsg);
                            title.setText(content);
                        } else {
                            String content = notificationModel.getPost_title() + " " +
                                    mContext.getString(R.string.post_comment_message_other);
                            title.setText(content);
                        }

                    } else {
                        if (notificationModel.getPostOwnwerId().equals(((MainActivity) mContext).prefs
                                .getString("usrId", null))) {
                            String content = notificationModel.getPost_title() + " " + mContext
                                    .getString(R.string.notifyAnd)
                                    + " " + (notificationModel.getCount() - 1) +
                                    " " + mContext.getString(R
                                    .string.commentnotificationmsg1);
                            title.setText(content);
                        } else {
                            String content = notificationModel.getPost_title() + " " +
                                    mContext.getString(R.string.post_comment_message_other);
                            title.setText(content);
                        }
                    }

                    setSmallIcon(R.color.light_green, R.drawable.ic_comment);

                    break;
                // Same as "comment" except in the count above 1 case, where a non-owner who is the
                // event user gets a title from the post_comment_message_other_you strings without
                // the post title.
                case "other_post_comment":
                    img.getHierarchy().setPlaceholderImage(
                            mContext.getDrawable(R.drawable.ic_account_circle),
                            ScalingUtils.ScaleType.FIT_CENTER);

                    if (notificationModel.getCount() == 1) {

                        if (notificationModel.getPostOwnwerId().equals(((MainActivity) mContext).prefs
                                .getString("usrId", null))) {
                            String content = notificationModel.getPost_title() + " " + mContext
                                    .getString(R.string.commentnotificationmsg);
                            title.setText(content);
                        } else {
                            String content = notificationModel.getPost_title() + " " +
                                    mContext.getString(R.string.post_comment_message_other);
                            title.setText(content);
                        }


                    } else {
                        if (notificationModel.getPostOwnwerId().equals(((MainActivity) mContext).prefs
                                .getString("usrId", null))) {
                            String content = notificationModel.getPost_title() + " " + mContext
                                    .getString(R.string.notifyAnd)
                                    + " " + (notificationModel.getCount() - 1) +
                                    " " + mContext.getString(R
                                    .string.commentnotificationmsg1);
                            title.setText(content);
                        } else {
                            // Example: count 3 and event user equals "usrId" gives
                            // post_comment_message_other_you + notifyAnd + "2" +
                            // post_comment_message_other_you1.
                            if (notificationModel.getEvent_user_uuid().equals(((MainActivity)
                                    mContext).prefs.getString("usrId", null))) {
                                String content = mContext.getString(R.string.post_comment_message_other_you)
                                        + " " + mContext.getString(R.string.notifyAnd)
                                        + " " + (notificationModel.getCount() - 1) +
                                        " " +
                                        mContext.getString(R.string.post_comment_message_other_you1);
                                title.setText(content);
                            } else {
                                String content = notificationModel.getPost_title() + " " +
                                        mContext.getString(R.string.post_comment_message_other);
                                title.setText(content);
                            }
                        }
                    }

                    setSmallIcon(R.color.light_green, R.drawable.ic_comment);
                    break;
                case "liked":
                    img.getHierarchy().setPlaceholderImage(
                            mContext.getDrawable(R.drawable.ic_account_circle),
                            ScalingUtils.ScaleType.FIT_CENTER);

                    // No owner check here; a count of n above 1 shows n - 1 others, e.g. 5 gives
                    // "4".
                    if (notificationModel.getCount() == 1) {
                        String content = notificationModel.getPost_title() + " "
                                + mContext.getString(R.string.likenotificationmsg);
                        title.setText(content);
                    } else {
                        String content = notificationModel.getPost_title() + " " +
                                mContext.getString(R.string.notifyAnd)
                                + " " + (notificationModel.getCount() - 1) +
                                " " + mContext.getString(R
                                .string.likenotificationmsg1);
                        title.setText(content);
                    }

                    setSmallIcon(R.color.red_color, R.drawable.ic_heart_red);
                    break;
                case"follow":
                    img.getHierarchy().setPlaceholderImage(
                            mContext.getDrawable(R.drawable.ic_account_circle),
                            ScalingUtils.ScaleType.FIT_CENTER);

                    // Same count pattern as "liked", with the follow message strings.
                    if (notificationModel.getCount() == 1) {
                        String content = notificationModel.getPost_title()
                                + " "
                                + mContext.getString(R.string.follownotificationmsg);
                        title.setText(content);
                    } else {
                        String content = notificationModel.getPost_title() + " " +
                                mContext.getString(R.string.notifyAnd)
                                + " " + (notificationModel.getCount() - 1) +
                                " " + mContext.getString(R
                                .string.follownotificationmsg1);
                        title.setText(content);
                    }

                    setSmallIcon(R.color.facebook_blue, R.drawable.ic_account_plus_orange);
                    break;
                default:
                    // setSmallIcon is not called when there is no image link, so the badge must be
                    // hidden explicitly; a recycled holder may still show one from its last bind.
                    if (notificationModel.getPost_main_img_link() != null) {
                        setSmallIcon(R.color.dark_grey, R.drawable.ic_bullhorn);
                    } else {
                        small_icon_background.setVisibility(View.GONE);
                        small_icon.setVisibility(View.GONE);
                    }
                    // The title is the post title alone, with no count text.
                    title.setText(notificationModel.getPost_title());
                    break;
            }

            // Time is formatted with the "locale" preference, defaulting to "hi". On
            // ParseException the error is printed and the time view is cleared.
            try {
                SharedPreferences prefs = GlobalUtils.getPreference(mContext);
                time.setText(timeConvert.convertMiliseconds(notificationModel.getNotification_time(),
                        prefs.getString("locale", "hi"), mContext));
            } catch (ParseException e) {
                time.setText("");
                e.printStackTrace();
            }
        }

        /**
         * Shows the badge, tints its circle background with the given colour and sets the icon,
         * tinted bg_comments.
         */
        private void setSmallIcon(int color, int iconDrawable) {
            small_icon_background.setVisibility(View.VISIBLE);
            small_icon.setVisibility(View.VISIBLE);

            // Margins depend on the title's line count, known only after layout
            title.post(() -> {

                RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) small_icon_background
                        .getLayoutParams();

                if (title.getLineCount() == 1) {

                    mParams.setMargins(0, (int) (40 * scale), (int) (42 * scale), 0);
                    small_icon_background.setLayoutParams(mParams);
                } else if (title.getLineCount() == 2) {
                    mParams.setMargins(0, (int) (43 * scale), (int) (42 * scale), 0);
                    small_icon_background.setLayoutParams(mParams);

                } else {
                    mParams.setMargins(0, (int) (48 * scale), (int) (44 * scale), 0);
                    small_icon_background.setLayoutParams(mParams);

                }

            });

            // MULTIPLY multiplies each pixel of the circle drawable by the given colour.
            Drawable icon = mContext.getResources().getDrawable(R.drawable.circle_bg);
            icon.setColorFilter(new PorterDuffColorFilter(mContext.getResources()
                    .getColor(color), PorterDuff.Mode.MULTIPLY));
            small_icon_background.setBackground(icon);
            small_icon.setImageDrawable(mContext.getDrawable(iconDrawable));
            // The icon gets the same colour as the read-row background.
            small_icon.setColorFilter(ContextCompat.getColor(mContext, R.color.bg_comments));

        }
    }


}
