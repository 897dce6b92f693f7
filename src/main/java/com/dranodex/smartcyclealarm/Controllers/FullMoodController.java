package com.dranodex.smartcyclealarm.Controllers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.dranodex.smartcyclealarm.Global.DB;
import com.dranodex.smartcyclealarm.Global.Vars;
import com.dranodex.smartcyclealarm.Holders.SessionDBHolder;
import com.dranodex.smartcyclealarm.R;

/**
 * Shows the counts of mood 1, 2 and 3 sessions as bars sized relative to their total.
 */
public class FullMoodController {

    private View rootView; private TextView headerTxt, txtGood, txtNormal, txtBad; private RelativeLayout lineGood,
            lineNormal, lineBad; private int pos, twid, tmood, gmood, nmood, bmood; private LineChart mChart;

    public FullMoodController(View view, int _pos) {

        rootView = view; pos = _pos;

        headerTxt = (TextView) rootView.findViewById(R.id.chart_header); headerTxt.setText(Vars.graphHeaders[pos]);

        txtGood = (TextView) rootView.findViewById(R.id.mood_txt_good);
        txtNormal = (TextView) rootView.findViewById(R.id.mood_txt_normal);
        txtBad = (TextView) rootView.findViewById(R.id.mood_txt_bad);

        lineGood = (RelativeLayout) rootView.findViewById(R.id.mood_line_good);
        lineNormal = (RelativeLayout) rootView.findViewById(R.id.mood_line_normal);
        lineBad = (RelativeLayout) rootView.findViewById(R.id.mood_line_bad);

        // widths are only known after layout
        rootView.post(new Runnable() {
            @Override
            public void run() {
                calcLines();
            }
        });

    }

    private void calcLines() {

        bmood = 0; nmood = 0; gmood = 0;
        for (SessionDBHolder le : DB.sessions) {
            if (le.mood == 1) gmood++;
            if (le.mood == 2) nmood++;
            if (le.mood == 3) bmood++;
        }
        tmood = gmood + nmood + bmood;

        // The full width is read from lineGood before lineGood itself is resized below. A second
        // call would measure the already shrunken bar.
        twid = lineGood.getWidth();
        txtGood.setText("" + gmood); txtNormal.setText("" + nmood); txtBad.setText("" + bmood);
        setNewWidth(lineGood, calcWidth(gmood)); setNewWidth(lineNormal, calcWidth(nmood)); setNewWidth(lineBad, calcWidth(bmood));

    }

    private void setNewWidth(ViewGroup view, int wid) {

        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = wid;
        view.setLayoutParams(params);

    }

    private int calcWidth(int moodNum) {
        // Share of the full width, truncated: 2 of 5 sessions on 300 px gives 120. With no moods,
        // 0/0 is NaN and the int cast yields 0.
        int wid = (int) (twid * ((float) moodNum / (float) tmood));
        return wid;
    }

}
