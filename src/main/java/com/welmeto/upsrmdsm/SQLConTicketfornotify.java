/*
 * Keeps ticket notification rows and reads them back as a cursor, as single column values, or as
 * TicketNotify objects. open() must be called first, because it creates the helper every method
 * uses and the database field that readEntry queries. The single-value getters scan the whole
 * table and return the value from the last row, so with several rows only the last one is seen.
 */
package com.welmeto.upsrmdsm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

class SQLConTicketfornotify {
	private String TABLE_NAME="ticketnotifymst_tnm";


	private DatabaseHandler dbhelper;
	private Context ourcontext;
	private SQLiteDatabase database;

	public SQLConTicketfornotify  (Context c){

		ourcontext= c;

	} 

	public SQLConTicketfornotify  open() throws SQLException{			
		dbhelper=new DatabaseHandler (ourcontext);
		database=dbhelper.getWritableDatabase();

		return this;
	}

	public void close(){
		dbhelper.close();
	}	



	public Cursor readEntry(String selectedtable) {

		String[] readfrom= {"notificationtype_tnm","incidentid_tnm","engineerid_tnm","rmid_tnm","templatedescription_tnm","customername_tnm","customeraddress_tnm","sla_tnm","localcontact_tnm","eta_tnm","assetid_tnm"};

		// Queries the handle held from open(); the cursor sits on the first row, or before it when
		// the table is empty.
		Cursor c=database.query(selectedtable, readfrom,null, null, null, null, null);

		if(c!=null)
		{
			c.moveToFirst();

		}
		return c;
	}




	/**
	 * Writes all eleven notification fields, including the engineer and RM ids that getAllRecords
	 * does not read back.
	 */
	public void addRecord(TicketNotify timeMgrData,String tablename) {


		SQLiteDatabase db = dbhelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put( "notificationtype_tnm", timeMgrData.getM_strNotificationType());
		values.put( "incidentid_tnm", timeMgrData.getM_strIncidentID());
		values.put( "engineerid_tnm", timeMgrData.getM_strEngineerID());
		values.put( "rmid_tnm", timeMgrData.getM_strRMID());
		values.put( "templatedescription_tnm", timeMgrData.getM_strTemplateDescription());
		values.put( "customername_tnm", timeMgrData.getM_strCustomerName());
		values.put( "customeraddress_tnm", timeMgrData.getM_strCustomerAddress());
		values.put( "sla_tnm", timeMgrData.getM_strSLA());
		values.put( "localcontact_tnm", timeMgrData.getM_strLocalContact());
		values.put( "eta_tnm", timeMgrData.getM_strETA());
		values.put( "assetid_tnm", timeMgrData.getM_strAssetID());


		db.insert(tablename, null, values);

		db.close();
	}

	public void deleteAllRecords(String _SQLtablename) {
		SQLiteDatabase db = dbhelper.getWritableDatabase(); 		
		// SQLiteDatabase.delete treats an empty where clause like null, so every row of the table
		// is removed.
		db.delete(_SQLtablename, "", null);
		db.close();
	}
	public String getNotificationType(String _SQLtablename) {
	    

		String specialQTY = "";
		// An empty table yields the empty string; with several rows the loop keeps overwriting, so
		// the last row's type is returned.
		String selectQuery = "SELECT  notificationtype_tnm FROM " + _SQLtablename + " ";
		
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] {  });

		if (cursor.moveToFirst()) {
			do {
				specialQTY=cursor.getString(0);
			} while (cursor.moveToNext());
		}                
		cursor.close();

		return specialQTY;
	}
	
	public String getIncidentID(String _SQLtablename) {
		

		String specialQTY = "";
		// Same last-row rule as getNotificationType, applied to the incident id.
		String selectQuery = "SELECT  incidentid_tnm FROM " + _SQLtablename ;
		
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] {   });

		if (cursor.moveToFirst()) {
			do {
				specialQTY=cursor.getString(0);
			} while (cursor.moveToNext());
		}                
		cursor.close();

		return specialQTY;
	}
	
	
	public String getTempleteDiscription(String _SQLtablename) {


		String specialQTY = "";
		// Same last-row rule, applied to the template description.
		String selectQuery = "SELECT  templatedescription_tnm FROM " + _SQLtablename ;
		
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] {   });

		if (cursor.moveToFirst()) {
			do {
				specialQTY=cursor.getString(0);
			} while (cursor.moveToNext());
		}                
		cursor.close();

		return specialQTY;
	}
	public List<TicketNotify>  getAllRecords() {
		
		List<TicketNotify> emaillist = new ArrayList<TicketNotify>();
		// The table name is fixed here, unlike the other readers. The getString indices follow
		// this select list, so eta is index 6 and sla is index 7, even though addRecord writes sla
		// before eta.
		String selectQuery = "SELECT notificationtype_tnm,incidentid_tnm,templatedescription_tnm,customername_tnm,customeraddress_tnm,localcontact_tnm,eta_tnm,sla_tnm,assetid_tnm  FROM  "+ "ticketnotifymst_tnm";		
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// Builds one TicketNotify per row in cursor order; an empty table returns an empty list,
		// not null.
		if (cursor.moveToFirst()) {
			do {
				TicketNotify oEmail = new TicketNotify();
				oEmail.setM_strNotificationType(cursor.getString(0));
				oEmail.setM_strIncidentID(cursor.getString(1));
				oEmail.setM_strTemplateDescription(cursor.getString(2));
				oEmail.setM_strCustomerName(cursor.getString(3));
				oEmail.setM_strCustomerAddress(cursor.getString(4));
				oEmail.setM_strLocalContact(cursor.getString(5));
				oEmail.setM_strETA(cursor.getString(6));
				oEmail.setM_strSLA(cursor.getString(7));
				oEmail.setM_strAssetID(cursor.getString(8));
				emaillist.add(oEmail);
			} while (cursor.moveToNext());
		}                
		cursor.close();
		return emaillist;
	} 

}
