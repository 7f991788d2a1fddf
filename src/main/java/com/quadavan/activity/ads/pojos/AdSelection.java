package com.quadavan.activity.ads.pojos;

import java.io.Serializable;

/**
 * Names a chosen ad group; group stays null until assigned.
 */
public class AdSelection implements Serializable
{
    //region Constructors
    public AdSelection()
    {
    }
    //endregion

    //region Fields Declaration
    public AdGroup group = null;
    public String name = "";
    //endregion

    //region Getter / Setter
    public AdGroup getGroup()
    {
        return group;
    }

    public String getName()
    {
        return name;
    }
    //endregion
}
