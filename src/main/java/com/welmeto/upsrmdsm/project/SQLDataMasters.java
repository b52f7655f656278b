/*
 * Holds one master-data entry as an id, a value and an optional extra string, each exposed through
 * a getter and a setter.
 */
package com.welmeto.upsrmdsm.project;

public class SQLDataMasters
{
	String m_strTypeID;
	String m_strTypeValue;
	String m_strTypeExtra;

	public SQLDataMasters(String m_strTypeID, String m_strTypeValue, String m_strTypeExtra)
	{
		this.m_strTypeID = m_strTypeID;
		this.m_strTypeValue = m_strTypeValue;
		this.m_strTypeExtra = m_strTypeExtra;
	}

	/**
	 * Leaves m_strTypeExtra null, so getM_strTypeExtra returns null until setM_strTypeExtra is
	 * called.
	 */
	public SQLDataMasters(String m_strTypeID, String m_strTypeValue)
	{
		this.m_strTypeID = m_strTypeID;
		this.m_strTypeValue = m_strTypeValue;

	}

	public String getM_strTypeID()
	{
		return m_strTypeID;
	}

	public void setM_strTypeID(String m_strTypeID)
	{
		this.m_strTypeID = m_strTypeID;
	}

	public String getM_strTypeValue()
	{
		return m_strTypeValue;
	}

	public void setM_strTypeValue(String m_strTypeValue)
	{
		this.m_strTypeValue = m_strTypeValue;
	}

	public String getM_strTypeExtra()
	{
		return m_strTypeExtra;
	}

	public void setM_strTypeExtra(String m_strTypeExtra)
	{
		this.m_strTypeExtra = m_strTypeExtra;
	}


}
