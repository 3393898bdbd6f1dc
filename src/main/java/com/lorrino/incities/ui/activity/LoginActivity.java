/*
 * Runs a two-step phone sign-in screen: the user enters a number, Firebase phone verification
 * sends a code, and the same text field and button are then reused to enter and submit that code.
 * The button's current label sets the mode, and enableNextButton, the click handler and
 * onBackPressed all branch on it. A successful sign-in reads the users node once and looks for a
 * child keyed by the full phone number. A match resumes the account through onSuccess; otherwise
 * DataProvider registers a new user. Shared preferences carry the user id and the profile-complete
 * flag, and userRef is rebuilt in onStart and dropped in onStop.
 */
package com.lorrino.incities.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorrino.incities.Data.DataProvider;
import com.lorrino.incities.R;
import com.lorrino.incities.customviews.countrycode.CountryCodePicker;
import com.lorrino.incities.ui.utils.common.GlobalUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * {@link BaseActivity} that loads login phone page
 */
public class LoginActivity extends BaseActivity {
    @BindView(R.id.phone_verify)
    EditText phone_verify;
    @BindView(R.id.next_verify)
    Button next_verify;
    @BindView(R.id.ccp)
    CountryCodePicker countryCodePicker;
    @BindView(R.id.welcome)
    TextView welcome_title;
    @BindView(R.id.phoneView)
    LinearLayout phoneView;
    @BindView(R.id.progressBarRelative)
    View progressBarView;
    @BindView(R.id.myTextProgress)
    TextView progressBarTitle;
    @BindView(R.id.made)
    TextView made;
    @BindView(R.id.policy)
    TextView policy;
    /**
     * Set true when a users child matching phone is found and stays true for the life of the
     * activity; it decides whether onDataChange registers a new user.
     */
    boolean isAvailable = false;
    DatabaseReference userRef;
    /**
     * Full international number, e.g. picker code 91 and field "9876543210" give "+919876543210";
     * it is also the key read and written under users.
     */
    String phone;
    DataProvider dataProvider;
    SharedPreferences.Editor editor;
    SharedPreferences mPrefs;
    private FirebaseAuth Auth;
    /**
     * Token from onCodeSent, combined with the typed code to build the credential when verify is
     * pressed.
     */
    private String VerificationId;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks Callbacks;
    /**
     * Request code shared by the permission request in getMyPhoneNO and the check in
     * onRequestPermissionsResult.
     */
    private final int REQUEST = 112;
    /**
     * Set when Firebase verifies the number by itself, so a later verify click does not sign in
     * again; cleared when a sign-in fails.
     */
    private boolean isVerified = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        editor = GlobalUtils.getPreferenceEditor(this);
        mPrefs = GlobalUtils.getPreference(this);
        dataProvider = new DataProvider();
        Auth = FirebaseAuth.getInstance();
        progressBarTitle.setVisibility(View.GONE);
        progressBarInvisible();
        // The button starts dimmed and disabled until the text watcher sees enough characters.
        next_verify.getBackground().setAlpha(100);
        next_verify.setEnabled(false);
        userRef = FirebaseDatabase.getInstance().getReference().child("users");
        // Re-evaluates the button after every change, including programmatic ones such as the
        // prefill below and the clearing in onCodeSent.
        phone_verify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                LoginActivity.this.enableNextButton();
            }
        });
        // getMyPhoneNO returns null while the permission is missing, which leaves the field empty;
        // onRequestPermissionsResult fills it once access is granted.
        phone_verify.setText(getMyPhoneNO());
        phone_verify.requestFocus();
        phone_verify.setSelection(phone_verify.length());
        Callbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                // Flagged before signing in so a manual verify click cannot start a second
                // sign-in.
                isVerified = true;
                signInWithPhoneAuthCredential(phoneAuthCredential, "Auto");
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                // On failure the progress view is hidden and the phone entry row is shown again,
                // so the user can correct the number.
                progressBarInvisible();
                Toast.makeText(LoginActivity.this, getString(R.string.entervalidNumberMsg), Toast.LENGTH_LONG).show();
                if(phoneView != null) {
                    phoneView.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onCodeSent(@NonNull String verificationToken, @NonNull PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                VerificationId = verificationToken;
                if(next_verify != null) {
                    if(next_verify.getBackground() != null) {
                        next_verify.getBackground().setAlpha(100);
                    }
                    if(next_verify.getBackground() != null) {
                        next_verify.setEnabled(false);
                    }
                }
                if(countryCodePicker!= null) {
                    // The picker is hidden because the field now takes the code, not a number.
                    countryCodePicker.setVisibility(View.GONE);
                }
                progressBarInvisible();
                if (welcome_title != null) {
                    welcome_title.setText(getString(R.string.otpsentMsg));
                }
                if (next_verify != null) {
                    if(next_verify.getBackground() != null) {
                        // Relabelling to verifyBtn switches the screen into code mode; it must
                        // happen before the field is cleared below, because that clear runs
                        // enableNextButton, which then takes the code branch and installs the
                        // six-character filter.
                        next_verify.setText(getString(R.string.verifyBtn));
                    }
                }
                if (phone_verify != null) {
                    phone_verify.setHint(getString(R.string.otpHint));
                    phone_verify.setText(null);
                }
            }
        };
        final LoginActivity activity = this;
        // The label decides the action: in phone mode it requests a code, in code mode it signs in
        // with the typed code.
        next_verify.setOnClickListener(v -> {
            if (next_verify.getText().equals(activity.getString(R.string.nextClick))) {
                next_verify.getBackground().setAlpha(100);
                next_verify.setEnabled(false);
                progressBarVisible();
                phone = "+" + countryCodePicker.getSelectedCountryCode() + phone_verify.getText().toString();
                // Asks Firebase to send a code with a 60-second timeout; the outcome arrives
                // through Callbacks, tied to this activity.
                PhoneAuthProvider.getInstance().verifyPhoneNumber(phone, 60, TimeUnit.SECONDS, activity, Callbacks);
            }
            else if (next_verify.getText().equals(activity.getString(R.string.verifyBtn))) {
                next_verify.getBackground().setAlpha(100);
                next_verify.setEnabled(false);
                progressBarVisible();
                // Skipped when automatic verification has already started a sign-in.
                if (!isVerified)
                    signInWithPhoneAuthCredential(PhoneAuthProvider.getCredential(VerificationId, phone_verify.getText().toString()), "Clicked");
            }
        });

        SpannableString spannableString = new SpannableString(getResources().getString(R.string.made));
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_heart_orange);
        if(drawable != null) {
            // Bounds are needed for the ImageSpan to draw; without them the drawable has zero
            // size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        ImageSpan imageSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
        // The heart image is drawn in place of characters 10 to 12 of the made string.
        spannableString.setSpan(imageSpan, 10, 13, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if(made != null) {
            made.setText(spannableString);
        }
        SpannableString spannableString1 = new SpannableString(getResources().getString(R.string.policy));
        // Characters 36 to 49 of the policy string become a link that opens the privacy policy
        // URL; without a browser a toast is shown instead.
        spannableString1.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                android.content.Intent browserIntent;
                try {
                    browserIntent = new android.content.Intent(android.content.Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacypolicy)));
                    startActivity(browserIntent);
                } catch (android.content.ActivityNotFoundException exp) {
                    showToast(getString(R.string.activity_not_found));
                }
            }
        }, 36, 50, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if(policy != null) {
            policy.setText(spannableString1);
            // LinkMovementMethod lets the ClickableSpan receive taps, and the transparent
            // highlight hides the tap colour.
            policy.setMovementMethod(LinkMovementMethod.getInstance());
            policy.setHighlightColor(Color.TRANSPARENT);
        }

        // Characters 55 to 70 become a second link to the terms of service; the text is set again
        // below so the view shows both links.
        spannableString1.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                android.content.Intent browserIntent;
                try {
                    browserIntent = new android.content.Intent(android.content.Intent.ACTION_VIEW, Uri.parse(getString(R.string.termsofservice)));
                    startActivity(browserIntent);
                } catch (android.content.ActivityNotFoundException exp) {
                    showToast(getString(R.string.activity_not_found));
                }
            }
        }, 55, 71, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if(policy != null) {
            policy.setText(spannableString1);
            policy.setMovementMethod(LinkMovementMethod.getInstance());
            policy.setHighlightColor(Color.TRANSPARENT);
        }
    }

    /**
     * @param msg Alert display
     */
    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns null when permission is missing, and on API 23 and up it also asks for it. Returns
     * "" when the line number is unavailable. Otherwise a leading "91" or "+91" is stripped for
     * picker code 91, so "+919876543210" becomes "9876543210".
     */
    private String getMyPhoneNO() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(new String[]{android.Manifest.permission.READ_PHONE_STATE}, REQUEST);
            }
            return null;
        }
        if (((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number() != null) {
            // Pattern.quote escapes the plus, which would otherwise be a regex quantifier; the
            // anchor limits removal to the start, e.g. "+919876543210" becomes "9876543210"
            // through the second alternative.
            return (((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number())
                    .replaceFirst("^(?:" + countryCodePicker.getSelectedCountryCode() + "|" + Pattern.quote("+") + countryCodePicker.getSelectedCountryCode() + ")", "");
        }
        return "";
    }
    /**
     * Recomputes the button from its label and the field length: bright and enabled once the input
     * is long enough, grey and dimmed otherwise.
     */
    private void enableNextButton() {
        if (next_verify != null) {
            if(phone_verify != null) {
                if (next_verify.getText().equals(getString(R.string.nextClick))) {
                    // More than 9 means at least 10 characters, e.g. "9876543210" enables the
                    // button and "987654321" does not.
                    if (phone_verify.getText().toString().length() > 9) {

                        next_verify.requestFocus();
                        next_verify.setBackgroundResource(R.drawable.ic_button_color_red);
                        next_verify.setEnabled(true);
                        // The keyboard is hidden as soon as the input reaches the required length.
                        hidekeyboard();
                    } else {
                        next_verify.setEnabled(false);
                        next_verify.setBackgroundResource(R.drawable.ic_button_color_grey);
                        next_verify.getBackground().setAlpha(100);
                    }
                } else if (next_verify.getText().equals(getString(R.string.verifyBtn))) {
                    // In code mode input is capped at six characters; the filter is installed
                    // again on every change.
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(6);
                    phone_verify.setFilters(FilterArray);
                    // Together with the filter this enables the button only at exactly six
                    // characters.
                    if (phone_verify.getText().toString().length() > 5) {
                        next_verify.requestFocus();
                        next_verify.setBackgroundResource(R.drawable.ic_button_color_red);
                        next_verify.setEnabled(true);
                        hidekeyboard();
                    } else {
                        next_verify.setEnabled(false);
                        next_verify.setBackgroundResource(R.drawable.ic_button_color_grey);
                        next_verify.getBackground().setAlpha(100);
                    }
                }
            }
        }
    }

    private void hidekeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // No view may hold focus yet, e.g. while the number is prefilled in onCreate
        View focused = this.getCurrentFocus();
        if (focused != null) {
            inputMethodManager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is checked because a single permission is requested.
        if (requestCode == REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if(phone_verify != null) {
                phone_verify.setText(getMyPhoneNO());
                phone_verify.setSelection(phone_verify.length());
            }
        }
    }

    private void progressBarVisible() {
        if(progressBarView != null) {
            progressBarView.setVisibility(View.VISIBLE);
        }
    }

    private void progressBarInvisible() {
        if(progressBarView != null) {
            progressBarView.setVisibility(View.GONE);
        }
    }

    /**
     * Signs in with a credential from automatic or manual verification; type is only logged. On
     * success the users node is searched for the phone key; on failure the screen asks for a
     * corrected code.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential, String type) {
        Log.d("INUNIAPPS", type);
        final LoginActivity activity = this;
        Auth.signInWithCredential(credential)
                .addOnCompleteListener(this, task -> {
                    Log.d("INUNILogin", task.isSuccessful() + "");
                    if (task.isSuccessful()) {
                        // onStop nulls userRef, and the sign-in result can arrive after that, so
                        // the reference is rebuilt here.
                        if (userRef == null) {
                            userRef = FirebaseDatabase.getInstance().getReference().child("users");
                        }
                        // Reads the whole users node once and compares each child key with phone.
                        userRef.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                try {
                                    for (DataSnapshot dsp : dataSnapshot.getChildren()) {
                                        if (dsp.getKey().equals(phone)) {
                                            // Set before the casts, so a matching child whose
                                            // value is not a map, such as the "" placeholder
                                            // written below, still counts as found and the catch
                                            // block handles it without registering again.
                                            isAvailable = true;
                                            // The user id is stored before onSuccess and
                                            // userAvailable run, so both can read it from
                                            // preferences.
                                            editor.putString("usrId", (String) ((Map) dsp.getValue()).get("usrId"));
                                            editor.apply();
                                            onSuccess(isAvailable, (Map<String, String>) (dsp.getValue()));
                                            dataProvider.userAvailable(activity, (String) ((Map) dsp.getValue()).get("usrId"), mPrefs);
                                            break;
                                        }
                                    }
                                } catch (ClassCastException e) {
                                    // Recovery for a non-map value: a stored usrId is written back
                                    // under the phone key and used, otherwise DataProvider.getUuid
                                    // resolves the id from the signed-in Firebase user's number.
                                    if(mPrefs.getString("usrId", null) != null) {
                                        Map<String, Object> childUpdates = new HashMap<>();
                                        childUpdates.put("usrId", mPrefs.getString("usrId", null));
                                        if(userRef != null) {
                                            userRef.child(phone).updateChildren(childUpdates);
                                        }
                                        dataProvider.userAvailable(activity, mPrefs.getString("usrId", null), mPrefs);
                                    } else {
                                        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                                        if (firebaseUser != null) {
                                            dataProvider.getUuid(activity, firebaseUser.getPhoneNumber(), editor, userRef, mPrefs);
                                        }
                                    }
                                }
                                // No match: DataProvider registers the user, and an empty-string
                                // placeholder is written under the phone key.
                                if (!isAvailable) {
                                    if(userRef != null) {
                                        dataProvider.registerUser(activity, phone, editor, mPrefs, "login", userRef, null, null, null, null, null, null, null);
                                    }
                                    Map<String, Object> childUpdates = new HashMap<>();
                                    childUpdates.put(phone, "");
                                    if(userRef != null) {
                                        userRef.updateChildren(childUpdates);
                                    }
                            }
                        }

            @Override
            public void onCancelled ( @NonNull DatabaseError databaseError){
                Log.d("onDatabaseError", databaseError + "");
                // A cancelled read hides the progress view, re-evaluates the button so the user
                // can retry, and shows the database message.
                progressBarInvisible();
                enableNextButton();
                showToast(databaseError.getMessage());
            }
        });
    } else {
        // A failed sign-in, such as a wrong code, clears the flag and shows the correction prompt;
        // the button stays disabled until the user edits the code, since only the text watcher
        // re-enables it.
        isVerified = false;
        progressBarInvisible();
        TextView welcome_title = activity.welcome_title;
        if (welcome_title != null) {
            welcome_title.setText(activity.getString(R.string.otpCorrection));
        }
    }
        });
                    }

    /**
     * Handles a found account: it records whether the profile is complete, then either returns
     * result 100 and finishes or opens profile setup, and finally loads subscriptions and shows a
     * welcome-back toast.
     */
    final void onSuccess(boolean available, Map<String, String> dataSet) {
        if (available) {
            if (null != dataSet) {
                if(mPrefs != null) {
                    // Computed only while the flag is false, so a stored true is never downgraded;
                    // a field counts as missing when null or the text "null", e.g. firstname
                    // "Ann", dob "null", gender "f" stores false.
                    if (!mPrefs.getBoolean("isProfileCompleted", false)) {
                        if(editor != null) {
                            editor.putBoolean("isProfileCompleted", dataSet.get("firstname") != null
                                    && dataSet.get("dob") != null
                                    && dataSet.get("gender") != null
                                    && !"null".equals(dataSet.get("firstname"))
                                    && !"null".equals(dataSet.get("dob"))
                                    && !"null".equals(dataSet.get("gender")));
                            // commit writes synchronously, so the flag is saved before the
                            // activity finishes or moves on.
                            editor.commit();}
                    }
                }
                // A present first name means the profile can be skipped; otherwise the user goes
                // to profile setup.
                if (dataSet.get("firstname") != null){
                    setResult(100);
                    finish();
                } else {
                    sendToSetupProfile();
                }
            }
            // Runs for any found account, even when dataSet is null.
            dataProvider.getSubscribeList(this, mPrefs, "subscribe", null);
            Toast.makeText(this, getString(R.string.welcomeBackMessage), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * After a 400 ms delay on the calling thread's looper, hides the progress view, opens
     * SetupProfile with the phone number and a login flag, and finishes this screen.
     */
    public void sendToSetupProfile() {
        final LoginActivity login = this;
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            login.progressBarInvisible();
            Intent intent = new Intent(login, SetupProfile.class);
            intent.putExtra("contact", phone);
            intent.putExtra("Login", true);
            if (login.getIntent() != null) {
                intent.putExtra("Finish", "finish");
            }
            login.startActivity(intent);
            finish();
        }, 400);
    }

    /**
     * In code mode Back restarts this screen in phone mode; otherwise it returns the same result
     * as Skip.
     */
    @Override
    public void onBackPressed() {
        if (next_verify!= null) {
            if (next_verify.getText().equals(getString(R.string.verifyBtn))) {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            } else {
                onBackPressSkipCalled();
            }
        } else {
            onBackPressSkipCalled();
        }
    }

    public void onSkipClicked(View v) {
        onBackPressSkipCalled();
    }

    /**
     * Returns result 100 with a "Finish" extra and closes the screen.
     */
    private void onBackPressSkipCalled() {
        final Intent intent = new Intent();
        intent.putExtra("Finish", "finish");
        setResult(100, intent);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rebuilt on every start because onStop clears it.
        userRef = FirebaseDatabase.getInstance().getReference().child("users");
    }

    @Override
    protected void onStop() {
        super.onStop();
        userRef = null;
    }
}
