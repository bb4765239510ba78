/*
 * Starts the app from the launcher and checks that HomeScreen opens, stays open and records the
 * process id as the player id. It then lays out the window at 1280 by 720, draws it into a bitmap
 * and writes target/home-screen.png. The NATIVE graphics mode is what lets the drawing produce
 * real pixels.
 */
package com.dorlario.courtpiece;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The program's start (README): launcher -> Splash -> HomeScreen, and a screenshot of the menu. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends TestBase {

    @Test
    public void launcherOpensHomeScreen() throws Exception {
        HomeScreen home = startFromLauncher();
        assertTrue(utility.GamePreferences.getPlayerId() == android.os.Process.myPid());
        assertEquals(false, home.isFinishing());

        View root = home.getWindow().getDecorView();
        // Measuring with EXACTLY and then laying out gives the decor view a real size; without
        // these steps it would draw at zero size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 720);
        Bitmap shot = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The directory is created first so the file can be opened on a fresh build tree. PNG is
        // lossless, so the quality value of 100 has no effect.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
