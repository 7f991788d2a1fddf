package com.fentadex.nutrifi;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host set-up, not app code: Robolectric has no Google Play services, so the real GoogleApiAvailability answers
 * SERVICE_INVALID. Named in robolectric.properties, this shadow makes every run under Robolectric (tests and the
 * start command) report Play services as present, as on a device that has them; AppUtil.checkPlayServices is unchanged.
 */
@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
