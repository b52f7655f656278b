/*
 * Keeps the app's local SQLite database, unopointdb: onCreate builds dozens of tables, onUpgrade
 * rebuilds them, and the methods below read and write one of them, the position log. A position
 * row enters through addRecord without id, timestamp or sync flag, so SQLite fills those from
 * column defaults. getAllRecords hands out batches of up to 20 rows whose flag is still 0, and
 * updateServerSyncFlag or updateSingleRecord set the flag to 1 so those rows are not returned
 * again. countTotalRecords and countSyncRecords track that cycle, while getSearchResultString and
 * dropTable work on any table by name. All methods share the connection the helper caches;
 * addRecord and deleteRecord close it, and the next get…Database call reopens it.
 */
package com.welmeto.upsrmdsm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds on SQLiteOpenHelper's open-on-demand behaviour. Nothing touches the file until the first
 * getReadableDatabase or getWritableDatabase call. That call creates the file and runs onCreate,
 * or runs onUpgrade when the stored schema version is below DATABASE_VERSION. The helper runs
 * either callback inside a transaction and commits it when the callback returns normally.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 58;
    // Database Name
    private static final String DATABASE_NAME = "unopointdb";
    // Position log table name
    private static final String TABLE_NAME = "unogeopositionlog_ugpl";

    // Position log table column names
    private static final String KEY_ID = "id_ugpl";
    /**
     * addRecord never sets this column, so the default fills it. Each row carries the device-local
     * time SQLite saw at insert, and getAllRecords reads it back as text at cursor index 1.
     */
    private static final String KEY_TimeStamp = "timestamp_ugpl";
    /**
     * Latitude and longitude are kept as TEXT, so the strings PositionLog supplies are stored
     * unchanged, and any comparison on these columns is textual rather than numeric.
     */
    private static final String KEY_Lat = "lat_ugpl";
    private static final String KEY_Lon = "lon_ugpl";
    private static final String KEY_Accuracy = "accuracy_ugpl";
    private static final String KEY_Altitude = "altitude_ugpl";
    /**
     * Elapsed time is also TEXT, like accuracy and altitude above, so numeric values from
     * PositionLog round-trip as strings through getAllRecords.
     */
    private static final String KEY_ElapsedTime = "elapsedtime_ugpl";
    private static final String KEY_Provider = "provider_ugpl";
    /**
     * Holds 0 for a row not yet sent and 1 once marked. The default of 0 makes every fresh insert
     * eligible for getAllRecords, and the only writes to it in this class set 1.
     */
    private static final String KEY_ServerSyncFlag = "serversyncflag_ugpl";

    /**
     * Only passes the name and version to the base class; the null third argument selects the
     * platform's default cursor factory. No database is opened until a get…Database call.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id column is INTEGER PRIMARY KEY, which in SQLite makes it an alias of the rowid. An
        // insert that omits it gets the largest existing id plus one, for example 1 in an empty
        // table and 8 after rows 1 to 7.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_TimeStamp + " DATETIME DEFAULT (DATETIME(current_timestamp, 'localtime')),"
                + KEY_Lat + " TEXT," + KEY_Lon + " TEXT,"
                + KEY_Accuracy + " TEXT,"
                + KEY_Altitude + " TEXT,"
                + KEY_ElapsedTime + " TEXT,"
                + KEY_Provider + " TEXT,"
                + KEY_ServerSyncFlag + " INTEGER default 0"
                + ")";

        // Logged before execution, so a statement that then fails still appears in the debug log
        // under this tag.
        Log.d("SQL Table Created", CREATE_TABLE);
        // onUpgrade reruns this whole method on an existing file, so each table is dropped before
        // it is created; on a fresh file the drop finds nothing. Here the drop also discards every
        // stored position, sent or not.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        db.execSQL(CREATE_TABLE);

        //starting search ticket table
        String TICKET_TABLE_NAME_ST = "searchticket_st";
        // searchticket_st and ticketview_tv are built from two separate 38-column lists with
        // identical names and order, so a column added to one builder does not appear in the other
        // unless added there too.
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ").append(TICKET_TABLE_NAME_ST).append("(");
        // As in the position log, pid_tv is INTEGER PRIMARY KEY, so inserts that omit it receive
        // rowid-based numbers. Every other column is TEXT, including dates, counts and flags.
        sb.append("pid_tv").append(" INTEGER PRIMARY KEY,");
        sb.append("ticketid_tv").append(" TEXT,");
        sb.append("incidentid_tv").append(" TEXT,");
        sb.append("nextaction_tv").append(" TEXT,");
        sb.append("panelid_tv").append(" TEXT,");
        sb.append("title_tv").append(" TEXT,");
        sb.append("desc_tv").append(" TEXT,");
        sb.append("category_tv").append(" TEXT,");
        sb.append("status_tv").append(" TEXT,");
        sb.append("incidentage_tv").append(" TEXT,");
        sb.append("datetime_tv").append(" TEXT,");
        sb.append("assigneddatetime").append(" TEXT,");
        sb.append("ksyssla_tv").append(" TEXT,");
        sb.append("hcilsla_tv").append(" TEXT,");
        sb.append("etadatetime_tv").append(" TEXT,");
        sb.append("atadatetime_tv").append(" TEXT,");
        sb.append("customeraddress_tv").append(" TEXT,");
        sb.append("engineername_tv").append(" TEXT,");
        sb.append("engineercontactno_tv").append(" TEXT,");
        sb.append("afl1_tv").append(" TEXT,");
        sb.append("afl2_tv").append(" TEXT,");
        sb.append("appointmentdatetime_tv").append(" TEXT,");
        sb.append("revno_tv").append(" TEXT,");
        sb.append("productclassification_tv").append(" TEXT,");
        sb.append("serialno_tv").append(" TEXT,");
        sb.append("replaceserialno_tv").append(" TEXT,");
        sb.append("productcategorey_tv").append(" TEXT,");
        sb.append("sitecode_tv").append(" TEXT,");
        sb.append("flagforsubormaintic_tv").append(" TEXT,");
        sb.append("slatime_tv").append(" TEXT,");
        sb.append("remark_tv").append(" TEXT,");
        sb.append("reopenreason_tv").append(" TEXT,");
        sb.append("taggedaddressflag_tv").append(" TEXT,");
        sb.append("assetmake_tv").append(" TEXT,");
        sb.append("notificationcnt_tv").append(" TEXT,");
        sb.append("dailyortotal_tv").append(" TEXT,");
        sb.append("mainorother_tv").append(" TEXT,");
        sb.append("additionaltickettype_tv").append(" TEXT)");

        String CREATE_TICKET_TABLE= sb.toString();;
        Log.d("SQL Table Created", CREATE_TICKET_TABLE);
        // The search ticket table is dropped and recreated on every run of onCreate, so rows
        // cached here do not survive an upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + TICKET_TABLE_NAME_ST);
        db.execSQL(CREATE_TICKET_TABLE);


//starting TicketViewTable
        String TICKET_TABLE_NAME_TV = "ticketview_tv";
        // Same column names, types and order as searchticket_st, so a cursor index means the same
        // column in both tables.
        StringBuilder sb1 = new StringBuilder();
        sb1.append("CREATE TABLE ").append(TICKET_TABLE_NAME_TV).append("(");
        sb1.append("pid_tv").append(" INTEGER PRIMARY KEY,");
        sb1.append("ticketid_tv").append(" TEXT,");
        sb1.append("incidentid_tv").append(" TEXT,");
        sb1.append("nextaction_tv").append(" TEXT,");
        sb1.append("panelid_tv").append(" TEXT,");
        sb1.append("title_tv").append(" TEXT,");
        sb1.append("desc_tv").append(" TEXT,");
        sb1.append("category_tv").append(" TEXT,");
        sb1.append("status_tv").append(" TEXT,");
        sb1.append("incidentage_tv").append(" TEXT,");
        sb1.append("datetime_tv").append(" TEXT,");
        sb1.append("assigneddatetime").append(" TEXT,");
        sb1.append("ksyssla_tv").append(" TEXT,");
        sb1.append("hcilsla_tv").append(" TEXT,");
        sb1.append("etadatetime_tv").append(" TEXT,");
        sb1.append("atadatetime_tv").append(" TEXT,");
        sb1.append("customeraddress_tv").append(" TEXT,");
        sb1.append("engineername_tv").append(" TEXT,");
        sb1.append("engineercontactno_tv").append(" TEXT,");
        sb1.append("afl1_tv").append(" TEXT,");
        sb1.append("afl2_tv").append(" TEXT,");
        sb1.append("appointmentdatetime_tv").append(" TEXT,");
        sb1.append("revno_tv").append(" TEXT,");
        sb1.append("productclassification_tv").append(" TEXT,");
        sb1.append("serialno_tv").append(" TEXT,");
        sb1.append("replaceserialno_tv").append(" TEXT,");
        sb1.append("productcategorey_tv").append(" TEXT,");
        sb1.append("sitecode_tv").append(" TEXT,");
        sb1.append("flagforsubormaintic_tv").append(" TEXT,");
        sb1.append("slatime_tv").append(" TEXT,");
        sb1.append("remark_tv").append(" TEXT,");
        sb1.append("reopenreason_tv").append(" TEXT,");
        sb1.append("taggedaddressflag_tv").append(" TEXT,");
        sb1.append("assetmake_tv").append(" TEXT,");
        sb1.append("notificationcnt_tv").append(" TEXT,");
        sb1.append("dailyortotal_tv").append(" TEXT,");
        sb1.append("mainorother_tv").append(" TEXT,");
        sb1.append("additionaltickettype_tv").append(" TEXT)");

        String CREATE_TICKET_TABLE1= sb1.toString();;
        Log.d("SQL Table Created", CREATE_TICKET_TABLE1);
        // Dropped and rebuilt like the search table, so tickets cached here are lost whenever
        // onUpgrade runs.
        db.execSQL("DROP TABLE IF EXISTS " + TICKET_TABLE_NAME_TV);
        db.execSQL(CREATE_TICKET_TABLE1);
// ending TicketViewTable
//starting SpareApprovalTable

        String SPAREAPPROVEVIEW_TABLE = "spareapprovalview_sv";
        // The key column keeps the pid_tv name of the ticket tables, while the twelve data columns
        // after it carry the _sv suffix; queries on the key must use pid_tv.
        StringBuilder spareapprovesb = new StringBuilder();
        spareapprovesb.append("CREATE TABLE ").append(SPAREAPPROVEVIEW_TABLE).append("(");
        spareapprovesb.append("pid_tv").append(" INTEGER PRIMARY KEY,");
        spareapprovesb.append("typeid_sv").append(" TEXT,");
        spareapprovesb.append("incidentid_sv").append(" TEXT,");
        spareapprovesb.append("engineer_sv").append(" TEXT,");
        spareapprovesb.append("partcode_sv").append(" TEXT,");
        spareapprovesb.append("partname_sv").append(" TEXT,");
        spareapprovesb.append("date_sv").append(" TEXT,");
        spareapprovesb.append("quantity_sv").append(" TEXT,");
        spareapprovesb.append("assetid_sv").append(" TEXT,");
        spareapprovesb.append("customer_sv").append(" TEXT,");
        spareapprovesb.append("ticketid_sv").append(" TEXT,");
        spareapprovesb.append("sparedelloc_sv").append(" TEXT,");
        spareapprovesb.append("spareremark_sv").append(" TEXT)");

        String CREATE_SPAREAPPROVEVIEW_TABLE= spareapprovesb.toString();;
        Log.d("SQL Table Created", CREATE_SPAREAPPROVEVIEW_TABLE);

        db.execSQL("DROP TABLE IF EXISTS " + SPAREAPPROVEVIEW_TABLE);
        db.execSQL(CREATE_SPAREAPPROVEVIEW_TABLE);
// ending SpareApprovalTable
//starting ToDoTable
        String TODOVIEW_TABLE = "todoview_tdd";
        // Unlike the ticket tables, this one has no INTEGER PRIMARY KEY. id_tdd is plain TEXT, so
        // nothing prevents two rows with the same id, and rows differ only by SQLite's hidden
        // rowid.
        StringBuilder todosb = new StringBuilder();
        todosb.append("CREATE TABLE ").append(TODOVIEW_TABLE).append("(");
        todosb.append("id_tdd").append(" TEXT,");
        todosb.append("todoid_tdd").append(" TEXT,");
        todosb.append("createdby_tdd").append(" TEXT,");
        todosb.append("createdbyid_tdd").append(" TEXT,");
        todosb.append("assingedbyto_tdd").append(" TEXT,");
        todosb.append("assingedbytoid_tdd").append(" TEXT,");
        todosb.append("description_tdd").append(" TEXT,");
        todosb.append("assigndate_tdd").append(" TEXT,");
        todosb.append("targetdate_tdd").append(" TEXT,");
        todosb.append("SLA_tdd").append(" TEXT,");
        todosb.append("status_tdd").append(" TEXT,");
        todosb.append("remark_tdd").append(" TEXT,");
        todosb.append("workareaid_tdd").append(" TEXT)");

        String CREATE_TODO_TABLE= todosb.toString();;
        Log.d("SQL Table Created", CREATE_TODO_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + TODOVIEW_TABLE);
        db.execSQL(CREATE_TODO_TABLE);
        //ending ToDoTable

//starting TicketCurrentTable
        String TICKETCURRENT_TABLE_TC = "ticketcurrent_tc";
        // One TEXT column with no key or constraint, so the table can hold any number of ticket
        // ids, repeats included.
        StringBuilder tcurrentsb = new StringBuilder();
        tcurrentsb.append("CREATE TABLE ").append(TICKETCURRENT_TABLE_TC).append("(");
        tcurrentsb.append("ticketid_tc").append(" TEXT)");

        String CREATE_TICKETCURRENT_TABLE= tcurrentsb.toString();;
        Log.d("SQL Table Created", CREATE_TICKETCURRENT_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + TICKETCURRENT_TABLE_TC);
        db.execSQL(CREATE_TICKETCURRENT_TABLE);
        //ending TicketCurrentTable

		//cmdb part master table
        String CMDBPARTMASTER_TABLE = "cmdbpartmaster_cpm";
        // The first of many lookup tables with only TEXT columns typeid and typevalue and no key
        // or unique constraint. Inserting a list twice without first clearing the table leaves
        // every pair twice.
        StringBuilder cmdbpartmastersb = new StringBuilder();
        cmdbpartmastersb.append("CREATE TABLE ").append(CMDBPARTMASTER_TABLE).append("(");
        cmdbpartmastersb.append("typeid").append(" TEXT,");
        cmdbpartmastersb.append("typevalue").append(" TEXT)");

        String CREATE_CMDBPARTMANAGE_TABLE = cmdbpartmastersb.toString();

        Log.d("SQL Table Created", CREATE_CMDBPARTMANAGE_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + CMDBPARTMASTER_TABLE);
        db.execSQL(CREATE_CMDBPARTMANAGE_TABLE);
		
		//cmdb engineer master table
        String ENGINEERMANAGE_TABLE = "cmdbengineermaster_cem";
        // Same two-column layout as the part master above; only the table name tells the two lists
        // apart.
        StringBuilder engineerMastersb = new StringBuilder();
        engineerMastersb.append("CREATE TABLE ").append(ENGINEERMANAGE_TABLE).append("(");
        engineerMastersb.append("typeid").append(" TEXT,");
        engineerMastersb.append("typevalue").append(" TEXT)");

        String CREATE_ENGINEERMANAGE_TABLE = engineerMastersb.toString();

        Log.d("SQL Table Created", CREATE_ENGINEERMANAGE_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + ENGINEERMANAGE_TABLE);
        db.execSQL(CREATE_ENGINEERMANAGE_TABLE);
		
		//cmdb location master table
        String LOCATION_MASTER_TABLE = "cmdblocationmaster_clm";
        // Separate from locationmst_lm, which is created further down with the same typeid and
        // typevalue layout; the two names hold independent rows.
        StringBuilder locationMastersb = new StringBuilder();
        locationMastersb.append("CREATE TABLE ").append(LOCATION_MASTER_TABLE).append("(");
        locationMastersb.append("typeid").append(" TEXT,");
        locationMastersb.append("typevalue").append(" TEXT)");

        String CREATE_LOCATION_MASTER_TABLE = locationMastersb.toString();

        Log.d("SQL Table Created", CREATE_LOCATION_MASTER_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + LOCATION_MASTER_TABLE);
        db.execSQL(CREATE_LOCATION_MASTER_TABLE);
		
		//cmdb transact type master table
        String TRANSACTTYPE_MASTER_TABLE = "cmdbTransactTypemaster_clm";
        // SQLite matches table names without regard to case, so this mixed-case name can be
        // referred to in any casing in later SQL.
        StringBuilder TransactTypeMastersb = new StringBuilder();
        TransactTypeMastersb.append("CREATE TABLE ").append(TRANSACTTYPE_MASTER_TABLE).append("(");
        TransactTypeMastersb.append("typeid").append(" TEXT,");
        TransactTypeMastersb.append("typevalue").append(" TEXT)");

        String CREATE_TRANSACTTYPE_MASTER_TABLE = TransactTypeMastersb.toString();

        Log.d("SQL Table Created", CREATE_TRANSACTTYPE_MASTER_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + TRANSACTTYPE_MASTER_TABLE);
        db.execSQL(CREATE_TRANSACTTYPE_MASTER_TABLE);
		
		//cmdb courier master table
        String COURIER_MASTER_TABLE = "cmdbcouriermaster_clm";
        // Courier and courier medium each get their own typeid/typevalue table, dropped and
        // recreated on every run of onCreate.
        StringBuilder CourierMastersb = new StringBuilder();
        CourierMastersb.append("CREATE TABLE ").append(COURIER_MASTER_TABLE).append("(");
        CourierMastersb.append("typeid").append(" TEXT,");
        CourierMastersb.append("typevalue").append(" TEXT)");

        String CREATE_COURIER_MASTER_TABLE = CourierMastersb.toString();

        Log.d("SQL Table Created", CREATE_COURIER_MASTER_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + COURIER_MASTER_TABLE);
        db.execSQL(CREATE_COURIER_MASTER_TABLE);
		
		//cmdb courier medium master table
        String COURIERMEDIUM_MASTER_TABLE = "cmdbcouriermediummaster_clm";
        // Like its neighbours, this table's statement is logged before execution under the shared
        // "SQL Table Created" tag.
        StringBuilder CourierMediumMastersb = new StringBuilder();
        CourierMediumMastersb.append("CREATE TABLE ").append(COURIERMEDIUM_MASTER_TABLE).append("(");
        CourierMediumMastersb.append("typeid").append(" TEXT,");
        CourierMediumMastersb.append("typevalue").append(" TEXT)");

        String CREATE_COURIERMEDIUM_MASTER_TABLE = CourierMediumMastersb.toString();

        Log.d("SQL Table Created", CREATE_COURIERMEDIUM_MASTER_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + COURIERMEDIUM_MASTER_TABLE);
        db.execSQL(CREATE_COURIERMEDIUM_MASTER_TABLE);
		
		
		//cmdb part type master table
        String CMDBPARTTYPE_MASTER_TABLE = "cmdbparttypemaster_cptm";
        // Part type list, separate from the part category and part status tables that follow
        // despite the shared cmdb prefix.
        StringBuilder CMDBPartMastersb = new StringBuilder();
        CMDBPartMastersb.append("CREATE TABLE ").append(CMDBPARTTYPE_MASTER_TABLE).append("(");
        CMDBPartMastersb.append("typeid").append(" TEXT,");
        CMDBPartMastersb.append("typevalue").append(" TEXT)");

        String CREATE_CMDBPARTTYPE_MASTER_TABLE = CMDBPartMastersb.toString();

        Log.d("SQL Table Created", CREATE_CMDBPARTTYPE_MASTER_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + CMDBPARTTYPE_MASTER_TABLE);
        db.execSQL(CREATE_CMDBPARTTYPE_MASTER_TABLE);

        //cmdb part category table
        String CMDBPARTCATEGORY_MASTER_TABLE = "cmdbpartCategory_cpsm";
        // cmdbpartCategory_cpsm and the status table below share the _cpsm suffix, but their full
        // names differ, so they are two separate tables.
        StringBuilder CMDBPARTCategorysb = new StringBuilder();
        CMDBPARTCategorysb.append("CREATE TABLE ").append(CMDBPARTCATEGORY_MASTER_TABLE).append("(");
        CMDBPARTCategorysb.append("typeid").append(" TEXT,");
        CMDBPARTCategorysb.append("typevalue").append(" TEXT)");


        String CREATE_CMDBPARTCATEGORY_MASTER_TABLE = CMDBPARTCategorysb.toString();
        Log.d("SQL Table Created", CREATE_CMDBPARTCATEGORY_MASTER_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + CMDBPARTCATEGORY_MASTER_TABLE);
        db.execSQL(CREATE_CMDBPARTCATEGORY_MASTER_TABLE);

        //cmdb part status table
        String CMDBPARTSTATUSTABLE_MASTER_TABLE = "cmdbpartstatusmaster_cpsm";
        // Part status pairs; the table keeps the same typeid/typevalue column names as the other
        // lookup lists.
        StringBuilder CMDBPARTSTATUSsb = new StringBuilder();
        CMDBPARTSTATUSsb.append("CREATE TABLE ").append(CMDBPARTSTATUSTABLE_MASTER_TABLE).append("(");
        CMDBPARTSTATUSsb.append("typeid").append(" TEXT,");
        CMDBPARTSTATUSsb.append("typevalue").append(" TEXT)");


        String CREATE_CMDBPARTSTATUS_MASTER_TABLE = CMDBPARTSTATUSsb.toString();
        Log.d("SQL Table Created", CREATE_CMDBPARTSTATUS_MASTER_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + CMDBPARTSTATUSTABLE_MASTER_TABLE);
        db.execSQL(CREATE_CMDBPARTSTATUS_MASTER_TABLE);

        //incident type master
        String INCIDENTTYPE_MASTER_TABLE = "incidenttypemst_itm";
        // Incident type list; the statement is built, logged and executed with no blank line
        // between, but in the same drop-then-create order as the other blocks.
        StringBuilder IncidentTypeMastersb = new StringBuilder();
        IncidentTypeMastersb.append("CREATE TABLE ").append(INCIDENTTYPE_MASTER_TABLE).append("(");
        IncidentTypeMastersb.append("typeid").append(" TEXT,");
        IncidentTypeMastersb.append("typevalue").append(" TEXT)");
        String CREATE_INCIDENTTYPE_MASTER_TABLE = IncidentTypeMastersb.toString();
        Log.d("SQL Table Created", CREATE_INCIDENTTYPE_MASTER_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + INCIDENTTYPE_MASTER_TABLE);
        db.execSQL(CREATE_INCIDENTTYPE_MASTER_TABLE);
        //travel mode master
        String TRAVELMODE_MASTER_TABLE = "travlemodemaster_tm";
        // Unlike most blocks, the log call here comes after both execSQL calls. The statement is
        // logged only when the drop and create succeed, since a failure throws out of onCreate
        // before the log line.
        StringBuilder TravelModeMastersb = new StringBuilder();
        TravelModeMastersb.append("CREATE TABLE ").append(TRAVELMODE_MASTER_TABLE).append("(");
        TravelModeMastersb.append("typeid").append(" TEXT,");
        TravelModeMastersb.append("typevalue").append(" TEXT)");

        String CREATE_TRAVELMODE_MASTER_TABLE = TravelModeMastersb.toString();
        db.execSQL("DROP TABLE IF EXISTS " + TRAVELMODE_MASTER_TABLE);
        db.execSQL(CREATE_TRAVELMODE_MASTER_TABLE);
        Log.d("travlemaster..Created", CREATE_TRAVELMODE_MASTER_TABLE);


		
        //cmdb master table
        String CMDB_MASTER= "cmdbmaster_cm";
        // 27 TEXT columns and no key. The blank lines inside the builder are only source layout;
        // all appends form one CREATE statement.
        StringBuilder cmdbMastersb = new StringBuilder();
        cmdbMastersb.append("CREATE TABLE ").append(CMDB_MASTER).append("(");
        cmdbMastersb.append("transactid_cm").append(" TEXT,");
        cmdbMastersb.append("partid_cm").append(" TEXT,");
        cmdbMastersb.append("cmdbid_cm").append(" TEXT,");
        cmdbMastersb.append("partname_cm").append(" TEXT,");
        cmdbMastersb.append("partsrno_cm").append(" TEXT,");
        cmdbMastersb.append("partremarks_cm").append(" TEXT,");
        cmdbMastersb.append("status_cm").append(" TEXT,");
        cmdbMastersb.append("transactiontype_cm").append(" TEXT,");
        cmdbMastersb.append("fromlocation_cm").append(" TEXT,");
        cmdbMastersb.append("fromengineer_cm").append(" TEXT,");
        cmdbMastersb.append("location_cm").append(" TEXT,");
        cmdbMastersb.append("engineername_cm").append(" TEXT,");
        cmdbMastersb.append("couriername_cm").append(" TEXT,");
        cmdbMastersb.append("couriermedium_cm").append(" TEXT,");
        cmdbMastersb.append("courierreferenceno_cm").append(" TEXT,");
        cmdbMastersb.append("courierdate_cm").append(" TEXT,");
        cmdbMastersb.append("couriertime_cm").append(" TEXT,");
        cmdbMastersb.append("courierremarks_cm").append(" TEXT,");
        cmdbMastersb.append("transactdate_cm").append(" TEXT,");
        cmdbMastersb.append("transacttime_cm").append(" TEXT,");
        cmdbMastersb.append("partcode_cm").append(" TEXT,");
        cmdbMastersb.append("ticketid_cm").append(" TEXT,");
        cmdbMastersb.append("sparereqid_cm").append(" TEXT,");



        // The last four appends complete the column list, and the final one carries the closing
        // parenthesis; a column added after it must move that parenthesis or the SQL is left
        // unterminated.
        cmdbMastersb.append("parttype_cm").append(" TEXT,");
        cmdbMastersb.append("productclassification_cm").append(" TEXT,");
        cmdbMastersb.append("expecteddeliverytime_cm").append(" TEXT,");
        cmdbMastersb.append("expdeldate_cm").append(" TEXT)");

        String CREATE_CMDBMASTER_TABLE = cmdbMastersb.toString();

        Log.d("SQL Table Created", CREATE_CMDBMASTER_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + CMDB_MASTER);
        db.execSQL(CREATE_CMDBMASTER_TABLE);
        //ending cmdb master table

        //starting cmdb log master table
        String CMDB_LOG_MASTER= "cmdblogmaster_cm";
        // Built from the same 27 names in the same order as cmdbmaster_cm, so a cursor position
        // refers to the same column in either table.
        StringBuilder cmdbLogMastersb = new StringBuilder();
        cmdbLogMastersb.append("CREATE TABLE ").append(CMDB_LOG_MASTER).append("(");
        cmdbLogMastersb.append("transactid_cm").append(" TEXT,");
        cmdbLogMastersb.append("partid_cm").append(" TEXT,");
        cmdbLogMastersb.append("cmdbid_cm").append(" TEXT,");
        cmdbLogMastersb.append("partname_cm").append(" TEXT,");
        cmdbLogMastersb.append("partsrno_cm").append(" TEXT,");
        cmdbLogMastersb.append("partremarks_cm").append(" TEXT,");
        cmdbLogMastersb.append("status_cm").append(" TEXT,");
        cmdbLogMastersb.append("transactiontype_cm").append(" TEXT,");
        cmdbLogMastersb.append("fromlocation_cm").append(" TEXT,");
        cmdbLogMastersb.append("fromengineer_cm").append(" TEXT,");
        cmdbLogMastersb.append("location_cm").append(" TEXT,");
        cmdbLogMastersb.append("engineername_cm").append(" TEXT,");
        cmdbLogMastersb.append("couriername_cm").append(" TEXT,");
        cmdbLogMastersb.append("couriermedium_cm").append(" TEXT,");
        cmdbLogMastersb.append("courierreferenceno_cm").append(" TEXT,");
        cmdbLogMastersb.append("courierdate_cm").append(" TEXT,");
        cmdbLogMastersb.append("couriertime_cm").append(" TEXT,");
        cmdbLogMastersb.append("courierremarks_cm").append(" TEXT,");
        cmdbLogMastersb.append("transactdate_cm").append(" TEXT,");
        cmdbLogMastersb.append("transacttime_cm").append(" TEXT,");
        cmdbLogMastersb.append("partcode_cm").append(" TEXT,");
        cmdbLogMastersb.append("ticketid_cm").append(" TEXT,");
        cmdbLogMastersb.append("sparereqid_cm").append(" TEXT,");

        cmdbLogMastersb.append("parttype_cm").append(" TEXT,");
        cmdbLogMastersb.append("productclassification_cm").append(" TEXT,");
        cmdbLogMastersb.append("expecteddeliverytime_cm").append(" TEXT,");
        cmdbLogMastersb.append("expdeldate_cm").append(" TEXT)");

        String CREATE_CMDBLOGMASTER_TABLE = cmdbLogMastersb.toString();

        Log.d("SQL Table Created", CREATE_CMDBLOGMASTER_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + CMDB_LOG_MASTER);
        db.execSQL(CREATE_CMDBLOGMASTER_TABLE);


        //ending cmdb log master table


        //Attendance summary master
        String ATTENDANCE_SUMMARY_TABLE = "attendancesummary_as";
        // Attendance summary uses the plain typeid/typevalue pair and, like the travel mode table,
        // logs only after both statements succeed.
        StringBuilder attendanceSummarysb = new StringBuilder();
        attendanceSummarysb.append("CREATE TABLE ").append(ATTENDANCE_SUMMARY_TABLE).append("(");
        attendanceSummarysb.append("typeid").append(" TEXT,");
        attendanceSummarysb.append("typevalue").append(" TEXT)");

        String CREATE_ATTENDANCE_SUMMARY_TABLE = attendanceSummarysb.toString();
        db.execSQL("DROP TABLE IF EXISTS " + ATTENDANCE_SUMMARY_TABLE);
        db.execSQL(CREATE_ATTENDANCE_SUMMARY_TABLE);
        Log.d("attenancmst..Created", CREATE_ATTENDANCE_SUMMARY_TABLE);
        //end of Attendace summary master

        //Start of Engineer Activity sheet
        String ENGINEERACTSHEET_TABLE = "engineeractsheet_eas";
        // Sixteen TEXT columns with no key. One column keeps the name fromengineer_cm instead of
        // an _eas suffix, so queries must use that exact name.
        StringBuilder engineerActSheetsb = new StringBuilder();
        engineerActSheetsb.append("CREATE TABLE ").append(ENGINEERACTSHEET_TABLE).append("(");
        engineerActSheetsb.append("incidentid_eas").append(" TEXT,");
        engineerActSheetsb.append("hcilid_eas").append(" TEXT,");
        engineerActSheetsb.append("logdate_eas").append(" TEXT,");
        engineerActSheetsb.append("logtime_eas").append(" TEXT,");
        engineerActSheetsb.append("sitecode_eas").append(" TEXT,");
        engineerActSheetsb.append("sms_eas").append(" TEXT,");
        engineerActSheetsb.append("android_eas").append(" TEXT,");
        engineerActSheetsb.append("files_eas").append(" TEXT,");
        engineerActSheetsb.append("atadatetime_eas").append(" TEXT,");
        engineerActSheetsb.append("fromengineer_cm").append(" TEXT,");
        engineerActSheetsb.append("etadatetime_eas").append(" TEXT,");
        engineerActSheetsb.append("tts_eas").append(" TEXT,");
        engineerActSheetsb.append("avgsla_eas").append(" TEXT,");
        engineerActSheetsb.append("closedate_eas").append(" TEXT,");
        engineerActSheetsb.append("closetime_eas").append(" TEXT,");
        engineerActSheetsb.append("egrade_eas").append(" TEXT)");

        String CREATE_ENGINEERACTSHEET_TABLE=engineerActSheetsb.toString();
        Log.d("SQL Table Created", CREATE_ENGINEERACTSHEET_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + ENGINEERACTSHEET_TABLE);
        db.execSQL(CREATE_ENGINEERACTSHEET_TABLE);
        //End of Engineer Activity Sheet

		//starting AutoClaimViewTable
        String AUTOCLAIMVIEW_TABLE = "autoclaimview_av";
        // pid_tv is again the INTEGER PRIMARY KEY, followed by eight TEXT columns with the _av
        // suffix.
        StringBuilder autoClaimsb = new StringBuilder();
        autoClaimsb.append("CREATE TABLE ").append(AUTOCLAIMVIEW_TABLE).append("(");
        autoClaimsb.append("pid_tv").append(" INTEGER PRIMARY KEY,");
        autoClaimsb.append("typeid_av").append(" TEXT,");
        autoClaimsb.append("ticketid_av").append(" TEXT,");
        autoClaimsb.append("engineername_av").append(" TEXT,");
        autoClaimsb.append("fromaddress_av").append(" TEXT,");
        autoClaimsb.append("toaddress_av").append(" TEXT,");
        autoClaimsb.append("distance_av").append(" TEXT,");
        autoClaimsb.append("inserteddate_av").append(" TEXT,");
        autoClaimsb.append("claimcreatedflag_av").append(" TEXT)");

        String CREATE_AUTOCLAIM_TABLE = autoClaimsb.toString();;
        Log.d("SQL Table Created", CREATE_AUTOCLAIM_TABLE);

        db.execSQL("DROP TABLE IF EXISTS " + AUTOCLAIMVIEW_TABLE);
        db.execSQL(CREATE_AUTOCLAIM_TABLE);
        //ending AutoClaimViewTable

		//Here we started the Leave Type Master
        String LEAVETYPE_MASTER_TABLE = "leavetypemaster_ltm";
        // No Log call here, so this table's statement never reaches the debug log.
        StringBuilder LeaveTypeMastersb = new StringBuilder();
        LeaveTypeMastersb.append("CREATE TABLE ").append(LEAVETYPE_MASTER_TABLE).append("(");
        LeaveTypeMastersb.append("typeid").append(" TEXT,");
        LeaveTypeMastersb.append("typevalue").append(" TEXT)");

        String CREATE_LEAVETYPE_MASTER_TABLE = LeaveTypeMastersb.toString();
        db.execSQL("DROP TABLE IF EXISTS " + LEAVETYPE_MASTER_TABLE);
        db.execSQL(CREATE_LEAVETYPE_MASTER_TABLE);
        //Here we end the Leave Type Master

		//Here we start the Claim Type Master
        String CLAIMTYPE_MASTER_TABLE = "claimtypemaster_ctm";
        // Adds a third column, periodicflag, to the usual pair, so any code reading this table by
        // cursor index sees three columns instead of two.
        StringBuilder ClaimTypeMastersb = new StringBuilder();
        ClaimTypeMastersb.append("CREATE TABLE ").append(CLAIMTYPE_MASTER_TABLE).append("(");
        ClaimTypeMastersb.append("typeid").append(" TEXT,");
        ClaimTypeMastersb.append("typevalue").append(" TEXT,");
        ClaimTypeMastersb.append("periodicflag").append(" TEXT)");

        String CREATE_CLAIMTYPE_MASTER_TABLE = ClaimTypeMastersb.toString();
        Log.d("SQL Table Created", CREATE_CLAIMTYPE_MASTER_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + CLAIMTYPE_MASTER_TABLE);
        db.execSQL(CREATE_CLAIMTYPE_MASTER_TABLE);
        //Here we end the Claim Type Master

		//Here we start the Claim Master
        String CLAIM_MASTER= "claimmaster_cm";
        // Several names are appended with a leading space, for example " ticketid_cm". SQLite
        // ignores whitespace between tokens, so the columns are still named ticketid_cm and so on.
        StringBuilder ClaimMastersb = new StringBuilder();
        ClaimMastersb.append("CREATE TABLE ").append(CLAIM_MASTER).append("(");
        ClaimMastersb.append("claimid_cm").append(" TEXT, ");
        ClaimMastersb.append(" ticketid_cm").append(" TEXT, ");
        ClaimMastersb.append(" incidentid_cm").append(" TEXT, ");
        ClaimMastersb.append("siteid_cm").append(" TEXT, ");
        ClaimMastersb.append(" expensetypevalue_cm").append(" TEXT, ");
        ClaimMastersb.append(" billno_cm").append(" TEXT, ");
        ClaimMastersb.append(" billamt_cm").append(" TEXT, ");
        ClaimMastersb.append(" billdate_cm").append(" TEXT, ");
        ClaimMastersb.append(" billremark_cm").append(" TEXT, ");
        ClaimMastersb.append(" billdatefrom_cm").append(" TEXT, ");
        ClaimMastersb.append(" billdateto_cm").append(" TEXT, ");
        ClaimMastersb.append(" billfilepath_cm").append(" TEXT, ");
        ClaimMastersb.append(" approvedby_cm").append(" TEXT, ");
        ClaimMastersb.append(" approvedflag_cm").append(" TEXT, ");
        ClaimMastersb.append(" approvaldate_cm").append(" TEXT, ");
        ClaimMastersb.append(" approvalcomment_cm").append(" TEXT, ");
        ClaimMastersb.append(" claimlifecycletext_cm").append(" TEXT, ");
        ClaimMastersb.append(" status_cm").append(" TEXT, ");
        ClaimMastersb.append(" engineername_cm").append(" TEXT )");


        String CREATE_CLAIM_MASTER_TABLE = ClaimMastersb.toString();
        Log.d("SQL Table Created", CREATE_CLAIM_MASTER_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + CLAIM_MASTER);
        db.execSQL(CREATE_CLAIM_MASTER_TABLE);
        //Here we end the Claim Master

		//Here we start the Claim Approval Master
        String CLAIM_APPROVAL_MASTER= "claimapprovalmaster_cm";
        // Same 19 columns, in the same order and with the same stray spaces, as claimmaster_cm, so
        // cursor positions line up between the two tables.
        StringBuilder ApprovalMastersb = new StringBuilder();
        ApprovalMastersb.append("CREATE TABLE ").append(CLAIM_APPROVAL_MASTER).append("(");
        ApprovalMastersb.append("claimid_cm").append(" TEXT, ");
        ApprovalMastersb.append(" ticketid_cm").append(" TEXT, ");
        ApprovalMastersb.append(" incidentid_cm").append(" TEXT, ");
        ApprovalMastersb.append("siteid_cm").append(" TEXT, ");
        ApprovalMastersb.append(" expensetypevalue_cm").append(" TEXT, ");
        ApprovalMastersb.append(" billno_cm").append(" TEXT, ");
        ApprovalMastersb.append(" billamt_cm").append(" TEXT, ");
        ApprovalMastersb.append(" billdate_cm").append(" TEXT, ");
        ApprovalMastersb.append(" billremark_cm").append(" TEXT, ");
        ApprovalMastersb.append(" billdatefrom_cm").append(" TEXT, ");
        ApprovalMastersb.append(" billdateto_cm").append(" TEXT, ");
        ApprovalMastersb.append(" billfilepath_cm").append(" TEXT, ");
        ApprovalMastersb.append(" approvedby_cm").append(" TEXT, ");
        ApprovalMastersb.append(" approvedflag_cm").append(" TEXT, ");
        ApprovalMastersb.append(" approvaldate_cm").append(" TEXT, ");
        ApprovalMastersb.append(" approvalcomment_cm").append(" TEXT, ");
        ApprovalMastersb.append(" claimlifecycletext_cm").append(" TEXT, ");
        ApprovalMastersb.append(" status_cm").append(" TEXT, ");
        ApprovalMastersb.append(" engineername_cm").append(" TEXT )");

        String CREATE_CLAIMAPPROVAL_MASTER_TABLE = ApprovalMastersb.toString();
        Log.d("SQL Table Created", CREATE_CLAIMAPPROVAL_MASTER_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + CLAIM_APPROVAL_MASTER);
        db.execSQL(CREATE_CLAIMAPPROVAL_MASTER_TABLE);
		//Here we end the Claim Approval Master

        //Here we start the Pause Type Master
        String PAUSETYPE_MASTER_TABLE = "pausetypemaster_ptm";
        // Pause type pairs; logged before execution like most blocks.
        StringBuilder PauseTypeMastersb = new StringBuilder();
        PauseTypeMastersb.append("CREATE TABLE ").append(PAUSETYPE_MASTER_TABLE).append("(");
        PauseTypeMastersb.append("typeid").append(" TEXT,");
        PauseTypeMastersb.append("typevalue").append(" TEXT)");

        String CREATE_PAUSETYPE_MASTER_TABLE = PauseTypeMastersb.toString();
        Log.d("SQL Table Created", CREATE_PAUSETYPE_MASTER_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + PAUSETYPE_MASTER_TABLE);
        db.execSQL(CREATE_PAUSETYPE_MASTER_TABLE);
        //Here we end the Pause Type Master

		//Here we start the Pause Reason Sub Master
        String PAUSEREASONSUB_MASTER_TABLE = "pausereasonsubmaster_prsm";
        // The usual pair plus a third column, parentid. The space after the opening parenthesis is
        // ignored by SQLite.
        StringBuilder PauseReasonSubMastersb = new StringBuilder();
        PauseReasonSubMastersb.append("CREATE TABLE ").append(PAUSEREASONSUB_MASTER_TABLE).append("( ");
        PauseReasonSubMastersb.append("typeid").append(" TEXT,");
        PauseReasonSubMastersb.append("typevalue").append(" TEXT,");
        PauseReasonSubMastersb.append("parentid").append(" TEXT)");

        String CREATE_PAUSEREASONSUB_MASTER_TABLE = PauseReasonSubMastersb.toString();
        Log.d("SQL Table Created", CREATE_PAUSEREASONSUB_MASTER_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + PAUSEREASONSUB_MASTER_TABLE);
        db.execSQL(CREATE_PAUSEREASONSUB_MASTER_TABLE);
        //Here we end the Pause Reason Sub Master

		//Here we start the Pause Spare Master
        String PAUSESPARES_MASTER_TABLE = "pausesparesmaster_psm";
        StringBuilder PauseSparesMastersb = new StringBuilder();
        PauseSparesMastersb.append("CREATE TABLE ").append(PAUSESPARES_MASTER_TABLE).append("(");
        PauseSparesMastersb.append("typeid").append(" TEXT,");
        PauseSparesMastersb.append("typevalue").append(" TEXT)");

        String CREATE_PAUSESPARES_MASTER_TABLE = PauseSparesMastersb.toString();
        Log.d("SQL Table Created", CREATE_PAUSESPARES_MASTER_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + PAUSESPARES_MASTER_TABLE);
        db.execSQL(CREATE_PAUSESPARES_MASTER_TABLE);
        //Here we end the Pause Spare Master

		//ticket activity master
        String TICKETACTIVITY_MASTER_TABLE = "ticketactivitymst_tam";
        // The ticket activity master and the activity status master below are neither logged nor
        // wrapped in try, so an exception from either aborts the rest of onCreate.
        StringBuilder TicketActivityMastersb = new StringBuilder();
        TicketActivityMastersb.append("CREATE TABLE ").append(TICKETACTIVITY_MASTER_TABLE).append("(");
        TicketActivityMastersb.append("typeid").append(" TEXT,");
        TicketActivityMastersb.append("typevalue").append(" TEXT)");

        String CREATE_TICKETACTIVITY_MASTER_TABLE = TicketActivityMastersb.toString();
        db.execSQL("DROP TABLE IF EXISTS " + TICKETACTIVITY_MASTER_TABLE);
        db.execSQL(CREATE_TICKETACTIVITY_MASTER_TABLE);

		//ticket activity status master
        String TICKETACTIVITYSTATUS_MASTER_TABLE = "ticketactivitystatusmst_tasm";
        // Activity status pairs, kept in a table separate from the activity list above.
        StringBuilder TicketActivityStatusMastersb = new StringBuilder();
        TicketActivityStatusMastersb.append("CREATE TABLE ").append(TICKETACTIVITYSTATUS_MASTER_TABLE).append("(");
        TicketActivityStatusMastersb.append("typeid").append(" TEXT,");
        TicketActivityStatusMastersb.append("typevalue").append(" TEXT)");

        String CREATE_TICKETACTIVITYSTATUS_MASTER_TABLE = TicketActivityStatusMastersb.toString();
        db.execSQL("DROP TABLE IF EXISTS " + TICKETACTIVITYSTATUS_MASTER_TABLE);
        db.execSQL(CREATE_TICKETACTIVITYSTATUS_MASTER_TABLE);

		//file type master
        String FILETYPE_MASTER_TABLE = "filetypemaster_ftm";
        // File type pairs; the table is dropped and rebuilt on each run of onCreate.
        StringBuilder FileTypeMastersb = new StringBuilder();
        FileTypeMastersb.append("CREATE TABLE ").append(FILETYPE_MASTER_TABLE).append("(");
        FileTypeMastersb.append("typeid").append(" TEXT,");
        FileTypeMastersb.append("typevalue").append(" TEXT)");

        String CREATE_FILETYPE_MASTER_TABLE = FileTypeMastersb.toString();
        db.execSQL("DROP TABLE IF EXISTS " + FILETYPE_MASTER_TABLE);
        db.execSQL(CREATE_FILETYPE_MASTER_TABLE);
		//here creating BOQ table
        String TICKETBOQ_MASTER_TABLE = "ticketboqmaster_tbm";
        // BOQ pairs; like the file type table it has no Log call.
        StringBuilder TicketBOQMastersb = new StringBuilder();
        TicketBOQMastersb.append("CREATE TABLE ").append(TICKETBOQ_MASTER_TABLE).append("(");
        TicketBOQMastersb.append("typeid").append(" TEXT,");
        TicketBOQMastersb.append("typevalue").append(" TEXT)");

        String CREATE_TICKETBOQ_MASTER_TABLE = TicketBOQMastersb.toString();
        db.execSQL("DROP TABLE IF EXISTS " + TICKETBOQ_MASTER_TABLE);
        db.execSQL(CREATE_TICKETBOQ_MASTER_TABLE);
//here ending BOQ table


		//here creating EngineerMaster table
        String ENGINEER_MASTER_TABLE = "engineermaster_em";
        // engineermaster_em is a different table from cmdbengineermaster_cem and
        // rmwiseenggmaster_rem, though all three use the same two-column layout.
        StringBuilder EngineerMastersb = new StringBuilder();
        EngineerMastersb.append("CREATE TABLE ").append(ENGINEER_MASTER_TABLE).append("(");
        EngineerMastersb.append("typeid").append(" TEXT,");
        EngineerMastersb.append("typevalue").append(" TEXT)");

        String CREATE_ENGINEER_MASTER_TABLE = EngineerMastersb.toString();
        db.execSQL("DROP TABLE IF EXISTS " + ENGINEER_MASTER_TABLE);
        db.execSQL(CREATE_ENGINEER_MASTER_TABLE);
        //here ending EngineerMaster table


		//ticket category master
        String TICKETCATEGORY_MASTER_TABLE = "ticketcategorymaster_tcm";
        // Ticket category is the first of three category tables; the sub and item tables after it
        // add a parentid column.
        StringBuilder TicketCategorysb = new StringBuilder();
        TicketCategorysb.append("CREATE TABLE ").append(TICKETCATEGORY_MASTER_TABLE).append("(");
        TicketCategorysb.append("typeid").append(" TEXT,");
        TicketCategorysb.append("typevalue").append(" TEXT)");
        String CREATE_TICKETCATEGORY_MASTER_TABLE = TicketCategorysb.toString();
        Log.d("SQL Table Created", CREATE_TICKETCATEGORY_MASTER_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + TICKETCATEGORY_MASTER_TABLE);
        db.execSQL(CREATE_TICKETCATEGORY_MASTER_TABLE);

		//ticket category sub master
        String TICKETCATEGORYSUB_MASTER_TABLE = "ticketcategorysubmaster_tcsm";
        // Three columns: the pair plus parentid. The space after the opening parenthesis is
        // ignored by SQLite.
        StringBuilder TicketCategorySubsb = new StringBuilder();
        TicketCategorySubsb.append("CREATE TABLE ").append(TICKETCATEGORYSUB_MASTER_TABLE).append("( ");
        TicketCategorySubsb.append("typeid").append(" TEXT,");
        TicketCategorySubsb.append("typevalue").append(" TEXT,");
        TicketCategorySubsb.append("parentid").append(" TEXT)");
        String CREATE_TICKETCATEGORYSUB_MASTER_TABLE = TicketCategorySubsb.toString();
        Log.d("SQL Table Created", CREATE_TICKETCATEGORYSUB_MASTER_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + TICKETCATEGORYSUB_MASTER_TABLE);
        db.execSQL(CREATE_TICKETCATEGORYSUB_MASTER_TABLE);

		//ticket category item master
        String TICKETCATEGORYITEM_MASTER_TABLE = "ticketcategoryitemmaster_tcim";
        // Same three-column shape as the sub master; the statement string is concatenated without
        // spaces around the plus, which produces the same SQL.
        StringBuilder TicketCategoryItemsb = new StringBuilder();
        TicketCategoryItemsb.append("CREATE TABLE ").append(TICKETCATEGORYITEM_MASTER_TABLE).append("( ");
        TicketCategoryItemsb.append("typeid").append(" TEXT,");
        TicketCategoryItemsb.append("typevalue").append(" TEXT,");
        TicketCategoryItemsb.append("parentid").append(" TEXT)");
        String CREATE_TICKETCATEGORYITEM_MASTER_TABLE = TicketCategoryItemsb.toString();
        Log.d("SQL Table Created", CREATE_TICKETCATEGORYITEM_MASTER_TABLE);
        db.execSQL("DROP TABLE IF EXISTS "+TICKETCATEGORYITEM_MASTER_TABLE);
        db.execSQL(CREATE_TICKETCATEGORYITEM_MASTER_TABLE);

		//ticket title master
        String TICKETTITLE_MASTER_TABLE = "tickettitlemaster_ttm";
        // Ticket title pairs, logged before execution.
        StringBuilder TicketTitlesb = new StringBuilder();
        TicketTitlesb.append("CREATE TABLE ").append(TICKETTITLE_MASTER_TABLE).append("(");
        TicketTitlesb.append("typeid").append(" TEXT,");
        TicketTitlesb.append("typevalue").append(" TEXT)");

        String CREATE_TICKETTITLE_MASTER_TABLE = TicketTitlesb.toString();
        Log.d("SQL Table Created", CREATE_TICKETTITLE_MASTER_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + TICKETTITLE_MASTER_TABLE);
        db.execSQL(CREATE_TICKETTITLE_MASTER_TABLE);

		//ticket customer master
        String TICKETCUSTOMER_MASTER_TABLE = "ticketcustomermaster_tcm";
        // ticketcustomermaster_tcm ends in _tcm like ticketcategorymaster_tcm, but the full names
        // differ, so the two are separate tables.
        StringBuilder TicketCustomersb = new StringBuilder();
        TicketCustomersb.append("CREATE TABLE ").append(TICKETCUSTOMER_MASTER_TABLE).append("(");
        TicketCustomersb.append("typeid").append(" TEXT,");
        TicketCustomersb.append("typevalue").append(" TEXT)");
        String CREATE_TICKETCUSTOMER_MASTER_TABLE = TicketCustomersb.toString();
        Log.d("SQL Table Created", CREATE_TICKETCUSTOMER_MASTER_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + TICKETCUSTOMER_MASTER_TABLE);
        db.execSQL(CREATE_TICKETCUSTOMER_MASTER_TABLE);

		//ticket customer asset master
        String TICKETCUSTOMERASSET_MASTER_TABLE = "ticketcustomerassetmaster_tcam";
        // Four columns: typeid, typevalue, parentid and custadd_tcam. debugAllRecords near the end
        // of the class reads this table's first three columns.
        StringBuilder TicketCustomerAssetsb = new StringBuilder();
        TicketCustomerAssetsb.append("CREATE TABLE ").append(TICKETCUSTOMERASSET_MASTER_TABLE).append("( ");
        TicketCustomerAssetsb.append("typeid").append(" TEXT,");
        TicketCustomerAssetsb.append("typevalue").append(" TEXT,");
        TicketCustomerAssetsb.append("parentid").append(" TEXT,");
        TicketCustomerAssetsb.append("custadd_tcam").append(" TEXT)");
        String CREATE_TICKETCUSTOMERASSET_MASTER_TABLE = TicketCustomerAssetsb.toString();
        Log.d("SQL Table Created", CREATE_TICKETCUSTOMERASSET_MASTER_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + TICKETCUSTOMERASSET_MASTER_TABLE);
        db.execSQL(CREATE_TICKETCUSTOMERASSET_MASTER_TABLE);

		//resolution title master
        String RESOLUTIONTITLE_MASTER_TABLE = "resolutiontitlemaster_rtm";
        // Logged after execution, so this statement appears only when both the drop and the create
        // succeed.
        StringBuilder ResolutionTitleMastersb = new StringBuilder();
        ResolutionTitleMastersb.append("CREATE TABLE ").append(RESOLUTIONTITLE_MASTER_TABLE).append("(");
        ResolutionTitleMastersb.append("typeid").append(" TEXT,");
        ResolutionTitleMastersb.append("typevalue").append(" TEXT)");

        String CREATE_RESOLUTIONTITLE_MASTER_TABLE = ResolutionTitleMastersb.toString();
        db.execSQL("DROP TABLE IF EXISTS " + RESOLUTIONTITLE_MASTER_TABLE);
        db.execSQL(CREATE_RESOLUTIONTITLE_MASTER_TABLE);
        Log.d("resolutionti.. Created", CREATE_RESOLUTIONTITLE_MASTER_TABLE);

		//Here we started the Todo Engineer List Master
        String TODOENGG_MASTER_TABLE = "todoengglist";
        StringBuilder ToDoEngMastersb = new StringBuilder();
        ToDoEngMastersb.append("CREATE TABLE ").append(TODOENGG_MASTER_TABLE).append("(");
        ToDoEngMastersb.append("typeid").append(" TEXT,");
        ToDoEngMastersb.append("typevalue").append(" TEXT)");

        String CREATE_TODOENGG_MASTER_TABLE = ToDoEngMastersb.toString();
        db.execSQL("DROP TABLE IF EXISTS " + TODOENGG_MASTER_TABLE);
        db.execSQL(CREATE_TODOENGG_MASTER_TABLE);
        Log.d("todoengglist.. Created", CREATE_TODOENGG_MASTER_TABLE);
        //Here we end  the Todo Engineer List Master

		//resolution description master
        String RESOLUTIONDESC_MASTER_TABLE = "resolutiondescmaster_rdm";
        // Resolution description pairs, logged after creation like the resolution title table.
        StringBuilder ResolutionDescMastersb = new StringBuilder();
        ResolutionDescMastersb.append("CREATE TABLE ").append(RESOLUTIONDESC_MASTER_TABLE).append("(");
        ResolutionDescMastersb.append("typeid").append(" TEXT,");
        ResolutionDescMastersb.append("typevalue").append(" TEXT)");

        String CREATE_RESOLUTIONDESC_MASTER_TABLE = ResolutionDescMastersb.toString();
        db.execSQL("DROP TABLE IF EXISTS " + RESOLUTIONDESC_MASTER_TABLE);
        db.execSQL(CREATE_RESOLUTIONDESC_MASTER_TABLE);
        Log.d("resolutiondesc..Created", CREATE_RESOLUTIONDESC_MASTER_TABLE);

		//part code master
        String PARTCODE_MASTER_TABLE = "partcodemst_pcm";
        // Five columns: the pair plus assetmakeid, partcategoryid and parentid, all TEXT.
        StringBuilder PartcodeMastersb = new StringBuilder();
        PartcodeMastersb.append("CREATE TABLE ").append(PARTCODE_MASTER_TABLE).append("(");
        PartcodeMastersb.append("typeid").append(" TEXT,");
        PartcodeMastersb.append("typevalue").append(" TEXT,");
        PartcodeMastersb.append("assetmakeid").append(" TEXT,");
        PartcodeMastersb.append("partcategoryid").append(" TEXT,");
        PartcodeMastersb.append("parentid").append(" TEXT)");

        String CREATE_PARTCODE_MASTER_TABLE = PartcodeMastersb.toString();
        db.execSQL("DROP TABLE IF EXISTS " + PARTCODE_MASTER_TABLE);
        db.execSQL(CREATE_PARTCODE_MASTER_TABLE);
        Log.d("partcodemst..Created", CREATE_PARTCODE_MASTER_TABLE);

		//part name master
        String PARTNAME_MASTER_TABLE = "partnamemst_pnm";
        // Four columns, the pair plus assetmakeid and partcategoryid; it lacks the parentid column
        // of the part code table.
        StringBuilder PartnameMastersb = new StringBuilder();
        PartnameMastersb.append("CREATE TABLE ").append(PARTNAME_MASTER_TABLE).append("(");
        PartnameMastersb.append("typeid").append(" TEXT,");
        PartnameMastersb.append("typevalue").append(" TEXT,");
        PartnameMastersb.append("assetmakeid").append(" TEXT,");
        PartnameMastersb.append("partcategoryid").append(" TEXT)");

        String CREATE_PARTNAME_MASTER_TABLE = PartnameMastersb.toString();
        db.execSQL("DROP TABLE IF EXISTS " + PARTNAME_MASTER_TABLE);
        db.execSQL(CREATE_PARTNAME_MASTER_TABLE);
        Log.d("partnamemst..Created", CREATE_PARTNAME_MASTER_TABLE);

		//part description master
        String PARTDESCRIPTION_MASTER_TABLE = "partdescriptionmst_pnm";
        // partdescriptionmst_pnm shares the _pnm suffix with partnamemst_pnm but is a separate
        // table with only the pair, logged under the part name table's tag.
        StringBuilder PartdescMastersb = new StringBuilder();
        PartdescMastersb.append("CREATE TABLE ").append(PARTDESCRIPTION_MASTER_TABLE).append("(");
        PartdescMastersb.append("typeid").append(" TEXT,");
        PartdescMastersb.append("typevalue").append(" TEXT)");

        String CREATE_PARTDESCRIPTION_MASTER_TABLE = PartdescMastersb.toString();
        db.execSQL("DROP TABLE IF EXISTS " + PARTDESCRIPTION_MASTER_TABLE);
        db.execSQL(CREATE_PARTDESCRIPTION_MASTER_TABLE);
        Log.d("partnamemst..Created", CREATE_PARTDESCRIPTION_MASTER_TABLE);

		//started AutoFieldTypes Master Table here
        String AUTOFIELDS_MASTER_TABLE = "autofieldsmst_afm";
        // Also logged under the "partnamemst..Created" tag, so the statement text is what tells
        // these log lines apart.
        StringBuilder AutoFieldsMastersb = new StringBuilder();
        AutoFieldsMastersb.append("CREATE TABLE ").append(AUTOFIELDS_MASTER_TABLE).append("(");
        AutoFieldsMastersb.append("typeid").append(" TEXT,");
        AutoFieldsMastersb.append("typevalue").append(" TEXT)");

        String CREATE_AUTOFIELDS_MASTER_TABLE = AutoFieldsMastersb.toString();
        db.execSQL("DROP TABLE IF EXISTS " + AUTOFIELDS_MASTER_TABLE);
        db.execSQL(CREATE_AUTOFIELDS_MASTER_TABLE);
        Log.d("partnamemst..Created", CREATE_AUTOFIELDS_MASTER_TABLE);
        //ended AutoFieldTypes Master Table here

		//part categories master
        String PARTCATEGORIES_MASTER_TABLE = "partcategoriesmst_pcm";
        // partcategoriesmst_pcm differs from PartCategorymaster_Pcm created later; SQLite ignores
        // case, but the spellings are different words, so these are two tables.
        StringBuilder PartCategoriesMastersb = new StringBuilder();
        PartCategoriesMastersb.append("CREATE TABLE ").append(PARTCATEGORIES_MASTER_TABLE).append("(");
        PartCategoriesMastersb.append("typeid").append(" TEXT,");
        PartCategoriesMastersb.append("typevalue").append(" TEXT)");

        String CREATE_PARTCATEGORIES_MASTER_TABLE = PartCategoriesMastersb.toString();

        db.execSQL("DROP TABLE IF EXISTS " + PARTCATEGORIES_MASTER_TABLE);
        db.execSQL(CREATE_PARTCATEGORIES_MASTER_TABLE);
        Log.d("partnamemst..Created", CREATE_PARTCATEGORIES_MASTER_TABLE);
        //ended here




        //here creating tables for PartsConsumed, RequiredParts, Incident closed
        String PARTCONSUMED_MASTER_TABLE = "partconsumedmst_pcm";
        // Six TEXT columns with no key; several appends end in ", " with a trailing space, which
        // SQLite ignores.
        StringBuilder PartConsumedMastersb = new StringBuilder();
        PartConsumedMastersb.append("CREATE TABLE ").append(PARTCONSUMED_MASTER_TABLE).append("(");
        PartConsumedMastersb.append("srno_pcm").append(" TEXT,");
        PartConsumedMastersb.append("partcode_pcm").append(" TEXT, ");
        PartConsumedMastersb.append("partname_pcm").append(" TEXT, ");
        PartConsumedMastersb.append("datetime_pcm").append(" TEXT, ");
        PartConsumedMastersb.append("incid_pcm").append(" TEXT, ");
        PartConsumedMastersb.append("ticketid_pcm").append(" TEXT )");
        String CREATE_PARTCONSUMED_MASTER_TABLE = PartConsumedMastersb.toString();
        db.execSQL("DROP TABLE IF EXISTS " + PARTCONSUMED_MASTER_TABLE);
        db.execSQL(CREATE_PARTCONSUMED_MASTER_TABLE);
        // SpareWithoutInvActivity keeps its part list in a table of the same columns
        db.execSQL("DROP TABLE IF EXISTS partviewmst_pvm");
        // String.replace swaps every occurrence of the table name, and only the name after CREATE
        // TABLE contains it, since the columns end in _pcm alone. The copy therefore gets the same
        // six columns under the new name. The log line below shows only the original statement.
        db.execSQL(CREATE_PARTCONSUMED_MASTER_TABLE.replace(PARTCONSUMED_MASTER_TABLE, "partviewmst_pvm"));
        Log.d("partconsumed..Created", CREATE_PARTCONSUMED_MASTER_TABLE);

		//here creating Parts Required Table
        String PARTREQUIRED_MASTER_TABLE = "partrequiredmst_prm";
        // Twelve TEXT columns, of which the last four hold a transact status, an asset make, a
        // part category and a dispatch date.
        StringBuilder PartRequiredMastersb = new StringBuilder();
        PartRequiredMastersb.append("CREATE TABLE ").append(PARTREQUIRED_MASTER_TABLE).append("(");
        PartRequiredMastersb.append("srno_prm").append(" TEXT,");
        PartRequiredMastersb.append("partcode_prm").append(" TEXT, ");
        PartRequiredMastersb.append("partname_prm").append(" TEXT, ");
        PartRequiredMastersb.append("datetime_prm").append(" TEXT, ");
        PartRequiredMastersb.append("incid_prm").append(" TEXT, ");
        PartRequiredMastersb.append("ticketid_prm").append(" TEXT, ");
        PartRequiredMastersb.append("partdesc_prm").append(" TEXT, ");
        PartRequiredMastersb.append("remark_prm").append(" TEXT ,");
        PartRequiredMastersb.append("transactstatus_prm").append(" TEXT ,");
        PartRequiredMastersb.append("assetmake_prm").append(" TEXT ,");
        PartRequiredMastersb.append("partcategory_prm").append(" TEXT ,");
        PartRequiredMastersb.append("dispatchdate_prm").append(" TEXT )");
        String CREATE_PARTREQUIRED_MASTER_TABLE = PartRequiredMastersb.toString();
        db.execSQL("DROP TABLE IF EXISTS " + PARTREQUIRED_MASTER_TABLE);
        db.execSQL(CREATE_PARTREQUIRED_MASTER_TABLE);
        Log.d("partrequired..Created", CREATE_PARTREQUIRED_MASTER_TABLE);

		//here creating Parts Required Without Inventory Table
        String PARTREQUIREDWOINOV_MASTER_TABLE = "partrequiredwoinovmst_prm";
        // Thirteen columns. It shares most names with partrequiredmst_prm but has sparedelloc,
        // mauprtcode_prm and spareremark_prm instead of the asset make and part category columns,
        // so cursor indexes differ between the two tables.
        StringBuilder PartRequiredWoInovMastersb = new StringBuilder();
        PartRequiredWoInovMastersb.append("CREATE TABLE ").append(PARTREQUIREDWOINOV_MASTER_TABLE).append("(");
        PartRequiredWoInovMastersb.append("srno_prm").append(" TEXT,");
        PartRequiredWoInovMastersb.append("partcode_prm").append(" TEXT, ");
        PartRequiredWoInovMastersb.append("partname_prm").append(" TEXT, ");
        PartRequiredWoInovMastersb.append("datetime_prm").append(" TEXT, ");
        PartRequiredWoInovMastersb.append("incid_prm").append(" TEXT, ");
        PartRequiredWoInovMastersb.append("ticketid_prm").append(" TEXT, ");
        PartRequiredWoInovMastersb.append("sparedelloc").append(" TEXT, ");
        PartRequiredWoInovMastersb.append("partdesc_prm").append(" TEXT, ");
        PartRequiredWoInovMastersb.append("mauprtcode_prm").append(" TEXT, ");
        PartRequiredWoInovMastersb.append("spareremark_prm").append(" TEXT ,");
        PartRequiredWoInovMastersb.append("transactstatus_prm").append(" TEXT ,");
        PartRequiredWoInovMastersb.append("dispatchdate_prm").append(" TEXT ,");
        PartRequiredWoInovMastersb.append("remark_prm").append(" TEXT )");
        String CREATE_PARTREQUIREDW0INOV_MASTER_TABLE = PartRequiredWoInovMastersb.toString();
        db.execSQL("DROP TABLE IF EXISTS " + PARTREQUIREDWOINOV_MASTER_TABLE);
        db.execSQL(CREATE_PARTREQUIREDW0INOV_MASTER_TABLE);
        Log.d("partreiredwoin..Created", CREATE_PARTREQUIREDW0INOV_MASTER_TABLE);

		//here ending above tables for PartsConsumed, RequiredParts, Incident closed

		//here creating Table for ActivityTitleMaster
        String ACTIVITYTITLE_MASTER_TABLE = "activitytitlemst_atm";
        // Activity title pairs, logged under the table's own name as tag.
        StringBuilder ActivityTitleMastersb = new StringBuilder();
        ActivityTitleMastersb.append("CREATE TABLE ").append(ACTIVITYTITLE_MASTER_TABLE).append("(");
        ActivityTitleMastersb.append("typeid").append(" TEXT,");
        ActivityTitleMastersb.append("typevalue").append(" TEXT)");

        String CREATE_ACTIVITYTITLE_MASTER_TABLE = ActivityTitleMastersb.toString();
        db.execSQL("DROP TABLE IF EXISTS " + ACTIVITYTITLE_MASTER_TABLE);
        db.execSQL(CREATE_ACTIVITYTITLE_MASTER_TABLE);
        Log.d("activitytitlemst_atm", CREATE_ACTIVITYTITLE_MASTER_TABLE);
		//here ending table for ActivityTitleMaster

		//here creating Location Master Table
        String LOCATION_MASTER_TABLE_NAME = "locationmst_lm";
        // locationmst_lm is independent of cmdblocationmaster_clm created earlier, though both
        // hold typeid and typevalue.
        StringBuilder LocationMastersb = new StringBuilder();
        LocationMastersb.append("CREATE TABLE ").append(LOCATION_MASTER_TABLE_NAME).append("(");
        LocationMastersb.append("typeid").append(" TEXT,");
        LocationMastersb.append("typevalue").append(" TEXT)");

        String CREATE_LOCATION_MASTER_TABLE_NAME = LocationMastersb.toString();
        db.execSQL("DROP TABLE IF EXISTS " + LOCATION_MASTER_TABLE_NAME);
        db.execSQL(CREATE_LOCATION_MASTER_TABLE_NAME);
        Log.d("locationmst_lm", CREATE_LOCATION_MASTER_TABLE_NAME);

        //here ending Table for Location Master

		//here creating customer Master Table here
        String CUSTOMER_MASTER_TABLE = "customermst_cm";
        // customermst_cm shares the _cm suffix with the CMDB and claim tables but has only the
        // two-column layout.
        StringBuilder CustomerMastersb = new StringBuilder();
        CustomerMastersb.append("CREATE TABLE ").append(CUSTOMER_MASTER_TABLE).append("(");
        CustomerMastersb.append("typeid").append(" TEXT,");
        CustomerMastersb.append("typevalue").append(" TEXT)");

        String CREATE_CUSTOMER_MASTER_TABLE = CustomerMastersb.toString();
        db.execSQL("DROP TABLE IF EXISTS " + CUSTOMER_MASTER_TABLE);
        db.execSQL(CREATE_CUSTOMER_MASTER_TABLE);
        Log.d("customermst_cm", CREATE_CUSTOMER_MASTER_TABLE);
        //here ending Customer Master Table here

		//here creating incident master table
        String CREATE_INCIDENT_MASTER_TABLE = "incidentmaster";
        // Here the variable named CREATE_INCIDENT_MASTER_TABLE holds the table name, and the one
        // ending in _NAME holds the statement, the reverse of most blocks. The drop must take the
        // former and execSQL the latter.
        StringBuilder IncidentMastersb = new StringBuilder();
        IncidentMastersb.append("CREATE TABLE ").append(CREATE_INCIDENT_MASTER_TABLE).append("(");
        IncidentMastersb.append("typeid").append(" TEXT,");
        IncidentMastersb.append("typevalue").append(" TEXT,");
        IncidentMastersb.append("typeextra").append(" TEXT,");
        IncidentMastersb.append("typeextraid").append(" TEXT)");

        String CREATE_INCIDENT_MASTER_TABLE_NAME = IncidentMastersb.toString();
        db.execSQL("DROP TABLE IF EXISTS " + CREATE_INCIDENT_MASTER_TABLE);
        db.execSQL(CREATE_INCIDENT_MASTER_TABLE_NAME);
        Log.d("incidentmaster..Created", CREATE_INCIDENT_MASTER_TABLE_NAME);
        
        
        //here ending table for Incident Master
		
		// starting TicketNotifyTable
        String TICKETNOTIFY_TABLE_NAME = "ticketnotifymst_tnm";
        // pid_tv is the INTEGER PRIMARY KEY, followed by eleven TEXT columns with the _tnm suffix.
        StringBuilder ticketNotifysb = new StringBuilder();
        ticketNotifysb.append("CREATE TABLE ").append(TICKETNOTIFY_TABLE_NAME).append("(");
        ticketNotifysb.append("pid_tv").append(" INTEGER PRIMARY KEY,");
        ticketNotifysb.append("notificationtype_tnm").append(" TEXT,");
        ticketNotifysb.append("engineerid_tnm").append(" TEXT,");
        ticketNotifysb.append("incidentid_tnm").append(" TEXT,");
        ticketNotifysb.append("rmid_tnm").append(" TEXT,");
        ticketNotifysb.append("templatedescription_tnm").append(" TEXT,");
        ticketNotifysb.append("customername_tnm").append(" TEXT,");
        ticketNotifysb.append("customeraddress_tnm").append(" TEXT,");
        ticketNotifysb.append("sla_tnm").append(" TEXT,");
        ticketNotifysb.append("localcontact_tnm").append(" TEXT,");
        ticketNotifysb.append("eta_tnm").append(" TEXT,");
        ticketNotifysb.append("assetid_tnm").append(" TEXT)");
        String CREATE_TICKETNOTIFY_TABLE_NAME= ticketNotifysb.toString();;
        Log.d("SQL Table Created", CREATE_TICKETNOTIFY_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TICKETNOTIFY_TABLE_NAME);
        db.execSQL(CREATE_TICKETNOTIFY_TABLE_NAME);
        // ending TicketNotifyTable

        // starting early out time reason master
        String eartyouttime_master_table = "earlyouttimereason_eom";
        // Early out-time reason pairs; the table is logged before execution like most blocks.
        StringBuilder eartyouttimemastersb = new StringBuilder();
        eartyouttimemastersb.append("CREATE TABLE ").append(eartyouttime_master_table).append("(");
        eartyouttimemastersb.append("typeid").append(" TEXT,");
        eartyouttimemastersb.append("typevalue").append(" TEXT)");


        String CREATE_EARTYOUTTIME_MASTER_TABLE = eartyouttimemastersb.toString();
        Log.d("SQL Table Created", CREATE_EARTYOUTTIME_MASTER_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + eartyouttime_master_table);
        db.execSQL(CREATE_EARTYOUTTIME_MASTER_TABLE);
        // ending early out time reason table


        //spare delivery location master
        String SPAREDELIVERYLOCATION_MASTER_TABLE = "sparedeliverylocationmst_sdlm";
        // Spare delivery location pairs; logged after creation.
        StringBuilder SpareDeliveryLocationsb = new StringBuilder();
        SpareDeliveryLocationsb.append("CREATE TABLE ").append(SPAREDELIVERYLOCATION_MASTER_TABLE).append("(");
        SpareDeliveryLocationsb.append("typeid").append(" TEXT,");
        SpareDeliveryLocationsb.append("typevalue").append(" TEXT)");
        String CREATE_SPAREDELIVERYLOCATION_MASTER_TABLE = SpareDeliveryLocationsb.toString();
        db.execSQL("DROP TABLE IF EXISTS " + SPAREDELIVERYLOCATION_MASTER_TABLE);
        db.execSQL(CREATE_SPAREDELIVERYLOCATION_MASTER_TABLE);
        Log.d("sparedelLocmst..Created", CREATE_SPAREDELIVERYLOCATION_MASTER_TABLE);

        //PM ticket creation view table
        String PM_TICKETCREATIONVIEW_TABLE_NAME = "pmticketcreationview_ptcv";

        // This table's key is pid_ptcv rather than pid_tv. The twelve TEXT columns hold PM
        // frequency and dates as strings.
        StringBuilder PmTickerCreateViewsb = new StringBuilder();
        PmTickerCreateViewsb.append("CREATE TABLE ").append(PM_TICKETCREATIONVIEW_TABLE_NAME).append("(");
        PmTickerCreateViewsb.append("pid_ptcv").append(" INTEGER PRIMARY KEY,");
        PmTickerCreateViewsb.append("sitecode_ptcv").append(" TEXT,");
        PmTickerCreateViewsb.append("assetid_ptcv").append(" TEXT,");
        PmTickerCreateViewsb.append("businessunit_ptcv").append(" TEXT,");
        PmTickerCreateViewsb.append("principlecustomername_ptcv").append(" TEXT,");
        PmTickerCreateViewsb.append("customername_ptcv").append(" TEXT,");
        PmTickerCreateViewsb.append("customeraddress_ptcv").append(" TEXT,");
        PmTickerCreateViewsb.append("productcategory_ptcv").append(" TEXT,");
        PmTickerCreateViewsb.append("productsubcategory_ptcv").append(" TEXT,");
        PmTickerCreateViewsb.append("serialno_ptcv").append(" TEXT,");
        PmTickerCreateViewsb.append("pmfrequency_ptcv").append(" TEXT,");
        PmTickerCreateViewsb.append("pmfrequencylastdate_ptcv").append(" TEXT,");
        PmTickerCreateViewsb.append("pmdate_ptcv").append(" TEXT)");

        String CREATE_PMTICKETCREATIONVIEW_TABLE_NAME = PmTickerCreateViewsb.toString();
        Log.d("SQL Table Created", CREATE_PMTICKETCREATIONVIEW_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + PM_TICKETCREATIONVIEW_TABLE_NAME);
        db.execSQL(CREATE_PMTICKETCREATIONVIEW_TABLE_NAME);

        //ended PM Ticket Creation table.....

        //started here of alert table creation here
        String CREATE_ALERT_MASTER_TABLE = "alertmaster_am";
        // As with the incident master, the CREATE_… variable holds the table name and the _NAME
        // variable holds the statement. The log call reuses the incident master's tag.
        StringBuilder AlertMastersb = new StringBuilder();
        AlertMastersb.append("CREATE TABLE ").append(CREATE_ALERT_MASTER_TABLE).append("(");
        AlertMastersb.append("typeid_am").append(" TEXT,");
        AlertMastersb.append("typevalue_am").append(" TEXT,");
        AlertMastersb.append("deleteflag_am").append(" TEXT,");
        // The last column is named tickedID exactly as written; any SQL against this table must
        // use that spelling.
        AlertMastersb.append("tickedID").append(" TEXT)");

        String CREATE_ALERT_MASTER_TABLE_NAME = AlertMastersb.toString();
        db.execSQL("DROP TABLE IF EXISTS " + CREATE_ALERT_MASTER_TABLE);
        db.execSQL(CREATE_ALERT_MASTER_TABLE_NAME);
        Log.d("incidentmaster..Created", CREATE_ALERT_MASTER_TABLE_NAME);
        //ended here alert table

		//here creating Question master...
        String CREATE_QUESTION_MASTER_TABLE = "questionmaster_qm";
        // Eight TEXT columns describing a question; answermaster_am below refers back to it
        // through questiontypeid_am.
        StringBuilder QuestionMastersb = new StringBuilder();
        QuestionMastersb.append("CREATE TABLE ").append(CREATE_QUESTION_MASTER_TABLE).append("(");
        QuestionMastersb.append("questiontypeid_qm").append(" TEXT,");
        QuestionMastersb.append("questiontypevalue_qm").append(" TEXT,");
        QuestionMastersb.append("questiontype_qm").append(" TEXT,");
        QuestionMastersb.append("questioninctype_qm").append(" TEXT,");
        QuestionMastersb.append("questionimageflag_qm").append(" TEXT,");
        QuestionMastersb.append("questionremark_qm").append(" TEXT,");
        QuestionMastersb.append("category_qm").append(" TEXT,");
        QuestionMastersb.append("defaultanswer_qm").append(" TEXT )");

        String CREATE_QUESTION_MASTER_TABLE_NAME = QuestionMastersb.toString();
        Log.d("SQL Table Created", CREATE_QUESTION_MASTER_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + CREATE_QUESTION_MASTER_TABLE);
        db.execSQL(CREATE_QUESTION_MASTER_TABLE_NAME);
        //ended here...Question table creation

		//here creating Answer master...
        String CREATE_ANSWER_MASTER_TABLE = "answermaster_am";
        // Four columns, including questiontypeid_am, which holds the same kind of value as
        // questiontypeid_qm in the question table.
        StringBuilder AnswerMastersb = new StringBuilder();
        AnswerMastersb.append("CREATE TABLE ").append(CREATE_ANSWER_MASTER_TABLE).append("(");
        AnswerMastersb.append("answertypeid_am").append(" TEXT,");
        AnswerMastersb.append("answertypevalue_am").append(" TEXT,");
        AnswerMastersb.append("questiontypeid_am").append(" TEXT,");
        AnswerMastersb.append("answerspecification_am").append(" TEXT )");

        String CREATE_ANSWER_MASTER_TABLE_NAME = AnswerMastersb.toString();
        Log.d("SQL Table Created", CREATE_ANSWER_MASTER_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + CREATE_ANSWER_MASTER_TABLE);
        db.execSQL(CREATE_ANSWER_MASTER_TABLE_NAME);
        //ended here...Answer table creation

		//here creating Visibilty Master table here
        String VISIBILITY_TABLE_NAME = "visibilitymaster_vm";
        // Visibility pairs, logged under the table name.
        StringBuilder Visibilitymastersb = new StringBuilder();
        Visibilitymastersb.append("CREATE TABLE ").append(VISIBILITY_TABLE_NAME).append("(");
        Visibilitymastersb.append("typeid").append(" TEXT,");
        Visibilitymastersb.append("typevalue").append(" TEXT)");

        String CREATE_VISIBILITY_TABLE_NAME = Visibilitymastersb.toString();
        db.execSQL("DROP TABLE IF EXISTS " + VISIBILITY_TABLE_NAME);
        db.execSQL(CREATE_VISIBILITY_TABLE_NAME);
        Log.d("visibilitymaster_vm", CREATE_VISIBILITY_TABLE_NAME);
        //Here ending table here

		//Here creating table for Asset Make Master table..
        String ASSETMAKE_TABLE_NAME = "AssetMakemaster_Amm";
        // The columns are Assetmakeid and Assetmakevalue rather than typeid and typevalue, so SQL
        // written for the usual pair does not apply to this table.
        StringBuilder AssetMakemastersb = new StringBuilder();
        AssetMakemastersb.append("CREATE TABLE ").append(ASSETMAKE_TABLE_NAME).append("(");
        AssetMakemastersb.append("Assetmakeid").append(" TEXT,");
        AssetMakemastersb.append("Assetmakevalue").append(" TEXT)");

        String CREATE_ASSETMAKE_TABLE_NAME = AssetMakemastersb.toString();
        db.execSQL("DROP TABLE IF EXISTS " + ASSETMAKE_TABLE_NAME);
        db.execSQL(CREATE_ASSETMAKE_TABLE_NAME);
        //Here ending...Asset Make table

		//here creating Part Category Master table here
        String PARTCATEGORY_MASTER_TABLE_NAME = "PartCategorymaster_Pcm";
        // Three columns: the pair plus assetmakeid, matching the extra column of the part code and
        // part name tables.
        StringBuilder PartCategoryMastersb = new StringBuilder();
        PartCategoryMastersb.append("CREATE TABLE ").append(PARTCATEGORY_MASTER_TABLE_NAME).append("(");
        PartCategoryMastersb.append("typeid").append(" TEXT,");
        PartCategoryMastersb.append("typevalue").append(" TEXT,");
        PartCategoryMastersb.append("assetmakeid").append(" TEXT)");

        String CREATE_PARTCATEGORY_MASTER_TABLE_NAME = PartCategoryMastersb.toString();
        db.execSQL("DROP TABLE IF EXISTS " + PARTCATEGORY_MASTER_TABLE_NAME);
        db.execSQL(CREATE_PARTCATEGORY_MASTER_TABLE_NAME);
        //here ending table for Part Category table

		//here creating Part Description table here
        String PARTDESC_MASTER_TABLE_NAME = "Partdescmaster_Pdm";
        // Three columns, with partcode as the third one.
        StringBuilder PartDescMastersb = new StringBuilder();
        PartDescMastersb.append("CREATE TABLE ").append(PARTDESC_MASTER_TABLE_NAME).append("(");
        PartDescMastersb.append("typeid").append(" TEXT,");
        PartDescMastersb.append("typevalue").append(" TEXT,");
        PartDescMastersb.append("partcode").append(" TEXT)");

        String CREATE_PARTDESC_MASTER_TABLE_NAME = PartDescMastersb.toString();
        db.execSQL("DROP TABLE IF EXISTS " + PARTDESC_MASTER_TABLE_NAME);
        db.execSQL(CREATE_PARTDESC_MASTER_TABLE_NAME);
        //here ending table for Part Description table

		//here creating Additional Fields table
        String ADDITIONALFIELDS_MASTER_TABLE_NAME = "Additionalfieldmaster_Afm";
        // Additionalfieldmaster_Afm and additionfieldmaster_afm below differ in the word itself,
        // not just case, so they are two tables.
        StringBuilder Additionalfieldsmastersb = new StringBuilder();
        Additionalfieldsmastersb.append("CREATE TABLE ").append(ADDITIONALFIELDS_MASTER_TABLE_NAME).append("(");
        Additionalfieldsmastersb.append("typeid").append(" TEXT,");
        Additionalfieldsmastersb.append("typevalue").append(" TEXT,");
        Additionalfieldsmastersb.append("fieldvaluefromtable").append(" TEXT)");

        String CREATE_ADDITIONALFIELDS_MASTER_TABLE_NAME = Additionalfieldsmastersb.toString();
        db.execSQL("DROP TABLE IF EXISTS " + ADDITIONALFIELDS_MASTER_TABLE_NAME);
        db.execSQL(CREATE_ADDITIONALFIELDS_MASTER_TABLE_NAME);
        //here ending table for Additional Fields table

		//here creating table for Additional Fields master
        String ADDITIONALFIELD_MASTER_TABLE_NAME = "additionfieldmaster_afm";
        // Six TEXT columns with the _afm suffix, some names in mixed case; SQLite compares column
        // names without regard to case.
        StringBuilder Additionalfieldmastersb = new StringBuilder();
        Additionalfieldmastersb.append("CREATE TABLE ").append(ADDITIONALFIELD_MASTER_TABLE_NAME).append("(");
        Additionalfieldmastersb.append("fieldlabel_afm").append(" TEXT,");
        Additionalfieldmastersb.append("fieldvalue_afm").append(" TEXT,");
        Additionalfieldmastersb.append("fieldmanadatory_afm").append(" TEXT,");
        Additionalfieldmastersb.append("fieldtype_afm").append(" TEXT,");
        Additionalfieldmastersb.append("fieldMasterTable_afm").append(" TEXT,");
        Additionalfieldmastersb.append("fieldvaluefromMaster_afm").append(" TEXT)");

        String CREATE_ADDITIONALFIELD_MASTER_TABLE_NAME = Additionalfieldmastersb.toString();
        db.execSQL("DROP TABLE IF EXISTS " + ADDITIONALFIELD_MASTER_TABLE_NAME);
        db.execSQL(CREATE_ADDITIONALFIELD_MASTER_TABLE_NAME);

		//here ending table for Additional Fields master

		//here creating RMWiseEngineerMaster table here
        String RMWISEENGG_MASTER_TABLE = "rmwiseenggmaster_rem";
        // RM-wise engineer pairs, the last table in onCreate that is dropped before creation,
        // apart from the daily summary.
        StringBuilder RMWiseEnggMastersb = new StringBuilder();
        RMWiseEnggMastersb.append("CREATE TABLE ").append(RMWISEENGG_MASTER_TABLE).append("(");
        RMWiseEnggMastersb.append("typeid").append(" TEXT,");
        RMWiseEnggMastersb.append("typevalue").append(" TEXT)");

        String CREATE_RMWISEENGG_MASTER_TABLE = RMWiseEnggMastersb.toString();
        db.execSQL("DROP TABLE IF EXISTS " + RMWISEENGG_MASTER_TABLE);
        db.execSQL(CREATE_RMWISEENGG_MASTER_TABLE);
        Log.d("rmwiseenggmaster_rem", CREATE_RMWISEENGG_MASTER_TABLE);
        //here ending table End of RMWiseEngineerMaster table


        //image table, created without dropping so existing rows are kept
        try {
            // Everything in this try is caught and only printed, so a failure here leaves onCreate
            // running and does not reach the helper's transaction.
            String IMAGEMASTERTABLE_MASTER_TABLE_NAME = "imagemaster_im";
            StringBuilder ImageMastermastersb = new StringBuilder();
            ImageMastermastersb.append("CREATE TABLE ").append(IMAGEMASTERTABLE_MASTER_TABLE_NAME).append("(");
            ImageMastermastersb.append("questiontypeid_im").append(" TEXT,");
            ImageMastermastersb.append("imagepath_im").append(" TEXT,");
            ImageMastermastersb.append("answerid_im").append(" TEXT,");
            ImageMastermastersb.append("ticketid_im").append(" TEXT,");
            ImageMastermastersb.append("imgdatetime_im").append(" TEXT)");


            String CREATE_IMAGEMASTER_MASTER_TABLE_NAME = ImageMastermastersb.toString();
            // A plain CREATE TABLE with no IF NOT EXISTS. On a file that already has the table,
            // SQLite raises an error, the catch prints it, and onCreate continues, so the log line
            // is reached only on first creation.
            db.execSQL(CREATE_IMAGEMASTER_MASTER_TABLE_NAME);
            Log.d("imagemaster_im", CREATE_IMAGEMASTER_MASTER_TABLE_NAME);
        }
        catch (Exception e){e.printStackTrace();}


        //here add the column in imagetable for tickettype
        try {db.execSQL("ALTER TABLE imagemaster_im ADD COLUMN tickettype_im TEXT ");}
            catch (Exception e) {e.printStackTrace();}
        //here imag table end


        //here creating CheckList  Table
        try {
            // Same keep-existing-rows pattern as the image table: no drop, and a second CREATE
            // fails inside the try.
            String CHECKLIST_MASTER_TABLE_NAME = "checklistmaster_chklm";
            StringBuilder ChecklistMastersb = new StringBuilder();
            ChecklistMastersb.append("CREATE TABLE ").append(CHECKLIST_MASTER_TABLE_NAME).append("(");
            ChecklistMastersb.append("questiontypeid_chklm").append(" TEXT,");
            ChecklistMastersb.append("answertypevalue_chklm").append(" TEXT,");
            ChecklistMastersb.append("remrk_chklm").append(" TEXT,");
            ChecklistMastersb.append("ticketid_chklm").append(" TEXT)");


            String CREATE_CHECKLIST_MASTER_TABLE_NAME = ChecklistMastersb.toString();
            // Raises "table already exists" on every rerun after the first; the catch absorbs it,
            // so checklist rows and the tickettype_chklm column added below remain.
            db.execSQL(CREATE_CHECKLIST_MASTER_TABLE_NAME);
            Log.d("checklistmaster_chklm", CREATE_CHECKLIST_MASTER_TABLE_NAME);
        }
        catch (Exception e){e.printStackTrace();}
        //Here end the checklist table

        //here add column in the above table
        try {db.execSQL("ALTER TABLE checklistmaster_chklm ADD COLUMN tickettype_chklm TEXT ");}
        catch (Exception e) {e.printStackTrace();}

        //daily ticket summary count table
        String DAILYTICKETSUMMARY_MASTER_TABLE = "dailyticketsummarymst_dtsm";
        // Dropped and rebuilt like the lookup tables, so, unlike the monthly summary below, its
        // counts do not survive an upgrade.
        StringBuilder DailyticketsummaryMastersb = new StringBuilder();
        DailyticketsummaryMastersb.append("CREATE TABLE ").append(DAILYTICKETSUMMARY_MASTER_TABLE).append("(");
        DailyticketsummaryMastersb.append("type_dtsm").append(" TEXT,");
        DailyticketsummaryMastersb.append("pm_dtsm").append(" TEXT, ");
        DailyticketsummaryMastersb.append("mc_dtsm").append(" TEXT, ");
        DailyticketsummaryMastersb.append("cc_dtsm").append(" TEXT ,");
        DailyticketsummaryMastersb.append("software_dtsm").append(" TEXT, ");
        DailyticketsummaryMastersb.append("other_dtsm").append(" TEXT, ");
        DailyticketsummaryMastersb.append("totalcount_dtsm").append(" TEXT)");
        String CREATE_DAILYTICKETSUMMARY_MASTER_TABLE = DailyticketsummaryMastersb.toString();
        db.execSQL("DROP TABLE IF EXISTS " + DAILYTICKETSUMMARY_MASTER_TABLE);
        db.execSQL(CREATE_DAILYTICKETSUMMARY_MASTER_TABLE);
        Log.d("daiticmst_dtsm..Created", CREATE_DAILYTICKETSUMMARY_MASTER_TABLE);
        //ended here daily ticket summary

        //start monthly ticket sumamry
        try {

        // Created inside a try with no drop, like the image and checklist tables. After first
        // creation, each rerun raises "already exists", which is printed and ignored, so existing
        // rows persist.
        String MONTICKESUMMARY_MASTER_TABLE = "ticketsummarymst_tsm";
        StringBuilder TicketsummaryMastersb = new StringBuilder();
        TicketsummaryMastersb.append("CREATE TABLE ").append(MONTICKESUMMARY_MASTER_TABLE).append("(");
        TicketsummaryMastersb.append("type_tsm").append(" TEXT,");
        TicketsummaryMastersb.append("opend_tsm").append(" TEXT, ");
        TicketsummaryMastersb.append("paused_tsm").append(" TEXT, ");
        TicketsummaryMastersb.append("techclosed_tsm").append(" TEXT, ");
        TicketsummaryMastersb.append("opent_tsm").append(" TEXT, ");
        TicketsummaryMastersb.append("pauset_tsm").append(" TEXT, ");
        TicketsummaryMastersb.append("techcloset_tsm").append(" TEXT)");
        String CREATE_TICKETSUMMARY_MASTER_TABLE = TicketsummaryMastersb.toString();
            // The log call sits inside the try after execSQL, so it appears only on the run that
            // actually creates the table.
            db.execSQL(CREATE_TICKETSUMMARY_MASTER_TABLE);
            Log.d("monticmst_dtsm..Created", CREATE_TICKETSUMMARY_MASTER_TABLE);
         }
        catch (Exception e){e.printStackTrace();}
        //end here monthly ticket summary

    }


    // Recreates all tables, then adds the ticket type columns when the version grows
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // onCreate is wrapped so an exception from any block without its own try is printed
        // instead of escaping. The helper then commits its transaction, keeping every drop and
        // create that ran before the failure.
        try {
        onCreate(db);
        }
        catch (Exception e){e.printStackTrace();}

        // Both ALTERs share one try, so if the first throws, for example because the column
        // already exists, the second does not run. When onCreate completed above, it already added
        // both columns; these statements matter when it stopped early.
        if (newVersion > oldVersion) {
            try {
                db.execSQL("ALTER TABLE checklistmaster_chklm ADD COLUMN tickettype_chklm TEXT ");
                db.execSQL("ALTER TABLE imagemaster_im ADD COLUMN tickettype_im TEXT ");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    // Adding new record
    public void addRecord(PositionLog record) {
        // getWritableDatabase opens or reuses the helper's cached connection. The close at the end
        // releases it, so the next call to any method here reopens the file.
        SQLiteDatabase db = this.getWritableDatabase();

        // Only six columns are set. The id, timestamp and sync flag are left out so SQLite assigns
        // the next rowid, the local insert time and 0, which puts the new row into getAllRecords'
        // next batch.
        ContentValues values = new ContentValues();
        // Each value is stored as its PositionLog getter returns it; a null String put into
        // ContentValues becomes SQL NULL in that column.
        values.put(KEY_Lat, record.get_strLat());
        values.put(KEY_Lon, record.get_strLon());
        values.put(KEY_Accuracy, record.get_strAccuracy());
        values.put(KEY_Altitude, record.get_strAltitude());
        values.put(KEY_ElapsedTime, record.get_strElapsedTime());
        values.put(KEY_Provider, record.get_strProvider());

// Inserting Row
        db.insert(TABLE_NAME, null, values);
        //2nd argument is String containing nullColumnHack
        db.close(); // Closing database connection
    }

    // Getting single record
    public PositionLog getSingleRecord(int id) {
        // Reads one row by id. The caller must pass an id that exists; with no match, the cursor
        // has no current row and the reads below throw.
        SQLiteDatabase db = this.getReadableDatabase();
        // Fetches five columns in the order id, lat, lon, timestamp and sync flag, which is the
        // order the constructor call below reads them by index 0 to 4.
        Cursor cursor = db.query(TABLE_NAME, new String[]{KEY_ID, KEY_Lat, KEY_Lon,
                        KEY_TimeStamp, KEY_ServerSyncFlag }, KEY_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        // Because id is the primary key, at most one row matches, so moveToFirst lands on that row
        // whenever it exists.
        if (cursor != null) {
            cursor.moveToFirst();
        }
        // The id comes back as text and is parsed, for example "7" to 7. Accuracy, altitude,
        // elapsed time and provider are not fetched, so they are not passed to the constructor.
        PositionLog record = new PositionLog(Integer.parseInt(cursor.getString(0)),
                cursor.getString(1), cursor.getString(2),
                cursor.getString(3), cursor.getInt(4));
        // Only the cursor is closed; the readable connection stays cached in the helper.
        cursor.close();

// return record
        return record;
    }

    // Getting unsynced records, at most 20
    public List<PositionLog> getAllRecords() {
        // Returns an empty list, never null, when no unsynced rows exist.
        List<PositionLog> recordList = new ArrayList<PositionLog>();
        // SELECT * yields columns in table-definition order, which the index reads below rely on.
        // The limit caps a batch at 20: with 45 unsynced rows, successive calls that mark each
        // batch synced return 20, 20, 5 and then an empty list. No ORDER BY is given.
        String selectQuery = "SELECT  * FROM " + TABLE_NAME +" Where "+KEY_ServerSyncFlag+" = 0 " +" limit 20";

        // A writable handle is requested although the method only reads; either kind reuses the
        // helper's cached connection.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

// looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                PositionLog record = new PositionLog();
                // Indexes 0 to 8 follow onCreate's column order: id, timestamp, lat, lon,
                // accuracy, altitude, elapsed time, provider and sync flag. A column inserted
                // earlier in that CREATE statement would shift every index after it.
                record.setID(Integer.parseInt(cursor.getString(0)));
                record.set_strTimeStamp(cursor.getString(1));
                record.set_strLat(cursor.getString(2));
                record.set_strLon(cursor.getString(3));
                record.set_strAccuracy(cursor.getString(4));
                record.set_strAltitude(cursor.getString(5));
                record.set_strElapsedTime(cursor.getString(6));
                record.set_strProvider(cursor.getString(7));
                // Always 0 for rows read here, because the WHERE clause selects only flag 0.
                record.set_intServerSyncFlag(cursor.getInt(8));
// Adding record to list
                recordList.add(record);
            } while (cursor.moveToNext());
        }
        // Only the cursor is closed; the connection stays open for the sync calls that usually
        // follow.
        cursor.close();

// return record list
        return recordList;
    }

    // Updating single record
    public int updateSingleRecord(PositionLog record) {
        // Uses only record.getID() and writes the sync flag as 1; no other field of the record is
        // stored. It returns the number of rows changed: 1 when the id exists and 0 otherwise.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_ServerSyncFlag, 1);

// updating row
        return db.update(TABLE_NAME, values, KEY_ID + " = ?",
                new String[] { String.valueOf(record.getID()) }
        );
    }

    // Updating Server Sync Flag
    public int updateServerSyncFlag(int key_id) {
        // Does the same update as updateSingleRecord but takes the raw id. Calling it twice for
        // one id returns 1 both times, since the row still matches and is rewritten with 1.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_ServerSyncFlag, 1);

// updating row
        return db.update(TABLE_NAME, values, KEY_ID + " = ?",
                new String[] {String.valueOf (key_id) } );
    }

// Deleting single record
public void deleteRecord(PositionLog record) {
    // Deletes by id only; when no row has that id, nothing changes. The connection is then closed,
    // so the next method reopens it.
    SQLiteDatabase db = this.getWritableDatabase();
    db.delete(TABLE_NAME, KEY_ID + " = ?",
            new String[] { String.valueOf(record.getID()) });
    db.close();
}

// Drop Table
public void dropTable(String TABLE_NAME) {
    // The parameter shadows the TABLE_NAME field, so the table named by the caller is dropped, not
    // the position log. IF EXISTS makes a missing table a no-op.
    SQLiteDatabase db = this.getWritableDatabase();
    db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
}
// Getting records Count
    public long countTotalRecords () {
        // queryNumEntries counts every row in the position table, sent and unsent alike;
        // subtracting countSyncRecords gives the rows still waiting.
        SQLiteDatabase db = this.getReadableDatabase();
        long cnt = DatabaseUtils.queryNumEntries(db, TABLE_NAME);
        return cnt;
    }
// Getting synced records Count
    public long countSyncRecords () {
        SQLiteDatabase db = this.getReadableDatabase();
        // Counts only rows whose flag is 1, for example 40 after two full batches of 20 have been
        // marked.
        String countQuery = "select count(*) from " + TABLE_NAME
                +" Where "+KEY_ServerSyncFlag+"=1";
        Cursor cursor = db.rawQuery(countQuery, null);
        cursor.moveToFirst();
        // The count is read with getInt and widened to long, so the return type gives no extra
        // range beyond an int.
        long count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    /**
     * Returns one column from the first row where whereClause equals whereValue, in any table. The
     * parameter TABLE_NAME shadows the field, and whereClause must be a bare column name because
     * "=?" is appended to it.
     */
    public String getSearchResultString(String TABLE_NAME,String whereClause,String returnColumn,String whereValue){
        String mystring;
        SQLiteDatabase db = this.getReadableDatabase();
        // For example, ("ticketview_tv", "ticketid_tv", "status_tv", "T1") runs SELECT status_tv
        // FROM ticketview_tv WHERE ticketid_tv=? with "T1" bound. String.valueOf turns a null
        // whereValue into the text "null", which is then matched literally.
        Cursor cursor = db.query(TABLE_NAME, new String[]{returnColumn},  whereClause+"=?",
                new String[]{String.valueOf(whereValue)}, null, null, null, null);
        // With several matching rows, only the first row the query returns is read; with none,
        // moveToFirst returns false.
        if (cursor != null) {
            cursor.moveToFirst();
        }
        try {
            // When no row matched, this read throws; the finally block still closes the cursor
            // before the exception leaves the method.
            mystring = cursor.getString(0);
        } finally {
            cursor.close();
        }
        return mystring;
    }

    /**
     * Walks every row of ticketcustomerassetmaster_tcam and reads its first three columns without
     * keeping the values, so its only effect is running the query and moving the cursor.
     */
    public void debugAllRecords() {
        // The table has four columns, typeid, typevalue, parentid and custadd_tcam, so indexes 0
        // to 2 used below are always within range.
        String selectQuery = "SELECT  * FROM " + "ticketcustomerassetmaster_tcam";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                // Each getString result is discarded; column 2 is read twice per row, and column 3
                // is not read.
                cursor.getString(0);
                cursor.getString(1);
                cursor.getString(2);
                cursor.getString(2);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }



}
