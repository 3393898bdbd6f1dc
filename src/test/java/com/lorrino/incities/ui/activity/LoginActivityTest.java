package com.lorrino.incities.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorrino.incities.AppRun;
import com.lorrino.incities.AppTest;
import com.lorrino.incities.R;
import com.lorrino.incities.ui.utils.common.GlobalUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

    @Test
    public void uploadWhileSignedOutOpensLoginAndANewNumberSignsInAndLandsInSetupProfile() throws Exception {
        MainActivity main = startApp();
        LoginActivity login = openLoginFromUpload(main);

        enterNumberAndCode(login, "9812345678");

        Intent setup = waitForStarted(login, SetupProfile.class);
        assertEquals("+919812345678", setup.getStringExtra("contact"));
        assertTrue(setup.getBooleanExtra("Login", false));
        assertTrue(login.isFinishing());
        assertEquals("+919812345678", FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
        // the id the server made for the number (unique_users) is the app's user id now
        String usrId = GlobalUtils.getPreference(main).getString("usrId", null);
        assertNotNull(usrId);
        assertTrue(!"User Does not exist".equals(backend("v1.1/user_type?uuid=" + usrId, null).getJSONObject("data").optString("user_verified")));
        assertEquals("", firebase("users/+919812345678"));
    }

    static LoginActivity openLoginFromUpload(MainActivity main) {
        main.findViewById(R.id.squareFab).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(100, started.requestCode);
        return Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
    }

    /** Runs the app until the activity has started the given screen (other intents, as the permission prompt, are passed over). */
    static Intent waitForStarted(Activity activity, Class<?> screen) throws Exception {
        AtomicReference<Intent> found = new AtomicReference<>();
        AppRun.until(() -> {
            for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) found.set(i);
            }
            return found.get() != null;
        });
        return found.get();
    }

    /** Types the number, asks for the code, types the code the Auth stand-in issued and verifies. */
    static void enterNumberAndCode(LoginActivity login, String digits) throws Exception {
        EditText field = login.findViewById(R.id.phone_verify);
        Button next = login.findViewById(R.id.next_verify);
        field.setText(digits);
        next.performClick();
        AppRun.until(() -> login.getString(R.string.verifyBtn).equals(next.getText().toString()));
        field.setText(PhoneAuthProvider.lastIssuedCode());
        next.performClick();
    }

    /** The value at a path of the Realtime Database stand-in. */
    static Object firebase(String path) throws Exception {
        AtomicReference<Object> value = new AtomicReference<>();
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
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
