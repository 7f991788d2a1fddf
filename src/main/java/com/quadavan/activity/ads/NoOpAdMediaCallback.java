/*
 * Database callback for ad media queries whose onResult ignores the response, id and query id, so
 * nothing follows the query.
 */
package com.quadavan.activity.ads;

import android.content.ContentValues;

import com.quadavan.database.DbCallback;

import java.util.ArrayList;

class NoOpAdMediaCallback implements DbCallback
{
    final AdImpressionManager owner;

    NoOpAdMediaCallback(AdImpressionManager owner)
    {
        this.owner = owner;
    }

    @Override
    public void onResult(ArrayList<ContentValues> response, byte id, int queryId)
    {
    }
}
