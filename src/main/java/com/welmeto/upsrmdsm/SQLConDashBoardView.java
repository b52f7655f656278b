/*
 * Serves the dashboard screens. It stores ticket summary rows and reads them back, and it queries
 * ticket and part-required tables with column filters. The four cursor readers use the handle
 * saved by open(), while the writers, getAllRecords and the count methods request a handle from
 * the helper. getAllRecords reads the daily summary table by column position into TicketView
 * objects. It also appends a text form of each row to the static list
 * SearchTicketsActivity.ArrayofTicket. The snapshot methods compare monthlyticketsummarymst_mtsm
 * against ticketcurrent_tc in the same way SQLConClaim compares the ticket view.
 */
package com.welmeto.upsrmdsm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

class SQLConDashBoardView {
	private DatabaseHandler dbhelper;
	private Context ourcontext;
	private SQLiteDatabase database;
	/**
	 * Only getAllRecords uses this field. The other methods take a table-name parameter that
	 * shadows it.
	 */
	private String TABLE_NAME="dailyticketsummarymst_dtsm";
	public SQLConDashBoardView(Context c){
		ourcontext=c;
	}
	
	/**
	 * Creates the helper and stores the handle that the four cursor readers query directly.
	 */
	public SQLConDashBoardView open() throws SQLException{
			dbhelper= new DatabaseHandler(ourcontext);
			database=dbhelper.getWritableDatabase();
			return this;
	}
	
	public void close() {
		dbhelper.close();
	}
	
	/**
	 * Reads back the seven summary columns written by addRecord. The cursor sits on the first row
	 * when the table has rows.
	 */
	public Cursor readEntry(String tablename){
		String[] columns= new String[] {
				"type_tsm","opend_tsm", "techclosed_tsm","paused_tsm","opent_tsm",
				"techcloset_tsm","pauset_tsm"
				
				};
		Cursor c= database.query(tablename, columns,  null, null, null,
				null, null);
		if(c!=null)
		{
			c.moveToFirst();
		}
		return c;
	}
	
	/**
	 * mYtype is joined into the selection as a column name, while categorySelected is bound as the
	 * value. For example, mYtype "status_tv" with "Open" runs status_tv=? with "Open". The
	 * trailing null is the LIMIT argument, so every match is returned.
	 */
	public Cursor readEntryWithFilter(String tablename, String mYtype,String categorySelected) {
		String[] columns= new String[] {
				"ticketid_tv",
				"nextaction_tv",
				"panelid_tv",
				"title_tv",
				"desc_tv",
				"category_tv",
				"status_tv",
				"incidentage_tv",
				"datetime_tv",
				"assigneddatetime",
				"ksyssla_tv",
				"etadatetime_tv",
				"atadatetime_tv",
				"customeraddress_tv",
				"engineername_tv",
				"engineercontactno_tv",
				"afl1_tv",
				"afl2_tv",
				"appointmentdatetime_tv",
				"revno_tv",
				"serialno_tv",
				"productclassification_tv",
				"productmodelnum_tv",
				"bankname_tv"
				};
		Cursor c= database.query(tablename, columns,  mYtype+"=?", new String[]{categorySelected}, null,
				null, null,null);
		if(c!=null)
		{
			c.moveToFirst();
		}
		return c;
	}
	
	
	/**
	 * Always filters on category_tv equal to categorySelected. It returns the same 24 columns as
	 * readEntryWithFilter.
	 */
	public Cursor readEntrywithIncType(String tablename, String IncType,String categorySelected) {
		String[] columns= new String[] {
				"ticketid_tv",
				"nextaction_tv",
				"panelid_tv",
				"title_tv",
				"desc_tv",
				"category_tv",
				"status_tv",
				"incidentage_tv",
				"datetime_tv",
				"assigneddatetime",
				"ksyssla_tv",
				"etadatetime_tv",
				"atadatetime_tv",
				"customeraddress_tv",
				"engineername_tv",
				"engineercontactno_tv",
				"afl1_tv",
				"afl2_tv",
				"appointmentdatetime_tv",
				"revno_tv",
				"serialno_tv",
				"productclassification_tv",
				"productmodelnum_tv",
				"bankname_tv"
				};
		Cursor c= database.query(tablename, columns,  "category_tv=?", new String[]{categorySelected}, null,
				null, null);
		if(c!=null)
		{
			c.moveToFirst();
		}
		return c;
	}
	
	/**
	 * Writes the seven count fields of a DashBoardView into one row, then closes the database.
	 */
	public void addRecord (DashBoardView DV, String TABLE_NAME) {
		SQLiteDatabase db=this.dbhelper.getWritableDatabase();
		ContentValues CV= new ContentValues();
		
		CV.put("type_tsm", DV.getM_strType());
		CV.put("opend_tsm", DV.getM_strOpend());
		CV.put("paused_tsm", DV.getM_strPaused());
		CV.put("techclosed_tsm", DV.getM_strTechclosed());
		CV.put("opent_tsm", DV.getM_strOpenT());
		CV.put("pauset_tsm", DV.getM_strPauseT());
		CV.put("techcloset_tsm", DV.getM_strTechcloseT());
		
		
		db.insert(TABLE_NAME, null, CV);
		db.close();
	}
	
	/**
	 * Builds one TicketView per row by column position, so the result depends on the column order
	 * in the table's definition. Column 0 is never read.
	 */
	public List<TicketView> getAllRecords()
	{
		List<TicketView> contactList = new ArrayList<TicketView>();
	    // Select All Query
	    String selectQuery = "SELECT  * FROM " + TABLE_NAME;
	    SQLiteDatabase db = this.dbhelper.getWritableDatabase();
	    Cursor cursor = db.rawQuery(selectQuery, null);
	 
	    // looping through all rows and adding to list
	    if (cursor.moveToFirst()) {
	        do {
	        	TicketView ticketview = new TicketView();
	        	ticketview.setM_strTicketId(cursor.getString(1));
	        	ticketview.setM_strIncidentID(cursor.getString(2));
	        	ticketview.setM_strPanelID(cursor.getString(3));
	        	ticketview.setM_strCategory(cursor.getString(4));	
	        	ticketview.setM_strStatus(cursor.getString(4));
	        	ticketview.setM_strIncidentAge(cursor.getString(4));
	        	ticketview.setM_strDateTime(cursor.getString(4));	        	
	        	ticketview.setM_strAssignedDateTime(cursor.getString(4));
	      		
	        	// Joins columns 1 to 4 with newlines, so "A","B","C","D" becomes "A\nB\nC\nD".
	        	// Each call appends to the static list without clearing it, so calling again adds
	        	// the same rows a second time.
	        	String Ticketno = cursor.getString(1)+"\n"+ cursor.getString(2) +"\n"+ cursor.getString(3) + "\n" +cursor.getString(4);
        		  
				String lifecycleprefs_Tid= Ticketno;
	        	SearchTicketsActivity.ArrayofTicket.add(lifecycleprefs_Tid);
	            	        				
	            			
	        	contactList.add(ticketview);	
	        } while (cursor.moveToNext());
	    }
	        
	    
	    cursor.close();
	    return contactList;

	}
	
	/**
	 * SQLiteDatabase treats an empty where clause like null, so every row of the table is deleted.
	 */
	public void deleteAllRecords( String TABLE_NAME) {
		SQLiteDatabase db=this.dbhelper.getWritableDatabase();
		db.delete(TABLE_NAME, "",null);
		db.close();
	}
	
	/**
	 * Removes only rows whose ColumnName equals ColumnValue; the column name is joined into the
	 * SQL and the value is bound. For example, ("t", "partcode_prm", "P1") runs DELETE FROM t
	 * WHERE partcode_prm = ? with P1.
	 */
	public void deleteAllRecordsForPart(String TABLE_NAME, String ColumnName, String ColumnValue) {
		SQLiteDatabase db=this.dbhelper.getWritableDatabase();
		db.delete(TABLE_NAME, ColumnName+" = ?",new String[] { ColumnValue });
		db.close();
	}
	
	/**
	 * Refreshes the snapshot in the same delete-then-insert order as SQLConClaim. Here the
	 * incidentid_tv values come from monthlyticketsummarymst_mtsm instead of the ticket view.
	 */
	public void CopyTVtoTCRecords(){
		SQLiteDatabase db=this.dbhelper.getWritableDatabase();
		db.delete("ticketcurrent_tc", null, null);
		db.close();
		SQLiteDatabase db1=this.dbhelper.getWritableDatabase();
		db1.execSQL("INSERT INTO ticketcurrent_tc (ticketid_tc) SELECT incidentid_tv from monthlyticketsummarymst_mtsm");
		db1.close();
	}
	
	// Compare the Ticketcurrent and the monthly ticket summary to find any new ticket added
	public long CompareNewTickets() {
	    SQLiteDatabase db = this.dbhelper.getReadableDatabase();
	    
	    
	    
	    // Counts summary rows whose incidentid_tv has no matching snapshot row. For example, ids
	    // X,Y against snapshot X gives 1. The aggregate always returns exactly one row, so reading
	    // index 0 is safe.
	    String query = "SELECT  count(*), incidentid_tv FROM monthlyticketsummarymst_mtsm"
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
	 * The count always arrives as a single row and is widened from int to long.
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
	
	/**
	 * Filters by ticketid_prm, which is not among the returned columns, so callers must keep track
	 * of which ticket they asked for.
	 */
	public Cursor readEntryForPartRequired(String tablename, String ticketID) {
		String[] columns= new String[] {
				"srno_prm",
				"partcode_prm",
				"partname_prm",
				"datetime_prm",
				"incid_prm",
				"partdesc_prm",
				"remark_prm"
				};
		Cursor c= database.query(tablename, columns,  "ticketid_prm=?", new String[]{ticketID}, null,
				null, null);
		if(c!=null)
		{
			c.moveToFirst();
		}
		return c;
	}
}
