/*
 * Holds one spare-part approval record as twelve plain text values. Values enter through the
 * all-argument constructor or the setters and leave through the matching getters. Nothing is
 * parsed, checked or derived, so a quantity or date is kept exactly as the caller passed it, null
 * included.
 */
package com.welmeto.upsrmdsm;

public class TMApprovalSpareView {

	public String getM_strTypeID() {
		return m_strTypeID;
	}
	public void setM_strTypeID(String m_strTypeID) {
		this.m_strTypeID = m_strTypeID;
	}
	public String getM_strIncidentID() {
		return m_strIncidentID;
	}
	public void setM_strIncidentID(String m_strIncidentID) {
		this.m_strIncidentID = m_strIncidentID;
	}
	public String getM_strEngineerNames() {
		return m_strEngineerNames;
	}
	public void setM_strEngineerNames(String m_strEngineerNames) {
		this.m_strEngineerNames = m_strEngineerNames;
	}
	public String getM_strPartCode() {
		return m_strPartCode;
	}
	public void setM_strPartCode(String m_strPartCode) {
		this.m_strPartCode = m_strPartCode;
	}
	public String getM_strPartName() {
		return m_strPartName;
	}
	public void setM_strPartName(String m_strPartName) {
		this.m_strPartName = m_strPartName;
	}
	public String getM_strDate() {
		return m_strDate;
	}
	public void setM_strDate(String m_strDate) {
		this.m_strDate = m_strDate;
	}
	/**
	 * Quantity is text, so a caller that needs a number must parse it and handle a non-numeric or
	 * null value itself.
	 */
	public String getM_strQuantity() {
		return m_strQuantity;
	}
	public void setM_strQuantity(String m_strQuantity) {
		this.m_strQuantity = m_strQuantity;
	}
	public String getM_strAssetID() {
		return m_strAssetID;
	}
	public void setM_strAssetID(String m_strAssetID) {
		this.m_strAssetID = m_strAssetID;
	}
	public String getM_strCustomer() {
		return m_strCustomer;
	}
	public void setM_strCustomer(String m_strCustomer) {
		this.m_strCustomer = m_strCustomer;
	}
	public String getM_strTicketID() {
		return m_strTicketID;
	}
	public void setM_strTicketID(String m_strTicketID) {
		this.m_strTicketID = m_strTicketID;
	}
	public String getM_strSpareDelLoc() {
		return m_strSpareDelLoc;
	}
	public void setM_strSpareDelLoc(String m_strSpareDelLoc) {
		this.m_strSpareDelLoc = m_strSpareDelLoc;
	}
	public String getM_strSpareRemark() {
		return m_strSpareRemark;
	}
	public void setM_strSpareRemark(String m_strSpareRemark) {
		this.m_strSpareRemark = m_strSpareRemark;
	}

	/**
	 * Fields have package access, so classes in this package can read or change them directly
	 * without the setters; any rule later added to a setter would not cover those direct writes.
	 */
	String m_strTypeID;
	String m_strIncidentID;
	String m_strEngineerNames;
	String m_strPartCode;
	String m_strPartName;
	String m_strDate;
	String m_strQuantity;
	String m_strAssetID;
	String m_strCustomer;
	String m_strTicketID;
	String m_strSpareDelLoc;
	String m_strSpareRemark;

	/**
	 * Leaves every field null; callers fill the record afterwards through the setters.
	 */
	public TMApprovalSpareView() {
		super();
	}
	/**
	 * All twelve parameters are Strings, so the compiler cannot catch arguments passed in the
	 * wrong order; callers must follow this exact sequence, for example part code before part name
	 * and ticket ID after customer.
	 */
	public TMApprovalSpareView(String m_strTypeID, String m_strIncidentID,
			String m_strEngineerNames, String m_strPartCode,
			String m_strPartName, String m_strDate, String m_strQuantity,
			String m_strAssetID, String m_strCustomer, String m_strTicketID,
			String m_strSpareDelLoc, String m_strSpareRemark) {
		super();
		this.m_strTypeID = m_strTypeID;
		this.m_strIncidentID = m_strIncidentID;
		this.m_strEngineerNames = m_strEngineerNames;
		this.m_strPartCode = m_strPartCode;
		this.m_strPartName = m_strPartName;
		this.m_strDate = m_strDate;
		this.m_strQuantity = m_strQuantity;
		this.m_strAssetID = m_strAssetID;
		this.m_strCustomer = m_strCustomer;
		this.m_strTicketID = m_strTicketID;
		this.m_strSpareDelLoc = m_strSpareDelLoc;
		this.m_strSpareRemark = m_strSpareRemark;
	}
	

}
