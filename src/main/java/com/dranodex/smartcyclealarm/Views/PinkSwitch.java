/*
 * A Checkable on/off switch made of three stacked images inflated from sw_pink. A border is shown
 * when off, a pink fill when on, and a circle knob slides between startX and endX. toggle flips
 * the state and animates a 200 ms cross-fade and slide. setChecked only stores the state, and
 * onMeasure recomputes the knob range and snaps every image to the current state without
 * animation. isMoving makes toggle ignore presses while the knob animation runs.
 */
package com.dranodex.smartcyclealarm.Views;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dranodex.smartcyclealarm.Global.Vars;
import com.dranodex.smartcyclealarm.R;

public class PinkSwitch extends RelativeLayout implements Checkable {
    private ImageView circ, border, pink;
    /**
     * Set by toggle and by the animation start, and cleared when the knob animation ends.
     */
    private boolean isMoving = false;
    private boolean isOn, isFirst = true;

    protected View mProgressBar;

    private int animDuration = 200;

    private float startX, endX;


    private View rootView;
    private Context context;

    /**
     * Creates a new switch.
     */
    public PinkSwitch(Context context) {
        super(context);
        init(null, 0);
    }

    /**
     * Creates a new switch.
     *
     * @param attrs associated attribute set
     */
    public PinkSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(null, 0);
    }

    /**
     * Creates a new switch.
     *
     * @param attrs      associated attribute set
     * @param defStyle   default style attribute
     */
    public PinkSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(null, defStyle);
    }

    /**
     * Inflates the layout and finds the child views.
     *
     * @param attrs      associated attribute set (not in use)
     * @param defStyle   default style attribute (not in use)
     */
    private void init(AttributeSet attrs, int defStyle) {
        // Inflating with this as root attaches the three images as children, so the findViewById
        // calls below can find them.
        inflate(getContext(), R.layout.sw_pink, this);

        circ = (ImageView) findViewById(R.id.sw_circ);
        border = (ImageView) findViewById(R.id.sw_border);
        pink = (ImageView) findViewById(R.id.sw_pink);

        isOn=false;
    }



    @Override
    protected void onMeasure(int widthMS, int heightMS) {
        // Because positions are re-applied on every measure, a state set with setChecked becomes
        // visible at the next layout pass.
        super.onMeasure(widthMS, heightMS);

        calcValues();
        setPosition();
    }


    @Override
    public void setChecked(boolean checked) {
        // Stores the state only, with no animation or redraw.
        isOn=checked;
    }

    @Override
    public boolean isChecked() {
        return isOn;
    }

    @Override
    public void toggle() {
        if (!isMoving) {
            isMoving = true;
            // The state is flipped before startAnim so the animation targets the new state.
            setChecked(!isChecked());
            startAnim();
        }
    }

    private void startAnim(){
        // Cancelling first lets a new animation start from the images' current alpha and position.
        pink.animate().cancel();
        border.animate().cancel();
        circ.animate().cancel();

        pink.animate().alpha(isChecked()? 1 : 0).setInterpolator(new DecelerateInterpolator()).setDuration(animDuration);
        border.animate().alpha(isChecked()? 0 : 1).setInterpolator(new DecelerateInterpolator()).setDuration(animDuration);
        // setListener(null) drops the listener left from an earlier toggle before the new one is
        // attached.
        circ.animate().x(isChecked()? endX: startX).setInterpolator(new DecelerateInterpolator()).setDuration(animDuration)
                .setListener(null)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        isMoving=true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isMoving=false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }

    private void setPosition(){
        if (isChecked()) {
            pink.setAlpha(1f);
            border.setAlpha(0f);
            circ.setX(endX);
        } else {
            pink.setAlpha(0f);
            border.setAlpha(1f);
            circ.setX(startX);
        }
    }

    private void calcValues() {

        int pw = Vars.dimenRealFromRes(R.dimen.sw_pink_w);
        int cw = Vars.dimenRealFromRes(R.dimen.sw_pink_h);

        startX = 0;
        // Uses the track height as the knob width. With a track 50 px wide and 30 px high, the
        // knob travels from 0 to 20 px and ends flush with the right edge.
        endX = pw - cw;
    }


}
