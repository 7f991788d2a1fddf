package com.quadavan.callback;

/**
 * Result of the stored app-status lookup: whether a row exists, whether its ids match the launch
 * options and the stored status.
 */
public interface BKAuthStatusPresenceListener {
    void isPresentInDB(boolean found, boolean idsMatch, boolean storedStatus);
}
