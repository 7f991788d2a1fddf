package com.fentadex.nutrifi.vo;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/**
 * An uploaded file such as an organisation logo (field names are the JSON keys), stored in the
 * `UserUploadedMedia` table of ChallengesDatabase by UserUploadedMedia_Table. zipped may be
 * unknown (null).
 */
public class UserUploadedMedia extends BaseModel {

    long id;
    String displayName;
    String name;
    String path;
    String mobilePath;
    String extention;
    String contentType;
    Boolean zipped;
    int attachmentType;
    Date dateCreated;
    Date lastUpdated;

    /**
     * The file id the server serves the image under; 0 when there is none.
     */
    public long getId() {
        return id;
    }
}
