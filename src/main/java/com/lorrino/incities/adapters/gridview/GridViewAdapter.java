package com.lorrino.incities.adapters.gridview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorrino.incities.model.TagModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Category grid of PreviewFrag: one GridItemView per TagModel. selectedPositions holds the grid
 * positions the caller marked selected; a cell is drawn selected while its position is in it.
 */
public class GridViewAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<TagModel> tags;
    public List<Integer> selectedPositions = new ArrayList<>();

    public GridViewAdapter(Context context, ArrayList<TagModel> tags) {
        this.context = context;
        this.tags = tags;
    }

    @Override
    public int getCount() {
        return tags == null ? 0 : tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridItemView itemView = convertView instanceof GridItemView
                ? (GridItemView) convertView : new GridItemView(context);
        TagModel tag = tags.get(position);
        itemView.display(tag.getTag_name(), selectedPositions.contains(position), tag.getGrid_color());
        return itemView;
    }
}
