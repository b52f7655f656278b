/*
 * Stores ticket creation rows keyed by site code and asset id and returns them as a cursor. open()
 * must run before any other call, because it builds the helper that addRecord and deleteAllRecords
 * take a handle from. It also sets the database field that readEntry queries. Each write opens and
 * closes its own handle.
 */
package com.welmeto.upsrmdsm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public  class  SQLConTmTicketCreationView  {
	private String TABLE_NAME="pmticketcreationview_ptcv";


	private DatabaseHandler dbhelper;
	private Context ourcontext;
	private SQLiteDatabase database;                           

	public SQLConTmTicketCreationView  (Context c){
		ourcontext= c;    
	} 

	public SQLConTmTicketCreationView  open() throws SQLException{			
		dbhelper=new DatabaseHandler (ourcontext);
		database=dbhelper.getWritableDatabase();

		return this;
	}

	public void close(){
		dbhelper.close();
	}	



	public Cursor readEntry(String selectedtable) {

		String[] readfrom= {"sitecode_ptcv","assetid_ptcv","businessunit_ptcv","principlecustomername_ptcv","customername_ptcv","customeraddress_ptcv","productcategory_ptcv","productsubcategory_ptcv","serialno_ptcv","pmfrequency_ptcv","pmfrequencylastdate_ptcv","pmdate_ptcv"};

		// The cursor starts on the first row, or before it if the table is empty, and the caller
		// must close it.
		Cursor c=database.query(selectedtable, readfrom,null, null, null, null, null);

		if(c!=null)
		{
			c.moveToFirst();

		}
		return c;
	}

	/**
	 * Each getter maps to the _ptcv column of the same name in readEntry, so a field added here
	 * must also be added to readfrom before it can be read back.
	 */
	public void addRecord(TmTicketCreationView timeMgrData,String tablename) {


		SQLiteDatabase db = dbhelper.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put( "sitecode_ptcv", timeMgrData.getM_strSiteCode());
		values.put( "assetid_ptcv", timeMgrData.getM_strAssetId());
		values.put( "businessunit_ptcv", timeMgrData.getM_strBusineesUnit());
		values.put( "principlecustomername_ptcv", timeMgrData.getM_strPrincipleCustomerName());
		values.put( "customername_ptcv", timeMgrData.getM_strCustomerName());
		values.put( "customeraddress_ptcv", timeMgrData.getM_strCustomerAddress());
		values.put( "productcategory_ptcv", timeMgrData.getM_strProductCategory());
		values.put( "productsubcategory_ptcv", timeMgrData.getM_strProductSubCategory());
		values.put( "serialno_ptcv", timeMgrData.getM_strSerialNo());
		values.put( "pmfrequency_ptcv", timeMgrData.getM_strPMFrequency());
		values.put( "pmfrequencylastdate_ptcv", timeMgrData.getM_strPMFrequencyLastDate());
		values.put( "pmdate_ptcv", timeMgrData.getM_strPMDate());

		
		db.insert(tablename, null, values);

		db.close();
	}

	public void deleteAllRecords(String _SQLtablename) {
		SQLiteDatabase db = dbhelper.getWritableDatabase(); 		
		// An empty where clause deletes every row, the same as passing null.
		db.delete(_SQLtablename, "", null);
		db.close();
	}

}
