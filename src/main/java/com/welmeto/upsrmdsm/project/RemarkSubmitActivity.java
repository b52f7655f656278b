/*
 * Lets the user pick a remark type and send a remark for one task to a server over HTTPS. On
 * creation it reads the server base URL, app version and logo path from shared preferences. It
 * then starts GetMastersDataAsyncTask, which fetches the "activityremark" master list, rewrites
 * the local SQLite table through SQLConCMDBMasters, and fills the spinner from that table.
 * Choosing a spinner entry stores its type id in l_strRemarkTypeID, which SendResponseAsyncTask
 * later posts with the remark. Both tasks leave the server's "Reply" in l_strServerReply; after a
 * submission, ServerReplyAction saves it, shows it and may mark the app unregistered.
 */
package com.welmeto.upsrmdsm.project;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welmeto.upsrmdsm.CommonUtils;
import com.welmeto.upsrmdsm.MyData;
import com.welmeto.upsrmdsm.R;
import com.welmeto.upsrmdsm.RandomNumberGeneration;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.security.SecureRandom;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemarkSubmitActivity extends Activity {
	
		// Shared Preferences
		SharedPreferences settings;
		/**
		 * Name of the preferences file used for every read and write here, under keys such as
		 * ProjectCustUrl, ProjectAppver, LocalImgUrl, TicketID and ServerReplyStoreRemark.
		 */
		public static final String PREFS_NAME = "UnoPointGeoPosition";
		
		/**
		 * Written by both background tasks from the server's "Reply" field and read by
		 * ServerReplyAction after a submission; an empty value is shown as a connection error.
		 */
		String l_strServerReply = "";
		String projectserver_ipname="";
		String projectapp_version = "";
		String l_strLocImgurlFromInternalstorage="";
		/**
		 * Type id of the spinner entry last selected; it is sent as "remarktype" and stays empty
		 * if no selection has been reported.
		 */
		String l_strRemarkTypeID ="";
		ProgressBar progressBar;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_remark_submit_project);
			
			//************************* Get data from shared preferences
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
			// Any failure while reading preferences or decoding the logo is swallowed, so the
			// screen still opens with whatever fields were already set.
			try {
				projectserver_ipname = settings.getString("ProjectCustUrl", "");
				projectapp_version = settings.getString("ProjectAppver", ""); 
				l_strLocImgurlFromInternalstorage = settings.getString("LocalImgUrl", "");
				ImageView myImage = (ImageView) findViewById(R.id.logo);
				File imgFile = new  File(l_strLocImgurlFromInternalstorage);
				// Show Customer Logo from local storage
				if(imgFile.exists()){
					Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
					myImage.setImageBitmap(myBitmap);
				} else {
					myImage.setImageResource(R.drawable.unopoint_logo);
				}				
			} catch (Exception e) {
			}

			// Process Bar
	        progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
	        progressBar.setProgress(0);
			
			//************************* Get the ticket ID from previous screen
			String l_strticket_id = settings.getString("TicketID", "");
			// A "Ticket_ID" extra from the starting intent overrides the stored "TicketID"; if
			// extras exist but lack that key, getString returns null and the label reads "Task ID:
			// null".
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				l_strticket_id = extras.getString("Ticket_ID");
			}		
			
			// The id is kept in a hidden EditText so onClickSubmitResponse and the dialog can read
			// it back from the view, while the label only displays it.
			EditText txt_tktid = (EditText) findViewById(R.id.txt_tktid);
			txt_tktid.setText(l_strticket_id);
			txt_tktid.setVisibility(View.GONE);
			TextView l_tktid = (TextView) findViewById(R.id.lbltktid);
			l_tktid.setText("Task ID: "+ l_strticket_id);
			
			TextView l_reply = (TextView) findViewById(R.id.lblServerReply);
			// Shows the reply saved by the last submission, so it survives restarts of the screen.
			l_reply.setText("Last Server Reply: "+settings.getString("ServerReplyStoreRemark", ""));
			
			//********************************* Collect DeviceID **********************************
			final 	String m_strIMEI=RandomNumberGeneration.GetRandomNumber(this)+"";
			// The same map is used twice: GetMastersDataAsyncTask derives the table name from it
			// through CommonUtils.getTableName and also posts it as the request body.
			final HashMap<String, String> nameValuePairs1 = new HashMap<String, String>();
			nameValuePairs1.put("imei", m_strIMEI);
			nameValuePairs1.put("ver",projectapp_version);
			nameValuePairs1.put("ticketid", l_strticket_id);
			nameValuePairs1.put("criteria", "activityremark");
			new GetMastersDataAsyncTask().execute(nameValuePairs1);

			// set the focus to submit button
			Button submit = (Button) findViewById(R.id.but_submit);
			// requestFocus in touch mode only succeeds once the button is focusable in touch mode,
			// so both setters must come first.
			submit.setFocusable(true);
			submit.setFocusableInTouchMode(true);
			submit.requestFocus();
		}
		
		/**
		 * Submit handler: an empty id or an empty remark only shows a toast; otherwise a
		 * confirmation dialog runs the send. The remark type is not checked, so an empty
		 * l_strRemarkTypeID is posted as it is.
		 */
		public void onClickSubmitResponse(View v) {
			EditText txt_id = (EditText) findViewById(R.id.txt_tktid);
			EditText txt_reserh = (EditText) findViewById(R.id.txt_remark);
			String psw = txt_id.getText().toString();
			String l_strinputs = txt_reserh.getText().toString();
			if (psw != null && psw.length() == 0) {
				CharSequence l_virfy = "Please enter proper Task ID";
				Toast toast = Toast.makeText(getApplicationContext(), l_virfy, Toast.LENGTH_LONG);
				toast.show();
			}
			else if (l_strinputs != null && l_strinputs.length() == 0) {
				CharSequence l_virfy = "Please enter remark.Remark Cannot be empty";
				Toast toast = Toast.makeText(getApplicationContext(), l_virfy, Toast.LENGTH_LONG);
				toast.show();
			} 
			else {
				TextView l_strlblServerReply = (TextView) findViewById(R.id.lblServerReply);
				// Clears the previous reply from the label before the new request starts.
				l_strlblServerReply.setText("Last Server Reply:");
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Confirm Task ID");
				builder.setMessage("Click yes to continue")
						.setCancelable(false)
						.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
									
							// Rereads both fields and gets a fresh device value, then passes them
							// in the order doInBackground unpacks them: device value, task id,
							// remark.
							public void onClick(DialogInterface dialog,int id) {
										
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow( getCurrentFocus().getWindowToken(), 0);
										
								String l_strinputs = ((EditText) findViewById(R.id.txt_remark)).getText().toString();
								String ticketxt = ((EditText) findViewById(R.id.txt_tktid)).getText().toString();
								String m_strIMEI=RandomNumberGeneration.GetRandomNumber(RemarkSubmitActivity.this)+"";
								new SendResponseAsyncTask().execute(m_strIMEI,ticketxt,l_strinputs);
							}
									
						}).setNegativeButton("No",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								CharSequence l_virfy = "Remark sending cancelled";
								Toast toast = Toast.makeText(getApplicationContext(), l_virfy, Toast.LENGTH_LONG);
									toast.show();
									dialog.cancel();
								}
						});
				AlertDialog alert = builder.create();
				alert.show();
				
			}
		}
		
		/*****************************************************
		 *                             PRODUCE SPINNER                        *
		 *****************************************************/
		private void PopulateSpinner(final String strTableName) {
			// Reads every row of the given table through readEntry, which leaves the cursor on the
			// first row, so each loop step reads first and then moves. For example, 3 rows become
			// items[0..2] in cursor order. With zero rows no adapter is set and the spinner keeps
			// whatever it showed before. Exceptions are swallowed.
			Spinner spinSelectType = (Spinner) findViewById(R.id.spinSelectRemarkType);
			SQLConCMDBMasters consql;
			
			try {
				consql = new SQLConCMDBMasters(this);
				consql.open();
				Cursor expense_cursor = consql.readEntry(strTableName);
				int num_rows = expense_cursor.getCount();
				final MyData[] items = new MyData[num_rows];

				for (int i = 0; i < num_rows; ++i) {
					String m_strTypeID = expense_cursor.getString(0);
					String m_strTypeValue = expense_cursor.getString(1);
									
					final MyData item = new MyData(m_strTypeID, m_strTypeValue);
					items[i] = item;
					expense_cursor.moveToNext();
				}
				expense_cursor.close();
				consql.close();

				if (num_rows > 0) {				
					ArrayAdapter<MyData> spn = new ArrayAdapter<MyData>(this,android.R.layout.simple_spinner_item, items);
					spn.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinSelectType.setAdapter(spn);
					// The listener indexes items by spinner position, so position 1 passes the
					// type id of items[1]; the spinner also reports its initial selection once the
					// adapter is set, which fills l_strRemarkTypeID with the first entry's id.
					spinSelectType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
								public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
									MyData item = items[position];
									String pos_typeid = item.getTypeid();
									String pos_typevalue = item.getTypevalue();
									spinnerCommonListner(pos_typeid, pos_typevalue, strTableName);
								}
								public void onNothingSelected(AdapterView<?> arg0) {
								}
					});			
					
				}
			} catch (Exception e) {
			}
			
		}
		
		/**
		 * Keeps only the type id; the value and the table name are ignored.
		 */
		private void spinnerCommonListner(String pos_typeid, String pos_typevalue,String m_strTableName) {
			l_strRemarkTypeID=pos_typeid;
		}
	
		/*****************************************************
		 *                         Fetch Masters Asynchronously                 *
		 *****************************************************/
		private class GetMastersDataAsyncTask extends AsyncTask<HashMap<String, String>, Integer, Double> {
			
			/**
			 * m_strTableName is set in doInBackground before postData runs, and both postData and
			 * onPostExecute read it.
			 */
			String m_strTableName="",m_strIMEI="";
			int myProgress;
			@Override
			protected void onPreExecute() {
				myProgress = 0;
			}
			
			@Override
			protected Double doInBackground(HashMap<String, String>... nameValuePairs1) {
				CommonUtils util = new CommonUtils();
				try {
					// The table name must be known before postData, which uses it to choose how
					// the reply is parsed and which table to rewrite.
					m_strTableName = util.getTableName(nameValuePairs1[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				//****************** Posting Data *****************************
				postData(nameValuePairs1[0]);
				return null;
			}
			
			@Override
			protected void onPostExecute(Double result) {
				// Runs on the UI thread after postData has finished writing the table, so the
				// spinner reads the fresh rows, or the old ones if the reply could not be parsed.
				PopulateSpinner(m_strTableName);
			}
			
			@Override
			protected void onProgressUpdate(Integer... progress) {
				progressBar.setProgress(progress[0]);
			} 
			
			public void postData(HashMap<String, String> nameValuePairs) {
				// Appends the endpoint path to the base URL stored under ProjectCustUrl.
				String ipaddrss = projectserver_ipname+"/MDQueryLimitedMasters.do";
				String result = "";
				HttpsURLConnection httpsURLConnection = null;
				try {				
					URL url = new URL(ipaddrss);
					httpsURLConnection = (HttpsURLConnection) url.openConnection(); 
					try {
					    // A TLS context built with the default key and trust managers; if this
					    // fails, the connection keeps its default socket factory.
					    SSLContext sc = SSLContext.getInstance("TLS");
					    sc.init(null, null, new SecureRandom());
					    httpsURLConnection.setSSLSocketFactory(sc.getSocketFactory());
					} catch (Exception e) {
						e.printStackTrace();
					}
					httpsURLConnection.setReadTimeout(15000 /* milliseconds */);
					httpsURLConnection.setConnectTimeout(15000 /* milliseconds */);
					httpsURLConnection.setRequestMethod("POST");
					httpsURLConnection.setDoInput(true);
					httpsURLConnection.setDoOutput(true);
				
					OutputStream os = httpsURLConnection.getOutputStream();
					BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

					// The request body is the string CommonUtils.getPostDataString builds from the
					// map, written as UTF-8.
					writer.write(new CommonUtils().getPostDataString(nameValuePairs));
					writer.flush();
					writer.close();
					os.close();
					int responseCode =httpsURLConnection.getResponseCode();
					// A non-200 status leaves result empty, so the JSONObject constructor below
					// throws before any delete, and the table keeps its previous rows.
					if (responseCode == HttpsURLConnection.HTTP_OK) {
						BufferedReader in = new BufferedReader(new InputStreamReader(httpsURLConnection.getInputStream()));
			            String line = "";
			            while ((line = in.readLine()) != null) {
			            	result += line;
			            }
			            in.close();
					} else {
						result = ""; // DATA NOT POSTED
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (httpsURLConnection != null) {
						httpsURLConnection.disconnect();
					}
				}

				JSONObject json_data;
				JSONArray jArray;
				String strStatus = "";
				try {
					json_data = new JSONObject(result);
					// Only "activityremark" has a parser. Its table is cleared before the insert
					// loop so the rows are replaced rather than appended; for example, a reply
					// with a 2-element ActivityRemark array leaves exactly 2 rows.
					if(m_strTableName.equals("activityremark"))
					{
						jArray = json_data.getJSONArray("ActivityRemark");
						DeleteFromDB(m_strTableName);
					}
					else
					{
						jArray = null;
					}
					
					for (int i = 0; i < jArray.length(); i++) {
						// Each element needs typeid and typevalue; a missing key throws
						// JSONException, which ends the loop with the earlier rows already
						// inserted and strStatus still empty.
						String m_strTypeID= "" + jArray.getJSONObject(i).getString("typeid");
						String m_strTypeValue= "" + jArray.getJSONObject(i).getString("typevalue");						
						addRecordToDB(m_strTypeID, m_strTypeValue,m_strTableName);											    	    
					}
					// "Reply" is read only after all rows are stored, so any earlier failure
					// leaves strStatus as "".
					strStatus = json_data.getString("Reply");
				} catch (JSONException e2) {
					e2.printStackTrace();
				} catch (ParseException e2) {
					e2.printStackTrace();
				}
				if (!strStatus.equals(null)) {
					l_strServerReply = strStatus;
				}
				return;
			}
		}
		/*****************************************************
				 *                         Send Report Asynchronously                 *
				 *****************************************************/
				private class SendResponseAsyncTask extends AsyncTask<String, Integer, Double> {
					/**
					 * Filled from the execute arguments in doInBackground; postData reads these
					 * fields rather than its parameter.
					 */
					String m_strIMEI="",m_strMessage="",m_strTicketID="";
					int myProgress;
					@Override
					protected void onPreExecute() {
						myProgress = 0;
					}
					
					@Override
					protected Double doInBackground(String... nameValuePairs) {
						// The progress bar goes from 0 to 70 in 2 ms steps before the request, to
						// 80 inside postData, and to 100 in onPostExecute, whatever the outcome.
						while (myProgress < 70) {
				             myProgress++;
				             publishProgress(myProgress);
				             SystemClock.sleep(2);
				          }							
						m_strIMEI = nameValuePairs[0];
						m_strTicketID=nameValuePairs[1];
						m_strMessage=nameValuePairs[2];
						//****************** Posting Data *****************************
						postData(m_strIMEI);
						return null;
					}
					
					@Override
					protected void onPostExecute(Double result) {
						// Runs on the UI thread, so these 2 ms sleeps hold the UI while the bar
						// finishes; the reply is handled only after it reaches 100.
						while (myProgress < 100) {
				             myProgress++;
				             publishProgress(myProgress);
				             SystemClock.sleep(2);
				          }
						ServerReplyAction(l_strServerReply);
					}
					
					@Override
					protected void onProgressUpdate(Integer... progress) {
						progressBar.setProgress(progress[0]);
					} 
					
					public void postData(String l_strDeviceIMEI) {
						String ipaddrss = projectserver_ipname+"/MDActivityRemarkSubmitAction.do";
						String result = "";
						HttpsURLConnection httpsURLConnection = null;
						try {
							// The remark type comes from the activity's l_strRemarkTypeID at send
							// time, not from the execute arguments.
							final HashMap<String, String> nameValuePairs = new HashMap<String, String>();
							nameValuePairs.put("action", "submit");
							nameValuePairs.put("imei", m_strIMEI);
							nameValuePairs.put("ver",projectapp_version);
							nameValuePairs.put("ticketid", m_strTicketID);
							nameValuePairs.put("remarktype", l_strRemarkTypeID);
							nameValuePairs.put("remarkdescription", m_strMessage);
							URL url = new URL(ipaddrss);
							httpsURLConnection = (HttpsURLConnection) url.openConnection(); 
							try {
							    SSLContext sc = SSLContext.getInstance("TLS");
							    sc.init(null, null, new SecureRandom());
							    httpsURLConnection.setSSLSocketFactory(sc.getSocketFactory());
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Timeouts are 45 s here, against 15 s for the master fetch.
							httpsURLConnection.setReadTimeout(45000 /* milliseconds */);
							httpsURLConnection.setConnectTimeout(45000 /* milliseconds */);
							httpsURLConnection.setRequestMethod("POST");
							httpsURLConnection.setDoInput(true);
							httpsURLConnection.setDoOutput(true);
							// Moves the bar from 70 to 80 just before the body is written, without
							// sleeping.
							while (myProgress < 80) {
					             myProgress++;
					             publishProgress(myProgress);
					          }
							OutputStream os = httpsURLConnection.getOutputStream();
							BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

							writer.write(new CommonUtils().getPostDataString(nameValuePairs));
							writer.flush();
							writer.close();
							os.close();
							int responseCode =httpsURLConnection.getResponseCode();
							// Errors while reading the body are only logged, leaving result
							// partial or empty for the parse below.
							try {
								if (responseCode == HttpsURLConnection.HTTP_OK) {
									BufferedReader in = new BufferedReader(new InputStreamReader(httpsURLConnection.getInputStream()));
						            String line = "";
						            while ((line = in.readLine()) != null) {
						            	result += line;
						            }
						            in.close();
								} else {
									result = ""; // DATA NOT POSTED
								}
							} catch (Exception e) {
								Log.e("log_tag", "Error converting result " + e.toString());
							}
						} catch (ClientProtocolException e) {
							l_strServerReply = "";
							return;
						} catch (IOException e) {
							l_strServerReply = "";
							return;
						} finally {
							if (httpsURLConnection != null) {
								httpsURLConnection.disconnect();
							}
						}
						
						JSONObject json_data;
						JSONArray jArray;
						String strStatus = "";
						try {
							json_data = new JSONObject(result);
							// The reply must contain a "results" array; its elements are fetched
							// but not used. If the array is missing, JSONException skips the
							// "Reply" read and strStatus stays empty.
							jArray = json_data.getJSONArray("results");
							for (int i = 0; i < jArray.length(); i++) {
								jArray.getJSONObject(i);
							}
							strStatus = json_data.getString("Reply");
						} catch (JSONException e2) {
							e2.printStackTrace();
						} catch (ParseException e2) {
							e2.printStackTrace();
						}
		                //  ******** Check for internet connection and server reply *******
		    			if(!strStatus.equals(null))
		    			{
		    				// strStatus is "" after any parse failure, and that value is copied
		    				// too, so a bad reply is shown as the connection-error message.
		    				l_strServerReply = strStatus;
		    			}
						return;
					}
				}
		/*****************************************************
	     *                                           SERVER REPLY STORE                                        *
	     *****************************************************/
	    public void ServerReplyStore(String strReply)  {
			// Updates the label and saves the reply under ServerReplyStoreRemark; commit writes
			// synchronously before returning.
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
			SharedPreferences.Editor editor = settings.edit();
			TextView l_reply=(TextView)findViewById(R.id.lblServerReply);
			l_reply.setText("Last Server Reply: "+strReply);
			editor.putString("ServerReplyStoreRemark", strReply);
			editor.commit();
	    }
	    
	    /*****************************************************
	     *                                      SERVER ACTION                                                    *
	     *****************************************************/
	    public void ServerReplyAction(String strReply)  {	  	    
		    // ************************** store the output message in sharedpreferences storage 
	    	if(strReply.equals("")){strReply = "Error Connecting Server, Check internet connection";}
	    	// An empty reply is replaced before storing, so the saved and displayed reply is never
	    	// empty.
	    	ServerReplyStore(strReply);
	    	SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
	    	SharedPreferences.Editor editor = settings.edit();
	    	
	    	// For example, "UpdateApp" is saved and shown on the label as is, RegisterStatus
	    	// becomes UnRegistered, and the toast says "Please Update Application". Any other
	    	// reply is toasted unchanged.
	    	if(strReply.equals("UpdateApp"))
	    	{
	    		editor.putString("RegisterStatus", "UnRegistered");
		    	editor.commit();
	    		strReply = "Please Update Application";
	    	}
	    	if(strReply.equals("Unregister"))
	    	{
	    		editor.putString("RegisterStatus", "UnRegistered");
		    	editor.commit();
	    	}
			Toast.makeText(RemarkSubmitActivity.this, strReply, Toast.LENGTH_LONG).show();
		}//***** ending of server reply action	    
	    
	    /*****************************************************
		 *                                       SQL Call for Masters                                 *
		 *****************************************************/
		// ******************adding master records to the table
		public float addRecordToDB(String m_strTypeID, String m_strTypeValue,String m_strTableName)
		{
			// Runs on the background thread once per row and opens a new helper each time;
			// addRecord closes the database after its insert. The return value is always 0.
			SQLConCMDBMasters consql = new SQLConCMDBMasters(this);
			consql.open();
			consql.addRecord(new SQLDataMasters(m_strTypeID, m_strTypeValue),m_strTableName);
			return 0;
		}
		public float DeleteFromDB(String m_strTableName)
		{
			// Removes every row of the named table before the fresh list is inserted; always
			// returns 0.
			SQLConCMDBMasters consql = new SQLConCMDBMasters(this);
			consql.open();
			consql.deleteAllRecords(m_strTableName);
			return 0;
		}  
}
