/*
 * Receives the confirm click from the dialog's single button, through ConfirmClickListener.
 */
package com.quadavan.custom.dialogs;

public interface ActionCallback {
    void onConfirm();
}
