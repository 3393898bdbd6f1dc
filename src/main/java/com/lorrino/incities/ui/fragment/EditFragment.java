/*
 * Edits a profile's name, email or status on one screen, choosing the mode from which argument
 * keys are present. onCreateView fills the fields and sets filters, input types and counters for
 * that mode. The OK button picks changeName, changeEmail or changeStatus by comparing the
 * "toolbartitle" argument with string resources. Each of these passes the text to the host
 * ProfileSettings activity and goes back with onBackPressed. Cancel only hides the keyboard and
 * goes back. Views are bound in onCreateView and unbound in onDestroyView, after which the view
 * fields are null.
 */
package com.lorrino.incities.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorrino.incities.R;
import com.lorrino.incities.ui.activity.ProfileSettings;

public class EditFragment extends Fragment {

    @BindView(R.id.input)
    EditText input;
    @BindView(R.id.inputLayout)
    TextInputLayout inputLayout;
    @BindView(R.id.input2)
    EditText input2;
    @BindView(R.id.inputLayout2)
    TextInputLayout inputLayout2;
    @BindView(R.id.ok)
    Button ok;
    @BindView(R.id.cancel)
    Button cancel;
    @BindView(R.id.tool)
    Toolbar toolbar;
    private Unbinder unbinder;
    private static final String EMAIL_PATTERN = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit, container, false);
        unbinder = ButterKnife.bind(this, view);

        // If any inserted character is whitespace the whole insertion is dropped: returning ""
        // replaces source[start, end), so pasting "ab cd" inserts nothing rather than "abcd".
        // Returning null keeps the input as typed.
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            for (int i = start; i < end; i++) {
                if (Character.isWhitespace(source.charAt(i))) { //check whether character is a white space or not
                    return "";
                }
            }
            return null;
        };



        if (getArguments() != null) {
            Bundle bundle = getArguments();
            // The mode is chosen by key presence in this order: both name keys, then "email", then
            // "status". A bundle with none of these leaves the layout as inflated apart from the
            // title colour.
            if (bundle.containsKey("fname") && bundle.containsKey("lname")) {
                toolbar.setTitle((String) getArguments().get("toolbartitle"));

                input.setText((String) getArguments().get("fname"));
                inputLayout.setCounterEnabled(true);
                input.setInputType(InputType.TYPE_CLASS_TEXT);
                // The whitespace filter runs first, and each length cap comes from the same
                // integer resource that sets its counter maximum below, so the typing limit and
                // the counter agree.
                input.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(getResources().getInteger(R.integer.first_name_max_length))});
                input2.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(getResources().getInteger(R.integer.last_name_max_length))});
                input2.setInputType(InputType.TYPE_CLASS_TEXT);
                inputLayout.setCounterMaxLength(getResources().getInteger(R.integer.first_name_max_length));
                input2.setVisibility(View.VISIBLE);
                inputLayout2.setVisibility(View.VISIBLE);
                input2.setText((String) getArguments().get("lname"));

                inputLayout2.setCounterEnabled(true);
                inputLayout2.setCounterMaxLength(getResources().getInteger(R.integer.last_name_max_length));

            } else if (bundle.containsKey("email")) {
                // Email keeps only the whitespace filter; the counter shows 254 as a maximum, but
                // no LengthFilter enforces it.
                input.setFilters(new InputFilter[]{filter});
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                toolbar.setTitle((String) getArguments().get("toolbartitle"));
                input.setText((String) getArguments().get("email"));
                inputLayout.setCounterEnabled(true);
                inputLayout.setCounterMaxLength(254);

                input2.setVisibility(View.GONE);
                inputLayout2.setVisibility(View.GONE);


            } else if (bundle.containsKey("status")) {

                // Status gets no whitespace filter, so spaces are allowed; a null "status" value
                // shows the hint instead of text.
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE);
                toolbar.setTitle((String) getArguments().get("toolbartitle"));
                if (getArguments().get("status") != null) {
                    input.setText((String) getArguments().get("status"));
                } else {
                    input.setHint(getString(R.string.status));
                }

                inputLayout.setCounterEnabled(true);
                inputLayout.setCounterMaxLength(254);

                input2.setVisibility(View.GONE);
                inputLayout2.setVisibility(View.GONE);


            }
        }
        toolbar.setTitleTextColor(Color.WHITE);

        ok.setOnClickListener(view1 -> {
            if (getArguments() != null) {
                // String.valueOf turns a missing title into "null", which matches no branch, so OK
                // then does nothing.
                if (String.valueOf(getArguments().get("toolbartitle")).equals(getString(R.string.nameHint))) {
                    changeName();
                } else if (String.valueOf(getArguments().get("toolbartitle")).equals(getString(R.string.string_email))) {
                    changeEmail();
                } else if (String.valueOf(getArguments().get("toolbartitle")).equals(getString(R.string.status))) {
                    changeStatus();
                }
            }
        });
        cancel.setOnClickListener(view1 -> {
            if (getActivity() != null) {
                hidekeyboard();
                getActivity().onBackPressed();
            }
        });
        return view;
    }


    private void hidekeyboard() {
        if (getActivity() != null) {
            // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService("input_method");
            if (imm != null) {

                // These null checks matter after onDestroyView, when unbind has cleared the
                // fields.
                if (input != null) {
                    imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                }
                if (input2 != null) {
                    imm.hideSoftInputFromWindow(input2.getWindowToken(), 0);
                }

            }
        }
    }


    private void visibleKeyboard() {
        InputMethodManager imm = null;
        if (getActivity() != null) {
            imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (imm != null) {
            // This toggles: if the keyboard is already showing, the call hides it instead.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    private void changeName() {
        hidekeyboard();
        // The name is saved only when both fields are non-empty. An empty first name with a last
        // name gives a toast; both empty, or only the last name empty, goes back with no message.
        if (!TextUtils.isEmpty(input.getText()) && !TextUtils.isEmpty(input2.getText())) {
            if (getActivity() != null) {
                ((ProfileSettings) getActivity()).updateName(input.getText().toString(), input2.getText().toString());
            }
        }
        if (TextUtils.isEmpty(input.getText()) && !TextUtils.isEmpty(input2.getText())) {
            showTost(getString(R.string.name_error));
        }
        // Goes back in every case; unlike the calls above, getActivity is not null-checked here.
        getActivity().onBackPressed();
    }


    private void changeStatus() {
        hidekeyboard();
        // An empty status is not saved and shows a toast, and the screen closes either way.
        if (!TextUtils.isEmpty(input.getText())) {
            if (getActivity() != null) {
                ((ProfileSettings) getActivity()).updateStatus(input.getText().toString());
            }
        }
        if (TextUtils.isEmpty(input.getText())) {
            showTost(getString(R.string.status_error));
        }
        getActivity().onBackPressed();
    }


    private void changeEmail() {
        hidekeyboard();
        // Any non-empty text is passed to updateEmail here, ahead of the pattern check below.
        if (!TextUtils.isEmpty(input.getText())) {
            if (getActivity() != null) {
                ((ProfileSettings) getActivity()).updateEmail(input.getText().toString());
            }
        }
        if (TextUtils.isEmpty(input.getText())) {
            showTost(getString(R.string.email_error));
        }
        // Only a matching address closes the screen; otherwise the field is cleared and a toast
        // shown, so the user stays to retry. An empty field also lands in the else branch, so both
        // the empty and the invalid toasts are shown.
        if (input.getText().toString().trim().matches(EMAIL_PATTERN)) {
            getActivity().onBackPressed();
        } else {
            input.setText("");
            showTost(getString(R.string.emailInvalid));
        }

    }

    private void showTost(String s) {
        // Skips the toast when the fragment is detached or the host activity is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, focus moves to the first field and the keyboard is
        // toggled.
        input.requestFocus();
        visibleKeyboard();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
