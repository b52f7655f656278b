/*
 * Holds one attendance summary as five strings: opening balance, the PaidLTaken, PrivilageLTaken
 * and SLTaken values, and closing balance. Values arrive in that order through the constructor and
 * can be read or replaced through getters and setters. Nothing here checks or computes them, so
 * the closing balance is never derived from the other values.
 */
package com.welmeto.upsrmdsm;

public class SQLDataAttendancesummary {
	
	/**
	 * The fields have package access, so code in this package can read or change them without
	 * going through the getters and setters.
	 */
	String m_strOpeningBalance;
	String m_strPaidLTaken;
	String m_strPrivilageLTaken;
	String m_strSLTaken;
	String m_strClosingBalance;
	
	/**
	 * Arguments go opening balance, PaidLTaken, PrivilageLTaken, SLTaken, closing balance; because
	 * all are strings, swapping two of them still compiles.
	 */
	public SQLDataAttendancesummary(String _strOpeningBalance, String _strPaidLTaken, String _strPrivilageLTaken, String _strSLTaken, String _strClosingBalance)
	{
		m_strOpeningBalance = _strOpeningBalance;
		
		m_strPaidLTaken = _strPaidLTaken;
		m_strPrivilageLTaken = _strPrivilageLTaken;
		
		m_strSLTaken = _strSLTaken;
		m_strClosingBalance = _strClosingBalance;
		
		
	}

	public String getM_strOpeningBalance() {
		return m_strOpeningBalance;
	}

	public void setM_strOpeningBalance(String m_strOpeningBalance) {
		this.m_strOpeningBalance = m_strOpeningBalance;
	}

	

	public String getM_strClosingBalance() {
		return m_strClosingBalance;
	}

	public void setM_strClosingBalance(String m_strClosingBalance) {
		this.m_strClosingBalance = m_strClosingBalance;
	}

	public String getM_strSLTaken() {
		return m_strSLTaken;
	}

	public void setM_strSLTaken(String m_strSLTaken) {
		this.m_strSLTaken = m_strSLTaken;
	}

	public String getM_strPaidLTaken() {
		return m_strPaidLTaken;
	}

	public void setM_strPaidLTaken(String m_strPaidLTaken) {
		this.m_strPaidLTaken = m_strPaidLTaken;
	}

	public String getM_strPrivilageLTaken() {
		return m_strPrivilageLTaken;
	}

	public void setM_strPrivilageLTaken(String m_strPrivilageLTaken) {
		this.m_strPrivilageLTaken = m_strPrivilageLTaken;
	}
	
	
	
	

}
