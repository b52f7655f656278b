/*
 * Mutable holder of seven String values with a getter and setter for each; the no-argument
 * constructor leaves every field null.
 */
package com.welmeto.upsrmdsm;

class DashBoardView {
	/**
	 * The fields are package-private, so classes in this package can read or write them directly
	 * without the accessors.
	 */
	String m_strType;
	String m_strOpend;
	String m_strPaused;
	String m_strTechclosed;
	String m_strOpenT;
	String m_strPauseT;
	String m_strTechcloseT;
	
	public DashBoardView() {
	}

	public String getM_strType() {
		return m_strType;
	}

	public void setM_strType(String m_strType) {
		this.m_strType = m_strType;
	}

	public String getM_strOpend() {
		return m_strOpend;
	}

	public void setM_strOpend(String m_strOpend) {
		this.m_strOpend = m_strOpend;
	}

	public String getM_strPaused() {
		return m_strPaused;
	}

	public void setM_strPaused(String m_strPaused) {
		this.m_strPaused = m_strPaused;
	}

	public String getM_strTechclosed() {
		return m_strTechclosed;
	}

	public void setM_strTechclosed(String m_strTechclosed) {
		this.m_strTechclosed = m_strTechclosed;
	}

	public String getM_strOpenT() {
		return m_strOpenT;
	}

	public void setM_strOpenT(String m_strOpenT) {
		this.m_strOpenT = m_strOpenT;
	}

	public String getM_strPauseT() {
		return m_strPauseT;
	}

	public void setM_strPauseT(String m_strPauseT) {
		this.m_strPauseT = m_strPauseT;
	}

	public String getM_strTechcloseT() {
		return m_strTechcloseT;
	}

	public void setM_strTechcloseT(String m_strTechcloseT) {
		this.m_strTechcloseT = m_strTechcloseT;
	}

	/**
	 * Assigns the arguments to the fields in declaration order; since all seven are Strings, a
	 * call that swaps two arguments still compiles and stores the values under the wrong names.
	 */
	public DashBoardView(String m_strType, String m_strOpend,
			String m_strPaused, String m_strTechclosed, String m_strOpenT,
			String m_strPauseT, String m_strTechcloseT) {
		super();
		this.m_strType = m_strType;
		this.m_strOpend = m_strOpend;
		this.m_strPaused = m_strPaused;
		this.m_strTechclosed = m_strTechclosed;
		this.m_strOpenT = m_strOpenT;
		this.m_strPauseT = m_strPauseT;
		this.m_strTechcloseT = m_strTechcloseT;
	}
}
