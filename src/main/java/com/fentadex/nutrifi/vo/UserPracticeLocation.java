package com.fentadex.nutrifi.vo;

/**
 * A practice location of a practitioner, as listed by the server: the clinic's name and address.
 */
public class UserPracticeLocation {
    private String name;
    private String address;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
