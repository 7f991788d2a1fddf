/*
 * Stand-in for the chart library that the engagement library bundles repackaged under
 * com.quadavan.activity.opinionpoll.charting with shortened names (that build is not available).
 * A small replacement with only the members the opinion poll calls, under readable names where
 * the poll's use shows what they are.
 */
package com.quadavan.activity.opinionpoll.charting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A bar chart: one bar per entry, as high as its share of the largest value.
 */
public class BarChart extends Chart {
    private BarData data;
    private XAxis xAxis = new XAxis();
    private YAxis axisLeft = new YAxis();
    private YAxis axisRight = new YAxis();
    private int maxVisibleValueCount = 100;
    private boolean drawBarShadow = false;
    private boolean drawValueAboveBar = true;
    private boolean drawGridBackground = true;

    public BarChart(Context context) {
        super(context);
    }

    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    public void setPinchZoom(boolean enabled) {
        // The chart is never zoomed, so there is nothing to pinch.
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setData(BarData data) {
        this.data = data;
    }

    /**
     * Grows the bars from the bottom in the given time.
     */
    public void animateY(int durationMillis) {
        animatePhase(false, true, durationMillis);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.dataSets.isEmpty()) {
            return;
        }
        // Only the first data set is drawn here, while the library's bar chart draws every set it
        // is given.
        BarDataSet set = data.dataSets.get(0);
        float textSize = data.valueTextSize * density;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop() + textSize * 1.5f;
        float bottom = getHeight() - getPaddingBottom() - drawLegend(canvas, data.xVals, set.colors);
        if (xAxis.drawLabels) {
            bottom -= textSize * 1.5f;
        }
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFF0F0F0);
            canvas.drawRect(left, top, right, bottom, paint);
        }
        float max = 0;
        for (BarEntry entry : set.entries) {
            max = Math.max(max, entry.value);
        }
        int count = Math.max(data.xVals.size(), set.entries.size());
        if (count == 0) {
            return;
        }
        float slot = (right - left) / count;
        float space = slot * set.barSpacePercent / 100f;
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int index = 0; index < set.entries.size(); index++) {
            BarEntry entry = set.entries.get(index);
            float barLeft = left + entry.xIndex * slot + space / 2;
            float barRight = barLeft + slot - space;
            if (drawBarShadow) {
                paint.setColor(0xFFD7D7D7);
                canvas.drawRect(barLeft, top, barRight, bottom, paint);
            }
            float height = max > 0 ? (bottom - top) * entry.value / max * phaseY : 0;
            paint.setColor(set.colorAt(index));
            canvas.drawRect(barLeft, bottom - height, barRight, bottom, paint);
            if (set.drawValues && set.entries.size() <= maxVisibleValueCount) {
                paint.setColor(data.valueTextColor);
                float y = drawValueAboveBar ? bottom - height - textSize / 3 : bottom - height + textSize;
                canvas.drawText(String.valueOf((int) entry.value), (barLeft + barRight) / 2, y, paint);
            }
            // Labels are always written below the bars, and the axes' grid-line flags are never
            // read, whereas the library honours XAxis.setPosition and draws grid lines when they
            // are enabled.
            if (xAxis.drawLabels && entry.xIndex % (xAxis.labelsToSkip + 1) == 0 && entry.xIndex < data.xVals.size()) {
                paint.setColor(0xFF000000);
                canvas.drawText(data.xVals.get(entry.xIndex), (barLeft + barRight) / 2, bottom + textSize * 1.2f, paint);
            }
        }
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(0xFF888888);
        paint.setStrokeWidth(density);
        if (xAxis.drawAxisLine) {
            canvas.drawLine(left, bottom, right, bottom, paint);
        }
        if (axisLeft.drawAxisLine) {
            canvas.drawLine(left, top, left, bottom, paint);
        }
        if (axisRight.drawAxisLine) {
            canvas.drawLine(right, top, right, bottom, paint);
        }
    }
}
