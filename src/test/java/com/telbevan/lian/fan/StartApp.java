package com.telbevan.lian.fan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.telbevan.lian.fan.been.DeviceItem;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command of the README (not part of the test run): starts the launcher in Robolectric,
 * prints the device list as it changes and saves the screen to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends FanTestBase {

    @Test
    public void start() throws Exception {
        Activity appstart = Robolectric.buildActivity(Appstart.class).setup().get();
        pass(20);
        MainActivity mainActivity = launch(shadowOf(appstart).getNextStartedActivity());
        System.out.println("Started " + mainActivity.getLocalClassName() + " on the device list");
        String shown = "";
        // Runs for the start.seconds system property in seconds, 10 by default.
        for (long end = System.currentTimeMillis() + Long.getLong("start.seconds", 10) * 1000;
                System.currentTimeMillis() < end; pass(500)) {
            StringBuilder now = new StringBuilder();
            for (DeviceItem item : rows()) {
                now.append(String.format("  %-10s %-9s %-8s code=%s ip=%s server=%s%n", item.getname(),
                        item.getDid(), item.isDeviceOnline() ? "online" : "offline",
                        item.getcode(), item.getIp(), item.getServerip()));
            }
            // Prints only when the list differs from the last print, so an unchanged list stays
            // quiet.
            if (!now.toString().equals(shown)) {
                shown = now.toString();
                System.out.print("Device list:\n" + shown);
            }
        }
        View screen = mainActivity.getWindow().getDecorView();
        // createBitmap throws if the view has no width or height yet.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Native graphics mode makes draw produce real pixels rather than blank ones.
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/screen.png");
    }
}
