/*
 * Shows the hashtags of one upload category as a selectable tag grid and lets the user add new
 * tags. onCreateView copies the category's tag list from UploadActivity, and onViewCreated treats
 * its last entry as an "add tags" slot when it builds the adapter and click handling. Selected
 * tags live in the activity's selectedList, which is shared with the publish button taken from the
 * activity's PreviewFrag. That button is enabled when the selection becomes non-empty and disabled
 * when it empties. A new tag is sent through the activity's dataProvider, and onTagCreated then
 * splices it into the list and reattaches the fragment so the grid is rebuilt from the updated
 * category.
 */
package com.lorrino.incities.ui.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorrino.incities.R;
import com.lorrino.incities.customviews.tagflowlayout.FlowLayout;
import com.lorrino.incities.customviews.tagflowlayout.TagAdapter;
import com.lorrino.incities.customviews.tagflowlayout.TagFlowLayout;
import com.lorrino.incities.model.CategoryModel;
import com.lorrino.incities.ui.activity.UploadActivity;
import com.lorrino.incities.ui.utils.common.GlobalUtils;

import java.util.ArrayList;

public class HashTagFragment extends Fragment {

    private Unbinder unbinder;
    /**
     * Tag texts for the grid; the last element is a slot rendered as the add-tags button, not a
     * real tag, and the list is null when the activity has no categories.
     */
    private ArrayList<String> mainList = new ArrayList<>();
    /**
     * Publish button owned by the activity's PreviewFrag; this fragment only toggles its enabled
     * state and background.
     */
    Button btnPublish;
    @BindView(R.id.tag_text_grid)
    TagFlowLayout mFlowLayout;
    /**
     * Lowercased text from the add-tag dialog, kept in a field because onTagCreated reads it after
     * the create request.
     */
    String createTag;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hash_tag, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Assumes the activity's current fragment is a PreviewFrag; the button reference is read
        // again each time the view is created.
        btnPublish = ((PreviewFrag) ((UploadActivity) getActivity()).fragment).btnPublish;
        mainList = getArray();
        return view;
    }

    /**
     * Copies the tag list of the category at the "position" argument into a new list; returns null
     * when the activity has no categories, which makes onViewCreated skip all setup.
     */
    private ArrayList<String> getArray() {
        if (((UploadActivity) getActivity()).categoryModels != null &&
                ((UploadActivity) getActivity()).categoryModels.size() != 0) {
            ArrayList<String> dataList;
            dataList = new ArrayList<>(((UploadActivity) getActivity()).categoryModels.
                    get(getArguments().getInt("position")).getTagList());
            return dataList;
        } else
            return null;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        final LayoutInflater mInflater = LayoutInflater.from(getActivity());
        if (mFlowLayout != null && mainList != null) {
            // Leaves the add-tags slot out of the selection cap, so 5 entries allow at most 4
            // selected tags.
            mFlowLayout.setMaxSelectCount(mainList.size() - 1);
            if (mainList != null) {
                mFlowLayout.setAdapter(new TagAdapter<String>(mainList) {
                    @Override
                    public View getView(FlowLayout parent, int position, String s) {
                        TextView tv = (TextView) mInflater.inflate(R.layout.hash_tag_layout,
                                mFlowLayout, false);
                        // The last position is the add slot, so it gets its own color, border and
                        // label instead of the stored text.
                        if (mainList.size() == position + 1) {
                            tv.setTextColor(getResources().getColor(R.color.black));
                            tv.setBackground(getResources().getDrawable(R.drawable.add_tag_border));
                            tv.setText(getString(R.string.add_tags));
                        } else
                            tv.setText(s);

                        return tv;
                    }

                    // Marks a tag as preselected when the activity already holds it, so selections
                    // survive the view being rebuilt.
                    @Override
                    public boolean setSelected(int position, String s) {
                        return ((UploadActivity) getActivity()).selectedList.contains(s);
                    }
                });
                HashTagFragment fragment = this;
                mFlowLayout.setOnTagClickListener((viewa, position, parent) -> {
                    // Tapping the last position opens the create-tag dialog; any other position
                    // toggles that tag in the shared selection.
                    if (fragment.mainList.size() == position + 1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                        builder.setTitle(fragment.getString(R.string.add_tags_category));
                        builder.setMessage(fragment.getString(R.string.create_tags));

                        final EditText input = new EditText(fragment.getActivity());
                        // tags may not contain whitespace
                        input.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {

                            // Returning an empty string drops the whole inserted chunk if any
                            // character in it is whitespace, so pasting "a b" inserts nothing;
                            // returning null accepts the input unchanged.
                            for (int i = start; i < end; i++) {
                                if (Character.isWhitespace(source.charAt(i))) {
                                    return "";
                                }
                            }
                            return null;
                        }});
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        // Margins are given in pixels, not dp.
                        lp.setMargins(250, 0, 250, 0);
                        input.setLayoutParams(lp);
                        builder.setView(input);
                        builder.setPositiveButton(fragment.getString(R.string.create),
                                (dialog, which) -> {
                                    // Lowercasing makes "Food" and "food" the same tag; an empty
                                    // entry sends no request and the dialog simply closes.
                                    createTag = input.getText().toString().toLowerCase();
                                    if (!createTag.equals("")) {
                                        // Passes this fragment to createTag along with the
                                        // activity's prefs and selected category; onTagCreated
                                        // reads the createTag field, so it is assigned before the
                                        // request is made.
                                        GlobalUtils.hideSoftKeyboard(fragment.getActivity());
                                        ((UploadActivity) fragment.getActivity()).dataProvider
                                                .createTag(getActivity(), fragment,
                                                        ((UploadActivity) getActivity()).mPrefs,
                                                        ((UploadActivity) getActivity()).selectedCat,
                                                        createTag);
                                    }
                                });
                        builder.setNegativeButton(fragment.getString(R.string.cancel_button), (dialog, which) -> {
                            dialog.cancel();
                        });
                        builder.show();

                    } else {
                        // Deselect path: removing the last selected tag dims the publish button
                        // and disables it.
                        if (((UploadActivity) fragment.getActivity()).selectedList.contains(fragment.mainList.get(position))) {
                            ((UploadActivity) fragment.getActivity()).selectedList.remove(fragment.mainList.get(position));
                            if (((UploadActivity) fragment.getActivity()).selectedList.size() == 0) {
                                if (btnPublish != null) {
                                    btnPublish.requestFocus();
                                    btnPublish.setBackgroundResource(R.color.black_25_transparent);
                                    btnPublish.setEnabled(false);
                                }
                            }
                        } else {
                            ((UploadActivity) fragment.getActivity()).selectedList.add(fragment.mainList.get(position));

                            // Select path: adding a tag makes the selection non-empty, so the
                            // publish button is enabled with its normal background.
                            if (((UploadActivity) fragment.getActivity()).selectedList.size() > 0) {
                                if (btnPublish != null) {
                                    btnPublish.requestFocus();
                                    btnPublish.setBackgroundResource(R.color.btn_send_normal);
                                    btnPublish.setEnabled(true);
                                }
                            }
                        }
                    }
                    return false;
                });
            }
        }
    }

    public void onTagCreated() {
        if (getActivity() != null) {
            // Overwrites the add slot with the new tag and appends a fresh slot, keeping the slot
            // last: [a, b, slot] becomes [a, b, new, slot].
            mainList.set(mainList.size() - 1, createTag);
            mainList.add(getString(R.string.add_tags));
            ((UploadActivity) getActivity()).selectedList.add(createTag);
            Toast.makeText(getActivity(), "#" + createTag, Toast.LENGTH_SHORT).show();
            // Stores the grown list back in the selected category so that getArray picks it up
            // when the view is recreated below.
            CategoryModel cat = ((UploadActivity) getActivity()).categoryModels.
                    get(((UploadActivity) getActivity()).selectedCatPos);
            cat.setTagList(mainList);
            ((UploadActivity) getActivity()).categoryModels.
                    set(((UploadActivity) getActivity()).selectedCatPos, cat);
            // The new tag was just selected, so the selection is non-empty and publish is enabled.
            if (((UploadActivity) getActivity()).selectedList.size() > 0) {
                if (btnPublish != null) {
                    btnPublish.requestFocus();
                    btnPublish.setBackgroundResource(R.color.btn_send_normal);
                    btnPublish.setEnabled(true);
                }
            }
            // Detaching and reattaching the fragment in the tagfragment container recreates its
            // view, rerunning onCreateView and onViewCreated so the grid shows the new tag.
            Fragment frg = getFragmentManager().findFragmentById(R.id.tagfragment);
            final FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.detach(frg);
            ft.attach(frg);
            ft.commit();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the view binding; a second unbind call would throw, because the binding clears
        // its target on the first call.
        unbinder.unbind();
    }
}
