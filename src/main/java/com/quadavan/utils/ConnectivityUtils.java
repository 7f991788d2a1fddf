/*
 * Decides whether the network may be used now: true only for a connected Wi-Fi network, or a
 * connected mobile network when the preference bkUseCellularData, which defaults to true, allows
 * it.
 */
package com.quadavan.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityUtils {

	public static boolean isNetworkUsable(Context context) {
        if (context == null) {
            return false;
        }

        PreferenceReader preferenceReader = new PreferenceReader(context);
        boolean allowMobileTransfers = preferenceReader.getBoolean("bkUseCellularData", true);

        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connMgr != null ? connMgr.getActiveNetworkInfo() : null;

        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            // A network that is still connecting but not yet connected counts as unusable.
            if (!activeNetwork.isConnected()) {
                return false;
            }
            if (activeNetwork.getState() != NetworkInfo.State.CONNECTED || activeNetwork.getState() == NetworkInfo.State.CONNECTING) {
                return false;
            }

            if (activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
                // Other connection types, such as Ethernet or VPN, fall through to false even when
                // connected.
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    return true;
                } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE && allowMobileTransfers) {
                    return true;
                }
            }
        }
        return false;
    }

	
	
}
