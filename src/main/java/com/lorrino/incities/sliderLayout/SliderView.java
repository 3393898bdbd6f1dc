/*
 * Builds one slider page view for a post image and records a view once the image has loaded.
 * Callers set the URL, post id and image type with setImageUrl before getView, which inflates the
 * item layout and binds it. The image type picks the loader: Picasso for "multi_photo", Fresco
 * with a controller listener for "single_photo", and a zoomable PhotoDraweeView for anything else.
 * A recorded view logs a Flurry event chosen by image type and hosting activity, then appends the
 * user id, or else the device id, plus the post id to ViewUpdater's shared uuid and postId
 * collections.
 */
package com.lorrino.incities.sliderLayout;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.flurry.android.FlurryAgent;
import com.lorrino.incities.R;
import com.lorrino.incities.ui.activity.MainActivity;
import com.lorrino.incities.ui.activity.PageProfileView;
import com.lorrino.incities.ui.activity.TagsActivity;
import com.lorrino.incities.ui.utils.ViewUpdater;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import me.relex.photodraweeview.PhotoDraweeView;

public class SliderView {
    /**
     * Source of the "usrId" and "device_id" strings used to attribute recorded views.
     */
    private SharedPreferences mPrefs;
    private Context context;
    private String imageUrl;
    private String postIdp;
    private String imageType;
    /**
     * Set only by the four-argument setImageUrl and false by default; it gates view recording on
     * the multi_photo path alone.
     */
    private boolean viewCount;

    public SliderView(Context context, SharedPreferences mPrefs) {
        this.context = context;
        this.mPrefs = mPrefs;
    }

    /**
     * Leaves viewCount untouched, so a reused instance keeps whatever the four-argument overload
     * last stored.
     */
    public void setImageUrl(String imageUrl, String postIdp, String imageType) {
        this.imageUrl = imageUrl;
        this.postIdp = postIdp;
        this.imageType = imageType;

    }

    public void setImageUrl(String imageUrl, String postIdp, String imageType, boolean viewCount) {
        this.imageUrl = imageUrl;
        this.postIdp = postIdp;
        this.imageType = imageType;
        this.viewCount = viewCount;

    }

    /**
     * Call after setImageUrl; with a null URL the layout is still inflated and returned, but no
     * image is loaded.
     */
    public View getView() {
        // Inflated without a parent, so the caller must attach the returned view; attachToRoot has
        // no effect with a null root.
        View view = LayoutInflater.from(context).inflate(R.layout.image_slider_layout_item, null, true);
        bindData(view);
        return view;
    }

    private void bindData(View view) {
        try {
            RelativeLayout relativeLayout = view.findViewById(R.id.frame);

            if (imageUrl != null) {
                // Calling equals on the constant tolerates a null imageType, which falls through
                // to the PhotoDraweeView branch.
                if ("multi_photo".equals(imageType)) {
                    relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.black));
                    final ImageView ivFeedCenter = view.findViewById(R.id.ivFeedCenter);
                    ivFeedCenter.setVisibility(View.VISIBLE);

                    Picasso.with(context).load((imageUrl)).into(ivFeedCenter, new Callback() {
                        @Override
                        public void onSuccess() {
                            // Reached only from Picasso's success callback, so a failed load
                            // records nothing.
                            if (viewCount) {
                                feedViewEvent();
                                // The user id wins; the device id is used only when no user id is
                                // stored, and with neither, nothing is added. Each record adds one
                                // entry to both collections.
                                if (mPrefs.getString("usrId", null) != null) {
                                    ViewUpdater.uuid.add(mPrefs.getString("usrId", null));
                                    ViewUpdater.postId.add(postIdp);
                                } else if (mPrefs.getString("device_id", null) != null) {
                                    ViewUpdater.uuid.add(mPrefs.getString("device_id", null));
                                    ViewUpdater.postId.add(postIdp);
                                }
                            }

                        }

                        @Override
                        public void onError() {

                        }
                    });
                } else if ("single_photo".equals(imageType)) {

                    SimpleDraweeView ivFeedCenter = view.findViewById(R.id.ivFeedCenter1);
                    ivFeedCenter.setVisibility(View.VISIBLE);

                    // Progressive rendering lets progressive JPEGs show coarse scans while they
                    // download.
                    ImageRequest request = ImageRequestBuilder
                            .newBuilderWithSource(Uri.parse(imageUrl)).setProgressiveRenderingEnabled(true).build();
                    PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder().setImageRequest(request)
                            .setAutoPlayAnimations(true);

                    controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                            // Unlike the multi_photo path, this records a view on every final
                            // image set, whatever viewCount holds.
                            super.onFinalImageSet(id, imageInfo, animatable);
                            feedViewEvent();
                            if (mPrefs.getString("usrId", null) != null) {
                                ViewUpdater.uuid.add(mPrefs.getString("usrId", null));
                                ViewUpdater.postId.add(postIdp);
                            } else if (mPrefs.getString("device_id", null) != null) {
                                ViewUpdater.uuid.add(mPrefs.getString("device_id", null));
                                ViewUpdater.postId.add(postIdp);
                            }
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            super.onFailure(id, throwable);
                        }
                    });
                    // The listener was attached before build, so the built controller carries it;
                    // setting the controller starts the load.
                    ivFeedCenter.setController(controller.build());

                } else {
                    // This zoomable view logs no event and records no view.
                    PhotoDraweeView photoDraweeView = view.findViewById(R.id.image_view);
                    photoDraweeView.setVisibility(View.VISIBLE);
                    photoDraweeView.setPhotoUri(Uri.parse(imageUrl));

                }

            }
        } catch (Exception e) {
            // Any failure, such as a view id missing from the layout, is caught and logged here,
            // and getView still returns the inflated view.
            Log.d("Exception", e.getMessage());
        }
    }

    /**
     * The event name joins the host, found from the context's activity class (feed, page or tag),
     * with the photo kind; any other context logs nothing. Every image type except single_photo
     * counts as multi photo.
     */
    private void feedViewEvent() {
        if ("single_photo".equals(imageType)) {
            // The map holds a single entry whose key repeats the event name, with the value
            // "View".
            Map<String, String> articleParams = new HashMap<String, String>();
            if (context instanceof MainActivity) {
                articleParams.put("FeedViewSinglePhoto", "View");
                FlurryAgent.logEvent("FeedViewSinglePhoto", articleParams);
            } else if (context instanceof PageProfileView) {
                articleParams.put("PageViewSinglePhoto", "View");
                FlurryAgent.logEvent("PageViewSinglePhoto", articleParams);
            } else if (context instanceof TagsActivity) {
                articleParams.put("TagViewSinglePhoto", "View");
                FlurryAgent.logEvent("TagViewSinglePhoto", articleParams);
            }
        } else {
            Map<String, String> articleParams = new HashMap<String, String>();
            if (context instanceof MainActivity) {
                articleParams.put("FeedViewMultiPhoto", "View");
                FlurryAgent.logEvent("FeedViewMultiPhoto", articleParams);
            } else if (context instanceof PageProfileView) {
                articleParams.put("PageViewMultiPhoto", "View");
                FlurryAgent.logEvent("PageViewMultiPhoto", articleParams);
            } else if (context instanceof TagsActivity) {
                articleParams.put("TagViewMultiPhoto", "View");
                FlurryAgent.logEvent("TagViewMultiPhoto", articleParams);
            }
        }
    }

}
