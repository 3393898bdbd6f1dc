package com.lorrino.incities;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.lorrino.incities.ui.utils.ApplicationLifecycleHandler;
import com.lorrino.incities.ui.utils.ViewUpdater;
import com.lorrino.incities.ui.utils.common.constants.GeneralConstants;

/*
 * Application class named in the manifest: sets up the image library, analytics and the
 * foreground/background tracking before any screen starts.
 */
public class InCitiesApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Must run before any SimpleDraweeView is inflated. Encoded images are kept in Java
        // buffers, so loading them needs no native memory library.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .build());

        GeneralConstants.initializeFlurry(this);

        // The Facebook SDK (share dialogs) with the app id from the manifest's meta-data.
        FacebookSdk.sdkInitialize(getApplicationContext());

        // One handler for both: activity resumes clear GlobalUtils.isInBackground and
        // onTrimMemory(TRIM_MEMORY_UI_HIDDEN) sets it.
        ApplicationLifecycleHandler handler = new ApplicationLifecycleHandler();
        registerActivityLifecycleCallbacks(handler);
        registerComponentCallbacks(handler);

        // The sender of the pending post views, once per start: at once, then every 60 seconds.
        ViewUpdater.AddViewsToList(this);
    }
}
