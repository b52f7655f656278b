/*
 * Carries twelve string fields describing an asset site and its maintenance dates between the code
 * that fills and reads them. Each field has a getter and a setter, and nothing is validated or
 * converted.
 */
package com.welmeto.upsrmdsm;

public class TmTicketCreationView {
    /**
     * Fields are package-private, so code in the same package can read or change them without the
     * accessors; they stay null until set.
     */
    String m_strSiteCode;
    String m_strAssetId;
    String m_strBusineesUnit;
    String m_strPrincipleCustomerName;
    String m_strCustomerName;
    String m_strCustomerAddress;
    String m_strProductCategory;
    String m_strProductSubCategory;
    String m_strSerialNo;
    String m_strPMFrequency;
    String m_strPMFrequencyLastDate;
    String m_strPMDate;

    /**
     * Returns the stored reference as is, null included.
     */
    public String getM_strSiteCode() {
        return m_strSiteCode;
    }

    /**
     * Accepts any value, null included.
     */
    public void setM_strSiteCode(String m_strSiteCode) {
        this.m_strSiteCode = m_strSiteCode;
    }

    public String getM_strAssetId() {
        return m_strAssetId;
    }

    public void setM_strAssetId(String m_strAssetId) {
        this.m_strAssetId = m_strAssetId;
    }

    public String getM_strBusineesUnit() {
        return m_strBusineesUnit;
    }

    public void setM_strBusineesUnit(String m_strBusineesUnit) {
        this.m_strBusineesUnit = m_strBusineesUnit;
    }

    public String getM_strPrincipleCustomerName() {
        return m_strPrincipleCustomerName;
    }

    public void setM_strPrincipleCustomerName(String m_strPrincipleCustomerName) {
        this.m_strPrincipleCustomerName = m_strPrincipleCustomerName;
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

    public String getM_strProductCategory() {
        return m_strProductCategory;
    }

    public void setM_strProductCategory(String m_strProductCategory) {
        this.m_strProductCategory = m_strProductCategory;
    }

    public String getM_strProductSubCategory() {
        return m_strProductSubCategory;
    }

    public void setM_strProductSubCategory(String m_strProductSubCategory) {
        this.m_strProductSubCategory = m_strProductSubCategory;
    }

    public String getM_strSerialNo() {
        return m_strSerialNo;
    }

    public void setM_strSerialNo(String m_strSerialNo) {
        this.m_strSerialNo = m_strSerialNo;
    }

    public String getM_strPMFrequency() {
        return m_strPMFrequency;
    }

    public void setM_strPMFrequency(String m_strPMFrequency) {
        this.m_strPMFrequency = m_strPMFrequency;
    }

    public String getM_strPMFrequencyLastDate() {
        return m_strPMFrequencyLastDate;
    }

    public void setM_strPMFrequencyLastDate(String m_strPMFrequencyLastDate) {
        this.m_strPMFrequencyLastDate = m_strPMFrequencyLastDate;
    }

    public String getM_strPMDate() {
        return m_strPMDate;
    }

    public void setM_strPMDate(String m_strPMDate) {
        this.m_strPMDate = m_strPMDate;
    }

    /**
     * Leaves all twelve fields null, for callers that fill the object through the setters.
     */
    public TmTicketCreationView() {
    }

    /**
     * Assigns the twelve arguments in the same order as the fields are declared. All are Strings,
     * so passing two in the wrong order still compiles and silently stores them in the wrong
     * fields.
     */
    public TmTicketCreationView(String m_strSiteCode, String m_strAssetId, String m_strBusineesUnit, String m_strPrincipleCustomerName, String m_strCustomerName, String m_strCustomerAddress, String m_strProductCategory, String m_strProductSubCategory, String m_strSerialNo, String m_strPMFrequency, String m_strPMFrequencyLastDate, String m_strPMDate) {
        this.m_strSiteCode = m_strSiteCode;
        this.m_strAssetId = m_strAssetId;
        this.m_strBusineesUnit = m_strBusineesUnit;
        this.m_strPrincipleCustomerName = m_strPrincipleCustomerName;
        this.m_strCustomerName = m_strCustomerName;
        this.m_strCustomerAddress = m_strCustomerAddress;
        this.m_strProductCategory = m_strProductCategory;
        this.m_strProductSubCategory = m_strProductSubCategory;
        this.m_strSerialNo = m_strSerialNo;
        this.m_strPMFrequency = m_strPMFrequency;
        this.m_strPMFrequencyLastDate = m_strPMFrequencyLastDate;
        this.m_strPMDate = m_strPMDate;
    }
}
