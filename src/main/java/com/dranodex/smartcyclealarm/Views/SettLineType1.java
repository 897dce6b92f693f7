/*
 * A settings row with a PinkSwitch. holder.subType picks which global boolean starts the switch,
 * and the icon is greyed with midGray while that setting is off. A touch toggles the switch on
 * ACTION_DOWN, stores the new state in Vars.tryingToCheckBloxTrue and passes subType to
 * Vars.changeSettings. The alarm-mode row ignores touches while Vars.settCenterMoving is set.
 */
package com.dranodex.smartcyclealarm.Views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranodex.smartcyclealarm.Global.Vars;
import com.dranodex.smartcyclealarm.Holders.SettingsLineHolder;
import com.dranodex.smartcyclealarm.R;

public class SettLineType1 extends View {
    private Context mycontext;
    private View mView;
    private PinkSwitch checkBox;
    private ImageView img;
    private TextView name;

    private SettingsLineHolder holder;

    public SettLineType1(Context context, View nView, SettingsLineHolder nHolder) {
        super(context);
        mycontext = context;
        mView = nView;
        holder = nHolder;

        img = (ImageView) mView.findViewById(R.id.type1_img);
        img.setImageResource(holder.img);

        name = (TextView) mView.findViewById(R.id.type1_txt);
        // subType serves both as the label passed to setText and as the key compared below.
        name.setText(holder.subType);

        checkBox = (PinkSwitch) mView.findViewById(R.id.type1_check);

        // A subtype not matched below leaves the switch off and the icon without a grey filter.
        if (holder.subType == Vars.SUB_TYPE_1) {
            setSwitch(Vars.alarmModeIsOn);
        }

        if (holder.subType == Vars.SUB_TYPE_5) {
            setSwitch(Vars.weekendAlarm);
        }

        if (holder.subType == Vars.SUB_TYPE_6) {
            setSwitch(Vars.enhanceAlarmSound);
        }

        if (holder.subType == Vars.SUB_TYPE_7) {
            setSwitch(Vars.showWakeUpMood);
        }

        if (holder.subType == Vars.SUB_TYPE_12) {
            setSwitch(Vars.showSleeptips);
        }

        if (holder.subType == Vars.SUB_TYPE_8) {
            setSwitch(Vars.showHeartRate);
        }

        checkBox.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                boolean check = false;

                // Returning false here leaves the touch unconsumed, so the alarm-mode switch
                // cannot change while settCenterMoving is set.
                if ((holder.subType == Vars.SUB_TYPE_1 && Vars.settCenterMoving)) {

                } else {

                    // Acting only on ACTION_DOWN gives one toggle per touch. If the switch is
                    // still animating, toggle does nothing, but the icon update and changeSettings
                    // still run with the unchanged state.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        checkBox.toggle();
                        setIcon(checkBox.isChecked());
                        Vars.tryingToCheckBloxTrue = checkBox.isChecked();
                        check = true;
                        Vars.changeSettings(holder.subType);
                    }
                }
                return check;
            }
        });
    }


    private void setSwitch(boolean act) {
        // setChecked does not animate; the knob moves to the new position at the switch's next
        // measure.
        checkBox.setChecked(act);
        setIcon(act);
    }

    private void setIcon(boolean act) {
        if (act) {
            img.clearColorFilter();
        } else {
            img.setColorFilter(Vars.colorFromRes(R.color.midGray));
        }


    }

}
