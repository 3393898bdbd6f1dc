/*
 * Feeds a RecyclerView of comment rows from an in-memory list, with an optional trailing progress
 * row while more pages load. Each row shows a Fresco-loaded avatar, the author name, the message
 * and a time formatted for the stored locale. Rows whose author matches the stored user id get a
 * long-press menu to copy or delete. The Context must be a CommentsActivity, whose prefs,
 * commentCounter and dataProvider the adapter reads. Rows slide and fade in on first display until
 * one animation completes.
 */
package com.lorrino.incities.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.lorrino.incities.R;
import com.lorrino.incities.model.CommentsData;
import com.lorrino.incities.others.WPTime;
import com.lorrino.incities.ui.activity.CommentsActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnLongClickListener,
        View.OnCreateContextMenuListener {
    private Context aContext;
    private List<CommentsData> mListItems = new ArrayList<>();
    /**
     * True while the progress footer occupies the extra last row.
     */
    private boolean isLoadingAdded = false;
    private WPTime wpTime;
    /**
     * Comment rows use type 1, so only this value selects the progress layout.
     */
    private final int VIEW_TYPE_LOADER = 2;
    /**
     * Set once any enter animation ends, which stops all later ones.
     */
    private boolean animationsLocked = false;
    private boolean delayEnterAnimation = true;
    /**
     * Highest position animated so far; rows at or below it are not animated again when scrolled
     * back into view.
     */
    private int lastAnimatedPosition = -1;

    public CommentsAdapter(Context context) {
        aContext = context;
        wpTime = new WPTime();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_LOADER:
                return new LoadViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.progress, parent, false));
            default:
                return new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder genericHolder, final int position) {
        // Runs for the loader row as well as comment rows.
        runEnterAnimation(genericHolder.itemView, position);
        if (genericHolder.getItemViewType() != VIEW_TYPE_LOADER) {
            final CommentViewHolder holder = (CommentViewHolder) genericHolder;
            final CommentsData data = mListItems.get(position);
            // The listener only delegates to the base class, so load success or failure changes
            // nothing in the row.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(ImageRequest.fromUri(data.profileImage()))
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, @Nullable ImageInfo iii, @Nullable Animatable anim) {
                            super.onFinalImageSet(id, iii, anim);
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            super.onFailure(id, throwable);
                        }
                    })
                    .build();
            holder.viewParent.setOnLongClickListener(view -> {
                // The menu appears only when the comment's author id equals the "usrId"
                // preference; with no stored id the comparison is against null and no menu shows.
                if (data.usrUuid().equals(((CommentsActivity) aContext).prefs.getString("usrId", null))) {
                    PopupMenu popup = new PopupMenu(aContext, view);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.comment_menu_list, popup.getMenu());
                    popup.setOnMenuItemClickListener((PopupMenu.OnMenuItemClickListener) item -> {
                        switch (item.getItemId()) {
                            case R.id.copy:
                                ClipboardManager clipboard = (ClipboardManager) aContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                // Copies the text currently shown in the row, not a value read
                                // from the data.
                                clipboard.setText(holder.tvComment.getText());
                                Toast.makeText(aContext, aContext.getString(R.string.copy_clipboard_message), Toast.LENGTH_SHORT).show();
                                break;
                            // Deleting lowers the activity's counter, removes the row locally,
                            // then asks the data provider to delete the comment by post id,
                            // message and time.
                            case R.id.delete:
                                ((CommentsActivity) aContext).commentCounter = ((CommentsActivity) aContext).commentCounter - 1 ;
                                // Use the current position; the bound one goes stale after earlier removals
                                int adapterPosition = holder.getAdapterPosition();
                                // If the holder is no longer attached, the list is left untouched,
                                // but the counter change and the remote delete above and below
                                // still happen.
                                if (adapterPosition != RecyclerView.NO_POSITION) {
                                    mListItems.remove(adapterPosition);
                                    notifyItemRemoved(adapterPosition);
                                }
                                ((CommentsActivity) aContext).dataProvider.deleteComment(aContext, data.getPostId(), data.cMsg(), data.cTime(), ((CommentsActivity) aContext).prefs);
                                break;
                            default:
                                popup.dismiss();
                                break;
                        }
                        return true;
                    });
                    popup.show();
                }
                // Returning false leaves the long click unconsumed.
                return false;
            });
            holder.ivUserAvatar.setController(controller);
            holder.commentedBy.setText(data.userName());
            try {
                holder.tvComment.setText(data.cMsg());
                // The locale defaults to "hi" when none is stored; a ParseException blanks the
                // time instead of failing the bind.
                holder.tvTime.setText(wpTime.convertMiliseconds(data.cTime(), ((CommentsActivity) aContext).prefs.getString("locale", "hi"), aContext));
            } catch (ParseException e) {
                holder.tvTime.setText("");
                e.printStackTrace();
            }
        }
    }

    /**
     * Only positions past lastAnimatedPosition animate. Each starts 100 px lower and transparent,
     * with a delay of 20 ms per position when delayed; position 5 waits 100 ms. The first
     * animation to finish sets animationsLocked.
     */
    private void runEnterAnimation(View view, int position) {
        if (animationsLocked) return;
        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            view.setTranslationY(100);
            view.setAlpha(0.f);
            view.animate()
                    .translationY(0)
                    .alpha(1.f)
                    .setStartDelay(delayEnterAnimation ? 20 * (position) : 0)
                    .setInterpolator(new DecelerateInterpolator(2.f))
                    .setDuration(250)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animationsLocked = true;
                        }
                    })
                    .start();
        }
    }



    /**
     * Adds no items; the row menu comes from the PopupMenu built in onBindViewHolder.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    }

    /**
     * Not used for row clicks, which get their own listener on viewParent.
     */
    @Override
    public boolean onLongClick(View view) {
        return false;
    }

    @Override
    public int getItemCount() {
        // An empty list gives 0 rows, plus one row for the loading footer while it is shown.
        return (mListItems == null ? 0 : mListItems.size()) + (isLoadingAdded ? 1 : 0);
    }

    /**
     * A full data-set change rebinds every row to add the footer row.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        notifyDataSetChanged();
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;
        notifyDataSetChanged();
    }

    /**
     * New items go after the existing ones; with 20 items and 10 more, rows 20 to 29 are reported
     * as inserted.
     */
    public void addAll(List<CommentsData> postItems) {
        int position = mListItems.size();
        mListItems.addAll(postItems);
        notifyItemRangeInserted(position, postItems.size());
    }

    @Override
    public int getItemViewType(int position) {
        // With 20 comments and the footer on, position 20 is the loader and 0 to 19 are comments.
        return (position == mListItems.size() && isLoadingAdded) ? VIEW_TYPE_LOADER : 1;
    }

    /**
     * Inserts at the top. The range notice has a count of 0 and reports nothing;
     * notifyItemInserted(0) is what shows the new row.
     */
    public void addItem(CommentsData commentsData) {
        int mposition = mListItems.size();
        mListItems.add(0, commentsData);
        notifyItemRangeInserted(mposition, 0);
        notifyItemInserted(0);
    }

    /**
     * Holder for the progress footer; it has no bound views.
     */
    public class LoadViewHolder extends RecyclerView.ViewHolder {
        LoadViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Passing false lets enter animations run again for positions past lastAnimatedPosition.
     */
    public void setAnimationsLocked(boolean animationsLocked) {
        this.animationsLocked = animationsLocked;
    }

    /**
     * With false, animations start without the per-position delay.
     */
    public void setDelayEnterAnimation(boolean delayEnterAnimation) {
        this.delayEnterAnimation = delayEnterAnimation;
    }

    /**
     * Its fields are filled by the generated CommentsAdapter$CommentViewHolder_ViewBinding.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.UserProfile)
        SimpleDraweeView ivUserAvatar;
        @BindView(R.id.commentView)
        TextView tvComment;
        @BindView(R.id.commentedBy)
        TextView commentedBy;
        @BindView(R.id.commentTime)
        TextView tvTime;
        @BindView(R.id.parent)
        LinearLayout viewParent;

        CommentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
