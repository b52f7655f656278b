/*
 * Holds one record of thirty String values. A record is built either by the 27-argument
 * constructor or by the empty constructor followed by setters. Nothing is parsed, validated or
 * converted, so identifiers, dates, times and remarks come back exactly as stored, and any of them
 * may be null. The fields have package access, so other classes in com.welmeto.upsrmdsm can read
 * or change them directly, and the accessors see the same state. The full constructor never sets
 * three of the fields, so they stay null until their setters run.
 */
package com.welmeto.upsrmdsm;

public class SQLDataCMDB 
{
	/**
	 * Every field starts as null. A getter returns whatever was last stored, null included, and
	 * applies no default.
	 */
	String m_strTransactID;
	String m_strCMDBID;
	String m_strPartID;
	String m_strPartSerialNo;	
	String m_strPartName;
	String m_strPartRemarks;
	String m_strStatus;
	String m_strTransactionType;
	String m_strFromLocation;
	String m_strFromEngineer;
	String m_strLocation;
	String m_strEngineerName;
	String m_strCourierName;
	String m_strCourierMedium;
	String m_strCourierReferenceNo;
	/**
	 * Dates and times are kept as separate, unparsed Strings, both here and in the transact date
	 * and time below. Any format check or combining of date and time happens in the caller, and
	 * String comparison orders them by character, not by time.
	 */
	String m_strCourierDate;
	String m_strCourierTime;
	String m_strCourierRemarks;
	String m_strTransactDate;
	String m_strTransactTime;
	String m_strPartCode;
	String m_strTicketID;
	String m_StrSpareReqID;
	String m_StrPartType;
	String m_StrExpDelDate;
	String m_StrProductClassification;
	/**
	 * These three fields have no constructor parameter. After either constructor they are null,
	 * and only their setters or direct package access can fill them.
	 */
	String m_StrtmpTicketID;
	String m_Strtmpflag;
	String m_StrtmpIncType;
	
	/**
	 * This field has no m_ prefix, so its accessors are getStrExpecteddeliverytime and
	 * setStrExpecteddeliverytime rather than following the getM_ pattern of the others.
	 */
	String  StrExpecteddeliverytime;
	
	/**
	 * Leaves all thirty fields null, so a record built this way holds only what the setters later
	 * store.
	 */
	public SQLDataCMDB()
	{
		
	}
	
	/**
	 * Assigns parameters to fields strictly by position. All 27 parameters are Strings, so
	 * swapping two arguments still compiles and silently puts values in the wrong fields. For
	 * example, a ticket ID passed as the 21st argument lands in the part code field instead of the
	 * ticket field, which is 22nd. Any change to this list must be matched at every call site.
	 */
	public SQLDataCMDB(String strTransactID,String strCMDBID,String strPartID,String strPartSerialNo,
			String strPartName,String strPartRemarks,String strStatus,String strTransactionType,String strFromLocation,
			String strFromEngineer,String strLocation,String strEngineerName,String strCourierName,
			String strCourierMedium,String strCourierReferenceNo,String strCourierDate,String strCourierTime,
			String strCourierRemarks,String strTransactDate,String strTransactTime,String strPartCode,String strTicketID,String StrSpareReqID,String StrPartType,
			String StrExpDelDate,String StrProductClassification,String StrExpecteddeliverytime)
	{
		m_strTransactID=strTransactID;
		m_strCMDBID=strCMDBID;
		m_strPartID=strPartID;
		// The serial number is the fourth argument, directly after the part ID. That follows the
		// field declaration order, not the position of its accessors further down.
		m_strPartSerialNo=strPartSerialNo;
		m_strPartName=strPartName;
		m_strPartRemarks=strPartRemarks;
		m_strStatus=strStatus;
		m_strTransactionType=strTransactionType;
		m_strFromLocation=strFromLocation;
		m_strFromEngineer=strFromEngineer;
		m_strLocation=strLocation;
		m_strEngineerName=strEngineerName;
		m_strCourierName=strCourierName;
		m_strCourierMedium=strCourierMedium;
		m_strCourierReferenceNo=strCourierReferenceNo;
		m_strCourierDate=strCourierDate;
		m_strCourierTime=strCourierTime;
		m_strCourierRemarks=strCourierRemarks;
		m_strTransactDate=strTransactDate;
		m_strTransactTime=strTransactTime;
		m_strPartCode=strPartCode;
		m_strTicketID=strTicketID;
		m_StrSpareReqID=StrSpareReqID;
		m_StrPartType=StrPartType;
		m_StrExpDelDate=StrExpDelDate;
		m_StrProductClassification=StrProductClassification;
		// The parameter has the same name as the field, so this. is required here. Without it the
		// parameter would be assigned to itself and the field would stay null.
		this.StrExpecteddeliverytime=StrExpecteddeliverytime;
		
	}

	public String getM_strTransactID() {
		return m_strTransactID;
	}

	public void setM_strTransactID(String m_strTransactID) {
		this.m_strTransactID = m_strTransactID;
	}

	public String getM_strCMDBID() {
		return m_strCMDBID;
	}

	public void setM_strCMDBID(String m_strCMDBID) {
		this.m_strCMDBID = m_strCMDBID;
	}

	public String getM_strPartID() {
		return m_strPartID;
	}

	public void setM_strPartID(String m_strPartID) {
		this.m_strPartID = m_strPartID;
	}

	public String getM_strPartName() {
		return m_strPartName;
	}

	public void setM_strPartName(String m_strPartName) {
		this.m_strPartName = m_strPartName;
	}

	public String getM_strPartRemarks() {
		return m_strPartRemarks;
	}

	public void setM_strPartRemarks(String m_strPartRemarks) {
		this.m_strPartRemarks = m_strPartRemarks;
	}

	public String getM_strStatus() {
		return m_strStatus;
	}

	public void setM_strStatus(String m_strStatus) {
		this.m_strStatus = m_strStatus;
	}

	public String getM_strTransactionType() {
		return m_strTransactionType;
	}

	public void setM_strTransactionType(String m_strTransactionType) {
		this.m_strTransactionType = m_strTransactionType;
	}

	public String getM_strFromLocation() {
		return m_strFromLocation;
	}

	public void setM_strFromLocation(String m_strFromLocation) {
		this.m_strFromLocation = m_strFromLocation;
	}

	public String getM_strFromEngineer() {
		return m_strFromEngineer;
	}

	public void setM_strFromEngineer(String m_strFromEngineer) {
		this.m_strFromEngineer = m_strFromEngineer;
	}

	public String getM_strLocation() {
		return m_strLocation;
	}

	public void setM_strLocation(String m_strLocation) {
		this.m_strLocation = m_strLocation;
	}

	public String getM_strEngineerName() {
		return m_strEngineerName;
	}

	public void setM_strEngineerName(String m_strEngineerName) {
		this.m_strEngineerName = m_strEngineerName;
	}

	public String getM_strCourierName() {
		return m_strCourierName;
	}

	public void setM_strCourierName(String m_strCourierName) {
		this.m_strCourierName = m_strCourierName;
	}

	public String getM_strCourierMedium() {
		return m_strCourierMedium;
	}

	public void setM_strCourierMedium(String m_strCourierMedium) {
		this.m_strCourierMedium = m_strCourierMedium;
	}

	public String getM_strCourierReferenceNo() {
		return m_strCourierReferenceNo;
	}

	public void setM_strCourierReferenceNo(String m_strCourierReferenceNo) {
		this.m_strCourierReferenceNo = m_strCourierReferenceNo;
	}

	public String getM_strCourierDate() {
		return m_strCourierDate;
	}

	public void setM_strCourierDate(String m_strCourierDate) {
		this.m_strCourierDate = m_strCourierDate;
	}

	public String getM_strCourierTime() {
		return m_strCourierTime;
	}

	public void setM_strCourierTime(String m_strCourierTime) {
		this.m_strCourierTime = m_strCourierTime;
	}

	public String getM_strCourierRemarks() {
		return m_strCourierRemarks;
	}

	public void setM_strCourierRemarks(String m_strCourierRemarks) {
		this.m_strCourierRemarks = m_strCourierRemarks;
	}

	public String getM_strPartSerialNo() {
		return m_strPartSerialNo;
	}

	public void setM_strPartSerialNo(String m_strPartSerialNo) {
		this.m_strPartSerialNo = m_strPartSerialNo;
	}

	public String getM_strTransactDate() {
		return m_strTransactDate;
	}

	public void setM_strTransactDate(String m_strTransactDate) {
		this.m_strTransactDate = m_strTransactDate;
	}

	public String getM_strTransactTime() {
		return m_strTransactTime;
	}

	public void setM_strTransactTime(String m_strTransactTime) {
		this.m_strTransactTime = m_strTransactTime;
	}

	public String getM_strPartCode() {
		return m_strPartCode;
	}

	public void setM_strPartCode(String m_strPartCode) {
		this.m_strPartCode = m_strPartCode;
	}

	/**
	 * m_strTicketID and m_StrtmpTicketID are separate fields, and setting one never changes the
	 * other.
	 */
	public String getM_strTicketID() {
		return m_strTicketID;
	}

	public void setM_strTicketID(String m_strTicketID) {
		this.m_strTicketID = m_strTicketID;
	}

	public String getM_StrSpareReqID() {
		return m_StrSpareReqID;
	}

	public void setM_StrSpareReqID(String m_StrSpareReqID) {
		this.m_StrSpareReqID = m_StrSpareReqID;
	}

	public String getM_StrPartType() {
		return m_StrPartType;
	}

	public void setM_StrPartType(String m_StrPartType) {
		this.m_StrPartType = m_StrPartType;
	}

	public String getM_StrExpDelDate() {
		return m_StrExpDelDate;
	}

	public void setM_StrExpDelDate(String m_StrExpDelDate) {
		this.m_StrExpDelDate = m_StrExpDelDate;
	}

	public String getM_StrProductClassification() {
		return m_StrProductClassification;
	}

	public void setM_StrProductClassification(String m_StrProductClassification) {
		this.m_StrProductClassification = m_StrProductClassification;
	}

	public String getStrExpecteddeliverytime() {
		return StrExpecteddeliverytime;
	}

	/**
	 * The parameter name starts with a lowercase s and the field with an uppercase S. Java names
	 * are case-sensitive, so this plain assignment reaches the field without this., unlike the
	 * constructor.
	 */
	public void setStrExpecteddeliverytime(String strExpecteddeliverytime) {
		StrExpecteddeliverytime = strExpecteddeliverytime;
	}

	
	
	public String getM_StrtmpTicketID() {
		return m_StrtmpTicketID;
	}

	public void setM_StrtmpTicketID(String m_StrtmpTicketID) {
		this.m_StrtmpTicketID = m_StrtmpTicketID;
	}

	public String getM_Strtmpflag() {
		return m_Strtmpflag;
	}

	/**
	 * The flag is a String, not a boolean, so no set of allowed values is enforced here.
	 */
	public void setM_Strtmpflag(String m_Strtmpflag) {
		this.m_Strtmpflag = m_Strtmpflag;
	}

	public String getM_StrtmpIncType() {
		return m_StrtmpIncType;
	}

	public void setM_StrtmpIncType(String m_StrtmpIncType) {
		this.m_StrtmpIncType = m_StrtmpIncType;
	}

	
	

}
