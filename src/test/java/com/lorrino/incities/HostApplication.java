package com.lorrino.incities;

import java.io.File;

/**
 * The app's Application as the host runs it: Robolectric leaves the native library folder unset,
 * which Fresco's SoLoader needs to exist (it finds no libraries there and the app loads none).
 */
public class HostApplication extends InCitiesApplication {
    @Override
    public void onCreate() {
        File libs = new File(getCacheDir(), "nativelibs");
        libs.mkdirs();
        getApplicationInfo().nativeLibraryDir = libs.getPath();
        super.onCreate();
    }
}
