package com.quadavan;

/**
 * Thrown when an event payload is too large or lacks the keys its event type needs.
 */
public class PayloadException extends Exception {

    public PayloadException(String message) {
        super(message);
    }
}
