/*
 * Static helper that prefixes a field name with "F_", using "Empty" in place of a null or empty
 * name.
 */
package com.quadavan.activity.ads.views;

import android.text.TextUtils;

public class AdViewHelper
{
    //region Constructors
    public AdViewHelper()
    {
    }
    //endregion

    //region Public Methods
    public static String formatFieldLabel(String fieldName)
    {
        final String FIELD_PREFIX = "F_";

        // For example, "age" gives "F_age", and null or "" gives "F_Empty".
        String fieldLabel = TextUtils.isEmpty(fieldName) ? "Empty" : fieldName;

        return FIELD_PREFIX + fieldLabel;

    }

    //endregion
}
