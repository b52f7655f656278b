/*
 * Holds one part record as plain strings, with two constructors for two shapes of data. The
 * eight-value form carries a part entry with description and remark. The thirteen-value form
 * carries a spare-part dispatch entry with delivery location, spare code and remark, transaction
 * status, dispatch date, make and category. Any field a constructor does not set keeps its
 * empty-string default, so a getter returns null only if null was passed in or set. Getters and
 * setters only read and write the fields, with no checks.
 */
package com.welmeto.upsrmdsm;

public class PartView {
	/**
	 * Fields have package access, so classes in this package can read and write them without the
	 * setters.
	 */
	String m_strSrNo = "";
	String m_strPartCode = "";
	String m_strPartName = "";
	String m_strDateTime = "";
	String m_strIncId  = "";
	String m_strTicketId  = "";
	String m_strPartDesc = "";
	String m_strRemark = "";
	String m_strSparePartcode = "";
	String m_strSpareremark = "";
	String m_strSpareDelLoc = "";
	String m_strTransactStatus = "";
	String m_strDispatchDate = "";
	String m_strProductCategory = "";
	String m_strAssetMake = "";
	
	/**
	 * Leaves the spare, transaction, dispatch, make and category fields empty.
	 */
	public PartView(String m_strSrNo, String m_strPartCode,
			String m_strPartName, String m_strDateTime, String m_strIncId,
			String m_strTicketId, String m_strPartDesc, String m_strRemark) {
		super();
		this.m_strSrNo = m_strSrNo;
		this.m_strPartCode = m_strPartCode;
		this.m_strPartName = m_strPartName;
		this.m_strDateTime = m_strDateTime;
		this.m_strIncId = m_strIncId;
		this.m_strTicketId = m_strTicketId;
		this.m_strPartDesc = m_strPartDesc;
		this.m_strRemark = m_strRemark;
	}
	/**
	 * Argument order differs from field order: delivery location comes before spare code and
	 * remark, and asset make before product category, so callers must pass values in this order;
	 * description and remark stay empty.
	 */
	public PartView(String m_strSrNo, String m_strPartCode,
			String m_strPartName, String m_strDateTime, String m_strIncId,
			String m_strTicketId, String m_strSpareDelLoc, String m_strSparePartcode,
			String m_strSpareremark, String m_strTransactStatus, String m_strDispatchDate,
			String m_strAssetMake, String m_strProductCategory) {
		super();
		this.m_strSrNo = m_strSrNo;
		this.m_strPartCode = m_strPartCode;
		this.m_strPartName = m_strPartName;
		this.m_strDateTime = m_strDateTime;
		this.m_strIncId = m_strIncId;
		this.m_strTicketId = m_strTicketId;
		this.m_strSpareDelLoc = m_strSpareDelLoc;
		this.m_strSparePartcode = m_strSparePartcode;
		this.m_strSpareremark = m_strSpareremark;
		this.m_strTransactStatus = m_strTransactStatus;
		this.m_strDispatchDate = m_strDispatchDate;
		this.m_strAssetMake = m_strAssetMake;
		this.m_strProductCategory = m_strProductCategory;
	}
	public String getM_strProductCategory() {
		return m_strProductCategory;
	}
	public void setM_strProductCategory(String m_strProductCategory) {
		this.m_strProductCategory = m_strProductCategory;
	}
	public String getM_strAssetMake() {
		return m_strAssetMake;
	}
	public void setM_strAssetMake(String m_strAssetMake) {
		this.m_strAssetMake = m_strAssetMake;
	}
	public String getM_strIncId() {
		return m_strIncId;
	}
	public void setM_strIncId(String m_strIncId) {
		this.m_strIncId = m_strIncId;
	}
	public String getM_strTicketId() {
		return m_strTicketId;
	}
	public void setM_strTicketId(String m_strTicketId) {
		this.m_strTicketId = m_strTicketId;
	}
	public String getM_strSrNo() {
		return m_strSrNo;
	}
	public void setM_strSrNo(String m_strSrNo) {
		this.m_strSrNo = m_strSrNo;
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
	public String getM_strDateTime() {
		return m_strDateTime;
	}
	public void setM_strDateTime(String m_strDateTime) {
		this.m_strDateTime = m_strDateTime;
	}
	public String getM_strPartDesc() {
		return m_strPartDesc;
	}
	public void setM_strPartDesc(String m_strPartDesc) {
		this.m_strPartDesc = m_strPartDesc;
	}
	public String getM_strRemark() {
		return m_strRemark;
	}
	public void setM_strRemark(String m_strRemark) {
		this.m_strRemark = m_strRemark;
	}

	public String getM_strSparePartcode() {
		return m_strSparePartcode;
	}
	public void setM_strSparePartcode(String m_strSparePartcode) {
		this.m_strSparePartcode = m_strSparePartcode;
	}
	
	public String getM_strSpareremark() {
		return m_strSpareremark;
	}
	public void setM_strSpareremark(String m_strSpareremark) {
		this.m_strSpareremark = m_strSpareremark;
	}
	public String getM_strSpareDelLoc() {
		return m_strSpareDelLoc;
	}
	public void setM_strSpareDelLoc(String m_strSpareDelLoc) {
		this.m_strSpareDelLoc = m_strSpareDelLoc;
	}
	public String getM_strTransactStatus() {
		return m_strTransactStatus;
	}
	public void setM_strTransactStatus(String m_strTransactStatus) {
		this.m_strTransactStatus = m_strTransactStatus;
	}
	public String getM_strDispatchDate() {
		return m_strDispatchDate;
	}
	public void setM_strDispatchDate(String m_strDispatchDate) {
		this.m_strDispatchDate = m_strDispatchDate;
	}
	

}
