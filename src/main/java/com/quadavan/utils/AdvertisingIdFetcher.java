/*
 * Fetches the Google Play advertising id off the main thread as soon as an instance is built, and
 * hands a non-empty id to the QuadaVan SDK as user info. AsyncTask runs the blocking Play
 * services lookup in the background and delivers the result on the main thread. There, the id is
 * wrapped in a Bundle under "advertisingid" and passed to setUserInfoBundle.
 */
package com.quadavan.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.quadavan.QuadaVan;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdFetcher {

    private Context context = null;

    public AdvertisingIdFetcher(Context context) {
        this.context = context;
        // Construction alone starts the lookup; there is no separate start call.
        new AdvertisingIdTask().execute();
    }

    private class AdvertisingIdTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {

            return fetchAdvertisingId(voids);
        }

        /**
         * Returns an empty string if Play services is missing, needs repair or throws an
         * IOException, since adInfo then stays null.
         */
        protected String fetchAdvertisingId(Void... voids) {
            String idAdvertisement = "";
            AdvertisingIdClient.Info adInfo = null;
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
                e.printStackTrace();
                BKUtilLogger.showErrorLog("bk_test", "Exception:", e);
            }
            if (adInfo != null) {

                idAdvertisement = adInfo.getId();
                BKUtilLogger.showInfoLog("bk", "BKAdvertisingID " + "id" + idAdvertisement);
            }
            return idAdvertisement;
        }

        @Override
        protected void onPostExecute(String b) {
            deliverAdvertisingId(b);
        }

        protected void deliverAdvertisingId(String s) {

            super.onPostExecute(s);
            // An empty result, meaning the lookup failed, is dropped and nothing is sent.
            if (!TextUtils.isEmpty(s))
                sendAdvertisingId(s);
        }
    }

    private void sendAdvertisingId(String advertisingId) {

        Bundle advertisingBundle = new Bundle();
        advertisingBundle.putString("advertisingid", advertisingId);
        QuadaVan quadaVan = QuadaVan.getBKInstance();

        // If the SDK instance does not exist yet, the id is discarded and never retried.
        if (quadaVan != null) {
            quadaVan.setUserInfoBundle(advertisingBundle, new AdvertisingIdCallback(this));
        }

    }
}
