/*
 * Serializable data holder for one ad element: its identifiers, display text, position, action,
 * image URL and tags, all kept in public fields. Every field starts with a non-null default except
 * contentView and action, and displayLimit starts at 5.
 */
package com.quadavan.activity.ads.pojos;

import android.view.View;

import com.quadavan.activity.ads.AdActions;

import java.io.Serializable;
import java.util.ArrayList;

public class AdElement implements Serializable
{
    //region Constructors
    public AdElement()
    {
    }
    //endregion

    //region Fields Declaration
    public String elementId = "";
    public String elementName = "";
    public int displayLimit = 5;
    public String title = "";
    public String description = "";
    public int position = 0;
    public View contentView = null;
    public AdActions.AdAction action = null;
    public String imageUrl = "";
    public ArrayList<String> tags = new ArrayList<>();
    //endregion

    //region Getter / Setter
    public String getTitle()
    {
        return title;
    }

    public String getElementId()
    {
        return elementId;
    }

    public String getDescription()
    {
        return description;
    }

    public int getPosition()
    {
        return position;
    }

    public AdActions.AdAction getAction()
    {
        return action;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public ArrayList<String> getTags()
    {
        // Returns the element's own list rather than a copy, so changes a caller makes to it
        // change this element.
        return tags;
    }

    //endregion
}
