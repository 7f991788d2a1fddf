/*
 * Click actions an ad can carry, each with a fixed code from 0 to 5 that the ad events report
 * under "reAc".
 */
package com.quadavan.activity.ads;

public interface AdActions {

    public enum AdAction {
        AD_ACTION_UNKNOWN(0),
        AD_ACTION_WEB(1),
        AD_ACTION_TEL(2),
        AD_ACTION_PLAY_STORE_URL(3),
        AD_ACTION_EMAIL(4),
        AD_ACTION_NONE(5);

        private final int code;

        AdAction(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
