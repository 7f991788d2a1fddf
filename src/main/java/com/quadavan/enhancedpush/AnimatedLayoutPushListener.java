/*
 * Push-handling callback passed to QuadaVan, holding the AnimatedLayoutListener that created it.
 */
package com.quadavan.enhancedpush;

import com.quadavan.pushnotifications.BKPushListener;

class AnimatedLayoutPushListener implements BKPushListener {

    final AnimatedLayoutListener listener;
    AnimatedLayoutPushListener(AnimatedLayoutListener listener) {
        this.listener = listener;
    }
}
