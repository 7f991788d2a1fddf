/*
 * Database callback for a query on ad media rows. Once rows come back, it deletes the local PNG
 * named after each row's AdMediaID, then asks the owning AdImpressionManager to upload
 * impressions. A null or empty result does nothing.
 */
package com.quadavan.activity.ads;

import android.content.ContentValues;

import com.quadavan.database.DbCallback;
import com.quadavan.utils.FileUtils;

import java.util.ArrayList;

class AdMediaDeleteCallback implements DbCallback
{
    final AdImpressionManager owner;

    AdMediaDeleteCallback(AdImpressionManager owner)
    {
        this.owner = owner;
    }

    @Override
    public void onResult(ArrayList<ContentValues> response, byte id, int queryId)
    {
        if(response != null && response.size() > 0)
        {
            ArrayList<String> filenames = new ArrayList<>();
            for(int iCount = 0; iCount < response.size(); iCount++)
            {
                ContentValues contentValues = response.get(iCount);
                String filename = contentValues.get("AdMediaID").toString();
                filenames.add(filename);
            }
            for(int iCnt = 0; iCnt < filenames.size(); iCnt++)
            {
                FileUtils.deleteFile(owner.context, filenames.get(iCnt) + ".png");
            }
            // The upload starts only after every file has been deleted, and only when the query
            // returned rows.
            owner.uploadImpressions();
        }
    }
}
