/*
 * Wraps the alertmaster_am table through DatabaseHandler; open must be called before any other
 * method, because every method uses the helper it creates. addRecord inserts a row flagged "N"
 * into whatever table is named, the two getters return a column from the last row flagged "N", and
 * updateflag changes one column of matching rows. addRecord and updateflag close the database they
 * fetched.
 */
package com.welmeto.upsrmdsm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class SQLConAlertView {
	
	private Context ourcontext;
	private SQLiteDatabase database;
	private DatabaseHandler dbhelper;
	/**
	 * Fixed table used by the query and update methods; addRecord uses the table name it is given
	 * instead.
	 */
	private String TABLE_NAME = "alertmaster_am";

	
	public SQLConAlertView(Context c){
		ourcontext =c;
	}
	
	/**
	 * Creates the helper that every other method depends on and returns this, so that construction
	 * and open can be chained.
	 */
	public SQLConAlertView open() throws SQLException{
		dbhelper = new DatabaseHandler(ourcontext);
		database = dbhelper.getWritableDatabase();
		return this;
	}
	
	public void close(){
		dbhelper.close();
	}
	
	
	//This function Adds the Table records 
	public void addRecord(SQLDataMasters prof, String TableName)
    {
        // get writable database as we want to write data
        SQLiteDatabase db = this.dbhelper.getWritableDatabase();
        
        ContentValues values = new ContentValues();
        values.put("tickedID", prof.getM_strTypeID()); 
        values.put("typevalue_am", prof.getM_strTypeValue()); 
        values.put("deleteflag_am", "N");
        
        // insert row
        db.insert(TableName, null, values);
        
        // close db connection
        db.close();
    }
	

	public String getETADatetime() { 
        String l_strETA="";
        // Returns "" when no row is flagged "N"; otherwise it returns the value of the last row
        // the cursor visits, and with no ORDER BY the row order is left to SQLite.
        String selectQuery = "SELECT typevalue_am FROM "+TABLE_NAME+" Where  deleteflag_am='N'";

        SQLiteDatabase db = dbhelper.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // keep the value of the last matching row
        if (c.moveToFirst()) {
            do {       
            	l_strETA = c.getString(0);
            } while (c.moveToNext());
        }
        c.close();

        return l_strETA;
    }
	

	/**
	 * Same scan as getETADatetime, but over the ticket column, so it returns "" or the last row's
	 * ID.
	 */
	public String getTID() { 
        String l_strETA="";
        String selectQuery = "SELECT tickedID FROM "+TABLE_NAME+" Where  deleteflag_am='N'";

        SQLiteDatabase db = dbhelper.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        
        if (c.moveToFirst()) {
            do {       
            	l_strETA = c.getString(0);
            } while (c.moveToNext());
        }
        c.close();

        return l_strETA;
    }
	
	
	/**
	 * Sets one column on the rows where WhereField equals WhereValue; the column names go straight
	 * into the SQL, while the value is bound as a parameter.
	 */
	public void updateflag(String TableField, String Value, String WhereField, String WhereValue )
    {
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		
        ContentValues values = new ContentValues();
        values.put(TableField, Value);
        db.update(TABLE_NAME, values, WhereField + " = ?",
                new String[] { WhereValue });
        db.close();
    }
	    

}
