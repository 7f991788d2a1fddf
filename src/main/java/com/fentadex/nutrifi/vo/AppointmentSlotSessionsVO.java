package com.fentadex.nutrifi.vo;

import java.util.List;

/**
 * Slots of one session of a day (Morning, Afternoon or Evening).
 */
public class AppointmentSlotSessionsVO {
    private String session;
    private List<AppointmentSlotsVO> slotsVOList;

    public String getSession() {
        return session;
    }

    public List<AppointmentSlotsVO> getSlotsVOList() {
        return slotsVOList;
    }
}
