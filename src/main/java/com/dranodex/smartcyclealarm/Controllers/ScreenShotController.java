/*
 * Runs a screenshot pass that steps the app through every language returned by sc.get_lang_list().
 * The button toggles between startShot and stopShot, and the checkbox adds an extra wait before
 * each step. Each round, startShotProcess starts two background threads that sleep and then post
 * work to the UI thread: the first calls sc.takeScreenshot with the current locale and the
 * picker's screen name; the second applies the next language, reloads the page and starts the next
 * round. The threads share lang, locale, screenName, delay and isShooting with the UI handlers.
 */
package com.dranodex.smartcyclealarm.Controllers;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dranodex.smartcyclealarm.Global.Vars;
import com.dranodex.smartcyclealarm.Helpers.Screen;
import com.dranodex.smartcyclealarm.R;
import com.dranodex.smartcyclealarm.Views.NumberPicker;

import java.util.ArrayList;
import java.util.Locale;

public class ScreenShotController {


    /**
     * Wait in milliseconds before the screenshot thread fires, and before the language thread
     * fires; the screenshot wait is shorter, so each round captures the page before the language
     * changes.
     */
    private int min_shot = 500,
            min_lang = 1000;
    /**
     * Extra milliseconds added to both waits while the checkbox is ticked: 500+3000 and 1000+3000
     * instead of 500 and 1000.
     */
    private int big_delay = 3000;
    private int delay = 0;
    /**
     * Read by the language thread before it advances, so pressing STOP ends the run at the next
     * round.
     */
    private boolean isShooting = false;

    public String waitText = "Wait please...\n\n";

    private View rootView;
    private TextView txt;
    private Button but;
    private CheckBox checkBox;

    private String[] screenNames;
    /**
     * Index of the next language to apply from sc.get_lang_list(), reset to 0 by startShot.
     */
    public int lang;
    public String locale;
    public String screenName;
    private NumberPicker picker;

    private Screen sc;

    public ScreenShotController(View root) {

        rootView = root;

        txt = (TextView) root.findViewById(R.id.screen_wait);
        txt.setVisibility(View.GONE);
        txt.setText(waitText);

        checkBox = (CheckBox) root.findViewById(R.id.screen_cb);
        checkBox.setChecked(false);
        // Unticking through stopShot also comes here and puts delay back to 0.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setCheckBox(isChecked);
            }
        });

        but = (Button) root.findViewById(R.id.screen_but);
        but.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (isShooting) {
                    stopShot();
                } else {
                    startShot();
                }
            }
        });

        // Builds the picker labels screen_1 to screen_10; the picker index maps straight to this
        // array.
        screenNames = new String[10];
        for (int i = 0; i < 10; i++) {
            screenNames[i] = "screen_" + (i + 1);
        }

        screenName = screenNames[0];

        picker = (NumberPicker) root.findViewById(R.id.screen_picker);
        picker.setMinValue(0);
        picker.setMaxValue(screenNames.length - 1);
        picker.setDisplayedValues(screenNames);
        picker.setWrapSelectorWheel(false);
        picker.setValue(0);
        // Keeps the picker's inner text field from taking focus, so the value can only change by
        // scrolling.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                screenName = screenNames[newVal];
            }
        });

        sc = new Screen();

    }

    private void setCheckBox(boolean on) {

        checkBox.setChecked(on);
        delay = on ? big_delay : 0;

    }

    private void startShot() {

        isShooting = true;
        // The locale is cleared here and only set by the language thread, so the first screenshot
        // of a run is taken before any language from the list is applied.
        lang = 0;
        locale = "";
        but.setText("STOP");
        txt.setText(waitText);
        picker.setVisibility(View.GONE);
        txt.setVisibility(View.VISIBLE);
        startShotProcess();

    }

    private void stopShot() {

        isShooting = false;
        // Setting the box to false fires the listener, which also resets delay to 0.
        checkBox.setChecked(false);
        but.setText("START");
        txt.setText(waitText);
        picker.setVisibility(View.VISIBLE);
        txt.setVisibility(View.GONE);

    }

    /**
     * Each call schedules one round; the language thread calls this method again after switching,
     * so rounds chain until the list runs out or isShooting goes false.
     */
    private void startShotProcess() {

        // Timer 1
        Thread t1 = new Thread() {

            public void run() {
                try {
                    synchronized (this) {
                        wait(min_shot + delay);
                        Vars.mainActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                sc.takeScreenshot(locale, screenName);
                            }
                        });
                    }
                } catch (InterruptedException ex) {ex.printStackTrace();}

            }

        };

        t1.start();

        // Timer 2
        Thread t2 = new Thread() {

            public void run() {
                try {
                    synchronized (this) {
                        wait(min_lang + delay);
                        Vars.mainActivity.runOnUiThread(new Runnable() {
                            public void run() {

                                ArrayList<String> arlang = new ArrayList<>();
                                arlang = sc.get_lang_list();
                                // With three languages, rounds apply index 0, 1 and 2, and the
                                // fourth round finds lang equal to the size and stops.
                                if (lang < arlang.size() && isShooting) {
                                    txt.setText((lang + 1) + " / " + arlang.size() + "\n[" + arlang.get(lang) + "]\n");
                                    locale = arlang.get(lang);
                                    setLocale(Vars.mainActivity, locale);
                                    lang++;
                                    PageNavigator.reloadPage();
                                    startShotProcess();  // rekursiv
                                } else {
                                    stopShot();
                                }

                            }
                        });
                    }
                } catch (InterruptedException ex) {ex.printStackTrace();}
            }

        };

        t2.start();

    }

    private void setLocale(Context context, String language) {

        Locale locale = new Locale(language);
        // The codes zh and zh-rht are mapped to the library's Chinese locale constants; any other
        // string is passed to new Locale as given.
        if (language.equals("zh")) {
            locale = Locale.SIMPLIFIED_CHINESE;
        }
        if (language.equals("zh-rht")) {
            locale = Locale.TRADITIONAL_CHINESE;
        }
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        Resources resources = context.getResources();
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }


}
