/*
 * A settings row with no switch. It shows an icon and label, greys the icon when its global flag
 * is off, and passes subType to Vars.changeSettings when tapped.
 */
package com.dranodex.smartcyclealarm.Views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranodex.smartcyclealarm.Global.Vars;
import com.dranodex.smartcyclealarm.Holders.SettingsLineHolder;
import com.dranodex.smartcyclealarm.R;

public class SettLineType2 extends View {
    private Context mycontext;
    private View mView;
    private ImageView img;
    private TextView name;


    private SettingsLineHolder holder;

    public SettLineType2(Context context, View nView, SettingsLineHolder nHolder) {
        super(context);
        mycontext = context;
        mView = nView;
        holder = nHolder;

        img = (ImageView) mView.findViewById(R.id.type2_img);
        img.setImageResource(holder.img);

        name = (TextView) mView.findViewById(R.id.type2_txt);
        name.setText(holder.subType);

        // A tap does not refresh the icon here; it changes only through the setIcon calls below
        // when the row is built.
        mView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Vars.changeSettings(holder.subType);
            }
        });

        // Subtypes not matched here keep the icon without a grey filter.
        if (holder.subType == Vars.SUB_TYPE_9) {
            setIcon(Vars.wakeupPhaseIsOn);
        }
        if (holder.subType == Vars.SUB_TYPE_10) {
            setIcon(Vars.snoozeIsOn);
        }
        if (holder.subType == Vars.SUB_TYPE_11) {
            // Vibration counts as on for every value except VIBRATION_DISABLE.
            setIcon(Vars.vibtationValue != Vars.VIBRATION_DISABLE);
        }
        if (holder.subType == Vars.SUB_TYPE_13) {
            setIcon(Vars.aidIsOn);
        }

    }

    /**
     * Greys the icon with midGray when the setting is off and clears the filter when it is on.
     */
    private void setIcon(boolean act) {
        if (act)
            img.clearColorFilter();
        else
            img.setColorFilter(Vars.colorFromRes(R.color.midGray));

    }


}
