package com.welmeto.upsrmdsm.project;

/**
 * Holds one ticket row. Every value is kept as the String the caller supplied, including
 * identifiers, dates, SLAs, age and flags, with no parsing, trimming or null check. The fields are
 * package-private, so code in this package can read or write them without the accessors.
 */
public class TicketView {
    String m_strTicketId;
    String m_strIncidentID;
    String m_strPanelID;
    String m_strCategory;
    String m_StrWeightage;
    String m_strStatus;
    String m_strIncidentAge;
    String m_strDateTime;
    String m_strAssignedDateTime;
    String m_strKsysSLA;
    String m_strHcilSLA;
    String m_strETADateTime;
    String m_strAtaDateTime;
    String m_strCustomerAddress;
    String m_strEngineerName;
    String m_strEngineerContactNo;
    String m_strAFL1;
    String m_strAFL2;
    String m_strCustomerName;
    String m_strVendorName;
    String m_strNextAction;
    String m_strSubProjectName;
    String m_strProjectName;
    String m_strActivityName;
    String m_strActivityStatus;
    /**
     * These three flags are Strings, not booleans. This class never compares them against any
     * value, so their meaning rests entirely with the code that sets and reads them.
     */
    String m_strFileAttachmentFlag;
    String m_strScheduleFlag;
    String m_strRemarkFlag;

    /**
     * Every one of the 28 parameters is a String, so swapping two arguments still compiles and
     * quietly puts a value in the wrong field. Callers must follow this exact order, with
     * weightage fifth, between category and status.
     */
    public TicketView(String strTicketId,
                            String strIncidentID,
                            String strPanelID,
                            String strCategory,
                            String strWeightage,
                            String strStatus,
                            String strIncidentAge,
                            String strDateTime,
                            String strAssignedDateTime,
                            String strKsysSLA,
                            String strHcilSLA,
                            String strETADateTime,
                            String strAtaDateTime,
                            String strCustomerAddress,
                            String strEngineerName,
                            String strEngineerContactNo,
                            String strAFL1,
                            String strAFL2,
                            String strCustomerName,
                            String strVendorName,
                            String strNextAction,
                            String strSubProjectName,
                            String strProjectName,
                            String strActivityName,
                            String strActivityStatus,
                            String strFileAttachmentFlag,
                            String strScheduleFlag,
                            String strRemarkFlag
                            ) {

    // Each argument is stored unchanged, and null stays null. No argument is checked against
    // another, so nothing here makes the incident, panel or ticket IDs agree.
    this.m_strTicketId                = strTicketId               ;
    this.m_strIncidentID              = strIncidentID             ;
    this.m_strPanelID                 = strPanelID                ;
    this.m_strCategory                = strCategory               ;
    // This field is spelled with a capital S, and its accessors getM_StrWeightage and
    // setM_StrWeightage keep that spelling. Renaming the field means renaming both accessors and
    // every caller.
    this.m_StrWeightage               = strWeightage              ;
    this.m_strStatus                  = strStatus                 ;
    this.m_strIncidentAge             = strIncidentAge            ;
    this.m_strDateTime                = strDateTime               ;
    this.m_strAssignedDateTime        = strAssignedDateTime       ;
    this.m_strKsysSLA                 = strKsysSLA                ;
    this.m_strHcilSLA                 = strHcilSLA                ;
    this.m_strETADateTime             = strETADateTime            ;
    this.m_strAtaDateTime             = strAtaDateTime            ;
    this.m_strCustomerAddress         = strCustomerAddress        ;
    this.m_strEngineerName            = strEngineerName           ;
    this.m_strEngineerContactNo       = strEngineerContactNo      ;
    this.m_strAFL1                    = strAFL1                   ;
    this.m_strAFL2                    = strAFL2                   ;
    this.m_strCustomerName            = strCustomerName           ;
    this.m_strVendorName              = strVendorName             ;
    this.m_strNextAction              = strNextAction             ;
    this.m_strSubProjectName          = strSubProjectName         ;
    this.m_strProjectName             = strProjectName            ;
    this.m_strActivityName            = strActivityName           ;
    this.m_strActivityStatus          = strActivityStatus         ;
    this.m_strFileAttachmentFlag      = strFileAttachmentFlag     ;
    this.m_strScheduleFlag            = strScheduleFlag           ;
    this.m_strRemarkFlag              = strRemarkFlag             ;

    }


    /**
     * Leaves every field null. Objects built this way are filled through the setters, so any
     * getter can return null until its setter has run.
     */
    public TicketView() {

    }

    /**
     * Accessor names come from the field names with the m_ prefix kept. Accessors only read or
     * assign and add no validation.
     */
    public String getM_strTicketId() {
        return m_strTicketId;
    }

    public void setM_strTicketId(String m_strTicketId) {
        this.m_strTicketId = m_strTicketId;
    }

    public String getM_strIncidentID() {
        return m_strIncidentID;
    }

    public void setM_strIncidentID(String m_strIncidentID) {
        this.m_strIncidentID = m_strIncidentID;
    }

    public String getM_strPanelID() {
        return m_strPanelID;
    }

    public void setM_strPanelID(String m_strPanelID) {
        this.m_strPanelID = m_strPanelID;
    }

    public String getM_strCategory() {
        return m_strCategory;
    }

    public void setM_strCategory(String m_strCategory) {
        this.m_strCategory = m_strCategory;
    }

    public String getM_strStatus() {
        return m_strStatus;
    }

    public void setM_strStatus(String m_strStatus) {
        this.m_strStatus = m_strStatus;
    }

    public String getM_strIncidentAge() {
        return m_strIncidentAge;
    }

    public void setM_strIncidentAge(String m_strIncidentAge) {
        this.m_strIncidentAge = m_strIncidentAge;
    }

    public String getM_strDateTime() {
        return m_strDateTime;
    }

    public void setM_strDateTime(String m_strDateTime) {
        this.m_strDateTime = m_strDateTime;
    }

    public String getM_strAssignedDateTime() {
        return m_strAssignedDateTime;
    }

    public void setM_strAssignedDateTime(String m_strAssignedDateTime) {
        this.m_strAssignedDateTime = m_strAssignedDateTime;
    }

    public String getM_strKsysSLA() {
        return m_strKsysSLA;
    }

    public void setM_strKsysSLA(String m_strKsysSLA) {
        this.m_strKsysSLA = m_strKsysSLA;
    }

    public String getM_strHcilSLA() {
        return m_strHcilSLA;
    }

    public void setM_strHcilSLA(String m_strHcilSLA) {
        this.m_strHcilSLA = m_strHcilSLA;
    }

    public String getM_strETADateTime() {
        return m_strETADateTime;
    }

    public void setM_strETADateTime(String m_strETADateTime) {
        this.m_strETADateTime = m_strETADateTime;
    }

    public String getM_strAtaDateTime() {
        return m_strAtaDateTime;
    }

    public void setM_strAtaDateTime(String m_strAtaDateTime) {
        this.m_strAtaDateTime = m_strAtaDateTime;
    }

    public String getM_strCustomerAddress() {
        return m_strCustomerAddress;
    }

    public void setM_strCustomerAddress(String m_strCustomerAddress) {
        this.m_strCustomerAddress = m_strCustomerAddress;
    }

    public String getM_strEngineerName() {
        return m_strEngineerName;
    }

    public void setM_strEngineerName(String m_strEngineerName) {
        this.m_strEngineerName = m_strEngineerName;
    }

    public String getM_strEngineerContactNo() {
        return m_strEngineerContactNo;
    }

    public void setM_strEngineerContactNo(String m_strEngineerContactNo) {
        this.m_strEngineerContactNo = m_strEngineerContactNo;
    }

    public String getM_strAFL1() {
        return m_strAFL1;
    }

    public void setM_strAFL1(String m_strAFL1) {
        this.m_strAFL1 = m_strAFL1;
    }

    public String getM_strAFL2() {
        return m_strAFL2;
    }

    public void setM_strAFL2(String m_strAFL2) {
        this.m_strAFL2 = m_strAFL2;
    }

    public String getM_strCustomerName() {
        return m_strCustomerName;
    }

    public void setM_strCustomerName(String m_strCustomerName) {
        this.m_strCustomerName = m_strCustomerName;
    }

    public String getM_strVendorName() {
        return m_strVendorName;
    }

    public void setM_strVendorName(String m_strVendorName) {
        this.m_strVendorName = m_strVendorName;
    }

    public String getM_strNextAction() {
        return m_strNextAction;
    }

    public void setM_strNextAction(String m_strNextAction) {
        this.m_strNextAction = m_strNextAction;
    }

    public String getM_strSubProjectName() {
        return m_strSubProjectName;
    }

    public void setM_strSubProjectName(String m_strSubProjectName) {
        this.m_strSubProjectName = m_strSubProjectName;
    }

    public String getM_strProjectName() {
        return m_strProjectName;
    }

    public void setM_strProjectName(String m_strProjectName) {
        this.m_strProjectName = m_strProjectName;
    }

    public String getM_strActivityName() {
        return m_strActivityName;
    }

    public void setM_strActivityName(String m_strActivityName) {
        this.m_strActivityName = m_strActivityName;
    }

    public String getM_strFileAttachmentFlag() {
        return m_strFileAttachmentFlag;
    }

    public void setM_strFileAttachmentFlag(String m_strFileAttachmentFlag) {
        this.m_strFileAttachmentFlag = m_strFileAttachmentFlag;
    }

    public String getM_strScheduleFlag() {
        return m_strScheduleFlag;
    }

    public void setM_strScheduleFlag(String m_strScheduleFlag) {
        this.m_strScheduleFlag = m_strScheduleFlag;
    }

    public String getM_strRemarkFlag() {
        return m_strRemarkFlag;
    }

    public void setM_strRemarkFlag(String m_strRemarkFlag) {
        this.m_strRemarkFlag = m_strRemarkFlag;
    }

    /**
     * Weightage and activity status accessors sit after the flags rather than in field order. They
     * behave like every other accessor.
     */
    public String getM_StrWeightage() {
        return m_StrWeightage;
    }

    public void setM_StrWeightage(String m_StrWeightage) {
        this.m_StrWeightage = m_StrWeightage;
    }

    public String getM_strActivityStatus() {
        return m_strActivityStatus;
    }

    public void setM_strActivityStatus(String m_strActivityStatus) {
        this.m_strActivityStatus = m_strActivityStatus;
    }
}
