/*
 * Reads and writes ticket rows, part-consumption rows and part-requirement rows in SQLite through
 * a DatabaseHandler created by open(), which must run before any other method except the
 * constructor because each of them uses dbhelper. Insert and delete methods close the connection
 * they used. Cursor-returning reads give the caller an open cursor already moved to its first row,
 * and the string getters return one column of the last matching row, or an empty string.
 * CopyTVtoTCRecords and the CompareNewTickets methods work as a pair over a snapshot table: after
 * the view table is reloaded, comparing before copying yields the tickets that are new since the
 * last copy.
 */
package com.welmeto.upsrmdsm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the ticket view, snapshot and part tables through DatabaseHandler. The readEntry
 * methods take the helper's connection into `database` again, since a writer may have closed it;
 * the other methods fetch a database from dbhelper on each call.
 */
public class SQLConTicketView {

	/**
	 * TABLE_NAME fixes the view table for getAllRecords, getSLATime, getlenghcustadd and
	 * getAllTicketRecords; the other methods query whatever table name the caller passes.
	 */
	private String TABLE_NAME = "ticketview_tv";
	private Context ourcontext;
	/**
	 * Holds the connection from open() and is reassigned by each cursor-returning read; the
	 * insert, delete and getter methods use local connections instead.
	 */
	private SQLiteDatabase database;
	/**
	 * Stays null until open() runs, so calling any data method first throws NullPointerException.
	 */
	private DatabaseHandler dbhelper;
	
	
	
	 public SQLConTicketView(Context c) {
		ourcontext = c;
	}

	/**
	 * Builds a fresh DatabaseHandler on each call and returns this, so construction and opening
	 * can be chained, e.g. new SQLConTicketView(ctx).open().readEntry(name).
	 */
	public SQLConTicketView open() throws SQLException
	{
		dbhelper = new DatabaseHandler(ourcontext); 
		database = dbhelper.getWritableDatabase();
		return  this;
		
		
	}
	/**
	 * Throws NullPointerException if open() was never called, because dbhelper is still null.
	 */
	public void close()
	{
		dbhelper.close();
	} 
	/**
	 * Returns every row of TableName with 26 columns in a fixed order, and callers reading by
	 * index depend on it: ticketid_tv is 0, productcategorey_tv 22, remark_tv 23, reopenreason_tv
	 * 24 and taggedaddressflag_tv 25. Several columns that addRecord stores, such as hcilsla_tv
	 * and sitecode_tv, are not returned.
	 */
	public Cursor readEntry(String TableName)
	{
		String[] columns = new String[] { "ticketid_tv","incidentid_tv","nextaction_tv",
				"panelid_tv","title_tv",
				"desc_tv", "category_tv",
				"status_tv","incidentage_tv","datetime_tv",
				"assigneddatetime","ksyssla_tv","etadatetime_tv","atadatetime_tv",
				"customeraddress_tv","engineername_tv","engineercontactno_tv","afl1_tv",
				"afl2_tv","appointmentdatetime_tv","serialno_tv","productclassification_tv",
				"productcategorey_tv","remark_tv","reopenreason_tv","taggedaddressflag_tv"};
		database = dbhelper.getWritableDatabase();
		Cursor c = database.query(TableName, columns, null, null, null, null,
				null);    
	// moveToFirst puts the cursor on row 0, so a caller reads the first row at once and continues
	// with moveToNext. On an empty result it returns false and get calls on the cursor throw, so
	// callers should check getCount first.
	if (c != null) {
		c.moveToFirst();
	}
	return c;
	}
	/**
	 * Returns rows whose category_tv equals Category, with the first 23 of readEntry's columns,
	 * ending at productcategorey_tv at index 22.
	 */
	public Cursor readEntrywithIncType(String TableName, String IncType,String Category)
	{
		String[] columns = new String[] { "ticketid_tv","incidentid_tv","nextaction_tv",
				"panelid_tv","title_tv",
				"desc_tv", "category_tv",
				"status_tv","incidentage_tv","datetime_tv",
				"assigneddatetime","ksyssla_tv","etadatetime_tv","atadatetime_tv",
				"customeraddress_tv","engineername_tv","engineercontactno_tv","afl1_tv",
				"afl2_tv","appointmentdatetime_tv","serialno_tv","productclassification_tv",
				"productcategorey_tv"};
		String whereClause = "category_tv=?";
		String [] whereArgs={Category};
		
		database = dbhelper.getWritableDatabase();
		Cursor c = database.query(TableName, columns, whereClause, whereArgs, null, null,
				null);   
	
		if (c != null) {
		c.moveToFirst();
	}
	return c;
	}
	/**
	 * Same 26 columns as readEntry, filtered on category_tv equal to IncidentType; the comparison
	 * uses SQLite's default binary collation, so it is case sensitive.
	 */
	public Cursor readEntrywithIncidentType(String TableName, String AppointmentTime, String IncidentType) 
	{
		String[] columns = new String[] { "ticketid_tv","incidentid_tv","nextaction_tv",
				"panelid_tv","title_tv",
				"desc_tv", "category_tv",
				"status_tv","incidentage_tv","datetime_tv",
				"assigneddatetime","ksyssla_tv","etadatetime_tv","atadatetime_tv",
				"customeraddress_tv","engineername_tv","engineercontactno_tv","afl1_tv",
				"afl2_tv","appointmentdatetime_tv","serialno_tv","productclassification_tv",
				"productcategorey_tv","remark_tv","reopenreason_tv","taggedaddressflag_tv"};
		String whereClause = "category_tv=?";
		String [] whereArgs={IncidentType};
		
		database = dbhelper.getWritableDatabase();
		Cursor c = database.query(TableName, columns, whereClause, whereArgs, null, null,
				null);   
	
		if (c != null) {
		c.moveToFirst();
	}
	return c;
	}
	/**
	 * Filterfiled names the column and IncidentType is bound as its value, e.g. "status_tv" and
	 * "Closed" give WHERE status_tv=? with "Closed". This 25-column list puts notificationcnt_tv
	 * at index 24 where readEntry has reopenreason_tv, and it has no taggedaddressflag_tv.
	 */
	public Cursor readEntryWithFilter(String TableName, String Filterfiled, String IncidentType) {
		String[] columns = new String[] { "ticketid_tv","incidentid_tv","nextaction_tv",
				"panelid_tv","title_tv",
				"desc_tv", "category_tv",
				"status_tv","incidentage_tv","datetime_tv",
				"assigneddatetime","ksyssla_tv","etadatetime_tv","atadatetime_tv",
				"customeraddress_tv","engineername_tv","engineercontactno_tv","afl1_tv",
				"afl2_tv","appointmentdatetime_tv","serialno_tv","productclassification_tv",
				"productcategorey_tv","remark_tv","notificationcnt_tv"};
		// A column name cannot be bound as a parameter, so Filterfiled is concatenated; it must
		// name an existing column of TableName or the query throws SQLiteException.
		String whereClause = Filterfiled+"=?";
		String [] whereArgs={IncidentType };
		
		database = dbhelper.getWritableDatabase();
		// This overload also passes a null limit, so no row cap applies.
		Cursor c = database.query(TableName, columns, whereClause, whereArgs, null, null, null,null);   
	
		if (c != null) {
		c.moveToFirst();
	}
	return c;
	
	}
	/**
	 * A null or empty Filterfiled produces no WHERE clause, so the result is every row, as with
	 * readEntry.
	 */
	public Cursor readEntryWithFilter(String TableName, String Filterfiled) {
		String[] columns = new String[] { "ticketid_tv","incidentid_tv","nextaction_tv",
				"panelid_tv","title_tv",
				"desc_tv", "category_tv",
				"status_tv","incidentage_tv","datetime_tv",
				"assigneddatetime","ksyssla_tv","etadatetime_tv","atadatetime_tv",
				"customeraddress_tv","engineername_tv","engineercontactno_tv","afl1_tv",
				"afl2_tv","appointmentdatetime_tv","serialno_tv","productclassification_tv",
				"productcategorey_tv","remark_tv","reopenreason_tv","taggedaddressflag_tv"};
		
		// Filterfiled is used as the complete selection clause
		database = dbhelper.getWritableDatabase();
		Cursor c = database.query(TableName, columns, Filterfiled, null, null, null, null);   
	
		if (c != null) {
		c.moveToFirst();
	}
	return c;
	
	}
	/**
	 * Returns the distinct non-empty values of FieldName in a single column. Binding "" to
	 * FieldName!=? drops empty strings, and NULLs drop too, because NULL != '' is never true in
	 * SQL. Grouping by the same column gives the same set as DISTINCT, e.g. the values A, A, '', B
	 * yield A and B.
	 */
	public Cursor readDistinctEntry(String TableName, String FieldName) {
		  String whereClause = FieldName+"!=?";
		  String [] whereArgs={""};
		database = dbhelper.getWritableDatabase();
		Cursor c = database.query(true,TableName, new String[]{""+FieldName}, whereClause,whereArgs, ""+FieldName, null, null,null);  //distinct
	
		if (c != null) {
		c.moveToFirst();
	}
	return c;
	
	}
	/**
	 * Maps each TicketView getter to its column and inserts one row; ContentValues stores a null
	 * getter result as SQL NULL. Some stored columns, such as sitecode_tv and slatime_tv, are read
	 * back only through single-column getters like getSiteCode and getSLATime.
	 */
	public void addRecord(TicketView ts,String TableName) {
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("ticketid_tv", ts.getM_strTicketId());
		cv.put("incidentid_tv", ts.getM_strIncidentID());
		cv.put("nextaction_tv", ts.getM_strNextAction());
		cv.put("panelid_tv", ts.getM_strPanelID());
		cv.put("title_tv", ts.getM_strTitle());
		cv.put("desc_tv", ts.getM_strDesc());
		cv.put("category_tv", ts.getM_strCategory());
		cv.put("status_tv", ts.getM_strStatus());
		cv.put("incidentage_tv", ts.getM_strIncidentAge());
		cv.put("datetime_tv", ts.getM_strDateTime());
		cv.put("assigneddatetime", ts.getM_strAssignedDateTime());
		cv.put("ksyssla_tv", ts.getM_strKsysSLA());
		cv.put("hcilsla_tv", ts.getM_strHcilSLA());
		cv.put("etadatetime_tv", ts.getM_strETADateTime());
		cv.put("atadatetime_tv", ts.getM_strAtaDateTime());
		cv.put("customeraddress_tv", ts.getM_strCustomerAddress());
		cv.put("engineername_tv", ts.getM_strEngineerName());
		cv.put("engineercontactno_tv", ts.getM_strEngineerContactNo());
		cv.put("afl1_tv", ts.getM_strAFL1());
		cv.put("afl2_tv", ts.getM_strAFL2());
		cv.put("appointmentdatetime_tv", ts.getM_strstrAppointmentDateTime());
		cv.put("revno_tv", ts.getM_strRevNo());
		cv.put("productclassification_tv", ts.getM_StrProductClassification());
		cv.put("serialno_tv", ts.getM_strSerialNo());
		cv.put("replaceserialno_tv", ts.getM_strReplaceSRNo());
		cv.put("productcategorey_tv", ts.getM_strProductCategoery());
		cv.put("sitecode_tv", ts.getM_strSiteCode());
		cv.put("flagforsubormaintic_tv", ts.getM_strflagforsubormaintic());
		cv.put("slatime_tv", ts.getM_strSLATime());
		cv.put("remark_tv", ts.getM_strRemark());
		cv.put("reopenreason_tv", ts.getM_strReopenReason());
		cv.put("taggedaddressflag_tv", ts.getM_strTaggedaddressflag());
		cv.put("assetmake_tv", ts.getM_strAssetMake());
		cv.put("notificationcnt_tv", ts.getM_strNotificationCnt());
		cv.put("dailyortotal_tv", ts.getM_strDailyorTotal());
		cv.put("mainorother_tv", ts.getM_strMainorOther());
		cv.put("additionaltickettype_tv", ts.getM_strAdditionalTicketType());
		db.insert(TableName, null, cv);
		
		db.close();
	}

	/**
	 * The first four fields are read by position from SELECT *, so columns 1 to 4 of the table
	 * become ticket id, incident id, panel id and category, and column 0 is skipped. The other
	 * four fields use getColumnIndex and do not depend on column order.
	 */
	public List<TicketView> getAllRecords() {
		
		List<TicketView> ticketList = new ArrayList<TicketView>();
		String selectQuery = "SELECT  * FROM " + TABLE_NAME;
 
		 SQLiteDatabase db = dbhelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        if (cursor.moveToFirst()) {
            do {
            	TicketView Tk = new TicketView();
            	Tk.setM_strTicketId(cursor.getString(1));
            	Tk.setM_strIncidentID(cursor.getString(2));
            	Tk.setM_strPanelID(cursor.getString(3));
            	Tk.setM_strCategory(cursor.getString(4));
            	Tk.setM_strStatus(cursor.getString(cursor.getColumnIndex("status_tv")));
            	Tk.setM_strIncidentAge(cursor.getString(cursor.getColumnIndex("incidentage_tv")));
            	Tk.setM_strDateTime(cursor.getString(cursor.getColumnIndex("datetime_tv")));
	            Tk.setM_strAssignedDateTime(cursor.getString(cursor.getColumnIndex("assigneddatetime")));
            	
            	
            	// Each row also becomes a four-line string, e.g. T1, I1, P1 and C join to
            	// "T1\nI1\nP1\nC". It is appended to the static
            	// SearchTicketsActivity.ArrayofTicket, which this method never clears, so calling
            	// it twice adds every row twice.
            	String StrTicketData=cursor.getString(1)+"\n"+cursor.getString(2)+"\n"+cursor.getString(3)+"\n"+cursor.getString(4);
            	
            	SearchTicketsActivity.ArrayofTicket.add(StrTicketData);
                
            	ticketList.add(Tk);
            } while (cursor.moveToNext());
        }
 
		cursor.close();
		return ticketList;
	}

	/**
	 * With an empty selection SQLiteDatabase.delete adds no WHERE clause, so every row of
	 * TableName is removed.
	 */
	public void deleteAllRecords(String TableName) {
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		String selection = "";
		String[] selectionArgs = null;
		db.delete(TableName, selection, selectionArgs);
		db.close();
	}
	/**
	 * The column name FiledName is concatenated and PartColCode is bound, so a code containing
	 * quotes is matched literally.
	 */
	public void deleteAllRecordsForPart(String TableName,String FiledName, String PartColCode) {
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		
		String selection = FiledName + " = ?";
		String[] selectionArgs = { PartColCode };
		db.delete(TableName, selection, selectionArgs);
		db.close();
	}
	
	/**
	 * Replaces the snapshot: it empties ticketcurrent_tc, then copies every incidentid_tv of
	 * ticketview_tv into ticketid_tc. The delete and the insert run on separate connections
	 * outside a transaction. If the insert fails, the snapshot stays empty, and CompareNewTickets
	 * then counts every view row as new.
	 */
	public void CopyTVtoTCRecords() {
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		db.delete("ticketcurrent_tc", null, null);
		db.close();
		
		SQLiteDatabase db1 = dbhelper.getWritableDatabase();
		// Only ticketid_tc is filled; any other ticketcurrent_tc columns take their defaults.
		db1.execSQL("INSERT INTO ticketcurrent_tc (ticketid_tc) SELECT incidentid_tv from ticketview_tv");
		db1.close();
		
		
	}

	/**
	 * Counts view rows whose incidentid_tv has no match in ticketcurrent_tc. The LEFT JOIN keeps
	 * every view row and fills the tc side with NULL where no snapshot row matches, and IS NULL
	 * keeps only those rows. Example: the view holds incidents A, B and C and the snapshot holds A
	 * and B, so the count is 1; right after CopyTVtoTCRecords it is 0.
	 */
	public long CompareNewTickets() {
		
		SQLiteDatabase db = dbhelper.getReadableDatabase();

		// count(*) without GROUP BY returns exactly one row even when nothing matches, so
		// moveToFirst succeeds and getInt(0) reads 0 in that case; getInt(0) reads only the count,
		// not incidentid_tv.
		String query = "SELECT  count(*), incidentid_tv FROM ticketview_tv tv LEFT JOIN ticketcurrent_tc tc ON tc.ticketid_tc =tv.incidentid_tv WHERE tc.ticketid_tc IS  NULL";
		
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		// getInt reads a 32-bit value, which is widened to long for the return.
		long count= cursor.getInt(0);
		cursor.close();
		
		   return count;
	
	}
	
	/**
	 * Returns the snapshot size, which is 0 before the first CopyTVtoTCRecords.
	 */
	public long CountTCRecords() {
		
		SQLiteDatabase db = dbhelper.getReadableDatabase();

		String query = "SELECT  count(*) FROM ticketcurrent_tc";
		
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		long count= cursor.getInt(0);
		cursor.close();
		
		   return count;
	
	}
	
	

	/**
	 * Writes one consumed-part row keyed by ticketid_pcm, which readEntryForPartConsume filters
	 * on; incid_pcm is stored but is not among the columns read back.
	 */
	public void addRecordForPartConsume(PartView pt, String TableName) {
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("srno_pcm", pt.getM_strSrNo());
		
		cv.put("partcode_pcm", pt.getM_strPartCode());
		
		
		cv.put("partname_pcm", pt.getM_strPartName());
		
		cv.put("datetime_pcm", pt.getM_strDateTime());
		
		cv.put("incid_pcm", pt.getM_strIncId());
		
		cv.put("ticketid_pcm", pt.getM_strTicketId());
		
		
		db.insert(TableName, null, cv);
		
		db.close();
	}
	/**
	 * Returns srno, part code, part name and date time at indices 0 to 3 for the parts consumed
	 * under ticketid.
	 */
	public Cursor readEntryForPartConsume(String TableName, String ticketid) {

		String[] columns = new String[] { "srno_pcm","partcode_pcm"
				,"partname_pcm","datetime_pcm"};
		String whereClause = "ticketid_pcm=?";
		String [] whereArgs={ticketid};
		
		database = dbhelper.getWritableDatabase();
		Cursor c = database.query(TableName, columns, whereClause, whereArgs, null, null, null);   
	
		if (c != null) {
		c.moveToFirst();
	}
	return c;
	
	}

	/**
	 * Fills ten _prm columns; assetmake_prm and partcategory_prm are not set here, so rows added
	 * this way hold NULL or the column default there.
	 */
	public void addRecordForPartRequired(PartView pt, String TableName) {
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("srno_prm", pt.getM_strSrNo());
		
		cv.put("partcode_prm", pt.getM_strPartCode());
		
		
		cv.put("partname_prm", pt.getM_strPartName());
		
		cv.put("datetime_prm", pt.getM_strDateTime());
		
		cv.put("incid_prm", pt.getM_strIncId());
		
		cv.put("ticketid_prm", pt.getM_strTicketId());
		
		cv.put("partdesc_prm", pt.getM_strPartDesc());
		
		cv.put("remark_prm", pt.getM_strRemark());
		
		cv.put("transactstatus_prm", pt.getM_strTransactStatus());
		
		cv.put("dispatchdate_prm", pt.getM_strDispatchDate());
		
		
		db.insert(TableName, null, cv);
		
		db.close();
	}
	
	/**
	 * Uses the same _prm columns as addRecordForPartRequired, with a different mapping.
	 * partdesc_prm receives the spare delivery location and remark_prm the spare remark, and
	 * assetmake_prm and partcategory_prm are also set. As a result, readEntryForPartRequired
	 * returns the delivery location in its partdesc_prm column for rows added here.
	 */
	public void addRecordForSparePartRequired(PartView pt, String TableName) {
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("srno_prm", pt.getM_strSrNo());
		
		cv.put("partcode_prm", pt.getM_strPartCode());
		
		
		cv.put("partname_prm", pt.getM_strPartName());
		
		cv.put("datetime_prm", pt.getM_strDateTime());
		
		cv.put("incid_prm", pt.getM_strIncId());
		
		cv.put("ticketid_prm", pt.getM_strTicketId());
		
	
		cv.put("partdesc_prm", pt.getM_strSpareDelLoc());
		
		cv.put("remark_prm", pt.getM_strSpareremark());
		
		cv.put("transactstatus_prm", pt.getM_strTransactStatus());
		
		cv.put("dispatchdate_prm", pt.getM_strDispatchDate());
		
		cv.put("assetmake_prm", pt.getM_strAssetMake());
		
		cv.put("partcategory_prm", pt.getM_strProductCategory());
		
		db.insert(TableName, null, cv);
		
		db.close();
	}
	
	/**
	 * Returns seven columns at indices 0 to 6, from srno_prm to remark_prm; transaction status,
	 * dispatch date, asset make and part category are not returned.
	 */
	public Cursor readEntryForPartRequired(String TableName, String ticketid) {

		String[] columns = new String[] { "srno_prm","partcode_prm"
				,"partname_prm","datetime_prm",
				"incid_prm","partdesc_prm","remark_prm",};
		String whereClause = "ticketid_prm=?";
		String [] whereArgs={ticketid};
		
		database = dbhelper.getWritableDatabase();
		Cursor c = database.query(TableName, columns, whereClause, whereArgs, null, null, null);   
	
		if (c != null) {
		c.moveToFirst();
	}
	return c;
	
	}

	/**
	 * Returns eleven columns: indices 0 to 6 match readEntryForPartRequired, then
	 * transactstatus_prm is 7, dispatchdate_prm 8, assetmake_prm 9 and partcategory_prm 10.
	 */
	public Cursor readEntryForSparePartRequired(String TableName, String ticketid) {

		String[] columns = new String[] { "srno_prm","partcode_prm"
				,"partname_prm","datetime_prm",
				"incid_prm","partdesc_prm","remark_prm",
				"transactstatus_prm","dispatchdate_prm","assetmake_prm",
				"partcategory_prm"};
		String whereClause = "ticketid_prm=?";
		String [] whereArgs={ticketid};
		
		database = dbhelper.getWritableDatabase();
		Cursor c = database.query(TableName, columns, whereClause, whereArgs, null, null, null);   
	
		if (c != null) {
		c.moveToFirst();
	}
	return c;
	
	}
	/**
	 * The column order differs from readEntryForSparePartRequired. partcategory_prm sits at index
	 * 1, which moves part code to 2 and part name to 3, and assetmake_prm is absent. Index-based
	 * readers of these two methods cannot be swapped.
	 */
	public Cursor readEntryForSparePartRequiredWithoutAssetMake(String TableName, String ticketid) {

		String[] columns = new String[] { "srno_prm","partcategory_prm"
				,"partcode_prm","partname_prm","datetime_prm",
				"incid_prm","partdesc_prm","remark_prm",
				"transactstatus_prm","dispatchdate_prm"};
		String whereClause = "ticketid_prm=?";
		String [] whereArgs={ticketid};
		
		database = dbhelper.getWritableDatabase();
		Cursor c = database.query(TableName, columns, whereClause, whereArgs, null, null, null);   
	
		if (c != null) {
		c.moveToFirst();
	}
	return c;
	
	}

	/**
	 * Walks every row matching ticketid and keeps the last value, so duplicate ticket ids return
	 * whichever row SQLite yields last. With no match the result is "", and a NULL column gives
	 * null. The single-column getters below follow the same pattern.
	 */
	public String getProductClassification(String ticketid,String TableName) {
		String productclassification="";
		String selectQuery = "SELECT  productclassification_tv FROM " + TableName+" Where ticketid_tv=? ";
		 SQLiteDatabase db = dbhelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{ticketid});
        if (cursor.moveToFirst()) {
        do {   
        	productclassification= cursor.getString(0);
        	
        	} while (cursor.moveToNext());
        }
        cursor.close();
        return  productclassification;
	}

	public String getReplaceSerialNo(String ticketid,String TableName) {
		String KEY_STRREPLACESERIALNO="";
		String selectQuery = "SELECT  replaceserialno_tv FROM " + TableName+" Where ticketid_tv=? ";
		 SQLiteDatabase db = dbhelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{ticketid});
        if (cursor.moveToFirst()) {
        do {   
        	KEY_STRREPLACESERIALNO= cursor.getString(0);
        	
        	} while (cursor.moveToNext());
        }
        cursor.close();
        return  KEY_STRREPLACESERIALNO;
	}

	public String getSiteCode(String ticketid,String TableName) {
		String KEY_STRSITECODE="";
		String selectQuery = "SELECT  sitecode_tv FROM " + TableName+" Where ticketid_tv=?";
		 SQLiteDatabase db = dbhelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{ticketid});
        if (cursor.moveToFirst()) {
        do {   
        	KEY_STRSITECODE= cursor.getString(0);
        	
        	} while (cursor.moveToNext());
        }
        cursor.close();
        return  KEY_STRSITECODE;
	}

	public String getflagforsubormaintic(String ticketid,String TableName) {
		String KEY_STRFLAGFORSUBORMAINTICKET="";
		String selectQuery = "SELECT  flagforsubormaintic_tv FROM " + TableName+" Where ticketid_tv=?";
		 SQLiteDatabase db = dbhelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{ticketid});
        if (cursor.moveToFirst()) {
        do {   
        	KEY_STRFLAGFORSUBORMAINTICKET= cursor.getString(0);
        	
        	} while (cursor.moveToNext());
        }
        cursor.close();
        return  KEY_STRFLAGFORSUBORMAINTICKET;
	}

	public String getetadatetime(String ticketid,String TableName) {
		String ETADATETIME="";
		String selectQuery = "SELECT  etadatetime_tv FROM " + TableName+" Where ticketid_tv=?";
		 SQLiteDatabase db = dbhelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{ticketid});
        if (cursor.moveToFirst()) {
        do {   
        	ETADATETIME= cursor.getString(0);
        	
        	} while (cursor.moveToNext());
        }
        cursor.close();
        return  ETADATETIME;
	}

	/**
	 * Both the ticket id and the panel id must match, e.g. ticket T1 on panels P1 and P2 returns
	 * the incident id of the P1 row when PanelID is P1.
	 */
	public String getIncID(String ticketid,String PanelID,String TableName) {
		String KEY_STRINCIDENTID="";
		String selectQuery = "SELECT  incidentid_tv FROM " + TableName+" Where ticketid_tv=?  and panelid_tv=?";
		 SQLiteDatabase db = dbhelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{ticketid,PanelID});
        if (cursor.moveToFirst()) {
        do {   
        	KEY_STRINCIDENTID= cursor.getString(0);
        	
        	} while (cursor.moveToNext());
        }
        cursor.close();
        return  KEY_STRINCIDENTID;
	}

	/**
	 * Matches incid against ticketid_tv in the fixed view table TABLE_NAME.
	 */
	public String getSLATime(String incid,String TableName) {
		String KEY_STRSLATIME="";
		String selectQuery = "SELECT  slatime_tv FROM " + TABLE_NAME+" Where ticketid_tv=?";
		 SQLiteDatabase db = dbhelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{incid});
        if (cursor.moveToFirst()) {
        do {   
        	KEY_STRSLATIME= cursor.getString(0);
        	
        	} while (cursor.moveToNext());
        }
        cursor.close();
        return  KEY_STRSLATIME;
	}

	public String getRemark(String ticketid,String TableName) {
		String KEY_STRREMARK="";
		String selectQuery = "SELECT  remark_tv FROM " + TableName+" Where ticketid_tv=?";
		 SQLiteDatabase db = dbhelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{ticketid});
        if (cursor.moveToFirst()) {
        do {   
        	KEY_STRREMARK= cursor.getString(0);
        	
        	} while (cursor.moveToNext());
        }
        cursor.close();
        return  KEY_STRREMARK;
	}

	public String getTaggedaddressflag(String ticketid,String TableName) {
		String KEY_STRTAGGEDADDRESSFLAG="";
		String selectQuery = "SELECT  taggedaddressflag_tv FROM " + TableName+" Where ticketid_tv=?";
		 SQLiteDatabase db = dbhelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{ticketid});
        if (cursor.moveToFirst()) {
        do {   
        	KEY_STRTAGGEDADDRESSFLAG= cursor.getString(0);
        	
        	} while (cursor.moveToNext());
        }
        cursor.close();
        return  KEY_STRTAGGEDADDRESSFLAG;
	}

	/**
	 * Returns the length in characters of the longest customer address, e.g. addresses of 12 and
	 * 40 characters give 40. An empty table yields one row holding NULL, and getInt reads that as
	 * 0, as it does when every address is NULL.
	 */
	public int getlenghcustadd() {
		String selectQuery = "select  max(length(customeraddress_tv))  from "+TABLE_NAME;
		 SQLiteDatabase db = dbhelper.getWritableDatabase();
		 int lenght =0 ;
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
        do {   
        	       
        	lenght= cursor.getInt(0);
			} while (cursor.moveToNext());
        }     
        cursor.close();
        return  lenght;
	}

	/**
	 * Matches the incidentid argument against ticketid_tv and fills 13 TicketView fields by
	 * position, indices 0 to 12. Adding or reordering a column in the SELECT requires shifting the
	 * getString indices to match.
	 */
	public List<TicketView> getAllTicketRecords(String incidentid) {

		List<TicketView> ticketList = new ArrayList<TicketView>();
		String selectQuery = "SELECT  productclassification_tv,replaceserialno_tv,sitecode_tv,"
				+"flagforsubormaintic_tv,incidentid_tv,"
				+"etadatetime_tv,slatime_tv,"
				+"remark_tv,taggedaddressflag_tv,"
				+"datetime_tv,panelid_tv,category_tv,"
				+"productcategorey_tv FROM " + TABLE_NAME+" Where ticketid_tv=?";
 
		 SQLiteDatabase db = dbhelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{incidentid});
 
        if (cursor.moveToFirst()) {
            do {
            	TicketView Tk = new TicketView();
            	Tk.setM_StrProductClassification(cursor.getString(0));
            	Tk.setM_strReplaceSRNo(cursor.getString(1));
            	Tk.setM_strSiteCode(cursor.getString(2));
            	Tk.setM_strflagforsubormaintic(cursor.getString(3));
            	Tk.setM_strIncidentID(cursor.getString(4));
            	Tk.setM_strETADateTime(cursor.getString(5));
            	Tk.setM_strSLATime(cursor.getString(6));
            	Tk.setM_strRemark(cursor.getString(7));
            	Tk.setM_strTaggedaddressflag(cursor.getString(8));
            	Tk.setM_strDateTime(cursor.getString(9));
            	Tk.setM_strPanelID(cursor.getString(10));
            	Tk.setM_strCategory(cursor.getString(11));
            	Tk.setM_strProductCategoery(cursor.getString(12));
            	
            	ticketList.add(Tk);
            } while (cursor.moveToNext());
        }
		cursor.close();
		return ticketList;
	}

	/**
	 * Matches incidentid_tv in ticketview_tv and fills 14 fields from indices 0 to 13. Unlike
	 * getAllTicketRecords, it includes ticket id and next action but omits product category.
	 */
	public List<TicketView> GetTicketsDetails(String Incid) {
	
			
		List<TicketView> ticketList = new ArrayList<TicketView>();
		
		String Query = "SELECT   ticketid_tv,productclassification_tv,"
				+"nextaction_tv,"				
				+"panelid_tv,"
				+"category_tv,"
				+"replaceserialno_tv,"
				+"sitecode_tv,"
				+"flagforsubormaintic_tv,"
				+"incidentid_tv,"
				+"etadatetime_tv,"
				+"slatime_tv,"
				+"remark_tv,"
				+"taggedaddressflag_tv,"
				+"datetime_tv FROM ticketview_tv tv"
				+ " WHERE incidentid_tv =?";
		 SQLiteDatabase db = dbhelper.getWritableDatabase();
      Cursor cursor = db.rawQuery(Query, new String[]{Incid});
		
      
       if (cursor.moveToFirst()) {
        do {
        	TicketView Tk = new TicketView();
        	
        	Tk.setM_strTicketId(cursor.getString(0));
        	Tk.setM_StrProductClassification(cursor.getString(1));
        	Tk.setM_strNextAction(cursor.getString(2));
        	Tk.setM_strPanelID(cursor.getString(3));
        	Tk.setM_strCategory(cursor.getString(4));
        	Tk.setM_strReplaceSRNo(cursor.getString(5));
        	Tk.setM_strSiteCode(cursor.getString(6));
        	Tk.setM_strflagforsubormaintic(cursor.getString(7));
        	Tk.setM_strIncidentID(cursor.getString(8));
        	Tk.setM_strETADateTime(cursor.getString(9));
        	Tk.setM_strSLATime(cursor.getString(10));
        	Tk.setM_strRemark(cursor.getString(11));
        	Tk.setM_strTaggedaddressflag(cursor.getString(12));
        	Tk.setM_strDateTime(cursor.getString(13));
        	
        	ticketList.add(Tk);        	
            }
            while (cursor.moveToNext());
        	
        }
		
      
       
       
	 cursor.close();
	 return ticketList;
	}

	/**
	 * Uses the same anti-join as CompareNewTickets but returns the unmatched rows, so for the same
	 * data the list size equals that count. With view A, B, C and snapshot A, B it returns one
	 * TicketView, for C. Index 12 here is assigneddatetime, not taggedaddressflag_tv.
	 */
	public List<TicketView> CompareNewTickets1() {
		List<TicketView> ticketList = new ArrayList<TicketView>();
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		// Tickets in ticketview_tv whose incident id is not yet in ticketcurrent_tc
		String Query="SELECT   ticketid_tv,productclassification_tv,nextaction_tv,"
				+"panelid_tv,category_tv,replaceserialno_tv,sitecode_tv,"
				+"flagforsubormaintic_tv,incidentid_tv,etadatetime_tv,slatime_tv,"
				+"remark_tv,assigneddatetime"+
				" FROM ticketview_tv tv LEFT JOIN ticketcurrent_tc tc ON tc.ticketid_tc =tv.incidentid_tv WHERE tc.ticketid_tc IS NULL";
		
        Cursor cursor = db.rawQuery(Query, null);
        if (cursor.moveToFirst()) {
        	do
        	{
            	TicketView Tk = new TicketView();
            	Tk.setM_strTicketId(cursor.getString(0));
            	Tk.setM_StrProductClassification(cursor.getString(1));
            	Tk.setM_strNextAction(cursor.getString(2));
            	Tk.setM_strPanelID(cursor.getString(3));
            	Tk.setM_strCategory(cursor.getString(4));
            	Tk.setM_strReplaceSRNo(cursor.getString(5));
            	Tk.setM_strSiteCode(cursor.getString(6));
            	Tk.setM_strflagforsubormaintic(cursor.getString(7));
            	Tk.setM_strIncidentID(cursor.getString(8));
            	Tk.setM_strETADateTime(cursor.getString(9));
            	Tk.setM_strSLATime(cursor.getString(10));
            	Tk.setM_strRemark(cursor.getString(11));
            	Tk.setM_strAssignedDateTime(cursor.getString(12));
            	ticketList.add(Tk);        	
                }
    	  while (cursor.moveToNext());  
        }
        cursor.close();
        return ticketList;
	}

	/**
	 * Follows the same last-row rule and reads additionaltickettype_tv, which addRecord fills from
	 * getM_strAdditionalTicketType.
	 */
	public String getAdditionalTicketType(String ticketid,String TableName) {
		String KEY_STRTICKETTYPE="";
		String selectQuery = "SELECT  additionaltickettype_tv FROM " + TableName+" Where ticketid_tv=? ";
		 SQLiteDatabase db = dbhelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{ticketid});
        if (cursor.moveToFirst()) {
        do {   
        	KEY_STRTICKETTYPE= cursor.getString(0);
        	
        	} while (cursor.moveToNext());
        }
        cursor.close();
        return  KEY_STRTICKETTYPE;
	}
}
