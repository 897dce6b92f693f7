/*
 * Runs the full-screen night session shown after the alarm is activated: it records accelerometer
 * movement, keeps a sleep session in the database, and rings the alarm at the set time or earlier
 * on movement inside the wake-up window. onCreateView computes the alarm windows, opens a DB
 * session and starts a background thread that blinks the clock every half second. renewTime checks
 * the windows, snooze countdown, sleep-phase ticks, graph saving and charger state.
 * onSensorChanged turns sensor events into movement values that feed wakingStates and sleepSave
 * through shared fields. A swipe up calls dismissAlarm, which closes the session and moves to the
 * next page.
 */
package com.dranodex.smartcyclealarm.Pages.Alarm;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranodex.smartcyclealarm.Controllers.GraphGridHeaderController;
import com.dranodex.smartcyclealarm.Controllers.PageNavigator;
import com.dranodex.smartcyclealarm.Global.DB;
import com.dranodex.smartcyclealarm.Global.Music;
import com.dranodex.smartcyclealarm.Global.Vars;
import com.dranodex.smartcyclealarm.Helpers.CancelRunnable;
import com.dranodex.smartcyclealarm.Helpers.CircularProgressBarExtended;
import com.dranodex.smartcyclealarm.R;
import com.dranodex.smartcyclealarm.Services.AlarmManagerBroadcastReceiver;

import java.util.Calendar;

/**
 * Listens to the accelerometer itself; the listener is registered in onResume and removed in
 * stopSensor, stopLoopers and onDestroy.
 */
public class ActivatedAlarmScreen extends Fragment implements SensorEventListener {

    Context context;
    /**
     * Created in startAlarm only in backup vibration mode; stopLoopers removes its pending
     * runVibrator post.
     */
    private Handler vibHand; // the handler
    private CircularProgressBarExtended progressAlarm;
    private CircularProgressBarExtended progressSnooze;
    private View rootView; // root view of fragment
    private GraphGridHeaderController headerController;
    private View headerView;
    /**
     * Previous raw axis readings; they start at 0, so the first event's deltas equal its raw
     * values.
     */
    private float lastX;
    private float lastY;
    private float lastZ;
    private Vibrator vibrator;
    public SensorManager sensorManager;
    private Sensor accelerometer;
    private float lastDeltaX=0; // последнее изменение ускорения по оси X
    private float lastDeltaY=0; // последнее изменение ускорения по оси Y
    private float lastDeltaZ=0; // последнее изменение ускорения по оси Z
    private float nowX=0; // current acceleration along X axis
    private float nowY=0; // current acceleration along Y axis
    private float nowZ=0; // current acceleration along Z axis
    private float deltaX=0; // текущее изменение ускорения по оси X
    private float deltaY=0; // текущее изменение ускорения по оси Y
    private float deltaZ=0; // текущее изменение ускорения по оси Z
    /**
     * Updated only when difValue is positive, so zeroed differences keep comparing against the
     * last counted total.
     */
    private float lastValue=0; // previous total acceleration sensor data
    private float newValue=0; // current total acceleration sensor data
    private float difValue=0; // current difference between the two measurements
    private float maxSensorValueAtLastDelay=0; // самое большое значение сенсора за "последнюю паузу"

    /**
     * Set by sleepTicks once enough half-second ticks pass, cleared together by resetSleeps.
     */
    private boolean manualSleepMode=false;
    private boolean lightSleepMode =false;
    private boolean deepSleepMode =false;

    private boolean firstAidPlay=true; // будет ли "ВЫКЛЮЧИТЬ плавно" воспроизведена

    /**
     * Also ends the blink thread loop and gates the swipe-to-dismiss, so it turns false once the
     * alarm is dismissed or the fragment is destroyed.
     */
    private boolean needToRenew; // отвечает за обновление времени на экране и фазы пробуждения

    private Button snoozeBut;
    /**
     * snoozeActivated is true for the whole snooze countdown; snoozeInProgress only guards the
     * one-time start of the snooze progress animation.
     */
    private boolean snoozeActivated;
    private boolean snoozeInProgress;
    private TextView snoozeTxt;

    private TextView centerTimeDots;
    private TextView centerTimeH;
    private TextView centerTimeM;
    public boolean alarmIsPlaying;
    private TextView topTxt;
    private TextView bottomTxt;
    private boolean chargerMessageShow=false; // if "Alarm not work while charging" message show now

    private TextView timeLimits;
    private TextView stateTxt;
    private TextView cancelTxt;
    private ImageView bg;

    private RelativeLayout fragmentAll;
    private RelativeLayout snoozeAll;

    private Calendar onStartCalendar;
    private Calendar todayMin;
    private Calendar todayMax;
    private Calendar tomorrowMin;
    private Calendar tomorrowMax;
    private Calendar todayMinFinal;
    private Calendar todayMaxFinal;
    private Calendar tomorrowMinFinal;
    private Calendar tomorrowMaxFinal;
    private Calendar snTimeNow;
    private Calendar snTimeEnd;
    private Calendar snTimeDelta;
    private Calendar nowTime;

    /**
     * Refreshed from Vars.aidValue in resetVarsOnStart; sleepTicks turns this into milliseconds
     * for the manual aid fade.
     */
    private int manualSleepMinutes=Vars.aidValue;
    private int delayForDeleteSession =15; // how long the session must last to create a record - if less - then delete
    private int lightSleepMinutes=20;
    private int deepSleepMinutes=40;

    /**
     * Each tick stands for one call to sleepTicks, counted as halfSecond milliseconds.
     */
    private int manualSleepTick=0;
    private int lightSleepTick =0;
    private int deepSleepTick =0;

    private AlarmManagerBroadcastReceiver receiver;

    private PowerManager.WakeLock mWakeLock;
    private PowerManager mPowerManager;

    private CancelRunnable runVibrator;

    private Calendar onSnoozeCalendar;

    /**
     * True only while the current time is inside the wake-up window; movement rings the alarm
     * early only then.
     */
    private boolean checkWaking;

    private int halfSecond =500;
    private int swipeDistanceDivider=4; // swipe distance multiple / value (the larger the divisor - the shorter the distance)
    private int savingDelay=300; // пауза между сохранениями
    /**
     * Advanced by savingDelay on each save rather than set to the current time, so a late call
     * still keeps the save grid.
     */
    private int savingPoint=0; // время последнего сохранения

    private int progressAnimDuration=400;
    private String SENSOR="SENSOR";

    private String defaultStateText="";
    private String wakedStateText= Vars.wakeUpMessage;

    /**
     * Moves still needed inside the wake-up window before the alarm rings; reset to
     * defaultWakeMoves in onCreateView, so with 1 the first counted move rings it.
     */
    private int wakeMoves=0;
    private int defaultWakeMoves=1;

    private boolean showDots= true; // the visibility of the time separation points in the central timer
    private int fadeDuration=4000; // default fade Duration
    private int fadeDurationCharger=1000; // default fade Duration in chargers which go on_off in "Alarm not work while charging" message

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so onDestroy can cancel the scheduled alarm with it.
        context=this.getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // lock back button
        Vars.backLock=true;
        // Publishes this fragment through Vars so other code can reach it while it is active.
        Vars.activatedScreen=this;
        Vars.lockMenu(true);

        // get root view of fragment
        rootView = inflater.inflate(R.layout.activated_alarm_screen, container, false);

        fragmentAll= (RelativeLayout) rootView.findViewById(R.id.activated_all_screen);

        progressAlarm= (CircularProgressBarExtended) rootView.findViewById(R.id.progress_alarm);
        progressSnooze= (CircularProgressBarExtended) rootView.findViewById(R.id.progress_snooze);

        centerTimeDots=(TextView) rootView.findViewById(R.id.activated_central_time_dots);
        centerTimeH=(TextView) rootView.findViewById(R.id.activated_central_time_hours);
        centerTimeM=(TextView) rootView.findViewById(R.id.activated_central_time_minutes);
        timeLimits=(TextView) rootView.findViewById(R.id.activated_time_settings);
        stateTxt=(TextView) rootView.findViewById(R.id.activated_state);
        cancelTxt=(TextView) rootView.findViewById(R.id.activated_cancel_text);

        bg=(ImageView) rootView.findViewById(R.id.activated_bg);
        bg.setAlpha((float)0.0);

        snoozeAll=(RelativeLayout) rootView.findViewById(R.id.snooze_all);
        snoozeBut=(Button) rootView.findViewById(R.id.snooze_but);
        snoozeTxt=(TextView) rootView.findViewById(R.id.snooze_text);

        topTxt=(TextView) rootView.findViewById(R.id.activated_top_text);
        // The tip text depends on whether the device has a proximity sensor.
        topTxt.setText(Vars.textFromRes( Vars.hasProximity ? R.string.placingTipsKey : R.string.powerTipsKey));
        bottomTxt=(TextView) rootView.findViewById(R.id.activated_bottom_text);
        bottomTxt.setAlpha((float)0.0);

        // fade out top tip text after 5 sec
        Handler handler = new Handler();
        // Runs on the UI thread after 5000 ms; the fade itself then takes fadeDuration.
        handler.postDelayed(new Runnable() {
            public void run() {
                topTxt.animate().alpha((float) 0).setInterpolator(new AccelerateInterpolator()).setDuration(fadeDuration);
            }
        }, 5000);

        // Touch handling drags the whole screen vertically and dismisses on a long enough upward
        // swipe; returning true keeps receiving move and up events.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            int downY, upY, moveY; // start touch point, end touch point, current vertical offset
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        downY =(int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!needToRenew) break;
                        upY =(int) event.getRawY();
                        // Dismisses when the finger moved up more than a quarter of the layout
                        // height, e.g. 400 px on a 1600 px tall layout.
                        if(downY -upY > fragmentAll.getHeight() / swipeDistanceDivider ){
                            dismissAlarm();
                        }else{
                            // A short swipe animates the layout back to its resting position.
                            fragmentAll.animate().y((float) 0)
                                    .setInterpolator(new DecelerateInterpolator()).setDuration(200);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The layout follows the finger, down as well as up, before any dismiss
                        // check.
                        moveY = (int) event.getRawY()- downY;
                        fragmentAll.setY(moveY);
                        // After dismissAlarm sets needToRenew to false, further move and up events
                        // can no longer dismiss again.
                        if (!needToRenew) break;
                        upY =(int) event.getRawY();
                        if( downY -upY > fragmentAll.getHeight() / swipeDistanceDivider ){
                            dismissAlarm();
                        }
                        break;
                }
                return true;
            }
        });

        snoozeBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snoozeClick();
            }
        });

        // The cancel hint differs between alarm mode and analysis-only mode.
        cancelTxt.setText(Vars.textFromRes(Vars.alarmModeIsOn ? R.string.slideUpToCancelKey : R.string.slideUpToCancelAnalysisKey));

        stateTxt.setText(defaultStateText);
        wakedStateText=Vars.wakeUpMessage;
        wakeMoves=defaultWakeMoves;

        //calendars
        todayMin = Calendar.getInstance();
        todayMax = Calendar.getInstance();
        tomorrowMin = Calendar.getInstance();
        tomorrowMax = Calendar.getInstance();
        onStartCalendar = Calendar.getInstance();

        // Must run before renewTime, which reads every window calendar.
        setAlarmTime(); // and wake up phase calculations
        resetSnoozetime();
        // Per its own comment, this creates the session record; dismissAlarm later updates or
        // deletes it.
        DB.dbm.saveNewSession(Vars.mainActivityContext); // create new record in DB and get her id

        // for "show only analysis" mode
        if (!Vars.alarmModeIsOn) {
            stateTxt.setVisibility(View.INVISIBLE);
            timeLimits.setText(getResources().getString(R.string.onlyAnalysisKey));
        }

        // start the control of the time and counting the phases of sleep
        startTimerThread();

        // delayed vibration for backup vibration mode
        runVibrator=new CancelRunnable() {
            @Override
            public void run() {
                if (active){startAlarmVibration();}
            }
        };

        // Runs after the session is created, so savingPoint starts from the session's start time.
        resetVarsOnStart();

        Music.playAid();
        renewTime(); // initial renew, once this night's counters and flags are reset

        return rootView;
    }

    /**
     * Starts a fresh snooze countdown; e.g. with snoozeValue 10 the end is now plus 600,000 ms.
     */
    private void resetSnoozetime() {
        onSnoozeCalendar=Calendar.getInstance();
        snTimeNow =Calendar.getInstance();
        snTimeEnd =Calendar.getInstance();
        snTimeDelta =Calendar.getInstance();
        snTimeEnd.setTimeInMillis(snTimeNow.getTimeInMillis() + Vars.snoozeValue * 1000 * 60);
    }

    private void resetVarsOnStart(){
        // In debug mode graph points are saved on every unit of DB.getShortNow instead of every
        // 300.
        savingDelay=Vars.debug ? 1 : 300;
        onStartCalendar=Calendar.getInstance();
        progressAlarm.setVisibility(View.VISIBLE);
        progressSnooze.setVisibility(View.INVISIBLE);

        resetSleeps();
        // Baseline for sleepSave: the first graph point is due savingDelay units after this.
        savingPoint= DB.getShortNow();

        manualSleepMinutes=Vars.aidValue;
        firstAidPlay=true;

        snoozeActivated=false;
        snoozeInProgress=false;
        alarmIsPlaying=false;
        checkWaking=false;

        snoozeAll.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the snooze controls with an empty ring; the ring fills only once snooze is pressed.
     */
    private void showSnooze() {
        progressSnooze.setVisibility(View.VISIBLE);
        progressSnooze.setProgressWithAnimation(0, 1000);
        snoozeBut.setVisibility(View.VISIBLE);
        snoozeTxt.setVisibility(View.INVISIBLE);
        snoozeAll.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps the button for the countdown text and stops sound, vibration and the accelerometer
     * listener; renewTime then runs the countdown.
     */
    private void snoozeClick(){
        snoozeActivated=true;
        snoozeBut.setVisibility(View.INVISIBLE);
        snoozeTxt.setVisibility(View.VISIBLE);
        resetSnoozetime();
        stopLoopers();
        resetSystemSound();
    }

    private void setAlarmTime(){ // upset calendar to today and tomorrow alarm time (with wake up phase)
        nowTime=Calendar.getInstance();
        todayMin = Calendar.getInstance();
        todayMax = Calendar.getInstance();
        tomorrowMin = Calendar.getInstance();
        tomorrowMax = Calendar.getInstance();
        todayMinFinal = Calendar.getInstance();
        todayMaxFinal = Calendar.getInstance();
        tomorrowMinFinal = Calendar.getInstance();
        tomorrowMaxFinal = Calendar.getInstance();

        int day=nowTime.get(Calendar.DAY_OF_MONTH);
        int month=nowTime.get(Calendar.MONTH);
        int year=nowTime.get(Calendar.YEAR);
        // Hour 12 flips the AM flag: 12 AM becomes hour 24, which a lenient Calendar rolls to
        // 00:00 of the next day, and 12 PM becomes 12.
        boolean am=(Vars.alarmHour==12) ? !Vars.am : Vars.am;
        int hours;

        if (am){ // am resultat<12 pm resultat>12
            hours=Vars.alarmHour;
        } else {
            hours=Vars.alarmHour+12;
        }

        // Uses HOUR_OF_DAY, so e.g. 7 PM gives hours 19.
        todayMax.set(year,month,day,hours,Vars.alarmMinute,0);
        // Wake-up window ends at the alarm time; e.g. alarm 08:00 with a 30 minute phase gives
        // 07:30 to 08:00.
        todayMin.setTimeInMillis(todayMax.getTimeInMillis()- Vars.wakeupPhase*1000*60);
        // The final window always rings: it opens at the alarm time and closes one minute later.
        todayMinFinal.set(year,month,day,hours,Vars.alarmMinute,0); // final rule - without "wakeupPhase", lasts one minute
        todayMaxFinal.setTimeInMillis(todayMinFinal.getTimeInMillis()+1000*60);

        // Copies shifted by 24 hours cover an alarm set before midnight for the next morning.
        tomorrowMin.setTimeInMillis(todayMin.getTimeInMillis()+ (24*60*60*1000));
        tomorrowMax.setTimeInMillis(todayMax.getTimeInMillis()+ (24*60*60*1000));
        tomorrowMinFinal.setTimeInMillis(todayMinFinal.getTimeInMillis()+ (24*60*60*1000));
        tomorrowMaxFinal.setTimeInMillis(todayMaxFinal.getTimeInMillis()+ (24*60*60*1000));

        if (Vars.wakeupPhaseIsOn){ // for checking waking
            timeLimits.setText(Vars.dateFormat(todayMin, "HH:mm") + " - " + Vars.dateFormat(todayMax, "HH:mm"));
        } else {
            timeLimits.setText(Vars.dateFormat(todayMax, "HH:mm"));
        }

        // In screenshot mode fixed example text replaces the real limits.
        if (Vars.screenshot) timeLimits.setText("08:00 - 08:30");

        // Schedules the next alarm; onDestroy cancels it through this receiver.
        receiver = new AlarmManagerBroadcastReceiver();
        receiver.setAlarm(); // set next alarm
    }

    /**
     * Draws the separator according to showDots, which the blink thread flips before each call, so
     * the colon blinks with a one-second period.
     */
    private void refreshClock(){ // перерисовать часы и время в центре экрана
        nowTime=Calendar.getInstance();
        centerTimeDots.setText(showDots ? ":" : "");
        if (Vars.screenshot) centerTimeDots.setText(":");
        centerTimeH.setText(Vars.dateFormat(nowTime, "HH"));
        centerTimeM.setText(Vars.dateFormat(nowTime, "mm"));
        if (Vars.screenshot) {
            centerTimeH.setText("12");
            centerTimeM.setText("00");
        }
    }

    public void renewTime(){ //работает в рабочем режиме
        nowTime=Calendar.getInstance();
        // During snooze the alarm windows are not checked, so the countdown alone decides when it
        // rings again.
        if (Vars.alarmModeIsOn && !snoozeActivated){
            long nowMillis = nowTime.getTimeInMillis();
            long todayMinMillis = todayMin.getTimeInMillis();
            long todayMaxMillis = todayMax.getTimeInMillis();
            long tomorrowMinMillis = tomorrowMin.getTimeInMillis();
            long tomorrowMaxMillis = tomorrowMax.getTimeInMillis();
            long todayMinFinalMillis = todayMinFinal.getTimeInMillis();
            long todayMaxFinalMillis = todayMaxFinal.getTimeInMillis();
            long tomorrowMinFinalMillis = tomorrowMinFinal.getTimeInMillis();
            long tomorrowMaxFinalMillis = tomorrowMaxFinal.getTimeInMillis();

            if (Vars.screenshot){ // 40% for alarm clock for screen
                progressAlarm.setProgress(40);
            } else {
                // Targets today's final alarm time if the session began before it, otherwise
                // tomorrow's.
                progressAlarm.setProgressWithAnimation( calculateProgress(onStartCalendar, nowTime,
                        onStartCalendar.getTimeInMillis()<todayMinFinal.getTimeInMillis() ? todayMinFinal : tomorrowMinFinal) , progressAnimDuration);
            }

            if (Vars.wakeupPhaseIsOn) {
                // Comparisons are strict, so the exact window start and end milliseconds do not
                // count.
                checkWaking = ((nowMillis > todayMinMillis) && (nowMillis < todayMaxMillis)) || ((nowMillis > tomorrowMinMillis) && (nowMillis < tomorrowMaxMillis));
            }

            // Rings regardless of movement once inside the one-minute final window; startAlarm
            // ignores repeats while already playing.
            if (((nowMillis > todayMinFinalMillis) && (nowMillis < todayMaxFinalMillis)) || ((nowMillis > tomorrowMinFinalMillis) && (nowMillis < tomorrowMaxFinalMillis))) startAlarm();
        }

        if (snoozeActivated){
            snTimeNow =Calendar.getInstance();
            // Holds the remaining snooze time as milliseconds inside a Calendar, only for
            // formatting and the end check.
            snTimeDelta.setTimeInMillis(snTimeEnd.getTimeInMillis()-snTimeNow.getTimeInMillis());
            snoozeTxt.setText(Vars.textFromRes(R.string.snoozingKey) + Vars.dateFormat(snTimeDelta, " mm:ss"));
            // The ring animation is started once and runs over the whole remaining snooze time.
            if (!snoozeInProgress){
                snoozeInProgress =true;
                progressSnooze.setProgressWithAnimation(100, (int) snTimeDelta.getTimeInMillis(), new LinearInterpolator());
            }

            // When the countdown runs out, the flags are cleared and alarmIsPlaying reset so
            // startAlarm rings again.
            if (snTimeDelta.getTimeInMillis()<1){
                snoozeActivated=false;
                snoozeInProgress=false;
                alarmIsPlaying=false;
                snoozeTxt.setText("");
                startAlarm();
            }
        }

        // sleepTicks treats each call as half a second, so renewTime must be called at that rate
        // for the minute limits to hold.
        sleepTicks(); // менеджер отслеживания эмуляции фаз сна
        sleepSave(); // записать код сна в БД
        checkCharger();
    }

    /**
     * chargerMessageShow keeps each fade from restarting on every call; the message fades in when
     * Vars.checkCharger returns false and out when it returns true.
     */
    private void checkCharger() {

        if (!Vars.checkCharger() && !chargerMessageShow){
            chargerMessageShow=true;
            bottomTxt.animate().alpha((float)1).setInterpolator(new DecelerateInterpolator()).setDuration(fadeDurationCharger);
        }

        if (Vars.checkCharger() && chargerMessageShow){
            chargerMessageShow=false;
            bottomTxt.animate().alpha((float)0).setInterpolator(new DecelerateInterpolator()).setDuration(fadeDurationCharger);
        }
    }

    /**
     * Returns the percentage of time passed from start to target; e.g. start 23:00, target 07:00
     * gives 288,000 ms per percent, so at 03:00 the result is 50.
     */
    private float calculateProgress(Calendar start, Calendar now, Calendar target) {
        final long s = start.getTimeInMillis();
        final long c = now.getTimeInMillis();
        final long e = target.getTimeInMillis();
        final long total = e - s;
        final long current = c - s;
        final long onePerCal = (long) (total/(float)100);
        return current / (float) onePerCal;
    }

    /**
     * The handler is created on the calling thread, so the posted refreshClock runs there while
     * the loop sleeps on a background thread.
     */
    private void startTimerThread(){ // blink the time separator and refresh the clock every half second
        needToRenew = true;
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The loop reads needToRenew on each pass, so setting it false ends the thread
                // within about half a second.
                while (needToRenew) {
                    try {
                        // delay for renew state
                        Thread.sleep(halfSecond);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.post(new Runnable() {
                        public void run() {
                            showDots=!showDots;
                            refreshClock();
                        }
                    });
                }
            }
        };
        new Thread(runnable).start();
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Per-axis changes are summed into one movement value; a move counts when that sum changes by
     * at least Vars.calibratorValue between events.
     */
    public void onSensorChanged(SensorEvent event) {
        nowX=event.values[0];
        nowY=event.values[1];
        nowZ=event.values[2];

        deltaX = Math.abs(lastX -event.values[0]);
        deltaY = Math.abs(lastY -event.values[1]);
        deltaZ = Math.abs(lastZ -event.values[2]);

        lastX=nowX;
        lastY=nowY;
        lastZ=nowZ;

        //normalizing for our accelerometer registration capabilities
        if (deltaX < (float) 0.01){ // наблюдаем очень узкий диапазон похожих значений, стоя на ровной вибрации. Это реальное отсутствие изменений.
            // A near-zero change reuses the previous delta for that axis instead of reading as
            // stillness.
            deltaX=lastDeltaX;
        }
        if (deltaY < (float) 0.01){
            deltaY=lastDeltaY;
        }
        if (deltaZ < (float) 0.01){
            deltaZ=lastDeltaZ;
        }

        lastDeltaX=deltaX;
        lastDeltaY=deltaY;
        lastDeltaZ=deltaZ;

        // E.g. deltas 0.2, 0.1 and 0.3 give 0.6; against a lastValue of 0.4 the difference is 0.2,
        // which counts as a move if calibratorValue is 0.15.
        newValue=deltaX+deltaY+deltaZ;
        difValue = Math.abs(lastValue-newValue);
        if (difValue<0.001) difValue=0;

        // difValue also stays in the field for sleepSave to pick up as the latest movement.
        if (difValue>0) {
            if (difValue<Vars.calibratorValue){ // если совсем маленькое значение Diff
                // too small to count as a move
            } else { // если достаточно большое значение Diff
                wakingStates();
            }
            lastValue = newValue;
        }
    }

    /**
     * Called for each counted move; it rings the alarm when enough moves happen inside the wake-up
     * window.
     */
    public void wakingStates(){
        if (checkWaking) {
            wakeMoves--;
            if (wakeMoves<=0) {
                wakeMoves=0;
                startAlarm();
            }
        }
        // Movement restarts the light and deep sleep timers, but once deep sleep is reached it is
        // kept.
        if (!deepSleepMode)resetSleeps();
    }

    /**
     * alarmIsPlaying guards the whole start, so repeated calls while ringing do nothing; it is set
     * after the guard on every call.
     */
    public void startAlarm(){
        if (!alarmIsPlaying) {
            if (runVibrator!=null) runVibrator.setActive(true);
            progressAlarm.setVisibility(View.INVISIBLE);
            progressSnooze.setVisibility(View.INVISIBLE);
            stateTxt.setText(wakedStateText);
            bg.animate().alpha((float)1.0).setInterpolator(new DecelerateInterpolator()).setDuration(fadeDuration);

            if (Vars.snoozeIsOn) { // Вибрация и мелодия + snoozebut
                showSnooze();
            }

            // Backup mode plays sound at once and vibration only after a one-minute delay.
            if (Vars.vibtationValue==Vars.VIBRATION_BACKUP){ // задержать вибрацию на 1 минуту
                startAlarmSound();
                vibHand = new Handler();
                vibHand.postDelayed(runVibrator, 1000*60); // 1000*60 - 1 min
            }

            if (Vars.vibtationValue==Vars.VIBRATION_ONLY){
                startAlarmVibration();
            }

            if (Vars.vibtationValue==Vars.VIBRATION_DISABLE){
                startAlarmSound();
            }
        }
        alarmIsPlaying=true;
    }

    private void startAlarmSound(){
        Music.playAlarmSound();
    }

    private void startAlarmVibration(){
        vibrator = (Vibrator) Vars.mainActivity.getSystemService(Context.VIBRATOR_SERVICE);
        if(vibrator.hasVibrator()){
            // Waits 0 ms, vibrates 500 ms, pauses 1000 ms; repeat index 0 loops the whole pattern
            // until cancelled.
            long[] pattern = {0, 500, 1000};
            vibrator.vibrate(pattern,0);
        }
    }

    /**
     * Each call adds one half-second tick; light sleep is reached after 20 minutes (2400 ticks)
     * without reset, deep sleep after 40 more.
     */
    private void sleepTicks() { // on half seconds
        int lightTime = lightSleepMinutes*60*1000;
        int lightTick = lightSleepTick * halfSecond;

        int deepTime = deepSleepMinutes*60*1000;
        int deepTick = deepSleepTick * halfSecond;

        int manualTime = manualSleepMinutes*60*1000;
        int manualTick = manualSleepTick * halfSecond;

        if (!lightSleepMode){
            lightSleepTick ++;
            // The tick time is read before the increment, so the mode switches on the call after
            // the limit is reached.
            if (lightTick>=lightTime) {
                lightSleepMode =true;
                // Automatic aid fades out on reaching light sleep, only once per session because
                // of firstAidPlay.
                if (firstAidPlay && Vars.aidIsOn && Vars.aidIsAutomatic) {
                    firstAidPlay = false;
                    Music.fadeOut();
                }
            }
        }

        // Deep sleep ticks count only after light sleep has been reached.
        if (!deepSleepMode && lightSleepMode) {
            deepSleepTick ++;
            if (deepTick>=deepTime) {
                deepSleepMode =true;
            }
        }

        // Manual aid counts its own timer of aidValue minutes and skips it when aidValue is 0.
        if (!manualSleepMode && Vars.aidIsOn && !Vars.aidIsAutomatic && Vars.aidValue!=0) {
            manualSleepTick ++;
            if (manualTick>=manualTime) {
                manualSleepMode=true;
                if (firstAidPlay) {
                    firstAidPlay = false;
                    Music.fadeOut();
                }
            }
        }
    }

    /**
     * Clears all three modes and tick counters together, so every timer restarts from zero.
     */
    private void resetSleeps() {
        deepSleepMode =false;
        lightSleepMode =false;
        manualSleepMode=false;

        deepSleepTick =0;
        lightSleepTick =0;
        manualSleepTick=0;
    }

    private void resetSystemSound(){
        Music.alarmIsPlaing=false;
        Vars.changeSystemVolume();
    }

    /**
     * Stops sound, vibration and the blink thread before saving, then chooses the next page from
     * the session length and settings.
     */
    private void dismissAlarm(){
        // reset all
        resetSystemSound();

        if (vibrator!=null) vibrator.cancel();

        Music.stopSound(); // For stopping media player

        // Ends the blink thread and turns off the swipe dismiss.
        needToRenew=false; // kill looper

        // save session duration
        DB.end = DB.getShortNow();
        DB.duration = DB.calculateDuration();
        DB.calculateSleepQuality();
        DB.dbm.updateOneSession(Vars.mainActivityContext);

        // Outside debug, a session shorter than delayForDeleteSession times 60 units of
        // DB.duration is deleted instead of kept.
        if ( !Vars.debug && DB.duration < delayForDeleteSession*60 ) { // Если сон был меньше 15 минут
            DB.dbm.deleteOneSession(Vars.mainActivityContext, DB.lastSessionId);
            PageNavigator.changeFragment(PageNavigator.ALARM_MAIN, PageNavigator.DOWN_TO_UP);
        } else {
            boolean hasFlash = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

            // Mood or heart-rate pages appear only if the alarm rang; heart rate also needs a
            // camera flash.
            if (alarmIsPlaying) { // with heart rate and mood

                if (Vars.showWakeUpMood) { // and heart rate
                    PageNavigator.changeFragment(PageNavigator.ALARM_MOOD, PageNavigator.DOWN_TO_UP);

                } else if (Vars.showHeartRate && hasFlash) { // only heart rate
                    PageNavigator.changeFragment(PageNavigator.ALARM_HEART_RATE, PageNavigator.DOWN_TO_UP);

                } else {
                    PageNavigator.changeFragment(PageNavigator.ALARM_MAIN, PageNavigator.DOWN_TO_UP); // only alarm screen
                }

            } else { // without heart rate and mood and sound
                PageNavigator.changeFragment(PageNavigator.ALARM_MAIN, PageNavigator.DOWN_TO_UP);
            }
        }
    }

    /**
     * Assumes onResume has set sensorManager.
     */
    public void stopSensor(){
        sensorManager.unregisterListener(this, accelerometer);
    }

    /**
     * Stops everything a ringing alarm started, including the accelerometer listener, and disables
     * any delayed backup vibration.
     */
    public void stopLoopers() {
        stopSensor();
        Music.stopSound();
        if (vibrator!=null) vibrator.cancel();
        if (vibHand!=null) vibHand.removeCallbacksAndMessages(null);

        if (runVibrator!=null) runVibrator.setActive(false);
    }

    /**
     * Tracks the largest movement seen at each call and writes it as one graph point per
     * savingDelay interval.
     */
    private void sleepSave() { // сохранить в БД наибольшее значение сенсора за интервал между сохранениями
        if (maxSensorValueAtLastDelay<difValue){
            maxSensorValueAtLastDelay=difValue;
        }
        if (DB.getShortNow() >= savingPoint+savingDelay) {
            // E.g. savingPoint 1000 with delay 300 saves once now reaches 1300 and then waits for
            // 1600.
            savingPoint += savingDelay;
            // Caps the stored movement at 1.9 times calibratorValue so single spikes stay within
            // that ceiling.
            if (maxSensorValueAtLastDelay>(Vars.calibratorValue*(float)1.9)) {maxSensorValueAtLastDelay=Vars.calibratorValue*(float)1.9;}
            DB.time=DB.getShortNow();
            // The value is scaled by Vars.calibrDivider and truncated to an int for the DB.
            DB.value=(int) (maxSensorValueAtLastDelay*Vars.calibrDivider);
            DB.dbm.saveGraphValue(Vars.mainActivityContext);
            maxSensorValueAtLastDelay=0;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Releases any lock from an earlier resume so only one wake lock is held at a time.
        if (mWakeLock!=null) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            mWakeLock = null;
        }

        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)!=null){
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(this, accelerometer,	SensorManager.SENSOR_DELAY_NORMAL);
        } else{
            Log.e(SENSOR, " * * * * * Fail! we don't have an accelerometer! * * * * * * * * * * ");
        }

        if (Vars.hasProximity){
            mPowerManager = (PowerManager) Vars.mainActivity.getSystemService(Context.POWER_SERVICE);
            // A proximity wake lock turns the screen off while the sensor is covered.
            mWakeLock = mPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "tag");
            mWakeLock.acquire();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        // Cancels the alarm scheduled in setAlarmTime.
        if (receiver!=null) receiver.cancelAlarm(context);

        Vars.activatedScreen=null;
        needToRenew=false; // ends the blink thread

        if (Vars.hasProximity && mWakeLock!=null) mWakeLock.release();

        if (sensorManager!=null) {
            sensorManager.unregisterListener(this, accelerometer);
            // Removes this listener from every sensor, beyond the accelerometer alone.
            sensorManager.unregisterListener(this);
        }

        // Sound and vibration are stopped here only if the alarm was ringing.
        if (alarmIsPlaying) stopLoopers();
    }

}
