/*
 * Runs screenshot mode from start to finish under Robolectric with native graphics. The activity
 * starts with Vars.screenshot set and "de" stored as the locale, and a tap near the bottom of the
 * screen picker precedes the run. The start button then captures the page once for each language
 * from Screen.get_lang_list. The test polls until the button reads START again, then checks the
 * last progress text, the locale left applied, and one PNG per language.
 */
package com.dranodex.smartcyclealarm;

import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dranodex.smartcyclealarm.Controllers.PageNavigator;
import com.dranodex.smartcyclealarm.Global.Vars;
import com.dranodex.smartcyclealarm.Helpers.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;

/** Job 27: screenshot mode. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenshotTest {

    @Test
    public void startWritesOnePngPerLanguageAndReturnsToStart() throws Exception {
        Device.phone(true);
        MainActivity main = Device.start(() -> {
            Vars.screenshot = true;
            PreferenceManager.getDefaultSharedPreferences(Device.app()).edit().putString("locale", "de").commit();
        });
        View picker = main.findViewById(R.id.screen_picker);
        long t = SystemClock.uptimeMillis();
        // A down and an up event 50 ms apart, at the horizontal centre and 5 px above the picker's
        // bottom edge, form one tap there.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, picker.getWidth() / 2, picker.getHeight() - 5, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, picker.getWidth() / 2, picker.getHeight() - 5, 0));
        Device.frames(main, 600);

        Button but = (Button) main.findViewById(R.id.screen_but);
        TextView wait = (TextView) main.findViewById(R.id.screen_wait);
        View page = PageNavigator.currentFragment.getView();
        but.performClick();
        assertEquals("STOP", but.getText().toString());
        String shown = "";
        // Polls at most 300 times with 50 ms sleeps, about 15 s, while the button still reads
        // STOP, and keeps the last progress text that contains a slash.
        for (int i = 0; i < 300 && but.getText().toString().equals("STOP"); i++) {
            Device.sleep(50);
            Device.idle(0);
            if (wait.getText().toString().contains("/")) shown = wait.getText().toString();
        }
        assertEquals("START", but.getText().toString());
        // A different root view shows that the page was rebuilt after the run.
        assertNotSame(page, PageNavigator.currentFragment.getView());

        List<String> langs = new Screen().get_lang_list();
        // With N languages, the last progress text must be "N / N", a newline, the final language
        // code in brackets and a newline.
        assertEquals(langs.size() + " / " + langs.size() + "\n[" + langs.get(langs.size() - 1) + "]\n", shown);
        assertEquals(langs.get(langs.size() - 1), main.getResources().getConfiguration().locale.getLanguage()); // not the stored "de"
        for (String lang : langs) {
            // Each file is named screen_2_ plus the language code, sits in the app's external
            // files directory, and must be as tall as PageNavigator.allForShot.
            BufferedImage png = ImageIO.read(new File(main.getExternalFilesDir(null), "screen_2_" + lang + ".png"));
            assertEquals(PageNavigator.allForShot.getHeight(), png.getHeight());
        }
    }

}
