/*
 * Shows text from the "text_preview" argument and lets the user tap it to change its background
 * colour. Each tap picks one of the hex colours in mColors at random, stores it in the host
 * UploadActivity's textBackground field and paints the view with it, so the host must be an
 * UploadActivity.
 */
package com.lorrino.incities.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrino.incities.R;
import me.grantland.widget.AutofitTextView;
import com.lorrino.incities.ui.activity.UploadActivity;

import java.util.Random;

public class FragTextPreview extends Fragment {

    @BindView(R.id.txt_content)
    public AutofitTextView textView;

    /**
     * There are 21 entries, matching the bound passed to nextInt below, which yields indexes 0 to
     * 20.
     */
    private String[] mColors = {"#c2a13e", "#90a941", "#a72c73", "#8194cb", "#233640",
            "#7ac9a4", "#6e2a7f", "#3d73bf", "#32c1da", "#3878b2",
            "#75686b", "#42a4c6", "#f4796c", "#59bc66", "#f4898d",
            "#8c6a92", "#c79fca", "#b7b533", "#f1b32f", "#b08975", "#792038"};


    public FragTextPreview() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_frag_text_preview, container, false);
        ButterKnife.bind(this, view);

        // Without arguments the text stays empty and no tap handler is set.
        if (getArguments() != null && textView != null) {

            textView.setText(getArguments().getString("text_preview"));
            if (getActivity() != null) {
                // Tapping the preview picks a random background colour
                textView.setOnClickListener(view1 -> {
                    ((UploadActivity) getActivity()).textBackground = mColors[new Random().nextInt(21)];
                    // Reads the colour back from the activity field just written, so after a tap
                    // the view and textBackground hold the same colour; Color.parseColor accepts
                    // these "#rrggbb" strings.
                    textView.setBackgroundColor(Color.parseColor(((UploadActivity) getActivity()).textBackground));
                });
            }


        }
        return view;
    }

}
