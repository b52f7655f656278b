package com.welmeto.upsrmdsm;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Spare request with inventory for customers whose parts are kept per asset make (pref
 * Asset_Make "Yes"). It is SpareWithInvRequiredActivity's screen and request, with the asset
 * make, part category, name, code and description chosen from the asset-wise masters that
 * RefreshPartNameActivity stores (AssetMakemaster_Amm, PartCategorymaster_Pcm, partnamemst_pnm,
 * partcodemst_pcm, Partdescmaster_Pdm). The asset makes offered are those matching the ticket's
 * own make.
 */
public class SpareWithInvRequiredAssetmake extends Activity {
	public static final String PREFS_NAME = "UnoPointGeoPosition";
	String l_strTicketID = "", server_ipname = "", app_version = "", l_strServerReply = "";
	String l_strAssetMakeID = "", l_strPartCategoryID = "";
	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spare_with_inv_required_assetmake);

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		try {
			server_ipname = settings.getString("CustUrl", "");
			app_version = settings.getString("Appver", "");
			ImageView imgLogo = (ImageView) findViewById(R.id.logo);
			File f = new File(settings.getString("LocalImgUrl", ""));
			if (f.exists()) {
				imgLogo.setImageBitmap(BitmapFactory.decodeFile(f.getAbsolutePath()));
			} else {
				imgLogo.setImageResource(R.drawable.unopoint_logo);
			}
		} catch (Exception ex) {
		}
		progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
		progressBar.setProgress(0);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			l_strTicketID = extras.getString("Ticket_ID", "");
		}
		TextView txtHd = (TextView) findViewById(R.id.heading);
		txtHd.setText("Ticket ID: " + l_strTicketID);

		// A ticket without a make ("") matches every stored make.
		SQLConResolutionMasters sqlRes = new SQLConResolutionMasters(this);
		sqlRes.open();
		PopulateSpinner(R.id.spinselectassetmake, sqlRes.readEntryWithLikeAssetID("AssetMakemaster_Amm",
				sqlRes.getAssetIDFromTicket(l_strTicketID, "ticketview_tv")), true);
		sqlRes.close();

		String l_strIMEI = "" + RandomNumberGeneration.GetRandomNumber(this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("imei", l_strIMEI);
		params.put("ver", app_version);
		params.put("criteria", "sparedeliverylocationmst_sdlm");
		new SendResponseAsyncTask("/MDQueryMasters.do").execute(params);

		HashMap<String, String> params1 = new HashMap<String, String>();
		params1.put("imei", l_strIMEI);
		params1.put("ver", app_version);
		params1.put("action", "ShowRequiredSpareWithInv");
		params1.put("TicketId", l_strTicketID);
		new SendResponseAsyncTask("/MDSpareRequiredUpdateAction.do").execute(params1);
	}

	public void onClickSubmitResponse(View v) {
		final String l_strPartName = SelectedText(R.id.spinselectpartname);
		final String l_strPartCode = SelectedText(R.id.spinselectpartcode);
		final String l_strPartDesc = SelectedText(R.id.spinselectpartdesc);
		final String l_strSpareDelLoc = SelectedText(R.id.spinselectsparedelloc);
		final String l_strQuantity = ((EditText) findViewById(R.id.txt_qty)).getText().toString();
		final String l_strSpareremark = ((EditText) findViewById(R.id.txt_spareremark)).getText().toString();
		String l_strManualPartCode = ((EditText) findViewById(R.id.txt_maualpcode)).getText().toString();

		String l_strMessage = null;
		if (SelectedText(R.id.spinselectassetmake).equals("Select")) {
			l_strMessage = "Please Select Asset Make";
		} else if (SelectedText(R.id.spinselectpartcategory).equals("Select")) {
			l_strMessage = "Please Select Product Category";
		} else if (l_strPartName.equals("Select")) {
			l_strMessage = "Please select Part Name";
		} else if (l_strPartCode.equals("Select") && l_strManualPartCode.equals("")) {
			l_strMessage = "Please select or Enter Part Code";
		} else if (!l_strPartCode.equals("Select") && l_strPartDesc.equals("Select")) {
			l_strMessage = "Please Select Part Description";
		} else if (l_strQuantity.equals("")) {
			l_strMessage = "Please Enter Quantity";
		} else if (l_strSpareDelLoc.equals("Select")) {
			l_strMessage = "Please select Spare Delivery Location";
		}
		if (l_strMessage != null) {
			Toast.makeText(getApplicationContext(), l_strMessage, Toast.LENGTH_LONG).show();
			return;
		}

		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
		builder1.setTitle("Confirm Details & Ticket ID");
		builder1.setMessage("Click yes to continue").setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("imei", "" + RandomNumberGeneration.GetRandomNumber(SpareWithInvRequiredAssetmake.this));
						params.put("ver", app_version);
						params.put("action", "RequiredWithInventory");
						params.put("SubAction", "Required");
						params.put("TicketId", l_strTicketID);
						params.put("asset_make_id", l_strAssetMakeID);
						params.put("product_categorey_id", l_strPartCategoryID);
						params.put("PartName", l_strPartName);
						params.put("PartCode", l_strPartCode);
						params.put("PartDescription", l_strPartCode.equals("Select") ? "" : l_strPartDesc);
						params.put("ManualPartCode", ((EditText) findViewById(R.id.txt_maualpcode)).getText().toString());
						params.put("SpareDeliveryLoc", l_strSpareDelLoc);
						params.put("Quantity", l_strQuantity);
						params.put("SpareRemark", l_strSpareremark);
						new SendResponseAsyncTask("/MDSpareRequiredUpdateAction.do").execute(params);
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						Toast.makeText(getApplicationContext(), "Sending cancelled", Toast.LENGTH_LONG).show();
						dialog.cancel();
					}
				});
		builder1.create().show();
	}

	/** The selected entry's text, or "Select" while the spinner is empty. */
	private String SelectedText(int p_intSpinnerID) {
		Object item = ((Spinner) findViewById(p_intSpinnerID)).getSelectedItem();
		return item == null ? "Select" : item.toString();
	}

	/**
	 * Binds the cursor's rows (typeid, typevalue) to the spinner, after a "Select" entry when
	 * asked; a null cursor leaves only that entry.
	 */
	private void PopulateSpinner(final int p_intSpinnerID, Cursor cursor, boolean p_blnSelectFirst) {
		int l_intFirst = p_blnSelectFirst ? 1 : 0;
		int rowcount = cursor == null ? 0 : cursor.getCount();
		final MyData[] items = new MyData[rowcount + l_intFirst];
		if (p_blnSelectFirst) {
			items[0] = new MyData("0", "Select");
		}
		for (int i = 0; i < rowcount; i++) {
			items[i + l_intFirst] = new MyData(cursor.getString(0), cursor.getString(1));
			cursor.moveToNext();
		}
		if (cursor != null) {
			cursor.close();
		}
		ArrayAdapter<MyData> adapter = new ArrayAdapter<MyData>(this, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner spin = (Spinner) findViewById(p_intSpinnerID);
		spin.setAdapter(adapter);
		spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				spinnerCommonListner(p_intSpinnerID, items[position]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * Each choice refills the next spinner of the chain asset make → category → part name →
	 * part code → description; "Select" leaves the next one with "Select" only.
	 */
	private void spinnerCommonListner(int p_intSpinnerID, MyData data) {
		boolean l_blnChosen = !data.getTypevalue().equals("Select");
		SQLConCMDBMasters sqlCon = new SQLConCMDBMasters(this);
		sqlCon.open();
		if (p_intSpinnerID == R.id.spinselectassetmake) {
			l_strAssetMakeID = data.getTypeid();
			SQLConResolutionMasters sqlRes = new SQLConResolutionMasters(this);
			sqlRes.open();
			PopulateSpinner(R.id.spinselectpartcategory, l_blnChosen
					? sqlRes.readEntryInPartCategoryWithLikeAssetID("PartCategorymaster_Pcm", l_strAssetMakeID) : null, true);
			sqlRes.close();
		} else if (p_intSpinnerID == R.id.spinselectpartcategory) {
			l_strPartCategoryID = data.getTypeid();
			PopulateSpinner(R.id.spinselectpartname, l_blnChosen
					? sqlCon.readEntrywithpartcategoryandassetid("partnamemst_pnm", l_strPartCategoryID, l_strAssetMakeID) : null, true);
		} else if (p_intSpinnerID == R.id.spinselectpartname) {
			PopulateSpinner(R.id.spinselectpartcode, l_blnChosen
					? sqlCon.readEntrywithpartcategoryandassetidandpartname("partcodemst_pcm", l_strPartCategoryID, l_strAssetMakeID, data.getTypevalue()) : null, true);
		} else if (p_intSpinnerID == R.id.spinselectpartcode) {
			PopulateSpinner(R.id.spinselectpartdesc, l_blnChosen
					? sqlCon.readEntrywithpartcodewisedesc("Partdescmaster_Pdm", data.getTypevalue()) : null, true);
		}
		sqlCon.close();
	}

	public void ServerReplyStore(String l_strServerReply) {
		SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
		TextView lblServerReply = (TextView) findViewById(R.id.lblServerReply);
		lblServerReply.setText("Last Server Reply: " + l_strServerReply);
		editor.putString("ServerReplyStoreWithInvReqActivity", l_strServerReply);
		editor.commit();
	}

	/**
	 * As in SpareWithInvRequiredActivity: shows and keeps the reply, applies "UpdateApp" and
	 * "Unregister", and clears the typed fields after "Spare Added Successfully".
	 */
	public void ServerReplyAction(String l_strServerReply) {
		if (l_strServerReply.equals("")) {
			l_strServerReply = "Error Connecting Server, Check internet connection";
		}
		ServerReplyStore(l_strServerReply);
		SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
		if (l_strServerReply.equals("UpdateApp")) {
			editor.putString("RegisterStatus", "UnRegistered");
			editor.commit();
			l_strServerReply = "Please Update Application";
		}
		if (l_strServerReply.equals("Unregister")) {
			editor.putString("RegisterStatus", "UnRegistered");
			editor.commit();
		}
		if (l_strServerReply.equals("Spare Added Successfully")) {
			((EditText) findViewById(R.id.txt_qty)).getText().clear();
			((EditText) findViewById(R.id.txt_maualpcode)).getText().clear();
			((EditText) findViewById(R.id.txt_spareremark)).getText().clear();
		}
		Toast.makeText(this, l_strServerReply, Toast.LENGTH_LONG).show();
	}

	public float DeleteFromDB() {
		SQLConTicketView m_sqlConTicketView = new SQLConTicketView(this);
		m_sqlConTicketView.open();
		m_sqlConTicketView.deleteAllRecordsForPart("partrequiredmst_prm", "ticketid_prm", l_strTicketID);
		m_sqlConTicketView.close();
		return 0;
	}

	public float addRecordToDBForPart(JSONObject row) throws JSONException {
		SQLConTicketView m_sqlConTicketView = new SQLConTicketView(this);
		m_sqlConTicketView.open();
		m_sqlConTicketView.addRecordForSparePartRequired(new PartView(row.getString("Spare Request ID"),
				row.getString("Part Code"), row.getString("Part Name"), row.getString("Quantity"),
				row.getString("Inventory Status"), row.getString("TicketID"), row.getString("SpareDeliveryLocation"), "",
				row.getString("Spare Remark"), row.getString("Transact Status"), row.getString("Dispatch Date"), "",
				row.getString("Part Category")), "partrequiredmst_prm");
		m_sqlConTicketView.close();
		return 0;
	}

	/** Redraws the ticket's stored spare requests below the header row. */
	private void BuildTable() {
		TableLayout tablelayout = (TableLayout) findViewById(R.id.tableLayout1);
		while (tablelayout.getChildCount() > 1) {
			tablelayout.removeViewAt(1);
		}
		SQLConTicketView m_sqlConTicketView = new SQLConTicketView(this);
		m_sqlConTicketView.open();
		Cursor cursor = m_sqlConTicketView.readEntryForSparePartRequiredWithoutAssetMake("partrequiredmst_prm", l_strTicketID);
		boolean l_blSelRowColor = false;
		for (int i = 0; i < cursor.getCount(); i++) {
			TableRow tablerow1 = new TableRow(this);
			tablerow1.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
			tablerow1.setBackgroundResource(l_blSelRowColor ? R.drawable.selector_white : R.drawable.selector_blue);
			l_blSelRowColor = !l_blSelRowColor;
			for (int k = 0; k < cursor.getColumnCount(); k++) {
				TextView textView = new TextView(this);
				textView.setGravity(Gravity.CENTER);
				textView.setTextSize(12);
				textView.setPadding(6, 5, 6, 5);
				textView.setText(cursor.getString(k));
				tablerow1.addView(textView);
			}
			cursor.moveToNext();
			tablelayout.addView(tablerow1);
		}
		cursor.close();
		m_sqlConTicketView.close();
	}

	/**
	 * Posts one request to the given page. A masters request (with "criteria") refills the
	 * delivery locations; a spare request refills the ticket's stored spare rows from "results",
	 * and only the RequiredWithInventory action shows its reply.
	 */
	private class SendResponseAsyncTask extends AsyncTask<HashMap<String, String>, Integer, Double> {
		int myProgress;
		String m_strPage;
		String m_strTableName;
		boolean m_blnSubmit;

		SendResponseAsyncTask(String p_strPage) {
			m_strPage = p_strPage;
		}

		@Override
		protected void onPreExecute() {
			myProgress = 0;
		}

		@Override
		protected Double doInBackground(HashMap<String, String>... params) {
			m_strTableName = new CommonUtils().getTableName(params[0]);
			m_blnSubmit = "RequiredWithInventory".equals(params[0].get("action"));
			while (myProgress < 60) {
				myProgress++;
				publishProgress(myProgress);
				SystemClock.sleep(10);
			}
			String result = postData(params[0]);
			while (myProgress < 90) {
				myProgress++;
				publishProgress(myProgress);
			}
			String l_strReply = "";
			try {
				JSONObject responseObject = new JSONObject(result);
				JSONArray jsonResults = responseObject.getJSONArray("results");
				if (m_strTableName != null) {
					SQLConCMDBMasters sqlCon = new SQLConCMDBMasters(SpareWithInvRequiredAssetmake.this);
					sqlCon.open();
					sqlCon.deleteAllRecords(m_strTableName);
					for (int temp = 0; temp < jsonResults.length(); temp++) {
						sqlCon.addRecord(new SQLDataMasters(jsonResults.getJSONObject(temp).getString("typeid"),
								jsonResults.getJSONObject(temp).getString("typevalue")), m_strTableName);
					}
					sqlCon.close();
				} else {
					// The list request replaces the ticket's rows outright; a submit answer does
					// so only when it carries spare rows besides its Reply entry.
					boolean l_blnCleared = !m_blnSubmit;
					if (l_blnCleared) {
						DeleteFromDB();
					}
					for (int temp = 0; temp < jsonResults.length(); temp++) {
						JSONObject row = jsonResults.getJSONObject(temp);
						if (row.has("Reply")) {
							l_strReply = row.getString("Reply");
							continue;
						}
						if (!l_blnCleared) {
							DeleteFromDB();
							l_blnCleared = true;
						}
						addRecordToDBForPart(row);
					}
				}
				if (l_strReply.equals("")) {
					l_strReply = responseObject.getString("Reply");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			l_strServerReply = l_strReply;
			while (myProgress < 100) {
				myProgress++;
				publishProgress(myProgress);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Double result) {
			if (m_strTableName != null) {
				SQLConCMDBMasters sqlCon = new SQLConCMDBMasters(SpareWithInvRequiredAssetmake.this);
				sqlCon.open();
				PopulateSpinner(R.id.spinselectsparedelloc, sqlCon.readEntry(m_strTableName), false);
				sqlCon.close();
				return;
			}
			BuildTable();
			if (m_blnSubmit) {
				ServerReplyAction(l_strServerReply);
			}
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			progressBar.setProgress(progress[0]);
		}

		/** Returns the body of an HTTP 200 answer, else "". */
		private String postData(HashMap<String, String> hmap) {
			String result = "";
			try {
				result = new CommonUtils().postForm(server_ipname + m_strPage, hmap, 15000);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return result;
		}
	}
}
