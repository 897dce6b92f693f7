/*
 * Routes the app between screens. Each page is an integer id mapped to a fragment instance in
 * fragList, which pageConstructor fills once. changeFragment swaps that instance into the main
 * container with a chosen slide or fade animation. It records the page being left and the new
 * page, and clears scroll positions and the selected graph session when the user leaves those page
 * groups. The back button, a rebuild of the current page and fresh fragment creation by id all
 * rely on currentPage and currentFragment, which only changeFragment sets.
 */
package com.dranodex.smartcyclealarm.Controllers;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;

import com.dranodex.smartcyclealarm.Global.DB;
import com.dranodex.smartcyclealarm.Global.Vars;
import com.dranodex.smartcyclealarm.MainActivity;
import com.dranodex.smartcyclealarm.Pages.Alarm.ActivatedAlarmScreen;
import com.dranodex.smartcyclealarm.Pages.Alarm.AlarmMain;
import com.dranodex.smartcyclealarm.Pages.Alarm.ChargerScreen;
import com.dranodex.smartcyclealarm.Pages.Alarm.HeartRate;
import com.dranodex.smartcyclealarm.Pages.Alarm.MoodScreen;
import com.dranodex.smartcyclealarm.Pages.Graph.GraphFullScreen;
import com.dranodex.smartcyclealarm.Pages.Graph.GraphMain;
import com.dranodex.smartcyclealarm.Pages.Graph.GraphSessions;
import com.dranodex.smartcyclealarm.Pages.Info.InfoMain;
import com.dranodex.smartcyclealarm.Pages.Info.InfoTextScreen;
import com.dranodex.smartcyclealarm.Pages.Settings.Add.CalibrationAccMain;
import com.dranodex.smartcyclealarm.Pages.Settings.Add.SettAid;
import com.dranodex.smartcyclealarm.Pages.Settings.Add.SettAidSound;
import com.dranodex.smartcyclealarm.Pages.Settings.Add.SettAlarmSound;
import com.dranodex.smartcyclealarm.Pages.Settings.Add.SettDatabase;
import com.dranodex.smartcyclealarm.Pages.Settings.Add.SettMessage;
import com.dranodex.smartcyclealarm.Pages.Settings.Add.SettPhase;
import com.dranodex.smartcyclealarm.Pages.Settings.Add.SettSnooze;
import com.dranodex.smartcyclealarm.Pages.Settings.Add.SettVibration;
import com.dranodex.smartcyclealarm.Pages.Settings.SettingsMain;
import com.dranodex.smartcyclealarm.R;

import java.util.HashMap;
import java.util.Map;

public class PageNavigator {
    /**
     * Klasa skierowywujaca fragmenty.
     * Posiada zmienne oznaczajace strony , przechowywane w liscie fraglist<int,fragment>  -- map.
     * Przelaczanie: PageNavigator.changeFragment(parametr_page, parametr_efekt);
     *
     * */

    public static Map<Integer, Fragment> fragList = new HashMap<Integer, Fragment>();
    /**
     * Animation names accepted by changeFragment; each maps to one enter/exit animation pair.
     */
    public static final String DOWN_TO_UP = "DOWN_TO_UP";
    public static final String LEFT_TO_RIGHT = "LEFT_TO_RIGHT";
    public static final String RIGHT_TO_LEFT = "RIGHT_TO_LEFT";
    public static final String UP_TO_DOWN = "UP_TO_DOWN";
    public static final String FADE = "FADE";
    /**
     * Instance shown last by changeFragment and reused by reloadPage, so it must be set before a
     * reload.
     */
    public static Fragment currentFragment;
    /**
     * Posted by backButtonClick when back is pressed on a page other than the four main ones.
     */
    public static Runnable backRunnable;
    public static boolean menuIsOpen = false;
    public static View allForShot;

    /**
     * Ids 0 to 3 are the top-level menu pages, 4 to 7 are alarm screens, 101 to 102 are graph
     * pages, 201 and up are settings and 301 is info. Range checks in changeFragment and
     * backButtonClick depend on this numbering.
     */
    public static int ALARM_MAIN = 0;
    public static int GRAPH_MAIN = 1;
    public static int SETTINGS_MAIN = 2;
    public static int INFO_MAIN = 3;

    public static int ALARM_CHARGER = 4;
    public static int ALARM_ACTIVATED= 5;
    public static int ALARM_MOOD = 6;
    public static int ALARM_HEART_RATE = 7;

    public static int GRAPH_FULL_SCREEN = 101;
    public static int GRAPH_SESSIONS = 102;

    public static int SETT_ACC_CALIBR = 201;
    public static int SETT_HEART_RATE = 202;
    public static int SETT_ALARM_SOUND = 203;
    public static int SETT_PHASE = 204;
    public static int SETT_MESSAGE = 205;
    public static int SETT_VIBRATION = 206;
    public static int SETT_SNOOZE = 207;
    public static int SETT_AID = 208;
    /**
     * This id lies above the other settings ids, so the settings range in changeFragment (201
     * through 281) still covers every settings page.
     */
    public static int SETT_AID_SOUND = 281;
    public static int SETT_DATABASE = 209;

    public static int INFO_TEXT = 301;

    /**
     * lastPage is -1 until the first switch, so no reset check in changeFragment treats it as a
     * real page.
     */
    public static int currentPage = ALARM_MAIN;
    public static int lastPage = -1;

    /**
     * Must run before changeFragment, because changeFragment looks pages up here and gets null for
     * an id with no entry. Each id holds one shared instance, including a separate HeartRate for 7
     * and 202.
     */
    public static void pageConstructor(){
        fragList.put(ALARM_MAIN,new AlarmMain());
        fragList.put(GRAPH_MAIN, new GraphMain());
        fragList.put(SETTINGS_MAIN, new SettingsMain());
        fragList.put(INFO_MAIN, new InfoMain());
        fragList.put(ALARM_CHARGER, new ChargerScreen());
        fragList.put(ALARM_ACTIVATED, new ActivatedAlarmScreen());
        fragList.put(ALARM_MOOD, new MoodScreen());
        fragList.put(ALARM_HEART_RATE, new HeartRate());
        fragList.put(GRAPH_FULL_SCREEN,new GraphFullScreen());
        fragList.put(GRAPH_SESSIONS, new GraphSessions());
        fragList.put(SETT_ACC_CALIBR, new CalibrationAccMain());
        fragList.put(SETT_HEART_RATE, new HeartRate());
        fragList.put(SETT_ALARM_SOUND, new SettAlarmSound());
        fragList.put(SETT_PHASE, new SettPhase());
        fragList.put(SETT_MESSAGE, new SettMessage());
        fragList.put(SETT_SNOOZE, new SettSnooze());
        fragList.put(SETT_VIBRATION, new SettVibration());
        fragList.put(SETT_AID, new SettAid());
        fragList.put(SETT_AID_SOUND, new SettAidSound());
        fragList.put(SETT_DATABASE, new SettDatabase());
        fragList.put(INFO_TEXT, new InfoTextScreen());
    }

    /**
     * Sets the page's enter/exit animation, records the move, resets state of the page group being
     * left and commits the swap.
     */
    public static void changeFragment(int nPage, String nType){
        /**
         * Przelaczanie fragmentow:
         * parametr "nPage" -- to nazwa strony na ktora przelaczac
         * parametr "nType" -- rodzaj efektu
         *
         * Przyklad: PageNavigator.changeFragment( PageNavigator.SOME_PAGE, PageNavigator.RIGHT_TO_LEFT);
         * */

        Vars.backLock = false;
//check the page is the same
        if(currentPage == nPage && !Vars.screenshot){
            // Choosing the page already shown only closes the side menu; screenshot mode forces a
            // real switch anyway.
            Vars.leftMenu.closeDrawer(Gravity.LEFT);
        }else {
//set fragment manager from main activity
            FragmentTransaction transaction;
            transaction = Vars.mainFragmentActivity.getSupportFragmentManager()
                    .beginTransaction();
//switch type of transaction
            int type = -1;
                // nType must not be null, since a switch on a null String throws
                // NullPointerException.
                switch (nType) {
                    case UP_TO_DOWN:
                        type = 0;
                        break;
                    case DOWN_TO_UP:
                        type = 1;
                        break;
                    case LEFT_TO_RIGHT:
                        type = 2;
                        break;
                    case RIGHT_TO_LEFT:
                        type = 3;
                        break;
                    case FADE:
                        type = 4;
                        break;
                }

                // An unknown name leaves type at -1, so no custom animation is set and the swap
                // uses the default transition.
                switch (type) {

                    case 0:
                        transaction.setCustomAnimations(
                                R.anim.up_to_center, R.anim.center_to_down
                        );
                        break;
                        case 1:
                        transaction.setCustomAnimations(
                                R.anim.down_to_center, R.anim.center_to_up
                        );
                        break;
                        case 2:
                        transaction.setCustomAnimations(
                                R.anim.left_to_center, R.anim.center_to_right
                        );
                        break;
                        case 3:
                        transaction.setCustomAnimations(
                                R.anim.right_to_center, R.anim.center_to_left
                        );
                        break;
                        case 4:
                        transaction.setCustomAnimations(
                                R.anim.fade_in, R.anim.fade_out
                        );
                        break;
                }

    //set last/current page
            lastPage = currentPage;
            // lastPage is recorded first because the resets below test the page being left.
            // Leaving SETT_PHASE (204) or SETTINGS_MAIN keeps settScrollY, while leaving INFO_TEXT
            // (301) clears it.
            currentPage = nPage;

            // Only the four menu pages (ids 0 to 3) refresh the main menu view.
            if(currentPage<4)((MainActivity)Vars.mainActivity).changeMenuView();

    //clean last page view
            if((lastPage<SETT_ACC_CALIBR || lastPage>SETT_AID_SOUND) && lastPage!=SETTINGS_MAIN) Vars.settScrollY = 0;
            // The graph scroll position survives only a return from the full-screen graph.
            if(lastPage!=GRAPH_FULL_SCREEN)Vars.graphScrollY=0;
            // Leaving any page outside the graph group clears the chosen session, so the graph
            // header selects the last session again on its next load.
            if(lastPage!=GRAPH_MAIN && lastPage!=GRAPH_SESSIONS && lastPage!=GRAPH_FULL_SCREEN)DB.selectSession=-1;

    //make changes
            currentFragment = fragList.get(nPage);
            // The same instance from fragList is reused on every visit to this page.
            transaction.replace(R.id.realtabcontent, currentFragment);
            transaction.commit();
            if ((currentPage == PageNavigator.ALARM_MAIN || currentPage >= PageNavigator.ALARM_CHARGER) && (currentPage <= PageNavigator.ALARM_HEART_RATE)) {}
            // Full-screen mode is on only for the full-screen graph and off for every other page.
            Vars.setFullScreenMode(currentPage == GRAPH_FULL_SCREEN);
        }
    }

    public static void backToAlarmMain(){
        changeFragment(ALARM_MAIN, LEFT_TO_RIGHT);
    }
    public static void backToGraphMain(){changeFragment(GRAPH_MAIN, UP_TO_DOWN);}
    public static void backToSettingsMain(){
        changeFragment(SETTINGS_MAIN, LEFT_TO_RIGHT);
    }
    public static void backToInfoMain(){
        changeFragment(INFO_MAIN, LEFT_TO_RIGHT);
    }

    /**
     * The four menu pages ignore back, and a set backLock blocks it everywhere; the action is
     * posted to run after the current event.
     */
    public static void backButtonClick(){
        if(!Vars.backLock)
            if (currentPage>3){
                new Handler().post(backRunnable);
            }
    }

    public static void reloadPage(){
        Vars.writeConstantsFromRes();
        // Detaching and attaching the current fragment rebuilds its view after the constants are
        // re-read from resources.
        FragmentTransaction transaction = Vars.mainFragmentActivity.getSupportFragmentManager()
                .beginTransaction();
        transaction.detach(currentFragment)
                .attach(currentFragment)
                .commit();
    }

    public static Fragment getFragmentById(int id){
        // Returns a new instance on every call, unlike the shared ones in fragList, and null for
        // an unknown id.
        return
                id==ALARM_MAIN? new AlarmMain()
                        : id==GRAPH_MAIN? new GraphMain()
                        : id==SETTINGS_MAIN? new SettingsMain()
                        : id==INFO_MAIN? new InfoMain()
                        : id==ALARM_CHARGER? new ChargerScreen()
                        : id==ALARM_ACTIVATED? new ActivatedAlarmScreen()
                        : id==ALARM_MOOD? new MoodScreen()
                        : id==ALARM_HEART_RATE? new HeartRate()
                        : id==GRAPH_FULL_SCREEN? new GraphFullScreen()
                        : id==GRAPH_SESSIONS? new GraphSessions()
                        : id==SETT_ACC_CALIBR? new CalibrationAccMain()
                        : id==SETT_HEART_RATE? new HeartRate()
                        : id==SETT_ALARM_SOUND? new SettAlarmSound()
                        : id==SETT_PHASE? new SettPhase()
                        : id==SETT_MESSAGE? new SettMessage()
                        : id==SETT_SNOOZE? new SettSnooze()
                        : id==SETT_VIBRATION? new SettVibration()
                        : id==SETT_AID? new SettAid()
                        : id==SETT_AID_SOUND? new SettAidSound()
                        : id==SETT_DATABASE? new SettDatabase()
                        : id==INFO_TEXT? new InfoTextScreen()
                        :null;
    }

}
