/*
 * Callback handed to setUserInfoBundle when the advertising id is sent, holding the fetcher that
 * sent it.
 */
package com.quadavan.utils;

import com.quadavan.callback.BKUserInfoCallback;

class AdvertisingIdCallback implements BKUserInfoCallback {
    final AdvertisingIdFetcher fetcher;

    AdvertisingIdCallback(AdvertisingIdFetcher fetcher) {
        this.fetcher = fetcher;
    }


}
