/*
 * Drives MainActivity's Import button under Robolectric for the gallery and camera sources and
 * checks where each import leads. Each test taps Import, picks a dialog button and answers the
 * picker's for-result request with a video made by the Host helper. It then reads the "uri" extra
 * of the editor launch or, on failure, checks the toast and that nothing was launched. A video
 * with audio reaches the editor as the picker's copy, a silent one as a muxed file under
 * IntroMaker/temp, and without camera permission the tap only requests permissions.
 */
package com.priterix.newintromaker3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;

import com.kbeanie.multipicker.api.Picker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Import from the gallery or the camera into the editor (MainActivity, multipicker, FFmpegAndroid). */
@RunWith(RobolectricTestRunner.class)
public class ImportTest {
    /**
     * Kept alongside the activity so the camera test can save its instance state.
     */
    ActivityController<MainActivity> controller;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        // setup() takes the activity through create, start and resume, so the Import view can be
        // clicked.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        Host.idle(700);
    }

    /** Taps Import, picks a source in the dialog and returns the picker's request. */
    ShadowActivity.IntentForResult chooseSource(int button) throws Exception {
        main.findViewById(R.id.tv_import).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        Host.idle(100);
        // The picker's intent is also queued as a plain started activity, so it is popped here;
        // otherwise editorPath's peek would find the picker instead of the editor launch.
        shadowOf(main).getNextStartedActivity();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    String editorPath() throws Exception {
        // Fails the test if no activity starts before idleUntil gives up; otherwise it pops that
        // launch, checks that it targets EditNewActivity and returns the path it carries.
        assertTrue(Host.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(EditNewActivity.class.getName(), editor.getComponent().getClassName());
        return editor.getStringExtra("uri");
    }

    @Test
    public void galleryVideoWithAudioOpensTheEditor() throws Exception {
        File video = Host.makeVideo(new File(Environment.getExternalStorageDirectory(), "voiced.mp4"), true);
        // the picker copies the video into the app's files; the host's retriever reports its audio
        String copy = new File(main.getFilesDir(), "voiced.mp4").getAbsolutePath();
        // The metadata is keyed by the copy's path because that is the file whose audio is
        // checked; the editor then gets the copy itself, without muxing.
        ShadowMediaMetadataRetriever.addMetadata(copy, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        // The negative button is the gallery source.
        ShadowActivity.IntentForResult pick = chooseSource(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Picker.PICK_VIDEO_DEVICE, pick.requestCode);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        assertEquals(copy, editorPath());
    }

    @Test
    public void galleryVideoWithoutAudioIsMuxedWithSilence() throws Exception {
        File video = Host.makeVideo(new File(Environment.getExternalStorageDirectory(), "silent.mp4"), false);
        ShadowActivity.IntentForResult pick = chooseSource(AlertDialog.BUTTON_NEGATIVE);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        String path = editorPath();
        // A silent pick reaches the editor as this fixed output file rather than as the copy.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "IntroMaker/temp/vidsementara.mp4").getAbsolutePath(), path);
        String streams = Host.probe(new File(path));
        // The probe output doubles as the failure message; it must list both a video entry and an
        // audio entry.
        assertTrue(streams, streams.contains("video,2.0") && streams.contains("audio,"));
    }

    @Test
    public void videoThatCannotBeMuxedKeepsTheEditorClosed() throws Exception {
        File video = new File(Environment.getExternalStorageDirectory(), "silent.webm");
        // Makes a two-second VP8 WebM with no audio track, the input this test expects muxing to
        // reject.
        Host.ffmpeg(("-y -f lavfi -i testsrc=s=160x120:r=10:d=2 -c:v libvpx " + video).split(" "));
        ShadowActivity.IntentForResult pick = chooseSource(AlertDialog.BUTTON_NEGATIVE);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        // The progress dialog closing marks the end of the failed import; after that, no launch
        // may be queued.
        assertTrue(Host.idleUntil(() -> !main.progressExport.isShowing()));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Import failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraVideoOpensTheEditor() throws Exception {
        // The positive button is the camera source.
        ShadowActivity.IntentForResult capture = chooseSource(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Picker.PICK_VIDEO_CAMERA, capture.requestCode);
        // the camera writes to the path the screen keeps across recreation
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        String path = state.getString("picker_path");
        Host.makeVideo(new File(path), false);
        // The camera result carries no data; the path comes from the saved state read above.
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        assertTrue(Host.probe(new File(editorPath())).contains("video,2.0"));
    }

    @Test
    public void withoutPermissionsImportOnlyAsksForThem() throws Exception {
        // Denying CAMERA alone is enough to turn the tap into a permission request.
        shadowOf(main.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.tv_import).performClick();
        assertNotNull(shadowOf(main).getLastRequestedPermission());
        assertNull(ShadowDialog.getLatestDialog());
        // the home screen asks for them at start too
        assertNotNull(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getLastRequestedPermission());
    }
}
