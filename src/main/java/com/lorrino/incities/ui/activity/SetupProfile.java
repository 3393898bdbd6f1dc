/*
 * Lets the signed-in user fill in or edit a profile with first name, last name, birth date, gender
 * and photo, then write it to Firebase and to local storage. onCreate binds the views and resolves
 * the Realtime Database node users/<phone number>. Unless the Login extra is true, it also builds
 * a listener that fills the form from that node; the listener is attached in onStart and removed
 * in onStop and onDestroy. A shared TextWatcher runs enableNextButton after every edit to enable
 * or disable the finish button. Photos come from the camera or the gallery after runtime
 * permission prompts; they are shown locally, uploaded to Firebase Storage, and their download URL
 * is written back to the user node.
 */
package com.lorrino.incities.ui.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.lorrino.incities.Data.DataProvider;
import com.lorrino.incities.R;
import com.lorrino.incities.permission.RPResultListener;
import com.lorrino.incities.permission.RuntimePermissionUtil;
import com.lorrino.incities.ui.utils.common.GlobalUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Finishes through sendToProfile, which returns result code 100 to the caller with the extra
 * selected=4.
 */
public class SetupProfile extends AppCompatActivity {

    @BindView(R.id.image)
    SimpleDraweeView imageView;

    @BindView(R.id.fname)
    EditText firstName;

    @BindView(R.id.lname)
    EditText lastName;

    @BindView(R.id.date)
    EditText date;

    /**
     * Its hint, and its text once the first name is long enough, is the gender label with the last
     * character coloured.
     */
    @BindView(R.id.gender)
    TextView gender;

    @BindView(R.id.progressBar)
    View progressBar;

    /**
     * The save handler reads the checked button of this group as the gender value.
     */
    @BindView(R.id.radio_group)
    RadioGroup radioGroup;

    @BindView(R.id.male)
    RadioButton mMale;

    @BindView(R.id.female)
    RadioButton mFemale;

    /**
     * setLoadImage shows this frame and hides placeholder_imageFrame once a photo exists.
     */
    @BindView(R.id.imageFrame)
    FrameLayout imageFrame;

    @BindView(R.id.placeholder_imageFrame)
    LinearLayout placeholder_imageFrame;

    @BindView(R.id.policy)
    TextView policy;

    /**
     * Starts disabled and is enabled only by enableNextButton.
     */
    @BindView(R.id.finish)
    Button save;

    /**
     * Releases the ButterKnife bindings in onDestroy.
     */
    private Unbinder unbinder;

    @BindView(R.id.closeBtn)
    View icClose;

    /**
     * Used both as the permission request code and as the activity request code for the camera;
     * onRequestPermissionsResult matches it with the literal 100.
     */
    private int MY_CAMERA_REQUEST = 100;
    /**
     * Same double use for the gallery; matched with the literal 123 in onRequestPermissionsResult.
     */
    private int PICK_FROM_GALLERY = 123;
    private DataProvider dataProvider;
    private DatePickerDialog datePickerDialog;
    private FirebaseUser user;
    /**
     * Stays null when there is no signed-in user or the user has no phone number, and is set to
     * null when the node is missing; every write checks it first.
     */
    private DatabaseReference userRef;
    private SharedPreferences.Editor editor;
    private RadioButton radioButton;
    /**
     * Created only when the Login extra is false, so the lifecycle methods attach and remove it
     * only on the edit path.
     */
    private ValueEventListener valueEventListener;
    private SharedPreferences mPrefs;
    /**
     * Holds the Storage reference of the most recent upload.
     */
    private StorageReference filepath;


    /**
     * One instance watches the first name, last name and date fields.
     */
    private final TextWatcher watcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Clears the last-name error as soon as that field has text, whichever of the three
            // fields fired the event.
            if (lastName != null && lastName.getText().toString().length() > 0)
                lastName.setError(null);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Re-checks every field after each change so the button state always matches the
            // current input.
            enableNextButton();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        // Binding must follow setContentView, because ButterKnife looks the views up in the
        // inflated layout.
        unbinder = ButterKnife.bind(this);

        editor = this.getSharedPreferences(getString(R.string.prefs), Context.MODE_PRIVATE).edit();
        mPrefs = GlobalUtils.getPreference(this);

        dataProvider = new DataProvider();

        user = FirebaseAuth.getInstance().getCurrentUser();
        // Without a signed-in user the whole block is skipped, including the coloured hints and
        // the policy links; the filters and listeners below still apply.
        if (user != null) {
            if (user.getPhoneNumber() != null) {
                // Keys the node by phone number, for example users/<phone>; keepSynced keeps a
                // local copy of that node in sync.
                userRef = FirebaseDatabase.getInstance().getReference().child("users").child(user.getPhoneNumber());
                userRef.keepSynced(true);
            }

            // setStatusBarColor exists only from Lollipop on, and it takes effect only when system
            // bar backgrounds are drawn and translucent status is off.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(R.color.stat_color));
            }

            if (placeholder_imageFrame != null)
                placeholder_imageFrame.setOnClickListener(view -> selectImage());

            SpannableString firstNameText = new SpannableString(getString(R.string.fname));
            ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(getResources().getColor(R.color.textHighlighter));
            // Colours only the last character of the label: for a 10-character label the span
            // covers indices 9 to 10.
            firstNameText.setSpan(foregroundSpan, getString(R.string.fname).length() - 1, getString(R.string.fname).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            firstName.setHint(firstNameText);

            SpannableString lastNameText = new SpannableString(getResources().getString(R.string.lname));
            lastNameText.setSpan(foregroundSpan, getString(R.string.lname).length() - 1, getString(R.string.lname).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            lastName.setHint(lastNameText);

            SpannableString birthText = new SpannableString(getResources().getString(R.string.dob));
            birthText.setSpan(foregroundSpan, getString(R.string.dob).length() - 1, getString(R.string.dob).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            date.setHint(birthText);

            SpannableString genderText = new SpannableString(getResources().getString(R.string.gender));
            genderText.setSpan(foregroundSpan, getString(R.string.gender).length() - 1, getString(R.string.gender).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            gender.setHint(genderText);

            // Uses the same rule as enableNextButton: the gender labels appear once the first name
            // has more than two characters.
            if (firstName.getText().toString().length() > 2) {
                mMale.setText(getResources().getString(R.string.male));
                mFemale.setText(getResources().getString(R.string.female));
                gender.setText(genderText);
            }
            SpannableString ss = new SpannableString(getResources().getString(R.string.policy));
            // The clickable span covers the fixed characters 35 to 50 of the policy string. Both
            // ranges must stay inside the string's length, or setSpan throws
            // IndexOutOfBoundsException.
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacypolicy)));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        showToast(getString(R.string.activity_not_found));
                    }
                }
            }, 35, 50, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            policy.setText(ss);
            // ClickableSpan receives taps only when the TextView has LinkMovementMethod; the
            // transparent highlight hides the tap background.
            policy.setMovementMethod(LinkMovementMethod.getInstance());
            policy.setHighlightColor(Color.TRANSPARENT);

            // A second span over characters 54 to 71 opens the terms of service; the text and
            // movement method are set again after it is added.
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.termsofservice)));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        showToast(getString(R.string.activity_not_found));
                    }
                }
            }, 54, 71, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            policy.setText(ss);
            policy.setMovementMethod(LinkMovementMethod.getInstance());
            policy.setHighlightColor(Color.TRANSPARENT);
        }

        // Rejects any input chunk that contains whitespace
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {

            // Scans only the inserted range from start to end of source, not the existing text in
            // dest.
            for (int i = start; i < end; i++) {

                if (Character.isWhitespace(source.charAt(i))) {
                    // Returning an empty string drops the whole inserted chunk, so pasting "Ann
                    // Lee" inserts nothing; returning null keeps the input unchanged.
                    return "";
                }
            }
            return null;
        };
        // The whitespace filter runs first, then the length cap from the integer resources.
        firstName.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(getResources().getInteger(R.integer.first_name_max_length))});
        lastName.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(getResources().getInteger(R.integer.last_name_max_length))});


        // The close button goes through onBackPressed, so it follows the same confirm-or-finish
        // rules as the back key.
        icClose.setOnClickListener((view) -> onBackPressed());
        // Login false is the edit path, which loads existing data. Login true is the registration
        // path, which only writes the stored usrId to the node.
        if (!getIntent().getBooleanExtra("Login", false)) {

            valueEventListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {
                        // An unchecked cast: if the node holds a non-map value such as a plain
                        // string, a ClassCastException is thrown and handled by the catch below.
                        Map<String, Object> map = (Map<String, Object>) dataSnapshot.getValue();
                        if (map != null) {
                            // When the node has no usrId, its current image, names, dob, email,
                            // status and gender go to dataProvider.getUuidforRegisteration
                            // together with the phone number, editor, reference and prefs.
                            if (map.get("usrId") == null) {

                                dataProvider.getUuidforRegisteration(SetupProfile.this, user.getPhoneNumber(), editor, userRef, mPrefs, (String) map.get("image"), (String) map.get("firstname"),
                                        (String) map.get("lastname"), (String) map.get("dob"), (String) map.get("email"), (String) map.get("status"), (String) map.get("gender"));
                            }
                            // For every field, both a missing value and the literal string "null"
                            // count as absent.
                            if (map.get("image") != null &&
                                    !"null".equals(map.get("image")) && imageView != null) {
                                Uri imageUrl = Uri.parse((String) map.get("image"));
                                setLoadImage(imageUrl);
                            }


                            if (map.get("gender") != null &&
                                    !"null".equals(map.get("gender"))) {
                                Object gender = map.get("gender");
                                // Two spellings count as male; any other non-absent value checks
                                // the female button.
                                if ("Male".equals(gender) || "मेल".equals(gender)) {
                                    mMale.setChecked(true);
                                } else mFemale.setChecked(true);
                            }
                            if (map.get("firstname") != null &&
                                    !"null".equals(map.get("firstname"))) {
                                // setText fires the watcher, so loaded data also runs
                                // enableNextButton and can enable the button.
                                firstName.setText((CharSequence) map.get("firstname"));
                            }

                            if (map.get("lastname") != null &&
                                    !"null".equals(map.get("lastname"))) {
                                lastName.setText((CharSequence) map.get("lastname"));
                            }

                            if (map.get("dob") != null &&
                                    !"null".equals(map.get("dob"))) {
                                date.setText((CharSequence) map.get("dob"));
                            }

                        } else {
                            // A null map means the node holds no data: the user is signed out, the
                            // stored usrId is cleared and userRef is dropped, so later writes are
                            // skipped.
                            showToast(getString(R.string.loginFailed));
                            FirebaseAuth.getInstance().signOut();
                            editor.putString("usrId", null);
                            editor.apply();
                            userRef = null;
                        }
                    } catch (ClassCastException ex) {
                        // On the cast failure, a stored usrId is written back to the node; without
                        // one, dataProvider.getUuid is asked to obtain it.
                        if (mPrefs.getString("usrId", null) != null) {
                            Map<String, Object> userData = new HashMap<String, Object>();
                            userData.put("usrId", mPrefs.getString("usrId", null));
                            if (userRef != null)
                                userRef.updateChildren(userData);
                        } else {
                            if (user != null)
                                dataProvider.getUuid(SetupProfile.this, user.getPhoneNumber(), editor, userRef, mPrefs);

                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            };

                // The first callback after attaching delivers the node's current value.
                if (userRef != null)
                    userRef.addValueEventListener(valueEventListener);

        } else {
            // The registration path writes only the usrId held in prefs to the node.
            Map<String, Object> user = new HashMap<String, Object>();
            user.put("usrId", mPrefs.getString("usrId", null));
            if (userRef != null)
                userRef.updateChildren(user);
        }

        if (firstName != null)
            firstName.addTextChangedListener(watcher);
        if (lastName != null)
            lastName.addTextChangedListener(watcher);
        if (date != null)
            date.addTextChangedListener(watcher);

        if (imageView != null)
            imageView.setOnClickListener(view -> selectImage());

        // Stays disabled until enableNextButton sees valid input.
        if (save != null)
            save.setEnabled(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Keeps the soft keyboard off the date field, so the picker is the only way to enter a
            // date; the call exists only from Lollipop on.
            if (date != null)
                date.setShowSoftInputOnFocus(false);
        }

        // Both single taps and double taps hide the keyboard and open the date picker; returning
        // true marks the gesture as handled.
        GestureDetector gestureDetector = new GestureDetector(SetupProfile.this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                hideKeyboard();
                initCalender();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                hideKeyboard();
                initCalender();
                return true;
            }
        });

        if (date != null)
            date.setOnTouchListener((view, motionEvent) -> gestureDetector.onTouchEvent(motionEvent));

        if (save != null)
            save.setOnClickListener(view -> {

                // With nothing checked the id is -1 and findViewById returns null, so the click
                // does nothing.
                radioButton = findViewById(radioGroup.getCheckedRadioButtonId());
                if (radioButton == null)
                    return;
                Map<String, Object> user = new HashMap<String, Object>();

                user.put("firstname", firstName.getText().toString());
                user.put("lastname", lastName.getText().toString());
                user.put("dob", date.getText().toString());
                user.put("gender", radioButton.getText().toString());
                // The status is the default status text, a space, then the city name.
                user.put("status", getString(R.string.defaultstatus) + " " + getString(R.string.cityName));

                if (dataProvider != null && mPrefs != null && firstName != null && lastName != null && date != null && radioButton != null) {
                    // Stores the profile locally through dataProvider.setUserProfile, separately
                    // from the remote write below.
                    dataProvider.setUserProfile(SetupProfile.this, mPrefs.getString("usrId", null), firstName.getText().toString(),
                            lastName.getText().toString(), date.getText().toString(), radioButton.getText().toString(), mPrefs);
                }
                if (userRef != null) {
                    // The completion callback runs asynchronously after the server write succeeds
                    // or fails.
                    userRef.updateChildren(user, (databaseError, databaseReference) -> {
                        if (databaseError != null) {
                            showToast(getString(R.string.firebase_error));
                            System.out.println("Data could not be saved" + databaseError.getMessage());
                        } else {
                            if (mPrefs == null)
                                mPrefs = GlobalUtils.getPreference(this);
                            // The completion flag is set only once; commit writes it
                            // synchronously.
                            if (mPrefs != null && !mPrefs.getBoolean("isProfileCompleted", false)) {
                                if (editor != null) {
                                    editor.putBoolean("isProfileCompleted", true);
                                    editor.commit();
                                }
                            }
                            // The toast text depends on the path: an update message when editing,
                            // a creation message when registering.
                            if (!getIntent().getBooleanExtra("Login", false)) {
                                showToast(getString(R.string.profile_update_success));
                            } else {
                                showToast(getString(R.string.profile_creation_success));
                            }
                        }
                    });
                }
                // Runs straight away without waiting for the write callback; the toasts use the
                // application context, so they can still appear after this activity finishes.
                sendToProfile();
            });

    }

    /**
     * Enables the button only when the first name has at least 3 characters, the last name is
     * non-empty and the date is non-empty. For example, "Al" fails and "Ali" passes. When names
     * fail, the error goes on the first failing field only, and the button turns grey and
     * disabled.
     */
    private void enableNextButton() {
        // Rebuilds the highlighted gender label on every call, so it is ready whenever the
        // first-name check passes.
        SpannableString genderText = new SpannableString(getResources().getString(R.string.gender));
        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(getResources().getColor(R.color.textHighlighter));
        genderText.setSpan(foregroundSpan, getString(R.string.gender).length() - 1, getString(R.string.gender).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if (firstName != null)
            if (firstName.getText().toString().length() > 2) {
                if (mMale != null)
                    mMale.setText(getResources().getString(R.string.male));
                if (mFemale != null)
                    mFemale.setText(getResources().getString(R.string.female));
                if (gender != null)
                    gender.setText(genderText);
            }
        if (firstName != null && lastName != null && date != null) {
            if (firstName.getText().toString().length() > 2 &&
                    lastName.getText().toString().length() > 0 &&
                    date.getText().toString().length() > 0) {
                if (save != null) {
                    // Moves focus to the button so the last edited field loses focus; the red
                    // background marks it as active.
                    save.requestFocus();
                    save.setBackgroundResource(R.drawable.ic_button_color_red);
                    save.setEnabled(true);
                }
            } else if (firstName != null) {
                if (firstName.getText().toString().length() < 3) {
                    if (save != null) {
                        save.setEnabled(false);
                        save.setBackgroundResource(R.drawable.editfields_bg_grey);
                    }
                    firstName.setError(getString(R.string.first_name_error));
                } else if (lastName.getText().toString().length() == 0) {
                    if (save != null)
                        save.setEnabled(false);
                    save.setBackgroundResource(R.drawable.editfields_bg_grey);
                    lastName.setError(getString(R.string.last_name_error));
                }
            }
        }
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard through the window token of the view that currently has focus.
        inputMethodManager.hideSoftInputFromWindow(SetupProfile.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Opens a spinner-style date picker set to today. The max date is now, so future dates cannot
     * be chosen.
     */
    private void initCalender() {
        Calendar calendar = Calendar.getInstance();
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        final SetupProfile instance = this;
        datePickerDialog = new DatePickerDialog(this, R.style.MySpinnerDatePickerStyle, (datePicker, dyear, mmonth, mdayOfMonth) -> {
            // DatePicker months start at zero, so the text adds 1: day 5, month 2, year Y gives
            // "5/3/Y".
            int age = getAge(dyear, mmonth, mdayOfMonth);
            // An age below the configured minimum only shows a toast with the computed age, and
            // the field keeps its old value.
            if (age < getResources().getInteger(R.integer.minAge)) {
                Toast.makeText(instance, getString(R.string.minimumAgemsg)
                        + getString(R.string.age_string) + age, Toast.LENGTH_LONG).show();
            } else {
                date.setText(mdayOfMonth + "/" + (mmonth + 1) + "/" + dyear);
            }
        }, year, month, day);
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    private void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * The three options are matched by their label text, so the handler depends on these strings
     * staying distinct.
     */
    private void selectImage() {
        final CharSequence[] options = {
                getString(R.string.take_photo), getString(R.string.choose_photo_from_gallery),
                getString(R.string.cancel_button)};
        AlertDialog.Builder builder = new AlertDialog.Builder(SetupProfile.this);
        builder.setTitle(getString(R.string.add_photo));
        builder.setItems(options, (dialog, item) -> {
            if (options[item].equals(getString(R.string.take_photo))) {
                // Taking a photo needs CAMERA first, then READ_EXTERNAL_STORAGE, with one request
                // at a time. Request 101 goes on to the camera once it is granted.
                if ((ActivityCompat.checkSelfPermission(SetupProfile.this.getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_CAMERA_REQUEST);
                    }
                } else if ((ActivityCompat.checkSelfPermission(SetupProfile.this.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
                    }
                } else {
                    onPermissionGrantedR();
                }
            } else if (options[item].equals(getString(R.string.choose_photo_from_gallery))) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    // From Marshmallow on, the gallery always goes through a permission request,
                    // even if the permission is already held, and the result arrives under code
                    // 123. Below Marshmallow the picker opens directly.
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PICK_FROM_GALLERY);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, PICK_FROM_GALLERY);
                }

            } else if (options[item].equals(getString(R.string.cancel_button))) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Opens the camera only if some app can handle ACTION_IMAGE_CAPTURE; otherwise nothing
     * happens.
     */
    private void onPermissionGrantedR(){
        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePicture.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePicture, MY_CAMERA_REQUEST);
        }
    }

    /**
     * Subtracts the birth year from the current year, then takes one off if this year's birthday
     * has not come yet. For example, a 20-year difference with a birth month later than the
     * current month gives 19.
     */
    private int getAge(int year, int month, int day) {
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        dob.set(year, month, day);

        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

        if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }

        return age;
    }


    /**
     * Callbacks are chosen by RuntimePermissionUtil from grantResults. Code 101 (storage) goes on
     * to the camera, 100 (camera) checks storage next and may chain to 101, and 123 opens the
     * gallery picker. The granted branches check the first result again before acting.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 101: {
                RuntimePermissionUtil.onRequestPermissionsResult(grantResults, new RPResultListener() {
                    @Override
                    public void onPermissionGranted() {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            onPermissionGrantedR();
                        }
                    }

                    @Override
                    public void onPermissionDenied() {
                        Toast.makeText(SetupProfile.this.getApplicationContext(), getString(R.string.permissionToast), Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            }
            case 100: {
                RuntimePermissionUtil.onRequestPermissionsResult(grantResults, new RPResultListener() {
                    @Override
                    public void onPermissionGranted() {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            // After the camera is granted, storage is still checked, so the
                            // capture starts only when both are held.
                            if ((ActivityCompat.checkSelfPermission(SetupProfile.this.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
                                }
                            } else {
                                onPermissionGrantedR();
                            }
                        }
                    }

                    @Override
                    public void onPermissionDenied() {
                        showToast(getString(R.string.permissionToast));
                    }
                });
                break;
            }
            case 123: {
                RuntimePermissionUtil.onRequestPermissionsResult(grantResults, new RPResultListener() {
                    @Override
                    public void onPermissionGranted() {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, PICK_FROM_GALLERY);
                        }
                    }

                    @Override
                    public void onPermissionDenied() {
                        showToast(getString(R.string.galleryPermission));
                    }
                });
                break;
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for both sources.
        if (resultCode == RESULT_OK) {
            if (requestCode == MY_CAMERA_REQUEST) {
                // Without an output URI, the camera returns only a small bitmap in the "data"
                // extra.
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                // Writes the bitmap as JPEG at quality 100 to a file in the external storage root,
                // named by the current time in milliseconds plus ".jpg".
                File destination = new File(Environment.getExternalStorageDirectory(),
                        System.currentTimeMillis() + ".jpg");
                FileOutputStream fo;
                try {
                    destination.createNewFile();
                    fo = new FileOutputStream(destination);
                    fo.write(bytes.toByteArray());
                    fo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    showToast(getString(R.string.image_upload_error));
                    // On a write failure it shows an error and returns, so nothing is displayed or
                    // uploaded.
                    return;
                }
                setLoadImage(Uri.fromFile(destination));
                uploadImage(Uri.fromFile(destination));
            } else if (requestCode == PICK_FROM_GALLERY && data != null) {
                try {
                    // The gallery URI is shown and uploaded as is, without a local copy.
                    Uri selectedImage = data.getData();
                    setLoadImage(selectedImage);
                    uploadImage(data.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Swaps the placeholder for the image frame, then loads the URI into the drawee view.
     */
    private void setLoadImage(Uri uri) {
        if (placeholder_imageFrame != null)
            placeholder_imageFrame.setVisibility(View.GONE);
        if (imageFrame != null)
            imageFrame.setVisibility(View.VISIBLE);
        if (imageView != null)
            imageView.setImageURI(uri);
    }

    /**
     * Uploads to userDp/ under a name made of a random UUID joined directly to the file's last
     * path segment. On success it fetches the download URL and writes it to the node's image
     * field. Once that write succeeds, dataProvider.uploadImage receives the same URL.
     */
    private void uploadImage(final Uri filePath) {

        FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();
        if (filePath != null) {
            filepath = firebaseStorage.getReference().child("userDp").child(UUID.randomUUID() + filePath.getLastPathSegment());
            filepath.putFile(filePath).addOnSuccessListener(taskSnapshot -> {
                taskSnapshot.getStorage().getDownloadUrl().addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        Map<String, Object> user = new HashMap<>();
                        // The download URL is turned into a string with String.valueOf before it
                        // is stored.
                        user.put("image", String.valueOf(task.getResult()));
                        if (userRef != null) {
                            userRef.updateChildren(user, (databaseError, databaseReference) -> {
                                if (databaseError != null) {
                                    showToast(getString(R.string.image_upload_error));
                                } else {
                                    if (dataProvider != null)
                                        dataProvider.uploadImage(SetupProfile.this, String.valueOf(task.getResult()), mPrefs);
                                    showToast(getString(R.string.image_upload_success));
                                }
                            });
                        }
                    }
                });
            });
        }
    }

    /**
     * On the registration path, back simply finishes; on the edit path it asks for confirmation
     * first.
     */
    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra("Login", false)) {
            finish();
        } else {
            exitByBackKey();
        }
    }

    /**
     * Continue only closes the dialog. Quit finishes directly when the Finish extra equals
     * "finish"; otherwise it returns the result through sendToProfile.
     */
    protected void exitByBackKey() {

        new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setMessage(Html.fromHtml("<font color='#808080'>You're just a step away from completing your profile.\nAre you sure you want to quit now ?</font>"))
                .setPositiveButton("Continue", (dialogInterface, i) -> {
                    //do nothing
                })
                .setNegativeButton("Quit", (dialog, which) -> {
                    if ("finish".equals(getIntent().getStringExtra("Finish"))) {
                        finish();
                    } else {
                        sendToProfile();
                    }
                }).show();
    }

    /**
     * Sets result code 100 with the extra selected=4 for the calling activity, then finishes.
     */
    private void sendToProfile() {
        Intent intent = new Intent();
        intent.putExtra("selected", 4);
        setResult(100, intent);
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops updates from the node while the activity is not visible.
        if (userRef != null && valueEventListener != null)
            userRef.removeEventListener(valueEventListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-attaches the listener each time the activity becomes visible, so the form picks up
        // the node's current values.
        if (userRef != null) {
            userRef.keepSynced(true);
            if (valueEventListener != null)
                userRef.addValueEventListener(valueEventListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener before unbinding, so no callback writes to views after the bindings
        // are released.
        if (valueEventListener != null && userRef != null)
            userRef.removeEventListener(valueEventListener);
        unbinder.unbind();
    }
}
