package com.quadavan.callback;

/**
 * Passed with setUserInfoBundle; it declares no callbacks.
 */
public interface BKUserInfoCallback {
}
