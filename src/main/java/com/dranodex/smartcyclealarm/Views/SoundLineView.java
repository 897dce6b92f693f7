/*
 * Binds a SoundLineHolder to a sound list row with a selection dot that starts hidden. Each new
 * row is added to Music.allViewList when its id is below Music.startAidId, and to
 * Music.allAidViewList otherwise. A tap passes the holder and the row's vertical offset to
 * Music.playSoundLine.
 */
package com.dranodex.smartcyclealarm.Views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranodex.smartcyclealarm.Global.Music;
import com.dranodex.smartcyclealarm.Holders.SoundLineHolder;
import com.dranodex.smartcyclealarm.R;

public class SoundLineView extends View {
    private Context mycontext;
    private View mView;
    private TextView name;
    public ImageView dot;
    private SoundLineHolder holder;

    public int id;

    public SoundLineView(Context context, View nView, SoundLineHolder nHolder) {
        super(context);
        mycontext = context;
        mView = nView;
        holder = nHolder;

        id=holder.id;

        dot = (ImageView) mView.findViewById(R.id.song_selected_dot);
        dot.setVisibility(View.INVISIBLE);

        name = (TextView) mView.findViewById(R.id.as_txt);
        name.setText(holder.name);

        mView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The offset is measured at tap time, when the row has already been laid out.
                int scrollY = getRelativeTop(mView);

                Music.playSoundLine(holder,scrollY);
            }
        });


        // Every construction adds this row, so the Music lists hold each row built.
        if (holder.id< Music.startAidId){
            Music.allViewList.add(this);
        } else {
            Music.allAidViewList.add(this);
        }



    }

    /**
     * INVISIBLE hides the dot but keeps its space in the row.
     */
    public void showDot(boolean show){
        dot.setVisibility(show? View.VISIBLE :View.INVISIBLE);
    }



    private int getRelativeLeft(View myView) {
        if (myView.getParent() == myView.getRootView())
            return myView.getLeft();
        else
            return myView.getLeft() + getRelativeLeft((View) myView.getParent());
    }

    /**
     * Adds the view's own top to the top of each ancestor until the parent is the root view. A row
     * at 40 inside a list at 120 gives 160.
     */
    private int getRelativeTop(View myView) {
        if (myView.getParent() == myView.getRootView())
            return myView.getTop();
        else
            return myView.getTop() + getRelativeTop((View) myView.getParent());
    }
}
