package com.lorrino.incities.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorrino.incities.AppRun;
import com.lorrino.incities.AppTest;
import com.lorrino.incities.R;

import org.junit.Test;

public class PageProfileViewTest extends AppTest {

    @Test
    public void explore() throws Exception {
        MainActivity activity = startApp();
        RecyclerView feed = activity.findViewById(R.id.rvFeed);
        for (int round = 0; round < 4; round++) {
            System.out.println("EXPLORE count=" + feed.getAdapter().getItemCount() + " children=" + feed.getChildCount());
            for (int i = 0; i < feed.getAdapter().getItemCount(); i++) {
                feed.scrollToPosition(i);
                AppRun.idleFor(100);
                RecyclerView.ViewHolder h = feed.findViewHolderForAdapterPosition(i);
                View t = h == null ? null : h.itemView.findViewById(R.id.sourceTitle);
                View ft = h == null ? null : h.itemView.findViewById(R.id.feedTitle);
                System.out.println("EXPLORE " + i + " " + (h == null ? null : h.getClass().getSimpleName())
                        + " src=" + (t instanceof TextView ? ((TextView) t).getText() : null)
                        + " title=" + (ft instanceof TextView ? ((TextView) ft).getText() : null)
                        + " h=" + (h == null ? 0 : h.itemView.getHeight()));
            }
            AppRun.idleFor(1000);
        }
    }
}
