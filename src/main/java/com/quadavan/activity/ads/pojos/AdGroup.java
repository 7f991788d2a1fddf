/*
 * Serializable pairing of an activity type with the ad elements shown for it. Both fields start
 * null, so getItems returns null until items is assigned.
 */
package com.quadavan.activity.ads.pojos;

import com.quadavan.activitymanager.BKActivityTypes;

import java.io.Serializable;
import java.util.ArrayList;

public class AdGroup implements Serializable
{
    //region Constructors
    public AdGroup()
    {
    }
    //endregion

    //region Fields Declaration
    public BKActivityTypes activityType;
    public ArrayList<AdElement> items;
    //endregion

    //region Getter / Setter
    public BKActivityTypes getActivityType()
    {
        return activityType;
    }

    public ArrayList<AdElement> getItems()
    {
        return items;
    }
    //endregion
}
