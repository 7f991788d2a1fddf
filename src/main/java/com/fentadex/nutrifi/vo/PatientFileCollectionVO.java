package com.fentadex.nutrifi.vo;

import java.util.Date;

/**
 * One report or prescription the patient uploaded: the collection id its comments hang on, the
 * id and content type of its file, a title and the upload date.
 */
public class PatientFileCollectionVO {
    private long id;
    private long fileId;
    private String contentType;
    private String title;
    private Date uploadedDate;

    public long getId() {
        return id;
    }

    public long getFileId() {
        return fileId;
    }

    public String getContentType() {
        return contentType;
    }

    public String getTitle() {
        return title;
    }

    public Date getUploadedDate() {
        return uploadedDate;
    }
}
