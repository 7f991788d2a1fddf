/*
 * Stand-in for the chart library that the engagement library bundles repackaged under
 * com.quadavan.activity.opinionpoll.charting with shortened names (that build is not available).
 * A small replacement with only the members the opinion poll calls, under readable names where
 * the poll's use shows what they are.
 */
package com.quadavan.activity.opinionpoll.charting;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;

/**
 * What the bar and pie charts share: the growth animation (phase 0 to 1 in x and y), the legend,
 * and a height of two thirds of the width.
 */
abstract class Chart extends View {
    float phaseX = 1f;
    float phaseY = 1f;
    Legend legend = new Legend();
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final float density;

    Chart(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
    }

    public Legend getLegend() {
        return legend;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(width * 2 / 3, heightMeasureSpec));
    }

    void animatePhase(final boolean x, final boolean y, int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float phase = (Float) animation.getAnimatedValue();
                if (x) {
                    phaseX = phase;
                }
                if (y) {
                    phaseY = phase;
                }
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Draws the legend along the bottom and returns its height.
     */
    float drawLegend(Canvas canvas, ArrayList<String> labels, int[] colors) {
        if (!legend.enabled || labels == null || labels.isEmpty()) {
            return 0;
        }
        float box = 10 * density;
        paint.setTextSize(box);
        float top = getHeight() - getPaddingBottom() - box;
        float x = getPaddingLeft();
        for (int index = 0; index < labels.size(); index++) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors[index % colors.length]);
            canvas.drawRect(x, top, x + box, top + box, paint);
            paint.setColor(0xFF000000);
            canvas.drawText(labels.get(index), x + box * 1.5f, top + box, paint);
            x += box * 3f + paint.measureText(labels.get(index));
        }
        return box * 2;
    }
}
