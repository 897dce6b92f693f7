/*
 * Captures the view PageNavigator.allForShot into a PNG file for screenshot mode, and names the
 * locales screenshots are taken in.
 */
package com.dranodex.smartcyclealarm.Helpers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dranodex.smartcyclealarm.Controllers.PageNavigator;
import com.dranodex.smartcyclealarm.Global.Vars;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Screenshots of PageNavigator.allForShot for the screenshot mode.
 */
public class Screen {

    /**
     * Writes screenName_locale.png into the app's external files folder.
     */
    public void takeScreenshot(String locale, String screenName) {
        View view = PageNavigator.allForShot;
        // The view must already be laid out: a width or height of zero makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // getExternalFilesDir(null) is the app's own folder on external storage. Example:
        // screenName "alarm" with locale "en" gives alarm_en.png.
        File file = new File(Vars.mainActivity.getExternalFilesDir(null), screenName + "_" + locale + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Languages the app's strings come in; only English ships.
     */
    public ArrayList<String> get_lang_list() {
        // A one-entry list, so callers that loop over locales take a single pass.
        return new ArrayList<>(Arrays.asList("en"));
    }
}
