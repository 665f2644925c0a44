package com.jalbebex.fakelocc;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start run (mvn -B test -Dtest=AppStart): does the host's part and no more. Starts the app
 * server replacement, the application and MyActivity, starts the map tab's Intent and saves a
 * picture of the map screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestApp.startServer();
        Activity map = TestApp.startMap().get();
        // Idling first lets pending layout and posted work finish, so the decor view has a size;
        // createBitmap rejects a width or height of 0.
        ShadowLooper.idleMainLooper();
        View screen = map.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File picture = new File("target/map-screen.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("map screen saved: " + picture.getAbsolutePath());
        TestApp.stopServer();
    }
}
