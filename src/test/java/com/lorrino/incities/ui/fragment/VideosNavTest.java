package com.lorrino.incities.ui.fragment;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorrino.incities.AppRun;
import com.lorrino.incities.AppTest;
import com.lorrino.incities.R;
import com.lorrino.incities.ui.activity.MainActivity;
import com.lorrino.incities.ui.activity.PlayerView;

import org.json.JSONArray;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class VideosNavTest extends AppTest {

    @Test
    public void videosTabShowsOneTabPerCategoryAndTheCategorysVideos() throws Exception {
        MainActivity activity = startApp();
        activity.findViewById(R.id.ic_videos).performClick();
        VideosNav nav = openVideos(activity);

        TabLayout tabs = nav.getView().findViewById(R.id.videoCattablayout);
        JSONArray categories = backend("v1.1/videoCategory?lang_code=hi", null).getJSONArray("data");
        assertEquals(categories.length(), tabs.getTabCount());
        for (int i = 0; i < categories.length(); i++) {
            assertEquals(categories.getJSONObject(i).getString("category_name"),
                    ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.catName)).getText().toString());
        }
        assertEquals(1, nav.viewPager.getCurrentItem());
        RecyclerView list = pageList(nav, 1);
        AppRun.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        // News: p-205 (newest) and p-106, then the loading footer
        assertEquals(3, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 4000);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertEquals("City council meeting highlights", ((TextView) row.itemView.findViewById(R.id.feedTitle)).getText().toString());

        row.itemView.findViewById(R.id.feedTitle).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerView.class.getName(), started.getComponent().getClassName());
        assertEquals("ytvideopost", started.getStringExtra("from"));
        assertEquals("p-106", started.getStringExtra("postId"));
    }

    private static VideosNav openVideos(MainActivity activity) throws Exception {
        VideosNav[] nav = new VideosNav[1];
        AppRun.until(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof VideosNav && f.getView() != null) nav[0] = (VideosNav) f;
            }
            return nav[0] != null && nav[0].viewPager.getAdapter() != null;
        });
        return nav[0];
    }

    private static RecyclerView pageList(VideosNav nav, int position) throws Exception {
        Fragment[] page = new Fragment[1];
        AppRun.until(() -> {
            page[0] = nav.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
            return page[0] != null && page[0].getView() != null;
        });
        RecyclerView list = page[0].getView().findViewById(R.id.rvFeed);
        assertNotNull(list);
        return list;
    }
}
