package com.fentadex.nutrifi.vo;

/**
 * One medicine found by a search.
 */
public class MedicineSearchListVO {
    private String id;
    private String tradeName;

    public String getId() {
        return id;
    }

    public String getTradeName() {
        return tradeName;
    }
}
