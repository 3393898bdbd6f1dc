/*
 * Covers phone sign-in on LoginActivity and the helpers other tests import from it. A test opens
 * login by tapping upload on the signed-out home screen, types a number, reads the code
 * PhoneAuthProvider last issued and types it back. It then checks where the app goes: SetupProfile
 * for a new number, or back to MainActivity with result 100 when the number's users node exists.
 * Realtime Database nodes are seeded directly and read through single-value listeners. uncovered()
 * and resumed() drive an activity's restart, result and resume through hidden Activity methods, in
 * that order.
 */
package com.lorrino.incities.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lorrino.incities.AppRun;
import com.lorrino.incities.AppTest;
import com.lorrino.incities.R;
import com.lorrino.incities.ui.utils.common.GlobalUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

    @Test
    public void uploadWhileSignedOutOpensLoginAndANewNumberSignsInAndLandsInSetupProfile() throws Exception {
        MainActivity main = startApp();
        // Upload while signed out starts login for a result; the helper checks that and builds
        // login from the same intent.
        LoginActivity login = openLoginFromUpload(main);

        enterNumberAndCode(login, "9812345678");

        // A new number leads to SetupProfile, carrying the number in +91 form and the Login flag,
        // and login closes.
        Intent setup = waitForStarted(login, SetupProfile.class);
        assertEquals("+919812345678", setup.getStringExtra("contact"));
        assertTrue(setup.getBooleanExtra("Login", false));
        assertTrue(login.isFinishing());
        assertEquals("+919812345678", FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
        // the id the server made for the number (unique_users) is the app's user id now
        String usrId = GlobalUtils.getPreference(main).getString("usrId", null);
        assertNotNull(usrId);
        // Asking the server again for this number's id must give back the id already stored, so
        // one number maps to one id.
        assertEquals(usrId, post("v1.1/user_id", null, "{\"phone\":\"+919812345678\"}").getString("uuid"));
        // For a new number the users node holds an empty string, not a profile map.
        assertEquals("", firebase("users/+919812345678"));
    }

    @Test
    public void aReturningUserTakesTheIdOfTheirUserNodeAndGoesBackSignedInWithTheirTopics() throws Exception {
        seedUserNode("+919900000001", "u-asha", "Asha", "Verma", "12/5/1994", "Female");
        // Unsubscribing first means the topic check below proves that sign-in subscribed the user
        // again.
        FirebaseMessaging.getInstance().unsubscribeFromTopic("u-asha");
        MainActivity main = startApp();
        LoginActivity login = openLoginFromUpload(main);

        enterNumberAndCode(login, "9900000001");

        AppRun.until(login::isFinishing);
        // A returning user closes login with result code 100 and no data intent.
        assertEquals(100, shadowOf(login).getResultCode());
        assertNull(shadowOf(login).getResultIntent());
        SharedPreferences prefs = GlobalUtils.getPreference(main);
        assertEquals("u-asha", prefs.getString("usrId", null));
        assertTrue(prefs.getBoolean("isProfileCompleted", false));
        assertEquals(login.getString(R.string.welcomeBackMessage), ShadowToast.getTextOfLatestToast());
        // the server's subscription list for the user (user_subscriptions) is subscribed, with the user's own topic
        AppRun.until(() -> FirebaseMessaging.subscribedTopics().contains("u-asha")
                && FirebaseMessaging.subscribedTopics().contains("follower-page-ajmer-times"));
        // Drains every intent login started; none may target SetupProfile, since this user already
        // has a profile.
        for (Intent i; (i = shadowOf(login).getNextStartedActivity()) != null; ) {
            assertNotEquals(SetupProfile.class.getName(), String.valueOf(i.getComponent()));
        }
    }

    @Test
    public void aUserNodeWithoutAnIdGetsTheIdTheServerKeepsForTheNumber() throws Exception {
        // usrId is null, so seedUserNode leaves that key out and the node has no id.
        seedUserNode("+919900000001", null, "Asha", "Verma", "12/5/1994", "Female");
        MainActivity main = startApp();
        LoginActivity login = openLoginFromUpload(main);
        enterNumberAndCode(login, "9900000001");
        AppRun.until(login::isFinishing);

        // Restarts MainActivity and hands it login's result, as happens when login closes over it.
        uncovered(main, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

        // the drawer's listener on users/<phone> asks the server (user_id) and stores the answer
        AppRun.until(() -> "u-asha".equals(((Map<?, ?>) firebase("users/+919900000001")).get("usrId")));
        assertEquals("u-asha", GlobalUtils.getPreference(main).getString("usrId", null));
    }

    @Test
    public void theNumberNeedsTenDigitsAndTheCodeSixAndAWrongCodeOrNumberIsRefused() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        EditText field = login.findViewById(R.id.phone_verify);
        Button next = login.findViewById(R.id.next_verify);
        TextView title = login.findViewById(R.id.welcome);

        // Nine digits keep Next disabled; the 17-digit number below enables it.
        field.setText("981234567");
        assertFalse(next.isEnabled());
        // a number the Auth service can't take is refused and the number step stays
        field.setText("98123456789012345");
        assertTrue(next.isEnabled());
        next.performClick();
        // The refusal appears as a toast, so a short idle lets it post; the button keeps its
        // nextClick label, meaning the number step stays.
        AppRun.idleFor(300);
        assertEquals(login.getString(R.string.entervalidNumberMsg), ShadowToast.getTextOfLatestToast());
        assertEquals(login.getString(R.string.nextClick), next.getText().toString());

        field.setText("9812345678");
        next.performClick();
        // The button label turning to verifyBtn marks the start of the code step.
        AppRun.until(() -> login.getString(R.string.verifyBtn).equals(next.getText().toString()));
        field.setText("12345");
        assertFalse(next.isEnabled());
        // Seven typed digits leave six in the field, so the code field holds at most six
        // characters.
        field.setText("1234567");
        assertEquals("123456", field.getText().toString());
        assertTrue(next.isEnabled());

        String code = PhoneAuthProvider.lastIssuedCode();
        // Changes only the last digit, by one modulo ten: 482917 becomes 482918 and 482919 becomes
        // 482910, so the code stays six digits long but is always wrong.
        field.setText(code.substring(0, 5) + ((code.charAt(5) - '0' + 1) % 10));
        next.performClick();
        AppRun.idleFor(300);
        // A wrong code changes the title text, signs no user in and keeps login open.
        assertEquals(login.getString(R.string.otpCorrection), title.getText().toString());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(login.isFinishing());
    }

    /** users/<phone> as the app leaves it for a user who set up a profile (a null field is left out). */
    public static void seedUserNode(String phone, String usrId, String first, String last, String dob, String gender) {
        // keys and values pair up by index; null values are skipped, so a null usrId gives a node
        // without that key.
        Map<String, Object> node = new HashMap<>();
        String[] keys = {"usrId", "firstname", "lastname", "dob", "gender"};
        String[] values = {usrId, first, last, dob, gender};
        for (int i = 0; i < keys.length; i++) {
            if (values[i] != null) node.put(keys[i], values[i]);
        }
        FirebaseDatabase.getInstance().getReference().child("users").child(phone).setValue(node);
        // Idling the main looper runs whatever the write posted there before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the upload button of the signed-out home screen: login opens over the main screen. */
    public static LoginActivity openLoginFromUpload(MainActivity main) {
        main.findViewById(R.id.squareFab).performClick();
        // Login must be started for a result with request code 100, the code uncovered() hands
        // back.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(100, started.requestCode);
        covered(main);
        return Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
    }

    /** The activity comes back to the front: restarted, given the closed screen's result (request code 100), resumed. */
    public static void uncovered(Activity activity, int resultCode, Intent data) {
        // performRestart is a hidden Activity method reached by reflection. The result is
        // delivered after the restart and before the resume, which is the order Android uses when
        // a screen started for a result closes.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performRestart",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        shadowOf(activity).callOnActivityResult(100, resultCode, data);
        resumed(activity);
    }

    /** The activity comes back to the front after a screen it started without asking a result. */
    public static void uncovered(Activity activity) {
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performRestart",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        resumed(activity);
    }

    private static void resumed(Activity activity) {
        // performResume is hidden too; the two argument types must match its parameters or
        // reflection cannot find it. The looper is then idled so work posted during resume runs.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performResume",
                ReflectionHelpers.ClassParameter.from(boolean.class, false), ReflectionHelpers.ClassParameter.from(String.class, "test"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in through the app's login screen; returns when login has closed (returning user) or opened SetupProfile (new user). */
    public static LoginActivity signIn(String digits) throws Exception {
        // Login is built from an empty intent, so no activity receives its result.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        enterNumberAndCode(login, digits);
        AppRun.until(login::isFinishing);
        return login;
    }

    /** Runs the app until the activity has started the given screen (other intents, as the permission prompt, are passed over). */
    public static Intent waitForStarted(Activity activity, Class<?> screen) throws Exception {
        // The AtomicReference is a mutable holder that the lambda can write to.
        AtomicReference<Intent> found = new AtomicReference<>();
        AppRun.until(() -> {
            // Each poll drains every queued started intent, so intents passed over here are
            // consumed; if several match, the last one is kept.
            for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                // Intents without a component, such as implicit ones, are skipped.
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) found.set(i);
            }
            return found.get() != null;
        });
        return found.get();
    }

    /** Types the number, asks for the code, types the code the Auth stand-in issued and verifies. */
    public static void enterNumberAndCode(LoginActivity login, String digits) throws Exception {
        EditText field = login.findViewById(R.id.phone_verify);
        Button next = login.findViewById(R.id.next_verify);
        field.setText(digits);
        next.performClick();
        // Waiting for the verifyBtn label makes sure the code for this number has been issued
        // before it is read.
        AppRun.until(() -> login.getString(R.string.verifyBtn).equals(next.getText().toString()));
        field.setText(PhoneAuthProvider.lastIssuedCode());
        next.performClick();
    }

    /** The value at a path of the Realtime Database stand-in. */
    public static Object firebase(String path) throws Exception {
        // child accepts a slash-separated path, so users/<phone> reaches the nested node.
        return firebase(FirebaseDatabase.getInstance().getReference().child(path));
    }

    /** The value at a place of one of the Realtime Database stand-in's databases. */
    public static Object firebase(DatabaseReference place) throws Exception {
        AtomicReference<Object> value = new AtomicReference<>();
        // done is set both on data and on cancellation, so the wait below ends either way; after a
        // cancellation the returned value is null.
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        place.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value.set(snapshot.getValue());
                done.set(true);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                done.set(true);
            }
        });
        AppRun.until(done::get);
        return value.get();
    }
}
