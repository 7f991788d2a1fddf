/*
 * Pairs an uploaded file's numeric id with the name shown for it; both are set and read directly.
 */
package com.fentadex.nutrifi.vo;

/**
 * An uploaded file: its id and display name.
 */
public class FileVO {
    /**
     * fileId reads 0 until it is set.
     */
    private long fileId;
    private String displayName;

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
