/*
 * Measures how much successive accelerometer readings change and offers the result as a new
 * sensitivity value beside the saved one. Pressing start posts a delayed runnable, and only when
 * it fires does onSensorChanged begin folding each reading into a running maximum and mean.
 * Meanwhile moveLine advances a progress bar and ends the run after dataSize readings. The flags
 * startCalibrating and isCalibrating split a run into a waiting phase and a measuring phase, and
 * onPause/onResume use them to drop and re-post a pending start. Nothing is written to Vars until
 * saveNewValue runs, whether the candidate came from a run or from manualSelectedValue.
 */
package com.dranodex.smartcyclealarm.Pages.Settings.Add;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranodex.smartcyclealarm.Controllers.PageNavigator;
import com.dranodex.smartcyclealarm.Global.Vars;
import com.dranodex.smartcyclealarm.Helpers.BannerFragment;
import com.dranodex.smartcyclealarm.R;
import com.dranodex.smartcyclealarm.Views.DialogSensitivityNumber;

import java.util.ArrayList;

public class CalibrationAccMain extends BannerFragment implements SensorEventListener {
    private Button menuicon;
    private View rootView;

    private float dataSize = 300f; // число записей, после которого замер завершается
    private float dataTimes = 0f; // всего записей замера

    private int startDelay = 5000; // милисекунды после нажатия на старт до начала замера

    private RelativeLayout progressLine, progressAll;
    private TextView oldText, newText;
    private Button startBut, setBut, stopBut;

    private TextView recommText, doNot;

    private DialogSensitivityNumber dialogSensitivityNumber;

    @Override
    public void onResume() {
        super.onResume();
        // Registers the listener again because onPause unregisters it. A run that was already
        // measuring carries on, since the pause leaves isCalibrating unchanged.
        startSensor();
        // A start that a pause cancelled during its delay begins again.
        if (startCalibrating && !isCalibrating) calibrDelayHandler.postDelayed(calibrRunDelay, startDelay);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Points the shared back handler at this page's backRunnable, so back leads to the
        // settings main page.
        Vars.lockMenu(true);
        PageNavigator.backRunnable = backRunnable;
        rootView = inflater.inflate(R.layout.calibrator_main, container, false);

        dialogSensitivityNumber = new DialogSensitivityNumber();
        dialogSensitivityNumber.setParent(this);


        progressAll = (RelativeLayout) rootView.findViewById(R.id.calibr_progress_all);
        progressLine = (RelativeLayout) rootView.findViewById(R.id.calibr_progress_line);

        doNot = (TextView) rootView.findViewById(R.id.calibr_text_donot);

        recommText = (TextView) rootView.findViewById(R.id.calibr_text_recommended);
        oldText = (TextView) rootView.findViewById(R.id.cal_old_value);
        newText = (TextView) rootView.findViewById(R.id.cal_new_value);
        startBut = (Button) rootView.findViewById(R.id.calibrator_start);
        setBut = (Button) rootView.findViewById(R.id.calibrator_set_new);
        stopBut = (Button) rootView.findViewById(R.id.calibrator_stop);

        // Fills both numbers before anything is measured. newCalibrValue starts at 0, so the new
        // value reads 0 until a run or a manual pick.
        reNew();

        startBut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startCalibration();
            }
        });
        stopBut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stopCalibration();
            }
        });
        setBut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ignored while readings are being taken, so a partial mean cannot be stored.
                if (isCalibrating == false) {
                    saveNewValue();
                }
            }
        });


        menuicon = (Button) rootView.findViewById(R.id.icon1);
        menuicon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PageNavigator.backButtonClick();
            }
        });
        newText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The manual dialog opens only when no run is pending or active, because
                // startCalibrating covers both the start delay and the measuring phase.
                if (startCalibrating == false) {
                    dialogSensitivityNumber.show(getActivity().getFragmentManager(), "dialog");
                }
            }
        });
        // Of the controls changed later, only the start button and the recommendation stay visible
        // at first. The warning, progress bar, stop and set buttons appear as a run proceeds.
        doNot.setVisibility(View.INVISIBLE);
        progressAll.setVisibility(View.INVISIBLE);
        setBut.setVisibility(View.INVISIBLE);

        stopBut.setVisibility(View.INVISIBLE);
        recommText.setVisibility(View.VISIBLE);

        super.setBanner(rootView, getActivity());


        return rootView;
    }


    private Runnable backRunnable = new Runnable() {
        public void run() {
            PageNavigator.backToSettingsMain();
        }
    };


    /**
     * Takes a hand-picked value as the candidate, shows the set button and refreshes the numbers.
     * Nothing is stored until saveNewValue.
     */
    public void manualSelectedValue(float val) {

        newCalibrValue = val;
        setBut.setVisibility(View.VISIBLE);
        recommText.setVisibility(View.INVISIBLE);
        reNew();
    }
    public void saveNewValue() {
        // Copies the candidate into the global setting and persists it. After reNew the old and
        // new numbers match.
        Vars.calibratorValue = newCalibrValue;
        Vars.saveData();

        reNew();
    }
    public void startCalibration() {
        startCalibrating = true;
        // Resets the list, maximum, mean and count for a new run. The raw readings in
        // lastX/lastY/lastZ and lastValue are kept, so the first differences are taken against the
        // previous run's readings.
        difValues = new ArrayList<Float>();
        maxCalibr = 0; calibrValue = 0f; dataTimes = 0;

        recommText.setVisibility(View.INVISIBLE);
        startBut.setVisibility(View.INVISIBLE);
        setBut.setVisibility(View.INVISIBLE);

        doNot.setVisibility(View.VISIBLE);
        recommText.setVisibility(View.VISIBLE);


        setProgressWidth(0);

        // Created before startCalibrating can be read as true by stopSensor, which needs this
        // handler to remove the pending start.
        calibrDelayHandler = new Handler();
        calibrDelayHandler.postDelayed(calibrRunDelay, startDelay);
    }
    private Runnable calibrRunDelay = new Runnable() {
        public void run() {
            progressAll.setVisibility(View.VISIBLE);
            doNot.setVisibility(View.INVISIBLE);
            stopBut.setVisibility(View.VISIBLE);
            recommText.setVisibility(View.INVISIBLE);

            // Set only after startDelay (5000 ms) has passed. This is the switch that lets
            // onSensorChanged start counting.
            isCalibrating = true;

            startSensor();
        }
    };
    public void stopCalibration() {
        // Clears both phases, so further readings are ignored and the manual dialog can open
        // again. The listener stays registered until onPause.
        startCalibrating = false;
        isCalibrating = false;

        startBut.setVisibility(View.VISIBLE);
        // Set becomes visible so the newCalibrValue computed by the run can be saved.
        setBut.setVisibility(View.VISIBLE);
        progressAll.setVisibility(View.INVISIBLE);
        stopBut.setVisibility(View.INVISIBLE);

    }
    public void reNew() {
        // Both values are shown multiplied by Vars.calibrDivider and truncated to int, so the
        // stored floats hold more precision than the screen shows.
        oldText.setText(""+(int)(Vars.calibratorValue * Vars.calibrDivider));
        newText.setText(""+(int)(newCalibrValue * Vars.calibrDivider));
    }
    private float lastDeltaX, lastDeltaY, lastDeltaZ;
    private SensorManager sensorManager = null;
    private float nowX, nowY, nowZ, lastX, lastY, lastZ, deltaX, deltaY, deltaZ, lastValue, newValue, difValue;
    /**
     * calibrValue is the mean of all differences in the run, maxCalibr is the largest one, and
     * newCalibrValue is their sum.
     */
    private float calibrValue, newCalibrValue, maxCalibr;
    private Sensor accelerometer;
    private Handler calibrDelayHandler;
    /**
     * Both flags true means measuring. Only startCalibrating true means waiting out the start
     * delay.
     */
    private boolean isCalibrating = false, startCalibrating = false;
    /**
     * Holds one entry per reading of the current run, including readings zeroed by the filter in
     * onSensorChanged.
     */
    private ArrayList<Float> difValues;
    private float midDelta;

    private void calculateMidleValue() {
        difValues.add(difValue);
        // The list is never empty here because of the add just before. Example: max 0.4 and
        // entries 0.1, 0.2, 0 give a mean of 0.1 and a candidate of 0.5.
        calibrValue = sumOfNumbers(difValues) / difValues.size();
        newCalibrValue = maxCalibr + calibrValue;

    }

    private float sumOfNumbers(ArrayList<Float> numbers) {
        float sum = 0;
        for (float num : numbers) {
            sum += num;
        }
        return sum;
    }

    public void moveLine() {
        dataTimes++;
        // The reading that brings the count to dataSize ends the run. A run therefore takes 300
        // readings, and the bar is not widened for the last one.
        if (dataTimes >= dataSize) {
            stopCalibration();
        } else {
            float line100 = progressAll.getWidth();
            // Converts the count into a share of the outer bar's laid-out width. Example: 150 of
            // 300 readings on a 600 px bar gives 150 / 3 * 6 = 300 px.
            float percLine = dataTimes / (dataSize / 100f) * (line100/100f);

            setProgressWidth((int) percLine);
        }
    }
    public void setProgressWidth(int width) {
        ViewGroup.LayoutParams params = progressLine.getLayoutParams();
        params.width = width;
        progressLine.setLayoutParams(params);
    }
    public void startSensor() {
        //android Context Service方法获取传感器实例
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);

        //由传感器管理实例获取加速度传感器的实例
        if(sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null){//判断是否有加速度传感器
            // Without an accelerometer no listener is registered, so a started run never gets
            // readings and never reaches dataSize.
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);

        }
    }
    public void stopSensor() {
        // While a run is pending this also drops the delayed start, which onResume posts again
        // with the full startDelay.
        sensorManager.unregisterListener(this, accelerometer);
        if(startCalibrating) {
            calibrDelayHandler.removeCallbacks(calibrRunDelay);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Readings are ignored during the start delay and after a stop.
        if(isCalibrating) {
            //引用类型为Sensor.TYPE_ACCELEROMETER
            nowX = event.values[0];
            nowY = event.values[1];
            nowZ = event.values[2];

            // Measures the change on each axis since the previous event. The previous values are
            // replaced right after, so each delta spans one sensor interval.
            deltaX = Math.abs(lastX - event.values[0]);
            deltaY = Math.abs(lastY - event.values[1]);
            deltaZ = Math.abs(lastZ - event.values[2]);

            lastX = nowX;
            lastY = nowY;
            lastZ = nowZ;

            // An axis that barely moved keeps its previous delta instead of dropping toward zero.
            // Example: lastDeltaX 0.05 and a new delta of 0.003 make deltaX 0.05.
            if (deltaX < 0.01f) {
                deltaX = lastDeltaX;
            }

            if (deltaY < 0.01f) {
                deltaY = lastDeltaY;
            }

            if (deltaZ < 0.01f) {
                deltaZ = lastDeltaZ;
            }

            lastDeltaX = deltaX;
            lastDeltaY = deltaY;
            lastDeltaZ = deltaZ;


            newValue = deltaX + deltaY + deltaZ;

            difValue = Math.abs(lastValue - newValue);

            // Differences below 0.001 or above 1 count as 0. They are still added to the list and
            // so lower the mean.
            if (difValue < 0.001 || difValue > 1F) {
                difValue = 0;
            }
            // The reference moves only when a difference is accepted. Example: lastValue 0.20 and
            // newValue 0.25 give 0.05, and the reference becomes 0.25. A newValue of 1.5 gives
            // 1.30, which is zeroed, and the reference stays 0.20.
            if (difValue > 0) {
                lastValue = newValue;
            }

            if (difValue > maxCalibr) {
                maxCalibr = difValue;
            }

            // The difference must be in the list before moveLine can end the run on this reading.
            calculateMidleValue();

            moveLine();

            reNew();
        }

    }
    @Override
    public void onPause() {
        super.onPause();
        // Stops events while the page is hidden. A run that was measuring resumes after onResume.
        stopSensor();
    }
}
