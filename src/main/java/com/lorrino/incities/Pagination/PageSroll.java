/*
 * Scroll listener for a RecyclerView with a linear layout manager that does two jobs for
 * subclasses. It asks for the next page once the last item is visible and nothing is loading. It
 * also calls captureEvent when a user drag settles to idle, at most once every two seconds.
 * Subclasses supply loadMoreItems, isLoading and captureEvent.
 */
package com.lorrino.incities.Pagination;

import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class PageSroll extends RecyclerView.OnScrollListener {
    private boolean hasStarted;
    private long mLastClickTime = 0L;
    private LinearLayoutManager layoutManager;

    protected PageSroll(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Only a drag arms the idle check, so an idle state that no drag preceded does not count.
        if (!hasStarted && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            hasStarted = true;
        }
        if (hasStarted && newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Inside the two-second window the method returns with hasStarted still true, so the
            // next idle after the window fires.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            hasStarted = false;
            captureEvent();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        if (!isLoading()){
            // Example: 10 visible children starting at position 40 with 50 items gives 50 >= 50,
            // so it loads. The non-negative check skips the -1 position reported when there are no
            // rows.
            if((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0){
                loadMoreItems();
            }
        }
    }

    protected abstract void loadMoreItems();

    public abstract boolean isLoading();

    protected abstract void captureEvent();

}
