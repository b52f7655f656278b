/*
 * Holds the eleven string fields of one notification about an incident (type, incident, engineer,
 * RMID, template text, customer, SLA, contact, ETA and asset) as a plain data object with a getter
 * and setter for each.
 */
package com.welmeto.upsrmdsm;

class TicketNotify {

    /**
     * The fields are package-private, so code in the same package can read or write them without
     * the accessors.
     */
    String m_strNotificationType, m_strIncidentID, m_strEngineerID, m_strRMID, m_strTemplateDescription,
            m_strCustomerName, m_strCustomerAddress, m_strSLA, m_strLocalContact, m_strETA, m_strAssetID;

    /**
     * Every field stays null until a setter assigns it.
     */
    public TicketNotify()
    {

    }

    /**
     * All eleven parameters are Strings assigned strictly by position, so a caller that swaps two
     * arguments, such as the ETA and SLA, still compiles and silently stores each value in the
     * wrong field.
     */
    public TicketNotify(String pk_strNotificationType, String pk_strIncidentID, String pk_strEngineerID,String pk_strRMID,
                        String pk_strTemplateDescription,
                        String pk_strCustomerName, String pk_strCustomerAddress, String pk_strSLA, String pk_strLocalContact,
                        String pk_strETA, String pk_strAssetID) {
        m_strNotificationType = pk_strNotificationType;
        m_strIncidentID = pk_strIncidentID;
        m_strEngineerID = pk_strEngineerID;
        m_strRMID = pk_strRMID;
        m_strTemplateDescription = pk_strTemplateDescription;
        m_strCustomerName = pk_strCustomerName;
        m_strCustomerAddress = pk_strCustomerAddress;
        m_strSLA = pk_strSLA;
        m_strLocalContact = pk_strLocalContact;
        m_strETA = pk_strETA;
        m_strAssetID = pk_strAssetID;
    }

    public String getM_strNotificationType() {
        return m_strNotificationType;
    }

    public void setM_strNotificationType(String m_strNotificationType) {
        this.m_strNotificationType = m_strNotificationType;
    }

    public String getM_strEngineerID() {
        return m_strEngineerID;
    }

    public void setM_strEngineerID(String m_strEngineerID) {
        this.m_strEngineerID = m_strEngineerID;
    }

    public String getM_strIncidentID() {
        return m_strIncidentID;
    }

    public void setM_strIncidentID(String m_strIncidentID) {
        this.m_strIncidentID = m_strIncidentID;
    }

    public String getM_strRMID() {
        return m_strRMID;
    }

    public void setM_strRMID(String m_strRMID) {
        this.m_strRMID = m_strRMID;
    }

    public String getM_strTemplateDescription() {
        return m_strTemplateDescription;
    }

    public void setM_strTemplateDescription(String m_strTemplateDescription) {
        this.m_strTemplateDescription = m_strTemplateDescription;
    }

    public String getM_strCustomerName() {
        return m_strCustomerName;
    }

    public void setM_strCustomerName(String m_strCustomerName) {
        this.m_strCustomerName = m_strCustomerName;
    }

    public String getM_strCustomerAddress() {
        return m_strCustomerAddress;
    }

    public void setM_strCustomerAddress(String m_strCustomerAddress) {
        this.m_strCustomerAddress = m_strCustomerAddress;
    }

    public String getM_strSLA() {
        return m_strSLA;
    }

    public void setM_strSLA(String m_strSLA) {
        this.m_strSLA = m_strSLA;
    }

    public String getM_strLocalContact() {
        return m_strLocalContact;
    }

    public void setM_strLocalContact(String m_strLocalContact) {
        this.m_strLocalContact = m_strLocalContact;
    }

    public String getM_strETA() {
        return m_strETA;
    }

    public void setM_strETA(String m_strETA) {
        this.m_strETA = m_strETA;
    }

    public String getM_strAssetID() {
        return m_strAssetID;
    }

    public void setM_strAssetID(String m_strAssetID) {
        this.m_strAssetID = m_strAssetID;
    }
}
