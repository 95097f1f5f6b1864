/*
 * Drives EditNewActivity on a real two-second mp4 with sound, which setUp makes with ffmpeg at the
 * intro2 path under external storage. The tests cover opening with a missing or absent uri, locked
 * font, filter, effect and watermark items that start the sales screen, the colour swatches,
 * fetching an effect's gif, and a full export checked with ffprobe. The editor field holds the
 * last activity built by open, and tap and salesKind work on it.
 */
package com.priterix.newintromaker3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.priterix.newintromaker3.iap.iapvar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** The editor: opening, locked items, effects and the export to the share screen. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    File video;
    EditNewActivity editor;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        // The audio flag adds a tone track, which the export test needs when it looks for an audio
        // stream in the result.
        video = Host.makeVideo(new File(Environment.getExternalStorageDirectory(), "IntroMaker/intro2/b001.mp4"), true);
    }

    EditNewActivity open(String uri) throws Exception {
        Intent intent = new Intent().setClassName("com.priterix.newintromaker3", EditNewActivity.class.getName());
        if (uri != null) intent.putExtra("uri", uri);
        editor = Robolectric.buildActivity(EditNewActivity.class, intent).setup().get();
        // The 100 ms on the main looper let work posted during start run before the test looks at
        // the activity.
        Host.idle(100);
        return editor;
    }

    /**
     * Holders exist only for laid-out positions, so the list is scrolled and the looper run before
     * the click.
     */
    void tap(int list, int position) throws Exception {
        RecyclerView recycler = editor.findViewById(list);
        recycler.scrollToPosition(position);
        Host.idle(50);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Consumes the next activity started for a result, checks it is the sales screen under 10001
     * and returns its kind, or -1 when the extra is absent.
     */
    int salesKind() {
        ShadowActivity.IntentForResult sales = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(SalesActivity.class.getName(), sales.intent.getComponent().getClassName());
        assertEquals(10001, sales.requestCode);
        return sales.intent.getIntExtra("INT_I_NEED", -1);
    }

    @Test
    public void openingWithoutAnExistingVideoFinishes() throws Exception {
        assertTrue(open(null).isFinishing());
        // A path that does not exist is treated like no uri; only the existing file keeps the
        // editor open.
        assertTrue(open(video.getAbsolutePath() + ".missing").isFinishing());
        assertFalse(open(video.getAbsolutePath()).isFinishing());
    }

    @Test
    public void lockedItemsOpenTheSalesScreenForTheirKind() throws Exception {
        open(video.getAbsolutePath());
        // Each list's locked item must ask for its own kind, the same numbers whose titles
        // BillingTest checks: 3 fonts, 4 filters, 2 effects, 1 watermark.
        tap(R.id.rv_font, 11);
        assertEquals(3, salesKind());
        tap(R.id.rv_filter, 21);
        assertEquals(4, salesKind());
        tap(R.id.rv_effect, 8);
        assertEquals(2, salesKind());
        editor.findViewById(R.id.tv_watermark).performClick();
        // peek leaves the intent in the queue so that salesKind can still consume and check it;
        // the intent is kept for the result sent back below.
        Intent sales = shadowOf(editor).peekNextStartedActivityForResult().intent;
        assertEquals(1, salesKind());
        // a purchase coming back redraws: the watermark goes once it is bought
        iapvar.watermark_v1 = true;
        shadowOf(editor).receiveResult(sales, Activity.RESULT_OK, new Intent());
        assertEquals(View.GONE, editor.findViewById(R.id.tv_watermark).getVisibility());
    }

    @Test
    public void eachColourSwatchShowsItsOwnColour() throws Exception {
        RecyclerView colours = open(video.getAbsolutePath()).findViewById(R.id.rv_color);
        for (int i = 0; i < 2; i++) {
            // Compares each swatch's fill with the colour parsed from its item's title.
            GradientDrawable swatch = (GradientDrawable) colours.findViewHolderForAdapterPosition(i).itemView.getBackground();
            assertEquals(Color.parseColor(editor.colorList.get(i).getTitle()), swatch.getColor().getDefaultColor());
        }
    }

    @Test
    public void choosingAnEffectFetchesItsGif() throws Exception {
        open(video.getAbsolutePath());
        File gif = new File(Environment.getExternalStorageDirectory(), "IntroMaker/temp/input2.gif");
        // The gif must not exist beforehand, so a non-empty file afterwards can only come from
        // choosing effect 2, and the adapter's selected index must follow the tap.
        assertFalse(gif.exists());
        tap(R.id.rv_effect, 2);
        assertTrue(gif.length() > 0);
        assertEquals(2, editor.efectAdapter.selected);
    }

    @Test
    public void exportMakesTheIntroAndOpensTheShareScreen() throws Exception {
        open(video.getAbsolutePath());
        tap(R.id.rv_filter, 2);
        tap(R.id.rv_effect, 1);
        tap(R.id.rv_font, 3);
        tap(R.id.rv_color, 2);
        ((EditText) editor.findViewById(R.id.et_text)).setText("My: 'intro', 100%");
        editor.findViewById(R.id.tv_export).performClick();
        // The export has not finished when the click returns, so the test idles for up to 60 s
        // until an activity has been started.
        assertTrue(Host.idleUntil(() -> shadowOf(editor).peekNextStartedActivity() != null));
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        String streams = Host.probe(new File(share.getStringExtra("uri")));
        // ffprobe prints one codec_type,duration line per stream: the output must keep the
        // source's 2.0 s video and carry an audio stream, and the whole listing serves as the
        // failure message.
        assertTrue(streams, streams.contains("video,2.0") && streams.contains("audio,"));
    }
}
