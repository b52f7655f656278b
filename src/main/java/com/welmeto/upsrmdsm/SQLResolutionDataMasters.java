/*
 * Holds a type ID and value with an optional parent ID and additional value, built through three
 * constructors of two, three and four strings and read or changed through getters and setters.
 * Fields left out by the chosen constructor stay null.
 */
package com.welmeto.upsrmdsm;

public class SQLResolutionDataMasters {
   String m_strTypeID;
   String m_strTypeValue;
   String m_strParentID;
   String m_strAdditonalValue;
    public SQLResolutionDataMasters(String m_strTypeID, String m_strTypeValue) {
        this.m_strTypeID = m_strTypeID;
        this.m_strTypeValue = m_strTypeValue;
    }
    /**
     * Sets the parent ID as well; the additional value stays null until its setter is called.
     */
    public SQLResolutionDataMasters(String m_strTypeID, String m_strTypeValue, String m_strParentID) {
        this.m_strTypeID = m_strTypeID;
        this.m_strTypeValue = m_strTypeValue;
        this.m_strParentID=m_strParentID;
    }
    public String getM_strTypeID() {
        return m_strTypeID;
    }
    public String getM_strAdditonalValue() {
        return m_strAdditonalValue;
    }

    public void setM_strAdditonalValue(String m_strAdditonalValue) {
        this.m_strAdditonalValue = m_strAdditonalValue;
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
    public String getM_strParentID() {
        return m_strParentID;
    }
    public void setM_strParentID(String m_strParentID) {
        this.m_strParentID = m_strParentID;
    }

    /**
     * Sets all four fields at once, the only constructor that fills the additional value.
     */
    public SQLResolutionDataMasters(String m_strTypeID, String m_strTypeValue, String m_strParentID, String m_strAdditonalValue) {
        this.m_strTypeID = m_strTypeID;
        this.m_strTypeValue = m_strTypeValue;
        this.m_strParentID = m_strParentID;
        this.m_strAdditonalValue =m_strAdditonalValue;
    }
}
