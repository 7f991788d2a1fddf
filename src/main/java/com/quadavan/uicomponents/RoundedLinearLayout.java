/*
 * LinearLayout that clips itself and its children to a rounded rectangle the size of the view,
 * with the corner radius taken from SurveyDimens. The clip path is rebuilt on each size change and
 * applied around the whole draw pass.
 */
package com.quadavan.uicomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.LinearLayout;

import com.quadavan.activity.survey.SurveyDimens;

public class RoundedLinearLayout extends LinearLayout {

    private Path roundedPath = new Path();
    private float cornerRadius = 10f;
    private SurveyDimens dimens;

    public RoundedLinearLayout(Context context) {
        super(context);
        dimens = new SurveyDimens(context);
        cornerRadius = dimens.getAdaptiveLabelSize();
        // Without this, a layout with no background may skip draw and go straight to its children,
        // bypassing the clip.
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        // save and restore keep the clip from affecting what the parent draws after this view.
        canvas.save();
        canvas.clipPath(roundedPath);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    // Rebuild the clipping path for the new size.
    @Override
    protected void onSizeChanged(int w, int h, int old_w, int old_h) {
        super.onSizeChanged(w, h, old_w, old_h);

        roundedPath = new Path();
        roundedPath.addRoundRect(new RectF(0, 0, w, h), cornerRadius, cornerRadius, Path.Direction.CW);
        roundedPath.close();
    }
}
