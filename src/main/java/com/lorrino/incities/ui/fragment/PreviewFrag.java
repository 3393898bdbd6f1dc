/*
 * Shows a preview of a post being composed in the host activity, which is cast to UploadActivity,
 * and lets the user pick a category tag before publishing. onCreateView fills in the text, the
 * decoded image and a tag grid built from the host's categoryModels. If those are not loaded yet,
 * geticon asks the dataProvider for them, and the reply arrives through tagCatLis, which rebuilds
 * the grid. A grid click records the chosen category on the host and swaps a HashTagFragment into
 * R.id.tagfragment. Publish checks login, profile completion and a non-empty selectedList, then
 * starts an AsyncNotification and closes the activity.
 */
package com.lorrino.incities.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorrino.incities.R;
import com.lorrino.incities.adapters.gridview.GridItemView;
import com.lorrino.incities.adapters.gridview.GridViewAdapter;
import com.lorrino.incities.model.CategoryModel;
import com.lorrino.incities.model.TagModel;
import com.lorrino.incities.notification.AsyncNotification;
import com.lorrino.incities.ui.activity.LoginActivity;
import com.lorrino.incities.ui.activity.SetupProfile;
import com.lorrino.incities.ui.activity.UploadActivity;
import com.lorrino.incities.ui.utils.SingletonRequestQueue;

import java.util.ArrayList;

public class PreviewFrag extends Fragment {
    @BindView(R.id.postedImg)
    ImageView postedImg;
    @BindView(R.id.postedText)
    TextView postedText;
    @BindView(R.id.tag_grid)
    GridView gridView;
    @BindView(R.id.tag_layout)
    RelativeLayout tag_layout;
    /**
     * Public, unlike the other bound views. It is dimmed and disabled whenever arguments are
     * present, and no line in this class enables it again.
     */
    @BindView(R.id.publish)
    public Button btnPublish;
    @BindView(R.id.imageView)
    FrameLayout imageView;
    @BindView(R.id.multiple_view)
    FrameLayout multiple_view;
    /**
     * Made in onCreateView and released in onDestroyView. After unbind, every bound view field
     * above is null.
     */
    private Unbinder unbinder;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preview, container, false);
        unbinder = ButterKnife.bind(this, view);
        ArrayList<TagModel> listData;
        // All of the preview filling depends on arguments. Without them the text, image and grid
        // stay empty, but the publish listener below is still attached.
        if (getArguments() != null) {
            // Alpha 100 out of 255 draws the button at about 40% opacity. setEnabled(false) also
            // stops taps from reaching its click listener.
            btnPublish.getBackground().setAlpha(100);
            btnPublish.setEnabled(false);

            postedText.setText(getArguments().getString("text"));
            // The preview image comes from the host's bitmapbyte. The multiple_view marker appears
            // only when more than one upload is queued, for example with 2 entries, but not with
            // 1.
            if (getActivity() != null && ((UploadActivity) getActivity()).bitmapbyte != null) {
                if (((UploadActivity) getActivity()).multipleUploadArrays != null && ((UploadActivity) getActivity()).multipleUploadArrays.size() > 1)
                    multiple_view.setVisibility(View.VISIBLE);
                // Decodes the whole byte array. For bytes it can't decode it returns null, and the
                // image view is left empty.
                Bitmap bitmap = BitmapFactory.decodeByteArray(((UploadActivity) getActivity()).bitmapbyte, 0, ((UploadActivity) getActivity()).bitmapbyte.length);
                postedImg.setImageBitmap(bitmap);
            }
            // On first open this can be an empty list while the category request is still running.
            // tagCatLis later replaces this adapter with one built from the loaded categories.
            listData = geticon();
            GridViewAdapter arrayAdapter = new GridViewAdapter(getActivity(), listData);
            gridView.setAdapter(arrayAdapter);
            // Each click stores the position on the host and shows a HashTagFragment for it. It
            // then toggles the position in the adapter's selectedPositions and redraws that cell
            // as on or off. Both branches set selectedCat and selectedCatColor to the clicked
            // item, so the host keeps that category even after a deselect.
            gridView.setOnItemClickListener((parent, view1, position, id) -> {
                int selectedIndex = arrayAdapter.selectedPositions.indexOf(position);
                Bundle bundle = new Bundle();
                if (getActivity() != null)
                    ((UploadActivity) getActivity()).selectedCatPos = position;
                if (getActivity() != null) {
                    HashTagFragment fragment = new HashTagFragment();
                    bundle.putInt("position", position);
                    fragment.setArguments(bundle);
                    // This uses the activity's framework FragmentManager, not the support manager
                    // that this fragment belongs to.
                    getActivity().getFragmentManager().beginTransaction().replace(R.id.tagfragment, fragment).commit();
                }
                if (selectedIndex > -1) // if already selected then remove from the selection
                {
                    ((UploadActivity) getActivity()).selectedCat = listData.get(position).getTag_name();
                    ((UploadActivity) getActivity()).selectedCatColor = listData.get(position).getGrid_color();

                    // remove(int) takes selectedIndex, the list index found above, not the
                    // position value. For example, with selectedPositions [3, 1], clicking
                    // position 1 finds index 1 and removes the 1, not the entry at index 1 of some
                    // other order.
                    arrayAdapter.selectedPositions.remove(selectedIndex);
                    ((GridItemView) view1).display(false, listData.get(position).getGrid_color());
                } else // otherwise add to the selection
                {
                    if (getActivity() != null) {
                        HashTagFragment fragment = new HashTagFragment();
                        bundle.putInt("position", position);
                        fragment.setArguments(bundle);
                        getActivity().getFragmentManager().beginTransaction().replace(R.id.tagfragment, fragment).commit();

                    }
                    arrayAdapter.selectedPositions.add(position);
                    ((UploadActivity) getActivity()).selectedCat = listData.get(position).getTag_name();
                    ((UploadActivity) getActivity()).selectedCatColor = listData.get(position).getGrid_color();
                    ((GridItemView) view1).display(true, listData.get(position).getGrid_color());
                }
            });
        }
        // Attached whether or not arguments were given, so publishing is reachable even when the
        // preview is empty.
        if (btnPublish != null)
            btnPublish.setOnClickListener(v -> {
                // The checks run in order: a stored usrId counts as logged in, then
                // isProfileCompleted must be true, then selectedList needs at least one entry. If
                // a check fails, the user gets askLogin, askProfileComplete or a toast, in that
                // order.
                if (getActivity() != null)
                    if (((UploadActivity) getActivity()).mPrefs.getString("usrId", null) != null)
                        if (((UploadActivity) getActivity()).mPrefs.getBoolean("isProfileCompleted", false)) {
                            if (((UploadActivity) getActivity()).selectedList.size() <= 0) {
                                showToast(getString(R.string.no_tag_selected_msg));
                            } else {
                                AsyncNotification async;
                                // The timestamp is taken once here and handed to the upload task.
                                String currentDateTimeString = SingletonRequestQueue.getCurrentTime();

                                // Chooses the image payload. With a non-empty
                                // multipleUploadArrays, the single bitmapbyte is passed as null
                                // and the list carries the images. An empty or null list passes
                                // bitmapbyte instead. The post text has runs of spaces collapsed
                                // and is trimmed, so "  a   b " becomes "a b".
                                if (((UploadActivity) getActivity()).multipleUploadArrays != null) {
                                    if (((UploadActivity) getActivity()).multipleUploadArrays.size() > 0) {
                                        async = new AsyncNotification(getActivity().getApplicationContext(), ((UploadActivity) getActivity()).edt_content.getText().toString().replaceAll(" +", " ").trim(), ((UploadActivity) getActivity()).imageList, ((UploadActivity) getActivity()).postType, null, ((UploadActivity) getActivity()).selectedList, currentDateTimeString, ((UploadActivity) getActivity()).mPrefs, ((UploadActivity) getActivity()).dataProvider, ((UploadActivity) getActivity()).textBackground, ((UploadActivity) getActivity()).img_height, ((UploadActivity) getActivity()).img_width, ((UploadActivity) getActivity()).bitmap, ((UploadActivity) getActivity()).file1, ((UploadActivity) getActivity()).sharedFrom, ((UploadActivity) getActivity()).multipleUploadArrays);
                                    } else {
                                        async = new AsyncNotification(getActivity().getApplicationContext(), ((UploadActivity) getActivity()).edt_content.getText().toString().replaceAll(" +", " ").trim(), ((UploadActivity) getActivity()).imageList, ((UploadActivity) getActivity()).postType, ((UploadActivity) getActivity()).bitmapbyte, ((UploadActivity) getActivity()).selectedList, currentDateTimeString, ((UploadActivity) getActivity()).mPrefs, ((UploadActivity) getActivity()).dataProvider, ((UploadActivity) getActivity()).textBackground, ((UploadActivity) getActivity()).img_height, ((UploadActivity) getActivity()).img_width, ((UploadActivity) getActivity()).bitmap, ((UploadActivity) getActivity()).file1, ((UploadActivity) getActivity()).sharedFrom, ((UploadActivity) getActivity()).multipleUploadArrays);
                                    }
                                } else {
                                    async = new AsyncNotification(getActivity().getApplicationContext(), ((UploadActivity) getActivity()).edt_content.getText().toString().replaceAll(" +", " ").trim(), ((UploadActivity) getActivity()).imageList, ((UploadActivity) getActivity()).postType, ((UploadActivity) getActivity()).bitmapbyte, ((UploadActivity) getActivity()).selectedList, currentDateTimeString, ((UploadActivity) getActivity()).mPrefs, ((UploadActivity) getActivity()).dataProvider, ((UploadActivity) getActivity()).textBackground, ((UploadActivity) getActivity()).img_height, ((UploadActivity) getActivity()).img_width, ((UploadActivity) getActivity()).bitmap, ((UploadActivity) getActivity()).file1, ((UploadActivity) getActivity()).sharedFrom, ((UploadActivity) getActivity()).multipleUploadArrays);
                                }
                                // The toast shows before the task starts, and the activity
                                // finishes right after execute. The task was built with the
                                // application context, so it does not hold the closing activity.
                                showToast(getString(R.string.string_published));
                                async.execute();
                                if (getActivity() != null)
                                    getActivity().finish();
                            }

                        } else {
                            askProfileComplete();
                        }
                    else
                        askLogin();
            });

        return view;
    }

    // ask user to complete profile
    private void askProfileComplete() {
        if (getActivity() != null)
            new AlertDialog.Builder(getActivity())
                    .setMessage(Html.fromHtml("<font color='#808080'>" + getString(R.string.profileImcomplete) + "</font>"))
                    .setPositiveButton(getString(R.string.completeprofile), (dialog, id) -> {
                        Intent intent = new Intent(getActivity(), SetupProfile.class);
                        intent.putExtra("Finish", "finish");
                        startActivityForResult(intent, 101);
                    })
                    .setNegativeButton(getString(R.string.updatebtnlater), (dialog, id) -> {
                    })
                    .show();
    }

    // ask to login
    private void askLogin() {
        if (getActivity() != null)
            new AlertDialog.Builder(getActivity())
                    .setMessage(Html.fromHtml("<font color='#808080'>" + getActivity().getString(R.string.loginPopUpMsg) + "</font>"))
                    .setPositiveButton(getActivity().getString(R.string.loginpopupmsg), (dialog, id) -> {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("Finish", "finish");
                        startActivityForResult(intent, 101);
                    })
                    .setNegativeButton(getActivity().getString(R.string.updatebtnlater), (dialog, id) -> {
                    })
                    .show();
    }

    // show long duration toast on fragment
    private void showToast(String msg) {
        // Skips the toast once the fragment is detached or its activity is finishing.
        if (getActivity() != null && !getActivity().isFinishing())
            Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Turns each CategoryModel into a TagModel with its name and its color code prefixed by '#',
     * so code "FF0000" gives "#FF0000". If the host has no list yet, it starts getCatTagList with
     * this fragment as the callback and returns an empty list. A detached fragment also gets an
     * empty list.
     */
    private ArrayList<TagModel> geticon() {
        ArrayList<TagModel> arrayList = new ArrayList<>();
        if (getActivity() != null) {
            ArrayList<CategoryModel> list = ((UploadActivity) getActivity()).categoryModels;
            if (list != null) {
                for (int pos = 0; pos < list.size(); pos++) {
                    arrayList.add(new TagModel(list.get(pos).getCatName(), "#" + list.get(pos).getColorCode()));
                }
            } else {
                ((UploadActivity) getActivity()).dataProvider.getCatTagList(getActivity(), this, ((UploadActivity) getActivity()).mPrefs);
            }
        }
        return arrayList;
    }

    // updates categoryModels with the server response and rebuilds the tag grid
    public void tagCatLis(ArrayList<CategoryModel> categoryModels) {
        // Storing the list on the host first makes geticon inside reInstansiate take the mapping
        // path instead of sending another request.
        if (getActivity() != null) {
            ((UploadActivity) getActivity()).categoryModels = categoryModels;
            reInstansiate();
        }
    }

    // rebuilds the tag grid
    private void reInstansiate() {
        // The click handler below mirrors the one set up in onCreateView, but it is bound to this
        // new adapter and list.
        ArrayList<TagModel> listData = geticon();
        GridViewAdapter arrayAdapter = new GridViewAdapter(getActivity(), listData);
        // gridView is null after unbind, so a reply that arrives late changes no view.
        if (gridView != null) {
            gridView.setAdapter(arrayAdapter);
            gridView.setOnItemClickListener((parent, view, position, id) -> {
                int selectedIndex = arrayAdapter.selectedPositions.indexOf(position);
                Bundle bundle = new Bundle();
                if (getActivity() != null)
                    ((UploadActivity) getActivity()).selectedCatPos = position;
                if (getActivity() != null) {
                    HashTagFragment fragment = new HashTagFragment();
                    bundle.putInt("position", position);
                    fragment.setArguments(bundle);
                    getActivity().getFragmentManager().beginTransaction().replace(R.id.tagfragment, fragment).commit();
                }
                if (selectedIndex > -1) // if already selected then remove from the selection
                {
                    ((UploadActivity) getActivity()).selectedCat = listData.get(position).getTag_name();
                    ((UploadActivity) getActivity()).selectedCatColor = listData.get(position).getGrid_color();

                    arrayAdapter.selectedPositions.remove(selectedIndex);
                    ((GridItemView) view).display(false, listData.get(position).getGrid_color());
                } else // otherwise add to the selection
                {
                    if (getActivity() != null) {
                        HashTagFragment fragment = new HashTagFragment();
                        bundle.putInt("position", position);
                        fragment.setArguments(bundle);
                        getActivity().getFragmentManager().beginTransaction().replace(R.id.tagfragment, fragment).commit();

                    }
                    arrayAdapter.selectedPositions.add(position);
                    ((UploadActivity) getActivity()).selectedCat = listData.get(position).getTag_name();
                    ((UploadActivity) getActivity()).selectedCatColor = listData.get(position).getGrid_color();
                    ((GridItemView) view).display(true, listData.get(position).getGrid_color());
                }
            });
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views. Calling unbind again on the same unbinder throws.
        unbinder.unbind();
    }
}
