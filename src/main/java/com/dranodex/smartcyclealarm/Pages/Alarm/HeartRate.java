/*
 * Runs a manual heart-rate count: Start begins a get-ready countdown while the red ring drains,
 * then a 20-second counting phase while the blue ring fills. Afterwards a picker of 10 to 70 beats
 * appears, and the chosen count times three is saved to DB.heart. A background thread sleeps one
 * second per loop and posts each tick to a Handler made on the calling thread, where
 * counterHandler decrements prepareCount or realCount and switches phase as each passes zero.
 * needToRenew keeps that loop alive, and onStopCount clears it and interrupts the thread. Skip,
 * back and save all end on the main alarm page.
 */
package com.dranodex.smartcyclealarm.Pages.Alarm;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranodex.smartcyclealarm.Controllers.PageNavigator;
import com.dranodex.smartcyclealarm.Global.DB;
import com.dranodex.smartcyclealarm.Global.Vars;
import com.dranodex.smartcyclealarm.Helpers.CircularProgressBarExtended;
import com.dranodex.smartcyclealarm.Helpers.NumberPickerStylingUtils;
import com.dranodex.smartcyclealarm.R;
import com.dranodex.smartcyclealarm.Views.NumberPicker;

public class HeartRate extends Fragment{

    /**
     * Installed as PageNavigator.backRunnable in onCreateView, so the back action goes through
     * onSkip and stops a running count before leaving.
     */
    private Runnable backRunnable = new Runnable() {
        @Override
        public void run() {
            onSkip();
        }
    };

    public View rootView;
    private NumberPicker picker;
    private Integer[] pickerIntegers;
    private CircularProgressBarExtended progressRed, progressBlue;
    private RelativeLayout handView, circleView;

    private TextView countTxt, bottomTxt;
    private Button startBut, stopBut, skipBut, saveBut;
    public boolean started = false;
    public boolean counted = false;
    public boolean canFadeText = false;
    /**
     * Set by startTimerThread and cleared by onStopCount; onSkip also reads it to tell whether a
     * count is running.
     */
    public boolean needToRenew = false;
    /**
     * Selects which counter counterHandler advances: false for the get-ready phase, true for the
     * counting phase.
     */
    public boolean isRealCount = false;
    /**
     * Remembers the last positive value given to bpmToString, so a later call with 0 shows it
     * again.
     */
    private int lastActualBpm = 0;
    private int fadeDuration = 500;
    private int tickDelay = 1000;
    /**
     * Number of get-ready ticks; times 1000 it is also the red ring's animation length, so the
     * ring and the countdown end together.
     */
    private int prepareDuration = 10;//10
    /**
     * setBpm's factor of 3 turns counted beats into beats per minute only while this stays 20 (60
     * / 20 = 3).
     */
    private int realDuration = 20;//20
    private int progressDuration = 10 * 1000;
    private int backAnimDuration = 1 * 1000;
    private int shortAnimDuration = 500;
    private int prepareCount;
    private int realCount;
    /**
     * Kept so onStopCount can interrupt the thread's sleep.
     */
    private Thread tickThread;
    private long startTime;
    private long endTime;
    private long currentTime;
    /**
     * Written by setBpm and onComplete, and copied to DB.heart by onSave.
     */
    private int finalBpm;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Vars.lockMenu(true);
        PageNavigator.backRunnable = backRunnable;
        rootView = inflater.inflate(R.layout.heart_rate_manual, container, false);

        progressRed = (CircularProgressBarExtended)rootView.findViewById(R.id.progress_red);
        progressBlue = (CircularProgressBarExtended)rootView.findViewById(R.id.progress_blue);
        handView = (RelativeLayout)rootView.findViewById(R.id.heart_hand);
        circleView = (RelativeLayout)rootView.findViewById(R.id.heart_circle);
        countTxt = (TextView)rootView.findViewById(R.id.count_text);
        bottomTxt = (TextView)rootView.findViewById(R.id.heart_bottom_text);


        // Index i holds i + 10, so the picker's 61 positions show 10 to 70 beats.
        pickerIntegers = new Integer[61];
        for (int i = 0; i < 61; i++){
            pickerIntegers[i] = (i + 10);
        }

        picker = (NumberPicker)rootView.findViewById(R.id.heart_picker);
        picker.setMinValue(0);
        picker.setMaxValue(pickerIntegers.length-1);
        picker.setDisplayedValues(Vars.intArrToStringArr(pickerIntegers, Vars.textFromRes(R.string.beatsKey)));
        // Without wrapping, scrolling stops at 10 and at 70 instead of cycling.
        picker.setWrapSelectorWheel(false);
        picker.setValue(0);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        NumberPickerStylingUtils.applyStyling(picker);

        picker.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker numberPicker, int oldVal, int newVal) {
                // newVal is a picker index, not a beat count; setBpm maps it.
                setBpm(newVal);
            }
        });


        startBut = (Button)rootView.findViewById(R.id.heart_start);
        startBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPrepareCount();
            }
        });


        stopBut = (Button)rootView.findViewById(R.id.heart_stop);
        stopBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onStopCount();
            }
        });


        skipBut = (Button)rootView.findViewById(R.id.heart_skip);
        skipBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSkip();
            }
        });


        saveBut = (Button)rootView.findViewById(R.id.heart_save);
        saveBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSave();
            }
        });



        // Starts on the idle layout with only the Start button visible.
        onPrepare();


        return rootView;
    }




    // Beats counted over 20 seconds, scaled to beats per minute
    private void setBpm(int index){
        // Example: index 5 holds 15 beats, giving 45; index 60 holds 70, giving 210.
        finalBpm = pickerIntegers[index] * 3;
    }




    /**
     * Fades only when canFadeText is true, then blocks further fades for 2000 ms so overlapping
     * fades cannot start.
     */
    private void tryToFadeText(int newValue){

        if (canFadeText == true){
            canFadeText = false;
            fadeText(newValue);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    canFadeText = true;
                }
            }, 2000);
        }

    }



    /**
     * The text fades out over fadeDuration; a runnable posted after the same delay swaps in the
     * new value and fades it back in, so the change happens while it is invisible.
     */
    private void fadeText(int newValue){

        final String renewText = bpmToString(newValue);
        countTxt.animate()
                .alpha(0f)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(fadeDuration);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                countTxt.setText(renewText);
                countTxt.animate()
                        .alpha(1f)
                        .setInterpolator(new AccelerateInterpolator())
                        .setDuration(fadeDuration);

            }
        }, fadeDuration);
    }


    /**
     * Zero reuses the last positive value; positive values are zero-padded to three digits, for
     * example 72 becomes "072" and 5 becomes "005". Negative input, or zero with no earlier value,
     * gives "000".
     */
    private String bpmToString(int nBpm){
        if (nBpm > 0) lastActualBpm = nBpm;
        if (nBpm == 0) nBpm = lastActualBpm;
        String s = "000";
        if (nBpm > 0){

            if (nBpm >= 100) s = ""+nBpm;
            if (nBpm < 100) s = "0"+nBpm;
            if (nBpm < 10) s = "00"+nBpm;
        }
        return s;
    }





    private void startRedProgress(int duration){
        // Animates from 100, where setProgressToZero leaves it, down to 0.
        progressRed.setProgressWithAnimation(0f, duration, new LinearInterpolator());
    }

    private void startBlueProgress(int duration){
        // Animates from 0 up to 100.
        progressBlue.setProgressWithAnimation(100f, duration, new LinearInterpolator());
    }


    private void setProgressToZero(){
        // "Zero" means each ring's starting position: red full, blue empty.
        progressRed.setProgress(100);
        progressBlue.setProgress(0);
    }


    private void cancelProgress(){
        progressRed.cancelAnimation();
        progressBlue.cancelAnimation();
    }


    private void startTimerThread(){
        // Set before the thread starts so the loop's first check passes.
        needToRenew = true;
        countTxt.setText("");
        // The first tick runs at once, so the opening number shows without a one-second wait.
        counterHandler();

        final Handler handler = new Handler();
        Runnable run = new Runnable() {
            @Override
            public void run() {

                while (needToRenew == true){
                    try {
                        Thread.sleep(tickDelay);
                    } catch (InterruptedException e) {
                        // Stop interrupts the sleep: no tick follows it.
                        return;
                    }
                    // Ticks go through the handler so counterHandler and its view updates run on
                    // the handler's thread, not on the sleeping one.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            counterHandler();
                        }
                    });
                }

            }
        };
        tickThread = new Thread(run);
        tickThread.start();

    }




    /**
     * Both checks can run in one call. Trace: at t=0 the screen shows 10; at t=10 it shows 0,
     * onStartCount sets realCount to 20, and the second block shows 20 on that same tick. It then
     * counts down to 0 at t=30, which calls onComplete.
     */
    private void counterHandler(){

        if (!isRealCount && prepareCount > -1) {
            countTxt.setText(""+prepareCount);
            prepareCount--;

            if (prepareCount == -1){
                onStartCount();
            }
        }


        if (isRealCount && realCount > -1) {
            countTxt.setText(""+realCount);
            realCount--;

            if (realCount == -1){
                onComplete();
            }
        }



    }





    /**
     * Idle layout: Start button visible and the rings reset; the picker, Save and Stop are hidden.
     */
    private void onPrepare(){
        bottomTxt.setText(Vars.textFromRes(R.string.countHeartRateKey));
        startBut.setVisibility(View.VISIBLE);
        stopBut.setVisibility(View.INVISIBLE);
        saveBut.setVisibility(View.INVISIBLE);
        picker.setVisibility(View.INVISIBLE);
        circleView.setVisibility(View.INVISIBLE);
        setProgressToZero();

    }

    private void onPrepareCount(){
        bottomTxt.setText(Vars.textFromRes(R.string.getReadyToCountHeartRateKey));
        progressRed.setVisibility(View.VISIBLE);
        progressBlue.setVisibility(View.INVISIBLE);
        saveBut.setVisibility(View.INVISIBLE);
        startBut.setVisibility(View.INVISIBLE);
        picker.setVisibility(View.INVISIBLE);
        stopBut.setVisibility(View.VISIBLE);
        circleView.setVisibility(View.VISIBLE);
        handView.setVisibility(View.VISIBLE);

        // Both values must be set before startTimerThread, because it calls counterHandler at
        // once.
        prepareCount = prepareDuration;
        isRealCount = false;

        startTimerThread();
        startRedProgress(prepareDuration * 1000);

    }

    private void onStartCount(){
        bottomTxt.setText(Vars.textFromRes(R.string.countHeartBeatsKey));
        isRealCount = true;
        realCount = realDuration;
        // Resets both rings first, so the blue ring grows from empty over realDuration seconds.
        setProgressToZero();
        progressRed.setVisibility(View.INVISIBLE);
        progressBlue.setVisibility(View.VISIBLE);
        startBlueProgress(realDuration * 1000);
    }


    private void onStopCount(){
        // Cleared before the interrupt, which ends the tick loop's sleep at once; onPrepare then
        // restores the start layout and bar positions.
        needToRenew = false;
        if (tickThread != null) tickThread.interrupt();
        cancelProgress();
        onPrepare();
    }


    private void onComplete(){
        // onStopCount ends the loop and runs onPrepare, which leaves Start visible for a recount.
        // The lines after it then show the picker and Save on top of that layout.
        onStopCount();
        bottomTxt.setText(Vars.textFromRes(R.string.selectHeartRateOrRecountKey));
        saveBut.setVisibility(View.VISIBLE);
        picker.setVisibility(View.VISIBLE);
        handView.setVisibility(View.INVISIBLE);
        picker.setValue(0);
        // Set directly to 10 * 3 = 30, so saving without touching the picker stores the value
        // shown at index 0.
        finalBpm = pickerIntegers[0] * 3;
    }





    private void onSkip(){
        // Stops only when a count is running, so an idle page just navigates.
        if (needToRenew) onStopCount();
        PageNavigator.changeFragment(PageNavigator.ALARM_MAIN, PageNavigator.DOWN_TO_UP);
    }


    private void onSave(){
        started = false;
        // The value is stored and the session updated before leaving the page.
        DB.heart = finalBpm;
        DB.dbm.updateOneSession(Vars.mainActivityContext);
        onSkip();
    }













}
