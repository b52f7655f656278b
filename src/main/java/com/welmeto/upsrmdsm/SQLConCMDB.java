/*
 * Stores spare-part movement records in a SQLite table and reads them back; each record carries
 * part, location, engineer, courier and transaction details. open() must run first, because it
 * creates the DatabaseHandler that every other method uses. addRecord writes one SQLDataCMDB
 * object per call and deleteAllRecords empties a table; both close the database afterwards.
 * readEntry returns a cursor over all rows with 25 columns. That projection leaves out cmdbid_cm
 * and fromengineer_cm, so addRecord stores those two values but this class never returns them.
 */
package com.welmeto.upsrmdsm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class SQLConCMDB {
	private DatabaseHandler dbhelper;
	private Context ourcontext;
	private SQLiteDatabase database;
	
	public SQLConCMDB(Context ourcontext) {
		this.ourcontext=ourcontext;
	}
	
	/**
	 * Creates the helper and opens the database, and returns this so that calls can be chained.
	 */
	public SQLConCMDB open() throws SQLException{
		dbhelper=new DatabaseHandler(ourcontext);
		database=dbhelper.getWritableDatabase();
		return this;
	}
	
	public void close(){
		dbhelper.close();
	}
	
	/**
	 * Fetches a fresh handle, because addRecord and deleteAllRecords close the database. The
	 * returned cursor sits on the first row only when the table has rows, so check getCount()
	 * before reading.
	 */
	public Cursor readEntry(String tablename){
		String[] columns= new String[] {
				"sparereqid_cm",
				"transactid_cm",
				"ticketid_cm",
				"parttype_cm",
				"partid_cm",
				"partname_cm",
				"partsrno_cm",
				"partremarks_cm",
				"status_cm",
				"transactiontype_cm",
				"fromlocation_cm",
				"location_cm",
				"engineername_cm",
				"couriername_cm",
				"couriermedium_cm",
				"courierreferenceno_cm",
				"courierdate_cm",
				"couriertime_cm",
				"courierremarks_cm",
				"transactdate_cm",
				"transacttime_cm",
				"partcode_cm",
				"expdeldate_cm",
				"expecteddeliverytime_cm",
				"productclassification_cm"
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
	 * The column names here must match the table's schema. If a column is unknown,
	 * SQLiteDatabase.insert catches the error and returns -1 instead of throwing, and the row is
	 * not written.
	 */
	public void addRecord (SQLDataCMDB SQLDCMDB, String TABLE_NAME) {
		SQLiteDatabase db=this.dbhelper.getWritableDatabase();
		ContentValues CV= new ContentValues();
		CV.put("transactid_cm", SQLDCMDB.getM_strTransactID());
		CV.put("cmdbid_cm", SQLDCMDB.getM_strCMDBID());
		CV.put("partid_cm", SQLDCMDB.getM_strPartID());
		CV.put("partname_cm", SQLDCMDB.getM_strPartName());
		CV.put("partsrno_cm", SQLDCMDB.getM_strPartSerialNo());
		CV.put("partremarks_cm", SQLDCMDB.getM_strPartRemarks());
		CV.put("status_cm", SQLDCMDB.getM_strStatus());
		CV.put("transactiontype_cm", SQLDCMDB.getM_strTransactionType());
		CV.put("fromlocation_cm", SQLDCMDB.getM_strFromLocation());
		CV.put("fromengineer_cm", SQLDCMDB.getM_strFromEngineer());
		CV.put("location_cm", SQLDCMDB.getM_strLocation());
		CV.put("engineername_cm", SQLDCMDB.getM_strEngineerName());
		CV.put("couriername_cm", SQLDCMDB.getM_strCourierName());
		CV.put("couriermedium_cm", SQLDCMDB.getM_strCourierMedium());
		CV.put("courierreferenceno_cm", SQLDCMDB.getM_strCourierReferenceNo());
		CV.put("courierdate_cm", SQLDCMDB.getM_strCourierDate());
		CV.put("couriertime_cm", SQLDCMDB.getM_strCourierTime());
		CV.put("courierremarks_cm", SQLDCMDB.getM_strCourierRemarks());
		CV.put("transactdate_cm", SQLDCMDB.getM_strTransactDate());
		CV.put("transacttime_cm", SQLDCMDB.getM_strTransactTime());
		CV.put("partcode_cm", SQLDCMDB.getM_strPartCode());
		CV.put("ticketid_cm", SQLDCMDB.getM_strTicketID());
		CV.put("sparereqid_cm", SQLDCMDB.getM_StrSpareReqID());
		CV.put("parttype_cm", SQLDCMDB.getM_StrPartType());
		CV.put("expdeldate_cm", SQLDCMDB.getM_StrExpDelDate());
		CV.put("productclassification_cm", SQLDCMDB.getM_StrProductClassification());
		CV.put("expecteddeliverytime_cm", SQLDCMDB.getStrExpecteddeliverytime());
		
		db.insert(TABLE_NAME, null, CV);
		db.close();
	}
	
	/**
	 * Passing null as the where clause removes every row but keeps the table itself.
	 */
	public void deleteAllRecords( String TABLE_NAME) {
		SQLiteDatabase db=this.dbhelper.getWritableDatabase();
		db.delete(TABLE_NAME, null, null);
		db.close();
	}
}
