/*
 * Stand-in for DBFlow 4.x's TypeConvertedProperty (com.raizlabs.android.dbflow, not served by the
 * registry): a column whose model value (V, such as Date) is stored through a TypeConverter as T
 * (such as Long).
 */
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.language.Operator;

public class TypeConvertedProperty<T, V> extends Property<V> {

    /**
     * Finds the converter when a condition is built; the model adapters fetch it from their
     * registered instance, which does not exist yet when these static columns are made.
     */
    public interface TypeConverterGetter {
        TypeConverter getTypeConverter(Class<?> modelClass);
    }

    private final boolean convertToDB;
    private final TypeConverterGetter getter;

    public TypeConvertedProperty(Class<?> table, String name, boolean convertToDB,
                                 TypeConverterGetter getter) {
        super(table, name);
        this.convertToDB = convertToDB;
        this.getter = getter;
    }

    /**
     * column >= value, comparing the stored form: a Date becomes its milliseconds.
     */
    @SuppressWarnings("unchecked")
    public Operator greaterThanOrEq(V value) {
        Object dbValue = convertToDB ? getter.getTypeConverter(table).getDBValue(value) : value;
        return new Operator(getQuery(), ">=", dbValue);
    }
}
