/*
 * Opens ShareActivity with a "uri" extra that points at a generated video, then checks what the
 * screen does with it. The checks cover the MediaStore insert, the banner ad request, the share
 * chooser behind the YouTube entry and the review dialog after the gallery entry. Each check
 * builds a fresh activity through start(), which waits briefly for posted work.
 */
package com.priterix.newintromaker3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;

/** Share screen: gallery entry, share chooser, review prompt, ads. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    File video;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        // The screen is expected to register exactly this path in the gallery.
        video = Host.makeVideo(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "IntroVideoMaker/VID_1.mp4"), true);
    }

    ShareActivity start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW).setClassName("com.priterix.newintromaker3", ShareActivity.class.getName());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent.putExtra("uri", video.getAbsolutePath())).setup().get();
        Host.idle(100);
        return share;
    }

    @Test
    public void shareScreenAddsTheVideoToTheGalleryAndSharesItThroughTheFileProvider() throws Exception {
        ShareActivity share = start();
        // The gallery entry is expected to be the first insert the screen makes.
        ShadowContentResolver.InsertStatement insert = shadowOf(share.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals(video.getAbsolutePath(), insert.getContentValues().getAsString("_data"));
        // With the ads stub, isLoading only shows that loadAd was called.
        assertTrue(((AdView) share.findViewById(R.id.adView)).isLoading());

        share.findViewById(R.id.ll_youtube).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The test pins the exact authority string: the package name twice, followed by .provider.
        assertEquals("com.priterix.newintromaker3.com.priterix.newintromaker3.provider", stream.getAuthority());
        // Without the read grant, the receiving app could not open the content Uri.
        assertNotEquals(0, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Test
    public void reviewPromptShowsOnlyWhenTheRemoteValueIsOne() throws Exception {
        start().findViewById(R.id.ll_gallery).performClick();
        // With no remote value set, the config stub answers 0 or an empty string, so no prompt
        // appears.
        assertNull(ShadowDialog.getLatestDialog());

        // The stub stores the 1 as the string "1", and setDefaults clears any earlier values.
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.singletonMap("ReviewPrompt_ShareScreen", (Object) 1));
        start().findViewById(R.id.ll_gallery).performClick();
        Host.idle(50);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you like Intro Maker?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
