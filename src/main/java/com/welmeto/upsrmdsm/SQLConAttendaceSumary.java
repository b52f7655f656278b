/*
 * Reads and writes attendance-summary tables through DatabaseHandler; open must come first.
 * readEntry returns a cursor over typeid and typevalue that is already on its first row,
 * addRecordToDBForAttendance inserts one row of five balance fields, and deleteAllRecords empties
 * a table. The write methods close the database when they finish.
 */
package com.welmeto.upsrmdsm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class SQLConAttendaceSumary {
	
	private Context ourcontext;
	private SQLiteDatabase database;
	private DatabaseHandler dbhelper;
	
	public SQLConAttendaceSumary(Context c){
		ourcontext =c;
	}
	
	public SQLConAttendaceSumary open() throws SQLException{
		dbhelper = new DatabaseHandler(ourcontext);
		database = dbhelper.getWritableDatabase();
		return this;
	}
	
	public void close(){
		dbhelper.close();
	}

	/**
	 * The caller owns the returned cursor and must close it; it sits on the first row, or past the
	 * end when the table is empty.
	 */
	public Cursor readEntry(String tablename) {
		String[] celliterator = new String[] {"typeid","typevalue"};
		database = dbhelper.getWritableDatabase();
		Cursor c = database.query(tablename, celliterator, null, null, null, null, null);
		if (c != null){
			c.moveToFirst();
		}
		return c;
	}
	
	//This function Adds the Table records 
	public void addRecordToDBForAttendance(SQLDataAttendancesummary attendancesummary, String TableName)
    {
        // get writable database as we want to write data
        SQLiteDatabase db = this.dbhelper.getWritableDatabase();
        
        ContentValues values = new ContentValues();
        // Each getter fills one _as column; note that PLTaken_as takes getM_strPaidLTaken.
        values.put("OpeningBalance_as", attendancesummary.getM_strOpeningBalance());
        values.put("PLTaken_as", attendancesummary.getM_strPaidLTaken());
        values.put("PrivilageLTaken_as", attendancesummary.getM_strPrivilageLTaken());
        values.put("SLTaken_as", attendancesummary.getM_strSLTaken());
        values.put("ClosingBalance_as", attendancesummary.getM_strClosingBalance()); 
        
        // insert row
        db.insert(TableName, null, values);
        
        // close db connection
        db.close();
    }
	
	/**
	 * A null where clause makes delete remove every row of the table.
	 */
	public void deleteAllRecords(String TableName){
		 // get writable database as we want to write data
        SQLiteDatabase db=this.dbhelper.getWritableDatabase();
        db.delete(TableName, null, null);
        db.close();
	}

}
