/*
 * Runs the range picker on a full-screen chart card: a header text shows the chosen range with an
 * up or down arrow, and a list of four options opens or closes under it. Tapping the header flips
 * the expanded flag, then redraws the arrow and the list visibility. Tapping an option stores its
 * index, closes the list and passes the index to the owning FullGraphController, which rescales
 * its chart. Header and option labels come from Vars.graphHeadersAdd, so type must stay between 0
 * and 3.
 */
package com.dranodex.smartcyclealarm.Controllers;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.dranodex.smartcyclealarm.Global.Vars;
import com.dranodex.smartcyclealarm.R;

public class FullExpandController {

    private View rootView;
    private LineChart mChart;
    private LinearLayout expandLayout;
    private TextView mainTxt, txt1, txt2, txt3, txt4;
    /**
     * Index into Vars.graphHeadersAdd for the chosen range; option taps set it to 0, 1, 2 or 3.
     */
    private int type;
    private boolean expanded;
    private String divider = "   ", arrowUp = "\u25B2", arrowDown = "\u25BC", dot = "\u25CF";
    private FullGraphController parent;

    public FullExpandController(View view, int nType, FullGraphController fgCont, int pos) {

        parent = fgCont;
        type = nType;
        expanded = false;
        rootView = view;
        mChart = (LineChart) rootView.findViewById(R.id.chart);
        expandLayout = (LinearLayout) rootView.findViewById(R.id.chart_expand_lo);

        mainTxt = (TextView) rootView.findViewById(R.id.chart_tmain);
        txt1 = (TextView) rootView.findViewById(R.id.chart_t1);
        txt2 = (TextView) rootView.findViewById(R.id.chart_t2);
        txt3 = (TextView) rootView.findViewById(R.id.chart_t3);
        txt4 = (TextView) rootView.findViewById(R.id.chart_t4);

        // Each option label is padding, a bullet, padding, then its header text.
        txt1.setText(divider + dot + divider + Vars.graphHeadersAdd[0]);
        txt2.setText(divider + dot + divider + Vars.graphHeadersAdd[1]);
        txt3.setText(divider + dot + divider + Vars.graphHeadersAdd[2]);
        txt4.setText(divider + dot + divider + Vars.graphHeadersAdd[3]);

        // Needs type and expanded set first, since both are read to build the header text.
        setMainText();

        mainTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header text and the list visibility are both refreshed after the toggle so
                // that the arrow always matches whether the list is shown.
                expanded = !expanded;
                setMainText();
                showExpandMenu();
            }
        });

        txt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { changeType(0); }
        });

        txt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { changeType(1); }
        });

        txt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { changeType(2); }
        });

        txt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { changeType(3); }
        });

        setColors(pos);
        // The list starts hidden because expanded is false at this point.
        showExpandMenu();
    }

    /**
     * Only positions 0, 1 and 2 get a colour; any other pos keeps the layout's own text colour.
     */
    private void setColors(int pos) {

        if (pos == 0) mainTxt.setTextColor(Vars.colorFromRes(R.color.graphOrange));
        if (pos == 1) mainTxt.setTextColor(Vars.colorFromRes(R.color.graphPink));
        if (pos == 2) mainTxt.setTextColor(Vars.colorFromRes(R.color.graphGreen));

    }

    /**
     * Local state and views are updated before the parent is told; the parent call also writes the
     * choice into Vars.fullPosTypes.
     */
    private void changeType(int nType) {
        type = nType;
        expanded = false;
        setMainText();
        showExpandMenu();
        parent.changeType(type);
    }

    private void setMainText() {
        mainTxt.setText(divider + Vars.graphHeadersAdd[type] + divider + (expanded ? arrowUp : arrowDown));
    }

    private void showExpandMenu() {
        // INVISIBLE hides the list but keeps its space in the layout, so the card does not resize
        // as it opens and closes.
        expandLayout.setVisibility(expanded ? View.VISIBLE : View.INVISIBLE);
    }

}
