/*
 * Shows a full-screen, swipeable gallery of the images passed in the launching intent, with an
 * "n/total" counter and a close button. onCreate reads a base string and an image list from the
 * extras and wraps each entry in a SliderView. It adds each one to a SliderAdapter through
 * addSliderView, then attaches the adapter to the ViewPager. Two page listeners are registered: an
 * anonymous one that rewrites the counter, and a CircularSliderHandle that reports back through
 * onCurrentPageChanged. Every view is bound by ButterKnife right after setContentView, and all
 * later steps rely on those fields.
 */
package com.lorrino.incities.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorrino.incities.R;
import com.lorrino.incities.model.MultipleUploadArray;
import com.lorrino.incities.sliderLayout.CircularSliderHandle;
import com.lorrino.incities.sliderLayout.SliderAdapter;
import com.lorrino.incities.sliderLayout.SliderView;
import com.lorrino.incities.ui.utils.common.GlobalUtils;

import java.util.ArrayList;

public class ZoomInActivity extends AppCompatActivity implements CircularSliderHandle.CurrentPageListener {
    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.vp_slider_layout)
    ViewPager mFlippingPager;

    @BindView(R.id.tsCounter)
    TextView tsCounter;

    /**
     * Holds the binding returned by ButterKnife.bind; calling unbind on it sets close,
     * mFlippingPager and tsCounter to null.
     */
    Unbinder unbinder;

    private PagerAdapter mFlippingPagerAdapter;

    /**
     * Required by CurrentPageListener; the counter is kept up to date by the page-change listener
     * added in onCreate instead, so this does nothing.
     */
    @Override
    public void onCurrentPageChanged(int currentPage) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_in);
        unbinder = ButterKnife.bind(this);

        // With no extras nothing is set up: no adapter, no page listeners and no close handler, so
        // the pager stays empty.
        if (getIntent().getExtras() != null) {
            mFlippingPagerAdapter = new SliderAdapter(this);
            final String imageUriBase = getIntent().getExtras().getString("imageUri");

            final ArrayList<MultipleUploadArray> imageUri =
                    getIntent().getExtras().getParcelableArrayList("imageUri");

            if (imageUri != null) {
                // Visits every index from 0 to size - 1; with an empty list no views are added and
                // the counter stays as the layout left it.
                for (int i = 0; i <= imageUri.size() - 1; i++) {
                    final SliderView imageSliderView = new SliderView(this, GlobalUtils.getPreference(this));
                    // The counter appears only for two or more images and starts at "1/n", e.g.
                    // "1/3" for three; it is set again on each pass with the same text.
                    if (imageUri.size() > 1) {
                        tsCounter.setVisibility(View.VISIBLE);
                        tsCounter.setText("1/" + imageUri.size());
                        // In multi mode only the first image gets true for the last setImageUrl
                        // argument; every later one gets false.
                        if (i == 0) {
                            imageSliderView.setImageUrl(imageUri.get(i).getImgLink(), imageUriBase,
                                    "multi", true);


                        } else {
                            imageSliderView.setImageUrl(imageUri.get(i).getImgLink(), imageUriBase,
                                    "multi", false);

                        }
                    } else {
                        // A single image uses the three-argument "single" overload and leaves the
                        // counter untouched.
                        imageSliderView.setImageUrl(imageUri.get(i).getImgLink(), imageUriBase,
                                "single");
                    }


                    addSliderView(imageSliderView);
                }
            }
            // The adapter is attached only after all slider views have been added to it.
            mFlippingPager.setAdapter(mFlippingPagerAdapter);
            mFlippingPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


                }

                @Override
                public void onPageSelected(int position) {
                    if (imageUri != null) {
                        // Position is zero-based, so selecting the third of five pages shows
                        // "3/5".
                        String tsCount = position + 1 + "/" + imageUri.size();
                        if (tsCounter != null) {
                            tsCounter.setText(tsCount);
                        }
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // The handle is given the pager and added as a second page listener; it calls back
            // onCurrentPageChanged on this activity.
            CircularSliderHandle circularSliderHandle = new CircularSliderHandle(mFlippingPager);
            circularSliderHandle.setCurrentPageListener(this);
            mFlippingPager.addOnPageChangeListener(circularSliderHandle);
            close.setOnClickListener(view1 -> {
                if (mFlippingPagerAdapter != null) {
                    ((SliderAdapter) mFlippingPagerAdapter).removeAllSliderViews();
                }
                finish();
            });


        }
    }


    /**
     * The cast holds because onCreate assigns a SliderAdapter to mFlippingPagerAdapter before
     * calling this; an earlier call would find the adapter null.
     */
    void addSliderView(SliderView sliderView) {
        ((SliderAdapter) mFlippingPagerAdapter).addSliderView(sliderView);
    }
}
