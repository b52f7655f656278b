/*
 * Stores automatic claim rows and type/value lookup rows in the app's SQLite database through
 * DatabaseHandler, and reads them back. A caller builds it with a Context, calls open() to create
 * the helper, uses the read, insert and delete methods, and ends with close(). Every method goes
 * through dbhelper, so calling any of them before open() throws a NullPointerException. The insert
 * and delete methods close the database after each write. The read methods therefore ask the
 * helper for a fresh writable handle, and the helper reopens the database when needed.
 */
package com.welmeto.upsrmdsm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

class SQLConAutoclaimView {
	private DatabaseHandler dbhelper;
	private Context ourcontext;
	private SQLiteDatabase database;
	
	public SQLConAutoclaimView(Context c){
		ourcontext=c;
	}
	
	/**
	 * Creates the helper and opens the database once. It returns this so that construction and
	 * opening can be chained in one expression.
	 */
	public SQLConAutoclaimView open() throws SQLException{
			dbhelper= new DatabaseHandler(ourcontext);
			database=dbhelper.getWritableDatabase();
			return this;
	}
	
	public void close() {
		dbhelper.close();
	}
	
	/**
	 * Returns all rows of the given table with seven claim columns, in the order listed. The
	 * cursor is already moved to the first row, but on an empty table that move returns false, so
	 * callers must check getCount() before reading values.
	 */
	public Cursor readEntry(String tablename){
		String[] columns= new String[] {
				"ticketid_av","inserteddate_av","engineername_av","fromaddress_av",
				"toaddress_av","distance_av","claimcreatedflag_av"
				
				};
		database=dbhelper.getWritableDatabase();
		Cursor c= database.query(tablename, columns,  null, null, null,
				null, null);
		if(c!=null)
		{
			c.moveToFirst();
		}
		return c;
	}
	
	
	/**
	 * Queries the table named by TABLE_NAME1 for its typeid and typevalue columns. The cursor is
	 * positioned on the first row in the same way as readEntry.
	 */
	public Cursor readEntry1(String tablename, String TABLE_NAME1){
		String[] columns= new String[] {
				"typeid",
				"typevalue"
				};
		database=dbhelper.getWritableDatabase();
		Cursor c= database.query(TABLE_NAME1, columns,  null, null, null,
				null, null);
		if(c!=null)
		{
			c.moveToFirst();
		}
		return c;
	}
	
	/**
	 * Copies each AutoclaimView getter into its matching column. A null getter value is stored as
	 * SQL NULL, and the database is closed right after the insert.
	 */
	public void addRecord (AutoclaimView Av, String TABLE_NAME) {
		SQLiteDatabase db=this.dbhelper.getWritableDatabase();
		ContentValues CV= new ContentValues();
		CV.put("typeid_av", Av.getM_strTypeid());
		CV.put("ticketid_av", Av.getM_strTicketid());
		CV.put("engineername_av", Av.getM_strEngineername());
		CV.put("fromaddress_av", Av.getM_strFromaddress());
		CV.put("toaddress_av", Av.getM_strToaddress());
		CV.put("inserteddate_av", Av.getM_strInserteddate());
		CV.put("distance_av", Av.getM_strDistance());
		CV.put("claimcreatedflag_av", Av.getM_strClaimcreatedflag());
		
		db.insert(TABLE_NAME, null, CV);
		db.close();
	}
	
	public void addRecordmode (SQLDataMasters SQLDM, String TABLE_NAME) {
		SQLiteDatabase db=this.dbhelper.getWritableDatabase();
		ContentValues CV= new ContentValues();
		
		CV.put("typeid", SQLDM.getM_strTypeID());
		CV.put("typevalue", SQLDM.getM_strTypeValue());
		db.insert(TABLE_NAME, null, CV);
		db.close();
	}
	
	public void deleteAllRecords( String TABLE_NAME) {
		SQLiteDatabase db=this.dbhelper.getWritableDatabase();
		db.delete(TABLE_NAME, null, null);
		db.close();
	}
	
	public Cursor readEntry1(String TABLE_NAME1) {
		String[] columns= new String[] {
				"typeid",
				"typevalue"
				};
		database=dbhelper.getWritableDatabase();
		Cursor c= database.query(TABLE_NAME1, columns,  null, null, null,
				null, null);
		if(c!=null)
		{
			c.moveToFirst();
		}
		return c;
	}
	
	/**
	 * The table name is joined into the SQL text, while the ticket id is bound as a query
	 * argument. If Ticketid is null, String.valueOf turns it into the text "null". The method
	 * returns an empty string when no row matches. For example, rows (T1, 4) and then (T1, 7) in
	 * scan order give "7".
	 */
	public String getTypeID(String Ticketid, String TABLE_NAME){
		String typeid1="";
	    // Select the type id of the given ticket
	    String selectQuery = "SELECT  typeid_av FROM " + TABLE_NAME + " Where ticketid_av=? ";
	    SQLiteDatabase db = dbhelper.getWritableDatabase();
	    Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(Ticketid)});
	 	

	    // the last matching row wins
	    if (cursor.moveToFirst()) {
	        do {
	            
	        	typeid1 = cursor.getString(0);
	        				
	       } while (cursor.moveToNext());
	    }
	    cursor.close();
	        
	    
	    return typeid1;
	}
}
