/*
 * Data access for SQLite master tables that hold typeid/typevalue pairs, some of them with a
 * periodicflag column. The table name is passed on each call, so one instance can serve several
 * tables. RemarkSubmitActivity clears, fills and reads the remark table through it, and the
 * readers hand back cursors that the caller must close.
 */
package com.welmeto.upsrmdsm.project;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Thin wrapper over DatabaseHandler. open() must run first, since every method uses dbhelper,
 * which open() sets. The readers take the database from it again, as the writers close it.
 */
public class SQLConCMDBMasters {
	
	/**
	 * Reassigned by open and by each reader; the writers use their own local handles instead.
	 */
	private SQLiteDatabase database;
	private DatabaseHandler dbhelper;
	private Context ourcontext;
	
	public SQLConCMDBMasters(Context c)
	{
		ourcontext=c;
	}
	/**
	 * Builds a new DatabaseHandler on each call and returns this so calls can be chained.
	 */
	public SQLConCMDBMasters open() throws SQLException
	{
		dbhelper=new DatabaseHandler(ourcontext);
		database=dbhelper.getWritableDatabase();
		return this;
	}
	public void close()
	{
		dbhelper.close();
	}
	/*****************************************************
	 *                        Read all master entries                     *
	 *****************************************************/
public Cursor readEntry(String m_strTableName) {
		
		// Returns all rows, with the cursor already on the first one; for an empty table the count
		// is 0 and moveToFirst returns false.
		String[] columns = new String[] {"typeid","typevalue" };
		database=dbhelper.getWritableDatabase();
		Cursor c = database.query(m_strTableName, columns, null,
				null, null, null, null);
					
		if (c != null)
			c.moveToFirst();

		return c;
	}
	/*****************************************************
	 *          Read master entries whose periodic flag differs                     *
	 *****************************************************/
public Cursor readEntryclaimexpensetype(String m_strTableName,String type) {
		
		String[] columns = new String[] {"typeid","typevalue","periodicflag" };
		database=dbhelper.getWritableDatabase();
		// Binds type to the "periodicflag<>?" filter. For example, type "Y" returns the rows whose
		// flag is anything other than "Y"; rows with a NULL flag are also left out, because
		// NULL<>'Y' is not true in SQL.
		Cursor c = database.query(m_strTableName, columns, "periodicflag"
				+ "<>?", new String[] {type}, null, null,
				null, null);
					
		if (c != null)
			c.moveToFirst();

		return c;
	}
		// *****************ADDING RECORD TO THE GIVEN TABLE
		public void addRecord(SQLDataMasters m,String m_strTableName)
		{
			SQLiteDatabase db=dbhelper.getWritableDatabase();
			ContentValues cv=new ContentValues();
			cv.put("typeid",m.getM_strTypeID());
			cv.put("typevalue",m.getM_strTypeValue());
			db.insert(m_strTableName, null, cv);
			db.close();
		}
		// *****************ADDING RECORD WITH PERIODIC FLAG TO THE GIVEN TABLE
		public void addRecordclaimexpensetype(SQLDataMasters m,String m_strTableName)
		{
			SQLiteDatabase db=dbhelper.getWritableDatabase();
			ContentValues cv=new ContentValues();
			cv.put("typeid",m.getM_strTypeID());
			cv.put("typevalue",m.getM_strTypeValue());
			cv.put("periodicflag",m.getM_strTypeExtra());
			db.insert(m_strTableName, null, cv);
			db.close();
		}
			// ****************************DELETE ALL ENTRIES FROM THE GIVEN TABLE
			public void deleteAllRecords(String m_strTableName)
			{
				SQLiteDatabase db=dbhelper.getWritableDatabase();
				// A null where clause makes delete remove every row of the table.
				db.delete(m_strTableName,null, null);
				db.close();
			}
			  
				/*****************************************************
				 *                        Get ID for value                                                      *
				 *****************************************************/
				public String TypeValueToTypeID(String m_strTypevalueID, String m_strTableName) 
				{
					// Reverse lookup: returns the typeid of the first row whose typevalue matches,
					// or "" when none matches; if a value is stored twice, whichever row the query
					// returns first wins.
					String result="";
					String[] columns = new String[] {"typeid","typevalue"};
					database=dbhelper.getWritableDatabase();
					Cursor c = database.query(m_strTableName, columns, "typevalue"+ "=?", new String[] {m_strTypevalueID}, null, null,null, null);		
					if (c != null)
					{
						if (c.moveToFirst())
							result = c.getString(0);
						c.close();
					}

					return result;					
				}           
}
