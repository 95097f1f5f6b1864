package com.priterix.newintromaker3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.priterix.newintromaker3.iap.iapvar;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.Callable;

/** The host's part for the start and the tests: Debian's ffmpeg, permissions, waiting. */
public class Host {
    public static Application prepare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File ffmpeg = new File(app.getFilesDir(), "ffmpeg");
        ffmpeg.getParentFile().mkdirs();
        if (!ffmpeg.exists()) Files.createSymbolicLink(ffmpeg.toPath(), new File("/usr/bin/ffmpeg").toPath());
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        iapvar.sound_v1 = iapvar.filter_v1 = iapvar.watermark_v1 = iapvar.overlay_v1 = false;
        iapvar.font_v1 = iapvar.intro_v1 = iapvar.allproduct_v1 = false;
        InAppBillingService.reset();
        FirebaseRemoteConfig.getInstance().setDefaults(new HashMap<String, Object>());
        return app;
    }

    /** Runs the main looper until the condition holds or 60 s pass. */
    public static boolean idleUntil(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return true;
        }
        return false;
    }

    public static void idle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        idleUntil(() -> System.currentTimeMillis() > end);
    }
}
