/*
 * Robolectric tests of the Videos section of MainActivity, checked against the test backend's
 * answers. One test expects one tab per server category, named in the server's order, with the
 * second page showing that category's video titles. Another stops the server and expects the
 * network-error toast, no tabs and a spinner still showing. The third clicks the first tab, which
 * must start PlayerYView, then checks that its channel list matches the server's live videos and
 * that tapping a row replaces the YouTube player, shows that row's title and moves the selection.
 * The helpers wait for the fragment and its pages, and lay lists out at a fixed size so their rows
 * get bound.
 */
package com.lorrino.incities.ui.fragment;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayer;
import com.lorrino.incities.AppRun;
import com.lorrino.incities.AppTest;
import com.lorrino.incities.R;
import com.lorrino.incities.ui.activity.MainActivity;
import com.lorrino.incities.ui.activity.PlayerYView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class VideosNavTest extends AppTest {

    @Test
    public void videosTabShowsOneTabPerCategoryAndTheCategorysVideos() throws Exception {
        MainActivity activity = startApp();
        // The click only asks for the Videos screen; openVideos then waits until the fragment has
        // a view and its pager has an adapter.
        activity.findViewById(R.id.ic_videos).performClick();
        VideosNav nav = openVideos(activity);

        TabLayout tabs = nav.getView().findViewById(R.id.videoCattablayout);
        // The expected tabs are the server's category list for lang_code hi, in order.
        JSONArray categories = backend("v1.1/videoCategory?lang_code=hi", null).getJSONArray("data");
        assertEquals(categories.length(), tabs.getTabCount());
        for (int i = 0; i < categories.length(); i++) {
            assertEquals(categories.getJSONObject(i).getString("category_name"),
                    ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.catName)).getText().toString());
        }
        // the second category's page is the one shown, with that category's videos
        assertEquals(1, nav.viewPager.getCurrentItem());
        RecyclerView list = pageList(nav, 1);
        // The expected titles are those the server returns for the second category's category_id.
        JSONArray videos = backend("v1.1/CategoryVideos?category_id=" + categories.getJSONObject(1).getString("category_id"), null).getJSONArray("data");
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < videos.length(); i++) titles.add(videos.getJSONObject(i).getString("post_title"));
        // rowTitles puts null for any row not yet bound, so a half-filled list fails the
        // comparison and the wait goes on.
        AppRun.until(() -> list.getAdapter() != null && titles.equals(rowTitles(list)));
    }

    @Test
    public void videosTabWithoutTheNetworkSaysSoAndKeepsItsSpinner() throws Exception {
        MainActivity activity = startApp();
        // The server stops only after the app has started, so only the Videos load meets the dead
        // network.
        server.stop();
        activity.findViewById(R.id.ic_videos).performClick();

        AppRun.until(() -> activity.getString(R.string.feedNetworkError).equals(ShadowToast.getTextOfLatestToast()));
        VideosNav nav = null;
        // The fragment is found without openVideos, whose wait also needs the pager's adapter; if
        // no VideosNav exists, nav stays null and the next line throws.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideosNav) nav = (VideosNav) f;
        }
        assertEquals(0, ((TabLayout) nav.getView().findViewById(R.id.videoCattablayout)).getTabCount());
        // The spinner is expected to stay visible after the failed load.
        assertEquals(View.VISIBLE, nav.progressBar.getVisibility());
    }

    @Test
    public void liveTabOpensTheChannelsListAndATapSwitchesTheStream() throws Exception {
        MainActivity activity = startApp();
        activity.findViewById(R.id.ic_videos).performClick();
        VideosNav nav = openVideos(activity);
        TabLayout tabs = nav.getView().findViewById(R.id.videoCattablayout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(0).performClick();
        // Robolectric records started activities without running them, so PlayerYView is built by
        // hand from this intent below.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerYView.class.getName(), started.getComponent().getClassName());

        PlayerYView live = Robolectric.buildActivity(PlayerYView.class, started).setup().get();
        RecyclerView channels = live.findViewById(R.id.liveRecycler);
        // The expected channels are the server's live videos for languages hi and en.
        JSONArray expected = backend("v1.1/livevideos?language=hi&language2=en", null).getJSONArray("data");
        AppRun.until(() -> channels.getAdapter() != null && channels.getAdapter().getItemCount() == expected.length());
        // Rows are bound only after a layout pass; without one, findViewHolderForAdapterPosition
        // returns null.
        layOut(channels);
        assertEquals(expected.getJSONObject(1).getString("post_title"),
                ((TextView) channels.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.linkname)).getText().toString());

        channels.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.relative_layout).performClick();
        AppRun.until(() -> live.player != null);
        // The first player is kept so that the wait after the next tap can tell a new player
        // replaced it.
        YouTubePlayer first = live.player;
        assertEquals(expected.getJSONObject(1).getString("post_title"), ((TextView) live.findViewById(R.id.sourceTitle)).getText().toString());
        // The list is laid out again so the row views carry the new selected state before it is
        // read.
        layOut(channels);
        assertTrue(channels.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.relative_layout).isSelected());

        channels.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.relative_layout).performClick();
        AppRun.until(() -> live.player != first);
        assertEquals(expected.getJSONObject(0).getString("post_title"), ((TextView) live.findViewById(R.id.sourceTitle)).getText().toString());
        layOut(channels);
        assertTrue(channels.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.relative_layout).isSelected());
        // The selection moves: after the tap on row 0, row 1 is no longer selected.
        assertFalse(channels.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.relative_layout).isSelected());
    }

    /** The titles of the list's rows, laid out tall enough to hold them all. */
    private static List<String> rowTitles(RecyclerView list) {
        layOut(list);
        List<String> titles = new ArrayList<>();
        // Loops over every adapter position, so the result has one entry per item even when rows
        // are unbound.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            TextView title = row == null ? null : row.itemView.findViewById(R.id.feedTitle);
            titles.add(title == null ? null : title.getText().toString());
        }
        return titles;
    }

    private static void layOut(RecyclerView list) {
        // Exact specs of 800 by 4000 px make the list bind every row that fits in that height;
        // rows below it stay unbound.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 4000);
    }

    /** The Videos tab's fragment, once its category pages are set up. */
    public static VideosNav openVideos(MainActivity activity) throws Exception {
        // A one-slot array lets the lambda hand the fragment out, because a captured local must
        // stay effectively final.
        VideosNav[] nav = new VideosNav[1];
        AppRun.until(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof VideosNav && f.getView() != null) nav[0] = (VideosNav) f;
            }
            // The pager's adapter is required too, since the category pages come from it.
            return nav[0] != null && nav[0].viewPager.getAdapter() != null;
        });
        return nav[0];
    }

    private static RecyclerView pageList(VideosNav nav, int position) throws Exception {
        Fragment[] page = new Fragment[1];
        AppRun.until(() -> {
            // Uses the same FragmentPagerAdapter page tag as the profile test, looked up in the
            // fragment's child manager.
            page[0] = nav.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
            return page[0] != null && page[0].getView() != null;
        });
        RecyclerView list = page[0].getView().findViewById(R.id.rvFeed);
        assertNotNull(list);
        return list;
    }
}
