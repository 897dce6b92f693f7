package com.dranodex.smartcyclealarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): runs the app in Robolectric as a phone does and writes what the screen then
 * shows to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        Device.phone(true);
        MainActivity main = Device.start();
        Device.idle(1000);
        System.out.println("The app shows: " + Device.png(main.getWindow().getDecorView(), "target/start.png").getAbsolutePath());
    }
}
