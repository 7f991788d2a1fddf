/*
 * Declares an empty interface, so implementers take on no methods.
 */
package com.quadavan.pushnotifications;

public interface BKPushListener {
}
