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
import android.graphics.RectF;

import java.util.Locale;

/**
 * A pie chart: one slice per entry, its angle its share of the total, written as a percentage or as
 * the value.
 */
public class PieChart extends Chart {
    private PieData data;
    private boolean usePercentValues = false;
    private boolean drawHole = true;
    private boolean holeTransparent = false;
    private float holeRadiusPercent = 50f;
    private float rotationAngle = 270f;
    private String centerText = "";
    private boolean drawSliceText = true;

    public PieChart(Context context) {
        super(context);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColorTransparent(boolean enabled) {
        holeTransparent = enabled;
    }

    /**
     * Hole radius in percent of the pie's radius.
     */
    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setCenterText(String text) {
        centerText = text;
    }

    public void setRotationEnabled(boolean enabled) {
        // The pie is not turned by touch here.
    }

    public void setHighlightEnabled(boolean enabled) {
        // Slices are not highlighted by touch here.
    }

    public void setDrawSliceText(boolean enabled) {
        drawSliceText = enabled;
    }

    public void setData(PieData data) {
        this.data = data;
    }

    /**
     * Sweeps the slices in (x) and grows them (y) in the given times.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
        animatePhase(true, true, Math.max(durationMillisX, durationMillisY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.dataSet == null) {
            return;
        }
        PieDataSet set = data.dataSet;
        int[] colors = new int[Math.max(1, set.entries.size())];
        for (int index = 0; index < colors.length; index++) {
            colors[index] = set.colorAt(index);
        }
        float legendHeight = drawLegend(canvas, data.xVals, colors);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom() - legendHeight;
        float radius = Math.min(width, height) / 2 * phaseY;
        float cx = getPaddingLeft() + width / 2;
        float cy = getPaddingTop() + height / 2;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float total = set.total();
        float textSize = data.valueTextSize * density;
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        float angle = rotationAngle;
        for (int index = 0; index < set.entries.size() && total > 0; index++) {
            Entry entry = set.entries.get(index);
            float sweep = entry.value / total * 360f * phaseX;
            paint.setColor(set.colorAt(index));
            canvas.drawArc(oval, angle + set.sliceSpace / 2, Math.max(0, sweep - set.sliceSpace), true, paint);
            if (entry.value > 0) {
                double middle = Math.toRadians(angle + sweep / 2);
                float tx = cx + (float) (Math.cos(middle) * radius * 0.65);
                float ty = cy + (float) (Math.sin(middle) * radius * 0.65);
                String text = usePercentValues
                        ? String.format(Locale.US, "%.1f %%", entry.value / total * 100f)
                        : String.valueOf((int) entry.value);
                paint.setColor(data.valueTextColor);
                canvas.drawText(text, tx, ty, paint);
                if (drawSliceText && entry.xIndex < data.xVals.size()) {
                    canvas.drawText(data.xVals.get(entry.xIndex), tx, ty + textSize * 1.2f, paint);
                }
            }
            angle += sweep;
        }
        if (drawHole && holeRadiusPercent < 100f && !holeTransparent) {
            paint.setColor(0xFFFFFFFF);
            canvas.drawCircle(cx, cy, radius * holeRadiusPercent / 100f, paint);
        }
        if (centerText != null && centerText.length() > 0) {
            paint.setColor(0xFF000000);
            canvas.drawText(centerText, cx, cy, paint);
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }
}
