package com.priterix.newintromaker3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.android.vending.billing.InAppBillingService;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.priterix.newintromaker3.iap.iapvar;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** The host's part for the start and the tests: Debian's ffmpeg, permissions, waiting. */
public class Host {
    public static Application prepare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // as on a device, the public directories lie inside the external storage
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getParentFile().toPath());
        // FileProvider keeps the roots it found first; each test's storage lies elsewhere
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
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

    /** A small mp4 made with Debian's ffmpeg: 2 s of test picture, with a tone when audio is true. */
    public static File makeVideo(File file, boolean audio) throws Exception {
        file.getParentFile().mkdirs();
        String tone = audio ? " -f lavfi -i sine=d=2 -c:a aac" : "";
        ffmpeg(("-y -f lavfi -i testsrc=s=160x120:r=10:d=2" + tone + " -pix_fmt yuv420p " + file).split(" "));
        return file;
    }

    /** What ffprobe says of a file's streams, one "codec_type,duration" line each. */
    public static String probe(File file) throws Exception {
        return run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,duration", "-of", "csv=p=0", file.toString());
    }

    static String ffmpeg(String... args) throws Exception {
        String[] cmd = new String[args.length + 1];
        cmd[0] = "ffmpeg";
        System.arraycopy(args, 0, cmd, 1, args.length);
        return run(cmd);
    }

    static String run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) throw new IllegalStateException(out);
        return out;
    }

    public static void idle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        idleUntil(() -> System.currentTimeMillis() > end);
    }
}
