/*
 * Builds an alert panel in code as a view: a centered black message, a thin gray divider, then a
 * row of one or two buttons. The constructor stores the message, the button label and the confirm
 * callback, then calls buildLayout, which creates each child through a helper and stacks them in a
 * white vertical panel. Each button gets a small listener that holds this view and, when clicked,
 * reads its package-private callback or choiceListener field and forwards the click there. Those
 * fields are looked up at click time, not copied when the layout is built.
 */
package com.quadavan.custom.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BKCustomAlertDialog extends LinearLayout {
    /**
     * Label for the second choice button; only createTwoButtonLayout reads it, once while
     * building, so changing it afterwards does not relabel the button.
     */
    private String secondButtonText;
    /**
     * Package-private so the two choice listeners can read it; they read it on each click, so it
     * can be assigned after the layout is built.
     */
    TwoChoiceCallback choiceListener;
    /**
     * Called by the single button's listener, which reads this field on each click.
     */
    ActionCallback callback;
    /**
     * Both are read once, during buildLayout: message fills the top label, and buttonText labels
     * the single button or the first choice button.
     */
    private String message, buttonText;


    public BKCustomAlertDialog(Context context, ActionCallback appCallback, String message, String buttonText) {
        super(context);
        // The fields are assigned before buildLayout because the helpers read message and
        // buttonText while creating the child views.
        this.message = message;
        this.buttonText = buttonText;
        this.callback = appCallback;
        buildLayout(true);
    }


    private TextView createMessageView() {
        TextView label = new TextView(getContext());
        label.setText(message);
        // setPadding takes raw pixels, while setTextSize(float) below uses scaled pixels.
        label.setPadding(0, 10, 0, 10);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        label.setTextSize(18);
        label.setGravity(Gravity.CENTER_HORIZONTAL);
        label.setTextColor(Color.BLACK);
        label.setLayoutParams(params);
        return label;
    }

    // Builds the message, a divider and either one button or two choice buttons.
    private void buildLayout(boolean singleButton) {
        // This inner panel carries the white background and vertical stacking; the outer view only
        // wraps it.
        LinearLayout dialog = new LinearLayout(getContext());
        dialog.setOrientation(LinearLayout.VERTICAL);
        dialog.setBackgroundColor(Color.WHITE);
        dialog.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TextView label = createMessageView();
        dialog.addView(label);

        View divider = createDivider();
        dialog.addView(divider);

        if (singleButton) {
            LinearLayout buttonLayout = createSingleButtonLayout();
            dialog.addView(buttonLayout);
        } else {
            LinearLayout buttonLayout = createTwoButtonLayout();
            dialog.addView(buttonLayout);
        }
        // The panel is attached only after all its rows are added, so this view ends up with this
        // single child.
        addView(dialog);
    }

    private View createDivider() {
        View divider = new View(getContext());
        // A height of 1 is one pixel, giving a thin full-width line between the message and the
        // buttons.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        divider.setBackgroundColor(Color.GRAY);
        divider.setLayoutParams(params);
        return divider;
    }

    private LinearLayout createSingleButtonLayout() {
        LinearLayout buttonLayout = new LinearLayout(getContext());
        buttonLayout.setGravity(Gravity.CENTER);
        buttonLayout.setPadding(0, 10, 0, 10);
        buttonLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Button button = new Button(getContext());
        button.setText(message);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        button.setTextSize(16);
        button.setText(buttonText);
        button.setGravity(Gravity.CENTER_HORIZONTAL);
        button.setTextColor(Color.BLACK);
        button.setPadding(20, 10, 20, 5);
        button.setLayoutParams(params);
        // The listener keeps this view rather than the callback, so reassigning callback later
        // changes what a click calls.
        button.setOnClickListener(new ConfirmClickListener(this));
        buttonLayout.addView(button);
        return buttonLayout;
    }


    /**
     * Horizontal row with two wrap-content buttons centered in it.
     */
    private LinearLayout createTwoButtonLayout() {
        LinearLayout buttonLayout = new LinearLayout(getContext());
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setGravity(Gravity.CENTER);
        buttonLayout.setPadding(0, 20, 0, 20);
        buttonLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        Button confirmButton = new Button(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        confirmButton.setTextSize(16);
        confirmButton.setText(buttonText);
        confirmButton.setGravity(Gravity.CENTER_HORIZONTAL);
        confirmButton.setTextColor(Color.BLACK);
        confirmButton.setPadding(20, 10, 20, 10);
        confirmButton.setLayoutParams(params);
        // The first button reports onFirstChoice and the second reports onSecondChoice, both
        // through choiceListener.
        confirmButton.setOnClickListener(new FirstChoiceClickListener(this));


        Button cancelButton = new Button(getContext());
        LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cancelButton.setTextSize(16);
        // secondButtonText is read here, so it must hold its label before this row is built.
        cancelButton.setText(secondButtonText);
        cancelButton.setGravity(Gravity.CENTER_HORIZONTAL);
        cancelButton.setTextColor(Color.BLACK);
        cancelButton.setPadding(20, 10, 20, 10);
        cancelButton.setLayoutParams(params1);
        cancelButton.setOnClickListener(new SecondChoiceClickListener(this));

        // The order of addView sets the order in the row: the first choice comes before the
        // second.
        buttonLayout.addView(confirmButton);
        buttonLayout.addView(cancelButton);
        return buttonLayout;
    }

}
