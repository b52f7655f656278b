/*
 * Keeps expense claim rows in SQLite and tracks which tickets are new. Claim rows go in through
 * addRecord and come out through readEntry or readEntryClaims, which project different columns.
 * Ticket tracking treats ticketcurrent_tc as a snapshot of the incidentid_tv values in
 * ticketview_tv. CompareNewTickets counts view tickets that are missing from the snapshot, and
 * CopyTVtoTCRecords refreshes the snapshot. The count is therefore only useful when taken before
 * the snapshot is refreshed. open() must come before any other call.
 */
package com.welmeto.upsrmdsm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class SQLConClaim{
	
	private DatabaseHandler dbhelper;
	private Context ourcontext;
	private SQLiteDatabase database;
	
	public SQLConClaim(Context c){
		ourcontext=c;
	}
	
	/**
	 * Creates the helper and opens the database, and returns this so that calls can be chained.
	 */
	public SQLConClaim open() throws SQLException{
		dbhelper =new DatabaseHandler(ourcontext);
		database=dbhelper.getWritableDatabase();
		return this;
	}
	
	public void close() {
		dbhelper.close();
	}
	
	/**
	 * Returns 17 columns in a different order from readEntry, so callers that read by index must
	 * match the method they called. For example, status_cm is index 4 here but index 17 in
	 * readEntry.
	 */
	public Cursor readEntryClaims(String tablename){
		String[] columns= new String[] {
				"claimid_cm",
				"ticketid_cm",
				"siteid_cm",
				"expensetypevalue_cm",
				"status_cm",
				"engineername_cm",
				"billno_cm",
				"billamt_cm",
				"billdate_cm",
				"billremark_cm",
				"billdatefrom_cm",
				"billdateto_cm",
				"approvedby_cm",
				"approvaldate_cm",
				"approvedflag_cm",
				"approvalcomment_cm",
				"billfilepath_cm"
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
	 * Returns all 19 columns that addRecord writes, in the same order, with the cursor on the
	 * first row when the table has rows.
	 */
	public Cursor readEntry(String tablename){
		String[] columns= new String[] {
				"claimid_cm",
				"ticketid_cm",
				"incidentid_cm",
				"siteid_cm",
				"expensetypevalue_cm",
				"billno_cm",
				"billamt_cm",
				"billdate_cm",
				"billremark_cm",
				"billdatefrom_cm",
				"billdateto_cm",
				"billfilepath_cm",
				"approvedby_cm",
				"approvedflag_cm",
				"approvaldate_cm",
				"approvalcomment_cm",
				"claimlifecycletext_cm",
				"status_cm",
				"engineername_cm"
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
	 * Copies each SQLDataClaim getter into its column; null values become SQL NULL. The database
	 * is closed right after the insert.
	 */
	public void addRecord (SQLDataClaim SQLDClaim, String TABLE_NAME) {
		SQLiteDatabase db=this.dbhelper.getWritableDatabase();
		ContentValues CV= new ContentValues();
		
		CV.put("claimid_cm", SQLDClaim.getM_strClaimID());
		CV.put("ticketid_cm", SQLDClaim.getM_strTicketID());
		CV.put("incidentid_cm", SQLDClaim.getM_strIncidentID());
		CV.put("siteid_cm", SQLDClaim.getM_strSiteID());
		CV.put("expensetypevalue_cm", SQLDClaim.getM_strExpenseTypeValue());
		CV.put("billno_cm", SQLDClaim.getM_strBillNo());
		CV.put("billamt_cm", SQLDClaim.getM_strBillAmt());
		CV.put("billdate_cm", SQLDClaim.getM_strBillDate());
		CV.put("billremark_cm", SQLDClaim.getM_strRemark());
		CV.put("billdatefrom_cm", SQLDClaim.getM_strBillDateFrom());
		CV.put("billdateto_cm", SQLDClaim.getM_strBillDateTo());
		CV.put("billfilepath_cm", SQLDClaim.getM_strBillFilePath());
		CV.put("approvedby_cm", SQLDClaim.getM_strApprovedBy());
		CV.put("approvedflag_cm", SQLDClaim.getM_strApprovedFlag());
		CV.put("approvaldate_cm", SQLDClaim.getM_strApprovalDate());
		CV.put("approvalcomment_cm", SQLDClaim.getM_strApprovalComment());
		CV.put("claimlifecycletext_cm", SQLDClaim.getM_strClaimLifeCycleText());
		CV.put("status_cm", SQLDClaim.getM_strStatus());
		CV.put("engineername_cm", SQLDClaim.getM_strEngineerName());
		
		db.insert(TABLE_NAME, null, CV);
		db.close();
	}
	
	public void deleteAllRecords(String TABLE_NAME) {
		SQLiteDatabase db=this.dbhelper.getWritableDatabase();
		db.delete(TABLE_NAME, null, null);
		db.close();
	}
	
	/**
	 * Deleting first and inserting second makes ticketcurrent_tc an exact copy of the current
	 * incidentid_tv values. A second handle is requested because the first one was closed after
	 * the delete.
	 */
	public void CopyTVtoTCRecords(){
		SQLiteDatabase db=this.dbhelper.getWritableDatabase();
		db.delete("ticketcurrent_tc", null, null);
		db.close();
		SQLiteDatabase db1=this.dbhelper.getWritableDatabase();
		db1.execSQL("INSERT INTO ticketcurrent_tc (ticketid_tc) SELECT incidentid_tv from ticketview_tv");
		db1.close();
	}
	
	// Compare the Ticketcurrent and ticket view to find any new ticket added
	public long CompareNewTickets() {
	    SQLiteDatabase db = this.dbhelper.getReadableDatabase();
	    // The LEFT JOIN keeps every view row and leaves the tc columns NULL where no snapshot row
	    // matches, so the filter counts the unmatched view rows. For example, view A,B,C against
	    // snapshot A,B gives 1. An aggregate without GROUP BY always returns exactly one row, so
	    // moveToFirst and getInt(0) work even when the count is 0.
	    String query = "SELECT  count(*), incidentid_tv FROM ticketview_tv"
	                    + " tv LEFT JOIN ticketcurrent_tc tc ON" +
	                                " tc.ticketid_tc =" +
	                                " tv.incidentid_tv" +
	                " WHERE tc.ticketid_tc IS NULL";
	    Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
	    int newtickets = cursor.getInt(0);
	    cursor.close();
	    return newtickets;
	}
	
	/**
	 * The count query always yields one row, even for an empty table. The int result is widened to
	 * the long return type.
	 */
	public long CountTCRecords(){
		SQLiteDatabase db = this.dbhelper.getReadableDatabase();
	    String query = "SELECT  count(*) FROM ticketcurrent_tc";
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		int newtickets = cursor.getInt(0);
		cursor.close();
		return newtickets;
	}


}
