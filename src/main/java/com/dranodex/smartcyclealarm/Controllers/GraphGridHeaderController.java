/*
 * Drives the header of the graph page: a line chart of one recorded session, buttons to step to
 * the previous or next session, and buttons to delete, share or pick a session. The selected
 * session lives in the shared static DB.selectSession, and DB.sessions holds the list it indexes.
 * Each redraw runs in a fixed order: move the index (changeScreen), rebuild the chart from that
 * session's points (graphSettings), then repaint (refreshGraph). reloadData re-reads the session
 * list and decides whether there is anything to draw, which both the constructor and deleteSession
 * depend on.
 */
package com.dranodex.smartcyclealarm.Controllers;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.dranodex.smartcyclealarm.Global.DB;
import com.dranodex.smartcyclealarm.Global.Dialogs;
import com.dranodex.smartcyclealarm.Global.Inf;
import com.dranodex.smartcyclealarm.Global.Vars;
import com.dranodex.smartcyclealarm.Holders.IntValuesHolder;
import com.dranodex.smartcyclealarm.Pages.Graph.GraphMain;
import com.dranodex.smartcyclealarm.R;
import com.dranodex.smartcyclealarm.Views.Dialog2But;

import java.util.ArrayList;
import java.util.Calendar;

public class GraphGridHeaderController {

    private View rootView;
    private GraphMain parent;
    private LineChart mChart;
    private LineData data;
    /**
     * True when the session list is empty; the constructor and deleteSession then skip all chart
     * work, because graphSettings needs a valid selected session.
     */
    private boolean nodata = false;
    private Button prev;
    private Button next;
    private Button shareBut;
    private Button calendarBut;
    private Button deleteBut;
    private TextView sessionTxt;
    private RelativeLayout prevRL;
    private RelativeLayout nextRL;
    private RelativeLayout forShot;
    /**
     * Points and calibration of the selected session, reloaded by every graphSettings call;
     * calibr*2 is the top of the Y scale.
     */
    private ArrayList<IntValuesHolder> intVals;
    private int calibr;

    public GraphGridHeaderController(View view, GraphMain nParent){

        parent = nParent;
        rootView = view;
        mChart = (LineChart) rootView.findViewById(R.id.graph_header_chart);
        prevRL = (RelativeLayout) rootView.findViewById(R.id.ch_prev);
        nextRL = (RelativeLayout) rootView.findViewById(R.id.ch_next);
        prev = (Button) rootView.findViewById(R.id.but_prev);
        next = (Button) rootView.findViewById(R.id.but_next);
        shareBut = (Button) rootView.findViewById(R.id.ch_share);
        calendarBut = (Button) rootView.findViewById(R.id.ch_calendar);
        deleteBut = (Button) rootView.findViewById(R.id.ch_delete);
        sessionTxt = (TextView) rootView.findViewById(R.id.session_name);
        forShot = (RelativeLayout) rootView.findViewById(R.id.rl_for_shot);

        // Both arrows move the index first, so graphSettings reads the new session before the
        // chart is repainted.
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeScreen(-1);
                graphSettings();
                refreshGraph();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeScreen(+1);
                graphSettings();
                refreshGraph();
            }
        });
        deleteBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createDeleteDialog();
            }
        });
        shareBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareOpen();
            }
        });
        calendarBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarOpen();
            }
        });

        // Session data must be loaded and a session selected before changeScreen(0) can set the
        // title and graphSettings can read points.
        reloadData();
        if (!nodata) {
            changeScreen(0);
            graphSettings();
        }

    }

    private void calendarOpen(){
        PageNavigator.changeFragment(PageNavigator.GRAPH_SESSIONS, PageNavigator.RIGHT_TO_LEFT);
    }

    private void shareOpen(){
        // Renders the forShot layout through Inf.drawGraph and then hands over to the parent
        // page's permission check.
        Inf.drawGraph(forShot);
        parent.checkPermission();
    }

    private void refreshGraph(){
        // setData alone does not redraw; notifyDataSetChanged recomputes the chart's ranges and
        // invalidate schedules a repaint.
        mChart.notifyDataSetChanged();
        mChart.invalidate();
    }

    private void graphSettings() {

        // Rebuilds the whole chart from the selected session: its stored points become line
        // entries, and both axes are scaled and labelled from calibr.
        intVals = DB.dbm.parseGraph(Vars.mainActivityContext, DB.getSessionId(DB.selectSession));
        calibr = DB.sessions.get(DB.selectSession).calibr;
        ArrayList<Entry> entries = new ArrayList<>();

        for (IntValuesHolder point : intVals)
            entries.add(new BarEntry(point.time, point.value));

        float scrMin = 0;
        float scrMax = 0;

        // Only the first 12 of these 19 factors are read by the loop below.
        float[] tempVals = {0.4f,0.45f,0.37f,0.36f,0.3f,0.38f,0.47f,0.5f,0.7f,0.9f,0.75f,0.65f,0.6f,0.95f,0.85f,0.9f,0.79f,0.65f,0.78f};
        // demo data for screenshots: twelve hourly points
        if(Vars.screenshot){
            entries = new ArrayList<>();
            for ( int i = 0 ; i < 12 ; i ++){
                // Points are 3600 seconds apart, so 12 points span 11 hours; scrMin and scrMax
                // become the first and last times and bound the X axis.
                float time = DB.getShortNow() + (i * 60 * 60);
                if ( i == 0 ) scrMin = time;
                scrMax = time;
                // Each factor is scaled to the Y range 0..calibr*2; with calibr 100, 0.45 gives
                // 90.
                float value = tempVals[i] * calibr * 2;
                entries.add(new BarEntry( time , value));

                Vars.Log(" >>>>>> TIME ***  " + time);
                Vars.Log(" >>>>>> VALUE ***  " + value);
            }
        }

        LineDataSet set1 = new LineDataSet(entries, "DataSet 1");
        set1.setLineWidth(1f);
        set1.setDrawCircles(false);
        set1.setCircleRadius(1f);
        set1.setDrawCircleHole(false);
        set1.setDrawHorizontalHighlightIndicator(false);
        set1.setDrawFilled(true);
        set1.setFillColor(Vars.colorFromRes(R.color.skyBlue));

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        data = new LineData(dataSets);
        data.setDrawValues(false);
        mChart.setData(data);

        mChart.setDoubleTapToZoomEnabled(false);
        mChart.setDescription(null);
        mChart.getLegend().setEnabled(false);
        mChart.setScaleXEnabled(false);
        mChart.setScaleYEnabled(false);

        XAxis borderX = mChart.getXAxis();
        borderX.setTextColor(Color.WHITE);
        borderX.setTextSize(Vars.dimenFromRes(R.dimen.micro_text_size));
        borderX.setLabelRotationAngle(-45);
        borderX.setPosition(XAxis.XAxisPosition.BOTTOM);

        borderX.enableGridDashedLine( 6, 4, 0f);
        borderX.setGridColor(ContextCompat.getColor(Vars.mainActivityContext, R.color.maxGray));
        
        if(Vars.screenshot){
            borderX.setAxisMinimum(scrMin);
            borderX.setAxisMaximum(scrMax);
        }else {
            // The X range runs from the first to the last stored point, so the session must hold
            // at least one point here.
            borderX.setAxisMinimum(intVals.get(0).time);
            borderX.setAxisMaximum(intVals.get(intVals.size() - 1).time);
        }

        YAxis borderRight = mChart.getAxisRight();
        borderRight.setTextColor(Color.TRANSPARENT);
        borderRight.setDrawGridLines(false);
        borderRight.setDrawAxisLine(false);

        YAxis borderLeft = mChart.getAxisLeft();
        borderLeft.setTextColor(Color.WHITE);
        borderLeft.setTextSize(Vars.dimenFromRes(R.dimen.micro_text_size));
        borderLeft.setDrawGridLines(false);

        borderLeft.setZeroLineWidth(2);
        // Forcing 3 evenly spaced labels from 0 to calibr*2 gives ticks at 0, calibr and calibr*2;
        // with calibr 100 that is 0, 100 and 200.
        borderLeft.setLabelCount(3, true);
        borderLeft.setAxisMaximum(calibr*2);
        borderLeft.setAxisMinValue(0);

        borderX.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                Calendar tempCal = Calendar.getInstance();
                // Axis values are short times relative to DB.firstShortTime. Adding both offsets
                // and multiplying by DB.millisInSecond gives epoch milliseconds. The cast to long drops
                // any fraction.
                tempCal.setTimeInMillis(((long) value + DB.firstShortTime + DB.getShort2016()) * DB.millisInSecond);
                return Vars.dateFormat(tempCal, "H:mm");
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        borderLeft.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public int getDecimalDigits() {
                return 0;
            }

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String newLeft = "";
                float deepMin = 0f;
                // The Y range is cut into bands: the lowest quarter is deep sleep, the middle half
                // is light sleep and the top quarter is awake. With calibr 100: deep 0..50, light
                // 50..150, awake 150..200.
                float deepMax = calibr * 2f / 4f;
                float lightMin = deepMax;
                float lightMax = deepMax * 3f;
                float awakeMin = lightMax;
                float awakeMax = calibr * 2f;
                if(value > awakeMin && value <= awakeMax)newLeft = Vars.textFromRes(R.string.awakeKey);
                if(value > lightMin && value <= lightMax)newLeft = Vars.textFromRes(R.string.lightSleepKey);
                // This check runs last, so a shared boundary such as 50 for calibr 100 ends up as
                // deep sleep; values below 0 or above calibr*2 get an empty label.
                if(value >= deepMin && value <= deepMax) newLeft = Vars.textFromRes(R.string.deepSleepKey);

                return newLeft;
            }
        });
    }

    private void reloadData(){
        DB.dbm.parseSessions(Vars.mainActivityContext);
        if (DB.sessions.size() > 0) {
            nodata = false;
            parent.showData(nodata);
            // A negative index means no session is chosen yet, so the last one in the list is
            // selected.
            if (DB.selectSession < 0) DB.selectSession = DB.sessions.size() - 1;
        } else {
            nodata = true;
            parent.showData(nodata);
        }
        lockButtons();
    }

    private void changeScreen(int way) {
        // The index is not bounded here; lockButtons hides an arrow at either end of the list, so
        // clicks cannot move it out of range.
        DB.selectSession += way;
        parent.renewAllContent(true);
        changeName();
        lockButtons();
    }

    private void changeName(){
        sessionTxt.setText(DB.getSessionDateName(DB.selectSession, false));
    }

    /**
     * Selects a session by list index from outside this class and redraws everything in the same
     * order as the arrow buttons.
     */
    public void changeToIndex(int index){
        DB.selectSession = index;
        changeScreen(0);
        graphSettings();
        refreshGraph();
    }

    private void lockButtons() {
        prevRL.setVisibility(View.VISIBLE);
        nextRL.setVisibility(View.VISIBLE);
        // With 3 sessions, index 2 hides next and keeps prev, and index 0 hides prev. With one
        // session both arrows are hidden.
        if (!(DB.selectSession < DB.sessions.size() - 1))
            nextRL.setVisibility(View.INVISIBLE);
        if (!(DB.selectSession > 0))
            prevRL.setVisibility(View.INVISIBLE);
        if (DB.sessions.size() <= 1) {
            nextRL.setVisibility(View.INVISIBLE);
            prevRL.setVisibility(View.INVISIBLE);
        }
    }

    private void deleteSession(){
        DB.dbm.deleteOneSession(Vars.mainActivityContext, DB.getSessionId(DB.selectSession));
        // DB.sessions still holds the old list here. If the last entry was deleted, the index
        // steps back one: 3 sessions at index 2 gives 1. Deleting the only session leaves -1,
        // which reloadData then replaces or reports as no data.
        if (DB.selectSession >= (DB.sessions.size() - 1))DB.selectSession--;
        reloadData();
        if(!nodata) {
            graphSettings();
            refreshGraph();
            lockButtons();
            changeName();

            parent.renewAllContent(true);
        }
    }

    private void createDeleteDialog(){
        // Dialogs holds the button actions in static fields; confirming runs deleteSession, and
        // cancel is cleared so no action from an earlier dialog remains.
        Dialogs.okButRunnable = new Runnable() {
            @Override
            public void run() {
                deleteSession();
            }
        };
        Dialogs.cancelButRunnable = null;
        Dialog2But d = new Dialog2But();
        d.setValues(Vars.textFromRes(R.string.deleteDayKey));
        d.show(Vars.mainActivity.getFragmentManager(),"dialog");
    }

}
