/*
 * Receives clicks from the dialog's two choice buttons, one method for each button.
 */
package com.quadavan.custom.dialogs;

public interface TwoChoiceCallback {

    void onFirstChoice();

    void onSecondChoice();
}
