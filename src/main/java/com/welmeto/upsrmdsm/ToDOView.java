/*
 * Holds one to-do entry as thirteen string fields, with a getter and a setter for each and no
 * validation or conversion. The full constructor takes strSRNO first, ahead of the fields in
 * declaration order.
 */
package com.welmeto.upsrmdsm;

/**
 * Fields are package-private and start as null; the accessors only store and return references.
 */
public class ToDOView {
	String m_strToDoID;
	String m_strCreatedBy;
	String m_strCreatedByID;
	String m_strAssingedByTo;
	String m_strAssingedByToId;
	String m_strDescription;
	String m_strAssignDate;
	String m_strTargetDate;
	String m_strSLA;
	String m_strStatus;
	String m_strRemark;
	String m_strworkareaid;
	/**
	 * Declared last but passed as the first constructor argument.
	 */
	String strSRNO;
	public String getM_strToDoID() {
		return m_strToDoID;
	}

	public void setM_strToDoID(String m_strToDoID) {
		this.m_strToDoID = m_strToDoID;
	}

	public String getM_strCreatedBy() {
		return m_strCreatedBy;
	}

	public void setM_strCreatedBy(String m_strCreatedBy) {
		this.m_strCreatedBy = m_strCreatedBy;
	}

	public String getM_strCreatedByID() {
		return m_strCreatedByID;
	}

	public void setM_strCreatedByID(String m_strCreatedByID) {
		this.m_strCreatedByID = m_strCreatedByID;
	}

	/**
	 * The Id accessors are declared before the name accessors, while the constructor takes the
	 * name first.
	 */
	public String getM_strAssingedByToId() {
		return m_strAssingedByToId;
	}

	public void setM_strAssingedByToId(String m_strAssingedByToId) {
		this.m_strAssingedByToId = m_strAssingedByToId;
	}

	public String getM_strAssingedByTo() {
		return m_strAssingedByTo;
	}

	public void setM_strAssingedByTo(String m_strAssingedByTo) {
		this.m_strAssingedByTo = m_strAssingedByTo;
	}

	public String getM_strDescription() {
		return m_strDescription;
	}

	public void setM_strDescription(String m_strDescription) {
		this.m_strDescription = m_strDescription;
	}

	public String getM_strAssignDate() {
		return m_strAssignDate;
	}

	public void setM_strAssignDate(String m_strAssignDate) {
		this.m_strAssignDate = m_strAssignDate;
	}

	public String getM_strTargetDate() {
		return m_strTargetDate;
	}

	public void setM_strTargetDate(String m_strTargetDate) {
		this.m_strTargetDate = m_strTargetDate;
	}

	public String getM_strSLA() {
		return m_strSLA;
	}

	public void setM_strSLA(String m_strSLA) {
		this.m_strSLA = m_strSLA;
	}
	
	public String getM_strRemark() {
		return m_strRemark;
	}

	public void setM_strRemark(String m_strRemark) {
		this.m_strRemark = m_strRemark;
	}

	public String getM_strStatus() {
		return m_strStatus;
	}

	public void setM_strStatus(String m_strStatus) {
		this.m_strStatus = m_strStatus;
	}

	

	public String getM_strworkareaid() {
		return m_strworkareaid;
	}

	public void setM_strworkareaid(String m_strworkareaid) {
		this.m_strworkareaid = m_strworkareaid;
	}

	public String getStrSRNO() {
		return strSRNO;
	}

	public void setStrSRNO(String strSRNO) {
		this.strSRNO = strSRNO;
	}

	/**
	 * Leaves every field null until the setters are used.
	 */
	public ToDOView() {
	}

	/**
	 * Argument order is strSRNO, then the id, the creator and creator id, the assignee and
	 * assignee id, the description, the two dates, SLA, status, remark and work area id. All are
	 * Strings, so a misplaced argument compiles and lands in the wrong field.
	 */
	public ToDOView(String strSRNO, String m_strToDoID,
			String m_strCreatedBy, String m_strCreatedByID,
			String m_strAssingedByTo, String m_strAssingedByToId,
			String m_strDescription, String m_strAssignDate,
			String m_strTargetDate, String m_strSLA,String m_strStatus,String m_strRemark,String m_strworkareaid) {
		// Calls Object's constructor, which the compiler would insert anyway.
		super();
		this.strSRNO = strSRNO;
		this.m_strToDoID = m_strToDoID;
		this.m_strCreatedBy = m_strCreatedBy;
		this.m_strCreatedByID = m_strCreatedByID;
		this.m_strAssingedByTo = m_strAssingedByTo;
		this.m_strAssingedByToId = m_strAssingedByToId;
		this.m_strDescription = m_strDescription;
		this.m_strAssignDate = m_strAssignDate;
		this.m_strTargetDate = m_strTargetDate;
		this.m_strSLA = m_strSLA;
		this.m_strStatus = m_strStatus;
		this.m_strRemark = m_strRemark;
		this.m_strworkareaid = m_strworkareaid;
	}
}
