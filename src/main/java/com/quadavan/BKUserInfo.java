/*
 * Holds two long timestamps, server sync time and database update time, both 0 until set, with no
 * checking of the values stored.
 */
package com.quadavan;

public class BKUserInfo
{
    private long serverSyncTime;
    private long dbUpdateTime;
    
    public BKUserInfo() {
        serverSyncTime = 0L;
        dbUpdateTime = 0L;
    }
    
    public long getDBUpdateTime() {
        return dbUpdateTime;
    }
    
    public long getServerSyncTime() {
        return serverSyncTime;
    }
    
    public void setDBUpdateTime(final long dbUpdateTime) {
        this.dbUpdateTime = dbUpdateTime;
    }
    
    public void setServerSyncTime(final long serverSyncTime) {
        this.serverSyncTime = serverSyncTime;
    }
}
