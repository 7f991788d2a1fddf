package com.fentadex.nutrifi.upshot;

import com.quadavan.BKProperties;
import com.quadavan.QuadaVan;

import java.util.HashMap;

/**
 * Records the app's own events (1 food, 2 exercise, 3 medicine, 4 plan logged) as custom events of
 * the engagement library. Nothing is recorded while the library is not authenticated.
 */
public class UpshotEvents {

    public static void createCustomEvent(HashMap<String, Object> data, int subType) {
        QuadaVan quadaVan = QuadaVan.getBKInstance();
        if (quadaVan != null) {
            quadaVan.createEvent(BKProperties.BKEventType.BK_EVENT_CUSTOM, subType, data, false);
        }
    }
}
