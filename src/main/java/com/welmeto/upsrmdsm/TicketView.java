/*
 * A plain holder of one ticket's display values as 37 String fields, with a getter and setter for
 * each and three constructors. Values go in either through one of the positional constructors or
 * through the setters, and come out through the getters or direct package access. No field is
 * parsed, checked or derived, so dates, counts and flags stay as the exact text the caller
 * supplied, and null is stored as null.
 */
package com.welmeto.upsrmdsm;

/**
 * Instances have no shared or static state, and nothing is synchronized, so callers that share one
 * object across threads must coordinate the writes themselves.
 */
public class TicketView {

	/**
	 * The fields have package access, so classes in com.welmeto.upsrmdsm can read or write them
	 * without the accessors.
	 */
	String m_strTicketId;
	String m_strIncidentID;
	String m_strNextAction;
	String m_strPanelID;
	String m_strTitle;
	String m_strDesc;
	String m_strCategory;
	String m_strStatus;
	/**
	 * Age, times and SLA values below are kept as text, so any comparison or arithmetic on them
	 * must parse them first.
	 */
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
	/**
	 * The doubled prefix in this name also appears in its accessor pair, so code that looks the
	 * property up by name must use it exactly as spelled.
	 */
	String m_strstrAppointmentDateTime;
	String m_strRevNo;
	String m_StrProductClassification;
	String m_strSerialNo;
	String m_strReplaceSRNo;
	/**
	 * The spelling here is repeated in getM_strProductCategoery and setM_strProductCategoery, so a
	 * rename has to change all three together.
	 */
	String m_strProductCategoery;
	String  m_strSiteCode;
	String  m_strflagforsubormaintic;
	String  m_strSLATime;
	String m_strRemark;
	String m_strReopenReason;
	String m_strTaggedaddressflag;
	String m_strAssetMake;
	String m_strNotificationCnt;
	String m_strDailyorTotal;
	String m_strMainorOther;
	/**
	 * Only the 37-argument constructor or its setter fills this field; an object built with the
	 * 36-argument constructor keeps it null.
	 */
	String m_strAdditionalTicketType;
	
	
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

	public String getM_strNextAction() {
		return m_strNextAction;
	}

	public void setM_strNextAction(String m_strNextAction) {
		this.m_strNextAction = m_strNextAction;
	}

	public String getM_strPanelID() {
		return m_strPanelID;
	}

	public void setM_strPanelID(String m_strPanelID) {
		this.m_strPanelID = m_strPanelID;
	}

	/**
	 * When set through a constructor, this returns the argument named strCustomerName, because
	 * that is the parameter assigned to m_strCategory.
	 */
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

	/**
	 * When set through a constructor, this returns the 16th argument, named strAFL1, not a
	 * parameter named after the address.
	 */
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

	/**
	 * When set through a constructor, this returns the 19th argument, named strRemarks; the 16th
	 * argument, named strAFL1, ends up in m_strCustomerAddress instead.
	 */
	public String getM_strAFL1() {
		return m_strAFL1;
	}

	public void setM_strAFL1(String m_strAFL1) {
		this.m_strAFL1 = m_strAFL1;
	}

	/**
	 * When set through a constructor, this returns the 20th argument, named
	 * strAppointmentDateTime.
	 */
	public String getM_strAFL2() {
		return m_strAFL2;
	}

	public void setM_strAFL2(String m_strAFL2) {
		this.m_strAFL2 = m_strAFL2;
	}


	public String getM_strTitle() {
		return m_strTitle;
	}

	public void setM_strTitle(String m_strTitle) {
		this.m_strTitle = m_strTitle;
	}

	public String getM_strDesc() {
		return m_strDesc;
	}

	public void setM_strDesc(String m_strDesc) {
		this.m_strDesc = m_strDesc;
	}

	/**
	 * When set through a constructor, this returns the 21st argument, named strTaggedaddressflag,
	 * not strAppointmentDateTime.
	 */
	public String getM_strstrAppointmentDateTime() {
		return m_strstrAppointmentDateTime;
	}

	public void setM_strstrAppointmentDateTime(String m_strstrAppointmentDateTime) {
		this.m_strstrAppointmentDateTime = m_strstrAppointmentDateTime;
	}
	
	
	/**
	 * When set through a constructor, this returns the 22nd argument, named straddflag.
	 */
	public String getM_strRevNo() {
		return m_strRevNo;
	}

	public void setM_strRevNo(String m_strRevNo) {
		this.m_strRevNo = m_strRevNo;
	}

	public String getM_StrProductClassification() {
		return m_StrProductClassification;
	}

	public void setM_StrProductClassification(String m_StrProductClassification) {
		this.m_StrProductClassification = m_StrProductClassification;
	}

	public String getM_strSerialNo() {
		return m_strSerialNo;
	}

	public void setM_strSerialNo(String m_strSerialNo) {
		this.m_strSerialNo = m_strSerialNo;
	}

	public String getM_strReplaceSRNo() {
		return m_strReplaceSRNo;
	}

	public void setM_strReplaceSRNo(String m_strReplaceSRNo) {
		this.m_strReplaceSRNo = m_strReplaceSRNo;
	}
	
	public String getM_strProductCategoery() {
		return m_strProductCategoery;
	}

	public void setM_strProductCategoery(String m_strProductCategoery) {
		this.m_strProductCategoery = m_strProductCategoery;
	}
	
	/**
	 * When set through a constructor, this returns the 27th argument, named strPriority; the
	 * argument named strSiteCode fills m_strflagforsubormaintic.
	 */
	public String getM_strSiteCode() {
		return m_strSiteCode;
	}

	public void setM_strSiteCode(String m_strSiteCode) {
		this.m_strSiteCode = m_strSiteCode;
	}
	
	public String getM_strflagforsubormaintic() {
		return m_strflagforsubormaintic;
	}

	public void setM_strflagforsubormaintic(String m_strflagforsubormaintic) {
		this.m_strflagforsubormaintic = m_strflagforsubormaintic;
	}

	public String getM_strSLATime() {
		return m_strSLATime;
	}

	public void setM_strSLATime(String m_strSLATime) {
		this.m_strSLATime = m_strSLATime;
	}
	
	public String getM_strRemark() {
		return m_strRemark;
	}

	public void setM_strRemark(String m_strRemark) {
		this.m_strRemark = m_strRemark;
	}
	
	public String getM_strReopenReason() {
		return m_strReopenReason;
	}

	public void setM_strReopenReason(String m_strReopenReason) {
		this.m_strReopenReason = m_strReopenReason;
	}
	
	/**
	 * When set through a constructor, this returns the 32nd argument, named strTimes, not the
	 * argument named strTaggedaddressflag.
	 */
	public String getM_strTaggedaddressflag() {
		return m_strTaggedaddressflag;
	}

	public void setM_strTaggedaddressflag(String m_strTaggedaddressflag) {
		this.m_strTaggedaddressflag = m_strTaggedaddressflag;
	}
	public String getM_strAssetMake() {
		return m_strAssetMake;
	}

	public void setM_strAssetMake(String m_strAssetMake) {
		this.m_strAssetMake = m_strAssetMake;
	}

	public String getM_strNotificationCnt() {
		return m_strNotificationCnt;
	}

	public void setM_strNotificationCnt(String m_strNotificationCnt) {
		this.m_strNotificationCnt = m_strNotificationCnt;
	}
	
	public String getM_strDailyorTotal() {
		return m_strDailyorTotal;
	}

	public void setM_strDailyorTotal(String m_strDailyorTotal) {
		this.m_strDailyorTotal = m_strDailyorTotal;
	}
	
	public String getM_strMainorOther() {
		return m_strMainorOther;
	}

	public void setM_strMainorOther(String m_strMainorOther) {
		this.m_strMainorOther = m_strMainorOther;
	}
	
	/**
	 * The 36-argument constructor leaves this null, so callers of this getter should expect null
	 * unless the 37-argument constructor or the setter was used.
	 */
	public String getM_strAdditionalTicketType() {
		return m_strAdditionalTicketType;
	}

	public void setM_strAdditionalTicketType(String m_strAdditionalTicketType) {
		this.m_strAdditionalTicketType = m_strAdditionalTicketType;
	}
	
	/**
	 * Arguments are assigned strictly by position, and from the seventh one on, most parameter
	 * names differ from the field they fill. For example, the 16th argument, strAFL1, is stored in
	 * m_strCustomerAddress, and the 28th, strSiteCode, is stored in m_strflagforsubormaintic. To
	 * set a field, a caller must pass its value at that field's position in the assignments below,
	 * not at the parameter whose name matches.
	 */
	public TicketView(String strtid, String strincId, String strnAction,
			String strpanID, String strTitle, String strDesc,
			String strCustomerName, String strStatus,
			 String strincidentAge,String strDatetime, String strDueDateTime, String strSLACompliance, String strHCILSLACompliance,
			String strETADateTime, String strATADateTime, String strAFL1,
			String strAFL2, String strSLA3, String strRemarks,
			String strAppointmentDateTime, String strTaggedaddressflag, String straddflag, String strRev,
			String strSerialNo, String strComplaintCode, String strCAType,
			String strPriority, String strSiteCode, String strAddlPmFlag,
			String strASCID, String strMobileInstFlag, String strTimes,
			String strRAFlag, String strRecPortRefID, String strDelPortRefID,
			String strRemote) {

		
		this.m_strTicketId = strtid;
		this.m_strIncidentID = strincId;
		this.m_strNextAction = strnAction;
		this.m_strPanelID = strpanID;
		this.m_strTitle = strTitle;
		this.m_strDesc = strDesc;
		// The seventh argument fills m_strCategory, and the class has no field for a customer
		// name.
		this.m_strCategory = strCustomerName;
		this.m_strStatus = strStatus;
		this.m_strIncidentAge = strincidentAge;
		this.m_strDateTime = strDatetime;
		this.m_strAssignedDateTime = strDueDateTime;
		this.m_strKsysSLA = strSLACompliance;
		this.m_strHcilSLA = strHCILSLACompliance;
		this.m_strETADateTime = strETADateTime;
		this.m_strAtaDateTime = strATADateTime;
		// From here to the end, each field takes the argument at its own position in the
		// declaration order, so most names on the two sides do not match, as in strSLA3 filling
		// m_strEngineerContactNo.
		this.m_strCustomerAddress = strAFL1;
		this.m_strEngineerName = strAFL2;
		this.m_strEngineerContactNo = strSLA3;
		this.m_strAFL1 = strRemarks;
		this.m_strAFL2 = strAppointmentDateTime;
		this.m_strstrAppointmentDateTime = strTaggedaddressflag;
		this.m_strRevNo = straddflag;
		this.m_StrProductClassification = strRev;
		this.m_strSerialNo = strSerialNo;
		this.m_strReplaceSRNo = strComplaintCode;
		this.m_strProductCategoery = strCAType;
		this.m_strSiteCode = strPriority;
		this.m_strflagforsubormaintic = strSiteCode;
		this.m_strSLATime = strAddlPmFlag;
		this.m_strRemark = strASCID;
		this.m_strReopenReason = strMobileInstFlag;
		this.m_strTaggedaddressflag = strTimes;
		this.m_strAssetMake = strRAFlag;
		this.m_strNotificationCnt = strRecPortRefID;
		this.m_strDailyorTotal = strDelPortRefID;
		// This constructor stops after 36 assignments, so m_strAdditionalTicketType is left at its
		// default of null.
		this.m_strMainorOther = strRemote;
		
		
		
	
		
	}
	
	/**
	 * All 37 fields start as null, so every value a reader needs must be supplied through the
	 * setters or direct package access before use.
	 */
	public TicketView() {
	}
	
		/**
		 * This repeats the 36-argument mapping line for line and adds strtype at the end. Any
		 * change to the order of the assignments has to be made in both constructors, or the two
		 * ways of building an object will fill fields differently.
		 */
		public TicketView(String strtid, String strincId, String strnAction,
				String strpanID, String strTitle, String strDesc,
				String strCustomerName, String strStatus,
				 String strincidentAge,String strDatetime, String strDueDateTime, String strSLACompliance, String strHCILSLACompliance,
				String strETADateTime, String strATADateTime, String strAFL1,
				String strAFL2, String strSLA3, String strRemarks,
				String strAppointmentDateTime, String strTaggedaddressflag, String straddflag, String strRev,
				String strSerialNo, String strComplaintCode, String strCAType,
				String strPriority, String strSiteCode, String strAddlPmFlag,
				String strASCID, String strMobileInstFlag, String strTimes,
				String strRAFlag, String strRecPortRefID, String strDelPortRefID,
				String strRemote, String strtype) {

			
			this.m_strTicketId = strtid;
			this.m_strIncidentID = strincId;
			this.m_strNextAction = strnAction;
			this.m_strPanelID = strpanID;
			this.m_strTitle = strTitle;
			this.m_strDesc = strDesc;
			this.m_strCategory = strCustomerName;
			this.m_strStatus = strStatus;
			this.m_strIncidentAge = strincidentAge;
			this.m_strDateTime = strDatetime;
			this.m_strAssignedDateTime = strDueDateTime;
			this.m_strKsysSLA = strSLACompliance;
			this.m_strHcilSLA = strHCILSLACompliance;
			this.m_strETADateTime = strETADateTime;
			this.m_strAtaDateTime = strATADateTime;
			this.m_strCustomerAddress = strAFL1;
			this.m_strEngineerName = strAFL2;
			this.m_strEngineerContactNo = strSLA3;
			this.m_strAFL1 = strRemarks;
			this.m_strAFL2 = strAppointmentDateTime;
			this.m_strstrAppointmentDateTime = strTaggedaddressflag;
			this.m_strRevNo = straddflag;
			this.m_StrProductClassification = strRev;
			this.m_strSerialNo = strSerialNo;
			this.m_strReplaceSRNo = strComplaintCode;
			this.m_strProductCategoery = strCAType;
			this.m_strSiteCode = strPriority;
			this.m_strflagforsubormaintic = strSiteCode;
			this.m_strSLATime = strAddlPmFlag;
			this.m_strRemark = strASCID;
			this.m_strReopenReason = strMobileInstFlag;
			this.m_strTaggedaddressflag = strTimes;
			this.m_strAssetMake = strRAFlag;
			this.m_strNotificationCnt = strRecPortRefID;
			this.m_strDailyorTotal = strDelPortRefID;
			this.m_strMainorOther = strRemote;
			// The 37th argument is the only one whose position and name both line up with its
			// field, and it is the sole difference from the shorter constructor.
			this.m_strAdditionalTicketType = strtype;
			
			
			
		
			
		}

		
	
	
	
}
