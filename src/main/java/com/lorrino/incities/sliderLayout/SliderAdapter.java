package com.lorrino.incities.sliderLayout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a list of SliderViews, one page per image. Each page's view is built by its
 * SliderView when the pager first needs it.
 */
public class SliderAdapter extends PagerAdapter {

    private final Context context;
    private final List<SliderView> mSliderViews = new ArrayList<>();

    public SliderAdapter(Context context) {
        this.context = context;
    }

    public void addSliderView(SliderView view) {
        mSliderViews.add(view);
        notifyDataSetChanged();
    }

    public void removeAllSliderViews() {
        mSliderViews.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mSliderViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Pages are rebuilt after a change, so removed slides leave the pager.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mSliderViews.get(position).getView();
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
