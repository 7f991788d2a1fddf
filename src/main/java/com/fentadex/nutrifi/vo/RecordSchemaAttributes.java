/*
 * Mutable holder describing one form field, each property with a getter and setter and no logic of
 * its own.
 */
package com.fentadex.nutrifi.vo;

/**
 * Description of one field of a record schema (vitals form): key, type, validation and UI hints.
 */
public class RecordSchemaAttributes {
    private String attributeKey;
    private String attributeType;
    private boolean mandatory;
    /**
     * Kept as a string. Compiling it with java.util.regex.Pattern throws PatternSyntaxException if
     * it is malformed and NullPointerException if it is null.
     */
    private String regEx;
    /**
     * Text that goes with regEx, held separately from the pattern.
     */
    private String regExDescription;
    /**
     * Held as a string rather than a boolean, so checking it means comparing text.
     */
    private String showToolTip;
    private String toolTipMsg;
    private String uiElement;
    /**
     * A primitive int defaulting to 0, so fields given no order all sort together at 0, and this
     * class defines no order among ties.
     */
    private int uiOrder;

    public String getAttributeKey() {
        return attributeKey;
    }

    public void setAttributeKey(String attributeKey) {
        this.attributeKey = attributeKey;
    }

    public String getAttributeType() {
        return attributeType;
    }

    public void setAttributeType(String attributeType) {
        this.attributeType = attributeType;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public String getRegEx() {
        return regEx;
    }

    public void setRegEx(String regEx) {
        this.regEx = regEx;
    }

    public String getRegExDescription() {
        return regExDescription;
    }

    public void setRegExDescription(String regExDescription) {
        this.regExDescription = regExDescription;
    }

    public String getShowToolTip() {
        return showToolTip;
    }

    public void setShowToolTip(String showToolTip) {
        this.showToolTip = showToolTip;
    }

    public String getToolTipMsg() {
        return toolTipMsg;
    }

    public void setToolTipMsg(String toolTipMsg) {
        this.toolTipMsg = toolTipMsg;
    }

    public String getUiElement() {
        return uiElement;
    }

    public void setUiElement(String uiElement) {
        this.uiElement = uiElement;
    }

    public int getUiOrder() {
        return uiOrder;
    }

    public void setUiOrder(int uiOrder) {
        this.uiOrder = uiOrder;
    }
}
