/*
 * One row of the vitals list, with its text content, unit, schema key and schema attributes behind
 * accessors. The two flags are public fields with setters but no getters, so they are written
 * through the setters and read straight from the field.
 */
package com.fentadex.nutrifi.vo;

/**
 * One row of the vitals list: label, value and the schema it follows. isEditable and isNewValue are read
 * directly by the list code.
 */
public class VitalListVO {
    private String content;
    private String measure;
    /**
     * Named shcema_key, which its accessors follow, so renaming it means changing those too.
     */
    private String shcema_key;
    private RecordSchemaAttributes recordSchemaAttributes;
    public boolean isEditable;
    public boolean isNewValue;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMeasure() {
        return measure;
    }

    public void setMeasure(String measure) {
        this.measure = measure;
    }

    public String getShcema_key() {
        return shcema_key;
    }

    public void setShcema_key(String shcema_key) {
        this.shcema_key = shcema_key;
    }

    public RecordSchemaAttributes getRecordSchemaAttributes() {
        return recordSchemaAttributes;
    }

    public void setRecordSchemaAttributes(RecordSchemaAttributes recordSchemaAttributes) {
        this.recordSchemaAttributes = recordSchemaAttributes;
    }

    /**
     * Writes the public field; it reads false until called.
     */
    public void setEditable(boolean isEditable) {
        this.isEditable = isEditable;
    }

    public void setNewValue(boolean isNewValue) {
        this.isNewValue = isNewValue;
    }
}
