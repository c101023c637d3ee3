package com.app.lynkbey;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.app.lynkbey.ui.flash.FlashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (not a test; run with -Dtest=StartApp): Robolectric as the host creates the app from its manifest and
 * opens the launcher screen against the stand-ins, then prints the screen it routed to and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Stage.up();
        Stage.bindServices();
        FlashActivity splash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        Stage.idleFor(1100);
        Activity screen = Stage.next(splash);
        Stage.idleFor(500);
        View view = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Showing " + screen.getClass().getSimpleName() + "; picture: " + png.getAbsolutePath());
        Stage.releaseServices();
    }
}
