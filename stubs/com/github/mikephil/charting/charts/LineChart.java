// Stand-in for MPAndroidChart's LineChart: a small working line chart drawn on a Canvas.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

/**
 * Draws the x window [x0, x0 + visible range] over the y range [y0, y1]. Axis bounds come from
 * setAxisMinimum/Maximum, else from the data. A tap selects the nearest entry in the window; a
 * horizontal drag scrolls the window.
 */
public class LineChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    private final float density;
    private LineData data;
    private OnChartValueSelectedListener listener;
    private Highlight highlight;
    private float visibleRange = Float.NaN, viewX = -Float.MAX_VALUE, x0, x1, y0, y1, downX, downX0;
    private boolean dragged;

    public LineChart(Context context) { this(context, null); }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public void setData(LineData d) { data = d; highlight = null; invalidate(); }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public Legend getLegend() { return legend; }
    public void setDescription(String description) {}
    /**
     * Ignored here. MPAndroidChart zooms on a double tap unless this is turned off; this stub
     * never zooms.
     */
    public void setDoubleTapToZoomEnabled(boolean enabled) {}
    /**
     * Ignored as well. The library lets the user pinch-scale each axis, but this stub has no
     * scaling at all, only scrolling.
     */
    public void setScaleXEnabled(boolean enabled) {}
    public void setScaleYEnabled(boolean enabled) {}
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { listener = l; }
    public float getXChartMax() { return xAxis.getAxisMaximum(bound(true, true)); }
    /** The window's left edge goes to x, or as far right as the x range allows. */
    public void moveViewToX(float x) { viewX = x; invalidate(); }
    public void setVisibleXRangeMaximum(float range) { visibleRange = range; invalidate(); }
    /** Shows h as a vertical line; null clears it. The listener is not called. */
    public void highlightValue(Highlight h) { highlight = h; invalidate(); }
    public void notifyDataSetChanged() { invalidate(); }

    /** Smallest or largest x or y over all entries, 0 with no entries. */
    private float bound(boolean x, boolean max) {
        float b = max ? -Float.MAX_VALUE : Float.MAX_VALUE;
        if (data != null) for (ILineDataSet s : data.getDataSets()) for (Entry e : s.getEntries()) {
            float v = x ? e.getX() : e.getY();
            b = max ? Math.max(b, v) : Math.min(b, v);
        }
        return Math.abs(b) == Float.MAX_VALUE ? 0 : b;
    }

    private void computeRanges() {
        float min = xAxis.getAxisMinimum(bound(true, false)), max = getXChartMax();
        float range = Float.isNaN(visibleRange) ? max - min : Math.min(visibleRange, max - min);
        if (range <= 0) range = 1;
        x0 = Math.max(min, Math.min(viewX, max - range));
        x1 = x0 + range;
        y0 = axisLeft.getAxisMinimum(bound(false, false));
        y1 = axisLeft.getAxisMaximum(bound(false, true));
        if (y1 <= y0) y1 = y0 + 1;
    }

    private float px(float x) { return content.left + (x - x0) / (x1 - x0) * content.width(); }
    private float py(float y) { return content.bottom - (y - y0) / (y1 - y0) * content.height(); }

    private float tick(AxisBase a, float from, float to, int i) { return from + (to - from) * i / (a.getLabelCount() - 1); }

    private float labelWidth(AxisBase a, float from, float to) {
        paint.setTextSize(a.getTextSize() * density);
        float w = 0;
        for (int i = 0; i < a.getLabelCount(); i++) w = Math.max(w, paint.measureText(a.getFormattedLabel(tick(a, from, to, i))));
        return w;
    }

    private void drawYLabels(Canvas c, YAxis a, float x, Paint.Align align) {
        paint.setTextSize(a.getTextSize() * density); paint.setColor(a.getTextColor()); paint.setTextAlign(align);
        for (int i = 0; i < a.getLabelCount(); i++) {
            float v = tick(a, y0, y1, i);
            c.drawText(a.getFormattedLabel(v), x, py(v) + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        // With no data this stub draws nothing, whereas MPAndroidChart draws its no-data text.
        if (data == null) return;
        computeRanges();
        float gap = 4 * density, xw = labelWidth(xAxis, x0, x1), xs = xAxis.getTextSize() * density;
        double angle = Math.toRadians(xAxis.getLabelRotationAngle());
        float left = labelWidth(axisLeft, y0, y1) + 2 * gap, right = getWidth() - labelWidth(axisRight, y0, y1) - 2 * gap;
        float bottom = getHeight() - (float) (Math.abs(Math.sin(angle)) * xw + Math.abs(Math.cos(angle)) * xs) - 2 * gap;
        content.set(left, axisLeft.getTextSize() * density, right, bottom);

        paint.setStyle(Paint.Style.FILL);
        drawYLabels(c, axisLeft, left - gap, Paint.Align.RIGHT);
        drawYLabels(c, axisRight, right + gap, Paint.Align.LEFT);
        paint.setTextSize(xs); paint.setColor(xAxis.getTextColor());
        paint.setTextAlign(angle == 0 ? Paint.Align.CENTER : Paint.Align.RIGHT);
        for (int i = 0; i < xAxis.getLabelCount(); i++) {
            float v = tick(xAxis, x0, x1, i), ax = px(v), ay = bottom + gap + xs;
            c.save(); c.rotate(xAxis.getLabelRotationAngle(), ax, ay);
            c.drawText(xAxis.getFormattedLabel(v), ax, ay, paint);
            c.restore();
        }

        paint.setStyle(Paint.Style.STROKE); paint.setStrokeWidth(density);
        if (xAxis.isDrawAxisLineEnabled()) { paint.setColor(xAxis.getTextColor()); c.drawLine(left, bottom, right, bottom, paint); }
        if (axisLeft.isDrawAxisLineEnabled()) { paint.setColor(axisLeft.getTextColor()); c.drawLine(left, content.top, left, bottom, paint); }

        c.save(); c.clipRect(content);
        for (ILineDataSet s : data.getDataSets()) {
            List<Entry> es = s.getEntries();
            if (es.isEmpty()) continue;
            Path path = new Path();
            for (int i = 0; i < es.size(); i++) {
                if (i == 0) path.moveTo(px(es.get(i).getX()), py(es.get(i).getY()));
                else path.lineTo(px(es.get(i).getX()), py(es.get(i).getY()));
            }
            if (s.isDrawFilledEnabled()) {
                Path fill = new Path(path);
                fill.lineTo(px(es.get(es.size() - 1).getX()), bottom); fill.lineTo(px(es.get(0).getX()), bottom); fill.close();
                paint.setStyle(Paint.Style.FILL); paint.setColor(s.getFillColor()); paint.setAlpha(85);
                c.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE); paint.setStrokeWidth(s.getLineWidth() * density); paint.setColor(s.getColor());
            c.drawPath(path, paint);
            if (!s.isDrawCirclesEnabled()) continue;
            paint.setStyle(Paint.Style.FILL); paint.setColor(s.getCircleColor());
            for (Entry e : es) c.drawCircle(px(e.getX()), py(e.getY()), s.getCircleRadius() * density, paint);
        }
        if (highlight != null) {
            paint.setStyle(Paint.Style.STROKE); paint.setStrokeWidth(density); paint.setColor(Color.LTGRAY);
            c.drawLine(px(highlight.getX()), content.top, px(highlight.getX()), bottom, paint);
        }
        c.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (data == null) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) { downX = ev.getX(); downX0 = x0; dragged = false; }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > 8 * density) dragged = true;
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && dragged) {
            viewX = downX0 - (ev.getX() - downX) * (x1 - x0) / content.width();
            invalidate();
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && !dragged) select(ev.getX());
        return true;
    }

    /** Highlights the entry in the window nearest to the touch x and tells the listener. */
    private void select(float tx) {
        // Only the pixel distance along x is compared. The library also weighs y distance, and a
        // tap on the value already highlighted clears the selection there, while here it selects
        // it again.
        Entry best = null;
        for (ILineDataSet s : data.getDataSets()) for (Entry e : s.getEntries())
            if (e.getX() >= x0 && e.getX() <= x1 && (best == null || Math.abs(px(e.getX()) - tx) < Math.abs(px(best.getX()) - tx))) best = e;
        highlight = best == null ? null : new Highlight(best.getX(), best.getY());
        invalidate();
        if (listener == null) return;
        if (best == null) listener.onNothingSelected();
        else listener.onValueSelected(best, highlight);
    }
}
