/*
 * Shows one screen tip as a rounded, outlined bubble added to the activity's android.R.id.content
 * frame. The builder setters store the tip, dismissal rules, placement, target and animation
 * settings, and show must come after setContent because it does nothing without a tip. After show,
 * every layout pass moves the bubble beside its target, clamped inside the root. Dismissal runs at
 * most once: it marks the tip taken, uploads it, plays the hide animation, then removes the bubble
 * and tells the SurveyCallback.
 */
package com.quadavan.activity.screenTips.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.quadavan.R;
import com.quadavan.activity.screenTips.pojos.ScreenTip;
import com.quadavan.activity.survey.SurveyCallback;
import com.quadavan.activitymanager.ActivityContext;
import com.quadavan.activitymanager.ActivityResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A screen tip bubble shown next to its target view in an activity's window. It goes away when
 * tapped (dismiss type 0) or after its dismiss time; then it is reported as taken and the
 * SurveyCallback is told.
 */
public class TipView extends RelativeLayout implements View.OnClickListener {
    private SurveyCallback surveyCallback;
    private ActivityContext activityContext;
    private ScreenTip tip;
    private int dismissType;
    private int dismissTime;
    private String tipId;
    private int placement;
    private String targetId;
    private int targetType;
    /**
     * Defaults to true, so a tap anywhere on the bubble dismisses it unless the caller turns this
     * off; with dismiss type 0 a tap always dismisses.
     */
    private boolean cancelable = true;
    private int offsetX;
    private int offsetY;
    private int showDelay;
    private int showDuration;
    private String showKind = "";
    private int hideDelay;
    private int hideDuration;
    private String hideKind = "";
    /**
     * Set by the first dismiss, so a tap and the timer firing together upload only once; show also
     * skips dismissed bubbles when looking for duplicates.
     */
    private boolean dismissed;

    public TipView(Context context, SurveyCallback surveyCallback, ActivityContext activityContext) {
        super(context);
        this.surveyCallback = surveyCallback;
        this.activityContext = activityContext;
    }

    public TipView setContent(RelativeLayout content, ScreenTip tip) {
        this.tip = tip;
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(Color.WHITE);
        bubble.setCornerRadius(16);
        bubble.setStroke(2, Color.parseColor("#458bba"));
        setBackground(bubble);
        setPadding(8, 8, 8, 8);
        // As large as its text and close mark: the content's own MATCH_PARENT would fill the screen,
        // and a close mark at the parent's right edge would stretch it, so the mark follows the text.
        View close = content.findViewById(R.id.SCREEN_TIP_CLOSE_ID);
        // Content without the close mark id is added as it is.
        if (close != null) {
            LayoutParams closeParams = (LayoutParams) close.getLayoutParams();
            closeParams.removeRule(ALIGN_PARENT_RIGHT);
            closeParams.removeRule(LEFT_OF);
            closeParams.addRule(RIGHT_OF, R.id.SCREEN_TIP_TEXT_VIEW_ID);
        }
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
        return this;
    }

    public TipView setDismissOptions(int dismissType, int dismissTime, String tipId) {
        this.dismissType = dismissType;
        this.dismissTime = dismissTime;
        this.tipId = tipId;
        return this;
    }

    public TipView setPlacement(int placement) {
        this.placement = placement;
        return this;
    }

    public TipView setTarget(String targetId, int targetType) {
        this.targetId = targetId;
        this.targetType = targetType;
        return this;
    }

    /**
     * Whether a tap on the tip itself (not only its close mark) dismisses it.
     */
    public TipView setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * Gap between the tip and its target, in pixels.
     */
    public void setOffsets(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * kind: "alpha" fades in, "scale" grows, "jelly" grows past its size and springs back.
     */
    public TipView setShowAnimation(int delay, int durationMillis, String kind, float[] values) {
        showDelay = delay;
        showDuration = durationMillis;
        showKind = kind;
        return this;
    }

    /**
     * The argument order differs from setShowAnimation: here kind comes before the duration.
     */
    public TipView setHideAnimation(int delay, String kind, int durationMillis, float[] values) {
        hideDelay = delay;
        hideKind = kind;
        hideDuration = durationMillis;
        return this;
    }

    public boolean hasTip() {
        return tip != null;
    }

    public String getTipId() {
        return tipId;
    }

    /**
     * Finds the target in the activity's content and puts the tip next to it each time it is laid
     * out (in the middle when the target is not there). Does nothing for an empty tip or one that
     * the screen already shows.
     */
    public void show(Activity activity) {
        if (tip == null) {
            return;
        }
        final FrameLayout root = (FrameLayout) activity.findViewById(android.R.id.content);
        for (int i = 0; i < root.getChildCount(); i++) {
            View shown = root.getChildAt(i);
            // Another undismissed TipView with the same tip id already in the root stops this one,
            // so repeated calls for one tip give a single bubble. A null tipId never matches, so
            // such tips can stack.
            if (shown instanceof TipView && !((TipView) shown).dismissed && tipId != null && tipId.equals(((TipView) shown).tipId)) {
                return;
            }
        }
        final View target = findTarget(root);
        // The bubble is added before it is positioned so it gets measured, and the layout listener
        // then moves it with setX and setY.
        root.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (target != null) {
            // The listener fires on every layout of the bubble, so place always uses current
            // sizes; the first placement happens after the first layout, not immediately.
            addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    place(root, target);
                }
            });
        } else {
            ((FrameLayout.LayoutParams) getLayoutParams()).gravity = android.view.Gravity.CENTER;
        }
        // A top-left pivot makes the scale animations grow from that corner instead of from the
        // centre.
        setPivotX(0);
        setPivotY(0);
        // Any other kind, including "", shows the bubble at full size immediately.
        if ("alpha".equals(showKind)) {
            setAlpha(0f);
            animate().alpha(1f).setStartDelay(showDelay).setDuration(showDuration).start();
        } else if ("scale".equals(showKind) || "jelly".equals(showKind)) {
            setScaleX(0f);
            setScaleY(0f);
            // "jelly" uses an overshoot interpolator with tension 3 so the bubble passes full size
            // and springs back, while "scale" passes no interpolator.
            animate().scaleX(1f).scaleY(1f).setStartDelay(showDelay).setDuration(showDuration)
                    .setInterpolator("jelly".equals(showKind) ? new OvershootInterpolator(3f) : null).start();
        }
        // Only timed tips (a non-zero type with a positive time) schedule a dismiss. A dismissTime
        // of 5 fires after 5000 ms, and 1000L keeps the product in long.
        if (dismissType != 0 && dismissTime > 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, dismissTime * 1000L);
        }
    }

    /**
     * Type 1 looks the target up by tag. Any other type resolves the name as an "id" resource of
     * the app package; getIdentifier gives 0 for unknown names, and null is returned then.
     */
    private View findTarget(View root) {
        if (targetId == null || targetId.length() == 0) {
            return null;
        }
        if (targetType == 1) {
            return root.findViewWithTag(targetId);
        }
        int id = getResources().getIdentifier(targetId, "id", getContext().getPackageName());
        return id == 0 ? null : root.findViewById(id);
    }

    /**
     * Window positions are subtracted to get the target's position inside the root. For placement
     * 0 (below), a target at top 100 and height 50 with offsetY 8 gives y = 158.
     */
    private void place(View root, View target) {
        int[] rootPos = new int[2];
        int[] targetPos = new int[2];
        root.getLocationInWindow(rootPos);
        target.getLocationInWindow(targetPos);
        int left = targetPos[0] - rootPos[0];
        int top = targetPos[1] - rootPos[1];
        int x;
        int y;
        switch (placement) {
            case 1:
                x = left;
                y = top - getHeight() - offsetY;
                break;
            case 2:
                x = left - getWidth() - offsetX;
                y = top;
                break;
            case 3:
                x = left + target.getWidth() + offsetX;
                y = top;
                break;
            default:
                x = left;
                y = top + target.getHeight() + offsetY;
                break;
        }
        // Clamps the bubble inside the root: with a root width of 1080 and a bubble width of 300,
        // x = 900 becomes 780. A bubble wider than the root gets 0 through Math.max.
        setX(Math.max(0, Math.min(x, root.getWidth() - getWidth())));
        setY(Math.max(0, Math.min(y, root.getHeight() - getHeight())));
    }

    @Override
    public void onClick(View v) {
        // A close-mark tip (type 0) dismisses on any tap, while a timed tip does so only when
        // cancelable.
        if (dismissType == 0 || cancelable) {
            dismiss();
        }
    }

    /**
     * Hides the tip, reports it taken and tells the callback.
     */
    public void dismiss() {
        if (dismissed) {
            return;
        }
        // The flag is set before anything else, so any later call returns early.
        dismissed = true;
        tip.setIsTaken(1);
        JSONObject response = new JSONObject();
        try {
            response.put("tipId", tipId);
            response.put("reT", dismissType);
        } catch (JSONException e) {
            return;
        }
        ActivityResponse.send(getContext(), activityContext, response);
        // The parent is captured now because the removal may run later, after the hide animation.
        final ViewGroup parent = (ViewGroup) getParent();
        Runnable remove = new Runnable() {
            @Override
            public void run() {
                if (parent != null) {
                    parent.removeView(TipView.this);
                }
                if (surveyCallback != null) {
                    surveyCallback.onClose();
                }
            }
        };
        // "alpha" fades out and "scale" or "jelly" shrink to zero, with removal and the callback
        // running at the animation's end after the hide delay and duration; any other kind removes
        // the bubble at once.
        if ("alpha".equals(hideKind)) {
            animate().alpha(0f).setStartDelay(hideDelay).setDuration(hideDuration).withEndAction(remove).start();
        } else if ("scale".equals(hideKind) || "jelly".equals(hideKind)) {
            animate().scaleX(0f).scaleY(0f).setStartDelay(hideDelay).setDuration(hideDuration).withEndAction(remove).start();
        } else {
            remove.run();
        }
    }
}
