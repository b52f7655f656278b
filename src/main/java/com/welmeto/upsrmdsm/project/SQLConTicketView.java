/*
 * Wraps SQLite reads and writes for the ticket view table and related tables through a
 * DatabaseHandler. open() must run before any method that uses the held database field: the
 * readEntry methods, the flag lookups and readEntryForBOQ. Other methods fetch their own handle
 * from the helper. Methods that return a Cursor leave it on the first row and leave closing it to
 * the caller, while the String lookups close their cursor themselves. CopyTVtoTCRecords snapshots
 * incident ids into ticketcurrent_tc, so that a later CompareNewTickets can count ticket view rows
 * whose incident id is not in that snapshot.
 */
package com.welmeto.upsrmdsm.project;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SQLConTicketView
{
	private SQLiteDatabase database;
	private DatabaseHandler dbhelper;
	private Context ourcontext;
	/**
	 * Only getAllRecords uses this name; every other method takes the table name as an argument or
	 * names tables literally.
	 */
	private String TABLE_NAME = "ticketview_tv";

	public SQLConTicketView(Context ourcontext)
	{
		this.ourcontext = ourcontext;
	}

	public SQLConTicketView open() throws SQLException
	{
		dbhelper = new DatabaseHandler(ourcontext); //Making Instance of DatabaseHandler class and passing our context
		// This handle is kept for the object's lifetime, and several delete and insert methods
		// compare against it so they do not close it.
		database = dbhelper.getWritableDatabase(); //Initializing 'database' variable
		return this;
	}

	public void close()
	{
		dbhelper.close();
	}

	public Cursor readEntry(String strTable)
	{
		Cursor cursor = null;

		// Leaves out incidentid_tv, hcilsla_tv and the three flag columns, even though addRecord
		// writes them; the flags are read through readEntryWithFlag instead.
		String[] strColumns = {"ticketid_tv",
				"panelid_tv",
				"category_tv",
				"activityname_tv",
				"weightage_tv",
				"status_tv",
				"incidentage_tv",
				"datetime_tv",
				"nextaction_tv",
				"projectname_tv",
				"subprojectname_tv",
				"activitystatus_tv",
				"assigneddatetime",
				"ksyssla_tv",
				"etadatetime_tv",
				"atadatetime_tv",
				"customeraddress_tv",
				"engineername_tv",
				"engineercontactno_tv",
				"afl1_tv",
				"afl2_tv",
				"customername_tv",
				"vendorname_tv",};

		// The result of moveToFirst is ignored, so on an empty table the cursor is returned
		// positioned before any row; callers must check getCount before reading.
		cursor = database.query(strTable, strColumns, null, null, null, null, null);

		if (cursor != null)
		{
			cursor.moveToFirst();
		}
		return cursor;

	}

	public Cursor readEntryWithFilter(String strTable, String StrColumnName, String strFilter)
	{
		Cursor cursor = null;

		String[] strColumns = {"ticketid_tv",
				"panelid_tv",
				"category_tv",
				"activityname_tv",
				"weightage_tv",
				"status_tv",
				"incidentage_tv",
				"datetime_tv",
				"nextaction_tv",
				"projectname_tv",
				"subprojectname_tv",
				"activitystatus_tv",
				"assigneddatetime",
				"ksyssla_tv",
				"etadatetime_tv",
				"atadatetime_tv",
				"customeraddress_tv",
				"engineername_tv",
				"engineercontactno_tv",
				"afl1_tv",
				"afl2_tv",
				"customername_tv",
				"vendorname_tv",};

		// The column name is concatenated into the SQL, so it must be a real column name; only the
		// filter value is bound as an argument.
		cursor = database.query(strTable, strColumns, StrColumnName + "=?", new String[]{strFilter}, null, null, null, null);

		if (cursor != null)
		{
			cursor.moveToFirst();
		}
		return cursor;

	}

	public Cursor readDistinctEntry(String strTable, String strColumnName)
	{
		Cursor cursor = null;

		/*
                * Here we are putting columns name wise condition to get only distinct non-empty values in the cursor
         */
		cursor = database.query(true, strTable, new String[]{"" + strColumnName},
				strColumnName + "!=?", new String[]{""},
				"" + strColumnName, null, null, null);

		if (cursor != null)
		{
			cursor.moveToFirst();
		}
		return cursor;

	}

	public Cursor readEntryWithFlag(String strTable)
	{
		Cursor cursor = null;

		String[] strColumns = {"fileattachmentflag_tv",
				"scheduleflag_tv",
				"remarkflag_tv"
		};

		cursor = database.query(strTable, strColumns, null, null, null, null, null);

		if (cursor != null)
		{
			cursor.moveToFirst();
		}
		return cursor;

	}


	public String readEntryWithFlagForFile(String strTable, String strTicketId)
	{
		String strFlag = "";
		String[] strColumns = {"fileattachmentflag_tv"};

		// If several rows share the ticket id, only the first row's value is returned. The result
		// is an empty string when no row matches, and null if the stored value is NULL.
		Cursor cursor = database.query(strTable, strColumns, "ticketid_tv=?", new String[]{strTicketId}
				, null, null, null, null);

		if (cursor != null && cursor.moveToFirst())
		{
			strFlag = cursor.getString(0);
		}
		if (cursor != null) cursor.close();
		return strFlag;

	}

	public String readEntryWithFlagForESD(String strTable, String strTicketId)
	{
		String strFlag = "";
		String[] strColumns = {"scheduleflag_tv"};

		Cursor cursor = database.query(strTable, strColumns, "ticketid_tv=?", new String[]{strTicketId}
				, null, null, null, null);

		if (cursor != null && cursor.moveToFirst())
		{
			strFlag = cursor.getString(0);
		}
		if (cursor != null) cursor.close();
		return strFlag;

	}


	public Cursor readEntrywithParentID(String strTable, String strParentID)
	{
		Cursor cursor = null;

		/*
                * Here we are putting columns name wise condition to get only distinct sub project names of the parent in the cursor
         */
		cursor = database.query(true, strTable, new String[]{"" + "subprojectname_tv"},
				"projectname_tv" + "=?", new String[]{"" + strParentID},
				"" + "subprojectname_tv", null, null, null);

		if (cursor != null)
		{
			cursor.moveToFirst();
		}
		return cursor;
	}

	public String readEntryWithFlagForRemark(String strTable, String strTicketId)
	{
		String strFlag = "";
		String[] strColumns = {"remarkflag_tv"};

		Cursor cursor = database.query(strTable, strColumns, "ticketid_tv=?", new String[]{strTicketId}
				, null, null, null, null);

		if (cursor != null && cursor.moveToFirst())
		{
			strFlag = cursor.getString(0);
		}
		if (cursor != null) cursor.close();
		return strFlag;

	}

	public String readEntryWithFlagForSiteID(String strTable, String strTicketId)
	{
		String strFlag = "";
		String[] strColumns = {"panelid_tv"};

		Cursor cursor = database.query(strTable, strColumns, "ticketid_tv=?", new String[]{strTicketId}
				, null, null, null, null);

		if (cursor != null && cursor.moveToFirst())
		{
			strFlag = cursor.getString(0);
		}
		if (cursor != null) cursor.close();
		return strFlag;

	}


	/**
	 * Gets a writable handle and closes it once the insert is done, unless it is the handle held
	 * since open(). insert reports failure by returning -1 instead of throwing, and that value is
	 * not read here.
	 */
	public void addRecord(TicketView data, String tableName)
	{
		SQLiteDatabase database = dbhelper.getWritableDatabase();

		ContentValues insertvalues = new ContentValues();
		insertvalues.put("ticketid_tv", data.getM_strTicketId());
		insertvalues.put("incidentid_tv", data.getM_strIncidentID());
		insertvalues.put("panelid_tv", data.getM_strPanelID());
		insertvalues.put("category_tv", data.getM_strCategory());
		insertvalues.put("weightage_tv", data.getM_StrWeightage());
		insertvalues.put("status_tv", data.getM_strStatus());
		insertvalues.put("incidentage_tv", data.getM_strIncidentAge());
		insertvalues.put("datetime_tv", data.getM_strDateTime());
		insertvalues.put("assigneddatetime", data.getM_strAssignedDateTime());
		insertvalues.put("ksyssla_tv", data.getM_strKsysSLA());
		insertvalues.put("hcilsla_tv", data.getM_strHcilSLA());
		insertvalues.put("etadatetime_tv", data.getM_strETADateTime());
		insertvalues.put("atadatetime_tv", data.getM_strAtaDateTime());
		insertvalues.put("customeraddress_tv", data.getM_strCustomerAddress());
		insertvalues.put("engineername_tv", data.getM_strEngineerName());
		insertvalues.put("engineercontactno_tv", data.getM_strEngineerContactNo());
		insertvalues.put("afl1_tv", data.getM_strAFL1());
		insertvalues.put("afl2_tv", data.getM_strAFL2());
		insertvalues.put("customername_tv", data.getM_strCustomerName());
		insertvalues.put("vendorname_tv", data.getM_strVendorName());
		insertvalues.put("nextaction_tv", data.getM_strNextAction());
		insertvalues.put("subprojectname_tv", data.getM_strSubProjectName());
		insertvalues.put("projectname_tv", data.getM_strProjectName());
		insertvalues.put("activityname_tv", data.getM_strActivityName());
		insertvalues.put("activitystatus_tv", data.getM_strActivityStatus());
		insertvalues.put("fileattachmentflag_tv", data.getM_strFileAttachmentFlag());
		insertvalues.put("scheduleflag_tv", data.getM_strScheduleFlag());
		insertvalues.put("remarkflag_tv", data.getM_strRemarkFlag());

		database.insert(tableName, null, insertvalues);
		if (database != this.database) database.close();
	}


	public List<TicketView> getAllRecords()
	{

		List<TicketView> ticketViewList = new ArrayList<TicketView>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_NAME;

		SQLiteDatabase db = dbhelper.getWritableDatabase();
		// Uses the helper's handle directly and does not close it, so it works without a prior
		// open().
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst())
		{
			do
			{
				TicketView ticketview = new TicketView();
				// Positions 1 to 4 are read by index, so this depends on the table's column order;
				// the later fields are looked up by name and fail with an exception if the column
				// is missing.
				ticketview.setM_strTicketId(cursor.getString(1));
				ticketview.setM_strIncidentID(cursor.getString(2));
				ticketview.setM_strPanelID(cursor.getString(3));
				ticketview.setM_strCategory(cursor.getString(4));
				ticketview.setM_strStatus(cursor.getString(cursor.getColumnIndexOrThrow("status_tv")));
				ticketview.setM_strIncidentAge(cursor.getString(cursor.getColumnIndexOrThrow("incidentage_tv")));
				ticketview.setM_strDateTime(cursor.getString(cursor.getColumnIndexOrThrow("datetime_tv")));
				ticketview.setM_strAssignedDateTime(cursor.getString(cursor.getColumnIndexOrThrow("assigneddatetime")));


				// One entry per row, built from ticket id, incident id, panel id and category
				// joined by newlines, e.g. "T1\nI1\nP1\nC1".
				String strItemOnList = cursor.getString(1) + "\n" + cursor.getString(2) + "\n" + cursor.getString(3) + "\n" + cursor.getString(4);
				// Appends to a static list shared with SearchTicketsActivity; this method never
				// clears it, so each call adds every row again.
				SearchTicketsActivity.ArrayofTicket.add(strItemOnList);
				// Adding ticket to list
				ticketViewList.add(ticketview);
			}
			while (cursor.moveToNext());
		}

		cursor.close();
		// return ticket list
		return ticketViewList;
	}


	//Function to Delete ALL Records from the Particular Table
	public void deleteAllRecords(String strTable)
	{
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		db.delete(strTable, null, null);
		if (db != database) db.close();
	}


	public void deleteAllRecordsForBOQ(String strTable, String strTicketID, String strWhereValue)
	{
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		// The second argument is used as the column name in the WHERE clause and the third as its
		// bound value.
		db.delete(strTable, strTicketID + " = ?", new String[]{strWhereValue});
		// Unlike deleteAllRecords, this closes the handle it got without comparing it to the one
		// held since open().
		db.close();
	}
	public Cursor readEntryForBOQ(String strTable, String strTicketId)
	{
		Cursor cursor = null;
		String[] strColumns = {"srno_pcm",
				"boqname_abm",
				"boqstatus_abm",
				"datetime_abm",
				"updatedby_abm"
		};

		// Filters on ticketid_abm and returns the BOQ columns, with the cursor moved to the first
		// row as in the other readers.
		cursor = database.query(strTable, strColumns, "ticketid_abm=?",
				new String[]{strTicketId}
				, null, null, null);

		if (cursor != null)
		{
			cursor.moveToFirst();
		}
		return cursor;

	}


	public void CopyTVtoTCRecords()
	{

		//CLEAR TICKETCURRENT_TC TABLE
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		// Clearing first makes the snapshot hold only the ids present at this call; otherwise old
		// ids would remain and the insert would add duplicates.
		db.delete("ticketcurrent_tc", null, null);
		db.close();

		// Copy ALL TICKETS to TICKETCURRENT_TC
		SQLiteDatabase db2 = dbhelper.getWritableDatabase();
		// Copies incidentid_tv, not ticketid_tv, into ticketid_tc, because that is the pair
		// CompareNewTickets joins on.
		String strTVtoTCQuery = "INSERT INTO ticketcurrent_tc (ticketid_tc) SELECT incidentid_tv from ticketview_tv";
		db2.execSQL(strTVtoTCQuery);
		db2.close();
	}

	public long CompareNewTickets()
	{
		// The left join keeps ticket view rows with no matching snapshot id. For example, with
		// view incident ids A, B and C and a snapshot of A and B, only C is unmatched and the
		// count is 1. An aggregate without GROUP BY always yields exactly one row, so moveToFirst
		// succeeds even when the table is empty.
		String selectQuery1 = "SELECT  count(*), incidentid_tv FROM ticketview_tv tv LEFT JOIN ticketcurrent_tc tc"
				+ " ON tc.ticketid_tc =tv.incidentid_tv WHERE tc.ticketid_tc IS NULL";

		SQLiteDatabase db = dbhelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery1, null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	public long CountTCRecords()
	{
		// Gives the size of the last snapshot, which is zero before CopyTVtoTCRecords has run or
		// after ticketcurrent_tc is cleared.
		String selectQuery1 = "SELECT  count(*) FROM ticketcurrent_tc";

		SQLiteDatabase db = dbhelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery1, null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}

}
