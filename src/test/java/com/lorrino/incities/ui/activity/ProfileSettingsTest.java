/*
 * Robolectric tests that drive the profile editing, profile setup and general settings screens as
 * a person would, each starting from a seeded or signed-in user made with LoginActivityTest's
 * static helpers. Each screen is built from the intent its caller actually started, so it receives
 * the same extras the app would pass. After taps and dialog answers, the tests check views,
 * toasts, shared preferences, the Firebase users node and the backend's user_profile_view record.
 * AppRun.until polls for work that finishes asynchronously, while idling the main looper only runs
 * work that is already posted. The type and pickDate helpers are public so other test classes can
 * reuse them.
 */
package com.lorrino.incities.ui.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lorrino.incities.AppRun;
import com.lorrino.incities.AppTest;
import com.lorrino.incities.R;
import com.lorrino.incities.ui.fragment.ProfileNav;
import com.lorrino.incities.ui.utils.common.GlobalUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.Map;

import stubserver.StubSettings;

import static com.lorrino.incities.ui.activity.LoginActivityTest.enterNumberAndCode;
import static com.lorrino.incities.ui.activity.LoginActivityTest.firebase;
import static com.lorrino.incities.ui.activity.LoginActivityTest.openLoginFromUpload;
import static com.lorrino.incities.ui.activity.LoginActivityTest.seedUserNode;
import static com.lorrino.incities.ui.activity.LoginActivityTest.uncovered;
import static com.lorrino.incities.ui.activity.LoginActivityTest.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileSettingsTest extends AppTest {

    /**
     * Full phone number that keys the seeded user node and the backend record; the login steps
     * type only its last ten digits, so the two must stay in step.
     */
    private static final String ASHA = "+919900000001";

    @Test
    public void profileSettingsEditsTheStatusAndItShowsThereAndOnTheProfileTab() throws Exception {
        // A complete profile (names, date of birth and gender) so that signing in leads straight
        // to the signed-in tabs, with no setup step.
        seedUserNode(ASHA, "u-asha", "Asha", "Verma", "12/5/1994", "Female");
        MainActivity main = startApp();
        LoginActivity login = openLoginFromUpload(main);
        enterNumberAndCode(login, "9900000001");
        // Login finishes before its result is read, and main must receive that result through
        // uncovered before its edit button is tapped.
        AppRun.until(login::isFinishing);
        uncovered(main, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        main.findViewById(R.id.tbnEditProfile).performClick();
        covered(main);
        // waitForStarted returns the intent main launched, so the screen under test gets exactly
        // the extras main put on it.
        ProfileSettings settings = Robolectric.buildActivity(ProfileSettings.class, waitForStarted(main, ProfileSettings.class)).setup().get();
        // The firstname row shows first and last name joined by a space, so this waits for the
        // profile to finish loading.
        AppRun.until(() -> "Asha Verma".equals(text(settings, R.id.firstname)));

        settings.findViewById(R.id.userStatus).performClick();
        // Running the posted work lets the edit container with its input field appear before the
        // text is typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) settings.findViewById(R.id.input)).setText("Chai at Ana Sagar");
        settings.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A hidden container means the status was accepted and the edit screen closed.
        assertEquals(View.GONE, settings.findViewById(R.id.containerLayout).getVisibility());
        AppRun.until(() -> "Chai at Ana Sagar".equals(text(settings, R.id.userStatus)));
        // The new status has to reach the backend as user_status, not just the screen.
        AppRun.until(() -> "Chai at Ana Sagar".equals(userOnServer(ASHA).optString("user_status")));
        settings.finish();
        uncovered(main);
        // The profile tab is the fragment in contentFrame; after the settings screen closes it
        // must show the new status too.
        ProfileNav profile = (ProfileNav) main.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        AppRun.until(() -> "Chai at Ana Sagar".equals(((TextView) profile.getView().findViewById(R.id.userStatus)).getText().toString()));
    }

    @Test
    public void anIncompleteProfileIsCompletedInSetupProfileAndThenTheUploadButtonOpensUpload() throws Exception {
        // Last name, date of birth and gender are null, so the profile counts as incomplete after
        // login.
        seedUserNode(ASHA, "u-asha", "Asha", null, null, null);
        MainActivity main = startApp();
        LoginActivity login = openLoginFromUpload(main);
        enterNumberAndCode(login, "9900000001");
        AppRun.until(login::isFinishing);
        uncovered(main, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

        // the profile tab asks for the missing details first
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        covered(main);
        // SetupProfile is built from the intent main started, which is why the first name already
        // arrives filled in.
        SetupProfile setup = Robolectric.buildActivity(SetupProfile.class, waitForStarted(main, SetupProfile.class)).setup().get();
        EditText first = setup.findViewById(R.id.fname);
        AppRun.until(() -> "Asha".equals(first.getText().toString()));
        type(setup, setup.findViewById(R.id.lname), "Verma");
        // Months are zero-based in the picker, so (1994, 4, 12) is stored as "12/5/1994", the
        // value checked on the server below.
        pickDate(setup, 1994, 4, 12);
        setup.findViewById(R.id.female).performClick();
        setup.findViewById(R.id.finish).performClick();
        // The screen finishes as soon as Finish is tapped; the preference and the server write are
        // then awaited separately.
        assertTrue(setup.isFinishing());
        AppRun.until(() -> GlobalUtils.getPreference(main).getBoolean("isProfileCompleted", false));
        AppRun.until(() -> "12/5/1994".equals(userOnServer(ASHA).optString("user_dob")));
        uncovered(main, shadowOf(setup).getResultCode(), shadowOf(setup).getResultIntent());

        main.findViewById(R.id.squareFab).performClick();
        // With the profile completed, the upload button starts UploadActivity instead of asking
        // for login or setup.
        assertEquals(UploadActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewPhotoGoesThroughStorageToTheUserNodeAndTheServer() throws Exception {
        seedUserNode(ASHA, "u-asha", "Asha", "Verma", "12/5/1994", "Female");
        LoginActivityTest.signIn("9900000001");
        // An empty intent is enough because signIn has already stored the signed-in user.
        ProfileSettings settings = Robolectric.buildActivity(ProfileSettings.class, new Intent()).setup().get();

        settings.findViewById(R.id.addPhoto).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(settings.getCacheDir(), "new-me.png");
        // A real 8x8 PNG is written so the screen has a decodable file behind the Uri it receives.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // The success toast marks the end of the upload; only after it are the node and the server
        // checked.
        AppRun.until(() -> settings.getString(R.string.image_upload_success).equals(ShadowToast.getTextOfLatestToast()));
        String image = (String) ((Map<?, ?>) firebase("users/" + ASHA)).get("image");
        // The photo URL stored in the user node must point under the test server's files/userDp/
        // folder.
        assertTrue(image.startsWith(StubSettings.baseUrl() + "files/userDp/"));
        // The same URL has to be sent to the backend as profile_pic.
        AppRun.until(() -> image.equals(userOnServer(ASHA).optString("profile_pic")));
        assertEquals(View.GONE, settings.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void logoutSignsOutDropsTheUsersTopicAndStartsTheAppAgain() throws Exception {
        seedUserNode(ASHA, "u-asha", "Asha", "Verma", "12/5/1994", "Female");
        LoginActivityTest.signIn("9900000001");
        // Waiting for the uid's messaging topic first makes the later check that logout drops it
        // meaningful.
        AppRun.until(() -> FirebaseMessaging.subscribedTopics().contains("u-asha"));
        ProfileSettings settings = Robolectric.buildActivity(ProfileSettings.class, new Intent()).setup().get();

        settings.findViewById(R.id.logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        SharedPreferences prefs = GlobalUtils.getPreference(settings);
        assertNull(prefs.getString("usrId", null));
        // The default here is true, so the assertion holds only when logout wrote an explicit
        // false.
        assertFalse(prefs.getBoolean("isProfileCompleted", true));
        assertFalse(FirebaseMessaging.subscribedTopics().contains("u-asha"));
        Intent restart = waitForStarted(settings, MainActivity.class);
        // The restart intent must carry exactly these two flags, so the old task is cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void theEditScreenRefusesAnEmptyStatusAnInvalidEmailAndANameWithoutFirstNameButTakesAnyValidEmail() throws Exception {
        seedUserNode(ASHA, "u-asha", "Asha", "Verma", "12/5/1994", "Female");
        LoginActivityTest.signIn("9900000001");
        ProfileSettings settings = Robolectric.buildActivity(ProfileSettings.class, new Intent()).setup().get();
        // The profile has to be loaded first, so the later check that the name is unchanged
        // compares against real data.
        AppRun.until(() -> "Asha Verma".equals(text(settings, R.id.firstname)));

        // An empty status is refused with the status_error toast.
        edit(settings, R.id.userStatus, "", null);
        assertEquals(settings.getString(R.string.status_error), ShadowToast.getTextOfLatestToast());

        edit(settings, R.id.userEmail, "asha@mail", null);
        assertEquals(settings.getString(R.string.emailInvalid), ShadowToast.getTextOfLatestToast());
        // the screen stays open with the field emptied for another try
        assertEquals(View.VISIBLE, settings.findViewById(R.id.containerLayout).getVisibility());
        assertEquals("", text(settings, R.id.input));
        // Back closes the edit container without saving, ready for the next row.
        settings.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // An empty first name together with a last name in the second input is refused.
        edit(settings, R.id.firstname, "", "Verma");
        assertEquals(settings.getString(R.string.name_error), ShadowToast.getTextOfLatestToast());

        // Waits 300 ms so any write the refused edits might have made would already have landed
        // before the node is read.
        AppRun.idleFor(300);
        Map<?, ?> node = (Map<?, ?>) firebase("users/" + ASHA);
        assertEquals("Asha", node.get("firstname"));
        assertNull(node.get("email"));
        // The seeded status is still there, so no empty status was stored.
        assertNotEquals("", node.get("status"));
        assertEquals("Asha Verma", text(settings, R.id.firstname));

        edit(settings, R.id.userEmail, "asha.verma@mail.co.in", null);
        // A valid address is accepted at once and closes the edit container.
        assertEquals(View.GONE, settings.findViewById(R.id.containerLayout).getVisibility());
        AppRun.until(() -> "asha.verma@mail.co.in".equals(((Map<?, ?>) firebase("users/" + ASHA)).get("email")));
    }

    @Test
    public void setupProfileRefusesATooShortFirstNameAMissingLastNameAndAnUnderageDate() throws Exception {
        // A number with no seeded node makes login start SetupProfile for a new user.
        LoginActivity login = LoginActivityTest.signIn("9812345678");
        SetupProfile setup = Robolectric.buildActivity(SetupProfile.class, waitForStarted(login, SetupProfile.class)).setup().get();
        EditText first = setup.findViewById(R.id.fname);
        EditText last = setup.findViewById(R.id.lname);
        EditText date = setup.findViewById(R.id.date);
        Button save = setup.findViewById(R.id.finish);

        // A two-letter first name is too short: the field shows first_name_error and save stays
        // disabled.
        type(setup, first, "Al");
        assertFalse(save.isEnabled());
        assertEquals(setup.getString(R.string.first_name_error), String.valueOf(first.getError()));
        // Three letters pass, and validation then moves on to the still empty last name.
        type(setup, first, "Ali");
        assertEquals(setup.getString(R.string.last_name_error), String.valueOf(last.getError()));
        assertFalse(save.isEnabled());
        type(setup, last, "Khan");
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // January 1st, ten years back, is under the minimum age, so the toast appears and the date
        // field is cleared.
        pickDate(setup, thisYear - 10, 0, 1);
        // startsWith is used because the toast text carries more after the minimumAgemsg text.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(setup.getString(R.string.minimumAgemsg)));
        assertEquals("", date.getText().toString());
        assertFalse(save.isEnabled());

        pickDate(setup, 2000, 2, 5);
        // Month index 2 is March, so the field reads day/month/year as "5/3/2000", and with all
        // three fields valid save is enabled.
        assertEquals("5/3/2000", date.getText().toString());
        assertTrue(save.isEnabled());
    }

    @Test
    public void generalSettingsFromTheDrawerShowAndClearTheCache() throws Exception {
        MainActivity main = startApp();
        // the feed's images stop coming into the cache before it is measured
        server.stop();
        AppRun.idleFor(200);
        // 5000 bytes in the cache directory make the shown size differ from a formatted zero.
        File cached = new File(main.getCacheDir(), "cached-image");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[5000]);
        }
        GeneralSettings settings = openGeneralSettings(main);
        TextView size = settings.findViewById(R.id.cacheSize);
        assertNotEquals(android.text.format.Formatter.formatShortFileSize(settings, 0), size.getText().toString());
        // Before any change the language row shows Hindi.
        assertEquals(settings.getString(R.string.settings_lang_hindi), text(settings, R.id.appLang));

        settings.findViewById(R.id.clearCacheRow).performClick();

        // Clearing must delete the files themselves and show a size of zero.
        assertFalse(cached.exists());
        assertEquals(android.text.format.Formatter.formatShortFileSize(settings, 0), size.getText().toString());
        assertEquals(settings.getString(R.string.settings_cache_cleared), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewLanguageIsStoredAndTheRestartedAppLoadsItsCategoriesInIt() throws Exception {
        MainActivity main = startApp();
        ViewPager pager = main.findViewById(R.id.viewpager);
        // Before the switch, the first tab's title is the Hindi one.
        assertEquals("होम", String.valueOf(pager.getAdapter().getPageTitle(0)));
        GeneralSettings settings = openGeneralSettings(main);

        settings.findViewById(R.id.appLangRow).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);

        assertEquals("en", GlobalUtils.getPreference(settings).getString("locale", null));
        Intent restart = waitForStarted(settings, MainActivity.class);
        assertTrue(settings.isFinishing());
        // The restarted MainActivity is built from the restart intent; its tabs load
        // asynchronously, so the poll waits for an adapter with pages whose first title is "Home".
        MainActivity again = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        AppRun.until(() -> {
            ViewPager p = again.findViewById(R.id.viewpager);
            return p.getAdapter() != null && p.getAdapter().getCount() > 0 && "Home".equals(String.valueOf(p.getAdapter().getPageTitle(0)));
        });
    }

    /**
     * Opens general settings through the drawer menu's setting item, hands control back through
     * covered, then builds the screen from the intent main started.
     */
    private static GeneralSettings openGeneralSettings(MainActivity main) throws Exception {
        main.vNavigation.getMenu().performIdentifierAction(R.id.setting, 0);
        covered(main);
        return Robolectric.buildActivity(GeneralSettings.class, waitForStarted(main, GeneralSettings.class)).setup().get();
    }

    /** Taps a profile row, fills the edit screen that opens and taps ok. */
    private static void edit(ProfileSettings settings, int row, String text, String text2) {
        settings.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) settings.findViewById(R.id.input)).setText(text);
        // text2 is only for rows whose edit screen shows a second input, such as the name row.
        if (text2 != null) ((EditText) settings.findViewById(R.id.input2)).setText(text2);
        settings.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user the stand-in backend keeps for the number (user_profile_view). */
    private static JSONObject userOnServer(String phone) throws Exception {
        // Takes the first entry of the response's data array, so the backend must return exactly
        // the matching user first.
        return post("v1.1/user_profile_view", null, "{\"mobile_no\":\"" + phone + "\"}").getJSONArray("data").getJSONObject(0);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The field takes the focus and the text, as when a person taps it and types. */
    public static void type(android.app.Activity activity, EditText field, String text) {
        field.requestFocus();
        // Robolectric keeps the activity's focused view apart from the view tree's focus
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }

    /** Taps the date field and sets the date in the picker that opens. */
    public static void pickDate(SetupProfile setup, int year, int month, int day) {
        // A down and an up event 50 ms apart are dispatched as a finger would tap, rather than
        // calling performClick.
        View date = setup.findViewById(R.id.date);
        long now = SystemClock.uptimeMillis();
        date.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        date.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // 500 ms of main looper time lets the picker dialog open before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, as in DatePicker, so 4 means May.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
