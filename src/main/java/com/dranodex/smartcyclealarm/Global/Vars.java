/*
 * Keeps the app's shared state in static fields that every screen reads and writes. Those fields
 * include option tables, user settings, and references to the main activity and its views. getData
 * first swaps the built-in English labels and option strings for ones from resources, then loads
 * the settings from the activity's preferences; saveData writes the same keys back. changeSettings
 * takes a settings label and either flips a setting and saves it, or opens a settings page through
 * PageNavigator. The remaining helpers read resources, adjust volume, window flags, list height
 * and the drawer, and format times and dates.
 */
package com.dranodex.smartcyclealarm.Global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.renderscript.ScriptGroup;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dranodex.smartcyclealarm.Controllers.PageNavigator;
import com.dranodex.smartcyclealarm.MainActivity;
import com.dranodex.smartcyclealarm.Pages.Alarm.ActivatedAlarmScreen;
import com.dranodex.smartcyclealarm.Pages.Settings.SettingsMain;
import com.dranodex.smartcyclealarm.R;
import com.dranodex.smartcyclealarm.Views.PinkSwitch;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Because every member is static, all screens share one copy of each value, and settings outlive
 * the process only through saveData and getData.
 */
public class Vars {

    public static boolean debug = false;

    /**
     * When true, setFullScreenMode shows or hides a fake bar on MainActivity instead of only
     * changing the window's full-screen flags.
     */
    public static boolean screenshot = false;

    public static boolean grapRightWay = true;

    public static boolean hasProximity = false;
    public static boolean hasFlash = false;

    public static boolean settCenterMoving = false;
    public static boolean isCharging = false;

    public static Controller control;


///////////////////////////////////////////////////////////////////////////
//////////////////////////  CONSTANTS  ///////////////////////////////////
/////////////////////////////////////////////////////////////////////////

//Settings

    public static final String                               TYPE_1 = "type1";
    public static final String                               TYPE_2 = "type2";
    public static final String                               TYPE_3 = "type3";


    public static boolean backLock = false;
    public static boolean tryingToCheckBloxTrue;


    //Background, not included in shared preferences

    public static FragmentTabHost pageHolder = null;
    public static PinkSwitch heartCheckBox;
    public static ImageView heartImg;

    public static boolean menuIsOpen = false;

    /**
     * These references are assigned outside this class. The resource helpers, getData, saveData
     * and the volume, charger and full-screen methods dereference mainActivity or
     * mainActivityContext, so those must be set before any of them runs.
     */
    public static Context mainActivityContext = null;
    public static Activity mainActivity = null;
    public static FragmentActivity mainFragmentActivity = null;
    public static ActivatedAlarmScreen activatedScreen = null;
    public static SettingsMain settingsMain = null;

    public static DrawerLayout leftMenu = null;

    public static float calibrDivider = 1000;

    /**
     * manualCalibrDefault indexes this array, so the default of 4 selects 300.
     */
    public static Integer[] manualCalibrNumbers = {100,150,200,250,300,350,400,500,750,1000};

    public static Integer[] manualPhaseNumbers = {10,15,20,30,45,60,90};

    public static int manualCalibrDefault = 4;//index

    public static int miniContentFadeDuration = 300;

    public static int currentPage = 1;

    /**
     * These English defaults apply only until writeConstantsFromRes replaces them with resource
     * strings.
     */
    public static String[] graphHeaders = {"Sleep quality","Time in bed","Heart rate (bpm)"
            ,"Morning mood"};//may be taken from resources

    public static String[] graphHeadersAdd = {"last week","10 days","1 month","all nights"};//may be taken from res

    public static int[] fullPosTypes = {0,0,0,0};

    //subscreen - SETTINGS

    //List of settings options

    public static String SUB_TYPE_1 	= "Alarm Is On";
    public static String SUB_TYPE_2 	= "Alarm Sound";
    public static String SUB_TYPE_3 	= "Volume";
    public static String SUB_TYPE_4 	= "Change Wake Up Message";
    public static String SUB_TYPE_5 	= "Weekend Alarm";
    public static String SUB_TYPE_6 	= "Enhance Alarm Sound";
    public static String SUB_TYPE_7 	= "Show Wake Up Mood";
    public static String SUB_TYPE_8 	= "Count Heart Rate";

    //additional =====================

    public static String SUB_TYPE_9  = "Wake Up Phase";
    public static String SUB_TYPE_10 = "Snooze Alarm";
    public static String SUB_TYPE_11 = "Vibration";
    public static String SUB_TYPE_12 = "Show Sleep Tips";
    public static String SUB_TYPE_13 = "Sleep Aid Sound";
    public static String SUB_TYPE_14 = "Database";
    public static String SUB_TYPE_15 = "Sensitivity Calibration";


///////////////////////////////////////////////////////////////////////////
//////////////////////////  COMPLEX VARIABLES  ///////////////////////////////////
/////////////////////////////////////////////////////////////////////////

    public static ScriptGroup.Future future;

    /**
     * This array is parallel to wakeupPhaseArrString, and phaseIndex selects from both: index 3
     * gives 30 and "30 minutes".
     */
    public static Integer[] wakeupPhaseArr = {10,15,20,30,45,60,90};

    public static String[] wakeupPhaseArrString = {"10 minutes","15 minutes","20 minutes",
            "30 minutes","45 minutes","60 minutes","90 minutes"};


    /**
     * This array is parallel to snoozeArrString (9 entries each), and snoozeIndex picks the entry.
     */
    public static Integer[] snoozeArr = {1,2,3,5,7,9,10,15,20};

    public static String[] snoozeArrString = {"1 minute","2 minutes","3 minutes",
            "5 minutes","7 minutes","9 minutes",
            "10 minutes","15 minutes","20 minutes"};

    /**
     * The final 0 lines up with "All night" in aidArrString; the other entries are minutes.
     */
    public static Integer[] aidArr = {10,15,20,30,45,60,90,0};

    public static String[] aidArrString = {"10 minutes","15 minutes","20 minutes",
            "30 minutes","45 minutes","60 minutes","90 minutes","All night"};

    public static String[] moodArr = {"Good","Normal","Bad"};//may be taken from resources




///////////////////////////////////////////////////////////////////////////
//////////////////////////  VARIABLES  ///////////////////////////////////
/////////////////////////////////////////////////////////////////////////

    //PREFERENCES

    public static int alarmHour 		= 0;
    public static int alarmMinute 		= 0;
    public static int wakeupPhase 		= 30;

    /**
     * The default index 3 selects 30 from wakeupPhaseArr, which matches wakeupPhase.
     */
    public static int phaseIndex 		= 3;
    public static int snoozeIndex 		= 3;
    /**
     * Static initializers run in textual order, and snoozeArr is declared above, so this evaluates
     * to snoozeArr[3] = 5.
     */
    public static int snoozeValue 		= snoozeArr[snoozeIndex];
    public static int selectedSongId    = 0;

    public static int selectedAidSongId    = Music.startAidId;


    public static int volumeValue    = 50;
    /**
     * The default of 0 equals VIBRATION_BACKUP below.
     */
    public static int vibtationValue    = 0;


    public static int aidIndex 			= 1;
    /**
     * Evaluates to aidArr[1] = 15.
     */
    public static int aidValue 		= aidArr[aidIndex];


    //vibrtation modes

        public static int VIBRATION_BACKUP = 0;
        public static int VIBRATION_ONLY = 1;
        public static int VIBRATION_DISABLE = 2;


    public static int settScrollY       = 0;
    public static int graphScrollY      = 0;

    //default value -1 means that there is no active session - sessionId >= 0
    public static int unicSessionId = -1;


    public static int soundAlarmScroll = 0;
    public static int soundAidScroll = 0;


    public static float calibratorValue = 0.3F;


    public static boolean weekendAlarm = false;
    public static boolean enhanceAlarmSound = true;

    public static boolean showWakeUpMood = true;

    public static boolean showHeartRate = false;

    public static boolean wakeupPhaseIsOn = true;
    public static boolean alarmModeIsOn = true;
    public static boolean am 			= true;
    public static boolean snoozeIsOn 	= true;
    public static boolean showSleeptips	= false;
    public static boolean aidIsOn 		= true;
    public static boolean aidIsAutomatic = true;

    public static String alarmSoundDef = "default";
    public static String alarmSound = alarmSoundDef;


    public static String wakeUpMessageDef = "";

    /**
     * getData falls back to wakeUpMessageDef for this key rather than to the current value.
     */
    public static String wakeUpMessage = wakeUpMessageDef;

    public static String sleepAidSoundDef = "krik-krik";
    public static String sleepAidSound = sleepAidSoundDef;


    /**
     * Throws a NullPointerException if mainActivity has not been assigned yet.
     */
    public static String textFromRes(int res){
        return mainActivity.getResources().getString(res);
    }

    public static int intFromRes(int res){
        return mainActivity.getResources().getInteger(res);
    }

    /**
     * Unlike textFromRes, this uses mainActivityContext, so that field must be set too.
     */
    public static Drawable drawFromRes(int res){
        return ContextCompat.getDrawable(mainActivityContext, res);
    }

    /**
     * Converts the pixel size back to dp and truncates it. For example, a 48dp dimension at
     * density 2.0 gives 96px, then 96 / 2.0 = 48.
     */
    public static int dimenFromRes(int res){
        return (int)(mainActivity.getResources().getDimension(res) / mainActivity.getResources().getDisplayMetrics().density);
    }

    /**
     * Returns the dimension in pixels, with the fraction dropped by the int cast.
     */
    public static int dimenRealFromRes(int res){
        return (int)(mainActivity.getResources().getDimension(res));
    }


    /**
     * Does nothing when heartImg is null. Otherwise it tints the image with the midGray color, so
     * mainActivityContext must be set.
     */
    public static void heartImgOff(){

        if(heartImg != null) {
            heartImg.setColorFilter(colorFromRes(R.color.midGray));
        }
    }


    /**
     * Rebuilds each option array with the same length and order as its default, so indices such as
     * snoozeIndex still select the matching text. Only the unit word is localized; the numbers
     * stay literal.
     */
    public static void writeConstantsFromRes(){

        moodArr = new String[]{textFromRes(R.string.goodKey),textFromRes(R.string.normalKey),textFromRes(R.string.badKey)};

        graphHeaders = new String[]{textFromRes(R.string.sleepQualityKey),textFromRes(R.string.timeInBedKey),textFromRes(R.string.heartRateBPMKey),textFromRes(R.string.wakeUpMoodKey)};

        graphHeadersAdd = new String[]{textFromRes(R.string.lastWeek),textFromRes(R.string.tenDaysKey),textFromRes(R.string.oneMonthKey),textFromRes(R.string.allNightsKey)};

        String minutes = textFromRes(R.string.minutesKey);

        wakeupPhaseArrString = new String[]{"10 " + minutes,"15 " + minutes,"20 " + minutes,
                "30 " + minutes,"45 " + minutes,"60 " + minutes,"90 " + minutes};

        snoozeArrString = new String[]{"1 " + minutes,"2 " + minutes,"3 " + minutes,
                "5 " + minutes,"7 " + minutes,"9 " + minutes,
                "10 " + minutes,"15 " + minutes,"20 " + minutes};

        aidArrString = new String[]{"10 " + minutes,"15 " + minutes,"20 " + minutes,
                "30 " + minutes,"45 " + minutes,"60 " + minutes,
                "90 " + minutes,textFromRes(R.string.allNightKey)};

        // Reassigning these fields changes their object identity, so labels captured before this
        // call no longer match in changeSettings.
        SUB_TYPE_1 	= textFromRes(R.string.alarmKey);
        SUB_TYPE_2 	= textFromRes(R.string.alarmSoundKey);
        // This label stays the built-in literal instead of being read from resources.
        SUB_TYPE_3 	= "Volume";
        SUB_TYPE_4 	= textFromRes(R.string.changeWakeUpMessageKey);
        SUB_TYPE_5 	= textFromRes(R.string.weekendAlarmKey);
        SUB_TYPE_6 	= textFromRes(R.string.enhanceAlarmSoundKey);
        SUB_TYPE_7 	= textFromRes(R.string.showWakeupMoodKey);
        SUB_TYPE_8 	= textFromRes(R.string.countHeartRateSettingsKey);

        //additional =====================

        SUB_TYPE_9  = textFromRes(R.string.wakeupPhaseKey);
        SUB_TYPE_10 = textFromRes(R.string.snoozeAlarmKey);
        SUB_TYPE_11 = textFromRes(R.string.vibrationKey);
        SUB_TYPE_12 = textFromRes(R.string.showSleepTipsKey);
        SUB_TYPE_13 = textFromRes(R.string.sleepAidSoundKey);
        SUB_TYPE_14 = textFromRes(R.string.databaseKey);
        SUB_TYPE_15 = textFromRes(R.string.calibrationKey);


    }


    /**
     * Runs writeConstantsFromRes first, so the labels and option texts are from resources before
     * the stored settings are loaded. The message default is looked up only once, while
     * wakeUpMessageDef still holds its initial literal.
     */
    public static void getData(){

        writeConstantsFromRes();


        if(wakeUpMessageDef == "") {

            wakeUpMessageDef = textFromRes(R.string.wakeUpMessageKey);
        }

        // Activity.getPreferences uses a preferences file named after the activity class, so
        // saveData must use the same activity for the keys to round-trip.
        SharedPreferences sharedPref = mainActivity.getPreferences(Context.MODE_PRIVATE);


        // Each read passes the field's current value as the default, so a missing key leaves the
        // in-memory value unchanged.
        am 			    = sharedPref.getBoolean("am",am);
        alarmModeIsOn 	= sharedPref.getBoolean("alarmModeIsOn",alarmModeIsOn);
        wakeupPhaseIsOn 	= sharedPref.getBoolean("wakeupPhaseIsOn",wakeupPhaseIsOn);
        weekendAlarm    = sharedPref.getBoolean("weekendAlarm", weekendAlarm);
        enhanceAlarmSound    = sharedPref.getBoolean("enhanceAlarmSound", enhanceAlarmSound);
        showWakeUpMood = sharedPref.getBoolean("showWakeUpMood", showWakeUpMood);
        showHeartRate = sharedPref.getBoolean("showHeartRate", showHeartRate);
        snoozeIsOn 		= sharedPref.getBoolean("snoozeIsOn",snoozeIsOn);
        showSleeptips 	= sharedPref.getBoolean("showSleeptips",showSleeptips);
        aidIsOn 		= sharedPref.getBoolean("aidIsOn",aidIsOn);
        aidIsAutomatic =   sharedPref.getBoolean("aidIsAutomatic",aidIsAutomatic);

        alarmHour 		= sharedPref.getInt("alarmHour",alarmHour);
        alarmMinute 	= sharedPref.getInt("alarmMinute",alarmMinute);
        wakeupPhase 	= sharedPref.getInt("wakeupPhase",wakeupPhase);
        snoozeValue 	= sharedPref.getInt("snoozeValue",snoozeValue);
        aidIndex 		= sharedPref.getInt("aidIndex",aidIndex);
        aidValue    	= sharedPref.getInt("aidValue",aidValue);
        selectedSongId  = sharedPref.getInt("selectedSongId",selectedSongId);
        selectedAidSongId= sharedPref.getInt("selectedAidSongId",selectedAidSongId);

        phaseIndex 		= sharedPref.getInt("phaseIndex",phaseIndex);
        snoozeIndex 	= sharedPref.getInt("snoozeIndex",snoozeIndex);


        volumeValue  	= sharedPref.getInt("volumeValue",volumeValue);
        vibtationValue  	= sharedPref.getInt("vibtationValue",vibtationValue);


        unicSessionId  	= sharedPref.getInt("unicSessionId",unicSessionId);


        soundAlarmScroll  	= sharedPref.getInt("soundAlarmScroll",soundAlarmScroll);
        soundAidScroll  	= sharedPref.getInt("soundAidScroll",soundAidScroll);


        //float
        calibratorValue  	= sharedPref.getFloat("calibratorValue",calibratorValue);

        
        alarmSound  	= sharedPref.getString("alarmSound",alarmSound);
        wakeUpMessage    	= sharedPref.getString("wakeUpMessage",wakeUpMessageDef);
        sleepAidSound    	= sharedPref.getString("sleepAidSound",sleepAidSound);

    }


    /**
     * Writes every setting loaded by getData under the same key names. A key renamed in only one
     * of the two methods would be silently lost.
     */
    public static void saveData(){
        SharedPreferences sharedPref = mainActivity.getPreferences(Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("am",am);
        editor.putBoolean("alarmModeIsOn",alarmModeIsOn);
        editor.putBoolean("wakeupPhaseIsOn",wakeupPhaseIsOn);
        editor.putBoolean("weekendAlarm",weekendAlarm);
        editor.putBoolean("enhanceAlarmSound",enhanceAlarmSound);
        editor.putBoolean("showWakeUpMood",showWakeUpMood);
        editor.putBoolean("showHeartRate",showHeartRate);
        editor.putBoolean("snoozeIsOn",snoozeIsOn);
        editor.putBoolean("showSleeptips",showSleeptips);
        editor.putBoolean("aidIsOn",aidIsOn);
        editor.putBoolean("aidIsAutomatic",aidIsAutomatic);

        editor.putInt("alarmHour",alarmHour);
        editor.putInt("alarmMinute",alarmMinute);
        editor.putInt("wakeupPhase",wakeupPhase);
        editor.putInt("snoozeValue",snoozeValue);
        editor.putInt("aidIndex",aidIndex);
        editor.putInt("aidValue",aidValue);
        editor.putInt("selectedSongId",selectedSongId);
        editor.putInt("selectedAidSongId",selectedAidSongId);


        editor.putInt("phaseIndex",phaseIndex);
        editor.putInt("snoozeIndex",snoozeIndex);
        editor.putInt("volumeValue",volumeValue);
        editor.putInt("vibtationValue",vibtationValue);

        editor.putInt("unicSessionId",unicSessionId);

        editor.putInt("soundAlarmScroll",soundAlarmScroll);
        editor.putInt("soundAidScroll",soundAidScroll);


        //float
        editor.putFloat("calibratorValue", calibratorValue);


        editor.putString("alarmSound",alarmSound);
        editor.putString("wakeUpMessage", wakeUpMessage);
        editor.putString("sleepAidSound", sleepAidSound);

        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }


    /**
     * The checks are separate ifs, not else-ifs, so each label is tested in turn and one call
     * could match more than one branch. Toggle branches flip a flag and save it.
     */
    public static void changeSettings(String sType){

        if(sType == SUB_TYPE_1){

            alarmModeIsOn = !alarmModeIsOn;
            // settingsMain must be set here, or this throws.
            settingsMain.expandCenter(alarmModeIsOn);
            saveData();
        }

        // Opening the sound or message page saves the current settings before the user edits them
        // there.
        if(sType == SUB_TYPE_2){

            PageNavigator.changeFragment(PageNavigator.SETT_ALARM_SOUND ,PageNavigator.RIGHT_TO_LEFT);
            saveData();
        }


        if(sType == SUB_TYPE_4){

            PageNavigator.changeFragment(PageNavigator.SETT_MESSAGE,PageNavigator.RIGHT_TO_LEFT);
            saveData();

        }

        if(sType == SUB_TYPE_5){
            weekendAlarm = !weekendAlarm;
            saveData();
        }


        if(sType == SUB_TYPE_6){
            enhanceAlarmSound = !enhanceAlarmSound;
            saveData();
        }


        if(sType == SUB_TYPE_7){
            showWakeUpMood = !showWakeUpMood;
            saveData();
        }

        if(sType == SUB_TYPE_8){
            showHeartRate = !showHeartRate;
            saveData();
        }


        //show sleeptips
        if(sType == SUB_TYPE_12){
            showSleeptips = !showSleeptips;
            saveData();
        }


        //additional


        //Wakeup phase

        if(sType == SUB_TYPE_9){
            // The branches from here on only navigate and do not call saveData.
            PageNavigator.changeFragment(PageNavigator.SETT_PHASE,PageNavigator.RIGHT_TO_LEFT);
        }

        if(sType == SUB_TYPE_10){
            PageNavigator.changeFragment(PageNavigator.SETT_SNOOZE,PageNavigator.RIGHT_TO_LEFT);
        }

        if(sType == SUB_TYPE_11){
            PageNavigator.changeFragment(PageNavigator.SETT_VIBRATION,PageNavigator.RIGHT_TO_LEFT);
        }

        if(sType == SUB_TYPE_13){

            PageNavigator.changeFragment(PageNavigator.SETT_AID,PageNavigator.RIGHT_TO_LEFT);
        }



        if(sType == SUB_TYPE_14){
            PageNavigator.changeFragment(PageNavigator.SETT_DATABASE,PageNavigator.RIGHT_TO_LEFT);
        }

        if(sType == SUB_TYPE_15){
            PageNavigator.changeFragment(PageNavigator.SETT_ACC_CALIBR,PageNavigator.RIGHT_TO_LEFT);
        }


    }




    /**
     * Scales the music stream's maximum by volumeValue percent and truncates. For example,
     * volumeValue 50 with a maximum of 15 gives (int)7.5 = 7. The flags argument 0 sets the volume
     * without showing the system volume UI.
     */
    public static void changeSystemVolume() {
        AudioManager audio = (AudioManager) mainActivity.getSystemService(Context.AUDIO_SERVICE);

        audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        //calculate the volume to set
        float percent = volumeValue/100f;
        int volume = (int) (maxVolume * percent);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }


    /**
     * LOCK_MODE_LOCKED_CLOSED keeps the drawer shut and ignores swipes. Throws if leftMenu is
     * still null.
     */
    public static void lockMenu(boolean lock){

        leftMenu.setDrawerLockMode(lock ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED: DrawerLayout.LOCK_MODE_UNLOCKED);
    }


    /**
     * newType is a SimpleDateFormat pattern, and a new formatter is built on each call, using the
     * default locale.
     */
    public static String dateFormat(Calendar newCalendar,String newType){

        SimpleDateFormat df = new SimpleDateFormat(newType);
        return df.format(newCalendar.getTime());

    }


    /**
     * Formats as 24-hour time with seconds, followed by day/month/year.
     */
    public static String dateFormat(Calendar newCalendar){

        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss dd/MM/yyyy");
        return df.format(newCalendar.getTime());

    }



    /**
     * Sets the list's layout height to the total from getListViewHeight. The list must already
     * have layout params.
     */
    public static void setNewListViewHeight(ListView list){

        int listHeight = getListViewHeight(list);
        ViewGroup.LayoutParams listParams = list.getLayoutParams();
        listParams.height = listHeight;
        list.setLayoutParams(listParams);
    }



    /**
     * Measures the list itself with unspecified bounds and treats that measured height as one
     * row's height, adding one divider per item. For example, a measured height of 60 with 4 items
     * and a 2px divider gives 240 + 8 = 248. A list without an adapter throws here.
     */
    public static int getListViewHeight(ListView list) {
        ListAdapter adapter = list.getAdapter();
        list.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return(list.getMeasuredHeight() * adapter.getCount()) + (adapter.getCount()*list.getDividerHeight());
    }


    /**
     * Turning full screen on always sets the window flags. Turning it off in screenshot mode only
     * shows the fake bar and leaves the flags unchanged.
     */
    public static void setFullScreenMode(boolean isOn){

        if (isOn) {


            if(screenshot) ((MainActivity) mainActivity).showFakeBar(false);

            mainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            mainActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        } else if (screenshot) {

            ((MainActivity) mainActivity).showFakeBar(true);

        } else {

            mainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mainActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        }

    }



    /**
     * The "" + message concatenation turns a null message into the text "null" instead of
     * throwing.
     */
    public static void Log(Object message){
        Log.e(" > > > MESS > > > ", ""+message);
    }


    public static int colorFromRes(int rColor) {

        return ContextCompat.getColor(mainActivityContext, rColor);
    }


    /**
     * On versions below Honeycomb this does nothing. From Honeycomb on, it picks a hardware or
     * software layer with no custom paint.
     */
    public static void setHardwareAccelerated(View view, boolean enabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.setLayerType(enabled ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, null);
        }
    }


    /**
     * Treats totalLong as seconds, since 60 units make a minute, and prints two decimals in the
     * largest unit that fits. For example, 90 gives "1.50" minutes, 5400 gives "1.50" hours and
     * 129600 gives "1.50" days.
     */
    public static String convertTimeToString(long totalLong){

        int oneMin = 60;
        int oneHour = oneMin*60;
        int oneDay = oneHour*24;


        String totalTime = "";

        // The three ranges do not overlap: below 3600, from 3600 up to 86400, and from 86400 up.
        // So exactly one branch sets totalTime.
        if(totalLong < oneHour){
            totalTime = String.format("%.02f", (float)totalLong/oneMin) + " " + textFromRes(R.string.minutesKey);
        }

        if(totalLong >= oneHour && totalLong < oneDay){
            totalTime = String.format("%.02f", (float)totalLong/oneHour) + " " + textFromRes(R.string.hoursKey);
        }

        if(totalLong >= oneDay){
            totalTime = String.format("%.02f", (float)totalLong/oneDay) + " " + textFromRes(R.string.daysKey);
        }


        return totalTime;
    }


    public static boolean checkCharger() {

        // Registering a null receiver for the battery broadcast returns its last sticky intent
        // without listening for future ones.
        Intent intentBat = mainActivity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));


        // A missing extra gives -1, and any value other than USB or AC, such as wireless charging,
        // makes this return false.
        int chargePlug = intentBat.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

        boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
        boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;

        if(usbCharge || acCharge) return true;

        return false;

    }

    /**
     * Converts each element with "" + value, so a null element becomes the text "null".
     */
    public static String[] intArrToStringArr(Integer[] integers){
        String[] result = new String[integers.length];
        for(int i = 0; i < integers.length; i++){

            result[i] = ""+integers[i];
        }

        return result;
    }


    /**
     * Appends addStr after a space to each number. For example, {1, 2} with "min" gives "1 min"
     * and "2 min".
     */
    public static String[] intArrToStringArr(Integer[] integers,String addStr){
        String[] result = new String[integers.length];
        for(int i = 0; i < integers.length; i++){

            result[i] = integers[i]+ " " + addStr;
        }

        return result;
    }


}
