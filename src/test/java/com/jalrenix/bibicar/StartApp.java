/*
 * After the launch it draws the window's decor view into an ARGB bitmap, saves it as a PNG under
 * target and prints which activity is on top and where the file went.
 */
package com.jalrenix.bibicar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalrenix.bibicar.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (mvn -B test -Dtest=StartApp): starts the API server stand-in, launches
 * SplashActivity under Robolectric pointed at it, reaches HomeActivity and writes a screenshot.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        HomeActivity home = launch();
        RecyclerView market = (RecyclerView) home.findViewById(R.id.recycleview);
        // Waits until the market list has an adapter and at least one row laid out, so the shot
        // does not show an empty list.
        waitFor(() -> market.getAdapter() != null && market.getChildCount() > 0);
        click(R.id.tv_skip);
        // Gives the app 2000 ms of idle time after the skip click, before drawing.
        idleFor(2000);
        View root = home.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; the NATIVE graphics mode set on the
        // class is what lets draw() produce real pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File("target/home.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is ignored for PNG, which is lossless.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Activity shown: " + top().getClass().getName());
        System.out.println("Screenshot: " + file);
    }
}
