/*
 * Stores engineer activity sheet rows in the fixed table engineeractsheet_eas. addRecord inserts
 * one row built from a SQLDataEngineerActSheet, and readEntry returns all rows with the same
 * fifteen columns in the same order. deleteAllRecords empties the table. open() must be called
 * first. readEntry uses the handle stored by open(), while the write methods fetch a handle and
 * close it afterwards.
 */
package com.welmeto.upsrmdsm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class SQLConEngineerActSheet {
	private DatabaseHandler dbhelper;
	private Context ourcontext;
	private SQLiteDatabase database;
	
	public SQLConEngineerActSheet(Context c){
		ourcontext=c;
	}
	
	/**
	 * Creates the helper and keeps the writable handle that readEntry queries. It returns this so
	 * that calls can be chained.
	 */
	public SQLConEngineerActSheet open() throws SQLException{
		dbhelper=new DatabaseHandler(ourcontext);
		database=dbhelper.getWritableDatabase();
		return this;
	}
	
	public void close() {
		dbhelper.close();
	}
	
	/**
	 * The cursor comes back on the first row, but on an empty table moveToFirst returns false, so
	 * check getCount() before reading.
	 */
	public Cursor readEntry() {
		String[] columns= new String[] {
				"incidentid_eas",
				"hcilid_eas",
				"logdate_eas",
				"logtime_eas",
				"sitecode_eas",
				"sms_eas",
				"android_eas",
				"files_eas",
				"atadatetime_eas",
				"etadatetime_eas",
				"tts_eas",
				"avgsla_eas",
				"closedate_eas",
				"closetime_eas",
				"egrade_eas"
				};
		Cursor c= database.query("engineeractsheet_eas", columns,  null, null, null,
				null, null);
		if(c!=null)
		{
			c.moveToFirst();
		}
		return c;
	}
	
	/**
	 * Each getter fills the column with the same name stem; null values are stored as SQL NULL.
	 * The database closes after the insert.
	 */
	public void addRecord (SQLDataEngineerActSheet SQLDataEAS) {
		SQLiteDatabase db=this.dbhelper.getWritableDatabase();
		ContentValues CV= new ContentValues();
		CV.put("incidentid_eas", SQLDataEAS.getM_strIncidentID());
		CV.put("hcilid_eas", SQLDataEAS.getM_strHcilID());
		CV.put("logdate_eas", SQLDataEAS.getM_strLogDate());
		CV.put("logtime_eas", SQLDataEAS.getM_strLogTime());
		CV.put("sitecode_eas", SQLDataEAS.getM_strSiteCode());
		CV.put("sms_eas", SQLDataEAS.getM_strSMS());
		CV.put("android_eas", SQLDataEAS.getM_strAndroid());
		CV.put("files_eas", SQLDataEAS.getM_strFiles());
		CV.put("atadatetime_eas", SQLDataEAS.getM_strATADateTime());
		CV.put("etadatetime_eas", SQLDataEAS.getM_strETADateTime());
		CV.put("tts_eas", SQLDataEAS.getM_strTTS());
		CV.put("avgsla_eas", SQLDataEAS.getM_strAvgSLA());
		CV.put("closedate_eas", SQLDataEAS.getM_strCloseDate());
		CV.put("closetime_eas", SQLDataEAS.getM_strCloseTime());
		CV.put("egrade_eas", SQLDataEAS.getM_strEGrade());
		db.insert("engineeractsheet_eas", null, CV);
		db.close();
	}
	
	/**
	 * A null where clause removes every row of engineeractsheet_eas but keeps the table.
	 */
	public void deleteAllRecords() {
		SQLiteDatabase db=this.dbhelper.getWritableDatabase();
		db.delete("engineeractsheet_eas", null, null);
		db.close();
	}

}
