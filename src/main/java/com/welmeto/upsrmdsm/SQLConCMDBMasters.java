/*
 * Stores and queries master lists, question and answer sets, part hierarchies, claim expense
 * types, additional form fields, per-ticket checklist answers and captured images in local SQLite
 * tables, with table names and filter values passed as strings. Writers fetch a writable handle
 * from the helper, insert, update or delete, then close that handle. Readers either hand back an
 * open Cursor already moved to its first row, which the caller must close, or copy rows into
 * SQLDataMasters objects, string lists, counts or single strings and close the cursor themselves.
 * SQLDataMasters is a generic carrier whose getters map to different columns per table, so the
 * same getter holds a question type in one table and a ticket id in another. The list, count and
 * single-string readers other than TypeValueToTypeID catch every exception, print it and return
 * what they had so far, so a failure shows up as empty or partial data.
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
 * Reads and writes the local master and checklist tables. Every method takes its database from
 * dbhelper on each call, so a reader still works after a writer has closed it. open() must run
 * first.
 */
public class SQLConCMDBMasters {
	
	/**
	 * Holds the handle from open() or from the last Cursor-returning reader, each of which
	 * overwrites it; writers and list readers use a local handle instead.
	 */
	private SQLiteDatabase database;
	
	/**
	 * Kept from construction and used only when open() builds the helper.
	 */
	private Context ourcontext;
	
	/**
	 * Null until open() runs and dereferenced by every method, so an earlier call throws
	 * NullPointerException; the try-wrapped methods catch it, print it and return their empty
	 * default.
	 */
	private DatabaseHandler dbhelper;
	
	/**
	 * Only stores the context; no database work happens until open().
	 */
	public SQLConCMDBMasters(Context context) {
		
		ourcontext = context;
		
	}
	
	/**
	 * Asks the new helper for a writable handle at once, so a failure to open surfaces here rather
	 * than in a later query; returning this lets construction and opening be chained.
	 */
	public SQLConCMDBMasters open() throws SQLException {
	
		dbhelper = new DatabaseHandler(ourcontext);
		
		database = dbhelper.getWritableDatabase();
		
		return this;
	}
	
	/**
	 * Delegates to the helper and keeps the helper object, so methods called afterwards still have
	 * a helper to fetch a handle from.
	 */
	public void close() {
		dbhelper.close();
			
	}
	/**
	 * Returns typeid and typevalue of every row in the named table, positioned on the first row;
	 * the caller must close the cursor. On an empty table moveToFirst returns false and the cursor
	 * has no current row, so callers should check the count before reading.
	 */
	public Cursor readEntry(String tabletosearch) {
		
		String[] columns = new String[]
				
				{	"typeid",
					"typevalue"
				};
		database=dbhelper.getWritableDatabase();
		Cursor c = database.query(tabletosearch, columns, null, null, null, null, null);
		
		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}
	
	/**
	 * Reads the six additional-field columns in the same order addRecordinadditonal writes them,
	 * so index 0 is the label and index 5 the value-from-master column.
	 */
	public Cursor readEntrywithadditional(String tabletosearch) {
		
		String[] columns = new String[]
				
				{	"fieldlabel_afm",
					"fieldvalue_afm",
					"fieldmanadatory_afm",
					"fieldtype_afm",
					"fieldMasterTable_afm",
					"fieldvaluefromMaster_afm"
				};
		database=dbhelper.getWritableDatabase();
		Cursor c = database.query(tabletosearch, columns, null, null, null, null, null);
		
		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}
	
	/**
	 * Also returns typeextra and typeextraid, which addRecord fills only when the table is
	 * incidentmaster.
	 */
	public Cursor readEntrywithTypeextra(String tabletosearch) {
		
		String[] columns = new String[]
				
				{	"typeid",
					"typevalue",
					"typeextra",
					"typeextraid"
				};
		database=dbhelper.getWritableDatabase();
		Cursor c = database.query(tabletosearch, columns, null, null, null, null, null);
		
		if (c != null) {
			c.moveToFirst();
		}
		return c;
	}
	
	
	/**
	 * Substring search on typevalue returning typeid and typevalue, positioned on the first row.
	 */
	public Cursor readEntryWithLike( String tabletosearch,  String searchParam) { 
		String[] columns = new String[] {
				"typeid",
				"typevalue"
		};
	        database=dbhelper.getWritableDatabase();
	        // The first argument true makes the query DISTINCT, so identical typeid and typevalue
	        // pairs come back once. The input is wrapped in % on both sides: "pump" becomes
	        // "%pump%" and matches "Water Pump A", since SQLite LIKE ignores ASCII case by
	        // default. An empty input gives "%%", which matches every non-null typevalue, and a
	        // null input becomes the literal text "%null%".
	        Cursor c = database.query(true,tabletosearch, columns, columns[1] + " LIKE ?" , new String[] {"%" + searchParam +"%" }, null, null, null, null);
	        if (c != null) {
	               c.moveToFirst();              
	        }
	        return c;
	 
	}
	
	/**
	 * Returns typeid, typevalue and periodicflag for rows whose periodicflag differs from
	 * notequalparam, positioned on the first row.
	 */
	public Cursor readEntryclaimexpensetype(String tabletosearch,String notequalparam) 
	{
	    String[] columns=new String[]
			{
				"typeid",
				"typevalue",
				"periodicflag"
			};
	
	    // In SQL, <> yields NULL when either side is NULL, so rows with no periodicflag are
	    // dropped along with equal ones: with notequalparam "Y", rows flagged "N" are kept and
	    // rows with "Y" or NULL are not.
	    String whereClause="periodicflag<>?";
	    database=dbhelper.getWritableDatabase();
	    Cursor c=database.query(tabletosearch, columns, whereClause, new String[] {notequalparam},null, null, null, null); 
	     if(c!=null)
	         c.moveToFirst();
	
	return c;
	}
	
	/**
	 * Same three columns with no filter, so rows whose periodicflag is null are included as well.
	 */
	public Cursor readEntryclaimexpensetypewithoutcheckperiodicflag(String tabletosearch) 
	{
	    String[] columns=new String[]
			{
				"typeid",
				"typevalue",
				"periodicflag"
			};
	    database=dbhelper.getWritableDatabase();
	    Cursor c=database.query(tabletosearch, columns, null, null,null, null, null, null); 
	     if(c!=null)
	         c.moveToFirst();
	
	return c;
	}
	
	/**
	 * Picks the column set by exact, case-sensitive comparison of tablename, so
	 * "QuestionMaster_qm" falls to the generic branch. Any exception, including
	 * NullPointerException for a null tablename, is printed and swallowed. The value returned by
	 * insert is not examined, so the caller is not told whether a row was written.
	 */
	public void addRecord(SQLDataMasters returned,String tablename){
		try
			{
				
				SQLiteDatabase db = dbhelper.getWritableDatabase();
				
				ContentValues value = new ContentValues();
				
				// TypeExtraID goes to questioninctype_qm and TypeExtra2 to category_qm, the pair
				// getAllRecords and the count methods filter on. TypeExtra1 is the image flag
				// counted when it is 'Y', and TypeExtra4 is the default answer read by
				// getDefaultAnswer.
				if (tablename.equals("questionmaster_qm"))
				{
					value.put("questiontypeid_qm", returned.getM_strTypeID());
					value.put("questiontypevalue_qm",  returned.getM_strTypeValue());
					value.put("questiontype_qm", returned.getM_strTypeExtra());
					value.put("questioninctype_qm",  returned.getM_strTypeExtraID());
					value.put("questionimageflag_qm", returned.getM_strTypeExtra1());
					value.put("questionremark_qm", returned.getM_strTypeExtra3());	
					value.put("category_qm", returned.getM_strTypeExtra2());
					value.put("defaultanswer_qm", returned.getM_strTypeExtra4());
					
				}
				else if (tablename.equals("answermaster_am"))
				{
					// TypeExtra carries the question id that getAllAnswer filters on, linking each
					// answer row to its question.
					value.put("answertypeid_am", returned.getM_strTypeID());
					value.put("answertypevalue_am",  returned.getM_strTypeValue());
					value.put("questiontypeid_am", returned.getM_strTypeExtra());
					value.put("answerspecification_am", returned.getM_strTypeExtraID());
					
				}
				else if (tablename.equals("AssetMakemaster_Amm"))
				{
					value.put("Assetmakeid", returned.getM_strTypeID());
					value.put("Assetmakevalue",  returned.getM_strTypeValue());
					
					
				}
				else if (tablename.equals("PartCategorymaster_Pcm"))
				{
					// Part categories are tied to an asset make through assetmakeid, taken from
					// TypeExtra.
					value.put("typeid", returned.getM_strTypeID());
					value.put("typevalue",  returned.getM_strTypeValue());
					value.put("assetmakeid", returned.getM_strTypeExtra());
					
					
				}
				else if (tablename.equals("Additionalfieldmaster_Afm"))
				{
					value.put("typeid", returned.getM_strTypeID());
					value.put("typevalue",  returned.getM_strTypeValue());
					value.put("fieldvaluefromtable",  returned.getM_strTypeExtra());
					
					
				}
				else if (tablename.equals("partnamemst_pnm"))
				{
					// Part names carry both asset make and part category, the pair
					// readEntrywithpartcategoryandassetid filters on.
					value.put("typeid", returned.getM_strTypeID());
					value.put("typevalue",  returned.getM_strTypeValue());
					value.put("assetmakeid", returned.getM_strTypeExtra());
					value.put("partcategoryid", returned.getM_strTypeExtraID());
					
				}
				else if (tablename.equals("partcodemst_pcm"))
				{
					// Part codes also store parentid from TypeExtra1, which
					// readEntrywithpartcategoryandassetidandpartname matches as its third key.
					value.put("typeid", returned.getM_strTypeID());
					value.put("typevalue",  returned.getM_strTypeValue());
					value.put("assetmakeid", returned.getM_strTypeExtra());
					value.put("partcategoryid", returned.getM_strTypeExtraID());
					value.put("parentid", returned.getM_strTypeExtra1());
					
				}
				else if (tablename.equals("Partdescmaster_Pdm"))
				{
					// partcode from TypeExtra is the column readEntrywithpartcodewisedesc matches
					// with LIKE.
					value.put("typeid", returned.getM_strTypeID());
					value.put("typevalue",  returned.getM_strTypeValue());
					value.put("partcode", returned.getM_strTypeExtra());
					
				}
				
				else if (tablename.equals("checklistmaster_chklm"))
				{
					
					// TypeID becomes the question id, TypeValue the answer, TypeExtra the ticket
					// id, TypeExtraID the remark and TypeExtra1 the ticket type; getAnswer and
					// getRemark read them back by question, ticket and ticket type.
					value.put("questiontypeid_chklm", returned.getM_strTypeID());
					value.put("answertypevalue_chklm",  returned.getM_strTypeValue());
					value.put("ticketid_chklm", returned.getM_strTypeExtra());
					value.put("remrk_chklm", returned.getM_strTypeExtraID());
					value.put("tickettype_chklm", returned.getM_strTypeExtra1());
					
					
				}
				
				else
				{
					// Any other table name gets only typeid and typevalue, the columns readEntry
					// and TypeValueToTypeID read.
					value.put("typeid", returned.getM_strTypeID());
					value.put("typevalue",  returned.getM_strTypeValue());
					
					// incidentmaster is the only generic table that also stores typeextra and
					// typeextraid.
					if (tablename.equals("incidentmaster")) {
						
						value.put("typeextra", returned.getM_strTypeExtra());
						value.put("typeextraid", returned.getM_strTypeExtraID());
					}
				}
				
				db.insert(tablename, null, value);
				// The handle is closed after each insert, so a loop of addRecord calls fetches and
				// closes a handle per row.
				db.close();
				
			}
		catch(Exception e)
		{
			e.printStackTrace();
		}
				
	}
	
	/**
	 * Stores periodicflag from TypeExtra, the column the claim expense readers filter on. There is
	 * no try block, so a null argument or a missing helper throws to the caller.
	 */
	public void addRecordclaimexpensetype(SQLDataMasters returned,String tablename){
				
				SQLiteDatabase db = dbhelper.getWritableDatabase();
				
				ContentValues value = new ContentValues();
				
					value.put("typeid", returned.getM_strTypeID());
					value.put("typevalue", returned.getM_strTypeValue());
					value.put("periodicflag", returned.getM_strTypeExtra());
					db.insert(tablename, null, value);
					db.close();
				
	}
	
	
	/**
	 * Uses the field getters instead of the type getters and writes the six columns in the order
	 * readEntrywithadditional and getAllRecordsfromadditional read them. Like
	 * addRecordclaimexpensetype, it has no try block.
	 */
	public void addRecordinadditonal(SQLDataMasters returned,String tablename){
		
				
				SQLiteDatabase db = dbhelper.getWritableDatabase();
				
				ContentValues value = new ContentValues();
				
				
				value.put("fieldlabel_afm", returned.getM_strfieldlabel());
				value.put("fieldvalue_afm", returned.getM_strfieldvalue());
				value.put("fieldmanadatory_afm", returned.getM_strfieldmanadatory());
				value.put("fieldtype_afm", returned.getM_strfieldtype());
				value.put("fieldMasterTable_afm", returned.getM_strfieldMasterTable());
				value.put("fieldvaluefromMaster_afm", returned.getM_strfieldvaluefromMaster());
				
				db.insert(tablename, null, value);
				db.close();
				
						
	}

	
	/**
	 * A null where clause makes delete remove every row, while the table and its schema stay.
	 */
	public void deleteAllRecords( String tablename)
	{
	
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		
		db.delete(tablename, null, null);
		
		db.close();
		
	}
	
/**
 * Returns the typeid of the first row whose typevalue equals strTypeValue exactly, with no LIKE or
 * case folding; if values repeat, the row SQLite returns first wins. This method has no catch, so
 * errors from the query reach the caller.
 */
public String TypeValueToTypeID( String strTypeValue ,String tablename) { 
		
		String Id = "";
		String[] columns = new String[] {
				"typeid",
				"typevalue"
		};
	        
	        database=dbhelper.getWritableDatabase();
	        Cursor c = database.query(tablename, columns, "typevalue=?", new String[] {strTypeValue}, null, null, null, null);
	        if (c != null) {
	               // The finally block closes the cursor whether or not reading column 0 succeeds.
	               try {
	                      c.moveToFirst();
	                      Id = c.getString(0);
	               } finally {
	                      c.close();
	               }
	        }
				
			return Id;
	}
	
	
	/**
	 * Maps the five selected columns onto TypeID, TypeValue, TypeExtra, TypeExtra1 and TypeExtra3,
	 * the getters addRecord used to store them. The inner try skips only the row that failed,
	 * while the outer one returns the rows added before a failure, so a partial list is possible.
	 */
	public List<SQLDataMasters> getAllRecords(String quetnInctype,String category) {
        List<SQLDataMasters> records = new ArrayList<SQLDataMasters>();
        
        try
        {
	        
	    	String selectQuery = "SELECT  questiontypeid_qm,questiontypevalue_qm,questiontype_qm,questionimageflag_qm,questionremark_qm FROM  questionmaster_qm where  questioninctype_qm=? And  category_qm=?";
	        SQLiteDatabase db = dbhelper.getWritableDatabase();
	        Cursor cursor = db.rawQuery(selectQuery, new String[] {quetnInctype,category});
	 
	        // looping through all rows and adding to list
	        if (cursor.moveToFirst()) {
	            do {
	            	try
	                {
	                	SQLDataMasters contact = new SQLDataMasters();
	                    
	                    contact.setM_strTypeID(cursor.getString(0));
	                    contact.setM_strTypeValue(cursor.getString(1));
	                    contact.setM_strTypeExtra(cursor.getString(2));
	                    contact.setM_strTypeExtra1(cursor.getString(3));
	                    contact.setM_strTypeExtra3(cursor.getString(4));
	                    
	                    records.add(contact);
	                }
	                catch(Exception e)
	                {
	                        e.printStackTrace();
	                }
	            } while (cursor.moveToNext());
	        }
	        cursor.close();
	        
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
 
        // return contact list
        return records;
    }
	
	/**
	 * In SQLite "LIMIT a, b" skips a rows and then returns b, so chktable is the offset and
	 * lstLimit the page size. With chktable 10 and lstLimit 5, the list holds the eleventh to
	 * fifteenth matching rows. A lstLimit of 0 returns none, and a negative one removes the upper
	 * bound.
	 */
	public List<SQLDataMasters> getAllRecordswithlimit(String quetnInctype,String category,int chktable, int lstLimit) {
        List<SQLDataMasters> records = new ArrayList<SQLDataMasters>();
        
        try
        {
	        
	    	String selectQuery = "SELECT  questiontypeid_qm,questiontypevalue_qm,questiontype_qm,questionimageflag_qm,questionremark_qm FROM  questionmaster_qm where  questioninctype_qm=? And  category_qm=? LIMIT " + chktable + "," + lstLimit;
	        SQLiteDatabase db = dbhelper.getWritableDatabase();
	        Cursor cursor = db.rawQuery(selectQuery, new String[] {quetnInctype,category});
	 
	        // looping through all rows and adding to list
	        if (cursor.moveToFirst()) {
	            do {
	            	try
	                {
	                	SQLDataMasters contact = new SQLDataMasters();
	                    
	                    contact.setM_strTypeID(cursor.getString(0));
	                    contact.setM_strTypeValue(cursor.getString(1));
	                    contact.setM_strTypeExtra(cursor.getString(2));
	                    contact.setM_strTypeExtra1(cursor.getString(3));
	                    contact.setM_strTypeExtra3(cursor.getString(4));
	                    
	                    records.add(contact);
	                }
	                catch(Exception e)
	                {
	                        e.printStackTrace();
	                }
	            } while (cursor.moveToNext());
	        }
	        cursor.close();
	        
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
        // return contact list
        return records;
    }
	
	/**
	 * COUNT(*) yields one row even when nothing matches, so the loop runs once and records takes
	 * that count. A return of 0 means either no matching questions or a failed query.
	 */
	public int getQuestioncntwithinctypeandproductcategory(String quetnInctype,String category) {
        int records = 0;
        
        try
        {
	        
	    	String selectQuery = "SELECT   Count(*) FROM  questionmaster_qm where  questioninctype_qm=? And  category_qm=?";
	        SQLiteDatabase db = dbhelper.getWritableDatabase();
	        Cursor cursor = db.rawQuery(selectQuery, new String[] {quetnInctype,category});
	 
	        if (cursor.moveToFirst()) {
	            do 
	            {
		        	try
		                {
		        		records = cursor.getInt(0);
		        		
		                }
		        	catch(Exception e)
	                {
	                        e.printStackTrace();
	                }
		        	
		        	} while (cursor.moveToNext());
		        }
		        cursor.close();
		    	
		        } catch (Exception e) {
		                e.printStackTrace();
		        }
		        return records;
		}
	
	/**
	 * The first argument binds to ticketid_chklm and the second to tickettype_chklm, giving the
	 * number of checklist answers stored for that ticket.
	 */
	public int getcnFromchecklistmaster(String quetnInctype,String category) {
        int records = 0;
        
        try
        {
	        
	    	String selectQuery = "SELECT   Count(*) FROM  checklistmaster_chklm where ticketid_chklm=? And tickettype_chklm=?";
	        SQLiteDatabase db = dbhelper.getWritableDatabase();
	        Cursor cursor = db.rawQuery(selectQuery, new String[] {quetnInctype,category});
	 
	        if (cursor.moveToFirst()) {
	            do 
	            {
		        	try
		                {
		        		records = cursor.getInt(0);
		        		
		                }
		        	catch(Exception e)
	                {
	                        e.printStackTrace();
	                }
		        	
		        	} while (cursor.moveToNext());
		        }
		        cursor.close();
		    	
		        } catch (Exception e) {
		                e.printStackTrace();
		        }
		        return records;
		}
	
	/**
	 * Reads id, text and type of every question row with no where clause, in whatever order SQLite
	 * returns them.
	 */
	public List<SQLDataMasters> getAllRecords(String quetnType) {
        List<SQLDataMasters> records = new ArrayList<SQLDataMasters>();
        // Select All Query
        
        try
        {
	    	String selectQuery = "SELECT  questiontypeid_qm,questiontypevalue_qm,questiontype_qm FROM  questionmaster_qm ";
	        SQLiteDatabase db = dbhelper.getWritableDatabase();
	        Cursor cursor = db.rawQuery(selectQuery, null);
	 
	        // looping through all rows and adding to list
	        if (cursor.moveToFirst()) {
	            do {
	            	try
	                {
	                	SQLDataMasters contact = new SQLDataMasters();
	                    
	                    contact.setM_strTypeID(cursor.getString(0));
	                    contact.setM_strTypeValue(cursor.getString(1));
	                    contact.setM_strTypeExtra(cursor.getString(2));
	                    
	                    records.add(contact);
	                }
	                catch(Exception e)
	                {
	                        e.printStackTrace();
	                }
	            } while (cursor.moveToNext());
	        }
	        cursor.close();
	        
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
 
        // return contact list
        return records;
    }
	
	/**
	 * Returns a raw List of answer strings, one per matching row with duplicates kept; a stored
	 * null answer is added as null.
	 */
	public List getAllAnswer(String quetnId) {
        List records = new ArrayList();
        
        try
        {
	        
	    	String selectQuery = "SELECT  answertypevalue_am FROM  answermaster_am where  questiontypeid_am=?";
	        SQLiteDatabase db = dbhelper.getWritableDatabase();
	        Cursor cursor = db.rawQuery(selectQuery, new String[] {quetnId});
	 
	        // looping through all rows and adding to list
	        if (cursor.moveToFirst()) {
	            do {
	            	try
	                {
	                    
	                    records.add(cursor.getString(0));
	                    
	                }
	                catch(Exception e)
	                {
	                        e.printStackTrace();
	                }
	            } while (cursor.moveToNext());
	        }
	        cursor.close();
	        
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
 
        return records;
    }
	
	/**
	 * Sets only TypeExtra from questiontype_qm, one object per question row, so a type shared by
	 * several questions appears once per question.
	 */
	public List<SQLDataMasters> getAllRecords1() {
        List<SQLDataMasters> records = new ArrayList<SQLDataMasters>();
        // Select All Query
        
        try
        {
	        
	    	String selectQuery = "SELECT questiontype_qm FROM  questionmaster_qm";
	        SQLiteDatabase db = dbhelper.getWritableDatabase();
	        Cursor cursor = db.rawQuery(selectQuery, null);
	 
	        // looping through all rows and adding to list
	        if (cursor.moveToFirst()) {
	            do {
	            	try
	                {
	                	SQLDataMasters contact = new SQLDataMasters();
	                    
	                    
	                    contact.setM_strTypeExtra(cursor.getString(0));
	                    
	                    records.add(contact);
	                }
	                catch(Exception e)
	                {
	                        e.printStackTrace();
	                }
	            } while (cursor.moveToNext());
	        }
	        cursor.close();
	        
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
 
        // return contact list
        return records;
    }
	
	 /**
	  * tabletosearch is spliced into the SQL text, so it must be a bare table name. Values bind
	  * makecategory first and partcat second to match assetmakeid before partcategoryid, the
	  * reverse of the parameter order.
	  */
	 public Cursor readEntrywithpartcategoryandassetid( String tabletosearch, String partcat, String makecategory) {
	      
	        database=dbhelper.getWritableDatabase();
	        Cursor c = database.rawQuery("select typeid, typevalue from " + tabletosearch + " where assetmakeid = ? AND partcategoryid = ? " , new String[]{makecategory,partcat}); 
	      
	        if (c != null) {
	               c.moveToFirst();              
	        }
	        return c;
	 }
	 
	 
	 /**
	  * partname binds to parentid as a third equality filter, matching the parent that addRecord
	  * stores for part codes.
	  */
	 public Cursor readEntrywithpartcategoryandassetidandpartname( String tabletosearch, String partcat, String makecategory, String partname) {
	      
	        database=dbhelper.getWritableDatabase();
	        Cursor c = database.rawQuery("select typeid, typevalue from " + tabletosearch + " where assetmakeid = ? AND partcategoryid = ?  AND parentid = ? " , new String[]{makecategory,partcat,partname}); 
	      
	        if (c != null) {
	               c.moveToFirst();              
	        }
	        return c;
	 }
	 
	 /**
	  * Matches partcode as a DISTINCT substring, so a search for "A1" returns rows with codes
	  * "A1", "XA12" and so on.
	  */
	 public Cursor readEntrywithpartcodewisedesc( String tabletosearch,  String searchParam) { 
			String[] columns = new String[] {
					"typeid",
					"typevalue",
					"partcode"
			};
		        database=dbhelper.getWritableDatabase();
		        Cursor c = database.query(true,tabletosearch, columns, columns[2] + " LIKE ?" , new String[] {"%" + searchParam +"%" }, null, null, null, null);
		        if (c != null) {
		               c.moveToFirst();              
		        }
		        return c;
		 
		}
	 
	 /**
	  * The LIKE substring match applies to partcategoryid, so a search for "1" returns categories
	  * "1", "10" and "21" alike.
	  */
	 public Cursor readEntrywithpartcategorywise( String tabletosearch,  String searchParam) { 
			String[] columns = new String[] {
					"typeid",
					"typevalue",
					"partcategoryid"
			};
		        database=dbhelper.getWritableDatabase();
		        Cursor c = database.query(true,tabletosearch, columns, columns[2] + " LIKE ?" , new String[] {"%" + searchParam +"%" }, null, null, null, null);
		        if (c != null) {
		               c.moveToFirst();              
		        }
		        return c;
		 
		}
	 /**
	  * tablename is spliced into the SQL, and the six columns are copied into the field setters at
	  * the indexes addRecordinadditonal wrote them.
	  */
	 public List<SQLDataMasters> getAllRecordsfromadditional( String tablename) {
	        List<SQLDataMasters> records = new ArrayList<SQLDataMasters>();
	        // Select All Query
	        
	        try
	        {
		        
		    	String selectQuery = "SELECT  fieldlabel_afm,fieldvalue_afm,fieldmanadatory_afm,fieldtype_afm,fieldMasterTable_afm,fieldvaluefromMaster_afm FROM " + tablename +" ";
		        SQLiteDatabase db = dbhelper.getWritableDatabase();
		        Cursor cursor = db.rawQuery(selectQuery, null);
		 
		        // looping through all rows and adding to list
		        if (cursor.moveToFirst()) {
		            do {
		            	try
		                {
		                	SQLDataMasters contact = new SQLDataMasters();
		                    
		                    contact.setM_strfieldlabel(cursor.getString(0));
		                    contact.setM_strfieldvalue(cursor.getString(1));
		                    contact.setM_strfieldmanadatory(cursor.getString(2));
		                    contact.setM_strfieldtype(cursor.getString(3));
		                    contact.setM_strfieldMasterTable(cursor.getString(4));
		                    contact.setM_strfieldvaluefromMaster(cursor.getString(5));
		                    
		                    records.add(contact);
		                }
		                catch(Exception e)
		                {
		                        e.printStackTrace();
		                }
		            } while (cursor.moveToNext());
		        }
		        cursor.close();
		        
	        }
	        catch(Exception e)
	        {
	        	e.printStackTrace();
	        }
	 
	        // return contact list
	        return records;
	    }
	 
	 /**
	  * The arguments bind in order to question id, ticket id and ticket type. Returns "" when no
	  * image row matches or the query fails.
	  */
	 public String getImagePathagainstquestion(String questionid2,String ticketID,String tickettype) {
	        String records = "";
	        
	        try
	        {
		        
		    	String selectQuery = "SELECT  imagepath_im FROM  imagemaster_im where questiontypeid_im=? And  ticketid_im=? And tickettype_im=?";
		        SQLiteDatabase db = dbhelper.getWritableDatabase();
		        Cursor cursor = db.rawQuery(selectQuery, new String[] {questionid2,ticketID,tickettype});
		 
		        // the last matching row wins
		        if (cursor.moveToFirst()) {
		            do {
		            	try
		                {
		                    records = cursor.getString(0);
		                   
		                }
		                catch(Exception e)
		                {
		                        e.printStackTrace();
		                }
		            } while (cursor.moveToNext());
		        }
		        cursor.close();
		        
	        }
	        catch(Exception e)
	        {
	        	e.printStackTrace();
	        }
	 
	        return records;
	    }
	 
	 
	 /**
	  * Without the ticket type filter, images of one question and ticket under any ticket type are
	  * scanned, and the last one read is returned.
	  */
	 public String getImagePathagainstquestionwithouttickettype(String questionid2,String ticketID) {
	        String records = "";
	        
	        try
	        {
		        
		    	String selectQuery = "SELECT  imagepath_im FROM  imagemaster_im where questiontypeid_im=? And  ticketid_im=? ";
		        SQLiteDatabase db = dbhelper.getWritableDatabase();
		        Cursor cursor = db.rawQuery(selectQuery, new String[] {questionid2,ticketID});
		 
		        // the last matching row wins
		        if (cursor.moveToFirst()) {
		            do {
		            	try
		                {
		                    records = cursor.getString(0);
		                   
		                }
		                catch(Exception e)
		                {
		                        e.printStackTrace();
		                }
		            } while (cursor.moveToNext());
		        }
		        cursor.close();
		        
	        }
	        catch(Exception e)
	        {
	        	e.printStackTrace();
	        }
	 
	        return records;
	    }
	 
	 /**
	  * TypeID is the question id, TypeValue the file path, TypeExtra the timestamp text,
	  * TypeExtraID the ticket id and TypeExtra1 the ticket type; the image readers and counters
	  * filter on these columns. tablename must have all five columns.
	  */
	 public void addRecordwithImage(SQLDataMasters returned,String tablename){
			
			try
				{
					
					SQLiteDatabase db = dbhelper.getWritableDatabase();
					
					ContentValues value = new ContentValues();
					
					
					value.put("questiontypeid_im", returned.getM_strTypeID());
					value.put("imagepath_im",  returned.getM_strTypeValue());
					value.put("imgdatetime_im", returned.getM_strTypeExtra());
					value.put("ticketid_im", returned.getM_strTypeExtraID());
					value.put("tickettype_im", returned.getM_strTypeExtra1());
					db.insert(tablename, null, value);
					db.close();
					
					
				}
			catch(Exception e)
			{
				e.printStackTrace();
			}
					
		}
	 
	 /**
	  * The where clause names imagemaster_im columns, so tablename must have them. Every row
	  * matching all three keys is removed, including several images stored for one question.
	  */
	 public void DeleteFromDBForQuestion(String tablename,String questionid,String ticketID,String tickettype) {
	        	
	        	try
	        	{
	        		
	        		SQLiteDatabase db = dbhelper.getWritableDatabase();
	        		
	        		db.delete(tablename, " questiontypeid_im= ?  And  ticketid_im=?  And  tickettype_im=?", new String[] {questionid,ticketID,tickettype});
	        		
	        		
	        		db.close();
	        		
	        	}
	        	catch(Exception e)
	        	{
	        		e.printStackTrace();
	        	}
	        }
	 
	 /**
	  * A count above 0 means at least one image is stored for the question on that ticket and
	  * type. A return of 0 covers both no images and a failed query.
	  */
	 public int getQuestionflag(String questionid,String ticketID,String tickettype) {
	        int records = 0;
	        
	        try
	        {
		        
		    	String selectQuery = "SELECT  Count(*) FROM  imagemaster_im where questiontypeid_im=?  and  ticketid_im=? and tickettype_im=?";
		        SQLiteDatabase db = dbhelper.getWritableDatabase();
		        Cursor cursor = db.rawQuery(selectQuery, new String[] {questionid,ticketID,tickettype});
		 
		        if (cursor.moveToFirst()) {
		            do 
		            {
		            	try
		                {
		            		records = cursor.getInt(0);
		            		
		                }
		            	catch(Exception e)
		                {
		                        e.printStackTrace();
		                }
		            	
		            	} while (cursor.moveToNext());
		            }
		            cursor.close();
		        	
		            } catch (Exception e) {
		                    e.printStackTrace();
		            }
		            return records;
		    }
	 
	 /**
	  * Returns question id, path and timestamp in TypeID, TypeValue and TypeExtra, the slots
	  * addRecordwithImage read them from.
	  */
	 public List<SQLDataMasters> getAllImagepathnamewithquestionID(String ticketID,String tickettype) {
	        List<SQLDataMasters> records = new ArrayList<SQLDataMasters>();
	        
	        try
	        {
		        
		    	String selectQuery = "SELECT  questiontypeid_im,imagepath_im,imgdatetime_im FROM  imagemaster_im  where ticketid_im=? and tickettype_im=?";
		        SQLiteDatabase db = dbhelper.getWritableDatabase();
		        Cursor cursor = db.rawQuery(selectQuery, new String[] {ticketID,tickettype});
		 
		        // looping through all rows and adding to list
		        if (cursor.moveToFirst()) {
		            do {
		            	try
		                {
		                	SQLDataMasters contact = new SQLDataMasters();
		                    
		                    contact.setM_strTypeID(cursor.getString(0));
		                    contact.setM_strTypeValue(cursor.getString(1));
		                    contact.setM_strTypeExtra(cursor.getString(2));
		                   
		                    
		                    records.add(contact);
		                }
		                catch(Exception e)
		                {
		                        e.printStackTrace();
		                }
		            } while (cursor.moveToNext());
		        }
		        cursor.close();
		        
	        }
	        catch(Exception e)
	        {
	        	e.printStackTrace();
	        }
	 
	        // return contact list
	        return records;
	    }
	 
	 /**
	  * Deletes by exact image path, so every row holding that path goes, whatever question or
	  * ticket it belongs to.
	  */
	 public void DeleteFromDBForImage(String tablename,String imagename) {
     	
     	try
     	{
     		
     		SQLiteDatabase db = dbhelper.getWritableDatabase();
     		
     		db.delete(tablename, " imagepath_im= ?", new String[] {imagename});
     		
     		
     		db.close();
     		
     	}
     	catch(Exception e)
     	{
     		e.printStackTrace();
     	}
     }
	 
	 /**
	  * quid is the ticket id and questionid2 the question id; the argument array lists questionid2
	  * first to match the placeholder order. Returns "" when no answer is stored.
	  */
	 public String getAnswer( String quid, String questionid2,String tablename,String tickettype) {
	        String records = "";
	        
	        try
	        {
		        
		    	String selectQuery = "SELECT  answertypevalue_chklm FROM " + tablename + " Where questiontypeid_chklm=? AND ticketid_chklm=? And tickettype_chklm=?";
		        SQLiteDatabase db = dbhelper.getWritableDatabase();
		        Cursor cursor = db.rawQuery(selectQuery, new String[] {questionid2,quid,tickettype});
		 
		        // the last matching row wins
		        if (cursor.moveToFirst()) {
		            do {
		            	try
		                {
		                	
		                    records = cursor.getString(0);
		                   
		                }
		                catch(Exception e)
		                {
		                        e.printStackTrace();
		                }
		            } while (cursor.moveToNext());
		        }
		        cursor.close();
		        
	        }
	        catch(Exception e)
	        {
	        	e.printStackTrace();
	        }
	 
	        return records;
	    }
	 
	 /**
	  * Without the ticket type filter, an answer for the same question and ticket under any ticket
	  * type can be returned.
	  */
	 public String getAnswerwithoutTicketType( String quid, String questionid2,String tablename) {
	        String records = "";
	        
	        try
	        {
		        
		    	String selectQuery = "SELECT  answertypevalue_chklm FROM " + tablename + " Where questiontypeid_chklm=? AND ticketid_chklm=?";
		        SQLiteDatabase db = dbhelper.getWritableDatabase();
		        Cursor cursor = db.rawQuery(selectQuery, new String[] {questionid2,quid});
		 
		        // the last matching row wins
		        if (cursor.moveToFirst()) {
		            do {
		            	try
		                {
		                	
		                    records = cursor.getString(0);
		                   
		                }
		                catch(Exception e)
		                {
		                        e.printStackTrace();
		                }
		            } while (cursor.moveToNext());
		        }
		        cursor.close();
		        
	        }
	        catch(Exception e)
	        {
	        	e.printStackTrace();
	        }
	 
	        return records;
	    }
	 
	 
	 /**
	  * Reads remrk_chklm, which addRecord fills from TypeExtraID for checklist rows. A stored null
	  * remark comes back as null, not "".
	  */
	 public String getRemark( String quid, String questionid2,String tablename,String tickettype) {
	        String records = "";
	        
	        try
	        {
		        
		    	String selectQuery = "SELECT  remrk_chklm FROM " + tablename + " Where questiontypeid_chklm=? AND ticketid_chklm=? AND tickettype_chklm=?";
		        SQLiteDatabase db = dbhelper.getWritableDatabase();
		        Cursor cursor = db.rawQuery(selectQuery, new String[] {questionid2,quid,tickettype});
		 
		        // the last matching row wins
		        if (cursor.moveToFirst()) {
		            do {
		            	try
		                {
		                	
		                    records = cursor.getString(0);
		                   
		                }
		                catch(Exception e)
		                {
		                        e.printStackTrace();
		                }
		            } while (cursor.moveToNext());
		        }
		        cursor.close();
		        
	        }
	        catch(Exception e)
	        {
	        	e.printStackTrace();
	        }
	 
	        return records;
	    }
	 
	 /**
	  * Remark lookup by question and ticket only, matching rows under any ticket type.
	  */
	 public String getRemarkwithoutTicketType( String quid, String questionid2,String tablename) {
	        String records = "";
	        
	        try
	        {
		        
		    	String selectQuery = "SELECT  remrk_chklm FROM " + tablename + " Where questiontypeid_chklm=? AND ticketid_chklm=?";
		        SQLiteDatabase db = dbhelper.getWritableDatabase();
		        Cursor cursor = db.rawQuery(selectQuery, new String[] {questionid2,quid});
		 
		        // the last matching row wins
		        if (cursor.moveToFirst()) {
		            do {
		            	try
		                {
		                	
		                    records = cursor.getString(0);
		                   
		                }
		                catch(Exception e)
		                {
		                        e.printStackTrace();
		                }
		            } while (cursor.moveToNext());
		        }
		        cursor.close();
		        
	        }
	        catch(Exception e)
	        {
	        	e.printStackTrace();
	        }
	 
	        return records;
	    }
	 
	 /**
	  * Adds one ticket id per row, so a ticket with three images appears three times. An empty
	  * list means either no rows or a failed query.
	  */
	 public List  checkDataPresentinimagemaster(String tablename) {
	        List<String> records = new ArrayList<String>();
	        
	        try
	        {
		    	String selectQuery = "SELECT  ticketid_im FROM " + tablename;
		        SQLiteDatabase db = dbhelper.getWritableDatabase();
		        Cursor cursor = db.rawQuery(selectQuery, null);
		 
		        // looping through all rows and adding to list
		        if (cursor.moveToFirst()) {
		            do {
		            	try
		                {
		                	
		            		records.add(cursor.getString(0));
		                   
		                }
		                catch(Exception e)
		                {
		                        e.printStackTrace();
		                }
		            } while (cursor.moveToNext());
		        }
		        cursor.close();
		        
	        }
	        catch(Exception e)
	        {
	        	e.printStackTrace();
	        }
	 
	        return records;
	    }
	 
	 
/**
 * Clears every stored answer for one ticket and type across all questions.
 */
public void DeleteFromDBFormchecklistmaster(String tablename,String ticketID,String tickettype){
	        	
	        	try
	        	{
	        		
	        		SQLiteDatabase db = dbhelper.getWritableDatabase();
	        		
	        		db.delete(tablename, " ticketid_chklm= ? And tickettype_chklm=?" , new String[] {ticketID,tickettype});
	        		
	        		
	        		db.close();
	        		
	        	}
	        	catch(Exception e)
	        	{
	        		e.printStackTrace();
	        	}
	        }		    	

/**
 * Binds ticket id, ticket type and question id in that order, removing every answer row for that
 * question, duplicates included.
 */
public void DeleteFromDBFormchecklistmasterwithquestionID(String tablename,String ticketID,String tickettype,String questionID){
	
	try
	{
		
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		
		db.delete(tablename, " ticketid_chklm= ? And tickettype_chklm=? And questiontypeid_chklm=?", new String[] {ticketID,tickettype,questionID});
		
		
		db.close();
		
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
}

/**
 * SQLite's default = comparison is case-sensitive, so only questions flagged exactly 'Y' are
 * counted; 'y' or 'Yes' are not.
 */
public int getImageflagcntwithinctypeandproductcategory(String quetnInctype,String category) {
    int records = 0;
    
    try
    {
        
    	String selectQuery = "SELECT   Count(*) FROM  questionmaster_qm where  questioninctype_qm=? And  category_qm=? And questionimageflag_qm='Y'";
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {quetnInctype,category});
 
        if (cursor.moveToFirst()) {
            do 
            {
	        	try
	                {
	        		records = cursor.getInt(0);
	        		
	                }
	        	catch(Exception e)
                {
                        e.printStackTrace();
                }
	        	
	        	} while (cursor.moveToNext());
	        }
	        cursor.close();
	    	
	        } catch (Exception e) {
	                e.printStackTrace();
	        }
	        return records;
	}

/**
 * Counts images across every question of one ticket and type; a return of 0 means none or a failed
 * query.
 */
public int getcnFromimagemasterAgainstTicketID(String ticketID,String tickettype) {
    int records = 0;
    
    try
    {
        
    	String selectQuery ="SELECT   Count(*) FROM   imagemaster_im where  ticketid_im=? and tickettype_im=?";
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {ticketID,tickettype});
 
        if (cursor.moveToFirst()) {
            do 
            {
	        	try
	                {
	        		records = cursor.getInt(0);
	        		
	                }
	        	catch(Exception e)
                {
                        e.printStackTrace();
                }
	        	
	        	} while (cursor.moveToNext());
	        }
	        cursor.close();
	    	
	        } catch (Exception e) {
	                e.printStackTrace();
	        }
	        return records;
	}	
	 

/**
 * id binds to the ticket id and quetnInctype to the ticket type. addRecord stored the remark from
 * TypeExtraID, but here it is returned in TypeExtra.
 */
public List<SQLDataMasters> getsubmitRecordinchecklistmaster(String quetnInctype,String category,String id) {
    List<SQLDataMasters> records = new ArrayList<SQLDataMasters>();
    
    try
    {
        
    	String selectQuery = "SELECT  questiontypeid_chklm,answertypevalue_chklm,remrk_chklm FROM  checklistmaster_chklm where  ticketid_chklm=? And  tickettype_chklm=?";
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {id,quetnInctype});
 
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
            	try
                {
                	SQLDataMasters contact = new SQLDataMasters();
                    
                    contact.setM_strTypeID(cursor.getString(0));
                    contact.setM_strTypeValue(cursor.getString(1));
                    contact.setM_strTypeExtra(cursor.getString(2));
                   
                   
                    
                    records.add(contact);
                }
                catch(Exception e)
                {
                        e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        
    }
    catch(Exception e)
    {
    	e.printStackTrace();
    }

    // return contact list
    return records;
}

/**
 * tablename is spliced into the SQL. Returns the defaultanswer_qm value that addRecord fills from
 * TypeExtra4: "" when the question is absent, or null when the stored value is null.
 */
public String getDefaultAnswer(String questionid2,String tablename) {
    String records = "";
    
    try
    {
        
    	String selectQuery = "SELECT  defaultanswer_qm FROM " + tablename + " Where questiontypeid_qm=?";
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {questionid2});
 
        // the last matching row wins
        if (cursor.moveToFirst()) 
        {
            do 
            {
            	try
                {
                	
                    records = cursor.getString(0);
                    
                   
                }
                catch(Exception e)
                {
                        e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        
    }
    catch(Exception e)
    {
    	e.printStackTrace();
    }

    return records;
}

/**
 * metaField is used as a column name and uniqueKeyField goes into the SQL text, so both must be
 * plain column names. Every row of the ticket whose key matches is updated. The returned row count
 * is ignored.
 */
public void updateInctypeAgainstTicketID(String tableName,String metaField,String newDataToUpdate,String uniqueKeyField,String uniqueKeyValue,String ticketID) {
    
    try
    {
        
    	
    	// The where text hard-codes ticketid_im, so tableName must have that column as well as
    	// uniqueKeyField. A null newDataToUpdate writes SQL NULL, and exceptions are printed
    	// rather than thrown.
    	SQLiteDatabase db = dbhelper.getWritableDatabase();         
        ContentValues values = new ContentValues();  
 
        values.put(metaField, newDataToUpdate);   
        
        // update MetaField with newDataToUpdate  
        db.update(tableName,  
                values,   
                uniqueKeyField + " = ? and ticketid_im = ?",   
                new String[] { uniqueKeyValue, ticketID });   
        db.close();    
        
       
        
    }
    catch(Exception e)
    {
    	e.printStackTrace();
    }
	        
    }
	    
}
