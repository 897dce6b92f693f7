/*
 * Counts sessions by mood and shows each count as a number and as a bar whose width is
 * proportional to its share of the total. A mood of 1 counts as good, 2 as normal and 3 as bad;
 * any other value is left out of all counts. The work waits for a posted Runnable, because the
 * full bar width is read from lineGood's laid-out width.
 */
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

public class FullMoodController {

    private View rootView; private TextView headerTxt, txtGood, txtNormal, txtBad; private RelativeLayout lineGood,
            lineNormal, lineBad; private int pos, fullWidth, moodTotal, goodCount, normalCount, badCount; private LineChart mChart;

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

        // Counters are reset so that a repeat call does not add to earlier totals.
        badCount = 0; normalCount = 0; goodCount = 0;
        for (SessionDBHolder session : DB.sessions) {
            if (session.mood == 1) goodCount++;
            if (session.mood == 2) normalCount++;
            if (session.mood == 3) badCount++;
        }
        moodTotal = goodCount + normalCount + badCount;

        // Taken from the good bar before any bar is resized; that measured width stands for 100%.
        fullWidth = lineGood.getWidth();
        txtGood.setText("" + goodCount); txtNormal.setText("" + normalCount); txtBad.setText("" + badCount);
        setNewWidth(lineGood, calcWidth(goodCount)); setNewWidth(lineNormal, calcWidth(normalCount)); setNewWidth(lineBad, calcWidth(badCount));

    }

    private void setNewWidth(ViewGroup view, int wid) {

        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = wid;
        view.setLayoutParams(params);

    }

    private int calcWidth(int moodNum) {
        // Example: fullWidth 600 with counts 3, 1 and 0 gives a total of 4 and widths of 450, 150
        // and 0. If the total is 0, the float division gives NaN, and the int cast turns that into
        // 0.
        return (int) (fullWidth * ((float) moodNum / (float) moodTotal));
    }

}
