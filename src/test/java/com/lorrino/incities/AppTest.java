package com.lorrino.incities;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.FirebaseDatabase;
import com.lorrino.incities.ui.activity.MainActivity;
import com.lorrino.incities.ui.utils.common.GlobalUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubserver.BackendServer;
import stubserver.StubSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stand-in backend runs (back at its seed for each test), nobody is
 * signed in, the Firebase stand-in's trees are empty, and startApp() launches MainActivity as the
 * launcher does and waits for the home feed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h800dp-xhdpi")
public abstract class AppTest {
    protected static BackendServer server;

    private static final List<Activity> opened = new ArrayList<>();
    private static final Application.ActivityLifecycleCallbacks tracker = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle state) {
            opened.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    @Before
    public void backendAtSeed() {
        if (server == null || !server.isRunning()) server = BackendServer.start(StubSettings.port());
        server.reset();
        FirebaseAuth.getInstance().signOut();
        FirebaseDatabase.getInstance().getReference().removeValue(null);
        FirebaseDatabase.getInstance(RuntimeEnvironment.getApplication().getString(R.string.db)).getReference().removeValue(null);
    }

    /** Notes every activity the test opens, so closeOpenedScreens() can close it at the end. */
    @Before
    public void trackOpenedScreens() {
        opened.clear();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(tracker);
    }

    /**
     * Closes (pauses, stops, destroys) every activity the test opened, as when the app is left:
     * their listeners on the Firebase stand-in, which outlives the test, go with them.
     */
    @After
    public void closeOpenedScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            Activity activity = opened.get(i);
            if (activity.isDestroyed()) continue;
            try {
                if (ReflectionHelpers.<Boolean>getField(activity, "mResumed")) {
                    ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performPause");
                }
                if (!ReflectionHelpers.<Boolean>getField(activity, "mStopped")) {
                    covered(activity);
                }
                ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performDestroy");
            } catch (RuntimeException e) {
                System.out.println("closing " + activity + ": " + e);
            }
        }
        opened.clear();
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(tracker);
    }

    /** Each test class runs in its own sandbox, with its own copy of this class: the next one starts its own server. */
    @AfterClass
    public static void stopBackend() {
        if (server != null) server.stop();
        server = null;
    }

    /** Launches MainActivity and runs it until the home tab shows the first category's feed. */
    protected MainActivity startApp() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.until(() -> {
            ViewPager pager = activity.findViewById(R.id.viewpager);
            RecyclerView feed = activity.findViewById(R.id.rvFeed);
            return pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() > 0
                    && feed != null && feed.getAdapter() != null && feed.getAdapter().getItemCount() > 1;
        });
        return activity;
    }

    /** What the stand-in backend answers to a GET of this path (after url_link), asked as the given user. */
    protected static JSONObject backend(String path, String usrId) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(StubSettings.baseUrl() + path).openConnection();
        if (usrId != null) connection.setRequestProperty("usrId", usrId);
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            return new JSONObject(bytes.toString("UTF-8"));
        }
    }

    /** POSTs a JSON body to the stand-in backend (after url_link), as the given user when not null; what it answers. */
    public static JSONObject post(String path, String usrId, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(StubSettings.baseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        if (usrId != null) connection.setRequestProperty("usrId", usrId);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes("UTF-8"));
        }
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            String text = bytes.toString("UTF-8").trim();
            return text.startsWith("{") ? new JSONObject(text) : null;
        }
    }

    /** Phone sign-in through the Auth stand-in with the code it issued, as the login screen does. */
    public static void signInPhone(String phone) throws Exception {
        String[] verificationId = new String[1];
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phone, 60, TimeUnit.SECONDS, null,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                    }

                    @Override
                    public void onCodeSent(String id, PhoneAuthProvider.ForceResendingToken token) {
                        verificationId[0] = id;
                    }
                });
        AppRun.until(() -> verificationId[0] != null);
        FirebaseAuth.getInstance().signInWithCredential(
                PhoneAuthProvider.getCredential(verificationId[0], PhoneAuthProvider.lastIssuedCode()));
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    /**
     * Signs in as the app's phone login does for a known user with a complete profile: phone sign-in,
     * the users/<phone> node holding the profile, and the usrId and isProfileCompleted preferences.
     */
    public static void signIn(String phone, String usrId, String first, String last) throws Exception {
        signInPhone(phone);
        Map<String, Object> node = new HashMap<>();
        node.put("usrId", usrId);
        node.put("firstname", first);
        node.put("lastname", last);
        node.put("dob", "1994-05-12");
        node.put("gender", "Female");
        node.put("username", (first + "." + last).toLowerCase());
        FirebaseDatabase.getInstance().getReference().child("users").child(phone).setValue(node);
        shadowOf(Looper.getMainLooper()).idle();
        GlobalUtils.getPreferenceEditor(RuntimeEnvironment.getApplication())
                .putString("usrId", usrId).putBoolean("isProfileCompleted", true).commit();
        AppRun.idleFor(100);
    }

    /**
     * The time a person takes to look at a new screen. The header and share buttons ignore taps
     * within two seconds of the device clock's last accepted one (0 at first), and this host's
     * clock starts near 0 where a phone's counts from boot.
     */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The activity goes to the background as another screen opens over it (paused, stopped). */
    public static void covered(Activity activity) {
        if (ReflectionHelpers.<Boolean>getField(activity, "mResumed")) {
            ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performPause");
        }
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performStop",
                ReflectionHelpers.ClassParameter.from(boolean.class, false), ReflectionHelpers.ClassParameter.from(String.class, "test"));
    }
}
