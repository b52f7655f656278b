/*
 * Keeps the app's local SQLite store. It holds a GPS position log plus many ticket, part-movement,
 * claim and typeid/typevalue lookup tables. Position rows are inserted with only their location
 * fields, so the id, a local-time timestamp and a sync flag of 0 come from column defaults.
 * getAllRecords hands back the rows whose flag is still 0, and updateSingleRecord or
 * updateServerSyncFlag sets a row's flag to 1. The two count methods report the total rows and the
 * synced rows. Every other table is only dropped and recreated in onCreate, which onUpgrade
 * re-runs in full, so a version bump wipes all local rows.
 */
package com.welmeto.upsrmdsm.project;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.welmeto.upsrmdsm.PositionLog;

import java.util.ArrayList;
import java.util.List;

/**
 * One helper instance serves every method below. SQLiteOpenHelper opens the database file lazily
 * on the first getReadableDatabase or getWritableDatabase call, and it runs onCreate or onUpgrade
 * at that point if the schema is missing or older than DATABASE_VERSION. Only the position-log
 * table has read and write methods here. All other tables are defined solely by their CREATE
 * statements.
 */
public class DatabaseHandler extends SQLiteOpenHelper{

	// Database Version
	private static final int DATABASE_VERSION = 4;

	// Database Name
	private static final String DATABASE_NAME = "unopointprojectdb";

	// Table name
	private static final String TABLE_NAME = "unogeopositionlog_ugpl";

	// Table Columns names
	private static final String KEY_ID = "id_ugpl";
	/**
	 * No method ever writes this column. SQLite's column default fills it with the local time, as
	 * a "YYYY-MM-DD HH:MM:SS" string, at the moment of insert.
	 */
	private static final String KEY_TimeStamp = "timestamp_ugpl";
	private static final String KEY_Lat = "lat_ugpl";
	private static final String KEY_Lon = "lon_ugpl";
	private static final String KEY_Accuracy = "accuracy_ugpl";
	private static final String KEY_Altitude = "altitude_ugpl";
	private static final String KEY_ElapsedTime = "elapsedtime_ugpl";
	private static final String KEY_Provider = "provider_ugpl";
	/**
	 * Holds 0 for a position row not yet sent and 1 once it has been marked synced. New rows get 0
	 * from the column default because addRecord never sets it.
	 */
	private static final String KEY_ServerSyncFlag = "serversyncflag_ugpl";	

	//Constructor
	public DatabaseHandler(Context context) 
	{
		// Passing null uses the platform's default cursor factory. Nothing is opened here; the
		// file is created or upgraded only when a method first asks for a database.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		
	}

	/**
	 * The helper runs this when the database file has no schema yet, and onUpgrade runs it again
	 * on an existing file. Each table is therefore dropped before it is created, so the same code
	 * works for both a fresh file and a rebuild.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// The column order here is part of the contract: getAllRecords reads SELECT * by position
		// 0 to 8, so inserting or reordering columns would shift every field it reads. INTEGER
		// PRIMARY KEY makes id the rowid, so an insert without an id gets the next value, for
		// example 8 after a highest id of 7.
		String createInitialTable = "CREATE TABLE " + TABLE_NAME + "("
				+ KEY_ID + " INTEGER PRIMARY KEY,"
				+ KEY_TimeStamp + " DATETIME DEFAULT (DATETIME(current_timestamp, 'localtime'))," 
				+ KEY_Lat + " TEXT,"
				+ KEY_Lon + " TEXT,"
				+ KEY_Accuracy + " TEXT,"
				+ KEY_Altitude + " TEXT,"
				+ KEY_ElapsedTime + " TEXT,"
				+ KEY_Provider + " TEXT,"
				+ KEY_ServerSyncFlag + " INTEGER default 0" + ")" ;
		Log.d("SQL Table Created",createInitialTable);		
		// Without this drop, the CREATE below would fail with "table already exists" whenever
		// onUpgrade re-runs onCreate on a database that already has the table.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);		
		db.execSQL(createInitialTable);
		
		//Added for searchticket_st
		String SEARCHTICKET_TABLE_NAME = "searchticket_st";

		// Table Columns names
		String st_KEY_pid_tv            = "pid_tv";		
		String st_KEY_ticketid_tv 	    = "ticketid_tv";
		String st_KEY_incidentid_tv  	= "incidentid_tv";
		String st_KEY_panelid_tv  		= "panelid_tv";
		String st_KEY_category_tv       = "category_tv";
		String st_KEY_weightage_tv      = "weightage_tv";
		String st_KEY_status_tv 		= "status_tv";
		String st_KEY_incidentage_tv    = "incidentage_tv";
		String st_KEY_datetime_tv       = "datetime_tv";
		String st_KEY_assigneddatetime  = "assigneddatetime";
		String st_KEY_ksyssla_tv        = "ksyssla_tv";
		String st_KEY_hcilsla_tv        = "hcilsla_tv";
		String st_KEY_etadatetime_tv    = "etadatetime_tv";
		String st_KEY_atadatetime_tv    = "atadatetime_tv";
		String st_KEY_customeraddress_tv= "customeraddress_tv";
		String st_KEY_engineername_tv   = "engineername_tv";
		String st_KEY_engineercontactno_tv  = "engineercontactno_tv";
		String st_KEY_afl1_tv           = "afl1_tv";
		String st_KEY_afl2_tv           = "afl2_tv";
		String st_KEY_customername_tv   = "customername_tv";
		String st_KEY_vendorname_tv     = "vendorname_tv";
		String st_KEY_nextaction_tv     = "nextaction_tv";
		String st_KEY_subprojectname_tv = "subprojectname_tv"; 
		String st_KEY_projectname_tv    = "projectname_tv";
		String st_KEY_activityname_tv 	= "activityname_tv";
		String st_KEY_activitystatus_tv = "activitystatus_tv";
		String st_KEY_fileattachmentflag_tv = "fileattachmentflag_tv";
		String st_KEY_scheduleflag_tv       = "scheduleflag_tv";
		String st_KEY_remarkflag_tv         = "remarkflag_tv";
	
		// The integer primary key is pid_tv; every other column is plain TEXT with no constraints,
		// so any string or null is accepted.
		String createSearchTicketTable = "CREATE TABLE " + SEARCHTICKET_TABLE_NAME + "("
				+ st_KEY_pid_tv           + " INTEGER PRIMARY KEY,"
				+ st_KEY_ticketid_tv        + " TEXT,"
				+ st_KEY_incidentid_tv      + " TEXT,"
				+ st_KEY_panelid_tv         + " TEXT,"
				+ st_KEY_category_tv        + " TEXT,"
				+ st_KEY_weightage_tv       + " TEXT,"
				+ st_KEY_status_tv          + " TEXT,"
				+ st_KEY_incidentage_tv     + " TEXT,"
				+ st_KEY_datetime_tv        + " TEXT,"
				+ st_KEY_assigneddatetime   + " TEXT,"
				+ st_KEY_ksyssla_tv         + " TEXT,"
				+ st_KEY_hcilsla_tv         + " TEXT,"
				+ st_KEY_etadatetime_tv     + " TEXT,"
				+ st_KEY_atadatetime_tv     + " TEXT,"
				+ st_KEY_customeraddress_tv + " TEXT,"
				+ st_KEY_engineername_tv    + " TEXT,"
				+ st_KEY_engineercontactno_tv + " TEXT,"
				+ st_KEY_afl1_tv            + " TEXT,"
				+ st_KEY_afl2_tv            + " TEXT,"
				+ st_KEY_customername_tv    + " TEXT,"
				+ st_KEY_vendorname_tv      + " TEXT,"
				+ st_KEY_nextaction_tv      + " TEXT,"
				+ st_KEY_subprojectname_tv  + " TEXT,"
				+ st_KEY_projectname_tv     + " TEXT,"
				+ st_KEY_activityname_tv    + " TEXT,"
				+ st_KEY_activitystatus_tv  + " TEXT,"
				+ st_KEY_fileattachmentflag_tv  + " TEXT,"
				+ st_KEY_scheduleflag_tv    + " TEXT,"
				+ st_KEY_remarkflag_tv      + " TEXT)";

		Log.d("SQL Table Created",createSearchTicketTable);		
		db.execSQL("DROP TABLE IF EXISTS " + SEARCHTICKET_TABLE_NAME);		
		db.execSQL(createSearchTicketTable);
		
		//Added for ticketview_tv
		String TICKETVIEW_TABLE_NAME = "ticketview_tv";
		
		// Table Columns names		
		String tv_KEY_pid_tv              = "pid_tv";
		String tv_KEY_ticketid_tv 	      = "ticketid_tv";
		String tv_KEY_incidentid_tv  	  = "incidentid_tv";
		String tv_KEY_panelid_tv  		  = "panelid_tv";
		String tv_KEY_category_tv         = "category_tv";
		String tv_KEY_weightage_tv        = "weightage_tv";
		String tv_KEY_status_tv 		  = "status_tv";
		String tv_KEY_incidentage_tv      = "incidentage_tv";
		String tv_KEY_datetime_tv         = "datetime_tv";
		String tv_KEY_assigneddatetime    = "assigneddatetime";
		String tv_KEY_ksyssla_tv          = "ksyssla_tv";
		String tv_KEY_hcilsla_tv          = "hcilsla_tv";
		String tv_KEY_etadatetime_tv      = "etadatetime_tv";
		String tv_KEY_atadatetime_tv      = "atadatetime_tv";
		String tv_KEY_customeraddress_tv  = "customeraddress_tv";
		String tv_KEY_engineername_tv     = "engineername_tv";
		String tv_KEY_engineercontactno_tv= "engineercontactno_tv";
		String tv_KEY_afl1_tv             = "afl1_tv";
		String tv_KEY_afl2_tv             = "afl2_tv";
		String tv_KEY_customername_tv     = "customername_tv";
		String tv_KEY_vendorname_tv       = "vendorname_tv";
		String tv_KEY_nextaction_tv       = "nextaction_tv";
		String tv_KEY_subprojectname_tv   = "subprojectname_tv";
		String tv_KEY_projectname_tv      = "projectname_tv";
		String tv_KEY_activityname_tv     = "activityname_tv";
		String tv_KEY_activitystatus_tv   = "activitystatus_tv";
		String tv_KEY_fileattachmentflag_tv   = "fileattachmentflag_tv";
		String tv_KEY_scheduleflag_tv     = "scheduleflag_tv";
		String tv_KEY_remarkflag_tv       = "remarkflag_tv";
	
		// Uses the same column list as searchticket_st but built from its own local names, so
		// editing one statement does not change the other table.
		String createTicketViewTable = "CREATE TABLE "+ TICKETVIEW_TABLE_NAME + "("
				+ tv_KEY_pid_tv           + " INTEGER PRIMARY KEY,"
				+ tv_KEY_ticketid_tv      + " TEXT,"
				+ tv_KEY_incidentid_tv    + " TEXT,"
				+ tv_KEY_panelid_tv       + " TEXT,"
				+ tv_KEY_category_tv      + " TEXT,"
				+ tv_KEY_weightage_tv     + " TEXT,"
				+ tv_KEY_status_tv        + " TEXT,"
				+ tv_KEY_incidentage_tv   + " TEXT,"
				+ tv_KEY_datetime_tv      + " TEXT,"
				+ tv_KEY_assigneddatetime + " TEXT,"
				+ tv_KEY_ksyssla_tv       + " TEXT,"
				+ tv_KEY_hcilsla_tv       + " TEXT,"
				+ tv_KEY_etadatetime_tv   + " TEXT,"
				+ tv_KEY_atadatetime_tv   + " TEXT,"
				+ tv_KEY_customeraddress_tv   + " TEXT,"
				+ tv_KEY_engineername_tv      + " TEXT,"
				+ tv_KEY_engineercontactno_tv + " TEXT,"
				+ tv_KEY_afl1_tv              + " TEXT,"
				+ tv_KEY_afl2_tv              + " TEXT,"
				+ tv_KEY_customername_tv      + " TEXT,"
				+ tv_KEY_vendorname_tv        + " TEXT,"
				+ tv_KEY_nextaction_tv        + " TEXT,"
				+ tv_KEY_subprojectname_tv    + " TEXT,"
				+ tv_KEY_projectname_tv       + " TEXT,"
				+ tv_KEY_activityname_tv      + " TEXT,"
				+ tv_KEY_activitystatus_tv    + " TEXT,"
				+ tv_KEY_fileattachmentflag_tv    + " TEXT,"
				+ tv_KEY_scheduleflag_tv      + " TEXT,"
				+ tv_KEY_remarkflag_tv        + " TEXT)";
		
		Log.d("SQL Table Created",createTicketViewTable);		
		db.execSQL("DROP TABLE IF EXISTS " + TICKETVIEW_TABLE_NAME);		
		db.execSQL(createTicketViewTable);
		
		//Added for ticketcurrent_tc
		String TICKETCURRENT_TABLE_NAME =  "ticketcurrent_tc";
		
		// Table Columns names
		String ticketid_tc = "ticketid_tc";
			
		// A single TEXT column with no key or uniqueness constraint, so the same ticket id can be
		// stored more than once.
		String createTicketCurrentTable = "CREATE TABLE " + TICKETCURRENT_TABLE_NAME + "("	 
				+ ticketid_tc        + " TEXT)";
	
		Log.d("SQL Table Created",createTicketCurrentTable);		
		db.execSQL("DROP TABLE IF EXISTS " + TICKETCURRENT_TABLE_NAME);		
		db.execSQL(createTicketCurrentTable);
		
		//Added for cmdbpartmaster_cpm
		String CMDBPARTMASTER_TABLE_NAME = "cmdbpartmaster_cpm";
		
		// Table Columns names
		String typeid    = "typeid";		
		String typevalue = "typevalue";
		
		// This two-column typeid/typevalue shape, with no key and no uniqueness, repeats for most
		// tables below. Duplicate typeid rows can therefore coexist, and the order rows come back
		// in is not fixed unless a query sorts them.
		String createCMDBPartMasterTable = "CREATE TABLE " + CMDBPARTMASTER_TABLE_NAME + "("	
				+ typeid    + " TEXT,"
				+ typevalue + " TEXT)";
		
		Log.d("SQL Table Created",createCMDBPartMasterTable);		
		db.execSQL("DROP TABLE IF EXISTS " + CMDBPARTMASTER_TABLE_NAME);		
		db.execSQL(createCMDBPartMasterTable);
		
		//Added for cmdbengineermaster_cem
		String CMDBENGINEERMASTER_TABLE_NAME = "cmdbengineermaster_cem";
		
		// Table Columns names
		String engg_typeid    = "typeid";		
		String engg_typevalue = "typevalue";
		
		String createCMDBEngineerMasterTable = "CREATE TABLE " + CMDBENGINEERMASTER_TABLE_NAME + "("	
				+ engg_typeid    + " TEXT,"
				+ engg_typevalue + " TEXT)";
		
		Log.d("SQL Table Created",createCMDBEngineerMasterTable);		
		db.execSQL("DROP TABLE IF EXISTS " + CMDBENGINEERMASTER_TABLE_NAME);		
		db.execSQL(createCMDBEngineerMasterTable);
		
		//Added for cmdblocationmaster_clm
		String CMDBLOCATIONMASTER_TABLE_NAME = "cmdblocationmaster_clm";
		
		// Table Columns name
		String locm_typeid = "typeid";		
		String locm_typevalue = "typevalue";
		
		String createCMDBLocationMasterTable = "CREATE TABLE " + CMDBLOCATIONMASTER_TABLE_NAME + "("	
				+ locm_typeid    + " TEXT,"
				+ locm_typevalue + " TEXT)";
		
		Log.d("SQL Table Created",createCMDBLocationMasterTable);		
		db.execSQL("DROP TABLE IF EXISTS " + CMDBLOCATIONMASTER_TABLE_NAME);		
		db.execSQL(createCMDBLocationMasterTable);
		
		//Added for cmdbTransactTypemaster_clm
		String CMDBTRANSACTTYPEMASTER_TABLE_NAME = "cmdbTransactTypemaster_clm";

		// Table Columns names
		String CMDBTransactTypemaster_clm_typeid = "typeid";		
		String CMDBTransactTypemaster_clm_typevalue = "typevalue";

		String createCMDBTransactTypeMasterTable = "CREATE TABLE " + CMDBTRANSACTTYPEMASTER_TABLE_NAME + "("	
				+ CMDBTransactTypemaster_clm_typeid    + " TEXT,"
				+ CMDBTransactTypemaster_clm_typevalue + " TEXT)";

		Log.d("SQL Table Created",createCMDBTransactTypeMasterTable);		
		db.execSQL("DROP TABLE IF EXISTS " + CMDBTRANSACTTYPEMASTER_TABLE_NAME);		
		db.execSQL(createCMDBTransactTypeMasterTable);
		
		//Added for cmdbcouriermaster_clm
		String CMDBCOURIERMASTER_TABLE_NAME = "cmdbcouriermaster_clm";
		
		// Table Columns names
		String couriermaster_typeid = "typeid";		
		String couriermaster_typevalue = "typevalue";
		
		String createCMDBCourierMasterTable = "CREATE TABLE " + CMDBCOURIERMASTER_TABLE_NAME + "("	
				+ couriermaster_typeid    + " TEXT,"
				+ couriermaster_typevalue + " TEXT)";
		
		Log.d("SQL Table Created",createCMDBCourierMasterTable);		
		db.execSQL("DROP TABLE IF EXISTS " + CMDBCOURIERMASTER_TABLE_NAME);		
		db.execSQL(createCMDBCourierMasterTable);
		
		//Added for cmdbcouriermediummaster_clm
		String CMDBCOURIERMEDIUMMASTER_TABLE_NAME = "cmdbcouriermediummaster_clm";
		
		// Table Columns names
		String couriermediummaster_typeid = "typeid";		
		String couriermediummaster_typevalue = "typevalue";
		
		String createCMDBCourierMediumMasterTable = "CREATE TABLE " + CMDBCOURIERMEDIUMMASTER_TABLE_NAME + "("	
				+ couriermediummaster_typeid    + " TEXT,"
				+ couriermediummaster_typevalue + " TEXT)";
		
		Log.d("SQL Table Created",createCMDBCourierMediumMasterTable);		
		db.execSQL("DROP TABLE IF EXISTS " + CMDBCOURIERMEDIUMMASTER_TABLE_NAME);		
		db.execSQL(createCMDBCourierMediumMasterTable);
		
		//Added for cmdbparttypemaster_cptm
		String CMDBPARTTYPEMASTER_TABLE_NAME =  "cmdbparttypemaster_cptm";
		
		// Table Columns names
		String parttypemaster_typeid = "typeid";		
		String parttypemaster_typevalue = "typevalue";
		
		String createCMDBPartTypeMasterTable = "CREATE TABLE " + CMDBPARTTYPEMASTER_TABLE_NAME + "("	
				+ parttypemaster_typeid    + " TEXT,"
				+ parttypemaster_typevalue + " TEXT)";
		
		Log.d("SQL Table Created",createCMDBPartTypeMasterTable);		
		db.execSQL("DROP TABLE IF EXISTS " + CMDBPARTTYPEMASTER_TABLE_NAME);		
		db.execSQL(createCMDBPartTypeMasterTable);
		
		//Added for cmdbpartstatusmaster_cpsm
		String CMDBPARTSTATUSMASTER_TABLE_NAME =  "cmdbpartstatusmaster_cpsm";
		
		// Table Columns names
		String partstatusmaster_typeid = "typeid";		
		String partstatusmaster_typevalue = "typevalue";
		
		String createCMDBPartStatusMasterTable = "CREATE TABLE " + CMDBPARTSTATUSMASTER_TABLE_NAME + "("	
				+ partstatusmaster_typeid    + " TEXT,"
				+ partstatusmaster_typevalue + " TEXT)";
		
		Log.d("SQL Table Created",createCMDBPartStatusMasterTable);		
		db.execSQL("DROP TABLE IF EXISTS " + CMDBPARTSTATUSMASTER_TABLE_NAME);		
		db.execSQL(createCMDBPartStatusMasterTable);				
		
		//Added for cmdbmaster_cm
		String CMDBMASTER_TABLE_NAME = "cmdbmaster_cm";

		// Table Columns names
		String cm_transactid_cm            = "transactid_cm";		
		String cm_partid_cm            = "partid_cm";		
		String cm_cmdbid_cm            = "cmdbid_cm";		
		String cm_partname_cm          = "partname_cm";	
		String cm_partsrno_cm          = "partsrno_cm";	
		String cm_partremarks_cm       = "partremarks_cm";	
		String cm_status_cm            = "status_cm";		
		String cm_transactiontype_cm   = "transactiontype_cm";
		String cm_fromlocation_cm      = "fromlocation_cm";	
		String cm_fromengineer_cm      = "fromengineer_cm";
		String cm_location_cm          = "location_cm";	
		String cm_engineername_cm      = "engineername_cm";
		String cm_couriername_cm       = "couriername_cm";	
		String cm_couriermedium_cm     = "couriermedium_cm";
		String cm_courierreferenceno_cm= "courierreferenceno_cm";	
		String cm_courierdate_cm       = "courierdate_cm";
		String cm_couriertime_cm       = "couriertime_cm";	
		String cm_courierremarks_cm    = "courierremarks_cm";
		String cm_transactdate_cm      = "transactdate_cm";
		String cm_transacttime_cm      = "transacttime_cm";
		
		// Twenty TEXT columns and no primary key; dates and times are kept as separate text fields
		// rather than SQLite date types.
		String createCMDBMasterTable = "CREATE TABLE " + CMDBMASTER_TABLE_NAME + "("	
			+ cm_transactid_cm    		+ " TEXT,"
			+ cm_partid_cm    			+ " TEXT,"
			+ cm_cmdbid_cm    			+ " TEXT,"
			+ cm_partname_cm    	    + " TEXT,"
			+ cm_partsrno_cm        	+ " TEXT,"
			+ cm_partremarks_cm    		+ " TEXT,"
			+ cm_status_cm      	    + " TEXT,"
			+ cm_transactiontype_cm  	+ " TEXT,"
			+ cm_fromlocation_cm    	+ " TEXT,"
			+ cm_fromengineer_cm 	  	+ " TEXT,"
			+ cm_location_cm    	    + " TEXT,"
			+ cm_engineername_cm    	+ " TEXT,"
			+ cm_couriername_cm 	  	+ " TEXT,"
			+ cm_couriermedium_cm    	+ " TEXT,"
			+ cm_courierreferenceno_cm 	+ " TEXT,"
			+ cm_courierdate_cm    	    + " TEXT,"
			+ cm_couriertime_cm      	+ " TEXT,"
			+ cm_courierremarks_cm  	+ " TEXT,"
			+ cm_transactdate_cm    	+ " TEXT,"
			+ cm_transacttime_cm 	  	+ " TEXT)";

		Log.d("SQL Table Created",createCMDBMasterTable);		
		db.execSQL("DROP TABLE IF EXISTS " + CMDBMASTER_TABLE_NAME);		
		db.execSQL(createCMDBMasterTable);
		
		//Added for cmdblogmaster_cm
		String CMDBLOGMASTER_TABLE_NAME = "cmdblogmaster_cm";

		// Built from the same twenty local names as cmdbmaster_cm, so both tables always have
		// identical columns.
		String createCMDBLogMasterTable = "CREATE TABLE " + CMDBLOGMASTER_TABLE_NAME + "("	
			+ cm_transactid_cm    		+ " TEXT,"
			+ cm_partid_cm    			+ " TEXT,"
			+ cm_cmdbid_cm    			+ " TEXT,"
			+ cm_partname_cm    	    + " TEXT,"
			+ cm_partsrno_cm        	+ " TEXT,"
			+ cm_partremarks_cm    		+ " TEXT,"
			+ cm_status_cm      	    + " TEXT,"
			+ cm_transactiontype_cm  	+ " TEXT,"
			+ cm_fromlocation_cm    	+ " TEXT,"
			+ cm_fromengineer_cm 	  	+ " TEXT,"
			+ cm_location_cm    	    + " TEXT,"
			+ cm_engineername_cm    	+ " TEXT,"
			+ cm_couriername_cm 	  	+ " TEXT,"
			+ cm_couriermedium_cm    	+ " TEXT,"
			+ cm_courierreferenceno_cm 	+ " TEXT,"
			+ cm_courierdate_cm    	    + " TEXT,"
			+ cm_couriertime_cm      	+ " TEXT,"
			+ cm_courierremarks_cm  	+ " TEXT,"
			+ cm_transactdate_cm    	+ " TEXT,"
			+ cm_transacttime_cm 	  	+ " TEXT)";

	Log.d("SQL Table Created",createCMDBLogMasterTable);		
	db.execSQL("DROP TABLE IF EXISTS " + CMDBLOGMASTER_TABLE_NAME);		
	db.execSQL(createCMDBLogMasterTable);
		
	//Added for engineeractsheet_eas
	String ENGINEERACTSHEET_TABLE_NAME = "engineeractsheet_eas";
	
	// Table Columns names
	String eas_incidentid_eas          = "incidentid_eas";		
	String eas_hcilid_eas          = "hcilid_eas";		
	String eas_logdate_eas         = "logdate_eas";		
	String eas_logtime_eas         = "logtime_eas";	
	String eas_sitecode_eas        = "sitecode_eas";	
	
	String eas_sms_eas             = "sms_eas";		
	String eas_android_eas         = "android_eas";
	String eas_files_eas           = "files_eas";
	String eas_atadatetime_eas     = "atadatetime_eas";
	// Stored under the column name fromengineer_cm in this table, even though the other columns
	// here end in _eas.
	String eas_fromengineer_cm     = "fromengineer_cm";
	String eas_etadatetime_eas     = "etadatetime_eas";
	String eas_tts_eas             = "tts_eas";
	String eas_avgsla_eas          = "avgsla_eas";
	String eas_closedate_eas       = "closedate_eas";
	String eas_closetime_eas       = "closetime_eas";
	String eas_egrade_eas          = "egrade_eas";
		
	// Sixteen TEXT columns and no key, in the order the names were declared above.
	String createEngineerActSheetTable = "CREATE TABLE " + ENGINEERACTSHEET_TABLE_NAME + "("	
		+ eas_incidentid_eas    		+ " TEXT,"
		+ eas_hcilid_eas    			+ " TEXT,"
		+ eas_logdate_eas    			+ " TEXT,"
		+ eas_logtime_eas    	        + " TEXT,"
		+ eas_sitecode_eas        	    + " TEXT,"
		+ eas_sms_eas    		        + " TEXT,"
		+ eas_android_eas      	        + " TEXT,"
		+ eas_files_eas 		  	    + " TEXT,"
		+ eas_atadatetime_eas    	    + " TEXT,"
		+ eas_fromengineer_cm 	  	    + " TEXT,"
		+ eas_etadatetime_eas    	    + " TEXT,"
		+ eas_tts_eas    	            + " TEXT,"
		+ eas_avgsla_eas 	  	        + " TEXT,"
		+ eas_closedate_eas    		    + " TEXT,"
		+ eas_closetime_eas 	  	    + " TEXT,"
		+ eas_egrade_eas    	        + " TEXT)";

	Log.d("SQL Table Created",createEngineerActSheetTable);		
	db.execSQL("DROP TABLE IF EXISTS " + ENGINEERACTSHEET_TABLE_NAME);		
	db.execSQL(createEngineerActSheetTable);
		
	// Table LeaveTypeMaster_ltm
	String LEAVETYPEMASTER_TABLE_NAME = "leavetypemaster_ltm";
	
	String ltm_typeid    = "typeid";		
	String ltm_typevalue = "typevalue";
	
	String createLeaveTypeMasterTable = "CREATE TABLE " + LEAVETYPEMASTER_TABLE_NAME + "("			
			+ ltm_typeid    + " TEXT,"
			+ ltm_typevalue + " TEXT)";
	
	db.execSQL("DROP TABLE IF EXISTS " + LEAVETYPEMASTER_TABLE_NAME);		
	db.execSQL(createLeaveTypeMasterTable);
	
	// Logged after the table is created rather than before, with its own tag.
	Log.d("leavetypem..Created",createLeaveTypeMasterTable);
	
	// Table claimtypemaster_ctm
	String CLAIMTYPEMASTER_TABLE_NAME = "claimtypemaster_ctm";
	
	String ctm_typeid       = "typeid";		
	String ctm_typevalue    = "typevalue";
	String ctm_periodicflag = "periodicflag";

	// Unlike the two-column lookups, this table has a third periodicflag column.
	String createClaimTypeMasterTable = "CREATE TABLE " + CLAIMTYPEMASTER_TABLE_NAME + "("			
			+ ctm_typeid    + " TEXT,"
			+ ctm_typevalue + " TEXT,"
			+ ctm_periodicflag + " TEXT)";

	Log.d("SQL Table Created",createClaimTypeMasterTable);		
	db.execSQL("DROP TABLE IF EXISTS " + CLAIMTYPEMASTER_TABLE_NAME);		
	db.execSQL(createClaimTypeMasterTable);
	
	// Table claimmaster_cm (status and engineer name columns reuse the names declared above)
	String CLAIMMASTER_TABLE_NAME = "claimmaster_cm";
	
	String	cm_claimid_cm			= "claimid_cm"	;
	String	cm_ticketid_cm			= "ticketid_cm"	;
	String	cm_incidentid_cm		= "incidentid_cm"	;
	String	cm_siteid_cm			= "siteid_cm";	
	String	cm_expensetypevalue_cm			= "expensetypevalue_cm"	;
	String	cm_billno_cm			= "billno_cm";	
	String	cm_billamt_cm			= "billamt_cm";	
	String	cm_billdate_cm			= "billdate_cm"	;
	String	cm_billremark_cm		= "billremark_cm"	;
	String	cm_billdatefrom_cm	= "billdatefrom_cm"	;
	String	cm_billdateto_cm		= "billdateto_cm"	;
	String	cm_billfilepath_cm		= "billfilepath_cm"	;
	String	cm_approvedby_cm			= "approvedby_cm";	
	String	cm_approvedflag_cm		= "approvedflag_cm";	
	String	cm_approvaldate_cm		= "approvaldate_cm"	;
	String	cm_approvalcomment_cm	= "approvalcomment_cm"	;
	String	cm_claimlifecycletext_cm			= "claimlifecycletext_cm"	;
	String cm_typeflag_cm = "typeflag_cm";
	
	// The extra spaces after each comma are ignored by SQLite. The status_cm and engineername_cm
	// columns take their names from the locals declared in the cmdbmaster block.
	String createClaimMasterTable = "CREATE TABLE " + CLAIMMASTER_TABLE_NAME + "("			
			+ cm_claimid_cm    		+ " TEXT,  "
			+ cm_ticketid_cm  + " TEXT,  "
			+ cm_incidentid_cm	+" TEXT, "
			+ cm_siteid_cm		+" TEXT,  "
			+ cm_expensetypevalue_cm + " TEXT,  "
			+ cm_billno_cm		+" TEXT,  "
			+ cm_billamt_cm	+" TEXT,  "
			+ cm_billdate_cm			+ " TEXT,  "
			+cm_billremark_cm			+ " TEXT,  "
			+cm_billdatefrom_cm			+ " TEXT,  "
			+cm_billdateto_cm			+ " TEXT,  "
			+cm_billfilepath_cm			+ " TEXT,  "
			+cm_approvedby_cm			+ " TEXT,  "
			+ cm_approvedflag_cm		+" TEXT,  "
			+ cm_approvaldate_cm			+ " TEXT,  "
			+cm_approvalcomment_cm			+ " TEXT,  "
			+cm_claimlifecycletext_cm	+" TEXT,  "
			+ cm_status_cm      	    + " TEXT,  "
			+ cm_engineername_cm 	  	+ " TEXT,  "
			+ cm_typeflag_cm    		+ " TEXT)";

	db.execSQL("DROP TABLE IF EXISTS " + CLAIMMASTER_TABLE_NAME);		
	Log.d("SQL Table Created",createClaimMasterTable);
	db.execSQL("DROP TABLE IF EXISTS " + CLAIMMASTER_TABLE_NAME);		
	db.execSQL(createClaimMasterTable);
	
	// Table claimapprovalmaster_cm
	String CLAIMAPPROVALMASTER_TABLE_NAME = "claimapprovalmaster_cm";
	
	String	cam_claimid_cm			= "claimid_cm"	;
	String	cam_ticketid_cm			= "ticketid_cm"	;
	String	cam_incidentid_cm		= "incidentid_cm"	;
	String	cam_siteid_cm			= "siteid_cm";	
	String	cam_expensetypevalue_cm			= "expensetypevalue_cm"	;
	String	cam_billno_cm			= "billno_cm";	
	String	cam_billamt_cm			= "billamt_cm";	
	String	cam_billdate_cm			= "billdate_cm"	;
	String	cam_billremark_cm		= "billremark_cm"	;
	String	cam_billdatefrom_cm	= "billdatefrom_cm"	;
	String	cam_billdateto_cm		= "billdateto_cm"	;
	String	cam_billfilepath_cm		= "billfilepath_cm"	;
	String	cam_approvedby_cm			= "approvedby_cm";	
	String	cam_approvedflag_cm		= "approvedflag_cm";	
	String	cam_approvaldate_cm		= "approvaldate_cm"	;
	String	cam_approvalcomment_cm	= "approvalcomment_cm"	;
	String	cam_claimlifecycletext_cm			= "claimlifecycletext_cm"	;
	String cam_status_cm            = "status_cm";	
	String  cam_engineername_cm  = "engineername_cm";
	String cam_typeflag_cm = "typeflag_cm";
	
	// Has the same twenty columns as claimmaster_cm, but declares its own locals for every name,
	// including status and engineer, so it does not depend on the earlier block.
	String createClaimApprovalMasterTable = "CREATE TABLE " + CLAIMAPPROVALMASTER_TABLE_NAME + "("			
			+ cam_claimid_cm    		+ " TEXT,  "
			+ cam_ticketid_cm  + " TEXT,  "
			+ cam_incidentid_cm	+" TEXT, "
			+ cam_siteid_cm		+" TEXT,  "
			+ cam_expensetypevalue_cm + " TEXT,  "
			+ cam_billno_cm		+" TEXT,  "
			+ cam_billamt_cm	+" TEXT,  "
			+ cam_billdate_cm			+ " TEXT,  "
			+cam_billremark_cm			+ " TEXT,  "
			+cam_billdatefrom_cm			+ " TEXT,  "
			+cam_billdateto_cm			+ " TEXT,  "
			+cam_billfilepath_cm			+ " TEXT,  "
			+cam_approvedby_cm			+ " TEXT,  "
			+ cam_approvedflag_cm		+" TEXT,  "
			+ cam_approvaldate_cm			+ " TEXT,  "
			+cam_approvalcomment_cm			+ " TEXT,  "
			+cam_claimlifecycletext_cm	+" TEXT,  "
			+ cam_status_cm      	    + " TEXT,  "
			+ cam_engineername_cm 	  	+ " TEXT,  "
			+ cam_typeflag_cm    		+ " TEXT)";

	db.execSQL("DROP TABLE IF EXISTS " + CLAIMAPPROVALMASTER_TABLE_NAME);		
	Log.d("SQL Table Created",createClaimApprovalMasterTable);
	db.execSQL("DROP TABLE IF EXISTS " + CLAIMAPPROVALMASTER_TABLE_NAME);		
	db.execSQL(createClaimApprovalMasterTable);
	
	// Table srnetworkprovidermaster_srnpm
	String SRNETWORKPROVIDERMASTER_TABLE_NAME = "srnetworkprovidermaster_srnpm";
	
	String srnpm_typeid     = "typeid";	
	String srnpm_typevalue  = "typevalue";
	
	// Another typeid/typevalue pair table with no key or uniqueness constraint.
	String createSRNetworkProviderMasterTable = "CREATE TABLE " + SRNETWORKPROVIDERMASTER_TABLE_NAME + "("			
			+ srnpm_typeid    + " TEXT,"
			+ srnpm_typevalue + " TEXT)";
	
	Log.d("SQL Table Created",createSRNetworkProviderMasterTable);		
	db.execSQL("DROP TABLE IF EXISTS " + SRNETWORKPROVIDERMASTER_TABLE_NAME);		
	db.execSQL(createSRNetworkProviderMasterTable);
	
	// Table FileTypeMaster_ftm
	String FILETYPEMASTER_TABLE_NAME = "filetypemaster_ftm";
	
	String ftm_typeid     = "typeid";	
	String ftm_typevalue  = "typevalue";
	
	String createFileTypeMasterTable = "CREATE TABLE " + FILETYPEMASTER_TABLE_NAME + "("			
			+ ftm_typeid    + " TEXT,"
			+ ftm_typevalue + " TEXT)";
	
	db.execSQL("DROP TABLE IF EXISTS " + FILETYPEMASTER_TABLE_NAME);		
	db.execSQL(createFileTypeMasterTable);
	
	Log.d("filetypemas.. Created",createFileTypeMasterTable);
	
	// Table resolutiontitlemaster_rtm
	String RESOLUTIONTITLEMASTER_TABLE_NAME = "resolutiontitlemaster_rtm";
	
	String rtm_typeid     = "typeid";	
	String rtm_typevalue  = "typevalue";
	
	String createResolutionTitleMasterTable = "CREATE TABLE " + RESOLUTIONTITLEMASTER_TABLE_NAME + "("			
			+ rtm_typeid    + " TEXT,"
			+ rtm_typevalue + " TEXT)";
	
	db.execSQL("DROP TABLE IF EXISTS " + RESOLUTIONTITLEMASTER_TABLE_NAME);		
	db.execSQL(createResolutionTitleMasterTable);
	
	Log.d("resolutionti.. Created",createResolutionTitleMasterTable);
	
	// Table resolutiondescmaster_rdm
	String RESOLUTIONDESCMASTER_TABLE_NAME = "resolutiondescmaster_rdm";
	
	String rdm_typeid     = "typeid";	
	String rdm_typevalue  = "typevalue";
	
	String createResolutionDescMasterTable = "CREATE TABLE " + RESOLUTIONDESCMASTER_TABLE_NAME + "("			
			+ rdm_typeid    + " TEXT,"
			+ rdm_typevalue + " TEXT)";
	
	db.execSQL("DROP TABLE IF EXISTS " + RESOLUTIONDESCMASTER_TABLE_NAME);		
	db.execSQL(createResolutionDescMasterTable);
	
	Log.d("resolutiondesc..Created",createResolutionDescMasterTable);
	
	// Table ActivityClosure
	String ACTIVITYCLOSURE_TABLE_NAME =  "activityclosure";
	
    String ac_typeid    = "typeid";
	String ac_typevalue = "typevalue";
	
	// Same two-column shape; rows are only ever created by code outside this class, since nothing
	// here inserts into it.
	String createActivityClosureTable = "CREATE TABLE " + ACTIVITYCLOSURE_TABLE_NAME + "("	
			+ ac_typeid    + " TEXT,"
			+ ac_typevalue + " TEXT)";
	
	Log.d("SQL Table Created",createActivityClosureTable);		
	db.execSQL("DROP TABLE IF EXISTS " + ACTIVITYCLOSURE_TABLE_NAME);		
	db.execSQL(createActivityClosureTable);
	
	// Table ActivityRemark
	String ACTIVITYREMARK_TABLE_NAME =  "activityremark";
	
	String ar_typeid    = "typeid";
	String ar_typevalue = "typevalue";
	
	String createActivityRemarkTable = "CREATE TABLE " + ACTIVITYREMARK_TABLE_NAME + "("	
			+ ar_typeid    + " TEXT,"
			+ ar_typevalue + " TEXT)";
	
	Log.d("SQL Table Created",createActivityRemarkTable);		
	db.execSQL("DROP TABLE IF EXISTS " + ACTIVITYREMARK_TABLE_NAME);		
	db.execSQL(createActivityRemarkTable);
	
	// "activityfileattachment" table name
	String ACTIVITYFILEATTACHMENT_TABLE_NAME = "activityfileattachment";
	
	String af_typeid     = "typeid";	
	String af_typevalue  = "typevalue";
	
	String createActivityFileAttachmentTable = "CREATE TABLE " + ACTIVITYFILEATTACHMENT_TABLE_NAME + "("			
			+ af_typeid    + " TEXT,"
			+ af_typevalue + " TEXT)";
	
	db.execSQL("DROP TABLE IF EXISTS " + ACTIVITYFILEATTACHMENT_TABLE_NAME);		
	db.execSQL(createActivityFileAttachmentTable);
	
	// Reuses the log tag from the file-type table, so these two entries look alike in logcat.
	Log.d("filetypemas.. Created",createActivityFileAttachmentTable);	
	
	}

	/**
	 * Both version arguments are ignored, so any upgrade, whatever the step, becomes a full drop
	 * and recreate of every table. The helper calls this inside its own transaction while opening
	 * the database.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int i, int i1) {
		// Create tables again
		onCreate(db);
		
	}

	// Adding new position record
	public void addRecord(PositionLog PositionLog) {
		// The first call to this on a new or outdated file triggers onCreate or onUpgrade before
		// the insert runs.
		SQLiteDatabase db = this.getWritableDatabase();

		// Only the six location fields are supplied. id, timestamp_ugpl and serversyncflag_ugpl
		// come from their column defaults, so every new row starts unsynced with a fresh id.
		ContentValues values = new ContentValues();
		values.put(KEY_Lat, PositionLog.get_strLat());
		values.put(KEY_Lon, PositionLog.get_strLon());
		values.put(KEY_Accuracy, PositionLog.get_strAccuracy());
		values.put(KEY_Altitude, PositionLog.get_strAltitude());
		values.put(KEY_ElapsedTime, PositionLog.get_strElapsedTime());
		values.put(KEY_Provider, PositionLog.get_strProvider());


		// Inserting Row
		db.insert(TABLE_NAME, null, values);
		// The next method call reopens the connection through the helper.
		db.close(); // Closing database connection
	}

	// Getting single record
	public PositionLog getSingleRecord(int id) 
	{
		SQLiteDatabase db = this.getReadableDatabase();
		// Selects five columns in the order id, lat, lon, timestamp, flag. That order must match
		// the positional arguments the PositionLog constructor receives below. The id is bound as
		// a string argument, for example 7 becomes "7".
		Cursor cursor = db.query(TABLE_NAME, new String[] { KEY_ID, 
				KEY_Lat, KEY_Lon, KEY_TimeStamp, KEY_ServerSyncFlag }, KEY_ID + "=?",
				new String[] { String.valueOf(id) }, null, null, null, null);
		// Stays null when no row has that id, so callers get null rather than an exception for a
		// missing record.
		PositionLog PositionLog = null;
		// moveToFirst returns false on an empty result, which skips construction. The integer id
		// comes back as text, for example "7", and parseInt turns it back into 7.
		if (cursor != null && cursor.moveToFirst())
			PositionLog = new PositionLog(Integer.parseInt(cursor.getString(0)),
				cursor.getString(1), cursor.getString(2), cursor.getString(3),cursor.getInt(4));
		// The cursor is closed whether or not a row was found.
		if (cursor != null)
			cursor.close();
		return PositionLog;
	}

	// Getting all records not yet synced to the server
	public List<PositionLog> getAllRecords() 
	{
		// Returned empty, not null, when every row is already synced or the table is empty.
		List<PositionLog> PositionLogList = new ArrayList<PositionLog>();
		// Select unsynced records
		String selectQuery = "SELECT  * FROM " + TABLE_NAME + " Where " + KEY_ServerSyncFlag + " = 0";

		// A writable connection is requested although this method only reads. That call can also
		// trigger onCreate or onUpgrade on first use.
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		
		//Looping through all rows and adding to list
		
		if (cursor.moveToFirst()) {
			do {
				PositionLog PositionLog = new PositionLog();
				// SELECT * returns columns in table-definition order: 0 id, 1 timestamp, 2 lat, 3
				// lon, 4 accuracy, 5 altitude, 6 elapsed time, 7 provider, 8 sync flag. The
				// indices below depend on the CREATE statement in onCreate.
				PositionLog.setID(Integer.parseInt(cursor.getString(0)));
				PositionLog.set_strTimeStamp(cursor.getString(1));
				PositionLog.set_strLat(cursor.getString(2));
				PositionLog.set_strLon(cursor.getString(3));
				PositionLog.set_strAccuracy(cursor.getString(4));
				PositionLog.set_strAltitude(cursor.getString(5));
				PositionLog.set_strElapsedTime(cursor.getString(6));
				PositionLog.set_strProvider(cursor.getString(7));
				// Because of the WHERE filter, this is 0 for every row returned here.
				PositionLog.set_intServerSyncFlag(cursor.getInt(8));
				// Adding record to list
				PositionLogList.add(PositionLog);
			} while (cursor.moveToNext());
		}
		// Only the cursor is closed; the database connection stays open for the helper to reuse.
		cursor.close();

		// return record list
		return PositionLogList;
	}

	// Updating single record
	public int updateSingleRecord(PositionLog PositionLog) 
	{
		// Only getID() of the argument is used. The row with that id gets its flag set to 1, and
		// the other fields of the object are not written back.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_ServerSyncFlag, 1);

		// updating row
		return db.update(TABLE_NAME, values, KEY_ID + " = ?",
				new String[] { String.valueOf(PositionLog.getID()) });
	}
	
	// Marking the record with the given id as synced to the server
	public int updateServerSyncFlag(int RecivedSyncFlag) 
	{
		// The parameter is treated as a row id, not as a flag value. For example, 12 marks row 12
		// as synced (flag 1) and returns 1, or returns 0 if no row 12 exists.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_ServerSyncFlag, 1);

		// updating row
		return db.update(TABLE_NAME, values, KEY_ID + " = ?",
				new String[] { String.valueOf(RecivedSyncFlag) });
	}
	
	// Deleting single record
	public void deleteRecord(PositionLog PositionLog) 
	{
		SQLiteDatabase db = this.getWritableDatabase();
		// Deletes at most one row, because id is unique. A missing id just deletes nothing.
		db.delete(TABLE_NAME, KEY_ID + " = ?",
				new String[] { String.valueOf(PositionLog.getID()) });
		db.close();
	}
	
	//Delete Table
	public void dropTable(String tableName) {

		// The name is pasted into the SQL as given, and IF EXISTS makes an unknown name a no-op. A
		// dropped table is created again only when onCreate next runs, on a fresh file or after a
		// version bump.
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("DROP TABLE IF EXISTS " + tableName);
		
	}

	// Getting records Count
	public long countTotalRecords() 
	{
		SQLiteDatabase db = this.getReadableDatabase();
		// Counts every row regardless of its sync flag. Subtracting countSyncRecords gives the
		// pending rows, for example 10 total minus 7 synced leaves 3 unsynced.
		return DatabaseUtils.queryNumEntries(db, TABLE_NAME);
		
	}
	
	// Getting Server Sync Log Count
	public long countSyncRecords() 
	{
		// count(*) always returns exactly one row, so an empty table yields 0 rather than an empty
		// cursor.
		String strCountQuery = "select count(*) from " + TABLE_NAME + " Where " + KEY_ServerSyncFlag + "=1";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(strCountQuery, null);
		// This cannot fail to position the cursor, because the count query always produces its one
		// row.
		cursor.moveToFirst();
		int i = cursor.getInt(0);
		cursor.close();
		// The int count is widened to long to match the return type, the same type
		// countTotalRecords returns.
		return i;
		
	}

}//end DatabaseHandler
