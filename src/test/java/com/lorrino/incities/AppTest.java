package com.lorrino.incities;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.lorrino.incities.ui.activity.MainActivity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import stubserver.BackendServer;
import stubserver.StubSettings;

/**
 * Base of the app's tests: the stand-in backend runs (back at its seed for each test), nobody is
 * signed in, the Firebase stand-in's trees are empty, and startApp() launches MainActivity as the
 * launcher does and waits for the home feed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h800dp-xhdpi")
public abstract class AppTest {
    protected static BackendServer server;

    @Before
    public void backendAtSeed() {
        if (server == null || !server.isRunning()) server = BackendServer.start(StubSettings.port());
        server.reset();
        FirebaseAuth.getInstance().signOut();
        FirebaseDatabase.getInstance().getReference().removeValue(null);
        FirebaseDatabase.getInstance(RuntimeEnvironment.getApplication().getString(R.string.db)).getReference().removeValue(null);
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
}
