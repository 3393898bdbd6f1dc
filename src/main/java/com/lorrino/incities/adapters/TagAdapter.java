/*
 * Shows each tag string as "#tag" in a RecyclerView. Tapping a tag opens TagsActivity with the
 * bare tag under "tagname" and logs a Flurry "TagClicked" event carrying the tag.
 */
package com.lorrino.incities.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.lorrino.incities.R;
import com.lorrino.incities.ui.activity.TagsActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.MyViewHolder> {

    private Context mContext;
    private List<String> tagsList;

    private void onTagClickListener(String refinedString) {
        Intent intent = new Intent(mContext, TagsActivity.class);
        intent.putExtra("tagname", refinedString);
        mContext.startActivity(intent);
    }

    /**
     * Package-private, so only classes in this package create it; the list is held by reference
     * and read on each bind and click.
     */
    TagAdapter(Context mContext, List<String> tagsList) {
        this.mContext = mContext;
        this.tagsList = tagsList;
    }

    @NonNull
    @Override
    public TagAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_tags_list,
                parent, false);
        return new TagAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder viewHolder, int i) {

        if (viewHolder.title != null) {
            // The listener reads the tag at click time using the index from this bind, and
            // replaces any listener from an earlier bind of the holder.
            viewHolder.title.setOnClickListener(v -> {
                onTagClickListener(tagsList.get(i));
                // The event's single parameter, keyed "TagClicked", is the tag without the "#".
                Map<String, String> params = new HashMap<>();
                params.put("TagClicked", tagsList.get(i));
                FlurryAgent.logEvent("TagClicked", params);
            });
        }
        // The "#" prefix is for display only; the click passes the bare tag.
        viewHolder.title.setText("#" + tagsList.get(i));
    }

    @Override
    public int getItemCount() {
        return tagsList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tagTextView);
        }
    }
}
