/*
 * Wraps a SQLite database reached through DatabaseHandler to store and look up master lists of
 * typeid, typevalue and parentid rows, plus asset make lookups. open() must run before any other
 * method: it creates the helper that every write and scalar lookup uses, and the handle that the
 * cursor-returning readers query. Each write method opens a writable handle and closes it when
 * done. Readers return cursors that the caller must close.
 */
package com.welmeto.upsrmdsm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public  class  SQLConResolutionMasters  {

	
	private DatabaseHandler dbhelper;
	private Context ourcontext;
	/**
	 * Writable handle kept from open(); the readEntry methods query it directly, so calling them
	 * before open() throws a NullPointerException.
	 */
	private SQLiteDatabase database;   

	public SQLConResolutionMasters  (Context c){
		ourcontext= c;        
	} 

	public SQLConResolutionMasters  open() throws SQLException{			
		dbhelper=new DatabaseHandler (ourcontext);
		database=dbhelper.getWritableDatabase();
		return this;		
	}

	public void close(){
		dbhelper.close();
	}	

	/**
	 * The table name comes from the caller, so this one method fills any master table that has
	 * these three columns.
	 */
	public void addRecord(SQLResolutionDataMasters _strServiceCall,String tablename) {
		
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("typeid", _strServiceCall.getM_strTypeID());
		values.put("typevalue", _strServiceCall.getM_strTypeValue());
		values.put("parentid", _strServiceCall.getM_strParentID());
		db.insert(tablename, null, values);      
		db.close(); 
	}
	
	
	public void addRecordToAssetTable(SQLResolutionDataMasters _strServiceCall,String tablename) {
		
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("typeid", _strServiceCall.getM_strTypeID());
		values.put("typevalue", _strServiceCall.getM_strTypeValue());
		values.put("parentid", _strServiceCall.getM_strParentID());
		values.put("custadd_tcam", _strServiceCall.getM_strAdditonalValue());
		// insert returns the new row id, or -1 when the row could not be written, and only that
		// case is printed.
		long i = db.insert(tablename, null, values);   
		if(i==-1){	System.out.println(String.valueOf(i)); }		
		db.close(); 
		// The count always reads ticketcustomerassetmaster_tcam, whatever tablename was passed,
		// and is only printed; the handle was closed above, so a fresh one is taken.
		String countQuery = "SELECT  * FROM " + "ticketcustomerassetmaster_tcam";
        db = dbhelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);      
        int count=cursor.getCount();
        cursor.close();
        db.close();
        System.out.println(String.valueOf(count));
		
	}

	public void deleteAllRecords(String _SQLtablename) {
		SQLiteDatabase db = dbhelper.getWritableDatabase(); 		
		db.delete(_SQLtablename, null, null);
		db.close();
	}
	
	
	public Cursor readEntry(String selectedtable) {
		String[] readfrom= {"typeid","typevalue","parentid"};
		Cursor c=database.query(selectedtable, readfrom,null, null, null, null, null);
		// moveToFirst puts the cursor on the first row so callers can read it before moving on; on
		// an empty table it returns false and the cursor stays before the first row.
		if(c!=null)
		{
			c.moveToFirst();		
		}
		return c;
	}	
	
		public Cursor readEntrywithParentID(String selectedtable,String assetid) {
			String[] readfrom= {"typeid","typevalue","parentid"};
			// Only rows whose parentid equals assetid exactly are returned, and the value is bound
			// rather than joined into the SQL.
			Cursor c=database.query(selectedtable, readfrom,"parentid=?", new String[] { assetid }, null, null, null,null);
			if(c!=null)
			{
				c.moveToFirst();		
			}
			return c;
		}
		
	
		
		 public Cursor readEntryWithLikeAssetID(String selectedtable,String assetid) {
	    		String[] readfrom= {"Assetmakeid","Assetmakevalue"};

	    		// A distinct query that matches assetid anywhere inside Assetmakevalue, so "ab"
	    		// matches both "ab" and "xaby"; a % or _ inside assetid also acts as a wildcard.
	    		Cursor c=database.query(true,selectedtable, readfrom,readfrom[1] + " LIKE ?", new String[] { "%"+assetid+"%" }, null, null, null,null);
	    		if(c!=null)
	    		{
	    			c.moveToFirst();    
	    		}
	    		return c;        
	    	}
		 
		    
		 
		 public Cursor readEntryInPartCategoryWithLikeAssetID(String selectedtable,String assetid) {
	    		String[] readfrom= {"typeid","typevalue","assetmakeid"};

	    		// The same substring match, but on assetmakeid: an id of "12" also returns rows
	    		// with "112" or "120".
	    		Cursor c=database.query(true,selectedtable, readfrom,readfrom[2] + " LIKE ?", new String[] { "%"+assetid+"%" }, null, null, null,null);
	    		if(c!=null)
	    		{
	    			c.moveToFirst();    
	    		}
	    		return c;        
	    	}
		 
		 public String getAssetID(String AssetName,String selectedMaster) {
		        

		        String specialQTY = "";
		        String selectQuery = "SELECT  Assetmakeid FROM " + selectedMaster+" Where Assetmakevalue=?";
		        
		        SQLiteDatabase db = dbhelper.getWritableDatabase();
		        Cursor cursor = db.rawQuery(selectQuery, new String[] { AssetName });

		        // The loop overwrites the result on every row, so with several matches the last
		        // row's Assetmakeid wins; with no match the empty string is returned.
		        if (cursor.moveToFirst()) {
		            do {
		            	specialQTY=cursor.getString(0);
		            } while (cursor.moveToNext());
		        }                
		        cursor.close();

		        return specialQTY;
		    }
		
		 public String getAssetIDFromTicket(String ticketID,String TableName) {
		        

		        String specialQTY = "";
		        String selectQuery = "SELECT  assetmake_tv FROM " + TableName+" Where ticketid_tv=?";
		        
		        SQLiteDatabase db = dbhelper.getWritableDatabase();
		        Cursor cursor = db.rawQuery(selectQuery, new String[] { ticketID });

		        // Same last-row-wins rule, reading assetmake_tv for the ticket; an unknown ticket
		        // yields the empty string.
		        if (cursor.moveToFirst()) {
		            do {
		            	specialQTY=cursor.getString(0);
		            } while (cursor.moveToNext());
		        }                
		        cursor.close();

		        return specialQTY;
		    }
}
