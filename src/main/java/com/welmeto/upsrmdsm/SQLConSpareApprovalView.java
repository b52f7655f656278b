/*
 * Stores and reads spare approval rows, parts consumed and parts required per ticket, and tracks
 * which tickets are new. Every method uses the helper built in open(), so open() must come first.
 * CopyTVtoTCRecords snapshots the ticketview_tv ids into ticketcurrent_tc. CompareNewTickets
 * counts ticketview_tv ids missing from that snapshot, so the count must be read before the next
 * copy resets the baseline. Writes open and close a handle per call, and cursor readers leave
 * closing to the caller.
 */
package com.welmeto.upsrmdsm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public  class  SQLConSpareApprovalView  {
	private String TABLE_NAME="spareapprovalview_sv";


	private DatabaseHandler dbhelper;
	private Context ourcontext;
	private SQLiteDatabase database;                           

	public SQLConSpareApprovalView  (Context c){

		ourcontext= c;    

	} 

	public SQLConSpareApprovalView  open() throws SQLException{			
		dbhelper=new DatabaseHandler (ourcontext);
		database=dbhelper.getWritableDatabase();

		return this;
	}

	public void close(){
		dbhelper.close();
	}	



	public Cursor readEntry(String selectedtable) {

		String[] readfrom= {"typeid_sv","incidentid_sv","engineer_sv","partcode_sv","partname_sv","date_sv","quantity_sv","assetid_sv","customer_sv","spareremark_sv","ticketid_sv","sparedelloc_sv"};

		// Takes a fresh writable handle from the helper instead of the database field; the cursor
		// starts on its first row, or before it when the table is empty.
		Cursor c=dbhelper.getWritableDatabase().query(selectedtable, readfrom,null, null, null, null, null);

		if(c!=null)
		{
			c.moveToFirst();

		}
		return c;
	}




	/**
	 * Copies each getter of the spare approval object into its matching _sv column; the table name
	 * comes from the caller.
	 */
	public void addRecord(TMApprovalSpareView timeMgrData,String tablename) {


		SQLiteDatabase db = dbhelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put( "typeid_sv", timeMgrData.getM_strTypeID());
		values.put( "incidentid_sv", timeMgrData.getM_strIncidentID());
		values.put( "engineer_sv", timeMgrData.getM_strEngineerNames());
		values.put( "partcode_sv", timeMgrData.getM_strPartCode());
		values.put( "partname_sv", timeMgrData.getM_strPartName());
		values.put( "date_sv", timeMgrData.getM_strDate());
		values.put( "quantity_sv", timeMgrData.getM_strQuantity());
		values.put( "assetid_sv", timeMgrData.getM_strAssetID());
		values.put( "customer_sv", timeMgrData.getM_strCustomer());
		values.put( "ticketid_sv", timeMgrData.getM_strTicketID());
		values.put( "sparedelloc_sv", timeMgrData.getM_strSpareDelLoc());
		values.put( "spareremark_sv", timeMgrData.getM_strSpareRemark());


		db.insert(tablename, null, values);

		db.close();
	}

	public void deleteAllRecords(String _SQLtablename) {
		SQLiteDatabase db = dbhelper.getWritableDatabase(); 		
		db.delete(_SQLtablename, null, null);
		db.close();
	}
	public void deleteApproveFromDB(String _SQLtablename,String THIDDColumnName,String Value) {
		SQLiteDatabase db = dbhelper.getWritableDatabase(); 		

		// The column name is joined into the SQL while Value is bound, so every row whose column
		// equals Value exactly is removed; no match deletes nothing.
		db.delete(_SQLtablename, THIDDColumnName+" = ?", new String[] { Value });    

		db.close();
	}
	
	
	public void deleteAllRecordsForPart(String _SQLtablename,String THIDDColumnName,String Value) {
		SQLiteDatabase db = dbhelper.getWritableDatabase(); 		

		// Same delete as deleteApproveFromDB, applied to part tables keyed by a column the caller
		// names.
		db.delete(_SQLtablename, THIDDColumnName+" = ?", new String[] { Value });    

		db.close();
	}
	
	public void addRecordForPartConsume(PartView timeMgrData,String tablename) {


		SQLiteDatabase db = dbhelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		
		// Part consumption rows carry the ticket id in ticketid_pcm, which is the column
		// readEntryForPartConsume filters on.
		values.put( "srno_pcm", timeMgrData.getM_strSrNo());
		values.put( "partcode_pcm", timeMgrData.getM_strPartCode());
		values.put( "partname_pcm", timeMgrData.getM_strPartName());
		values.put( "datetime_pcm", timeMgrData.getM_strDateTime());
		values.put( "incid_pcm", timeMgrData.getM_strIncId());
		values.put( "ticketid_pcm", timeMgrData.getM_strTicketId());
		
		
		db.insert(tablename, null, values);

		db.close();
	}
	
	
	public Cursor readEntryForPartConsume(String selectedtable,String _strTicketID) {

		String[] readfrom= {"srno_pcm","partcode_pcm","partname_pcm","datetime_pcm"};

		// Returns only serial number, part code, name and time for the given ticket; incid_pcm and
		// ticketid_pcm are not read back.
		Cursor c=dbhelper.getWritableDatabase().query(selectedtable, readfrom,"ticketid_pcm=?", new String[] { _strTicketID }, null, null, null);

		if(c!=null)
		{
			c.moveToFirst();

		}
		return c;
	}
	
	
	public void addRecordForPartRequired(PartView timeMgrData,String tablename) {


		SQLiteDatabase db = dbhelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		
		// Mirrors addRecordForPartConsume, writing to the _prm columns that
		// readEntryForPartRequired filters by ticketid_prm.
		values.put( "srno_prm", timeMgrData.getM_strSrNo());
		values.put( "partcode_prm", timeMgrData.getM_strPartCode());
		values.put( "partname_prm", timeMgrData.getM_strPartName());
		values.put( "datetime_prm", timeMgrData.getM_strDateTime());
		values.put( "incid_prm", timeMgrData.getM_strIncId());
		values.put( "ticketid_prm", timeMgrData.getM_strTicketId());
		
		
		db.insert(tablename, null, values);

		db.close();
	}
	
	public Cursor readEntryForPartRequired(String selectedtable,String _strTicketID) {

		String[] readfrom= {"srno_prm","partcode_prm","partname_prm","datetime_prm"};

		Cursor c=dbhelper.getWritableDatabase().query(selectedtable, readfrom,"ticketid_prm=?", new String[] { _strTicketID }, null, null, null);

		if(c!=null)
		{
			c.moveToFirst();

		}
		return c;
	}
	
	public void CopyTVtoTCRecords() { 
		SQLiteDatabase db = dbhelper.getWritableDatabase(); 
		// Clearing first keeps the snapshot equal to the current ticket list instead of piling up
		// ids from earlier copies.
		db.delete("ticketcurrent_tc", null, null);
		db.close();
		db = dbhelper.getWritableDatabase();
		// Copies every incidentid_tv into ticketid_tc in one statement, so right after this call
		// CompareNewTickets counts only rows whose incidentid_tv is null, since null never matches
		// in the join.
		String strQuery="INSERT INTO ticketcurrent_tc (ticketid_tc) SELECT incidentid_tv from ticketview_tv";
		
		db.execSQL(strQuery);	
		db.close();
	}
	
	public long CompareNewTickets() {
		long rowcount = 0;
		SQLiteDatabase db = dbhelper.getReadableDatabase(); 
		// The left join keeps each ticketview_tv row and leaves the tc columns null when no
		// snapshot id matches, and the null filter keeps only those unmatched rows. Example: view
		// rows A, B, C against snapshot A, B give 1. The aggregate always yields exactly one row,
		// so moveToFirst always lands on it.
		String selectQuery="SELECT  count(*), incidentid_tv FROM ticketview_tv tv LEFT JOIN ticketcurrent_tc tc ON tc.ticketid_tc =tv.incidentid_tv WHERE tc.ticketid_tc IS NULL";
		Cursor cursor = db.rawQuery(selectQuery, null  );
	    cursor.moveToFirst();
	    rowcount = cursor.getInt (0);
	    cursor.close();
	    return rowcount;
	}
	
	public long CountTCRecords() {
		long rowcount = 0;
		SQLiteDatabase db = dbhelper.getReadableDatabase(); 
		// Number of ids in the snapshot left by the last CopyTVtoTCRecords, or by later deletes.
		String selectQuery="SELECT  count(*) FROM ticketcurrent_tc";
		Cursor cursor = db.rawQuery(selectQuery, null  );
	    cursor.moveToFirst();
	    rowcount = cursor.getInt (0);
	    cursor.close();
	    return rowcount;
	}
}
