/*
 * Renders the home screen under Robolectric with native graphics, saves it as target/home.png and
 * prints, for each template row, whether its lock and download icons are visible. Host.prepare
 * resets storage, billing state and the purchase flags first. The launcher activity is then built
 * through its full lifecycle, and the main looper runs for 1.5 s so that loading posted during
 * start can finish before the view is drawn.
 */
package com.priterix.newintromaker3;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The app's start under Robolectric as its host: launches the launcher activity, shows the home screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Host.prepare();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle(1500);
        RecyclerView list = main.findViewById(R.id.recycler_custom);
        View decor = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so drawing has to come after the idle
        // above; NATIVE graphics mode makes draw write real pixels into it.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen: " + list.getAdapter().getItemCount() + " templates (screenshot target/home.png)");
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Only rows that have been laid out have a holder, so an off-screen position returns
            // null until the list is scrolled to it and the looper runs.
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            if (h == null) {
                list.scrollToPosition(i);
                Host.idle(50);
                h = list.findViewHolderForAdapterPosition(i);
            }
            View item = h.itemView;
            System.out.println("  " + i + ": lock " + (item.findViewById(R.id.iv_lock).getVisibility() == View.VISIBLE)
                    + ", download " + (item.findViewById(R.id.iv_download).getVisibility() == View.VISIBLE));
        }
    }
}
