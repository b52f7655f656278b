/*
 * Holds one record of fifteen String values, created only through its single constructor, which
 * sets all fifteen by position. Afterwards any field can be changed through its setter or, within
 * the package, directly. Nothing is parsed, so date-times, durations and grades are returned
 * exactly as stored, null included.
 */
package com.welmeto.upsrmdsm;

public class SQLDataEngineerActSheet 
{
	String m_strIncidentID;
	String m_strHcilID;	
	String m_strLogDate;
	String m_strLogTime;
	String m_strSiteCode;
	String m_strSMS;	
	String m_strAndroid;
	String m_strFiles;
	/**
	 * The two date-times here are each a single combined String, while log and close keep date and
	 * time in separate fields. Combining or comparing these values is left to callers.
	 */
	String m_strATADateTime;
	String m_strETADateTime;
	/**
	 * These values are Strings as well, so no arithmetic or averaging happens in this class.
	 */
	String m_strTTS;
	String m_strAvgSLA;
	String m_strCloseDate;
	String m_strCloseTime;
	String m_strEGrade;
	
	
	public String getM_strIncidentID() {
		return m_strIncidentID;
	}

	public void setM_strIncidentID(String m_strIncidentID) {
		this.m_strIncidentID = m_strIncidentID;
	}

	public String getM_strHcilID() {
		return m_strHcilID;
	}

	public void setM_strHcilID(String m_strHcilID) {
		this.m_strHcilID = m_strHcilID;
	}
	
	public String getM_strLogDate() {
		return m_strLogDate;
	}

	public void setM_strLogDate(String m_strLogDate) {
		this.m_strLogDate = m_strLogDate;
	}
	
	public String getM_strLogTime() {
		return m_strLogTime;
	}

	public void setM_strLogTime(String m_strLogTime) {
		this.m_strLogTime = m_strLogTime;
	}
	
	public String getM_strSiteCode() {
		return m_strSiteCode;
	}

	public void setM_strSiteCode(String m_strSiteCode) {
		this.m_strSiteCode = m_strSiteCode;
	}
	
	public String getM_strSMS() {
		return m_strSMS;
	}

	public void setM_strSMS(String m_strSMS) {
		this.m_strSMS = m_strSMS;
	}
	
	public String getM_strAndroid() {
		return m_strAndroid;
	}

	public void setM_strAndroid(String m_strAndroid) {
		this.m_strAndroid = m_strAndroid;
	}
	
	public String getM_strFiles() {
		return m_strFiles;
	}

	public void setM_strFiles(String m_strFiles) {
		this.m_strFiles = m_strFiles;
	}
	
	public String getM_strATADateTime() {
		return m_strATADateTime;
	}

	public void setM_strATADateTime(String m_strATADateTime) {
		this.m_strATADateTime = m_strATADateTime;
	}
	
	public String getM_strETADateTime() {
		return m_strETADateTime;
	}

	public void setM_strETADateTime(String m_strETADateTime) {
		this.m_strETADateTime = m_strETADateTime;
	}
	
	public String getM_strTTS() {
		return m_strTTS;
	}

	public void setM_strTTS(String m_strTTS) {
		this.m_strTTS = m_strTTS;
	}
	
	public String getM_strAvgSLA() {
		return m_strAvgSLA;
	}

	public void setM_strAvgSLA(String m_strAvgSLA) {
		this.m_strAvgSLA = m_strAvgSLA;
	}
	
	public String getM_strCloseDate() {
		return m_strCloseDate;
	}

	public void setM_strCloseDate(String m_strCloseDate) {
		this.m_strCloseDate = m_strCloseDate;
	}
	
	public String getM_strCloseTime() {
		return m_strCloseTime;
	}

	public void setM_strCloseTime(String m_strCloseTime) {
		this.m_strCloseTime = m_strCloseTime;
	}
	
	public String getM_strEGrade() {
		return m_strEGrade;
	}

	public void setM_strEGrade(String m_strEGrade) {
		this.m_strEGrade = m_strEGrade;
	}

	
	/**
	 * This is the only declared constructor, so Java supplies no no-argument one. Every instance
	 * needs all fifteen values at creation, and code that creates objects through a no-argument
	 * constructor cannot build this type. Arguments map to fields by position only, so two swapped
	 * Strings compile and land in each other's fields.
	 */
	public SQLDataEngineerActSheet(String strIncidentID,String strHcilID,String strLogDate,String strLogTime,
			String strSiteCode,String strSMS,String strAndroid,String strFiles,String strATADateTime,String strETADateTime,
			String strTTS,String strAvgSLA,String strCloseDate,String strCloseTime,String strEGrade)
	{
		m_strIncidentID=strIncidentID;
		m_strHcilID=strHcilID;
		m_strLogDate=strLogDate;
		m_strLogTime=strLogTime;
		m_strSiteCode=strSiteCode;
		m_strSMS=strSMS;
		m_strAndroid=strAndroid;
		m_strFiles=strFiles;
		m_strATADateTime=strATADateTime;
		m_strETADateTime=strETADateTime;
		m_strTTS=strTTS;
		m_strAvgSLA=strAvgSLA;
		m_strCloseDate=strCloseDate;
		m_strCloseTime=strCloseTime;
		m_strEGrade=strEGrade;
	}
}
