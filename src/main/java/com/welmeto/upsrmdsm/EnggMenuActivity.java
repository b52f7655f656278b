/*
 * Shows the action menu for a single ticket and opens the matching screen for each button tap,
 * passing ticket details along as intent extras. onCreate reads the ticket values from the
 * launching intent and feature flags from the shared preferences file. It shows or hides buttons
 * from those values and stores the ticket values in fields that the click handlers read later, so
 * onCreate must run before any handler. The options menu writes the checklist display mode ("All"
 * or "Pagination") to the same preferences file. onClickTC, onClickChkList and onClickmulChkList
 * then read that mode to choose a checklist screen.
 */
package com.welmeto.upsrmdsm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnggMenuActivity extends AppCompatActivity {
	/**
	 * Name of the private preferences file that every method here reads from and writes to. It
	 * holds the feature flags, the checklist mode, the cached checklist JSON and the registration
	 * status.
	 */
	public static final String PREFS_NAME = "UnoPointGeoPosition";
	private Toolbar mToolbar;
	/**
	 * The two checkable menu entries. They are set only in onCreateOptionsMenu, which runs before
	 * any menu selection, so onOptionsItemSelected can uncheck the entry that was not chosen.
	 */
	private MenuItem itemCam1, itemCam2;
	/**
	 * These ticket fields keep their "" defaults until onCreate copies the intent extras into
	 * them. A key that is absent from the extras sets its field to null instead.
	 */
	String l_strTicketID = "", l_strAssetID = "", l_strIncType = "", l_strFlagForassetmake = "", l_strcompatibilityflag = "", l_strTicketTypeMergingFlag = "", l_strconveyance = "Yes";
	String l_strProductClassification = "", l_strReplaceSerialNo = "", l_strSiteCode = "", l_strSubTicketFlag = "";
	String l_strIncidentID = "", l_strEtaDatetime = "", l_strKsysSLA = "", l_strFlag = "", l_strTaggedaddressflag = "", l_strProductCategory = "";
	String m_strFlag = "", server_ipname = "", app_version = "", l_strServerReply = "", l_strIncDateTime = "";
	private Activity mActivity;
	SharedPreferences settings;
	GoogleApiClient mGoogleApiClient;
	ProgressBar progressBar;
	String l_strLocImgurlFromInternalstorage = "";
	/**
	 * Comma-separated list of extra incident types for this ticket, loaded once in onCreate and
	 * split by onClickmulChkList.
	 */
	String m_strAdditionalTicketType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_engg_menu);

		// Toolbar setup is wrapped on its own, so a failure here does not stop the logo and button
		// setup below.
		try {

			mActivity = this;
			mToolbar = findViewById(R.id.toolbar);
			mToolbar.setTitle("");
			mToolbar.setTitleTextColor(Color.WHITE);
			setSupportActionBar(mToolbar);

		} catch (Exception e) {

		}

		SharedPreferences prefs = this.getSharedPreferences(
				PREFS_NAME, MODE_PRIVATE);

		try {

			// Path of a logo image saved earlier to device storage. If no file exists at the path,
			// which includes the unset "" path, the bundled drawable is shown instead.
			l_strLocImgurlFromInternalstorage = prefs.getString("LocalImgUrl", "");

			ImageView imageView = findViewById(R.id.logo);

			File imgFile = new File(l_strLocImgurlFromInternalstorage);
			if(imgFile.exists()){
				Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
				imageView.setImageBitmap(myBitmap);
			}
			else {
				imageView.setImageResource(R.drawable.unopoint_logo);
			}

		} catch (Exception e) {

		}

		try {

			String strflagforSpareReqwithinov = prefs.getString("flagforSpareReqwithinov", "");
			String strflagforSpareReqwithoutinov = prefs.getString("flagforSpareReqwithoutinov", "");
			String m_strflag = prefs.getString("flag", "");
			String strflagforsubticket = prefs.getString("flagforSubticket", "");
			l_strFlagForassetmake = prefs.getString("Asset_Make", "");
			l_strcompatibilityflag = prefs.getString("compatibilityflag", "");
			l_strTicketTypeMergingFlag = prefs.getString("Ticket_Type_MergingFlag", "");

			// The "flag" preference controls the reply button. "N" hides it and any other value,
			// including unset, shows it.
			if (m_strflag.equals("N")) {
				Button tmreply = findViewById(R.id.tmreply);
				tmreply.setVisibility(View.GONE);

			} else {
				Button tmreply = findViewById(R.id.tmreply);
				tmreply.setVisibility(View.VISIBLE);
			}

			// The pause button is only ever made visible here and is never hidden. With "N" it
			// keeps whatever visibility the layout gives it.
			if (m_strflag.equals("N")) {

			} else {
				Button butpause = findViewById(R.id.butpause);
				butpause.setVisibility(View.VISIBLE);
			}

			// The sub-ticket button is first set from the preference. The branch on
			// l_strSubTicketFlag below sets it again.
			if (strflagforsubticket.equals("Y")) {
				Button createsubticket = findViewById(R.id.createsubticket);
				createsubticket.setVisibility(View.VISIBLE);
			} else {
				Button createsubticket = findViewById(R.id.createsubticket);
				createsubticket.setVisibility(View.GONE);
			}

			// Extras are read only when the intent carries a bundle. Otherwise the fields keep "".
			// A missing key yields null, and the next equals call on that field throws. The catch
			// below then swallows it, so the remaining visibility steps and the heading are
			// skipped.
			Bundle extras = getIntent().getExtras();
			if (extras != null) {

				l_strTicketID = extras.getString("Ticket_ID");
				l_strAssetID = extras.getString("Asset_ID");
				l_strIncType = extras.getString("Inc_Type");
				l_strProductClassification = extras.getString("Product_Classification");
				l_strReplaceSerialNo = extras.getString("Replace_SerialNo");
				l_strSiteCode = extras.getString("Site_Code");
				l_strSubTicketFlag = extras.getString("Sub_Ticket_Flag");
				l_strIncidentID = extras.getString("Incident_ID");
				l_strEtaDatetime = extras.getString("EtaDatetime");
				l_strIncDateTime = extras.getString("IncDatetime");
				l_strKsysSLA = extras.getString("Ksys_SLA");
				l_strTaggedaddressflag = extras.getString("Taggedaddressflag");
				l_strProductCategory = extras.getString("ProductCategory");
			}

			// The additional ticket types are loaded once, with the database opened and closed
			// around the single lookup. onClickmulChkList relies on this cached value instead of
			// querying again.
			SQLConTicketView objmulticketview = new SQLConTicketView(this);
			objmulticketview.open();
			m_strAdditionalTicketType = objmulticketview.getAdditionalTicketType(l_strTicketID,"ticketview_tv");
			objmulticketview.close();

			// The multiple-checklist button is only ever made visible here. When the merging flag
			// is not "Y", it keeps its layout visibility.
			if(l_strTicketTypeMergingFlag.equals("Y")) {
				Button bt = (Button) findViewById(R.id.mulchklist);

				bt.setVisibility(View.VISIBLE);
			}

			if (l_strIncType.equals("De Installation")) {
				Button butdeinstall = findViewById(R.id.deinstall);
				butdeinstall.setVisibility(View.VISIBLE);
			} else {
				Button butdeinstall = findViewById(R.id.deinstall);
				butdeinstall.setVisibility(View.GONE);
			}

			// A sub-ticket ("Y") hides activities, expenses, every spare button, stock view and
			// ticket creation. Any other value restores the general buttons and applies the spare
			// flags below.
			if (l_strSubTicketFlag.equals("Y")) {

				Button activities = findViewById(R.id.activities);
				activities.setVisibility(View.GONE);
				Button claimexpense = findViewById(R.id.claimexpense);
				claimexpense.setVisibility(View.GONE);
				Button withoutinvconsume = findViewById(R.id.but_withoutinvconsume);
				withoutinvconsume.setVisibility(View.GONE);
				Button withinvrequired = findViewById(R.id.but_withinvrequired);
				withinvrequired.setVisibility(View.GONE);
				Button withoutinvrequired = findViewById(R.id.but_withoutinvrequired);
				withoutinvrequired.setVisibility(View.GONE);
				Button viewstock = findViewById(R.id.View);
				viewstock.setVisibility(View.GONE);
				Button createsubticket = findViewById(R.id.createsubticket);
				createsubticket.setVisibility(View.GONE);
				Button createPMticket = findViewById(R.id.pmticketcreate);
				createPMticket.setVisibility(View.GONE);
			} else {

				Button activities = findViewById(R.id.activities);
				activities.setVisibility(View.VISIBLE);
				Button claimexpense = findViewById(R.id.claimexpense);
				claimexpense.setVisibility(View.VISIBLE);
				Button viewstock = findViewById(R.id.View);
				viewstock.setVisibility(View.VISIBLE);
				if (strflagforsubticket.equals("Y")) {
					Button createsubticket = findViewById(R.id.createsubticket);
					createsubticket.setVisibility(View.VISIBLE);
				} else {
					Button createsubticket = findViewById(R.id.createsubticket);
					createsubticket.setVisibility(View.GONE);
				}
				Button createPMticket = findViewById(R.id.pmticketcreate);
				createPMticket.setVisibility(View.VISIBLE);

				// Spare buttons follow the two Yes/No preferences. Example: within "Yes" and
				// without "No" shows only the with-inventory request button. Any other
				// combination, such as both unset (""), matches no branch and leaves these three
				// buttons as the layout sets them.
				if (strflagforSpareReqwithinov.equals("Yes") && strflagforSpareReqwithoutinov.equals("Yes")) {
					Button withoutinvrequired = findViewById(R.id.but_withoutinvrequired);
					withoutinvrequired.setVisibility(View.VISIBLE);
					Button withoutinvconsume = findViewById(R.id.but_withoutinvconsume);
					withoutinvconsume.setVisibility(View.VISIBLE);
					Button withinvrequired = findViewById(R.id.but_withinvrequired);
					withinvrequired.setVisibility(View.VISIBLE);
				} else if (strflagforSpareReqwithinov.equals("No") && strflagforSpareReqwithoutinov.equals("No")) {
					Button withoutinvrequired = findViewById(R.id.but_withoutinvrequired);
					withoutinvrequired.setVisibility(View.GONE);
					Button withoutinvconsume = findViewById(R.id.but_withoutinvconsume);
					withoutinvconsume.setVisibility(View.GONE);
					Button withinvrequired = findViewById(R.id.but_withinvrequired);
					withinvrequired.setVisibility(View.GONE);
				} else if (strflagforSpareReqwithinov.equals("Yes") && strflagforSpareReqwithoutinov.equals("No")) {
					Button withoutinvrequired = findViewById(R.id.but_withoutinvrequired);
					withoutinvrequired.setVisibility(View.GONE);
					Button withoutinvconsume = findViewById(R.id.but_withoutinvconsume);
					withoutinvconsume.setVisibility(View.GONE);
					Button withinvrequired = findViewById(R.id.but_withinvrequired);
					withinvrequired.setVisibility(View.VISIBLE);
				} else if (strflagforSpareReqwithinov.equals("No") && strflagforSpareReqwithoutinov.equals("Yes")) {
					Button withoutinvrequired = findViewById(R.id.but_withoutinvrequired);
					withoutinvrequired.setVisibility(View.VISIBLE);
					Button withoutinvconsume = findViewById(R.id.but_withoutinvconsume);
					withoutinvconsume.setVisibility(View.VISIBLE);
					Button withinvrequired = findViewById(R.id.but_withinvrequired);
					withinvrequired.setVisibility(View.GONE);
				}
			}
			// The heading is set last in the block, so an earlier exception leaves it unchanged.
			TextView heading = (TextView) findViewById(R.id.heading);
			heading.setText("Ticket ID: " + l_strTicketID);

		} catch (Exception e) {

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.toolbar_options_menu, menu);

		// The editor is used to persist the default mode when the menu is first built.
		final SharedPreferences settings = this.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = settings.edit();

		if (menu != null) {
			itemCam1 = menu.findItem(R.id.All);
			itemCam2 = menu.findItem(R.id.Pagination);

			String str = settings.getString("MultipleChecklistMode","");

			// An unset mode is treated as "All" and written back, so later reads of
			// MultipleChecklistMode find "All" rather than "". A stored value that is neither
			// "All" nor "Pagination" leaves both items unchecked and the preference untouched.
			if(str.equals("") || str.equals("All")){
				itemCam1.setChecked(true);
				editor.putString("MultipleChecklistMode","All");
				editor.commit();

			} else if (str.equals("Pagination")){
				itemCam2.setChecked(true);
				editor.putString("MultipleChecklistMode","Pagination");
				editor.commit();
			}
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection

		final SharedPreferences settings = this.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = settings.edit();

		// Each choice unchecks the other item by hand, persists the mode with a synchronous commit
		// and confirms it with a toast. Unknown items fall through to the superclass.
		switch (item.getItemId()) {
			case R.id.All:
				itemCam2.setChecked(false);
				item.setChecked(true);
				editor.putString("MultipleChecklistMode","All");
				editor.commit();
				Toast.makeText(getBaseContext(),
						"You have Preferred All For  Checklist Module",
						Toast.LENGTH_LONG).show();
				return true;

			case R.id.Pagination:
				itemCam1.setChecked(false);
				item.setChecked(true);
				editor.putString("MultipleChecklistMode","Pagination");
				editor.commit();
				Toast.makeText(getBaseContext(),
						"You have Preferred Pagination For  Checklist Module",
						Toast.LENGTH_LONG).show();
				return true;


			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Opens the ETA screen with the ticket, sub-ticket flag, incident time and SLA values loaded
	 * in onCreate.
	 */
	public void onClickETA(View m_objView) {

		try {

			Intent objintent = new Intent(getBaseContext(),
					ETASubmitActivity.class);
			objintent.putExtra("Ticket_ID",l_strTicketID);
			objintent.putExtra("Sub_Ticket_Flag",l_strSubTicketFlag);
			objintent.putExtra("IncDatetime",l_strIncDateTime);
			objintent.putExtra("Ksys_SLA",l_strKsysSLA);
			startActivity(objintent);

		} catch (Exception e) {

		}
	}

	/**
	 * Opens the arrival screen. It passes the incident ID and the tagged-address flag along with
	 * the ticket ID.
	 */
	public void onClickATA(View m_objView) {

		try {

			Intent objintent = new Intent(getBaseContext(),
					ATASubmitActivity.class);
			objintent.putExtra("Ticket_ID",l_strTicketID);
			objintent.putExtra("Sub_Ticket_Flag",l_strSubTicketFlag);
			objintent.putExtra("Incident_ID",l_strIncidentID);
			objintent.putExtra("Taggedaddressflag",l_strTaggedaddressflag);
			startActivity(objintent);

		} catch (Exception e) {

		}

	}

	/**
	 * Chooses which checklist screen to open. It compares expected and saved question and image
	 * counts from the local masters with the cached checklist JSON and the last submit reply
	 * stored for this ticket.
	 */
	public void onClickTC(View m_objView) {

		int l_intquestioncount = 0, l_intcount = 0;
		String l_strResponse = "", l_strMultipleChecklistMode = "", l_intimageflag = "";

		SharedPreferences prefs = this.getSharedPreferences(
				PREFS_NAME, MODE_PRIVATE);

		// The cached checklist and submit reply are stored under keys suffixed with the ticket ID.
		// Each ticket therefore has its own entries.
		l_strResponse = prefs.getString(
				"checklistdetails" + l_strTicketID, "");
		l_strMultipleChecklistMode = prefs.getString(
				"MultipleChecklistMode", "");

		final String l_strServerReply = prefs.getString("checklistSubmitResponse" + l_strTicketID, "");

		// An empty compatibility flag selects the older submit screen and skips all the count
		// checks. A null flag falls through to the newer path.
		if(l_strcompatibilityflag != null && l_strcompatibilityflag.equals("")){

			try {

				Intent objintent = new Intent(getBaseContext(),
						TCSubmitoldActivity.class);
				objintent.putExtra("Ticket_ID", l_strTicketID);
				objintent.putExtra("Product_Classification", l_strProductClassification);
				objintent.putExtra("Replace_SerialNo", l_strReplaceSerialNo);
				objintent.putExtra("Sub_Ticket_Flag",l_strSubTicketFlag);
				objintent.putExtra("Inc_Type", l_strIncType);
				startActivity(objintent);

			} catch (Exception e) {

			}

		} else {

			// The database is opened here and closed only at the end of this branch, after every
			// query and dialog setup below.
			SQLConCMDBMasters objconCMDBMaster = new SQLConCMDBMasters(this);
			objconCMDBMaster.open();
			String l_strpdctwiseflag = "No";
			// Product-wise completeness is "Yes" only when the saved answer count equals the
			// expected question count. Example: 12 expected and 12 saved gives "Yes", while 12 and
			// 10 gives "No".
			l_intquestioncount = objconCMDBMaster
					.getQuestioncntwithinctypeandproductcategory(
							l_strIncType, l_strProductCategory);
			l_intcount = objconCMDBMaster
					.getcnFromchecklistmaster(l_strTicketID, l_strIncType);
			if (l_intquestioncount == l_intcount) {
				l_strpdctwiseflag = "Yes";
			} else {
				l_strpdctwiseflag = "No";
			}

			// The same equality test applied to image counts. The cached checklist is reused only
			// if both tests give "Yes".
			int l_intimageflagcount = objconCMDBMaster
					.getImageflagcntwithinctypeandproductcategory(
							l_strIncType, l_strProductCategory);
			int l_intimageflagcnt = objconCMDBMaster
					.getcnFromimagemasterAgainstTicketID(
							l_strTicketID, l_strIncType);
			if (l_intimageflagcount == l_intimageflagcnt) {
				l_intimageflag = "Yes";
			} else {
				l_intimageflag = "No";
			}

			try {

				// The cached JSON is kept only if its "results" array has exactly as many entries
				// as there are expected questions. A length mismatch, a missing array or an
				// unparsable string, including "", clears it.
				JSONObject objreader = new JSONObject(l_strResponse);
				JSONArray mjsonarray = objreader
						.getJSONArray("results");
				int lenArray = mjsonarray.length();
				if (lenArray != l_intquestioncount) {
					l_strResponse = "";
				}
			} catch (Exception e) {
				l_strResponse = "";
			}

			// The stored checklist is reused only when it is non-empty, both counts match and the
			// server reply equals the exact success text. Otherwise the user fills in the
			// checklist again.
			if (!l_strResponse.equals("") && !l_strpdctwiseflag.equals("No") && !l_intimageflag.equals("No") && l_strServerReply.equals("CheckList Added Successfully.....")) {

				try {

					Intent objintent = new Intent(getBaseContext(),
							TCSubmitV1Activity.class);
					objintent.putExtra("Ticket_ID", l_strTicketID);
					objintent.putExtra("Product_Classification", l_strProductClassification);
					objintent.putExtra("Replace_SerialNo", l_strReplaceSerialNo);
					objintent.putExtra("Sub_Ticket_Flag",l_strSubTicketFlag);
					objintent.putExtra("Inc_Type", l_strIncType);
					objintent.putExtra("Json", l_strResponse);
					startActivity(objintent);

				} catch (Exception e) {

				}
			} else {
				try {

					// With checklist master rows present for this incident type and category, the
					// stored mode picks the screen. "All" opens the full list, and any other
					// value, including unset, opens the paginated view.
					if (objconCMDBMaster.getAllRecords(l_strIncType,l_strProductCategory).size() > 0) {
						if (l_strMultipleChecklistMode.equals("All")) {

							Intent objintent = new Intent(getBaseContext(),
									CheckListSubmitActivity.class);
							objintent.putExtra("Ticket_ID", l_strTicketID);
							objintent.putExtra("Product_Classification", l_strProductClassification);
							objintent.putExtra("Replace_SerialNo", l_strReplaceSerialNo);
							objintent.putExtra("Sub_Ticket_Flag",l_strSubTicketFlag);
							objintent.putExtra("Inc_Type", l_strIncType);
							objintent.putExtra("ProductCategory",l_strProductCategory);
							startActivity(objintent);

						} else {

							Intent objintent = new Intent(getBaseContext(),
									MainCheckListWithPaginationActivity.class);
							objintent.putExtra("Ticket_ID", l_strTicketID);
							objintent.putExtra("Product_Classification", l_strProductClassification);
							objintent.putExtra("Replace_SerialNo", l_strReplaceSerialNo);
							objintent.putExtra("Sub_Ticket_Flag",l_strSubTicketFlag);
							objintent.putExtra("Inc_Type", l_strIncType);
							objintent.putExtra("ProductCategory",l_strProductCategory);
							startActivity(objintent);

						}

					} else {
						// AlertDialog for CheckListMaster is empty

						final String l_strChkListParameter = l_strResponse;

						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								EnggMenuActivity.this);
						alertDialogBuilder
								.setTitle("Incident CheckList IS Not Added For "
										+ l_strIncType);

						alertDialogBuilder.setMessage(
								"Do you want to Continue without CheckList?")
								.setCancelable(false)
								.setPositiveButton("Yes",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

												// Continuing without a checklist opens the submit
												// screen with whatever checklist JSON was left after
												// the checks above.
												Intent objNewintent = new Intent(
														getBaseContext(),
														TCSubmitV1Activity.class);
												objNewintent.putExtra(
														"Ticket_ID",
														l_strTicketID);
												objNewintent
														.putExtra(
																"Product_Classification",
																l_strProductClassification);
												objNewintent
														.putExtra(
																"Replace_SerialNo",
																l_strReplaceSerialNo);
												objNewintent.putExtra(
														"Sub_Ticket_Flag",
														l_strSubTicketFlag);
												objNewintent.putExtra(
														"Inc_Type",
														l_strIncType);
												objNewintent.putExtra("Json",
														l_strChkListParameter);
												startActivity(objNewintent);

											}
										})
								.setNegativeButton("No",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {

												// Declining only shows a hint to refresh tickets
												// after the checklist is added, and then closes the
												// dialog.
												Toast.makeText(
														getApplicationContext(),
														"After Adding Checklist Please Refresh Tickets.",
														Toast.LENGTH_LONG)
														.show();
												dialog.cancel();
											}
										});

						alertDialogBuilder.create().show();

					}

				} catch (Exception e) {

				}
			}
			// Closes the database for this branch. An exception thrown by a count query above ends
			// the method before this line.
			objconCMDBMaster.close();
		}
	}

	public void onClickFileAttachment(View m_objView) {

		try {

			Intent objintent = new Intent(getBaseContext(),
					FileSubmitActivity.class);
			objintent.putExtra("Ticket_ID",l_strTicketID);
			objintent.putExtra("Sub_Ticket_Flag",l_strSubTicketFlag);
			startActivity(objintent);

		} catch (Exception e) {

		}

	}

	/**
	 * The reply screen receives only the ticket ID.
	 */
	public void onClickTMReply(View m_objView) {

		try {

			Intent objintent = new Intent(getBaseContext(),
					TMReplyActivity.class);
			objintent.putExtra("Ticket_ID",l_strTicketID);
			startActivity(objintent);

		} catch (Exception e) {

		}

	}

	public void onClickSubmitRemark(View m_objView) {

		try {

			Intent objintent = new Intent(getBaseContext(),
					RemarkSubmitActivity.class);
			objintent.putExtra("Ticket_ID",l_strTicketID);
			objintent.putExtra("Sub_Ticket_Flag",l_strSubTicketFlag);
			startActivity(objintent);

		} catch (Exception e) {

		}

	}

	public void onClickSpareWoInvConsume(View m_objView) {

		try {

			Intent objintent = new Intent(getBaseContext(),
					SpareWoInvConsumeActivity.class);
			objintent.putExtra("Ticket_ID",l_strTicketID);
			startActivity(objintent);

		} catch (Exception e) {

		}

	}

	/**
	 * A spare request needs an ETA first. "", " ::00" and " 00:00:00" all count as no ETA. When
	 * the ETA is set, the Asset_Make flag "Yes" selects the asset-make variant of the request
	 * screen.
	 */
	public void onClickSpareWithInvRequired(View m_objView) {

		try {

			if (!l_strEtaDatetime.equals(" ::00") && !l_strEtaDatetime.equals("") && !l_strEtaDatetime.equals(" 00:00:00")) {
				if(l_strFlagForassetmake.equals("Yes")){
					Intent objintent = new Intent(getBaseContext(),
							SpareWithInvRequiredAssetmake.class);
					objintent.putExtra("Ticket_ID",l_strTicketID);
					startActivity(objintent);
				} else {
					Intent objintent = new Intent(getBaseContext(),
							SpareWithInvRequiredActivity.class);
					objintent.putExtra("Ticket_ID",l_strTicketID);
					startActivity(objintent);
				}

			} else {

				// Without an ETA only an alert is shown. A null ETA field throws on equals, and
				// the catch leaves the tap with no effect.
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						this);
				alertDialogBuilder.setTitle("Please Update ETA First.");

				alertDialogBuilder
						.setCancelable(false)
						.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int which) {

										Intent objintent = new Intent(
												getBaseContext(),
												SpareWithInvRequiredActivity.class);
										objintent.putExtra("Ticket_ID",l_strTicketID);
									}
								});

				alertDialogBuilder.create().show();

			}// end l_strEtaDatetime

		} catch (Exception e) {

		}

	}

	public void onClickViewSpares(View m_objView) {

		try {

			Intent objintent = new Intent(getBaseContext(),
					CMDBViewStockNewActivity.class);
			objintent.putExtra("Ticket_ID", l_strTicketID);
			objintent.putExtra("Inc_Type", l_strIncType);
			objintent.putExtra("flag", "Y");
			startActivity(objintent);

		} catch (Exception e) {

		}

	}

	/**
	 * Same ETA gate as the with-inventory request, but with a single target screen and no
	 * asset-make variant.
	 */
	public void onClickSpareWoInvRequired(View m_objView) {

		try {

			if (!l_strEtaDatetime.equals(" ::00") && !l_strEtaDatetime.equals("") && !l_strEtaDatetime.equals(" 00:00:00")) {
				Intent objintent = new Intent(getBaseContext(),
						SpareWoInvRequiredActivity.class);
				objintent.putExtra("Ticket_ID",l_strTicketID);
				startActivity(objintent);

			} else {

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						this);
				alertDialogBuilder.setTitle("Please Update ETA First.");

				alertDialogBuilder
						.setCancelable(false)
						.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int which) {

										Intent objintent = new Intent(
												getBaseContext(),
												SpareWoInvRequiredActivity.class);
										objintent.putExtra("Ticket_ID",l_strTicketID);
									}
								});

				alertDialogBuilder.create().show();

			}// end l_strEtaDatetime

		} catch (Exception e) {

		}

	}

	/**
	 * Always passes conveyance as "No".
	 */
	public void onClickClaimExpense(View m_objView) {

		try {

			Intent objintent = new Intent(getBaseContext(),
					ClaimExpenseNewActivity.class);
			objintent.putExtra("Ticket_ID",l_strTicketID);
			objintent.putExtra("conveyance","No");
			startActivity(objintent);

		} catch (Exception e) {

		}

	}

	/**
	 * Opens the pause screen with the ticket values. Material availability, message and the two
	 * location fields are all passed as "".
	 */
	public void onClickPause(View m_objView) {

		try {

			Intent objintent = new Intent(getBaseContext(),
					PauseTicketActivity.class);
			objintent.putExtra("Ticket_ID",l_strTicketID);
			objintent.putExtra("Sub_Ticket_Flag",l_strSubTicketFlag);
			objintent.putExtra("MaterialAvailable","");
			objintent.putExtra("Message","");
			objintent.putExtra("Atalat","");
			objintent.putExtra("Atalon","");
			startActivity(objintent);

		} catch (Exception e) {

		}

	}

	public void onClickPickupMaterial(View m_objView) {

		try {

			Intent objintent = new Intent(getBaseContext(),
					PickupMaterialRequestActivity.class);
			objintent.putExtra("Ticket_ID",l_strTicketID);
			startActivity(objintent);

		} catch (Exception e) {

		}

	}

	public void onClickActivities(View m_objView) {

		try {

			Intent objintent = new Intent(getBaseContext(),
					EnggActivitiesActivity.class);
			objintent.putExtra("Ticket_ID",l_strTicketID);
			startActivity(objintent);

		} catch (Exception e) {

		}

	}

	public void onClickTechReassign(View m_objView) {

		try {

			Intent objintent = new Intent(getBaseContext(),
					TechnicianReassignActivity.class);
			objintent.putExtra("Ticket_ID",l_strTicketID);
			startActivity(objintent);

		} catch (Exception e) {

		}

	}

	/**
	 * Passes an empty ticket ID, so the part-name refresh screen is not tied to this ticket.
	 */
	public void onClickpartnameforspareconsume(View m_objView) {

		try {

			Intent objintent = new Intent(getBaseContext(),
					RefreshPartNameActivity.class);
			objintent.putExtra("Ticket_ID","");
			startActivity(objintent);

		} catch (Exception e) {

		}

	}

	public void onClickDeinstallation(View m_objView){

		try {

			Intent objintent = new Intent(getBaseContext(),
					DeInstallationSpareActivity.class);
			objintent.putExtra("Ticket_ID",l_strTicketID);
			objintent.putExtra("Asset_ID",l_strAssetID);
			startActivity(objintent);

		} catch (Exception e) {

		}
	}

	/**
	 * The incident ID, not the ticket ID, is sent under the "Ticket_ID" key, together with the
	 * menu action "ViewSubTicket".
	 */
	public void onClickCreateSubTicket(View m_objView){

		try {

			Intent objintent = new Intent(getBaseContext(),
					WebViewCommonActivity.class);
			objintent.putExtra("Ticket_ID",l_strIncidentID);
			objintent.putExtra("MenuClick","ViewSubTicket");
			startActivity(objintent);

		} catch (Exception e) {

		}
	}

	public void onClickCreatePMTicket(View m_objView){

		try {

			Intent objintent = new Intent(getBaseContext(),
					PMTicketCreationViewActivity.class);
			objintent.putExtra("Ticket_ID",l_strTicketID);
			objintent.putExtra("Site_Code",l_strSiteCode);
			startActivity(objintent);

		} catch (Exception e) {

		}
	}


	/**
	 * Starts the sync service each time this screen returns to the foreground, including right
	 * after onCreate.
	 */
	@Override
	public void onResume() {
		super.onResume();

		try {

			Intent intent = new Intent(this, UPServerSyncService.class);
			startService(intent);

		} catch (Exception e) {

		}

	}



	/**
	 * Handles a server reply string. An empty reply becomes a connection error message.
	 * "UpdateApp" and "Unregister" both mark the device as unregistered, and only "UpdateApp"
	 * changes the message shown. Because empty input was replaced above, the non-empty test always
	 * passes. Each call therefore returns to the ticket list, clears the activities above it,
	 * finishes this screen and toasts the message.
	 */
	public void ServerReplyAction(String l_strServerReply) {

		try {

			if(l_strServerReply.equals("")){
				l_strServerReply = "Error Connecting Server, Check internet connection";
			}

			SharedPreferences prefs = this.getSharedPreferences(
					PREFS_NAME, MODE_PRIVATE);
			final Editor editor = prefs.edit();
			if(l_strServerReply.equals("UpdateApp")) {
				editor.putString("RegisterStatus", "UnRegistered");
				editor.commit();
				l_strServerReply = "Please Update Application";
			}
			if(l_strServerReply.equals("Unregister")) {
				editor.putString("RegisterStatus", "UnRegistered");
				editor.commit();
			}
			if(!l_strServerReply.equals("")) {
				Intent intent11 = new Intent(this,
						TicketViewWithFreezedHeaderActivity.class);
				intent11.putExtra("Skip_refresh", "false");
				intent11.putExtra("Ticket_Type", "");
				intent11.putExtra("Ticket_SubType", "");
				intent11.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent11);
				this.finish();
			}

			Toast.makeText(EnggMenuActivity.this, l_strServerReply,
					Toast.LENGTH_LONG).show();

		} catch (Exception e) {

		}

	}

	/**
	 * The mode is read fresh from preferences into a local that shadows the field of the same
	 * name. "All" opens the full checklist, and any other value opens the paginated one.
	 */
	public void onClickChkList(View m_objView){

		try {

			SharedPreferences prefs = this.getSharedPreferences(
					PREFS_NAME, MODE_PRIVATE);
			prefs.edit();
			String l_strcompatibilityflag = prefs.getString("MultipleChecklistMode", "");


			if (l_strcompatibilityflag.equals("All")) {
				Intent objintent = new Intent(getBaseContext(),
						CheckListSubmitActivity.class);
				objintent.putExtra("Ticket_ID", l_strTicketID);
				objintent.putExtra("Product_Classification", l_strProductClassification);
				objintent.putExtra("Replace_SerialNo", l_strReplaceSerialNo);
				objintent.putExtra("Sub_Ticket_Flag", l_strSubTicketFlag);
				objintent.putExtra("Inc_Type", l_strIncType);
				objintent.putExtra("ProductCategory",l_strProductCategory);
				startActivity(objintent);
			} else {
				Intent objintent = new Intent(getBaseContext(),
						MainCheckListWithPaginationActivity.class);
				objintent.putExtra("Ticket_ID", l_strTicketID);
				objintent.putExtra("Product_Classification", l_strProductClassification);
				objintent.putExtra("Replace_SerialNo", l_strReplaceSerialNo);
				objintent.putExtra("Sub_Ticket_Flag",l_strSubTicketFlag);
				objintent.putExtra("Inc_Type", l_strIncType);
				objintent.putExtra("ProductCategory",l_strProductCategory);
				startActivity(objintent);
			}

		} catch (Exception e) {

		}

	}

	/**
	 * Lets the user pick one of the ticket's additional incident types and opens a checklist for
	 * that type alone. Empty or null types only show a toast.
	 */
	public void onClickmulChkList(View m_objView){

		try {

			if(m_strAdditionalTicketType== null || m_strAdditionalTicketType.equals("")){
				Toast.makeText(getApplicationContext(),"No Addtional Incident type for this TicketID:"+l_strTicketID,Toast.LENGTH_LONG).show();
				return;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Multiple CheckList Submission");

			String[] values = null;
			// Splitting is done on bare commas with no trimming. Example: "A,B" offers "A" and
			// "B". Java's split drops trailing empty entries, so "A,B," also offers two items.
			if (m_strAdditionalTicketType.contains(",")) {
				values = m_strAdditionalTicketType.split(",");
			} else {
				values = new String[] { m_strAdditionalTicketType };
			}

			final String[] finalValues = values;
			// Item 0 is pre-checked, but nothing opens until the user taps an entry. The tapped
			// index picks the Inc_Type sent to the next screen.
			builder.setSingleChoiceItems(values, 0, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					SharedPreferences prefs = getSharedPreferences(
							"UnoPointGeoPosition", MODE_PRIVATE);
					String m_strMultipleChecklistMode = "";
					prefs.edit();
					m_strMultipleChecklistMode = prefs
							.getString("MultipleChecklistMode", "");

					Intent objintent;

					// Uses the stored mode again. "All" opens the full checklist for the chosen
					// type, and any other value opens the multiple-checklist screen.
					if (m_strMultipleChecklistMode.equals("All")) {
						objintent = new Intent(getBaseContext(),
								CheckListSubmitVer1Activity.class);
					} else {
						objintent = new Intent(getBaseContext(),
								MultipleCheckListActivity.class);
					}

					objintent.putExtra("Ticket_ID", l_strTicketID);
					objintent.putExtra("Product_Classification", l_strProductClassification);
					objintent.putExtra("Replace_SerialNo", l_strReplaceSerialNo);
					objintent.putExtra("Sub_Ticket_Flag", l_strSubTicketFlag);
					objintent.putExtra("Inc_Type", finalValues[which]);
					objintent.putExtra("ProductCategory",l_strProductCategory);
					startActivity(objintent);

					dialog.cancel();
				}
			});


			// A null listener just dismisses the dialog.
			builder.setNegativeButton("Cancel", null);

			builder.create().show();

		} catch (Exception e) {
			e.printStackTrace();
		e.toString();
		}

	}

	/**
	 * Forwards the raw cached checklist JSON for this ticket, which is "" if none is stored, to a
	 * viewer screen.
	 */
	public void onclickshowJson(View m_objview){

		try {

			SharedPreferences prefs = this.getSharedPreferences(
					PREFS_NAME, MODE_PRIVATE);

			String checklistdetails = "";
			checklistdetails = prefs.getString("checklistdetails" + l_strTicketID, "");

			Intent objintent = new Intent(getBaseContext(),
					ShowJsonActivity.class);
			objintent.putExtra("Json", checklistdetails);
			startActivity(objintent);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}


}
