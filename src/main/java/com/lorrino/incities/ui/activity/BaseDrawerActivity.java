/*
 * Wraps each subclass screen in a side navigation drawer, styles and wires the drawer menu, and
 * keeps the drawer header in step with the signed-in user's record in Firebase Realtime Database.
 * setContentView inflates the shared drawer layout, puts the subclass layout inside its content
 * root, binds views, and then sets up the header and the menu listener. onResume points userRef at
 * users/<phone number> and attaches a new ValueEventListener, onStart re-attaches it and onStop
 * removes it. The listener fills in the header photo, name and verified badge, and stores the
 * isProfileCompleted flag in shared preferences, which the settings menu item reads to choose a
 * screen.
 */
package com.lorrino.incities.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorrino.incities.Data.DataProvider;
import com.lorrino.incities.R;
import com.lorrino.incities.ui.utils.common.GlobalUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Base activity for screens with the side drawer: subclasses pass their own layout to
 * setContentView and choose the drawer behaviour through setupToolBarHome or setupToolBarVideos.
 */
public class BaseDrawerActivity extends BaseActivity {
    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.vNavigation)
    public NavigationView vNavigation;
    @BindView(R.id.versionName)
    TextView versionName;
    /**
     * Points at users/<phone number>. It is set only in onResume when the signed-in user has a
     * phone number, and it is cleared in onDestroy.
     */
    private DatabaseReference userRef;
    public DataProvider dataProvider;
    public SharedPreferences prefs;
    /**
     * Re-read from FirebaseAuth in onStart and onResume. Null means signed out, which sends the
     * settings item to GeneralSettings.
     */
    private FirebaseUser user;
    private SimpleDraweeView ivMenuUserProfilePhoto;
    private TextView textView;
    /**
     * initValueEventListener rebuilds this on each onResume for a phone user; onStart adds this
     * same instance and onStop removes it.
     */
    private ValueEventListener valueEventListener;
    private ImageView isUserVerified;
    public SharedPreferences.Editor editor;
    /**
     * elapsedRealtime of the last accepted shareApp tap, used to ignore repeat taps. Starting at 0
     * lets the first tap through.
     */
    private long mLastClickTime = 0;

    @Override
    public void setContentView(int layoutResID) {
        // Inflates the drawer shell rather than layoutResID itself; the subclass layout is added
        // under flContentRoot just below.
        super.setContentViewWithoutInject(R.layout.activity_drawer);

        dataProvider = new DataProvider();

        // The database listener and the settings item both use these same prefs and editor
        // instances.
        prefs = GlobalUtils.getPreference(this);
        editor = GlobalUtils.getPreferenceEditor(this);

        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.flContentRoot);
        LayoutInflater.from(this).inflate(layoutResID, viewGroup, true);
        // Binding has to come after the inflate so that both the shell views and the subclass
        // views exist. setupHeader and the menu code below need vNavigation to be bound.
        bindViews();

        setupHeader();

        // Uses the header name text, set by setupHeader just above, as the invite text.
        if (shareApp != null)
            shareApp.setOnClickListener(v -> ((MainActivity) this).inviteClick(textView.getText().toString()));

        // Each of the five menu titles is wrapped in a span that applies menu_text_style to the
        // whole title; for example, a 6-character title gets the span over 0..6.
        Menu menu = vNavigation.getMenu();
        final MenuItem item1 = menu.findItem(R.id.shareApp);
        SpannableString mNewTitle1 = new SpannableString(item1.getTitle());
        mNewTitle1.setSpan(new TextAppearanceSpan(this, R.style.menu_text_style), 0, mNewTitle1.length(), 0);
        item1.setTitle(mNewTitle1);

        final MenuItem item2 = menu.findItem(R.id.rateUs);
        SpannableString mNewTitle2 = new SpannableString(item2.getTitle());
        mNewTitle2.setSpan(new TextAppearanceSpan(this, R.style.menu_text_style), 0, mNewTitle2.length(), 0);
        item2.setTitle(mNewTitle2);

        final MenuItem item3 = menu.findItem(R.id.contact_us);
        SpannableString mNewTitle3 = new SpannableString(item3.getTitle());
        mNewTitle3.setSpan(new TextAppearanceSpan(this, R.style.menu_text_style), 0, mNewTitle3.length(), 0);
        item3.setTitle(mNewTitle3);

        final MenuItem item4 = menu.findItem(R.id.setting);
        SpannableString mNewTitle4 = new SpannableString(item4.getTitle());
        mNewTitle4.setSpan(new TextAppearanceSpan(this, R.style.menu_text_style), 0, mNewTitle4.length(), 0);
        item4.setTitle(mNewTitle4);

        final MenuItem item5 = menu.findItem(R.id.invite);
        SpannableString mNewTitle5 = new SpannableString(item5.getTitle());
        mNewTitle5.setSpan(new TextAppearanceSpan(this, R.style.menu_text_style), 0, mNewTitle5.length(), 0);
        item5.setTitle(mNewTitle5);

        // A null tint keeps each icon's own colours instead of the NavigationView's default tint.
        vNavigation.setItemIconTintList(null);

        try {
            // Shows the versionname string followed by " v" and this package's versionName. If the
            // lookup fails, the stack trace is printed and the label is left as it is.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (versionName != null) {
                versionName.setText("" + getString(R.string.versionname) + " v" + packageInfo.versionName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        /*
         * Set listening navigation drawer item click events.
         * getGroupId() is helpful if subMenu exists.
        */
        vNavigation.setNavigationItemSelectedListener(
                (MenuItem item) -> {
                    // Only items in menu_group_1 are handled here; any other item just closes the
                    // drawer.
                    if (item.getGroupId() == R.id.menu_group_1) {
                        switch (item.getItemId()) {
                            case R.id.contact_us:
                                try {
                                    // Builds a WhatsApp deep link by putting +91 before the
                                    // configured number. If no app handles the link, a toast says
                                    // WhatsApp is not installed.
                                    Uri uri = Uri.parse("whatsapp://send?phone=+91" + getString(R.string.whatsapp_no));
                                    final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                    showToast(getString(R.string.whatsapp_not_installed) );
                                }
                                break;
                            case R.id.invite:
                                // share app
                                if (textView != null)
                                    ((MainActivity) BaseDrawerActivity.this).inviteClick(textView.getText().toString());
                                break;
                            case R.id.rateUs:
                                // Logs a Flurry "Rate app" event with a SideDrawer parameter, then
                                // tries to open the Play Store URL, with a toast if no activity
                                // can open it.
                                Map<String, String> inputData = new HashMap<String, String>();
                                inputData.put("SideDrawer","RateusClicked");
                                FlurryAgent.logEvent("Rate app",inputData);
                                showToast(getString(R.string.rateUs));
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playstore_url))));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    showToast(getString(R.string.activity_not_found));
                                }
                                break;
                            case R.id.setting:
                                // A signed-in user goes to ProfileSettings once the listener has
                                // stored isProfileCompleted as true, and to SetupProfile
                                // otherwise; a signed-out user goes to GeneralSettings.
                                if(user!=null) {
                                    if(prefs.getBoolean("isProfileCompleted",false)){
                                        startActivity(new Intent(BaseDrawerActivity.this, ProfileSettings.class));
                                    }else {
                                        startActivity(new Intent(BaseDrawerActivity.this, SetupProfile.class));
                                    }
                                }
                                else
                                    startActivity(new Intent(BaseDrawerActivity.this, GeneralSettings.class));
                                break;
                            case R.id.shareApp:
                                // Drops taps less than 2000 ms apart. For example, after a tap
                                // accepted at 10000 ms, a tap at 11500 ms gives 1500 < 2000,
                                // returns early and leaves the drawer open. A tap at 12100 ms
                                // passes and resets the timestamp.
                                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                                    return false;
                                }
                                mLastClickTime = SystemClock.elapsedRealtime();
                                ((MainActivity) BaseDrawerActivity.this).shareAppClicked();
                                break;
                        }

                    }

                    if (drawerLayout != null) {
                        drawerLayout.closeDrawers();
                    }

                    // Returning false means NavigationView does not show the tapped item as
                    // selected.
                    return false;
                });
    }

    private void showToast(String msg) {
        // Skips the toast while the activity is finishing, because callbacks such as the database
        // listener can arrive late.
        if (!isFinishing()) {
            Toast.makeText(BaseDrawerActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void setupToolBarHome() {
        super.setupToolBarHome();

        // On the home toolbar the drawer is unlocked, and the navigation icon opens it from the
        // left.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        if (getToolbar() != null)
            getToolbar().setNavigationOnClickListener(v -> drawerLayout.openDrawer(Gravity.LEFT));
    }

    /**
     * Creates a new listener on each call. The callbacks read the activity fields when data
     * arrives, so they use whatever userRef, user and editor are current at that moment.
     */
    private void initValueEventListener() {
        valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // Reads the node as a map of field names to values. A value that is not a map,
                    // such as a plain string stored at the node, throws ClassCastException, which
                    // is handled at the end.
                    Map<String, Object> newPost = (Map<String, Object>) dataSnapshot.getValue();
                    if (newPost != null) {
                        // A record without usrId leads to getUuidforRegisteration being called
                        // with the phone number and the profile fields already stored.
                        if (newPost.get("usrId") == null) {
                            if (BaseDrawerActivity.this.user != null && BaseDrawerActivity.this.user.getPhoneNumber() != null)
                                BaseDrawerActivity.this.user = FirebaseAuth.getInstance().getCurrentUser();
                            if (BaseDrawerActivity.this.user != null) {
                                dataProvider.getUuidforRegisteration(BaseDrawerActivity.this, BaseDrawerActivity.this.user.getPhoneNumber(), BaseDrawerActivity.this.editor, BaseDrawerActivity.this.userRef, prefs,
                                        (String) newPost.get("image"), (String) newPost.get("firstname"), (String) newPost.get("lastname"), (String) newPost.get("dob"), (String) newPost.get("email"), (String) newPost.get("status"), (String) newPost.get("gender"));

                            }
                        }
                        // Loads the stored image URI, or falls back to the default account icon.
                        if (newPost.get("image") != null)
                            ivMenuUserProfilePhoto.setImageURI(Uri.parse((String)newPost.get("image")));
                        else
                            ivMenuUserProfilePhoto.setImageResource(R.drawable.ic_account);

                        // The name is firstname plus " lastname" when lastname exists: "first" and
                        // "last" show "first last", and firstname alone shows just "first". With
                        // no firstname, the noname string is shown.
                        if (newPost.get("firstname") != null)
                            textView.setText((String) newPost.get("firstname") + (newPost.get("lastname") != null ? " " + (String) newPost.get("lastname") : ""));
                        else
                            textView.setText(BaseDrawerActivity.this.getString(R.string.noname));

                        // The literal string "null" counts as missing. A record with a real
                        // firstname but no username has its details passed to updateUserDetails.
                        if ((newPost.get("username") == null || "null".equals(newPost.get("username"))) && newPost.get("firstname") != null && !"null".equals(newPost.get("firstname"))) {
                            dataProvider.updateUserDetails(BaseDrawerActivity.this,userRef, (String) newPost.get("usrId"), (String) newPost.get("firstname"), (String) newPost.get("lastname"), (String) newPost.get("dob"), (String) newPost.get("gender"), (String) newPost.get("status"));
                        }

                        // Any isVerified value shows the badge. Otherwise a verification check is
                        // requested and the badge is hidden.
                        if (newPost.get("isVerified") != null) {
                            isUserVerified.setVisibility(View.VISIBLE);
                        } else {
                            if(dataProvider!=null)
                                dataProvider.checkUserVerified(BaseDrawerActivity.this, prefs, userRef);
                            isUserVerified.setVisibility(View.GONE);
                        }

                        Log.d("INUNISUser","Hii"+(newPost.get("firstname") != null && newPost.get("dob") != null && newPost.get("gender") != null));
                        if (editor != null) {
                            // The profile counts as complete only when firstname, dob and gender
                            // are all present and none of them is the string "null". commit writes
                            // this synchronously.
                            editor.putBoolean("isProfileCompleted", newPost.get("firstname") != null && newPost.get("dob") != null && newPost.get("gender") != null && !"null".equals(newPost.get("firstname")) && !"null".equals(newPost.get("dob")) && !"null".equals(newPost.get("gender")));
                            editor.commit();
                        }
                    } else {
                        // No data at the user's node is treated as a failed login: the user is
                        // signed out, the saved usrId is cleared, and user is re-read, which gives
                        // null after signOut.
                        showToast(getString(R.string.loginFailed));
                        FirebaseAuth.getInstance().signOut();
                        if (editor == null)
                            editor = GlobalUtils.getPreferenceEditor(BaseDrawerActivity.this);
                        editor.putString("usrId", null);
                        editor.apply();
                        BaseDrawerActivity.this.user = FirebaseAuth.getInstance().getCurrentUser();
                    }

                } catch (ClassCastException e) {
                    // When the node is not a map, a locally saved usrId is written back to the
                    // node. If none is saved and a user is signed in, a uuid is requested for that
                    // phone number instead.
                    showToast(getString(R.string.loginFailed));
                    if (prefs.getString("usrId", null) != null) {
                        Map<String, Object> userIdPass = new HashMap<>();
                        userIdPass.put("usrId", prefs.getString("usrId", null));
                        userRef.updateChildren(userIdPass);
                    } else if (user != null) {
                        dataProvider.getUuid(BaseDrawerActivity.this,user.getPhoneNumber(), editor, userRef, prefs);
                    }
                }

            }

            // Cancellation is ignored, so the header keeps whatever it last showed.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
    }

    /**
     * Default header for signed-out users: the app name and the launcher icon.
     */
    public void setNavigationView() {
        if (textView != null)
            textView.setText(getString(R.string.app_name));

        if (ivMenuUserProfilePhoto != null)
            ivMenuUserProfilePhoto.setImageResource(R.drawable.ic_rounded_launcher);
    }

    @Override
    protected void setupToolBarVideos() {
        super.setupToolBarVideos();

        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        if (getToolbar() != null)
            getToolbar().setNavigationOnClickListener(v -> {
            });
    }

    private void setupHeader() {
        // The views are looked up in the first header view of the drawer.
        View view = vNavigation.getHeaderView(0);
        ivMenuUserProfilePhoto = (SimpleDraweeView) view.findViewById(R.id.ivMenuUserProfilePhoto);
        textView = (TextView) view.findViewById(R.id.textView);
        isUserVerified = (ImageView) view.findViewById(R.id.isUserVerified);

        view.findViewById(R.id.vGlobalMenuHeader).setOnClickListener(v -> {

            // With a saved usrId, a MainActivity switches its bottom navigation to index 4.
            // Without one, LoginActivity opens with request code 100. In both cases the drawer
            // closes afterwards.
            if (prefs.getString("usrId", null) != null) {
                if (this instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) BaseDrawerActivity.this;
                    mainActivity.mBottomNavigation.setCurrentItem(4);
                }
            } else {
                startActivityForResult(new Intent(BaseDrawerActivity.this, LoginActivity.class),
                        100);
            }
            onGlobalMenuHeaderClick(v);
        });
    }

    /**
     * Closes the left drawer; every header tap calls this.
     */
    public void onGlobalMenuHeaderClick(View view) {
        drawerLayout.closeDrawer(Gravity.LEFT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With userRef cleared, a later onStart attaches nothing until onResume builds a new
        // reference.
        user = null;
        userRef = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        user = FirebaseAuth.getInstance().getCurrentUser();
        // On the first start userRef is still null, so nothing is attached and onResume sets
        // things up. Later starts re-add the existing listener and keep the node synced offline.
        if (userRef != null && user != null) {
            userRef.addValueEventListener(valueEventListener);
            userRef.keepSynced(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops header updates while the activity is not visible.
        if (userRef != null)
            userRef.removeEventListener(valueEventListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the current user on every resume. Only a user with a phone number gets a
        // listener, because the database path is keyed by the phone number.
        user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            if (user.getPhoneNumber() != null) {
                // The listener onStart re-attached is replaced by the new one, not left attached
                if (userRef != null && valueEventListener != null)
                    userRef.removeEventListener(valueEventListener);
                // The path is users/<phone number>.
                userRef = FirebaseDatabase.getInstance().getReference().child("users").child(user.getPhoneNumber());
                initValueEventListener();
                userRef.addValueEventListener(valueEventListener);
                userRef.keepSynced(true);
            }
        } else
            setNavigationView();
    }

}
