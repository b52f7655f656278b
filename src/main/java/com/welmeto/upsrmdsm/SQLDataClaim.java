/*
 * Holds one record of nineteen String values. It is built either by the constructor taking all
 * nineteen in declaration order, or by the empty constructor followed by setters. No value is
 * parsed or checked, so amounts, dates, file paths and the approval flag are returned as the exact
 * text given, and any of them may be null. Fields have package access, so classes in the same
 * package can bypass the accessors and change them directly.
 */
package com.welmeto.upsrmdsm;

public class SQLDataClaim 
{
	String m_strClaimID;
	String m_strTicketID;	
	String m_strIncidentID;
	String m_strSiteID;	
	String m_strExpenseTypeValue;
	String m_strBillNo;	
	/**
	 * The bill amount is text, not a number. Summing or comparing amounts needs parsing by the
	 * caller, and "1,000" and "1000" count as different values here.
	 */
	String m_strBillAmt;
	String m_strBillDate;
	String m_strRemark;
	/**
	 * The from and to dates are two independent Strings. Nothing keeps the from date before the to
	 * date or ties either one to m_strBillDate.
	 */
	String m_strBillDateFrom;
	String m_strBillDateTo;
	String m_strBillFilePath;
	String m_strApprovedBy;
	/**
	 * The approved flag has no enforced set of values and is separate from m_strStatus, so
	 * updating one never updates the other.
	 */
	String m_strApprovedFlag;
	String m_strApprovalDate;
	String m_strApprovalComment;
	String m_strClaimLifeCycleText;
	String m_strStatus;
	String m_strEngineerName;


	public String getM_strClaimID() {
		return m_strClaimID;
	}
	public void setM_strClaimID(String m_strClaimID) {
		this.m_strClaimID = m_strClaimID;
	}
	public String getM_strTicketID() {
		return m_strTicketID;
	}
	public void setM_strTicketID(String m_strTicketID) {
		this.m_strTicketID = m_strTicketID;
	}
	public String getM_strSiteID() {
		return m_strSiteID;
	}
	public void setM_strSiteID(String m_strSiteID) {
		this.m_strSiteID = m_strSiteID;
	}
	public String getM_strExpenseTypeValue() {
		return m_strExpenseTypeValue;
	}
	public void setM_strExpenseTypeValue(String m_strExpenseTypeValue) {
		this.m_strExpenseTypeValue = m_strExpenseTypeValue;
	}
	public String getM_strBillNo() {
		return m_strBillNo;
	}
	public void setM_strBillNo(String m_strBillNo) {
		this.m_strBillNo = m_strBillNo;
	}
	public String getM_strBillDate() {
		return m_strBillDate;
	}
	public void setM_strBillDate(String m_strBillDate) {
		this.m_strBillDate = m_strBillDate;
	}
	public String getM_strRemark() {
		return m_strRemark;
	}
	public void setM_strRemark(String m_strRemark) {
		this.m_strRemark = m_strRemark;
	}
	public String getM_strBillDateFrom() {
		return m_strBillDateFrom;
	}
	public void setM_strBillDateFrom(String m_strBillDateFrom) {
		this.m_strBillDateFrom = m_strBillDateFrom;
	}
	public String getM_strBillDateTo() {
		return m_strBillDateTo;
	}
	public void setM_strBillDateTo(String m_strBillDateTo) {
		this.m_strBillDateTo = m_strBillDateTo;
	}
	public String getM_strBillFilePath() {
		return m_strBillFilePath;
	}
	public void setM_strBillFilePath(String m_strBillFilePath) {
		this.m_strBillFilePath = m_strBillFilePath;
	}
	public String getM_strApprovedBy() {
		return m_strApprovedBy;
	}
	public void setM_strApprovedBy(String m_strApprovedBy) {
		this.m_strApprovedBy = m_strApprovedBy;
	}
	public String getM_strApprovedFlag() {
		return m_strApprovedFlag;
	}
	public void setM_strApprovedFlag(String m_strApprovedFlag) {
		this.m_strApprovedFlag = m_strApprovedFlag;
	}
	public String getM_strApprovalDate() {
		return m_strApprovalDate;
	}
	public void setM_strApprovalDate(String m_strApprovalDate) {
		this.m_strApprovalDate = m_strApprovalDate;
	}
	public String getM_strApprovalComment() {
		return m_strApprovalComment;
	}
	public void setM_strApprovalComment(String m_strApprovalComment) {
		this.m_strApprovalComment = m_strApprovalComment;
	}
	public String getM_strClaimLifeCycleText() {
		return m_strClaimLifeCycleText;
	}
	public void setM_strClaimLifeCycleText(String m_strClaimLifeCycleText) {
		this.m_strClaimLifeCycleText = m_strClaimLifeCycleText;
	}
	/**
	 * These accessors are placed after the others but behave the same way: each returns or
	 * replaces the stored reference without any check.
	 */
	public String getM_strBillAmt() {
		return m_strBillAmt;
	}
	public void setM_strBillAmt(String m_strBillAmt) {
		this.m_strBillAmt = m_strBillAmt;
	}
	public String getM_strIncidentID() {
		return m_strIncidentID;
	}
	public void setM_strIncidentID(String m_strIncidentID) {
		this.m_strIncidentID = m_strIncidentID;
	}

	public String getM_strStatus() {
		return m_strStatus;
	}
	public void setM_strStatus(String m_strStatus) {
		this.m_strStatus = m_strStatus;
	}
	
	public String getM_strEngineerName() {
		return m_strEngineerName;
	}
	public void setM_strEngineerName(String m_strEngineerName) {
		this.m_strEngineerName = m_strEngineerName;
	}

	/**
	 * Assigns all nineteen parameters by position, in the same order as the field declarations.
	 * Every parameter is a String, so a misordered call compiles and stores values in the wrong
	 * fields; swapping bill number and bill amount, for instance, puts each in the other's field.
	 */
	public SQLDataClaim(String strClaimID,String strTicketID,String strIncidentID,String strSiteID,
			String strExpenseTypeValue,String strBillNo,String strBillAmt,String strBillDate,
			String strRemark,String strBillDateFrom,String strBillDateTo,String strBillFilePath,String strApprovedBy,
			String strApprovedFlag,String strApprovalDate,String strApprovalComment,String strClaimLifeCycleText,
			String strStatus,String strEngineerName)
	{
		m_strClaimID=strClaimID;
		m_strTicketID=strTicketID;
		m_strIncidentID=strIncidentID;
		m_strSiteID=strSiteID;
		m_strExpenseTypeValue=strExpenseTypeValue;
		m_strBillNo=strBillNo;
		m_strBillAmt=strBillAmt;
		m_strBillDate=strBillDate;
		m_strRemark=strRemark;
		m_strBillDateFrom=strBillDateFrom;
		m_strBillDateTo=strBillDateTo;
		m_strBillFilePath=strBillFilePath;
		m_strApprovedBy=strApprovedBy;
		m_strApprovedFlag=strApprovedFlag;
		m_strApprovalDate=strApprovalDate;
		m_strApprovalComment=strApprovalComment;
		m_strClaimLifeCycleText=strClaimLifeCycleText;
		m_strStatus=strStatus;
		m_strEngineerName=strEngineerName;
	}

	/**
	 * Leaves every field null until a setter or direct package access fills it, so a getter called
	 * first returns null.
	 */
	public SQLDataClaim()
	{
		
	}
}
