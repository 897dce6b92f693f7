/*
 * Hosts the app's single screen: a portrait, screen-on activity with a left drawer menu and a
 * fragment area where pages are swapped. `onCreate` publishes the activity through `Vars`. It
 * refuses to start without an accelerometer. Otherwise it wires the four menu buttons, loads data,
 * shows the alarm page and prepares the database. Menu clicks store a target page in
 * `needToChange` and act on it after `pageDelay` milliseconds. A page switch requested during that
 * wait replaces the earlier one. The back key closes the drawer, goes back a page, or asks to quit
 * the app.
 */
package com.dranodex.smartcyclealarm;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sbstrm.appirater.Appirater;
import com.dranodex.smartcyclealarm.Controllers.PageNavigator;
import com.dranodex.smartcyclealarm.Controllers.ScreenShotController;
import com.dranodex.smartcyclealarm.DataBase.DBManager;
import com.dranodex.smartcyclealarm.DataBase.DataBase;
import com.dranodex.smartcyclealarm.Global.Controller;
import com.dranodex.smartcyclealarm.Global.DB;
import com.dranodex.smartcyclealarm.Global.Dialogs;
import com.dranodex.smartcyclealarm.Global.Music;
import com.dranodex.smartcyclealarm.Global.Vars;
import com.dranodex.smartcyclealarm.Pages.Alarm.AlarmMain;
import com.dranodex.smartcyclealarm.Views.Dialog1But;
import com.dranodex.smartcyclealarm.Views.Dialog2But;

import java.io.IOException;

public class MainActivity extends FragmentActivity{
    public static DrawerLayout leftMenu;
    public SensorManager sensorManager;
    private View screenControl;
    /**
     * Milliseconds `postRunChange` waits before it applies the page stored in `needToChange`.
     */
    public int pageDelay=150;
    public LinearLayout but1, but2, but3, but4, fakeBar;
    public ImageView img1, img2, img3, img4;
    /**
     * -1 is the "no pending page change" value; `needToChange` holds it whenever no switch is
     * waiting.
     */
    public int dontNeedToChange=-1;
    public int needToChange=dontNeedToChange;
    private RelativeLayout allForShot;

    private ScreenShotController screenShotController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Other classes reach this activity and the `Controller` application object through these
        // static `Vars` fields.
        Vars.mainActivityContext = getApplicationContext();
        Vars.mainActivity = this;
        Vars.mainFragmentActivity = this;
        Vars.control = ((Controller) getApplicationContext());
        // Android requires window features to be requested before `setContentView`; moving this
        // line below it would throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if(Vars.screenshot)
            setContentView(R.layout.activity_main_fss);
        else setContentView(R.layout.activity_main);

        Vars.hasProximity = getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY);
        Vars.hasFlash = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Without an accelerometer, only the quit dialog is shown and none of the menu, page or
        // database setup runs.
        if(sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)==null) {
            forceQuite();
        } else {

            leftMenu = (DrawerLayout) findViewById(R.id.drawer_layout);

            leftMenu.setStatusBarBackgroundColor(Color.BLUE);

            // Keeps `PageNavigator.menuIsOpen` matching the drawer. It changes only when an open
            // or close has finished, not while the drawer slides.
            leftMenu.addDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                }
                @Override
                public void onDrawerOpened(View drawerView) {
                    PageNavigator.menuIsOpen=true;
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    PageNavigator.menuIsOpen=false;
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                }
            });

             Vars.leftMenu=leftMenu;
             allForShot=(RelativeLayout)findViewById(R.id.all_for_shot);

            fakeBar = (LinearLayout) findViewById(R.id.fake_bar);
            screenControl = findViewById(R.id.screen_control);
            allForShot = (RelativeLayout) findViewById(R.id.all_for_shot);
            PageNavigator.allForShot=allForShot;
            but1 = (LinearLayout) findViewById(R.id.but1);
            but2 = (LinearLayout) findViewById(R.id.but2);
            but3 = (LinearLayout) findViewById(R.id.but3);
            but4 = (LinearLayout) findViewById(R.id.but4);

            img1 = (ImageView) findViewById(R.id.menu_img1);
            img2 = (ImageView) findViewById(R.id.menu_img2);
            img3 = (ImageView) findViewById(R.id.menu_img3);
            img4 = (ImageView) findViewById(R.id.menu_img4);

            // Each menu button follows the same pattern: record the target page, close the drawer,
            // then apply the change after the delay.
            but1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    needToChange = PageNavigator.ALARM_MAIN;
                    Vars.leftMenu.closeDrawer(Gravity.LEFT);
                    postRunChange();
                }
            });
            but2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    needToChange = PageNavigator.GRAPH_MAIN;
                    Vars.leftMenu.closeDrawer(Gravity.LEFT);
                    postRunChange();
                }
            });
            but3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    needToChange = PageNavigator.SETTINGS_MAIN;
                    Vars.leftMenu.closeDrawer(Gravity.LEFT);
                    postRunChange();
                }
            });
            but4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    needToChange = PageNavigator.INFO_MAIN;
                    Vars.leftMenu.closeDrawer(Gravity.LEFT);
                    postRunChange();
                }
            });

            // Data, pages, playlist and volume are set up before the first fragment is attached
            // below.
            Vars.getData();

            PageNavigator.pageConstructor();

            Music.makePlayList();

            Vars.changeSystemVolume();


            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            PageNavigator.currentFragment = new AlarmMain();
            ft.replace(R.id.realtabcontent, PageNavigator.currentFragment);
            ft.commit();
            // Set by hand here because the first page is attached directly, not through
            // `PageNavigator.changeFragment`. `changeMenuView` reads it next.
            PageNavigator.currentPage = PageNavigator.ALARM_MAIN;

            changeMenuView();

            // Runs `createDataBase` on the helper first. Only after that is the shared `DB.dbm`
            // manager created and the helper closed. A false result only logs that the database
            // already exists.
            DataBase myDbHelper = new DataBase(this);
            try {
                if (!myDbHelper.createDataBase()) {
                    System.out.println("database exists");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            DB.dbm = new DBManager();
            myDbHelper.close();


            Appirater.appLaunched(this);

            // In normal mode, the fake bar and the screenshot controls are hidden and the main
            // content is raised above the drawer's other children. Screenshot mode goes full
            // screen and hands the controls to `ScreenShotController`.
            if(!Vars.screenshot) {
                showFakeBar(false);
                screenControl.setVisibility(View.GONE);
                leftMenu.bringChildToFront(allForShot);
            } else {
                Vars.setFullScreenMode(true);

                showFakeBar(true);
                screenShotController = new ScreenShotController(screenControl);

            }
        }
    }

    public void showFakeBar(boolean show){
        if(fakeBar!=null)
            fakeBar.setVisibility(show?View.VISIBLE:View.GONE);
    }

    public void forceCrash(View view) {
        throw new RuntimeException("This is a crash");
    }

    /**
     * Opens only when asked and not already open. Any other call closes, so `openMenu(true)` on an
     * open menu closes it.
     */
    public void openMenu(boolean need){
        if(need && !PageNavigator.menuIsOpen)
            leftMenu.openDrawer(Gravity.LEFT);
        else leftMenu.closeDrawer(Gravity.LEFT);
    }

    public void postRunChange(){
        // `new Handler()` binds to the calling thread's looper. Calls come from click handlers, so
        // `checkNeedToChange` runs on the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkNeedToChange();
            }
        }, pageDelay);
    }

    public void checkNeedToChange(){
        // Each request is used once. If two buttons are tapped within `pageDelay`, the first
        // runnable switches to the later target and resets the value, so the second runnable does
        // nothing.
        if(needToChange!=dontNeedToChange) {
            PageNavigator.changeFragment(needToChange, "FADE");
            needToChange = dontNeedToChange;
        }
    }

    public void changeMenuView(){
        img1.setColorFilter(Color.WHITE);
        img2.setColorFilter(Color.WHITE);
        img3.setColorFilter(Color.WHITE);
        img4.setColorFilter(Color.WHITE);
        if(PageNavigator.currentPage==PageNavigator.ALARM_MAIN)
            img1.clearColorFilter();
        if(PageNavigator.currentPage==PageNavigator.GRAPH_MAIN)
            img2.clearColorFilter();
        if(PageNavigator.currentPage==PageNavigator.SETTINGS_MAIN)
            img3.clearColorFilter();
        if(PageNavigator.currentPage==PageNavigator.INFO_MAIN)
            img4.clearColorFilter();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // A back press that is not a key repeat (`getRepeatCount() == 0`) goes through
        // `onBackPressed` and is reported as handled. Every other key, and back-key repeats, go to
        // the default handling.
        if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        } else result = super.onKeyDown(keyCode, event);
        return result;
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed instead of going back a page. Otherwise `PageNavigator` handles
        // the back step.
        if(PageNavigator.menuIsOpen) {
            if(PageNavigator.menuIsOpen)
                openMenu(false);
        }
        else PageNavigator.backButtonClick();

        // `menuIsOpen` is cleared only once the drawer has finished closing, so a press that just
        // closed the menu does not reach this dialog. It shows only when `currentPage` is below 4
        // after the back step.
        if(PageNavigator.currentPage<4 && !PageNavigator.menuIsOpen){
            // The dialog reads its button actions from the static `Dialogs` fields, so they must
            // be set before `show`; OK finishes the activity and cancel has no action.
            Dialogs.okButRunnable=new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            };
            Dialogs.cancelButRunnable=null;
            Dialog2But dialog2But=new Dialog2But();
            dialog2But.setValues(Vars.textFromRes(R.string.questionExitApp));
            dialog2But.show(getFragmentManager(), "dialog");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void dialogOk(){
        finish();
    }

    /**
     * Uses the same static-runnable dialog pattern with one button, whose OK ends the activity.
     */
    public void forceQuite(){
        Dialogs.okButRunnable=new Runnable() {
            @Override
            public void run() {
                finish();
            }
        };
        Dialogs.cancelButRunnable=null;
        Dialog1But dialog1But=new Dialog1But();
        dialog1But.setValues("Your device don't have an accelerometer!");
        dialog1But.show(getFragmentManager(), "dialog");
    }
}
