package com.welmeto.upsrmdsm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public  class  SQLConToDoView  {
	private String TABLE_NAME="todoview_tdd";


	private DatabaseHandler dbhelper;
	private Context ourcontext;
	private SQLiteDatabase database;					

	public SQLConToDoView  (Context c){
		ourcontext= c;		
	} 

	public SQLConToDoView  open() throws SQLException{			
		dbhelper=new DatabaseHandler (ourcontext);
		database=dbhelper.getWritableDatabase();

		return this;
	}

	public void close(){
		dbhelper.close();
	}	



	public Cursor readEntry(String selectedtable) {
		

		
		// Display columns only; the id columns are returned by readEntryStatus instead.
		String[] readfrom= {"id_tdd","createdby_tdd","assingedbyto_tdd","description_tdd","assigndate_tdd","targetdate_tdd","SLA_tdd","remark_tdd","status_tdd"};
		
		
		Cursor c=database.query(selectedtable, readfrom,null, null, null, null, null);

		if(c!=null)
		{
			c.moveToFirst();

		}
		return c;
	}


		public Cursor readEntryStatus(String selectedtable) {
			

			
			// Returns only id columns, with the cursor on the first row when there is one.
			String[] readfrom= {"workareaid_tdd","todoid_tdd","assingedbytoid_tdd"};
			
			
			Cursor c=database.query(selectedtable, readfrom,null, null, null, null, null);

			if(c!=null)
			{
				c.moveToFirst();

			}
			return c;
		}

		
	public void addRecord(ToDOView timeMgrData,String tablename) {


		SQLiteDatabase db = dbhelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		
		values.put( "todoid_tdd", timeMgrData.getM_strToDoID());
		values.put( "createdby_tdd", timeMgrData.getM_strCreatedBy());
		values.put( "createdbyid_tdd", timeMgrData.getM_strCreatedByID());
		values.put( "assingedbyto_tdd", timeMgrData.getM_strAssingedByTo());
		
		values.put( "assingedbytoid_tdd", timeMgrData.getM_strAssingedByToId());
		values.put( "description_tdd", timeMgrData.getM_strDescription());
		values.put( "assigndate_tdd", timeMgrData.getM_strAssignDate());
		values.put( "targetdate_tdd", timeMgrData.getM_strTargetDate());
		values.put( "SLA_tdd", timeMgrData.getM_strSLA());
		values.put( "status_tdd", timeMgrData.getM_strStatus());
		values.put( "remark_tdd", timeMgrData.getM_strRemark());
		values.put( "workareaid_tdd", timeMgrData.getM_strworkareaid());
		
		values.put( "id_tdd", timeMgrData.getStrSRNO());
		


		db.insert(tablename, null, values);

		db.close();
	}
	
	public void updatestatusFromDB(String _Table,String _CreatedStatus, String _strStatus,String _CreatedDate, String _strDate,String THIDDColumnName, String THIDName ) {
		SQLiteDatabase db = dbhelper.getWritableDatabase();  
		ContentValues data=new ContentValues(); 
		// Both column names come from the caller, so one method can set any status and date pair.
		data.put(_CreatedStatus, _strStatus);
		data.put(_CreatedDate, _strDate);
		
		db.update(TABLE_NAME, data, THIDDColumnName+" = ?", new String[] { THIDName });
		db.close();
	}
	
	public void deleteAllRecords(String _SQLtablename) {
		SQLiteDatabase db = dbhelper.getWritableDatabase(); 		
		// An empty where clause removes all rows.
		db.delete(_SQLtablename, "", null);
		db.close();
	}	

}
