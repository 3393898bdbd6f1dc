/*
 * Loads a signed-in user's profile from the realtime database node keyed by the phone number,
 * shows it, and lets the user change name, email, status and photo, as well as the language, the
 * cache and the sign-in state. The node listener is attached in onStart and removed in onStop,
 * onDestroy, logout and when the node turns out to be missing. Each snapshot replaces the local
 * profile map, and the edit methods read that map to fill in every field they are not changing.
 * Edits open EditFragment in containerLayout on the back stack; EditFragment calls back one of
 * three update methods, each of which writes to the node and through DataProvider to the server.
 */
package com.lorrino.incities.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;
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
import com.lorrino.incities.ui.fragment.EditFragment;
import com.lorrino.incities.ui.utils.SettingsHelper;
import com.lorrino.incities.ui.utils.common.GlobalUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Settings of a signed-in user: the profile from users/<phone number> (photo, name, username,
 * status, email, date of birth, phone), edits of name, email and status through EditFragment in
 * containerLayout, a new photo, the app language, the cache, and logout.
 */
public class ProfileSettings extends AppCompatActivity {

    /**
     * These fields are filled by ButterKnife.bind in onCreate and nulled by unbind in onDestroy,
     * which is why several later callbacks check them for null before use.
     */
    @BindView(R.id.image)
    SimpleDraweeView imageView;
    @BindView(R.id.firstname)
    TextView firstName;
    @BindView(R.id.logout)
    TextView logout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ivLogo)
    TextView ivLogo;
    @BindView(R.id.containerLayout)
    FrameLayout containerLayout;
    @BindView(R.id.userStatus)
    TextView userStatus;
    @BindView(R.id.userEmail)
    TextView userEmail;
    @BindView(R.id.date)
    TextView date;
    @BindView(R.id.myTextProgress)
    TextView myTextProgress;
    @BindView(R.id.progressBar)
    View progressBar;
    @BindView(R.id.addPhoto)
    View addPhoto;
    @BindView(R.id.userId)
    TextView userId;
    @BindView(R.id.contact)
    TextView userContact;
    @BindView(R.id.appLang)
    TextView appLang;
    @BindView(R.id.clearCache)
    TextView clearCache;
    @BindView(R.id.cacheSize)
    TextView cacheSize;

    /**
     * Same request codes as SetupProfile: 100 for the camera, 123 for the gallery.
     */
    private static final int MY_CAMERA_REQUEST = 100;
    private static final int PICK_FROM_GALLERY = 123;
    private static final String EMAIL_PATTERN = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+";

    private Unbinder unbinder;
    private SharedPreferences mPrefs;
    /**
     * Shared editor for writes to mPrefs; apply() elsewhere writes in the background, while logout
     * uses commit() so the values are stored before the app restarts.
     */
    private SharedPreferences.Editor editor;
    private DataProvider dataProvider;
    private FirebaseUser user;
    /**
     * Reference to users/<phone number>; it is set to null once the user is signed out on this
     * screen, and every callback and lifecycle method checks for that before writing or listening.
     */
    private DatabaseReference userRef;
    private ValueEventListener valueEventListener;
    /**
     * Last snapshot of the user node. The server update takes every field, so the ones not being
     * edited are sent from here.
     */
    private Map<String, Object> profile = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_settings);
        // Must follow setContentView so that the bound fields already exist for the rest of
        // onCreate.
        unbinder = ButterKnife.bind(this);

        mPrefs = GlobalUtils.getPreference(this);
        editor = GlobalUtils.getPreferenceEditor(this);
        dataProvider = new DataProvider();

        user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null || user.getPhoneNumber() == null) {
            // Without an account only the general settings apply.
            startActivity(new Intent(this, GeneralSettings.class));
            finish();
            return;
        }
        userRef = FirebaseDatabase.getInstance().getReference().child("users").child(user.getPhoneNumber());
        // keepSynced keeps a local copy of this node up to date, so the profile can show from the
        // local cache when the device is offline.
        userRef.keepSynced(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.stat_color));
        }

        toolbar.setNavigationIcon(R.drawable.back_arrow_normal);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        ivLogo.setText(getString(R.string.settings_title));

        // Hidden until an upload starts, because progressBarVisible is the only thing that shows
        // it.
        progressBarInvisible();
        // The edit screen covers the settings only while it is open (after a restart the back
        // stack may still hold it); clickable so taps do not reach the rows underneath.
        containerLayout.setVisibility(getSupportFragmentManager().getBackStackEntryCount() > 0 ? View.VISIBLE : View.GONE);
        containerLayout.setClickable(true);

        userContact.setText(user.getPhoneNumber());

        // The listener is created here but attached only in onStart, which runs after onCreate, so
        // the first snapshot arrives after all the click listeners are set.
        valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // The cast is unchecked: a node holding a plain value instead of children
                    // makes getValue return a String or a number, and the cast then throws
                    // ClassCastException, which is handled below.
                    Map<String, Object> map = (Map<String, Object>) dataSnapshot.getValue();
                    if (map != null) {
                        // The snapshot is copied into a fresh map so saveProfile can add to it;
                        // the next snapshot replaces the copy as a whole.
                        profile = new HashMap<>(map);
                        showProfile();
                    } else {
                        // No node for this phone number: signed out, as on the other screens.
                        showToast(getString(R.string.loginFailed));
                        FirebaseAuth.getInstance().signOut();
                        // Putting null for a key in SharedPreferences removes that key, so the
                        // stored usrId is gone after apply.
                        editor.putString("usrId", null);
                        editor.apply();
                        // The listener is removed before userRef is nulled; if it were removed
                        // afterwards, onStop would find userRef null and skip the removal.
                        userRef.removeEventListener(this);
                        userRef = null;
                        finish();
                    }
                } catch (ClassCastException ex) {
                    // Malformed node: write back the stored usrId, or fetch one for the number.
                    if (mPrefs.getString("usrId", null) != null) {
                        Map<String, Object> userData = new HashMap<>();
                        userData.put("usrId", mPrefs.getString("usrId", null));
                        if (userRef != null)
                            userRef.updateChildren(userData);
                    } else if (user != null) {
                        dataProvider.getUuid(ProfileSettings.this, user.getPhoneNumber(), editor, userRef, mPrefs);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };

        // The three text rows each pass a toolbar title plus their own keys (fname and lname,
        // email, or status) as EditFragment arguments. The values come from the last snapshot and
        // are null when absent.
        firstName.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("toolbartitle", getString(R.string.nameHint));
            bundle.putString("fname", value("firstname"));
            bundle.putString("lname", value("lastname"));
            openEdit(bundle);
        });
        userEmail.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("toolbartitle", getString(R.string.string_email));
            bundle.putString("email", value("email"));
            openEdit(bundle);
        });
        userStatus.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("toolbartitle", getString(R.string.status));
            bundle.putString("status", value("status"));
            openEdit(bundle);
        });
        imageView.setOnClickListener(v -> selectImage());
        addPhoto.setOnClickListener(v -> selectImage());
        appLang.setOnClickListener(v -> SettingsHelper.chooseLanguage(this, mPrefs));
        clearCache.setOnClickListener(v -> {
            SettingsHelper.clearCache(this);
            showCacheSize();
            showToast(getString(R.string.settings_cache_cleared));
        });
        // Tapping the size label does exactly what tapping the clear row does.
        cacheSize.setOnClickListener(v -> clearCache.performClick());
        logout.setOnClickListener(v -> new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setMessage(getString(R.string.settings_logout_confirm))
                .setPositiveButton(getString(R.string.settings_logout), (dialog, which) -> logoutUser())
                .setNegativeButton(getString(R.string.cancel_button), null)
                .show());
    }

    /**
     * A field that is missing or holds the literal "null" counts as absent, as elsewhere.
     */
    private String value(String key) {
        Object value = profile.get(key);
        // For example, a stored "null" string returns null, while a number 42 comes back as "42".
        if (value == null || "null".equals(value)) {
            return null;
        }
        return String.valueOf(value);
    }

    private void showProfile() {
        // Bound fields are null once unbinder.unbind has run, and this check stops a late snapshot
        // from touching them.
        if (firstName == null) {
            return;
        }
        if (value("image") != null) {
            imageView.setImageURI(Uri.parse(value("image")));
        }
        if (value("firstname") != null) {
            // A first name "first" with no last name shows "first"; with last name "last" it shows
            // "first last". A missing first name shows the noname text even when a last name
            // exists.
            firstName.setText(value("lastname") != null ? value("firstname") + " " + value("lastname") : value("firstname"));
        } else {
            firstName.setText(getString(R.string.noname));
        }
        userId.setText(value("username") != null ? "@" + value("username") : "");
        String status = value("status");
        // The default is two strings joined by one space, and only an exact match gets the heart;
        // the length check keeps the span end of 6 within the text.
        String defaultStatus = getString(R.string.defaultstatus) + " " + getString(R.string.cityName);
        if (defaultStatus.equals(status) && status.length() >= 6) {
            // The default status is drawn as on the profile tab: characters 2 to 5 become the heart.
            SpannableString ss = new SpannableString(status);
            Drawable d = ContextCompat.getDrawable(this, R.drawable.ic_heart_orange);
            if (d != null) {
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                // The drawable is sized to its own intrinsic width and height, and the span covers
                // indices 2 to 5 because the end index 6 is exclusive.
                ss.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), 2, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            userStatus.setText(ss);
        } else {
            // An absent status shows the field's label instead, as email does below.
            userStatus.setText(status != null ? status : getString(R.string.status));
        }
        userEmail.setText(value("email") != null ? value("email") : getString(R.string.string_email));
        date.setText(value("dob") != null ? value("dob") : "");
    }

    private void openEdit(Bundle bundle) {
        EditFragment editFragment = new EditFragment();
        editFragment.setArguments(bundle);
        // The container is shown before the transaction; onBackPressed hides it again when it pops
        // the edit screen.
        containerLayout.setVisibility(View.VISIBLE);
        // replace keeps one edit screen at a time in the container, and addToBackStack lets back
        // close it through onBackPressed instead of closing the activity.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.containerLayout, editFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Called by EditFragment with both names non-empty.
     */
    public void updateName(String fname, String lname) {
        // Only the two name fields go to the node. The server call gets every field, taking the
        // unchanged ones from profile.
        Map<String, Object> data = new HashMap<>();
        data.put("firstname", fname);
        data.put("lastname", lname);
        saveProfile(data);
        dataProvider.updateProfile(this, fname, lname, value("dob"), value("gender"), value("status"), value("email"), mPrefs);
    }

    /**
     * Called by EditFragment with any non-empty text; only an address the fragment accepts (its
     * pattern) is saved, the fragment itself tells the user about the rest.
     */
    public void updateEmail(String email) {
        String trimmed = email.trim();
        // Because the text is trimmed first, spaces around the address are neither tested nor
        // stored. A text that does not match is dropped with no write at all.
        if (!trimmed.matches(EMAIL_PATTERN)) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("email", trimmed);
        saveProfile(data);
        dataProvider.updateProfile(this, value("firstname"), value("lastname"), value("dob"), value("gender"), value("status"), trimmed, mPrefs);
    }

    /**
     * Called by EditFragment with a non-empty status.
     */
    public void updateStatus(String status) {
        Map<String, Object> data = new HashMap<>();
        data.put("status", status);
        saveProfile(data);
        // saveProfile has already merged the new status into profile, but the argument is passed
        // directly anyway, so the server gets it either way.
        dataProvider.updateProfile(this, value("firstname"), value("lastname"), value("dob"), value("gender"), status, value("email"), mPrefs);
    }

    /**
     * Writes the fields to the user node; the listener then shows them. The local copy is updated
     * at once so a second edit right after sends the new values to the server.
     */
    private void saveProfile(Map<String, Object> data) {
        profile.putAll(data);
        // After sign-out userRef is null, so the local map still changes but nothing is written
        // and no toast appears.
        if (userRef != null) {
            userRef.updateChildren(data, (databaseError, databaseReference) -> {
                if (databaseError != null) {
                    showToast(getString(R.string.firebase_error));
                } else {
                    showToast(getString(R.string.profile_update_success));
                }
            });
        }
    }

    private void showCacheSize() {
        // The label is null after unbind, so a late call does nothing.
        if (cacheSize != null) {
            cacheSize.setText(SettingsHelper.formatSize(this, SettingsHelper.cacheSize(this)));
        }
    }

    /**
     * Leaves the account on this device: the user's topics are dropped (its own usrId topic here,
     * the server's list through getSubscribeList with the old id, since usrId is cleared before the
     * answer comes), Firebase signs out, the user preferences are reset and the app starts again
     * signed out.
     */
    private void logoutUser() {
        // The listener is removed first, so changes to the node during sign-out do not call back
        // into this screen.
        if (userRef != null && valueEventListener != null)
            userRef.removeEventListener(valueEventListener);
        userRef = null;
        // The id is read before it is cleared below, because both unsubscribe calls need the old
        // value.
        String usrId = mPrefs.getString("usrId", null);
        if (usrId != null) {
            GlobalUtils.unSubscribeToTopic(getApplicationContext(), usrId, mPrefs, null);
            dataProvider.getSubscribeList(getApplicationContext(), mPrefs, "unsubscribe", usrId);
        }
        FirebaseAuth.getInstance().signOut();
        editor.putString("usrId", null);
        editor.putBoolean("isProfileCompleted", false);
        editor.putInt("notifyCount", 0);
        // commit() writes synchronously, so MainActivity, which starts next, already reads the
        // signed-out values.
        editor.commit();
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK drops every activity in the task, so back cannot
        // return to a signed-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Options are matched by their label text, as in SetupProfile.
     */
    private void selectImage() {
        final CharSequence[] options = {
                getString(R.string.take_photo), getString(R.string.choose_photo_from_gallery),
                getString(R.string.cancel_button)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.add_photo));
        builder.setItems(options, (dialog, item) -> {
            if (options[item].equals(getString(R.string.take_photo))) {
                // From Android M on, a missing camera grant is requested first, and
                // onRequestPermissionsResult opens the camera if it is granted; below M the check
                // falls through and the camera opens directly.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_CAMERA_REQUEST);
                } else {
                    openCamera();
                }
            } else if (options[item].equals(getString(R.string.choose_photo_from_gallery))) {
                // The picked image comes back with a read grant, so no storage permission is asked.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                try {
                    // When no app can pick images, startActivityForResult throws
                    // ActivityNotFoundException, which is shown as a toast instead.
                    startActivityForResult(intent, PICK_FROM_GALLERY);
                } catch (android.content.ActivityNotFoundException e) {
                    showToast(getString(R.string.activity_not_found));
                }
            } else {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void openCamera() {
        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no camera app is installed, and starting the intent
        // without this check would throw.
        if (takePicture.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePicture, MY_CAMERA_REQUEST);
        } else {
            showToast(getString(R.string.activity_not_found));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_CAMERA_REQUEST) {
            // Only the camera request is handled here, since the gallery never asks for a
            // permission.
            RuntimePermissionUtil.onRequestPermissionsResult(grantResults, new RPResultListener() {
                @Override
                public void onPermissionGranted() {
                    openCamera();
                }

                @Override
                public void onPermissionDenied() {
                    showToast(getString(R.string.permissionToast));
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture returns without RESULT_OK or without data, and both cases
        // leave the screen unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == MY_CAMERA_REQUEST && data.getExtras() != null) {
            // Without an output URI the camera returns only a thumbnail in "data"; it is saved to
            // the cache so it can be shown and uploaded as a file.
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            if (photo == null) {
                return;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            // The name comes from the current time in milliseconds, so each shot writes a new file
            // in the app's cache directory.
            File destination = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
            try (FileOutputStream fo = new FileOutputStream(destination)) {
                fo.write(bytes.toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
                showToast(getString(R.string.image_upload_error));
                return;
            }
            // The photo shows at once from the local file, before the upload finishes.
            imageView.setImageURI(Uri.fromFile(destination));
            uploadImage(Uri.fromFile(destination));
        } else if (requestCode == PICK_FROM_GALLERY && data.getData() != null) {
            imageView.setImageURI(data.getData());
            uploadImage(data.getData());
        }
    }

    /**
     * As SetupProfile: the file goes to userDp/<random>name, its download URL to the node's
     * "image" field and then to the server.
     */
    private void uploadImage(final Uri filePath) {
        progressBarVisible();
        // The random UUID prefix keeps two uploads whose last path segment is the same, such as
        // two files named 123.jpg, from overwriting each other in storage.
        StorageReference filepath = FirebaseStorage.getInstance().getReference().child("userDp").child(UUID.randomUUID() + filePath.getLastPathSegment());
        filepath.putFile(filePath).addOnFailureListener(e -> {
            progressBarInvisible();
            showToast(getString(R.string.image_upload_error));
        }).addOnSuccessListener(taskSnapshot -> taskSnapshot.getStorage().getDownloadUrl().addOnCompleteListener(task -> {
            if (task.isSuccessful() && userRef != null) {
                Map<String, Object> data = new HashMap<>();
                data.put("image", String.valueOf(task.getResult()));
                userRef.updateChildren(data, (databaseError, databaseReference) -> {
                    // The progress is hidden on every path that ends the upload: storage failure,
                    // a failed URL request, and either outcome of the node write.
                    progressBarInvisible();
                    if (databaseError != null) {
                        showToast(getString(R.string.image_upload_error));
                    } else {
                        dataProvider.uploadImage(ProfileSettings.this, String.valueOf(task.getResult()), mPrefs);
                        showToast(getString(R.string.image_upload_success));
                    }
                });
            } else {
                progressBarInvisible();
                showToast(getString(R.string.image_upload_error));
            }
        }));
    }

    private void progressBarVisible() {
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
        if (myTextProgress != null) {
            myTextProgress.setText(getString(R.string.settings_uploading_photo));
            myTextProgress.setVisibility(View.VISIBLE);
        }
    }

    private void progressBarInvisible() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        if (myTextProgress != null)
            myTextProgress.setVisibility(View.GONE);
    }

    /**
     * Skipped once the activity is finishing; database callbacks can still arrive then.
     */
    private void showToast(String msg) {
        if (!isFinishing()) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Closes an open edit screen first; EditFragment calls this for both ok and cancel.
     */
    @Override
    public void onBackPressed() {
        // popBackStack is asynchronous, so the container is hidden here right away while the
        // fragment leaves a moment later.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            if (containerLayout != null)
                containerLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The listener is attached on every start and removed in onStop, so the screen listens
        // only while visible. userRef is null here after the redirect in onCreate or after a
        // sign-out.
        if (userRef != null && valueEventListener != null) {
            userRef.keepSynced(true);
            userRef.addValueEventListener(valueEventListener);
        }
        // Refreshed on every return, e.g. after the cache was filled elsewhere.
        if (appLang != null)
            appLang.setText(SettingsHelper.languageName(this, mPrefs));
        showCacheSize();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Without this removal the listener would keep running while the screen is hidden, and
        // onStart would add it a second time.
        if (userRef != null && valueEventListener != null)
            userRef.removeEventListener(valueEventListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (userRef != null && valueEventListener != null)
            userRef.removeEventListener(valueEventListener);
        if (unbinder != null)
            unbinder.unbind();
    }
}
