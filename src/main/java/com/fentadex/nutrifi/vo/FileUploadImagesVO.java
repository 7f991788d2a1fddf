package com.fentadex.nutrifi.vo;

/**
 * One page image waiting to be uploaded: row id, page number and local path.
 */
public class FileUploadImagesVO {
    private int _id;
    private int page_number;
    private String image_path;

    public void set_id(int _id) {
        this._id = _id;
    }

    public void setPage_number(int page_number) {
        this.page_number = page_number;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }
}
