/*
 * Callbacks for a popup row being chosen by position and for the popup closing.
 */
package com.quadavan.inbox;

public interface PopupListener {
	public void onItemSelected(int position);
	public void onDismiss();
}
