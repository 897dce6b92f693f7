/*
 * Lets the user pick the alarm time on two concentric dials: touches outside the big circle turn
 * the outer minute dial, touches inside turn the hour dial, and a button toggles AM/PM. Touch down
 * records the dial's rotation and the finger's angle, each move adds the finger's angular change,
 * and release snaps the dial to a 30-degree step and writes the hour or minute into Vars.
 * renewTime then redraws the time and the wake-up window and saves Vars. Dragging and the AM/PM
 * button are wired only while alarm mode is on.
 */
package com.dranodex.smartcyclealarm.Pages.Alarm;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranodex.smartcyclealarm.Controllers.PageNavigator;
import com.dranodex.smartcyclealarm.Global.Vars;
import com.dranodex.smartcyclealarm.MainActivity;
import com.dranodex.smartcyclealarm.R;

import java.util.Calendar;

/*
 * pick up alarm time
 */

public class AlarmMain extends Fragment {

    private View rootView;  // root view
    private RelativeLayout bigCircle; // main circle object
    private RelativeLayout touchZone; // touch area
    private RelativeLayout headerAll; // header object
    private TextView warningText; // inactive alarm warning
    private RelativeLayout animatedCircle; // current activated circle
    private ImageView animatedPlanet; // circle icon
    private TextView centerTimeText; // central alarm time
    private TextView timeLimits; //  alarm limits
    private TextView between;
    /**
     * Degrees in a full turn, used to wrap dial angles.
     */
    private int p360 = 360; // Pi * 2
    /**
     * Dial centre in screen pixels, set in resetVarsOnStart after layout, with the header height
     * added to Y.
     */
    private int centerX;  // center of rotation and some line
    private int centerY;  // some line
    private int startX;
    private int startY;
    private int moveX;
    private int moveY;
    private int statusBarHeight;
    /**
     * Recomputed on every getStatusBarHeight call as one hundredth of the visible frame's width
     * plus height, e.g. 1080 + 1920 gives 30 pixels.
     */
    private float fingerFactor; // size that means move limit
    private int touchX;
    private int touchY;
    /**
     * Half the big circle's width; comparing the touch's distance from the centre with it picks
     * the dial.
     */
    private float bigCircleRadius;
    private float centerDistance;
    private boolean isMoving; // if finger is moving
    private int animDuration = 200; // finish standard animation duration
    private float startDragAngle;
    private float endDragAngle;
    /**
     * One step is one hour on the hour dial and five minutes on the minute dial.
     */
    private int angleStep = 30; // steps angle
    private ImageView sunImg;
    private ImageView moonImg;
    private RelativeLayout allCircsContainer;
    private Calendar cal_start; // wakeup start
    private Calendar cal_end; // wakeup end
    private Calendar cal_central; // central point
    private float alphaNoAlarm = 0.4f; // small alpha for inactive alarm
    /**
     * Dial rotation is value times 30 minus this offset, so a rotation of -90 means hour 0 or
     * minute 0.
     */
    private int angleOffset = 90;
    private Button ampmBut;
    private Button menuicon;
    private Button startAlarm;
    /**
     * Rotation the finger currently asks for, before snapping.
     */
    private float intentAngle = 0f;
    private float newAngle = -90f;
    private float addAngle = 0f;
    private float startAngle = 0f;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.alarm_main, container, false);
        Vars.lockMenu(false);

        cal_end = Calendar.getInstance();
        cal_start = Calendar.getInstance();
        cal_central = Calendar.getInstance();

        touchZone = (RelativeLayout) rootView.findViewById(R.id.touch_zone);
        bigCircle = (RelativeLayout) rootView.findViewById(R.id.alarm_big_circle);
        headerAll = (RelativeLayout) rootView.findViewById(R.id.header_all);
        warningText = (TextView) rootView.findViewById(R.id.alarm_warning);
        centerTimeText = (TextView) rootView.findViewById(R.id.alarm_central_time_text);
        timeLimits = (TextView) rootView.findViewById(R.id.alart_time_limits);
        between = (TextView) rootView.findViewById(R.id.wake_up_between);
        ampmBut = (Button) rootView.findViewById(R.id.alarm_am_pm);
        sunCircle = (RelativeLayout) rootView.findViewById(R.id.sun_circ);
        moonCircle= (RelativeLayout) rootView.findViewById(R.id.moon_circ);
        allCircsContainer= (RelativeLayout) rootView.findViewById(R.id.alarm_all_circs);
        startAlarm= (Button) rootView.findViewById(R.id.alarm_start_button);
        startAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting goes to the activated page only when the charger check passes;
                // otherwise it shows the charger notice first.
                if (Vars.checkCharger()) {
                    PageNavigator.changeFragment(PageNavigator.ALARM_ACTIVATED, PageNavigator.UP_TO_DOWN);
                } else {
                    PageNavigator.changeFragment(PageNavigator.ALARM_CHARGER, PageNavigator.UP_TO_DOWN);
                }
            }
        });
        sunImg = (ImageView) rootView.findViewById(R.id.sun_img);
        moonImg= (ImageView) rootView.findViewById(R.id.moon_img);
        menuicon = (Button) rootView.findViewById(R.id.icon1);
        menuicon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((MainActivity) Vars.mainActivity).openMenu(true);
            }
        });
        warningText.setText("");
        // With alarm mode off, no touch or AM/PM listeners are attached, so the dimmed dials stay
        // fixed.
        if(!Vars.alarmModeIsOn){
            allCircsContainer.setAlpha(alphaNoAlarm);
            ampmBut.setAlpha(alphaNoAlarm);
            between.setVisibility(View.INVISIBLE);
            warningText.setText(getResources().getString(R.string.noAlarmKey));
        } else {
            ampmBut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeAm(!Vars.am);
                }
            });

            touchZone.setOnTouchListener(new RelativeLayout.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchDown(event);
                            break;

                        case MotionEvent.ACTION_UP:
                            touchUp(event);
                            break;

                        case MotionEvent.ACTION_MOVE:
                            touchMove(event);
                            break;
                    }
                    // Consuming every event, including the down, keeps the move and up events
                    // coming to this listener.
                    return true;
                }
            });
        }

        // Deferred until after layout so the sizes and positions read by resetVarsOnStart are no
        // longer zero.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                resetVarsOnStart();
            }
        });

        if (!Vars.alarmModeIsOn) timeLimits.setVisibility(View.INVISIBLE);
        if (Vars.screenshot) {
            Vars.alarmHour = 12;
            Vars.alarmMinute = 40;
            Vars.am = false;
        }
        // changeAm renders and saves the time, then timeToArrows turns both dials to the stored
        // hour and minute.
        changeAm(Vars.am);
        timeToArrows();
        return rootView;
    }

    /* reset posices on start */
    private void resetVarsOnStart() {
        touchY = 0;
        touchX = 0;
        moveY = 0;
        startY = 0;
        moveX = 0;
        startX = 0;
        isMoving = false;
        endDragAngle = 0f;
        startDragAngle = 0f;
        centerDistance = 0f;
        intentAngle = 0f;
        centerY = 0;
        centerX = 0;

        // The header height is added so centerY matches raw touch Y, from which only the status
        // bar height is taken.
        bigCircleRadius = bigCircle.getWidth() / 2f;
        centerX = (int) (allCircsContainer.getX() + allCircsContainer.getWidth() / 2);
        centerY = (int) (allCircsContainer.getY() + allCircsContainer.getHeight() / 2 + headerAll.getHeight());
    }

    // height of notification bar (some workaround), also sets fingerFactor
    private int getStatusBarHeight() {
        Rect rectangle = new Rect();
        Window window = Vars.mainActivity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int statusBarHeight = rectangle.top;

        fingerFactor = (rectangle.width() + rectangle.height()) / 100f;

        return statusBarHeight;
    }

    // finger down
    private void touchDown(MotionEvent event) {
        // Cleared so a plain tap, with no drag, leaves startAngle unchanged on release.
        isMoving = false;

        startX = (int) event.getRawX();
        startY = (int) event.getRawY() - getStatusBarHeight();
        centerDistance = calcDistance(centerX, centerY, startX, startY);
        // A touch outside the big circle's radius selects the outer minute (sun) dial; one inside
        // selects the hour (moon) dial.
        if (centerDistance > bigCircleRadius) {
            animatedCircle = sunCircle;
            animatedPlanet = sunImg;
        } else {
            animatedCircle = moonCircle;
            animatedPlanet = moonImg;
        }
        calcStartAngle(event);

    }


    // finger up
    private void touchUp(MotionEvent event) {
        if (isMoving) {
            // After a plain tap, intentAngle still holds the finger's angle from touch down, so
            // release turns the dial toward the tapped spot.
            startAngle = intentAngle;
        }
        isMoving = false;
        endRotation();
    }

    // finger moveX (and drag)
    private void touchMove(MotionEvent event) {
        moveX = (int) event.getRawX();
        moveY = (int) event.getRawY() - getStatusBarHeight();

        // Moves within fingerFactor pixels of the down point are ignored, so small jitter keeps
        // the touch a tap.
        if (fingerFactor < calcDistance(startX, startY, moveX, moveY)) {
            isMoving = true;
            calcMoveAngle(event);
        }
    }

    // rotate circle
    private void setRotationNow(float nr) {
        animatedCircle.setRotation(nr);
        animatedPlanet.setRotation(-nr);
    }

    ////////////////// calculations ////////////////////

    // distanse between points in plain
    private float calcDistance(int x1, int y1, int x2, int y2) {
        float difX = (x1 - x2);
        float difY = (y1 - y2);
        return (float) Math.sqrt(Math.pow(difX, 2) + Math.pow(difY, 2));
    }

    private RelativeLayout sunCircle;
    private RelativeLayout moonCircle;

    // first finger touch
    private void calcStartAngle(MotionEvent event) {
        startAngle = animatedCircle.getRotation();
        touchX = (int) event.getRawX();
        touchY = (int) event.getRawY() - getStatusBarHeight();

        float difX = (centerX - touchX);
        float difY = (centerY - touchY);
        // atan2 of centre minus touch, plus 180, gives the touch's angle from the centre in
        // 0..360, growing clockwise because screen Y grows downward; e.g. a touch straight below
        // gives atan2(-d, 0) = -90, so 90.
        intentAngle = (float) ((Math.atan2(difY, difX) * 180 / Math.PI));
        intentAngle = intentAngle + 180;
        startDragAngle = intentAngle;

    }

    // finger moveX (recalculate rotation)
    private void calcMoveAngle(MotionEvent event) {
        touchX = (int) event.getRawX();
        touchY = (int) event.getRawY() - getStatusBarHeight();
        float difX = (centerX - touchX);
        float difY = (centerY - touchY);
        endDragAngle = (float) ((Math.atan2(difY, difX) * 180 / Math.PI));
        endDragAngle = endDragAngle + 180;
        // The dial turns by the finger's angular change since touch down; e.g. a rotation of -90
        // with the finger going from 80 to 110 gives -60.
        intentAngle = (startAngle + (endDragAngle - startDragAngle));
        setRotationNow(intentAngle);
    }


    /* animate end rotation
	 * angle set
	 * set to right value
	 * renew time */
    public void endRotation () {
        // nearestAngle must run first: it sets newAngle, which timeFromAngle reads, and it resets
        // the dial to startAngle, where the animation begins.
        nearestAngle();
        timeFromAngle();
        animatedCircle.animate().rotation(newAngle).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(animDuration);
        animatedPlanet.animate().rotation(-newAngle).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(animDuration);
    }


    // find nearest angle
    public void nearestAngle() {
        // Java's % keeps the sign, so both angles end up between -360 and 360.
        intentAngle = intentAngle % p360;
        startAngle = startAngle % p360;
        // When the two angles are more than half a turn apart, the smaller is raised by 360 so the
        // animation takes the short way; e.g. start 350 and intent 10 make intent 370.
        if (intentAngle > startAngle && intentAngle - startAngle > 180) startAngle = startAngle + p360;
        if (startAngle > intentAngle && startAngle - intentAngle > 180) intentAngle = intentAngle + p360;
        setRotationNow(startAngle);
        // rest is intentAngle modulo 30, brought into 0..30 even for negative angles; e.g. -95
        // gives (-5 + 30) % 30 = 25.
        float rest = (intentAngle % angleStep + angleStep) % angleStep;
        // Rounds to the nearest step with ties going down: 47 has rest 17 and 13 is under 15, so
        // 60; 45 has rest 15 and 15 is not under 15, so 30.
        addAngle = angleStep - rest < angleStep / 2 ? (angleStep - rest) : (-rest);
        newAngle = intentAngle + addAngle;
    }

    // recalculate angle to time
    public void timeFromAngle(){
        // Adding the offset turns rotation back into dial position, e.g. rotation 60 gives 150,
        // which is index 5: 25 minutes or 5 o'clock.
        float editAngle = newAngle + angleOffset;
        // An angle of exactly 360 is not wrapped and gives index 12, which means 60 minutes (reset
        // to 0 in renewTime) or hour 12.
        if (editAngle > p360) editAngle -= p360;
        if (editAngle < 0) editAngle += p360;
        if(animatedCircle == sunCircle){
            Vars.alarmMinute = ((int)editAngle / angleStep) * 5;
        } else {
            Vars.alarmHour = (int)editAngle / angleStep;
        }
        renewTime();
    }

    // redraw time
    public void renewTime() {
        if (Vars.alarmMinute == 60) { Vars.alarmMinute = 0; }
        cal_end = Calendar.getInstance();
        cal_central = Calendar.getInstance();
        cal_start = Calendar.getInstance();
        cal_central.set(Calendar.YEAR, 2016);
        cal_central.set(Calendar.DAY_OF_YEAR, 1);
        cal_central.set(Calendar.HOUR, Vars.alarmHour);
        cal_central.set(Calendar.MINUTE, Vars.alarmMinute);
        cal_central.set(Calendar.SECOND, 0);
        cal_central.set(Calendar.MILLISECOND, 0);
        boolean tempAm = Vars.am;
        // Calendar's HOUR field runs 0 to 11, so 12 rolls into the other half of the day; flipping
        // AM_PM cancels that, e.g. 12 AM is set as PM plus 12 hours, which lands on midnight.
        if (Vars.alarmHour == 12) tempAm = !Vars.am;
        cal_central.set(Calendar.AM_PM, tempAm ? Calendar.AM : Calendar.PM);
        cal_end.setTimeInMillis(cal_central.getTimeInMillis());
        // The window opens wakeupPhase minutes before the alarm; e.g. 07:00 with 30 gives 06:30 -
        // 07:00, or just 07:00 when the phase is off.
        cal_start.setTimeInMillis(cal_central.getTimeInMillis() - 1000 * 60 * Vars.wakeupPhase);
        centerTimeText.setText(Vars.dateFormat(cal_central, "hh:mm"));
        between.setText(Vars.wakeupPhaseIsOn ? R.string.wakeUpBetweenKey :  R.string.wakeUpAtKey);
        if (Vars.wakeupPhaseIsOn) {
            timeLimits.setText(Vars.dateFormat(cal_start, "HH:mm") + " - " + Vars.dateFormat(cal_end, "HH:mm"));
        } else {
            timeLimits.setText(Vars.dateFormat(cal_end, "HH:mm"));
        }
        Vars.saveData();
    }

    // change AM mode
    public void changeAm(boolean am) {
        Vars.am=am;
        ampmBut.setText(am ? "AM" : "PM");
        renewTime();
    }

    // apply angle to rotate
    public void timeToArrows(){
        // Inverse of timeFromAngle: hour 3 gives 0 degrees, and minute 40 gives 40 × 30 / 5 − 90 =
        // 150.
        float hourAngle = (Vars.alarmHour * angleStep) - angleOffset;
        float minutesAngle = (Vars.alarmMinute * angleStep / 5) - angleOffset;
        sunCircle.setRotation(minutesAngle);
        sunImg.setRotation(-minutesAngle);
        moonCircle.setRotation(hourAngle);
        moonImg.setRotation(-hourAngle);
    }
}
