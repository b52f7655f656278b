/*
 * Displays spare-part approval records cached in a local table and refreshes them from a server
 * over HTTPS. onCreate reads the server base URL and app version from shared preferences, shows
 * the last refresh time, and builds the table from the cache without using the network.
 * onClickRefresh clears the data rows and starts SendResponseAsyncTask, whose postData runs on a
 * worker thread, replaces the cached rows with the JSON reply, and leaves the raw reply in
 * l_strServerReply. onPostExecute then hands that reply to ServerReplyAction on the UI thread,
 * which stamps the refresh time, rebuilds the table and reacts to special reply strings.
 */
package com.welmeto.upsrmdsm;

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
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TmApprovalViewActivity extends Activity {
	/**
	 * Name of the shared-preferences file: it is read for CustUrl, Appver and LastTicketRefresh,
	 * and written with LastTicketRefresh and RegisterStatus.
	 */
	public static final String PREFS_NAME = "UnoPointGeoPosition";
	private static final String TAG = "upgpservice";

	/**
	 * Raw response body, written by postData on the worker thread and read by onPostExecute on the
	 * UI thread; it stays empty when the request fails or the status is not 200.
	 */
	String l_strServerReply="";
	/**
	 * Base URL that the request path is appended to; if the preference is missing it is empty, the
	 * URL constructor throws MalformedURLException (an IOException), and the reply stays empty.
	 */
	String server_ipname = "";
	String app_version = "";
	SharedPreferences settings;
	/**
	 * Holds the refresh stamp for the label; on a first run the preference is empty, so the label
	 * shows only its prefix.
	 */
	String l_strLastRefresh = "";
	/**
	 * Driven from 0 to 100 by onProgressUpdate during each refresh.
	 */
	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tm_approval_view);
		
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		try
		{	
		server_ipname = settings.getString("CustUrl", "");
		app_version = settings.getString("Appver", "");
		}catch(Exception e)
		{
			
		}
		
		SharedPreferences preferences = getSharedPreferences(PREFS_NAME, 0);
		// The stamp is written only by ServerReplyAction after a refresh completes.
		l_strLastRefresh = preferences.getString("LastTicketRefresh", "");
		TextView lblLastRefresh = (TextView) findViewById(R.id.lblLastRefresh);
		lblLastRefresh.setText("Last Refresh on: " + l_strLastRefresh);
		progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
		progressBar.setProgress(0);
		// Shows whatever rows the last successful refresh stored, so the screen is filled even
		// when offline.
		BuildTable();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu resource is inflated, so this activity adds no items to the options menu.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		// The settings item is consumed without any action.
		if (id == R.id.action_settings) {
			
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
		/**
		 * Takes a View so it can serve as a click handler; BuildTable appends rows, so the old
		 * data rows must be removed before the task rebuilds the table.
		 */
		public void onClickRefresh(View v) {
		    
		    SQLConSpareApprovalView db = new SQLConSpareApprovalView(this);
		    db.open();
		    TableLayout resultTable = (TableLayout) findViewById(R.id.tableLayout1);
		  
		    // keep the header row, drop all data rows
		    while (resultTable.getChildCount() > 1) {
		        // The index is always 1 because each removal shifts the next data row down into
		        // that slot, while the header stays at 0.
		        View child = resultTable.getChildAt(1);
		        resultTable.removeView((TableRow)child);
		    }
		    // Concatenating with an empty string turns whatever GetRandomNumber returns into the
		    // String sent as the imei parameter.
		    String l2_strIMEI =""+RandomNumberGeneration.GetRandomNumber(this);
		    
		    db.close();
		    // The second argument becomes m_strPanelID; only the first one is sent in the request.
		    new SendResponseAsyncTask().execute(l2_strIMEI,"");
		}

		
		/**
		 * Runs on the UI thread after each refresh, whatever the outcome. The time is stamped
		 * first, the table is rebuilt from the cache, and then the reply is checked for special
		 * values.
		 */
		public void ServerReplyAction(String result)
		{
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
			SharedPreferences.Editor editor = settings.edit();
			try
			{
			// The pattern gives a 24-hour time to the second, and the same string is stored and
			// shown.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String currentDateandTime = sdf.format(new Date());
			editor.putString("LastTicketRefresh", currentDateandTime);
			editor.commit();
			TextView lblLastRefresh = (TextView) findViewById(R.id.lblLastRefresh);
			lblLastRefresh.setText("Last Refresh on: " + currentDateandTime);
			}catch(Exception e)
			{
				
			}
			
			// Rebuilds from the cache, so after a failed or non-JSON reply the rows are the old
			// ones that postData left untouched.
			BuildTable();					
			
			// An empty reply covers a failed connection, a non-200 status and an IOException in
			// postData.
			if(result.equals(""))
			{
				result = "Error Connecting Server, Check internet connection";
				Toast.makeText(this, result, Toast.LENGTH_LONG).show();
			}
			
			// result was reassigned above, so an empty reply has already become the error text and
			// cannot match here.
			if(result.equals("UpdateApp"))
			{
				editor.putString("RegisterStatus", "UnRegistered");
				editor.commit();
				result = "Please Update Application";
				Toast.makeText(this, result, Toast.LENGTH_LONG).show();
			}
			
			if(result.equals("Unregister"))
			{
				editor.putString("RegisterStatus", "UnRegistered");
				editor.commit();
			}
			
			SQLConSpareApprovalView db = new SQLConSpareApprovalView(this);
			db.open();			
			// The notification is raised only when CompareNewTickets returns a positive count.
			if( db.CompareNewTickets() > 0)
			{
				 Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				 Notification.Builder builder =  new Notification.Builder(this)
				        .setSmallIcon(R.drawable.logo_single)
				        .setContentTitle("UnoPoint SE")
				        .setContentText("New Ticket Assigned")
				        .setSound(notification);
				  // Creates an explicit intent for an Activity in your app
				  Intent resultIntent = new Intent(this, TicketViewActivity.class);
				  // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
				  // its extras on each call.
				  PendingIntent resultPendingIntent =
				      PendingIntent.getActivity(
				      this,
				      0,
				      resultIntent,
				      PendingIntent.FLAG_UPDATE_CURRENT
				  );
				  builder.setContentIntent(resultPendingIntent);
				  NotificationManager mNotificationManager =
				      (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				  // The notification id is fixed at 0, so a later alert replaces the earlier one
				  // rather than stacking.
				  mNotificationManager.notify(0, builder.build());
			}
			db.close();

		}
		
		
		/**
		 * params[0] is the imei value and params[1] the panel id. The Double result is always
		 * null, because the outcome travels through l_strServerReply instead.
		 */
		private class SendResponseAsyncTask extends AsyncTask<String, Integer, Double>{
			/**
			 * Must be set before postData runs, since the request reads this field and not
			 * postData's argument.
			 */
			String m_strIMEI = "";
			String m_strPanelID = "";
			/**
			 * Shared progress counter: it is raised to 80 before the request, 90 after the
			 * response and 100 at the end, one step every 10 ms.
			 */
			int myProgress;
	        @Override
	        protected void onPreExecute() {
	        	myProgress = 0;
	        }
	 
	        protected Double doInBackground(String... params) {
	            
	        	
	        	// Raising the counter from 0 to 80 at 10 ms per step adds roughly 0.8 s before the
	        	// request is sent.
	        	while (myProgress < 80) {
					myProgress++;
					publishProgress(myProgress);
					SystemClock.sleep(10);
				}
	        	
	        	m_strIMEI= params[0];
	        	m_strPanelID = params[1];
	        	
	            postData(params[0]);
	            
	            return null;
	        }
	 
	        /**
	         * Runs on the UI thread, after postData has set l_strServerReply.
	         */
	        protected void onPostExecute(Double result) {
	        	ServerReplyAction(l_strServerReply);
	        }
	 
	        protected void onProgressUpdate(Integer... progress) {
	            progressBar.setProgress(progress[0]);
	        }
	 
		/**
		 * Posts the form to the approval action and reads the body only when the status is 200. If
		 * the body parses as JSON with a results array, the cached rows are replaced by its
		 * entries. A connection or I/O failure skips the assignment to l_strServerReply, so it
		 * keeps the empty value set at the start.
		 */
		public void postData(String valueIMEI) 
	       {
	    	String l2_strURL = server_ipname + "/MDSpareTMAprrovalAction.do";
	    	// Reset first so that a failure partway through leaves an empty reply, which
	    	// ServerReplyAction shows as a connection error.
	    	l_strServerReply = "";
		          
	          try {
	               HashMap<String, String> params = new HashMap<String, String>();
		    			    
	               params.put("action", "ShowForApproval");
	    		   params.put("imei", m_strIMEI);
	    		   params.put("ver",app_version);
	    		   
	    		   HttpsURLConnection con;
	    		   URL object = new URL(l2_strURL);
	                con = (HttpsURLConnection) object.openConnection();
	                
	                try
	    			{
	                SSLContext sc;

	            	sc = SSLContext.getInstance("TLS");
	            	// Null key and trust managers make the context use the platform defaults; if
	            	// setup fails, the error is logged and the connection keeps its default socket
	            	// factory.
	            	sc.init(null, null, new SecureRandom());
	            	con.setSSLSocketFactory(sc.getSocketFactory());
	    			}
	    			catch(Exception e)
	    	    	{
	    	    		e.printStackTrace();
	    	    	}	                
	                // Each of connecting and reading gives up after 15 seconds with an
	                // IOException, which the outer catch absorbs.
	                con.setReadTimeout(15000);
	                con.setConnectTimeout(15000);
	                con.setRequestMethod("POST");
	                con.setDoInput(true);
	                con.setDoOutput(true);
	                OutputStream os = con.getOutputStream();
	                BufferedWriter writer = new BufferedWriter(
	                        new OutputStreamWriter(os, "UTF-8"));
	                CommonUtils commonutils = new CommonUtils();
	                // CommonUtils.getPostDataString turns the three parameters into the body
	                // written as UTF-8.
	                String result1 = commonutils.getPostDataString(params);
	                writer.write(result1);
	                writer.flush();
	                writer.close();
	                os.close();
	                // Reading the status code sends the request and waits for the reply.
	                int responseCode=con.getResponseCode();
	               String result = "";
	              try {
	              if (responseCode == HttpsURLConnection.HTTP_OK) {
	                    String line;
	                    BufferedReader br=new BufferedReader(new InputStreamReader(con.getInputStream()));
	                    while ((line=br.readLine()) != null) {
	                        result+=line;
	                    }
	                    br.close();
	                }
	              	
	              else {
	                    // A non-200 status yields an empty body; parsing it below throws
	                    // JSONException, so the cache is left as it was.
	                    result="";         
	               }
	              } catch (Exception e) {
	                  Log.e("log_tag", "Error converting result " + e.toString());
	              }
	              con.disconnect();
	              while (myProgress < 90) {
					myProgress++;
					publishProgress(myProgress);
					SystemClock.sleep(10);
				}
	              try {
	                  JSONObject jsonResponse = new JSONObject(result);
	                  
	                  // getJSONArray throws before DeleteFromDB when results is absent or the body
	                  // is not JSON, such as a plain UpdateApp reply, so the old rows survive. A
	                  // missing key inside an entry throws partway through the loop, which leaves
	                  // only the entries stored so far.
	                  JSONArray jsonMainNode = jsonResponse.getJSONArray("results");
	                  DeleteFromDB();
	                  for (int i = 0; i < jsonMainNode.length(); i++) {
	                      addRecordToDB("" + jsonMainNode.getJSONObject(i).getString("TypeID"),
	                              "" + jsonMainNode.getJSONObject(i).getString("IncidentID"),
	                              "" + jsonMainNode.getJSONObject(i).getString("EngineerName"),
	                              "" + jsonMainNode.getJSONObject(i).getString("PartCode"),
	                              "" + jsonMainNode.getJSONObject(i).getString("PartName"),
	                              "" + jsonMainNode.getJSONObject(i).getString("Date"),
	                              "" + jsonMainNode.getJSONObject(i).getString("Quantity"),
	                              "" + jsonMainNode.getJSONObject(i).getString("AssetID"),
	                              "" + jsonMainNode.getJSONObject(i).getString("Customer"),
	                              "" + jsonMainNode.getJSONObject(i).getString("TicketID"),
	                              "" + jsonMainNode.getJSONObject(i).getString("SpareDeliveryLocation"),
	                              jsonMainNode.getJSONObject(i).getString("SpareRemark"));                                
	                  }
	              }catch (JSONException e) {
	                  e.printStackTrace();
	              } catch (ParseException e) {
	                  e.printStackTrace();
	              }
	              
	              // Stored even when it is not JSON, so plain markers such as UpdateApp or
	              // Unregister reach ServerReplyAction.
	              l_strServerReply = result;
	              
	          } 
	          
	          catch (ClientProtocolException e) {
	          } catch (IOException e) {
	          }
	          // Reached on every path, including the caught exceptions, so the bar always ends at
	          // 100.
	          while (myProgress < 100) {
					myProgress++;
					publishProgress(myProgress);
					SystemClock.sleep(10);
				}
	       }
	    }
		
		
		/**
		 * Opens and closes the store for each record and always returns 0. The table name must
		 * match the one BuildTable reads and DeleteFromDB clears.
		 */
		public float addRecordToDB(String TypeID,String IncidentID,String EngineerName,String PartCode,String PartName,String Date,
				String Quantity,String AssetID,String Customer,String TicketID,String SpareDeliveryLocation,String SpareRemark)
		{
			
			SQLConSpareApprovalView db = new SQLConSpareApprovalView(this);
			db.open();
			
			TMApprovalSpareView l_objRecord = new TMApprovalSpareView(TypeID, IncidentID, EngineerName, PartCode, PartName, Date, 
					Quantity, AssetID, Customer, TicketID, SpareDeliveryLocation,SpareRemark);
			db.addRecord(l_objRecord,"spareapprovalview_sv");
			db.close();
			
			return 0;
		}
		
		/**
		 * Clears every cached row from the same table before a fresh result set is inserted;
		 * always returns 0.
		 */
		public float DeleteFromDB()
		{
			
			SQLConSpareApprovalView db = new SQLConSpareApprovalView(this);
			db.open();
			
			db.deleteAllRecords("spareapprovalview_sv");
			db.close();
			
			return 0;
		}
		
		/**
		 * Appends one TableRow per cached record, with one TextView per column, and alternates the
		 * row backgrounds. Buttons are inserted right after columns 9, 10 and 11, so all three
		 * appear only when the cursor has at least 12 columns. Column 0 is passed as Spare_ID to
		 * each screen, and column 9 as Remark to the first.
		 */
		private void BuildTable() {
		final SQLConSpareApprovalView db = new SQLConSpareApprovalView(this);
		final TableLayout table_layout = (TableLayout) findViewById(R.id.tableLayout1);

		db.open();
		Cursor c = db.readEntry("spareapprovalview_sv");
		TableRow row = null;
		TextView tv = null;
		// With no records the loop below is skipped and only the last-row listener is set.
		int lastrownum = c.getCount();
		int numcols = c.getColumnCount();
		c.moveToFirst();
		
		boolean isColorWhite = false;
		// outer for loop
		for (int i = 0; i < lastrownum; i++) 
		{

			row = new TableRow(this);
			row.setLayoutParams(new ActionBar.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT));

			// The first row gets the blue background, so rows go blue, white, blue in order.
			if (isColorWhite == true) {
				row.setBackgroundResource(R.drawable.selector_white);
				isColorWhite = false;
			} else {
				row.setBackgroundResource(R.drawable.selector_blue);
				isColorWhite = true;
			}
			
			
			
			// inner for loop
			for (int j = 0; j < numcols; j++) 
			{

				tv = new TextView(this);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(12);
				tv.setPadding(6, 5, 6, 5);
				tv.setText(c.getString(j));

				row.addView(tv);	
				
				if(j == 9)
				{
					final String l2_strSpareid = c.getString(0);
					final String l2_strRemark = c.getString(9);
					Button btnfeedback = new Button(this);
					btnfeedback.setId(i);
					btnfeedback.setBackgroundResource(R.drawable.buttonedit);
					btnfeedback.setMinimumHeight(45);
					btnfeedback.setMinimumWidth(45);
					btnfeedback.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View view) {
							try {
								// An empty id shows a toast instead of opening the screen.
								if (!l2_strSpareid.equals("")) {
									
									Intent feedbackscreen = new Intent(getBaseContext(),
											UpdateRemarkActivity.class);
									feedbackscreen.putExtra("Spare_ID", l2_strSpareid);
									feedbackscreen.putExtra("Remark", l2_strRemark);
									startActivity(feedbackscreen);
								} else {
									Toast.makeText(
											TmApprovalViewActivity.this,
											"Cannot Dial, No Phone Number",
											Toast.LENGTH_SHORT).show();
								}
							} catch (SecurityException ex) {
								Toast.makeText(
										getApplicationContext(),
										"Your call has failed...",
										Toast.LENGTH_LONG).show();
								ex.printStackTrace();
							} catch (Exception ex) {

							}
						}
					});
					
					row.addView(btnfeedback);

				}
				
				if(j == 10)
				{
					final String l2_strSpareid = c.getString(0);
					
					Button btnfeedback = new Button(this);
					btnfeedback.setId(i);
					btnfeedback.setBackgroundResource(R.drawable.viewmore);
					btnfeedback.setMinimumHeight(45);
					btnfeedback.setMinimumWidth(45);
					btnfeedback.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View view) {
							try {
								// An empty id shows a toast instead of opening the screen.
								if (!l2_strSpareid.equals("")) {
									
									Intent feedbackscreen = new Intent(getBaseContext(),
											ApproveSpareActivity.class);
									feedbackscreen.putExtra("Spare_ID", l2_strSpareid);
									startActivity(feedbackscreen);
								} else {
									Toast.makeText(
											TmApprovalViewActivity.this,
											"Cannot Dial, No Phone Number",
											Toast.LENGTH_SHORT).show();
								}
							} catch (SecurityException ex) {
								Toast.makeText(
										getApplicationContext(),
										"Your call has failed...",
										Toast.LENGTH_LONG).show();
								ex.printStackTrace();
							} catch (Exception ex) {

							}
						}
					});
					
					row.addView(btnfeedback);

				}

				
				if(j == 11)
				{
					final String l2_strSpareidID = c.getString(0);
					Button btnfeedback = new Button(this);
					btnfeedback.setId(i);
					btnfeedback.setBackgroundResource(R.drawable.buttonviewmore);
					btnfeedback.setMinimumHeight(45);
					btnfeedback.setMinimumWidth(45);
					btnfeedback.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View view) {
							// No empty-id check here: any exception from starting the screen shows
							// a generic toast.
							try {
									
									Intent feedbackscreen = new Intent(getBaseContext(),
											RejectSpareActivity.class);
									feedbackscreen.putExtra("Spare_ID", l2_strSpareidID);
									
									startActivity(feedbackscreen);
								
							}  catch (Exception ex) {
								Toast.makeText(
										getApplicationContext(),
										"Unknown Error...",
										Toast.LENGTH_LONG).show();
								ex.printStackTrace();
							}
						}
					});
					
					row.addView(btnfeedback);

				}
				
			}
				
			// The new row is attached only at the end of this iteration, so child i is the header
			// when i is 0 and otherwise the row added on the previous iteration; the i > 0 check
			// skips the header.
			final View localrow = table_layout.getChildAt(i);

			if (i > 0) {

				final int introwidforlistener = i;
				localrow.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						TextView tv2 = (TextView) ((TableRow) table_layout.getChildAt(introwidforlistener)).getChildAt(0);
					}
				});
			}

			c.moveToNext();

			// attach the TableRow to the TableLayout
			table_layout.addView(row);
		}

		final int lastrownumlocal = lastrownum;
		// After the loop the table holds the header plus lastrownum rows, so this index is the
		// last data row; with no records it is the header at index 0.
		final View localrowforlast = table_layout.getChildAt(lastrownum);

		localrowforlast.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TextView tv2 = (TextView) ((TableRow) table_layout.getChildAt(lastrownumlocal)).getChildAt(0);
			}
		});
		// The cursor is closed before the store it came from.
		c.close();
		db.close();

	}
		
		/**
		 * Opens EnggMenuActivity with the given ticket id as the Ticket_ID extra.
		 */
		public void OpenTCActivity(String TicketID)
	       {
	         Intent OpenMapActivityIntent = new Intent(getBaseContext(),EnggMenuActivity.class);
	         OpenMapActivityIntent.putExtra("Ticket_ID", TicketID);		         
	         startActivity(OpenMapActivityIntent);
	       
	       }
}
