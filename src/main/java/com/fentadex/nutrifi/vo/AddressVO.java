/*
 * Carries a latitude and longitude as unparsed text.
 */
package com.fentadex.nutrifi.vo;

/**
 * Geographic position of an address.
 */
public class AddressVO {
    /**
     * Stored as text, so a caller that needs a number must parse it: Double.parseDouble("12.5")
     * gives 12.5 but throws on null or non-numeric text.
     */
    private String latitude;
    private String longitude;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
