/*
 * Draws one full-screen line chart from DB.sessions for the metric given by pos (0 quality, 1
 * duration, 2 heart rate, 3 mood). The chart's visible time range follows the range type chosen in
 * the attached FullExpandController. The constructor collects points with each session start as X,
 * styles the data set and hooks up a tap listener that shows value and date in infoTxt. It then
 * sets up the axes and calls changeType, which the expand controller also calls back on each pick.
 * changeType takes the X window from the first and last sessions and writes the type back into
 * Vars.fullPosTypes, so it needs at least one session in DB.sessions.
 */
package com.dranodex.smartcyclealarm.Controllers;

import android.graphics.Color;
import android.view.View;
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
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.dranodex.smartcyclealarm.Global.DB;
import com.dranodex.smartcyclealarm.Global.Vars;
import com.dranodex.smartcyclealarm.Holders.SessionDBHolder;
import com.dranodex.smartcyclealarm.R;

import java.util.ArrayList;
import java.util.Calendar;

public class FullGraphController {

    private View rootView;
    /**
     * A day is 86400 (60*60*24), a week 604800, ten days 864000 and 31 days 2678400; these are
     * added to session start values, so they share that unit.
     */
    private int pos, type, firstTimeValue, lastTimeValue, dalayTimeValue, dayRange = 60*60*24, weekRange = dayRange*7,
            tenRange = dayRange*10, monthRange = dayRange*31;
    private String dateFormat = "";
    private int xCount = 0, moodMaxVal = 4;
    /**
     * Largest session duration seen, used to size the Y axis for duration.
     */
    private float maxDurFloat = 0;
    private XAxis borderX;
    private YAxis borderLeft, borderRight;
    private TextView headerTxt, infoTxt;
    private LineChart mChart;
    private LineDataSet set1;

    public FullGraphController(View view, int _pos) {

        // The range type is read back from Vars.fullPosTypes, so each chart reopens with the range
        // last picked for it.
        type = Vars.fullPosTypes[_pos];
        rootView = view;
        pos = _pos;
        mChart = (LineChart) rootView.findViewById(R.id.chart);

        headerTxt = (TextView) rootView.findViewById(R.id.chart_header);
        infoTxt = (TextView) rootView.findViewById(R.id.chart_info);
        infoTxt.setVisibility(View.INVISIBLE);
        headerTxt.setText(Vars.graphHeaders[pos]);

        // The expand controller keeps a reference to this object and calls changeType on option
        // taps.
        new FullExpandController(rootView, type, this, pos);

        // pos: 0 quality, 1 duration, 2 heart rate, 3 mood
        ArrayList<Entry> entries = new ArrayList<>();
        for (SessionDBHolder session : DB.sessions) {
            if (pos == 0) entries.add(new BarEntry(session.start, session.quality));
            if (pos == 1) {
                if (maxDurFloat < session.duration) maxDurFloat = session.duration;
                entries.add(new BarEntry(session.start, session.duration));
            }
            // Heart rate and mood are added only when above 0, so sessions without a value are
            // skipped instead of drawn at zero.
            if (pos == 2 && session.heart > 0) entries.add(new BarEntry(session.start, session.heart));
            if (pos == 3 && session.mood > 0) entries.add(new BarEntry(session.start, session.mood));
        }

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        set1 = new LineDataSet(entries, "DataSet 1");
        set1.setLineWidth(1f);
        set1.setCircleRadius(3f);
        set1.setDrawCircleHole(false);
        set1.setDrawHorizontalHighlightIndicator(false);
        set1.setDrawFilled(true);

        // Only positions 0 to 2 get a colour here; mood keeps the library's default colours.
        if (pos == 0) {
            set1.setCircleColor(Vars.colorFromRes(R.color.graphOrange));
            set1.setColor(Vars.colorFromRes(R.color.graphOrange));
            set1.setFillColor(Vars.colorFromRes(R.color.graphOrange));
        }
        if (pos == 1) {
            set1.setCircleColor(Vars.colorFromRes(R.color.graphPink));
            set1.setColor(Vars.colorFromRes(R.color.graphPink));
            set1.setFillColor(Vars.colorFromRes(R.color.graphPink));
        }
        if (pos == 2) {
            set1.setCircleColor(Vars.colorFromRes(R.color.graphGreen));
            set1.setColor(Vars.colorFromRes(R.color.graphGreen));
            set1.setFillColor(Vars.colorFromRes(R.color.graphGreen));
        }

        dataSets.add(set1); // add the datasets

        // create a data object with the datasets
        LineData data = new LineData(dataSets);
        // Point values are not drawn on the chart; the tap listener shows them in infoTxt instead.
        data.setDrawValues(false);

        // set data
        mChart.setData(data);

        mChart.setDoubleTapToZoomEnabled(false);
        mChart.moveViewToX(mChart.getXChartMax());
        mChart.setDescription(null);
        mChart.setScaleXEnabled(false);
        mChart.setScaleYEnabled(false);
        mChart.getLegend().setEnabled(false);

        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {

                infoTxt.setVisibility(View.VISIBLE);
                // Both values are cut to int. For mood, line1 uses moodArr[3 - yval], so a mood of
                // 1 maps to index 2 and a mood of 3 maps to index 0.
                int xval = (int) e.getX(), yval = (int) e.getY();
                String line1 = "", line2 = "";

                if (pos == 0) line1 = yval + "% " + Vars.textFromRes(R.string.sleepQualityKey);
                if (pos == 1) line1 = Vars.convertTimeToString(yval);
                if (pos == 2) line1 = yval + " " + Vars.textFromRes(R.string.beatsKey);
                if (pos == 3) line1 = Vars.moodArr[3 - yval];

                line2 = Vars.dateFormat(DB.shortToCalendar(xval), "d MMM HH:mm");
                infoTxt.setText(line1 + "\n" + line2);

            }

            @Override
            public void onNothingSelected() {
                infoTxt.setVisibility(View.INVISIBLE);
            }
        });

        borderX = mChart.getXAxis(); borderX.setTextColor(Color.WHITE); borderX.setTextSize(Vars.dimenFromRes(R.dimen.micro_text_size));
        borderX.setLabelRotationAngle(-45);
        borderX.setPosition(XAxis.XAxisPosition.BOTTOM); borderX.setDrawGridLines(false);
        borderX.setXOffset(50);

        // Must come after borderX is fetched, because changeType sets the X axis bounds, label
        // count and formatter.
        changeType(type);

        borderRight = mChart.getAxisRight(); borderRight.setTextColor(Color.TRANSPARENT); borderRight.setDrawGridLines(false);

        borderLeft = mChart.getAxisLeft(); borderLeft.setTextColor(Color.WHITE); borderLeft.setTextSize(Vars.dimenFromRes(R.dimen.micro_text_size));
        borderLeft.setDrawGridLines(false); borderLeft.setAxisMinimum(0f);

        if (pos == 0) {
            borderLeft.setAxisMaximum(100);
            borderLeft.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) { return (int) value + "%" ; }
                @Override
                public int getDecimalDigits() { return 0; }
            });
        }

        if (pos == 1) {

            borderLeft.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    String duration = Vars.dateFormat(DB.shortToCalendar((int) value), "H");
                    return duration + "h";
                }
                @Override
                public int getDecimalDigits() { return 0; }
            });

            float onehour = 3600f;
            // Rounds the top of the axis up to whole hours. Example: a longest sleep of 27000
            // gives 27000/3600 = 7.5, cut to 7, plus 1 = 8 hours, so the maximum is 28800 with 9
            // forced labels from 0h to 8h.
            int totalHours = (int) (maxDurFloat / onehour) + 1;
            borderLeft.setAxisMaximum(totalHours * onehour);
            borderLeft.setLabelCount(totalHours + 1, true);

        }

        if (pos == 3) {
            // With moodMaxVal 4 and 3 forced labels, the ticks fall at 0, 2 and 4. The formatter
            // below has goodMin 3 and normalMin 1, so 4 shows moodArr[0], 2 shows moodArr[1] and 0
            // shows moodArr[2].
            borderLeft.setAxisMaximum(moodMaxVal); borderLeft.setLabelCount(3, true);
            borderLeft.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {

                    String newLeft = ""; float goodMin = moodMaxVal - (moodMaxVal / 4f), normalMin = moodMaxVal / 4f;
                    if (value > goodMin && value <= moodMaxVal) newLeft = Vars.moodArr[0];
                    if (value > normalMin && value <= goodMin) newLeft = Vars.moodArr[1];
                    if (value >= 0 && value <= normalMin) newLeft = Vars.moodArr[2];

                    return newLeft;

                }
                @Override
                public int getDecimalDigits() { return 0; }
            });
        }
    }

    public void changeType(int nType) {

        type = nType;
        boolean force = false;
        Vars.fullPosTypes[pos] = type;
        // The end of the window is half a day past the latest session start, so the last point
        // sits inside the axis and not on its edge.
        lastTimeValue = DB.sessions.get(DB.sessions.size() - 1).start + (dayRange / 2);
        // Any shown point and its info are cleared, since the window is about to change.
        infoTxt.setVisibility(View.INVISIBLE); mChart.highlightValue(null);

        // Type 0 shows a week with 8 forced weekday labels, type 1 ten days with 10, and type 2 31
        // days with 12 labels that are not forced. Type 3 replaces both bounds to span all
        // sessions with two days of padding on each side.
        if (type == 0) { firstTimeValue = lastTimeValue - weekRange; xCount = 8; force = true; dateFormat = "EEE"; }
        if (type == 1) { firstTimeValue = lastTimeValue - tenRange; xCount = 10; force = true; dateFormat = "dd MMM"; }
        if (type == 2) { firstTimeValue = lastTimeValue - monthRange; xCount = 12; dateFormat = "dd MMM"; }
        if (type == 3) {

            firstTimeValue = DB.sessions.get(0).start - (dayRange * 2);
            lastTimeValue = DB.sessions.get(DB.sessions.size() - 1).start + (dayRange * 2);

            xCount = 5; force = true; dateFormat = "dd MMM";
        }

        borderX.setAxisMinimum(firstTimeValue); borderX.setAxisMaximum(lastTimeValue);
        borderX.setLabelCount(xCount, force);
        // The formatter reads the dateFormat field when each label is drawn, so the format set
        // just above applies.
        borderX.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return Vars.dateFormat(DB.shortToCalendar((int) value), dateFormat);
            }
            @Override
            public int getDecimalDigits() { return 0; }
        });

        mChart.moveViewToX(mChart.getXChartMax());
        // The visible range equals the full axis span, for example 604800 for type 0, so the
        // window set above is shown whole.
        mChart.setVisibleXRangeMaximum(lastTimeValue - firstTimeValue);
        mChart.notifyDataSetChanged();

    }

}
