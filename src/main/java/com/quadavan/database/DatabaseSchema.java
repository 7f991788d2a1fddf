/*
 * Holds the SQL that creates each table, in the order DatabaseHelper.onCreate runs them. Every
 * statement uses IF NOT EXISTS, so running them against a database that already has some of these
 * tables only adds the missing ones. Several key columns are declared PRIMARY KEY with no type.
 * Child tables point at Inbox, Activities or AdUnit with ON DELETE CASCADE, which takes effect
 * once foreign keys are switched on.
 */
package com.quadavan.database;

public interface DatabaseSchema {

    /**
     * onUpgrade picks entry 12, the Badges table, by position, so inserting or reordering entries
     * changes what that step creates. A fresh install gets columns such as Analytics.State and
     * Activities.RepeatCount here directly, while older installs gain them through onUpgrade.
     */
    public static final String[] CREATE_STATEMENTS = new String[] {

            "CREATE TABLE IF NOT EXISTS Inbox(MessageID PRIMARY KEY , MsgStatus TEXT , Title TEXT , Date TEXT , InsertedDate TEXT )",
            "CREATE TABLE IF NOT EXISTS ActivityResponses(SessionID TEXT , ActivityResponse TEXT )",
            "CREATE TABLE IF NOT EXISTS Analytics(SessionID TEXT , EventID TEXT , EventType TEXT , EventSubType TEXT , String TEXT , StartTime TEXT , EndTime TEXT , Location TEXT , State INT )"

            , "CREATE TABLE IF NOT EXISTS Activities(ActSLNo PRIMARY KEY , ActID TEXT , ActType TEXT , ActStatus TEXT , MessageID TEXT , CampaignID TEXT , ActivityData TEXT , CurrentSession INT , RepeatCount INT , SkipCount INT , ConsiderSkip INT , ActName TEXT ,  FOREIGN KEY (MessageID) REFERENCES Inbox(MessageID) ON DELETE CASCADE )",

            "CREATE TABLE IF NOT EXISTS ActivityTags(TagSLNo PRIMARY KEY , ActSLNo TEXT , ActID TEXT , ActTag TEXT ,  FOREIGN KEY (ActSLNo) REFERENCES Activities(ActSLNo) ON DELETE CASCADE )"

            , "CREATE TABLE IF NOT EXISTS UserInfo(fieldDataType INT , fieldType INT , fieldKey TEXT , fieldValue TEXT , updatedTime INTEGER , appuid TEXT , serverUploadTime INTEGER )"

            , "CREATE TABLE IF NOT EXISTS AdUnit(AdUnitId PRIMARY KEY , ShouldOverride TEXT , AdUnitDuration TEXT , MediaType TEXT , Tags TEXT ,AdType TEXT )"

            , "CREATE TABLE IF NOT EXISTS AdInfo(AdInfoSlNo PRIMARY KEY , AdUnitId TEXT , AdId TEXT , AdStatus TEXT , CampaignID TEXT , AdDuration TEXT , AdMediaID TEXT , AdAction TEXT , ActionValue TEXT ,  FOREIGN KEY (AdUnitId) REFERENCES AdUnit(AdUnitId) ON DELETE CASCADE )"

            , "CREATE TABLE IF NOT EXISTS AdTags(TagsSlNo PRIMARY KEY , AdUnitId TEXT , AdTags TEXT , AdType TEXT ,  FOREIGN KEY (AdUnitId) REFERENCES AdUnit(AdUnitId) ON DELETE CASCADE )"

            , "CREATE TABLE IF NOT EXISTS AdImpressions(ImpSlNo PRIMARY KEY , AdUnitId TEXT , AdId TEXT , ImpressionID TEXT ,  FOREIGN KEY (AdUnitId) REFERENCES AdUnit(AdUnitId) ON DELETE CASCADE )"

            , "CREATE TABLE IF NOT EXISTS AdImages(AdMediaID TEXT , Date TEXT )"

            , "CREATE TABLE IF NOT EXISTS BKPreferences(AppId TEXT , OwnerId TEXT , AppStatus TEXT )",
            "CREATE TABLE IF NOT EXISTS Badges(badgeId PRIMARY KEY , badgeDesc TEXT , badgeImage TEXT , name TEXT , title TEXT , badgeImageName TEXT , status INT )"
    };

}
