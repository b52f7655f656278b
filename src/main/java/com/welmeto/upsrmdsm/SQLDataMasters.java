/*
 * Holds a row of string values for master data, set through overloaded constructors and read or
 * changed through plain getters and setters. The fields fall into two groups: a type group (ID,
 * value, several extras) and a field-description group (label, value, mandatory flag, type, master
 * table, value from master). Each constructor fills only some fields of one group and leaves the
 * rest null, so a caller must know which constructor built an object before relying on a getter.
 * Nothing is checked or converted; strings are stored exactly as passed.
 */
package com.welmeto.upsrmdsm;

public class SQLDataMasters {
    /**
     * Fields have package access, so code in this package may read or write them directly,
     * bypassing the setters.
     */
    String  m_strTypeID;
    String m_strTypeValue;
    String m_strTypeExtra;
    String m_strTypeExtraID;
    String m_strTypeExtra1;
    String m_strfieldlabel;
    String m_strfieldvalue;
    String m_strfieldmanadatory;
    String m_strfieldtype;
    String m_strfieldMasterTable;
    String m_strfieldvaluefromMaster;
    String m_strTypeExtra2;
    String  m_strTypeExtra3;
    String  m_strTypeExtra4;

    /**
     * Sets the type ID, value and extra; every other field stays null.
     */
    public SQLDataMasters(String m_strTypeID, String m_strTypeValue, String m_strTypeExtra) {
        this.m_strTypeID = m_strTypeID;
        this.m_strTypeValue = m_strTypeValue;
        this.m_strTypeExtra = m_strTypeExtra;
    }

    /**
     * Adds the extra ID to the three-value form; the numbered extras and the field-description
     * group stay null.
     */
    public SQLDataMasters(String m_strTypeID, String m_strTypeValue, String m_strTypeExtra, String m_strTypeExtraID) {
        this.m_strTypeID = m_strTypeID;
        this.m_strTypeValue = m_strTypeValue;
        this.m_strTypeExtra = m_strTypeExtra;
        this.m_strTypeExtraID = m_strTypeExtraID;
    }

    /**
     * Parameter order is ID, value, extra, extra ID, then extras 1 to 3; extra 4 and the
     * field-description group stay null.
     */
    public SQLDataMasters(String m_strTypeID, String m_strTypeValue, String m_strTypeExtra, String m_strTypeExtraID, String m_strTypeExtra1, String m_strTypeExtra2, String m_strTypeExtra3) {
        this.m_strTypeID = m_strTypeID;
        this.m_strTypeValue = m_strTypeValue;
        this.m_strTypeExtra = m_strTypeExtra;
        this.m_strTypeExtraID = m_strTypeExtraID;
        this.m_strTypeExtra1 = m_strTypeExtra1;
        this.m_strTypeExtra2 = m_strTypeExtra2;
        this.m_strTypeExtra3 = m_strTypeExtra3;
    }
    /**
     * The fullest type-group constructor: sets all eight type fields and none of the
     * field-description group.
     */
    public SQLDataMasters(String m_strTypeID, String m_strTypeValue, String m_strTypeExtra, String m_strTypeExtraID, String m_strTypeExtra1, String m_strTypeExtra2, String m_strTypeExtra3, String m_strTypeExtra4) {
        this.m_strTypeID = m_strTypeID;
        this.m_strTypeValue = m_strTypeValue;
        this.m_strTypeExtra = m_strTypeExtra;
        this.m_strTypeExtraID = m_strTypeExtraID;
        this.m_strTypeExtra1 = m_strTypeExtra1;
        this.m_strTypeExtra2 = m_strTypeExtra2;
        this.m_strTypeExtra3 = m_strTypeExtra3;
        this.m_strTypeExtra4 = m_strTypeExtra4;
    }

    /**
     * Sets the first five type fields; extras 2 to 4 stay null.
     */
    public SQLDataMasters(String m_strTypeID, String m_strTypeValue, String m_strTypeExtra, String m_strTypeExtraID, String m_strTypeExtra1) {
        this.m_strTypeID = m_strTypeID;
        this.m_strTypeValue = m_strTypeValue;
        this.m_strTypeExtra = m_strTypeExtra;
        this.m_strTypeExtraID = m_strTypeExtraID;
        this.m_strTypeExtra1 = m_strTypeExtra1;
    }
    /**
     * Sets only the type ID and value; all other getters return null.
     */
    public SQLDataMasters(String m_strTypeID, String m_strTypeValue) {
        this.m_strTypeID = m_strTypeID;
        this.m_strTypeValue = m_strTypeValue;
    }

    /**
     * The only constructor that fills the field-description group; all type fields, including the
     * type ID, stay null. Its six String parameters give it a signature no other constructor has,
     * so a second six-String constructor for the type group could not be added alongside it.
     */
    public SQLDataMasters(String m_strfieldlabel, String m_strfieldvalue, String m_strfieldmanadatory, String m_strfieldtype, String m_strfieldMasterTable, String m_strfieldvaluefromMaster) {
        this.m_strfieldlabel = m_strfieldlabel;
        this.m_strfieldvalue = m_strfieldvalue;
        this.m_strfieldmanadatory = m_strfieldmanadatory;
        this.m_strfieldtype = m_strfieldtype;
        this.m_strfieldMasterTable = m_strfieldMasterTable;
        this.m_strfieldvaluefromMaster = m_strfieldvaluefromMaster;
    }

    /**
     * Leaves every field null; callers fill it through the setters.
     */
    public SQLDataMasters()  {
    }

    public String getM_strTypeID() {
        return m_strTypeID;
    }

    public void setM_strTypeID(String m_strTypeID) {
        this.m_strTypeID = m_strTypeID;
    }

    public String getM_strTypeValue() {
        return m_strTypeValue;
    }

    public void setM_strTypeValue(String m_strTypeValue) {
        this.m_strTypeValue = m_strTypeValue;
    }

    public String getM_strTypeExtra() {
        return m_strTypeExtra;
    }

    public void setM_strTypeExtra(String m_strTypeExtra) {
        this.m_strTypeExtra = m_strTypeExtra;
    }

    public String getM_strTypeExtraID() {
        return m_strTypeExtraID;
    }

    public void setM_strTypeExtraID(String m_strTypeExtraID) {
        this.m_strTypeExtraID = m_strTypeExtraID;
    }

    public String getM_strTypeExtra1() {
        return m_strTypeExtra1;
    }

    public void setM_strTypeExtra1(String m_strTypeExtra1) {
        this.m_strTypeExtra1 = m_strTypeExtra1;
    }

    public String getM_strfieldlabel() {
        return m_strfieldlabel;
    }

    public void setM_strfieldlabel(String m_strfieldlabel) {
        this.m_strfieldlabel = m_strfieldlabel;
    }

    public String getM_strfieldvalue() {
        return m_strfieldvalue;
    }

    public void setM_strfieldvalue(String m_strfieldvalue) {
        this.m_strfieldvalue = m_strfieldvalue;
    }

    public String getM_strfieldmanadatory() {
        return m_strfieldmanadatory;
    }

    public void setM_strfieldmanadatory(String m_strfieldmanadatory) {
        this.m_strfieldmanadatory = m_strfieldmanadatory;
    }

    public String getM_strfieldtype() {
        return m_strfieldtype;
    }

    public void setM_strfieldtype(String m_strfieldtype) {
        this.m_strfieldtype = m_strfieldtype;
    }

    public String getM_strfieldMasterTable() {
        return m_strfieldMasterTable;
    }

    public void setM_strfieldMasterTable(String m_strfieldMasterTable) {
        this.m_strfieldMasterTable = m_strfieldMasterTable;
    }

    public String getM_strfieldvaluefromMaster() {
        return m_strfieldvaluefromMaster;
    }

    public void setM_strfieldvaluefromMaster(String m_strfieldvaluefromMaster) {
        this.m_strfieldvaluefromMaster = m_strfieldvaluefromMaster;
    }
    /**
     * Extras 2 to 4 are set only by the seven- and eight-argument constructors (extra 4 only by
     * the eight) or by these setters.
     */
    public String getM_strTypeExtra2() {
        return m_strTypeExtra2;
    }
    public void setM_strTypeExtra2(String m_strTypeExtra2) {
        this.m_strTypeExtra2 = m_strTypeExtra2;
    }
    public String getM_strTypeExtra3() {
        return m_strTypeExtra3;
    }
    public void setM_strTypeExtra3(String m_strTypeExtra3) {
        this.m_strTypeExtra3 = m_strTypeExtra3;
    }
    public String getM_strTypeExtra4() {
        return m_strTypeExtra4;
    }
    public void setM_strTypeExtra4(String m_strTypeExtra4) {
        this.m_strTypeExtra4 = m_strTypeExtra4;
    }
}
