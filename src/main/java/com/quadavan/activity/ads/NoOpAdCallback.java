/*
 * Database callback whose onResult ignores the response, the id and the query id, so queries
 * issued with it have no follow-up.
 */
package com.quadavan.activity.ads;

import android.content.ContentValues;

import com.quadavan.database.DbCallback;

import java.util.ArrayList;

class NoOpAdCallback implements DbCallback
{
    final AdImpressionManager owner;

    NoOpAdCallback(AdImpressionManager owner)
    {
        this.owner = owner;
    }

    @Override
    public void onResult(ArrayList<ContentValues> response, byte id, int queryId)
    {
    }
}
