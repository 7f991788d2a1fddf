/*
 * Mutable holder for an organisation's id, name, logo file, email, phone and type, each with a
 * getter and setter.
 */
package com.fentadex.nutrifi.vo;

/**
 * An organisation (clinic) with its contact details and logo.
 */
public class OrganisationVO {
    /**
     * Primitive, so an organisation whose id was never set reads as 0.
     */
    private long orgId;
    private String orgName;
    private FileVO orgLogo;
    private String email;
    private String phone;
    /**
     * Plain text here, unlike Organization, which keeps a text type and also links to an OrgType
     * record.
     */
    private String orgType;

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public FileVO getOrgLogo() {
        return orgLogo;
    }

    public void setOrgLogo(FileVO orgLogo) {
        this.orgLogo = orgLogo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOrgType() {
        return orgType;
    }

    public void setOrgType(String orgType) {
        this.orgType = orgType;
    }
}
