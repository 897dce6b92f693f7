/*
 * Fills an inflated info row with the holder's name and icon, and on tap passes holder.type to
 * Inf.press.
 */
package com.dranodex.smartcyclealarm.Views;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranodex.smartcyclealarm.Global.Inf;
import com.dranodex.smartcyclealarm.Holders.ImgNameTypeHolder;
import com.dranodex.smartcyclealarm.R;

public class InfoLineView extends View {
    private Context mycontext;
    private View mView;
    private TextView name;

    private ImageView icon;



    private ImgNameTypeHolder holder;

    public InfoLineView(Context context, View nView, ImgNameTypeHolder holder) {
        super(context);
        mycontext = context;
        mView = nView;
        this.holder=holder;

       name = (TextView) mView.findViewById(R.id.info_line_txt);
       icon = (ImageView) mView.findViewById(R.id.info_line_img);

        name.setText(holder.name);
       icon.setImageResource(holder.img);

        mView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Inf.press can throw NameNotFoundException. Here it is only printed, so a failed
                // tap changes nothing and the row keeps working.
                try {
                    Inf.press(holder.type);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
