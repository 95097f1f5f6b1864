/*
 * Checks the home screen's template list: its count and icons, what a tap on a row opens depending
 * on whether its file exists, the lock and remote prompt settings, how getUriVid picks an address,
 * and a download from a local HTTP server. setUp writes one-byte files for b002, b006 and b010
 * into intro2 so that those rows count as present. start sets the Remote Config defaults before
 * building MainActivity, and the prompt value read through the application afterwards reflects
 * them. row and tap scroll to a position and act on its holder.
 */
package com.priterix.newintromaker3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.vending.billing.InAppBillingService;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.priterix.newintromaker3.adapter.ComplexRecyclerViewAdapter;
import com.priterix.newintromaker3.application.LogoApplication;
import com.priterix.newintromaker3.holder.ViewHolder3;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** Home screen: the template list, its gates, the download, and the remote prompt settings. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    MainActivity main;
    File intro2;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        intro2 = new File(Environment.getExternalStorageDirectory(), "IntroMaker/intro2");
        intro2.mkdirs();
        // These files make rows 1, 5 and 9 present; row 0 (b001) is absent and shows its download
        // icon.
        for (String name : new String[]{"b002", "b006", "b010"}) {
            Files.write(new File(intro2, name + ".mp4").toPath(), new byte[]{1});
        }
    }

    void start(Map<String, Object> remote) throws Exception {
        FirebaseRemoteConfig.getInstance().setDefaults(remote);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle(700);
    }

    /**
     * Scrolls before asking for the holder, because holders exist only for laid-out positions.
     */
    ViewHolder3 row(int position) throws Exception {
        RecyclerView list = main.findViewById(R.id.recycler_custom);
        list.scrollToPosition(position);
        Host.idle(50);
        return (ViewHolder3) list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Returns the next plain started activity, or null when the tap showed a dialog instead, as in
     * the prompt test.
     */
    Intent tap(int position) throws Exception {
        row(position).image.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void homeListsTheTemplatesWithTheirIcons() throws Exception {
        start(new HashMap<>());
        // There are 11 templates; row 8 is locked and, although its file is absent, shows no
        // download icon while the lock is visible.
        assertEquals(11, ((RecyclerView) main.findViewById(R.id.recycler_custom)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(0).ivDownload.getVisibility());
        assertEquals(View.INVISIBLE, row(0).ivLock.getVisibility());
        assertEquals(View.INVISIBLE, row(1).ivDownload.getVisibility());
        assertEquals(View.VISIBLE, row(8).ivLock.getVisibility());
        assertEquals(View.INVISIBLE, row(8).ivDownload.getVisibility());
    }

    @Test
    public void presentTemplateOpensTheEditorWithItsPath() throws Exception {
        start(new HashMap<>());
        Intent editor = tap(1);
        assertEquals(EditNewActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(new File(intro2, "b002.mp4").getAbsolutePath(), editor.getStringExtra("uri"));
    }

    @Test
    public void lockedTemplateOpensTheSalesScreen() throws Exception {
        start(new HashMap<>());
        row(8).image.performClick();
        ShadowActivity.IntentForResult sales = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SalesActivity.class.getName(), sales.intent.getComponent().getClassName());
        // Locked templates ask for kind 6, the intro kind, under request code 10001.
        assertEquals(6, sales.intent.getIntExtra("INT_I_NEED", -1));
        assertEquals(10001, sales.requestCode);
    }

    @Test
    public void promptValueOneGatesWithTheRatingDialog() throws Exception {
        Map<String, Object> remote = new HashMap<>();
        // A value of 1.0 for is_reviewPrompt selects the rating dialog; the title and description
        // keys fill it.
        remote.put("is_reviewPrompt", 1.0);
        remote.put("title_prompt_android", "Rate us");
        remote.put("description_prompt_android", "Unlock by rating");
        start(remote);
        LogoApplication app = (LogoApplication) main.getApplication();
        assertEquals(1.0, app.getShowingPromt(), 0);
        // Position 4 lies in the gated range 4..7, so no activity starts and the dialog shows
        // instead.
        assertNull(tap(4));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate us", shadowOf(dialog).getTitle().toString());
        assertEquals("Unlock by rating", shadowOf(dialog).getMessage().toString());
        // Accepting must store 1 under the prompt key in the app's preferences, open the store
        // listing and reset the prompt value to 0, which opens 4..7 again.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(50);
        assertEquals(1, main.getSharedPreferences("com.priterix.intro", Context.MODE_PRIVATE).getInt("com.priterix.intro.prompt", 0));
        assertEquals("market://details?id=com.priterix.newintromaker3", shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals(0.0, app.getShowingPromt(), 0);
    }

    @Test
    public void gateRules() throws Exception {
        start(new HashMap<>());
        LogoApplication app = (LogoApplication) main.getApplication();
        // prompt value 0: positions 4..7 are open
        assertEquals(EditNewActivity.class.getName(), tap(5).getComponent().getClassName());
        // any other non-zero value than 1 sends 4..7 to the sales screen
        app.setShowingPromt(2.0);
        // The value is changed after start, so the gate must read the application's current value
        // on each tap.
        assertEquals(SalesActivity.class.getName(), tap(5).getComponent().getClassName());
        // owning intro_v2 opens every position
        InAppBillingService.setOwned("com.priterix.newintromaker3.intro_v2");
        // The purchase check runs at start, so the activity is built again after the item is
        // owned; position 9 then opens its present file.
        start(new HashMap<>());
        assertEquals(new File(intro2, "b010.mp4").getAbsolutePath(), tap(9).getStringExtra("uri"));
    }

    @Test
    public void getUriVidMatchesBySubstringAndTheLastMatchWins() throws Exception {
        start(new HashMap<>());
        // getUriVid is private, so it is called by reflection on the live adapter.
        Method getUriVid = ComplexRecyclerViewAdapter.class.getDeclaredMethod("getUriVid", String.class);
        getUriVid.setAccessible(true);
        Object adapter = ((RecyclerView) main.findViewById(R.id.recycler_custom)).getAdapter();
        // Names match as substrings of the template addresses and the last match is kept: 1.mp4
        // can match more than one name, and the result is the one ending in b011.mp4, while a name
        // with no match gives an empty result.
        assertTrue(((String) getUriVid.invoke(adapter, "b003.mp4")).contains("intro_video2%2Fb003.mp4"));
        assertTrue(((String) getUriVid.invoke(adapter, "1.mp4")).contains("b011.mp4"));
        assertEquals("", getUriVid.invoke(adapter, "a10.mp4"));
    }

    @Test
    public void downloadFetchesTheTemplateAndOpensTheEditor() throws Exception {
        byte[] video = new byte[50000];
        // Port 0 lets the system pick a free port; the handler answers every path with 50000 zero
        // bytes and a matching length header.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, video.length);
            exchange.getResponseBody().write(video);
            exchange.close();
        });
        server.start();
        try {
            start(new HashMap<>());
            // the template addresses point at this machine
            Object adapter = ((RecyclerView) main.findViewById(R.id.recycler_custom)).getAdapter();
            Field separated = ComplexRecyclerViewAdapter.class.getDeclaredField("separated");
            separated.setAccessible(true);
            // Replacing the private address array points row 0's download at this server.
            separated.set(adapter, new String[]{"http://localhost:" + server.getAddress().getPort() + "/b001.mp4"});
            ViewHolder3 row = row(0);
            row.ivDownload.performClick();
            // Progress must show as soon as the download starts and read 100 % at the end; the
            // editor then opens on the saved file, whose size must equal the served body.
            assertEquals(View.VISIBLE, row.tvProgress.getVisibility());
            assertTrue(Host.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null));
            assertEquals("100 %", row.tvProgress.getText().toString());
            File file = new File(intro2, "b001.mp4");
            assertEquals(file.getAbsolutePath(), shadowOf(main).getNextStartedActivity().getStringExtra("uri"));
            assertEquals(video.length, file.length());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
