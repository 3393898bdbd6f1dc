/*
 * Lists live channels as circular images, with behaviour chosen by the context type. In
 * MainActivity, a tap opens PlayerYView with the channel's details and a shared-element
 * transition. In PlayerYView, the list highlights the playing channel and a tap switches playback.
 * postion and sSelectedItems together track the highlighted index; each switch path updates both,
 * rebinds, releases the activity's current player and calls onPlayerReady for the new channel.
 */
package com.lorrino.incities.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.lorrino.incities.R;
import com.lorrino.incities.model.LiveVideoType;
import com.lorrino.incities.others.CircularTransform;
import com.lorrino.incities.others.InsLoadingView;
import com.lorrino.incities.ui.activity.MainActivity;
import com.lorrino.incities.ui.activity.PlayerYView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class LiveAdapter extends RecyclerView.Adapter<LiveAdapter.LiveViewHolder> {

    private List<LiveVideoType> mDataSet;
    private Context mContext;
    /**
     * Index of the selected channel; it starts at the constructor argument and is compared with
     * tapped positions, so tapping the current channel again does nothing.
     */
    private int postion;
    /**
     * Holds true for the highlighted index. Each switch deletes the old key after setting the new
     * one, so at most one key stays set.
     */
    private SparseBooleanArray sSelectedItems;

    static class LiveViewHolder extends RecyclerView.ViewHolder {
        InsLoadingView imageView;
        TextView textView, liveCat, liveLang;
        RelativeLayout relativeLayout;


        LiveViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            textView = itemView.findViewById(R.id.linkname);
            liveCat = itemView.findViewById(R.id.categoryName);
            liveLang = itemView.findViewById(R.id.language);
            relativeLayout = itemView.findViewById(R.id.relative_layout);
        }
    }

    public LiveAdapter(Context mContext, List<LiveVideoType> mDataSet, int postion) {
        this.mDataSet = mDataSet;
        this.mContext = mContext;
        this.postion = postion;
        sSelectedItems = new SparseBooleanArray();
        // Marks the starting index as highlighted before any row is bound.
        sSelectedItems.put(postion, true);
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public LiveViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // MainActivity gets a different row layout from every other host. Inflating with a null
        // parent means the parent's layout params are not applied to the row root.
        if (mContext instanceof MainActivity) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.circular_card_view_animation, null);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.circular_card_view_animation2, null);
        }

        return new LiveViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final LiveViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // MainActivity rows show the source name; PlayerYView rows show title, category and
        // language. Other contexts set no text.
        if (mContext instanceof MainActivity) {
            holder.textView.setVisibility(View.VISIBLE);
            holder.textView.setText(mDataSet.get(position).getSrcName());
        } else if (mContext instanceof PlayerYView) {
            holder.textView.setVisibility(View.VISIBLE);
            holder.textView.setText(mDataSet.get(position).getLiveTitle());
            holder.liveCat.setText(mDataSet.get(position).getLiveCat());
            holder.liveLang.setText(mDataSet.get(position).getLiveLang());
        }
        // Loads the source image resized to 200 by 200 and made circular by the transform. An
        // IllegalArgumentException from Picasso, such as for an empty path, is caught and logged,
        // so one bad entry does not stop the bind.
        try {
            Picasso.with(holder.imageView.getContext())
                    .load(mDataSet.get(position).getSrcImage())
                    .resize(200, 200)
                    .transform(new CircularTransform())
                    .into(holder.imageView);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // The selected state drives the highlight of the playing channel; the false default clears
        // rows recycled from the old selection.
        if (mContext instanceof PlayerYView) {
            holder.relativeLayout.setSelected(sSelectedItems.get(position, false));
        }


        holder.imageView.setStatus(InsLoadingView.Status.LOADING);
        holder.imageView.setCircleDuration(10000);
        holder.imageView.setRotateDuration(100000);
        // position is captured at bind time; notifyDataSetChanged after each switch rebinds the
        // rows so their listeners compare against the new postion.
        holder.imageView.setOnClickListener(v -> {

            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("Channel Name", mDataSet.get(position).getSrcName());
            FlurryAgent.logEvent("Live Video", articleParams);

            if (mContext instanceof MainActivity) {
                // The channel name becomes the transition name used for both the intent extra and
                // the scene transition options, so the player screen can match the image;
                // requireNonNull throws if it ends up null.
                ViewCompat.setTransitionName(holder.imageView, mDataSet.get(position).getSrcName());

                Intent intent = new Intent(mContext, PlayerYView.class);
                intent.putExtra("position", position);
                intent.putExtra("liveVideoId", mDataSet.get(position).getLiveId());
                intent.putExtra("channelName", mDataSet.get(position).getSrcName());
                intent.putExtra("channelImage", mDataSet.get(position).getSrcImage());
                intent.putExtra("videoTitle", mDataSet.get(position).getLiveTitle());
                intent.putExtra("SharedElement", ViewCompat.getTransitionName(holder.imageView));
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((MainActivity) mContext,
                        holder.imageView, Objects.requireNonNull(ViewCompat.getTransitionName(holder.imageView)));
                mContext.startActivity(intent, options.toBundle());
            } else if (mContext instanceof PlayerYView) {
                // Order matters: the highlight moves and rows rebind, then the old player is
                // released before onPlayerReady starts the new channel with its id, name, image
                // and title.
                if (position != postion) {
                    ((PlayerYView) mContext).setPosition(position);
                    sSelectedItems.put(position, true);
                    sSelectedItems.delete(postion);
                    postion = position;
                    notifyDataSetChanged();
                    if (((PlayerYView) mContext).player != null) {
                        ((PlayerYView) mContext).player.release();
                    }
                    ((PlayerYView) mContext).onPlayerReady(mDataSet.get(position).getLiveId(), mDataSet.get(position).getSrcName(), mDataSet.get(position).getSrcImage(), mDataSet.get(position).getLiveTitle(), null);
                }
            }
        });

        if (mContext instanceof PlayerYView) {
            // Tapping anywhere on the row in the player screen does the same switch as the image
            // tap, but here the event is logged only when the channel actually changes.
            holder.relativeLayout.setOnClickListener(v -> {
                if (position != postion) {
                    Map<String, String> articleParams1 = new HashMap<String, String>();
                    articleParams1.put("Channel Name", mDataSet.get(position).getSrcName());
                    FlurryAgent.logEvent("Live Video", articleParams1);


                    ((PlayerYView) mContext).setPosition(position);
                    sSelectedItems.put(position, true);
                    sSelectedItems.delete(postion);
                    postion = position;
                    notifyDataSetChanged();
                    if (((PlayerYView) mContext).player != null) {
                        ((PlayerYView) mContext).player.release();
                    }
                    ((PlayerYView) mContext).onPlayerReady(mDataSet.get(position).getLiveId(), mDataSet.get(position).getSrcName(), mDataSet.get(position).getSrcImage(), mDataSet.get(position).getLiveTitle(), null);
                }
            });


        }
    }

    /**
     * Moves the highlight and playback to position from outside the list; position must be a valid
     * index. Does nothing when position is already the current index, so its stream is not
     * restarted.
     */
    public void selectedPosition(int position) {
        // Unlike the tap handlers, this path logs no analytics event and does not call setPosition
        // on the activity.
        if (mContext instanceof PlayerYView && position != postion) {
            sSelectedItems.put(position, true);
            sSelectedItems.delete(postion);
            postion = position;
            notifyDataSetChanged();

            if (((PlayerYView) mContext).player != null) {
                ((PlayerYView) mContext).player.release();
            }

            ((PlayerYView) mContext).onPlayerReady(mDataSet.get(position).getLiveId(), mDataSet.get(position).getSrcName(), mDataSet.get(position).getSrcImage(), mDataSet.get(position).getLiveTitle(), null);

        }
    }

    @Override
    public int getItemCount() {
        // Counts every channel; this adapter does no filtering.
        return mDataSet.size();
    }

}
