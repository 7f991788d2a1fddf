/*
 * Implements BKPushListener and holds a QuadaVan reference; it declares no listener methods.
 */
package com.quadavan;

import com.quadavan.pushnotifications.BKPushListener;

class PushListenerAdapter implements BKPushListener {
    final QuadaVan quadaVan;

    PushListenerAdapter(QuadaVan quadaVan) {
        this.quadaVan = quadaVan;
    }
}
