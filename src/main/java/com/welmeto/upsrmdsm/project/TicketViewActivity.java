/*
 * Shows tickets stored in a local SQLite table, ticketview_tv, as a clickable TableLayout, lets
 * the user narrow them with five filter spinners, and reloads the stored tickets from a server on
 * request. onCreate and ServerReplyAction fill four spinners with distinct column values and call
 * BuildTable. A spinner choice clears the other filters and calls BuildTablewithFillter, and
 * tapping a row passes its first cell to OpenTCActivity. onClickRefresh starts
 * SendResponseAsyncTask, whose postData posts on a background thread, replaces the stored rows
 * from the JSON reply and leaves the reply text in l_strServerReply. onPostExecute then passes
 * that text to ServerReplyAction on the UI thread. The table keeps a header at child 0 that every
 * clearing loop leaves in place, and BuildTable only appends, so callers that run after rows exist
 * clear them first.
 */
package com.welmeto.upsrmdsm.project;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.welmeto.upsrmdsm.CommonUtils;
import com.welmeto.upsrmdsm.MyData;
import com.welmeto.upsrmdsm.R;
import com.welmeto.upsrmdsm.RandomNumberGeneration;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketViewActivity extends Activity {
	
	private static final String TAG = "upgpservice";
    /**
     * Name of the SharedPreferences file that holds the server URL, the app version, the last
     * refresh time and RegisterStatus; every read and write here opens it with mode 0, which is
     * private mode.
     */
    public static final String PREFS_NAME = "UnoPointGeoPosition";
	
	ProgressBar progressBar; 
	SharedPreferences settings;	
	
    /**
     * Written by postData on the background thread and read in onPostExecute on the UI thread;
     * AsyncTask runs doInBackground to completion before onPostExecute, so the write is always
     * seen.
     */
    String l_strServerReply = "";
    /**
     * Base address read from ProjectCustUrl; postData appends /DeviceViewTicket.do to it to form
     * the request URL.
     */
    String projectserver_ipname = "";
    /**
     * Read from ProjectAppver and sent to the server as the ver parameter.
     */
    String projectapp_version = "";
    
    /**
     * Shown in lblLastRefresh; when ServerReplyAction writes it, it has the form yyyy-MM-dd
     * HH:mm:ss.
     */
    String l_strLastRefresh = "";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_view_project);
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);

        // Both reads fall back to an empty string, and any exception leaves the fields empty; with
        // an empty URL the request later fails as described in postData.
        try {
            projectserver_ipname = settings.getString("ProjectCustUrl", "");
            projectapp_version = settings.getString("ProjectAppver", "");
        } catch(Exception e) {

        }

        SharedPreferences settings1 = getSharedPreferences(PREFS_NAME, 0);
        // Empty until the first refresh completes, so the label then reads "Last Refresh on: "
        // with nothing after it.
        l_strLastRefresh = settings1.getString("LastTicketRefresh", "");
        TextView tx = (TextView)findViewById(R.id.lblLastRefresh);
        tx.setText("Last Refresh on: "+l_strLastRefresh);

        progressBar = (ProgressBar)findViewById(R.id.progressbar_Horizontal);
		progressBar.setProgress(0);
		
		// Each spinner gets its adapter and listener here. When a spinner first reports position
		// 0, its listener sees the placeholder text and does nothing, so startup shows the
		// unfiltered table that BuildTable adds.
		PopulateSpinner("projectname_tv");
        PopulateSpinner("engineername_tv");
        PopulateSpinner("category_tv");
        PopulateSpinner("activitystatus_tv");
		BuildTable();
	}
	
	/**
	 * Fills one filter spinner from the distinct values readDistinctEntry returns for the
	 * strCriteria column, and attaches the listener that filters the table. strCriteria picks both
	 * the spinner and the placeholder text. Any other value leaves spinnerMain null, so the method
	 * fails no later than setAdapter and the catch only prints the error.
	 */
	private void PopulateSpinner(String strCriteria) {
	    Spinner spinnerMain = null;

        if(strCriteria.equals("projectname_tv"))
            spinnerMain = (Spinner) findViewById(R.id.spinSelectSpinProjectName);

        if(strCriteria.equals("engineername_tv"))
            spinnerMain = (Spinner) findViewById(R.id.spinSelectSpinPersonName);

        if(strCriteria.equals("category_tv"))
            spinnerMain = (Spinner) findViewById(R.id.spinSelectSpinActivityCategory);

        if(strCriteria.equals("activitystatus_tv"))
            spinnerMain = (Spinner) findViewById(R.id.spinSelectSpinActivityStatus);

        try {
			SQLConTicketView datasource;
			datasource = new SQLConTicketView(this);
			datasource.open();

            Cursor c1 = null;
            c1 = datasource.readDistinctEntry("ticketview_tv", strCriteria);
            int l_iTotalActivities = c1.getCount();
            // One slot more than the row count: index 0 holds the placeholder and indexes 1 to n
            // hold the cursor values in order, so 3 distinct values give an array of 4 entries.
            final MyData[] items = new MyData[l_iTotalActivities + 1];

            for(int k = 0; k <= l_iTotalActivities; k++) {
                if(k == 0) {
                    if(strCriteria.equals("projectname_tv"))
                        items[k] = new MyData("Select Project Name");
                    if(strCriteria.equals("engineername_tv"))
                        items[k] = new MyData("Select Engineer Name");
                    if(strCriteria.equals("category_tv"))
                        items[k] = new MyData("Select Activity Category");
                    if(strCriteria.equals("activitystatus_tv"))
                        items[k] = new MyData("Select Activity Status");
                } else {
                    // Reads column 0 of the current row, then advances, so the spinner keeps the
                    // order in which readDistinctEntry returned the values.
                    items[k] = new MyData(c1.getString(0));
                    c1.moveToNext();
                }
            }

            // The cursor and datasource are closed before the adapter is built; items already
            // holds the strings, so the spinner does not need an open cursor.
            c1.close();
            datasource.close();

            // The listener compares getSelectedItem().toString() with the placeholder texts, so
            // those matches depend on MyData's toString returning the string it was built with.
            ArrayAdapter<MyData> adapters = new ArrayAdapter<MyData>(this, android.R.layout.simple_spinner_item, items);
            adapters.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerMain.setAdapter(adapters);

            // Each spinner gets its own listener, and each listener captures its own strCriteria.
            // The listener reads all four spinners, but only the branch for its own criterion
            // acts.
            spinnerMain.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    MyData l2_csStates = items[position];
                    l2_csStates.getTypevalue();


                    Spinner s1 = (Spinner) findViewById(R.id.spinSelectSpinProjectName);
                    String l_strProjectName = s1.getSelectedItem().toString();

                    s1 = (Spinner) findViewById(R.id.spinSelectSpinPersonName);
                    String l_strSelectedEngineerName = s1.getSelectedItem().toString();

                    s1 = (Spinner) findViewById(R.id.spinSelectSpinActivityCategory);
                    String l_strSelectedSelectActivityCategory = s1.getSelectedItem().toString();

                    s1 = (Spinner) findViewById(R.id.spinSelectSpinActivityStatus);
                    String l_strSelectedActivityStatus = s1.getSelectedItem().toString();


                    // A real choice sets the other three spinners back to their placeholders, so
                    // only one filter applies at a time. Any reset that changes a spinner fires
                    // that spinner's listener with position 0. That listener sees its placeholder
                    // and stops, so the resets never filter again. Choosing the placeholder itself
                    // does nothing, and the table keeps its last filter until onClickReset.
                    if (strCriteria.equals("projectname_tv")) {
                        if(!l_strProjectName.equals("Select Project Name")) {
                            Spinner s2 = (Spinner) findViewById(R.id.spinSelectSpinPersonName);
                            s2.setSelection(0);

                            s2 = (Spinner) findViewById(R.id.spinSelectSpinActivityCategory);
                            s2.setSelection(0);

                            s2 = (Spinner) findViewById(R.id.spinSelectSpinActivityStatus);
                            s2.setSelection(0);

                            // Only the project choice refills the sub-project spinner, with the
                            // entries for the chosen project; the other branches leave the
                            // sub-project spinner as it is.
                            populateSubprojectName(l_strProjectName);
                            // The criterion string is passed on as the column name for
                            // readEntryWithFilter, so it must match a ticketview_tv column.
                            BuildTablewithFillter("projectname_tv", l_strProjectName);
                        }
                    }

                    if (strCriteria.equals("engineername_tv")) {

                        if(!l_strSelectedEngineerName.equals("Select Engineer Name")) {

                            Spinner s2 = (Spinner) findViewById(R.id.spinSelectSpinProjectName);
                            s2.setSelection(0);

                            s2 = (Spinner) findViewById(R.id.spinSelectSpinActivityCategory);
                            s2.setSelection(0);

                            s2 = (Spinner) findViewById(R.id.spinSelectSpinActivityStatus);
                            s2.setSelection(0);

                            BuildTablewithFillter("engineername_tv", l_strSelectedEngineerName);
                        }
                    }

                    if (strCriteria.equals("category_tv")) {
                        if(!l_strSelectedSelectActivityCategory.equals("Select Activity Category")) {
                            Spinner s2 = (Spinner) findViewById(R.id.spinSelectSpinProjectName);
                            s2.setSelection(0);

                            s2 = (Spinner) findViewById(R.id.spinSelectSpinActivityStatus);
                            s2.setSelection(0);

                            s2 = (Spinner) findViewById(R.id.spinSelectSpinPersonName);
                            s2.setSelection(0);

                            BuildTablewithFillter("category_tv", l_strSelectedSelectActivityCategory);
                        }
                    }

                    if (strCriteria.equals("activitystatus_tv")) {
                        if(!l_strSelectedActivityStatus.equals("Select Activity Status")) {
                            Spinner s2 = (Spinner) findViewById(R.id.spinSelectSpinProjectName);
                            s2.setSelection(0);

                            s2 = (Spinner) findViewById(R.id.spinSelectSpinActivityCategory);
                            s2.setSelection(0);

                            s2 = (Spinner) findViewById(R.id.spinSelectSpinPersonName);
                            s2.setSelection(0);

                            BuildTablewithFillter("activitystatus_tv", l_strSelectedActivityStatus);
                        }
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
		}catch (Exception e) { 
			e.printStackTrace();
		}
	}
    /**
     * Handler for the reset control. It puts all five spinners back on their placeholders, which
     * triggers no filtering, and then reloads the unfiltered table.
     */
    public void onClickReset(View v) {
        Spinner s2 = (Spinner) findViewById(R.id.spinSelectSpinProjectName);
        s2.setSelection(0);

        s2 = (Spinner) findViewById(R.id.spinSelectSpinSelectSubProjectName);
        s2.setSelection(0);

        s2 = (Spinner) findViewById(R.id.spinSelectSpinPersonName);
        s2.setSelection(0);

        s2 = (Spinner) findViewById(R.id.spinSelectSpinActivityCategory);
        s2.setSelection(0);

        s2 = (Spinner) findViewById(R.id.spinSelectSpinActivityStatus);
        s2.setSelection(0);

        // Remove the current data rows, keeping the header row
        TableLayout table_layout = (TableLayout) findViewById(R.id.tableLayout1);
        while (table_layout.getChildCount() > 1) {
            table_layout.removeView(table_layout.getChildAt(1));
        }

        // BuildTable only appends, so the clearing loop above must run first; without it, the full
        // list would be added after the rows already shown.
        BuildTable();

    }

	/**
	 * Fills the sub-project spinner with the rows readEntrywithParentID returns for
	 * strProjectName, and attaches a listener that filters the table on subprojectname_tv.
	 */
	private void populateSubprojectName(String strProjectName) {
        Spinner spinnerMain = (Spinner) findViewById(R.id.spinSelectSpinSelectSubProjectName);


        SQLConTicketView datasource;
        datasource = new SQLConTicketView(this);
        datasource.open();

        Cursor c1 = null;
        c1 = datasource.readEntrywithParentID("ticketview_tv", strProjectName);
        int l_iTotalActivities = c1.getCount();
        final MyData[] items = new MyData[l_iTotalActivities + 1];

        // The first pass writes index 0 and every pass writes index k+1, so 2 rows fill items[0],
        // items[1] and items[2]; the placeholder uses the two-argument MyData constructor with id
        // "0".
        for(int k = 0; k < l_iTotalActivities; k++) {
            if(k == 0)
                items[k] = new MyData("0","Select SubProject Name");

            items[k+1] = new MyData(c1.getString(0));
            c1.moveToNext();
        }

        c1.close();
        datasource.close();

        ArrayAdapter adapters = new ArrayAdapter(this, android.R.layout.simple_spinner_item, items);
        adapters.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMain.setAdapter(adapters);

        spinnerMain.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                MyData l2_csStates = items[position];
                l2_csStates.getTypeid();

                l2_csStates.getTypevalue();

                Spinner s1 = (Spinner) findViewById(R.id.spinSelectSpinSelectSubProjectName);
                String subprojectname = s1.getSelectedItem().toString();


                // The project spinner is not reset here because the sub-project list belongs to
                // the project already chosen; category, engineer and status go back to their
                // placeholders before the filter runs.
                if (!subprojectname.equals("Select SubProject Name")) {

                    Spinner s2 = (Spinner) findViewById(R.id.spinSelectSpinActivityCategory);
                    s2.setSelection(0);

                    s2 = (Spinner) findViewById(R.id.spinSelectSpinPersonName);
                    s2.setSelection(0);

                    s2 = (Spinner) findViewById(R.id.spinSelectSpinActivityStatus);
                    s2.setSelection(0);

                    BuildTablewithFillter("subprojectname_tv", subprojectname);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
	}
	
	/**
	 * Replaces the data rows with the rows readEntryWithFilter returns for the given column name
	 * and value. The header at child 0 stays. Rows, cells, call buttons and row clicks are built
	 * the same way as in BuildTable.
	 */
	private void BuildTablewithFillter(String l_strCriteria, String l_strValue) {
        SQLConTicketView datasource;
        datasource = new SQLConTicketView(this);
		
		
		TableLayout table_layout = (TableLayout) findViewById(R.id.tableLayout1);
		
		// Removing child 1 again and again works because each later row moves down one index; the
		// loop stops when only the header is left.
		while (table_layout.getChildCount() > 1){
	        table_layout.removeView(table_layout.getChildAt(1));
	        int l_iChildCount = table_layout.getChildCount();
	    }
			
		datasource.open();

        Cursor cursor = null;
        cursor = datasource.readEntryWithFilter("ticketview_tv",l_strCriteria,l_strValue);
	  
		int l_TotalRows = cursor.getCount(); 
		int l_TotalColumns = cursor.getColumnCount();

        // moveToFirst puts the cursor on row 0; the loop reads every column of the current row and
        // then moves on once per row.
        cursor.moveToFirst();

		// Starts as false, so the first data row gets selector_blue and the rows then alternate
		// blue, white, blue.
		boolean rowColorFlag = false;
		for(int k = 0; k < l_TotalRows; k++){
			TableRow row = new TableRow(this);

		    final ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
		            ActionBar.LayoutParams.MATCH_PARENT,
		            ActionBar.LayoutParams.WRAP_CONTENT); 
		    row.setLayoutParams(lp);
			
			if(rowColorFlag == true) {
                row.setBackgroundResource(R.drawable.selector_white);
				rowColorFlag = false;
			} else {
                row.setBackgroundResource(R.drawable.selector_blue);
				rowColorFlag = true;
			}			
						
			// One TextView per cursor column, in cursor order. Cell 0 holds the first column, and
			// the row click handlers read it as the ticket ID for OpenTCActivity.
			for(int i = 0; i < l_TotalColumns; i++) {
				TextView tv = new TextView(this);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(12);				
				
				String AAstring = cursor.getString(i);
		     	
				tv.setPadding(6, 5, 6, 5);
				tv.setText(AAstring);
		     	
				row.addView(tv);

                // Columns 18 and 20 each get a call button right after their cell, so a row has
                // two more cells than the cursor has columns. Each button dials its own column's
                // number.
                if(i == 18 || i == 20) {
                    final String l2_strPhoneNo = cursor.getString(i);

                    Button button = new Button(this);
                    // Both call buttons in a row get the same id, the 0-based row number; no code
                    // shown here looks buttons up by that id.
                    button.setId(k);
                    button.setBackgroundResource(R.drawable.buttoncall);
                    button.setMinimumHeight(45);
                    button.setMinimumWidth(45);

                    // The number is captured when the row is built, so the button dials the value
                    // the row showed then. An empty value shows a toast instead of calling. An
                    // exception from startActivity, such as the SecurityException ACTION_CALL
                    // raises without the call permission, shows the failure toast.
                    button.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            try {
                                if(!l2_strPhoneNo.equals("")) {
                                    String uri = "tel:"+l2_strPhoneNo;
                                    Intent l_Intent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
                                    startActivity(l_Intent);
                                } else {
                                    Toast.makeText(TicketViewActivity.this, "Cannot Dial, No Phone Number", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e){
                                Toast.makeText(getApplicationContext(),"Your call has failed...",Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                        }
                    });
                    row.addView(button);
                }
			}
			// The wiring lags one row. Before row k is added, the table holds the header plus k
			// data rows, so child k is the data row added on the previous pass; for k = 2 it is
			// the second data row. For k = 0 child 0 is the header, so it is skipped.
			final View tempView = table_layout.getChildAt(k);
			if(k > 0) {
                final int introwidforlistener = k;
				tempView.setOnClickListener(new View.OnClickListener() {
		            public void onClick(View v) {
		            	// The row is looked up by index when it is clicked, and its first cell is
		            	// read then, so the click opens whatever ticket sits at that position at
		            	// that moment.
		            	TableRow tmprow = (TableRow) table_layout.getChildAt(introwidforlistener);
		        		TextView temptv = (TextView) tmprow.getChildAt(0);
		        		OpenTCActivity(temptv.getText().toString());
		            }
				});
			}	
			cursor.moveToNext();
			
			// The row is added only after the lagging wiring above, which is why the newest row is
			// wired after the loop.
			table_layout.addView(row);
		}
		final int lastrownum = l_TotalRows; 
		datasource.close();
		// The last data row is never reached inside the loop, so it is wired here. Its child index
		// equals the row count because the header sits at index 0; with no rows nothing is wired.
		if (l_TotalRows > 0)
		table_layout.getChildAt(l_TotalRows).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	TableRow tmprow = (TableRow) table_layout.getChildAt(lastrownum);
        		TextView temptv = (TextView) tmprow.getChildAt(0);
        		OpenTCActivity(temptv.getText().toString());
            }
		});
		cursor.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// action_settings is consumed without any action; every other id goes to the superclass.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Handler for the refresh control. It runs CopyTVtoTCRecords on the stored tickets, empties
	 * the visible table and starts the network fetch; the table stays empty until
	 * ServerReplyAction rebuilds it. The copy runs before postData's DeleteFromDB can clear
	 * ticketview_tv, and CompareNewTickets runs only after the new rows are stored.
	 */
	public void onClickRefresh(View v) {	

		SQLConTicketView datasource;
        datasource = new SQLConTicketView(this);
        datasource.open();

        datasource.CopyTVtoTCRecords();

		TableLayout table_layout = (TableLayout) findViewById(R.id.tableLayout1);
		while (table_layout.getChildCount() > 1){
	        table_layout.removeView(table_layout.getChildAt(1));
	        int l_iChildCount = table_layout.getChildCount();
	    }			
        // The number from RandomNumberGeneration.GetRandomNumber becomes the first task argument,
        // which postData sends as the imei parameter; the second argument, empty here, is stored
        // in m_strPanelID and is not sent.
        String l_strRandumNo = "" + RandomNumberGeneration.GetRandomNumber(this);
        datasource.close();
        // execute returns at once; everything after this happens in SendResponseAsyncTask and then
        // in ServerReplyAction.
        new SendResponseAsyncTask().execute(l_strRandumNo, "");
	}

    /**
     * Runs on the UI thread from onPostExecute with the reply text postData left. It records the
     * refresh time, rebuilds the spinners and the table from the stored rows, reacts to special
     * replies, and raises a notification when CompareNewTickets counts new tickets.
     */
    public void ServerReplyAction(String l_strRealServerReply) {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();

        try {
            // The time is stored and shown even after a failed request, because it is written
            // before the reply is checked.
            final Calendar c = Calendar.getInstance();
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String l_strformattedDate = df.format(c.getTime());

            editor.putString("LastTicketRefresh", l_strformattedDate);
            editor.commit();

            TextView tx = (TextView) findViewById(R.id.lblLastRefresh);
            tx.setText("Last Refresh on: " + l_strformattedDate);
        } catch (Exception e) {

        }

        PopulateSpinner("projectname_tv");
        PopulateSpinner("engineername_tv");
        PopulateSpinner("category_tv");
        PopulateSpinner("activitystatus_tv");
        // BuildTable appends to the table that onClickRefresh emptied; after a failed fetch
        // DeleteFromDB was never reached, so the same stored tickets come back.
        BuildTable();

        // The three checks are separate ifs on the possibly replaced text; an empty reply becomes
        // the connection error message, which matches neither later check.
        if (l_strRealServerReply.equals("")) {
            l_strRealServerReply = "Error Connecting Server, Check internet connection";
            Toast.makeText(this, l_strRealServerReply, Toast.LENGTH_LONG).show();
        }

        // UpdateApp and Unregister both set RegisterStatus to UnRegistered and commit it at once;
        // only UpdateApp also shows a message.
        if (l_strRealServerReply.equals("UpdateApp")) {
            editor.putString("RegisterStatus", "UnRegistered");
            editor.commit();

            l_strRealServerReply = "Please Update Application";
            Toast.makeText(this, l_strRealServerReply, Toast.LENGTH_LONG).show();
        }
        if (l_strRealServerReply.equals("Unregister")) {
            editor.putString("RegisterStatus", "UnRegistered");
            editor.commit();
        }

        SQLConTicketView datasource;
        datasource = new SQLConTicketView(this);
        datasource.open();

        //CompareNewTickets
        long l_fNewTicketCount = datasource.CompareNewTickets();
        datasource.close();

        // Any positive count raises one notification with the default notification sound.
        if (l_fNewTicketCount > 0) {

            Uri defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            Notification.Builder mBuilder = new Notification.Builder(
                    this)
                    .setSmallIcon(R.drawable.logo_single)
                    .setContentTitle("UnoPoint")
                    .setContentText(
                            "New Task Assigned").setSound(defaultRingtoneUri);

            Intent resultIntent = new Intent(this, TicketViewActivity.class);

            // Tapping the notification opens this activity; request code 0 with
            // FLAG_UPDATE_CURRENT reuses one PendingIntent across refreshes instead of creating a
            // new one each time.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(
                    this,
                    0,
                    resultIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
            );
            mBuilder.setContentIntent(resultPendingIntent);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // The id is fixed at 0, so a later notification replaces an earlier one that is still
            // shown instead of stacking.
            mNotificationManager.notify(0, mBuilder.build());
        }
    }

	/**
	 * Stores one ticket in ticketview_tv and opens and closes its own datasource on each call, so
	 * a reply of 50 tickets opens the database 50 times. The arguments are positional: postData
	 * passes JSON keys whose names differ from these parameters, for example "Engineer Name"
	 * arrives as SDID, and TicketView receives them in the same order. It always returns 0.
	 */
	public float addRecordToDB(String Task_ID, String Incident_ID, String Panel_ID, String Category1,
                               String Category2, String Status, String Age, String Last_Updated_Time,
                               String Assigned_Time, String SDID_Time, String ADID_Time, String ETA_Time,
                               String ATA_Time, String Address, String SDID, String SDID_Contact,
                               String AFL1, String AFL2, String l_strZoneDetails, String l_strCircleName,
                               String l_strContractor, String l_strNextAction, String l_strDistrictName,
                               String strChannel, String l_strNewTicketFlag, String fileAttachementHideShowFlag,
                               String planStartDateHideShowFlag, String remarkHideShowFlag) {

        SQLConTicketView datasource;
    	datasource = new SQLConTicketView(this);
        datasource.open();

        TicketView contact = new TicketView(Task_ID,Incident_ID,Panel_ID,Category1,Category2,
                Status,Age,Last_Updated_Time,Assigned_Time,SDID_Time,ADID_Time,ETA_Time,ATA_Time,Address,SDID,SDID_Contact,AFL1,AFL2,l_strZoneDetails, l_strCircleName, l_strContractor, l_strNextAction, l_strDistrictName, strChannel, l_strNewTicketFlag, fileAttachementHideShowFlag, planStartDateHideShowFlag, remarkHideShowFlag);
        datasource.addRecord(contact,"ticketview_tv");
        datasource.close();

        float l_fRate = 0;
            
        return l_fRate;
	}

	/**
	 * Empties ticketview_tv. postData calls it only after a reply parses and contains a results
	 * array, so a failed fetch keeps the old tickets. It always returns 0.
	 */
	public float DeleteFromDB() {
        float l_fRate = 0;

        SQLConTicketView datasource;
        datasource = new SQLConTicketView(this);
        datasource.open();

        datasource.deleteAllRecords("ticketview_tv");
        datasource.close();

        return l_fRate;
	}
	
	/**
	 * Appends one row for each row readEntry returns, with alternating colours, call buttons after
	 * columns 18 and 20, and row click wiring. It removes nothing, so callers clear the old data
	 * rows first.
	 */
	private void BuildTable() {
		SQLConTicketView datasource;
    	datasource = new SQLConTicketView(this);
		
		TableLayout table_layout = (TableLayout) findViewById(R.id.tableLayout1);		
		datasource.open();
	  
		Cursor cursor = null;
	    cursor = datasource.readEntry("ticketview_tv");
		
		int l_TotalRows = cursor.getCount(); 
		int l_TotalColumns = cursor.getColumnCount(); 
		
		cursor.moveToFirst();

		boolean rowColorFlag = false;
		for(int k = 0; k < l_TotalRows; k++) {
			TableRow row = new TableRow(this);

            final ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.WRAP_CONTENT);
            row.setLayoutParams(lp);
			
			if(rowColorFlag == true) {
                row.setBackgroundResource(R.drawable.selector_white);
				rowColorFlag = false;
			} else {
                row.setBackgroundResource(R.drawable.selector_blue);
				rowColorFlag = true;
			}			
						
			for(int i = 0; i < l_TotalColumns; i++) {
				TextView tv = new TextView(this);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(12);				
				
				String AAstring = "";
						
				AAstring = cursor.getString(i);
		     	
				tv.setPadding(6, 5, 6, 5);
				tv.setText(AAstring);
		     	
				row.addView(tv);

                // Inside this branch i is 18 or 20, so l2_strPhoneNo always equals the cell just
                // added; the final copy lets the click listener capture it.
                if(i == 18 || i == 20) {
                    String l2_strPhoneNo = "";
                    if(i == 18)
                        l2_strPhoneNo = cursor.getString(18);
                    else
                        l2_strPhoneNo = cursor.getString(20);

                    final String l2_strPhoneNo2 = l2_strPhoneNo;
                    Button button = new Button(this);
                    button.setId(k);
                    button.setBackgroundResource(R.drawable.buttoncall);
                    button.setMinimumHeight(45);
                    button.setMinimumWidth(45);

                    button.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            try {
                                if(!l2_strPhoneNo2.equals("")) {
                                    String uri = "tel:"+l2_strPhoneNo2;
                                    Intent l_Intent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
                                    startActivity(l_Intent);
                                } else {
                                    Toast.makeText(TicketViewActivity.this, "Cannot Dial, No Phone Number", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e){
                                Toast.makeText(getApplicationContext(),"Your call has failed...",Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                        }
                    });
                    row.addView(button);
                }
			}
			// Same one-row lag as in BuildTablewithFillter: child k is the data row added on the
			// previous pass, and the header at k = 0 is skipped.
			final View tempView = table_layout.getChildAt(k); 
			if(k > 0) {
                final int introwidforlistener = k;
				tempView.setOnClickListener(new View.OnClickListener() {
		            public void onClick(View v) {
		            	TableRow tmprow = (TableRow) table_layout.getChildAt(introwidforlistener);
		        		TextView temptv = (TextView) tmprow.getChildAt(0);
		        		OpenTCActivity(temptv.getText().toString());
		            }
				});
			}
			cursor.moveToNext();
				
			table_layout.addView(row);				
		}
		final int lastrownum = l_TotalRows; 
		datasource.close();
		// Wires the final data row. Its child index is l_TotalRows because the header takes index
		// 0; with no rows the header is left unwired.
		if (l_TotalRows > 0)
		table_layout.getChildAt(l_TotalRows).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	TableRow tmprow = (TableRow) table_layout.getChildAt(lastrownum);
        		TextView temptv = (TextView) tmprow.getChildAt(0);
        		OpenTCActivity(temptv.getText().toString());
            }
		});
		cursor.close();
	}
	
	/**
	 * Reads four per-ticket values for the given ticket ID, which is the text of a row's first
	 * cell, within one open and close of the datasource. It then starts EnggMenuActivity with the
	 * ID and the four values as string extras.
	 */
	public void OpenTCActivity(String l_strTicketID) {
		SQLConTicketView datasource;
    	datasource = new SQLConTicketView(this);
        datasource.open();

        String l_strFileAttachment_Flag = datasource.readEntryWithFlagForFile("ticketview_tv", l_strTicketID);
        String l_strESD_Flag = datasource.readEntryWithFlagForESD("ticketview_tv", l_strTicketID);
        String l_strRemark_Flag = datasource.readEntryWithFlagForRemark("ticketview_tv", l_strTicketID);
        String l_strSite_ID = datasource.readEntryWithFlagForSiteID("ticketview_tv", l_strTicketID);
        datasource.close();

        Intent l_objIntent = new Intent(getBaseContext(), EnggMenuActivity.class);

        l_objIntent.putExtra("Ticket_ID", l_strTicketID);
    	l_objIntent.putExtra("FileAttachment_Flag", l_strFileAttachment_Flag);
    	l_objIntent.putExtra("ESD_Flag", l_strESD_Flag);
        l_objIntent.putExtra("Remark_Flag", l_strRemark_Flag.toString());
        l_objIntent.putExtra("Site_ID", l_strSite_ID.toString());

        startActivity(l_objIntent);
	}
	
	/**
	 * Runs postData off the UI thread and drives the progress bar: up to 80 before the request and
	 * up to 100 afterwards, then it passes l_strServerReply to ServerReplyAction. doInBackground
	 * returns null, and onPostExecute ignores the result.
	 */
	private class SendResponseAsyncTask extends AsyncTask<String, Integer, Double> {
        /**
         * Counter shared by doInBackground, postData and onPostExecute; onPreExecute sets it to 0
         * at the start of each run.
         */
        int myProgress;
        String m_strIMEI = "";
        String m_strPanelID = "";

        @Override
        protected void onPreExecute() {
            myProgress = 0;
        }

        @Override
        protected Double doInBackground(String... l_strMsgValues) {
            // Publishes 1 to 80 in a tight loop before the request starts, so the bar jumps to 80
            // and then waits for the network.
            for(; myProgress < 80; ) {
                myProgress++;
                publishProgress(myProgress);
            }
            // Index 0 is the value from onClickRefresh and index 1 is the empty second argument;
            // only the first is sent.
            m_strIMEI = l_strMsgValues[0];
            m_strPanelID = l_strMsgValues[1];
            postData(l_strMsgValues[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Double result) {
            for(; myProgress < 100; ) {
                myProgress++;
                publishProgress(myProgress);
            }
            ServerReplyAction(l_strServerReply);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Runs on the UI thread, so it can touch progressBar directly.
            progressBar.setProgress(progress[0]);
        }

        /**
         * POSTs action, imei and ver to the server and, on HTTP 200, reads the whole reply into
         * one string. A JSON reply with a results array replaces ticketview_tv through
         * DeleteFromDB and addRecordToDB, and its Reply string becomes l_strServerReply. An
         * IOException sets l_strServerReply to empty.
         */
        public void postData(String l_strIMEI) {
            String inputline = "";

            String ticketviewurl = projectserver_ipname+"/DeviceViewTicket.do";

            URL url = null;
            try {
                // A malformed URL throws an IOException that ends postData with no message. An
                // empty ProjectCustUrl gives "/DeviceViewTicket.do", for example. In that case
                // l_strServerReply is cleared.
                url = new URL(ticketviewurl);
                HashMap<String, String> postDataParams = new HashMap<String, String>();

                postDataParams.put("action","mobiledevice");
                postDataParams.put("imei",m_strIMEI);
                postDataParams.put("ver",projectapp_version);
                url = new URL(ticketviewurl);
                HttpsURLConnection httpurlcon = (HttpsURLConnection)url.openConnection();

                try
                {
                    // SSLContext.init with null key and trust managers uses the platform defaults;
                    // if this setup throws, the connection keeps its default socket factory and
                    // the request goes on.
                    SSLContext sc = SSLContext.getInstance("TLS");

                    sc.init(null, null, new SecureRandom());

                    httpurlcon.setSSLSocketFactory(sc.getSocketFactory());
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }

                // Both limits are 45 seconds; a timeout is a SocketTimeoutException, which is an
                // IOException, so it ends in the empty reply.
                httpurlcon.setReadTimeout(45000 /* milliseconds */);
                httpurlcon.setConnectTimeout(45000 /* milliseconds */);
                httpurlcon.setRequestMethod("POST");
                httpurlcon.setDoInput(true);
                httpurlcon.setDoOutput(true);

                for(; myProgress < 80; ) {
                    myProgress++;
                    publishProgress(myProgress);
                }

                OutputStream os = httpurlcon.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // The body is the string CommonUtils().getPostDataString builds from the three
                // parameters, encoded as UTF-8; the stream is closed before getResponseCode reads
                // the status.
                writer.write(new CommonUtils().getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();
                int responseCode = httpurlcon.getResponseCode();

                // Any other status leaves inputline empty, so the JSON parse below throws and the
                // stored tickets stay as they were.
                if (responseCode == HttpsURLConnection.HTTP_OK) {

                    try{
                        BufferedReader reader = new BufferedReader(new InputStreamReader(httpurlcon.getInputStream()));
                        StringBuilder sb = new StringBuilder();
                        String line = null;
                        // readLine drops the line breaks, so a reply spread over several lines is
                        // joined into one string before it is parsed.
                        while ((line = reader.readLine()) != null)
                            sb.append(line);
                        inputline = sb.toString();
                        reader.close();
                    }catch(Exception e){
                        // A read error is only logged; inputline stays empty, and the parse below
                        // fails.
                        Log.e("log_tag", "Error converting result "+e.toString());
                    }
                }
                httpurlcon.disconnect();
                String l_strXMLReplyValue = "";

                try{
                    JSONObject jsonRootObject = new JSONObject(inputline);

                    JSONArray jsonArray = jsonRootObject.getJSONArray("results");

                    // Runs only once the root object and results are both present, so an empty or
                    // non-JSON reply never clears the table's data.
                    DeleteFromDB();

                    for(int i=0; i < jsonArray.length(); i++){
                        Log.i("jsonresults", "id: " + jsonArray.getJSONObject(i).getString("tid"));
                        Log.i("jsonresults", "id: " + jsonArray.getJSONObject(i).getString("Date Time"));
                        Log.i("jsonresults", "id: " + jsonArray.getJSONObject(i).getString("Category"));
                        Log.i("jsonresults", "id: " + jsonArray.getJSONObject(i).getString("Incident Age"));

                        // getString throws for a missing key. In that case the rows already added
                        // stay, later elements are skipped and Reply is not read.
                        addRecordToDB(
                                ""+jsonArray.getJSONObject(i).getString("tid"),
                                ""+jsonArray.getJSONObject(i).getString("incid"),
                                ""+jsonArray.getJSONObject(i).getString("panelid"),
                                ""+jsonArray.getJSONObject(i).getString("ActivityCategory"),
                                ""+jsonArray.getJSONObject(i).getString("Weightage"),
                                ""+jsonArray.getJSONObject(i).getString("Status"),
                                ""+jsonArray.getJSONObject(i).getString("Incident Age"),
                                ""+jsonArray.getJSONObject(i).getString("Date Time"),
                                ""+jsonArray.getJSONObject(i).getString("Assigned Date Time"),
                                ""+jsonArray.getJSONObject(i).getString("KSYS SLA"),
                                ""+jsonArray.getJSONObject(i).getString("HCIL SLA"),
                                ""+jsonArray.getJSONObject(i).getString("ETA Date Time"),
                                ""+jsonArray.getJSONObject(i).getString("ATA Date Time"),
                                ""+jsonArray.getJSONObject(i).getString("Customer Address"),
                                ""+jsonArray.getJSONObject(i).getString("Engineer Name"),
                                ""+jsonArray.getJSONObject(i).getString("Engineer Contact No"),
                                ""+jsonArray.getJSONObject(i).getString("AFL1"),
                                ""+jsonArray.getJSONObject(i).getString("AFL2"),
                                ""+jsonArray.getJSONObject(i).getString("Customer Name"),
                                ""+jsonArray.getJSONObject(i).getString("Vendor Name"),
                                ""+jsonArray.getJSONObject(i).getString("NextAction"),
                                ""+jsonArray.getJSONObject(i).getString("Sub Project Name"),
                                ""+jsonArray.getJSONObject(i).getString("Project Name"),
                                ""+jsonArray.getJSONObject(i).getString("Activity Name"),
                                ""+jsonArray.getJSONObject(i).getString("Activity Status"),
                                ""+jsonArray.getJSONObject(i).getString("FileAttachementHideShowFlag"),
                                ""+jsonArray.getJSONObject(i).getString("PlanStartDateHideShowFlag"),
                                jsonArray.getJSONObject(i).getString("RemarkHideShowFlag")
                        );

                    }

                    // Reply is read only after every element has been stored.
                    l_strXMLReplyValue = jsonRootObject.getString("Reply");
                }catch(JSONException e){e.printStackTrace();}
                catch (ParseException e1){ e1.printStackTrace();}

                // equals(null) is false for any string, so this always copies l_strXMLReplyValue.
                // That value is still empty when parsing failed, and ServerReplyAction then shows
                // the connection error message.
                if(!l_strXMLReplyValue.equals(null))
                    l_strServerReply = l_strXMLReplyValue;
            } catch (IOException e) {
                l_strServerReply = "";
            }
        }
    }
}
