package com.lorrino.incities.customviews.countrycode;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.lorrino.incities.R;

/**
 * Shows the selected country's dial code (e.g. "+91 ▾") next to the phone field. A tap opens a
 * list of the built-in countries; picking one changes the code that
 * {@link #getSelectedCountryCode()} returns. India (+91) is selected until the user picks another.
 */
public class CountryCodePicker extends AppCompatTextView {

    /**
     * ISO code, country name and dial code (digits only, no "+"). The first entry is the default.
     */
    private static final String[][] COUNTRIES = {
            {"IN", "India", "91"},
            {"AE", "United Arab Emirates", "971"},
            {"AU", "Australia", "61"},
            {"BD", "Bangladesh", "880"},
            {"BH", "Bahrain", "973"},
            {"CA", "Canada", "1"},
            {"GB", "United Kingdom", "44"},
            {"KW", "Kuwait", "965"},
            {"LK", "Sri Lanka", "94"},
            {"MY", "Malaysia", "60"},
            {"NP", "Nepal", "977"},
            {"OM", "Oman", "968"},
            {"QA", "Qatar", "974"},
            {"SA", "Saudi Arabia", "966"},
            {"SG", "Singapore", "65"},
            {"US", "United States", "1"}
    };

    private int selected = 0;

    public CountryCodePicker(Context context) {
        super(context);
        init();
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountryCodePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        setFocusable(true);
        showSelected();
        setOnClickListener(v -> showPicker());
    }

    /**
     * Digits of the selected dial code without the plus sign, "91" for India.
     */
    public String getSelectedCountryCode() {
        return COUNTRIES[selected][2];
    }

    private void showSelected() {
        setText("+" + COUNTRIES[selected][2] + " \u25BE");
        setContentDescription(COUNTRIES[selected][1] + " +" + COUNTRIES[selected][2]);
    }

    private void showPicker() {
        final String[] items = new String[COUNTRIES.length];
        for (int i = 0; i < COUNTRIES.length; i++) {
            items[i] = COUNTRIES[i][1] + " (" + COUNTRIES[i][0] + ")  +" + COUNTRIES[i][2];
        }
        new AlertDialog.Builder(getContext())
                .setTitle(getContext().getString(R.string.ccp_select_country))
                .setSingleChoiceItems(items, selected, (dialog, which) -> {
                    selected = which;
                    showSelected();
                    dialog.dismiss();
                })
                .setNegativeButton(getContext().getString(R.string.cancel_button), null)
                .show();
    }
}
