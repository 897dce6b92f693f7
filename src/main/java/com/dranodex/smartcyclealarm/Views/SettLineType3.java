/*
 * A volume row whose SeekBar is bound to Vars.volumeValue. Dragging updates the global value at
 * every step. When the drag is released, the settings are saved, a sample sound plays and the
 * system volume is applied.
 */
package com.dranodex.smartcyclealarm.Views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.dranodex.smartcyclealarm.Global.Music;
import com.dranodex.smartcyclealarm.Global.Vars;
import com.dranodex.smartcyclealarm.Holders.SettingsLineHolder;
import com.dranodex.smartcyclealarm.R;

public class SettLineType3 extends View {
    private Context mycontext;
    private View mView;
    private ImageView img1, img2;

    private SeekBar seek;
    private SettingsLineHolder holder;

    public SettLineType3(Context context, View nView, SettingsLineHolder nHolder) {
        super(context);
        mycontext = context;
        mView = nView;
        holder = nHolder;

        img1 = (ImageView) mView.findViewById(R.id.type3_img1);
        img2 = (ImageView) mView.findViewById(R.id.type3_img2);

        img1.setImageResource(R.drawable.ic_set_vol1);
        img2.setImageResource(R.drawable.ic_set_vol2);


        seek = (SeekBar) mView.findViewById(R.id.type3_seek);
        // The listener is attached afterwards, so this first setProgress does not trigger it.
        seek.setProgress(Vars.volumeValue);

        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so programmatic progress changes also overwrite
                // volumeValue.
                Vars.volumeValue = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // These run once when the touch is released, not at every progress step.
                Vars.saveData();
                Music.playVolumeSound();
                Vars.changeSystemVolume();

            }
        });
    }




}
