/*
 * Mutable holder for a branch's display name, telephone and address, each with a getter and setter
 * and no validation.
 */
package com.fentadex.nutrifi.vo;

/**
 * A branch of an organisation.
 */
public class OrgBranchVO {
    private String displayName;
    /**
     * Free text, so formatting such as spaces or a leading plus sign is kept as given.
     */
    private String telephone;
    private AddressVO address;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public AddressVO getAddress() {
        return address;
    }

    public void setAddress(AddressVO address) {
        this.address = address;
    }
}
