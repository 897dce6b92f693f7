/*
 * Binds one stored session (SessionDBHolder) to a history row. The row shows the start time as "d
 * MMM H:mm", a heart-rate badge, a mood icon, and the quality percent with the duration. Tapping
 * stores the row's list index in DB.selectSession and switches to the GRAPH_MAIN page, sliding
 * left to right.
 */
package com.dranodex.smartcyclealarm.Views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranodex.smartcyclealarm.Controllers.PageNavigator;
import com.dranodex.smartcyclealarm.Global.DB;
import com.dranodex.smartcyclealarm.Global.Vars;
import com.dranodex.smartcyclealarm.Holders.SessionDBHolder;
import com.dranodex.smartcyclealarm.R;

public class SessionLineView extends View {
    private Context mycontext;
    private View mView;
    private TextView name;


    private RelativeLayout heartAll;
    public ImageView mood;
    private TextView heart, info;


    private SessionDBHolder holder;
    /**
     * index is the row's position and id is the holder's id; the click handler uses index.
     */
    public int index, id;

    public SessionLineView(Context context, View nView, SessionDBHolder nHolder, int index) {
        super(context);
        mycontext = context;
        mView = nView;
        holder = nHolder;

        id=holder.id;
        this.index=index;

        name = (TextView) mView.findViewById(R.id.gl_name);

        heartAll = (RelativeLayout) mView.findViewById(R.id.gl_heart);

        mood = (ImageView) mView.findViewById(R.id.gl_mood);
        heart = (TextView) mView.findViewById(R.id.gl_heart_txt);

        info = (TextView) mView.findViewById(R.id.gl_info_txt);

        // Both start hidden and appear only when their stored value is positive, so 0 means
        // nothing was recorded.
        mood.setVisibility(View.INVISIBLE);
        heartAll.setVisibility(View.INVISIBLE);

        name.setText(Vars.dateFormat(DB.shortToCalendar(holder.start),"d MMM H:mm"));

        if (holder.heart>0){
            heartAll.setVisibility(View.VISIBLE);
            heart.setText(String.valueOf(holder.heart));
        }

        // 1 shows a green good face, 2 a blue normal face, 3 a red bad face. Any other positive
        // value makes the icon visible but sets no image.
        if (holder.mood>0){
            mood.setVisibility(View.VISIBLE);
            if (holder.mood==1){
                mood.setImageResource(R.drawable.mood_good);
                mood.setColorFilter(Vars.colorFromRes(R.color.greenButton));

            }
            if (holder.mood==2){
                mood.setImageResource(R.drawable.mood_normal);
                mood.setColorFilter(Vars.colorFromRes(R.color.blueButton));

            }
            if (holder.mood==3){
                mood.setImageResource(R.drawable.mood_bad);
                mood.setColorFilter(Vars.colorFromRes(R.color.redButton));

            }
        }
        // For a quality of 85 the first line reads "85%", and the duration text from
        // convertTimeToString goes on the second line.
        info.setText(holder.quality+"%\n"+ Vars.convertTimeToString(holder.duration));


        mView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Vars.Log("sess id : "+index);

                // The selection is stored as a list position, not the session id, so it refers to
                // the row's position in the list.
                DB.selectSession=index;


                PageNavigator.changeFragment(PageNavigator.GRAPH_MAIN,PageNavigator.LEFT_TO_RIGHT);
            }
        });
    }
}
