/*
 * Stand-in for DBFlow 4.x's DateConverter (com.raizlabs.android.dbflow, not served by the
 * registry): a Date is stored as its epoch milliseconds; null stays null both ways.
 */
package com.raizlabs.android.dbflow.converter;

import java.util.Date;

public class DateConverter extends TypeConverter<Long, Date> {

    @Override
    public Long getDBValue(Date model) {
        return model == null ? null : model.getTime();
    }

    @Override
    public Date getModelValue(Long data) {
        return data == null ? null : new Date(data);
    }
}
