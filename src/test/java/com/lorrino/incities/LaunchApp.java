/*
 * Reads the activity class, extras, data URI and run length from system properties and builds an
 * Intent from them. It launches that activity against a BackendServer on StubSettings.port(), runs
 * the main looper for the set time, then draws the decor view into a bitmap. The bitmap is saved
 * as PNG, and the texts of the visible views are written out by a depth-first walk, so lines
 * follow view-tree order. The server is stopped in finally, so it also stops when the launch or a
 * write throws.
 */
package com.lorrino.incities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import stubserver.BackendServer;
import stubserver.StubSettings;

/**
 * The start command (README): starts the stand-in backend, launches an activity under Robolectric
 * (the manifest's launcher unless -Dactivity=... names another; -Dextras=key=value,key=int:5,key=bool:true;
 * -Ddata=a URI), runs the main looper until the screen has loaded, and writes target/screen.png and
 * target/screen.txt (the texts of the visible views).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h800dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        BackendServer server = BackendServer.start(StubSettings.port());
        try {
            String name = System.getProperty("activity", "com.lorrino.incities.ui.activity.MainActivity");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
            String extras = System.getProperty("extras", "");
            // An empty property splits to one empty string with no '=', so nothing is added. Only
            // the first '=' splits a pair: "q=a=b" gives key "q" and value "a=b". A value cannot
            // hold a comma.
            for (String pair : extras.split(",")) {
                if (!pair.contains("=")) continue;
                String key = pair.substring(0, pair.indexOf('='));
                String value = pair.substring(pair.indexOf('=') + 1);
                // "id=int:5" becomes putExtra("id", 5). A non-numeric int value throws
                // NumberFormatException and ends the run. Boolean.parseBoolean gives false for
                // anything but "true", ignoring case.
                if (value.startsWith("int:")) intent.putExtra(key, Integer.parseInt(value.substring(4)));
                else if (value.startsWith("bool:")) intent.putExtra(key, Boolean.parseBoolean(value.substring(5)));
                else intent.putExtra(key, value);
            }
            if (System.getProperty("data") != null) intent.setData(Uri.parse(System.getProperty("data")));
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(name), intent).setup().get();
            // Long.getLong falls back to 6 when "seconds" is unset or not a number, giving 6000 ms
            // of looper time.
            AppRun.idleFor(Long.getLong("seconds", 6) * 1000);
            View root = activity.getWindow().getDecorView();
            // createBitmap rejects a zero width or height, so a decor view that was never laid out
            // still gets a 1x1 bitmap.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            new File("target").mkdirs();
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            try (PrintWriter out = new PrintWriter("target/screen.txt", "UTF-8")) {
                // "(finishing)" marks an activity that called finish() during its start, so the
                // dump may show a screen that is about to close.
                out.println("launched: " + name + " -> showing " + activity.getClass().getName()
                        + (activity.isFinishing() ? " (finishing)" : ""));
                writeTexts(root, out);
            }
            System.out.println("start command: launched " + name + "; wrote target/screen.png and target/screen.txt");
        } finally {
            server.stop();
        }
    }

    private static void writeTexts(View view, PrintWriter out) {
        // A hidden or gone view is skipped together with all its children, even if a child is
        // itself VISIBLE.
        if (view.getVisibility() != View.VISIBLE) return;
        // Any TextView subclass, such as a Button or EditText, is written too; views with empty
        // text write no line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) writeTexts(group.getChildAt(i), out);
        }
    }
}
