package com.fentadex.nutrifi.vo;

/**
 * One appointment slot. slotTime is the slot start as milliseconds of the day (GMT).
 */
public class AppointmentSlotsVO {
    private long slotTime;
    private String slotTiming;
    private int noOfApptsAvailable;

    public long getSlotTime() {
        return slotTime;
    }

    public String getSlotTiming() {
        return slotTiming;
    }

    public int getNoOfApptsAvailable() {
        return noOfApptsAvailable;
    }
}
