/*
 * Lists notifications in a vertical RecyclerView inside a host that is cast to MainActivity.
 * onCreateView binds the views and asks the host's dataProvider for notifications, passing this
 * fragment so the provider can later call onSuccess with the list, or noDataFound when there is
 * none. Both callbacks hide the progress view and set the empty-state view. onDestroyView unbinds,
 * which sets the bound fields to null, so the callbacks check each field before using it.
 */
package com.lorrino.incities.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorrino.incities.R;
import com.lorrino.incities.adapters.NotificationAdapter;
import com.lorrino.incities.model.NotificationModel;
import com.lorrino.incities.ui.activity.MainActivity;

import java.util.ArrayList;

/**
 * Shows the user's notifications. The request starts in onCreateView, and its result comes back
 * through onSuccess or noDataFound. The host is assumed to be MainActivity.
 */
public class NotificationNav extends Fragment {
    /**
     * Holds the binding made in onCreateView. onDestroyView calls unbind on it, which nulls the
     * three view fields below.
     */
    private Unbinder unbinder;
    @BindView(R.id.notification_recycler)
    RecyclerView mNotificationRecycler;
    @BindView(R.id.progressBar)
    View progressBar;
    @BindView(R.id.noCommentMsg)
    View noData;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_nav, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The request goes out once the view is bound, but its callback can land after
        // unbinding. That is why every bound view below is null-checked.
        if (getActivity() != null && ((MainActivity) getActivity()).dataProvider != null && ((MainActivity) getActivity()).prefs != null)
            ((MainActivity) getActivity()).dataProvider.getNotifications(getActivity(), this, ((MainActivity) getActivity()).prefs);
        return view;
    }

    /**
     * Uses GONE rather than INVISIBLE, so the spinner also gives up its layout space. Does nothing
     * once the views are unbound.
     */
    private void progressBarInvisible() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    /**
     * Called by the data provider when no notifications come back. It shows the empty message,
     * then hides the spinner.
     */
    public void noDataFound() {
        if (noData != null)
            noData.setVisibility(View.VISIBLE);
        progressBarInvisible();
    }

    /**
     * Builds a new adapter and a top-to-bottom layout manager on each call, so a repeated result
     * replaces the list instead of appending to it. Does nothing while detached, because the
     * adapter needs the activity as its context.
     */
    public void onSuccess(ArrayList<NotificationModel> notificationModels) {
        if (getActivity() != null) {
            progressBarInvisible();
            if (noData != null)
                noData.setVisibility(View.GONE);
            NotificationAdapter adapter = new NotificationAdapter(getActivity(), notificationModels);
            LinearLayoutManager manager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            if (mNotificationRecycler != null) {
                mNotificationRecycler.setLayoutManager(manager);
                mNotificationRecycler.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super and at most once per onCreateView, because a second unbind on the same
        // binder throws IllegalStateException.
        unbinder.unbind();
    }
}
