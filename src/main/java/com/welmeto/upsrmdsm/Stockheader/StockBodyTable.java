/*
 * Builds one half of a stock table: a horizontal scroller holding a header strip above a vertical
 * scroller of body cells. Each headers entry becomes a StockHeaderRow in the strip and a matching
 * vertical column group in the body, in the map's iteration order. loadData clears those groups
 * and refills them with one row layout per record in each group, sized from the widths given to
 * setHeaderChildrenWidth. The scrollViewTag marks the side, which decides which cells are built
 * and which way StockCustomScrollView mirrors scrolling.
 */
package com.welmeto.upsrmdsm.Stockheader;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welmeto.upsrmdsm.CMDBStockDetailsViewActivity;
import com.welmeto.upsrmdsm.R;
import com.welmeto.upsrmdsm.SQLDataCMDB;
import com.welmeto.upsrmdsm.WebViewCommonActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StockBodyTable extends HorizontalScrollView {

	String scrollViewTag;
	LinearLayout generalVerticalLinearLayout;
	/**
	 * Keys are read as String group names and values as String[] sub-column names; other types
	 * fail the casts in initHeaders and loadData.
	 */
	LinkedHashMap<Object, Object[]> headers;
	LinearLayout headerHorizontalLinearLayout;
	/**
	 * A flat list of cell widths, one per sub-column across all groups in order. It must be set
	 * before loadData and hold at least the total sub-column count, since loadData reads it by a
	 * running index.
	 */
	Integer headerChildrenWidth[];
	ScrollView bodyScrollView;
	LinearLayout bodyHorizontalLinearLayout;

	/**
	 * initHeaders overwrites this on each pass, so it ends up holding the row for the last header
	 * entry; the pagination listener reaches the previous and next views through it.
	 */
	StockHeaderRow headerRow;
	StockTable table;
	/**
	 * Holds one vertical layout per header entry, in headers order; loadData finds a group's
	 * container by its position here.
	 */
	List<LinearLayout> bodyLinearLayoutTempMem = new ArrayList<LinearLayout>();
	final int bgColor = Color.GRAY;
	final int PADDING = 5;

	public StockBodyTable(Context context, StockTable table,
			LinkedHashMap<Object, Object[]> headers, String scrollViewTag) {

		super(context);
		this.headers = headers;
		this.scrollViewTag = scrollViewTag;
		this.table = table;

		// init must run first because the next two calls add views into layouts it creates.
		init();
		initHeaders();
		addBodyVerticalLinearLayout();
	}

	public void setHeaderChildrenWidth(Integer widths[]) {

		this.headerChildrenWidth = widths;
	}

	private void init() {

		generalVerticalLinearLayout = new LinearLayout(getContext());
		generalVerticalLinearLayout.setOrientation(LinearLayout.VERTICAL);

		headerHorizontalLinearLayout = new LinearLayout(getContext());
		headerHorizontalLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

		// The tag lets StockCustomScrollView tell which side scrolled and move the other side to
		// the same offset.
		bodyScrollView = new StockCustomScrollView(getContext(), table);
		bodyScrollView.setTag(scrollViewTag);
		bodyHorizontalLinearLayout = new LinearLayout(getContext());
		bodyHorizontalLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

		generalVerticalLinearLayout.addView(headerHorizontalLinearLayout);
		generalVerticalLinearLayout.addView(bodyScrollView);
		bodyScrollView.addView(bodyHorizontalLinearLayout);
		addView(generalVerticalLinearLayout);
	}

	private void initHeaders() {

		Set<?> set = headers.entrySet();
		Iterator<?> iterator = set.iterator();

		while (iterator.hasNext()) {

			Map.Entry entry = (Map.Entry) iterator.next();
			String columnName = (String) entry.getKey();
			String columns[] = (String[]) entry.getValue();

			headerRow = new StockHeaderRow(table, columnName, columns, scrollViewTag);
			headerHorizontalLinearLayout.addView(headerRow);
		}
	}

	private void addBodyVerticalLinearLayout() {

		// One column container is made per header entry, so body groups line up one-to-one with
		// the header rows added by initHeaders.
		int size = headers.size();

		LinearLayout tempVerticalLinearLayout;

		for (int iterate = 0; iterate < size; iterate++) {

			tempVerticalLinearLayout = new LinearLayout(getContext());
			tempVerticalLinearLayout.setOrientation(LinearLayout.VERTICAL);
			bodyLinearLayoutTempMem.add(tempVerticalLinearLayout);
			bodyHorizontalLinearLayout.addView(tempVerticalLinearLayout);
		}
	}

	/**
	 * Empties each column container but keeps the containers, so the group structure built in the
	 * constructor is reused for every page.
	 */
	private void removeView() {

		for (int a = 0; a < bodyLinearLayoutTempMem.size(); a++) {

			LinearLayout tempVerticalLinearLayout = bodyLinearLayoutTempMem
					.get(a);

			tempVerticalLinearLayout.removeAllViews();
		}
	}

	public void loadData(List<SQLDataCMDB> contentAsTheData) {

		removeView();

		int size = headers.size();

		// Filled in the same iteration order as bodyLinearLayoutTempMem, so columns.get(i)
		// describes the container at position i.
		List<String[]> columns = new ArrayList<String[]>();

		Set<?> set = headers.entrySet();
		Iterator<?> iterator = set.iterator();

		LinearLayout rowHorizontal;
		LinearLayout tempVerticalLinearLayout;

		while (iterator.hasNext()) {

			Map.Entry entry = (Map.Entry) iterator.next();
			String activities[] = (String[]) entry.getValue();
			columns.add(activities);
		}

		int totalRow = contentAsTheData.size();
		int pageNumber_ = table.pageNumber;
		int pagination_ = table.pagination;

		for (int iterateRow = 0; iterateRow < totalRow; iterateRow++) {

			// The width index restarts for each record and keeps counting across groups. With
			// groups of 2 and 3 sub-columns, it runs 0,1 for the first group and 2,3,4 for the
			// second, so five widths are needed.
			int index = 0;

			for (int iterateColumn = 0; iterateColumn < size; iterateColumn++) {

				tempVerticalLinearLayout = bodyLinearLayoutTempMem
						.get(iterateColumn);

				// Each record gets its own row in every group, even one that receives no cell, so
				// a record sits at the same position in every column container.
				rowHorizontal = new LinearLayout(getContext());
				rowHorizontal.setOrientation(LinearLayout.HORIZONTAL);
				tempVerticalLinearLayout.addView(rowHorizontal);

				int columnSize = columns.get(iterateColumn).length;

				for (int iterateColumn_ = 0; iterateColumn_ < columnSize; iterateColumn_++, index++) {

					int width = headerChildrenWidth[index];

					SQLDataCMDB sd = contentAsTheData.get(iterateRow);
					
					// On the left side, only the first sub-column of each group gets a cell, a
					// clickable request id carrying the record's details. The other sub-columns
					// still use up a width index but add nothing.
					if (scrollViewTag == StockTable.LEFT_BODY_SCROLLVIEW_TAG) {

						if (iterateColumn_ == 0) {

								rowHorizontal.addView(inctextView(sd.getM_StrSpareReqID(),sd
										.getM_strTransactID(),
										sd.getM_StrtmpTicketID(),
										sd.getM_strTicketID(),
										sd.getM_Strtmpflag(),
										sd.getM_strPartSerialNo(),
										sd.getM_StrProductClassification(),
										sd.getM_StrPartType(),
										sd.getM_strPartName(),
										sd.getM_StrtmpIncType(),
										sd.getM_strTransactionType(),
										sd.getM_strPartID() ,
										sd.getM_strPartRemarks(),
										sd.getM_strStatus(),
										sd.getM_strFromLocation(),
										sd.getM_strLocation(),
										sd.getM_strEngineerName(),
										sd.getM_strCourierName(),
										sd.getM_strCourierMedium(),
										sd.getM_strCourierReferenceNo(),
										sd.getM_strCourierDate(),
										sd.getM_strCourierTime(),
										sd.getM_strCourierRemarks(),
										sd.getM_strTransactDate(),
										sd.getM_strTransactTime(),
										sd.getM_strPartCode(),
										sd.getM_StrExpDelDate(),
										sd.getStrExpecteddeliverytime(), width));
						}

					} else {

						String activities = "";
						// On the other side, only the first header group is filled, with one fixed
						// field per sub-column position 0 to 9. Later positions and later groups
						// leave their rows empty.
						if (iterateColumn == 0) {
							if (iterateColumn_ == 0) {

								activities = sd.getM_strTransactID();
								rowHorizontal.addView(textView(activities, width));
							}else if (iterateColumn_ == 1) {

								// The concatenation yields a String whatever the getter returns; a
								// null becomes the text "null".
								activities = ""+sd.getM_strTicketID();
								rowHorizontal.addView(textView(activities, width));
							} else if (iterateColumn_ == 2) {

								activities = sd.getM_strPartName();
								rowHorizontal.addView(textView(activities, width));

							} else if (iterateColumn_ == 3) {

								activities = sd.getM_strPartCode();
								rowHorizontal.addView(textView(activities, width));

							} else if (iterateColumn_ == 4) {

								activities = sd.getM_strPartSerialNo();
								rowHorizontal.addView(textView(activities, width));

							}else if (iterateColumn_ == 5) {

								activities = sd.getM_strPartRemarks();
								rowHorizontal.addView(textView(activities, width));

							}
							 else if (iterateColumn_ == 6) {

								activities = sd.getM_StrPartType();
								rowHorizontal.addView(textView(activities, width));

							} else if (iterateColumn_ == 7) {

								activities = sd.getM_StrProductClassification();
								rowHorizontal.addView(textView(activities, width));

							} else if (iterateColumn_ == 8) {

								activities = sd.getM_strTransactionType();
								rowHorizontal.addView(textView(activities, width));

							} else if (iterateColumn_ == 9) {

								activities = sd.getM_strStatus();
								rowHorizontal.addView(textView(activities, width));

							} 
						}

					}
				}
			}
		}

	}

	/**
	 * Builds a left-side cell showing the spare request id, underlined after a five-space indent.
	 * Tapping it opens CMDBStockDetailsViewActivity with every passed value as a String extra.
	 * SpareReqID must not be null, since its length is read.
	 */
	private TextView inctextView(final String SpareReqID,final String strTransactID,final String l_strTicketID,
			final String ticketID, final String flag,
			final String strPartSerialNo, final String productClassification,
			final String strPartType, final String strPartName,
			final String incidentType, final String strTransactionType,
			final String strPartID, final String strPartRemarks,
			final String status, final String fromLoc, final String toLoc,

			final String engineername, final String strCourierName,
			final String strCourierMedium, final String strCourierReferenceNo,
			final String strCourierDate, final String strCourierTime,
			final String strCourierRemarks, final String strTransactDate,
			final String strTransactTime, final String strPartCode,
			final String StrExpDelDate, final String StrExpecteddeliverytime,
			int width) {

		LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.FILL_PARENT);
		rowLayoutParams.setMargins(1, 1, 1, 1);
		// With a fixed width plus weight 1, each cell gets its width first and then an equal share
		// of any spare room in the row.
		rowLayoutParams.weight = 1;

		TextView textView = new TextView(getContext());
		String prefix = "     ";
		String Val = prefix + SpareReqID;
		int endLength= SpareReqID.length();
		// underline the request id, skipping the leading spaces
		SpannableString content = new SpannableString(Val);
		// The span starts at 5 to skip the prefix and ends right after the id: for "AB12" the text
		// is five spaces plus AB12, and the span covers indices 5 to 9.
		content.setSpan(new UnderlineSpan(), 5, endLength+5, 0);
		textView.setText(content);
		textView.setBackgroundColor(StockTable.BODY_BACKROUND_COLOR);

		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		textView.setLayoutParams(rowLayoutParams);
		textView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getContext(),
						CMDBStockDetailsViewActivity.class);
				intent.putExtra("Transact_ID", strTransactID);
				// Ticket_ID carries the value loadData took from getM_StrtmpTicketID, and
				// IntendedTicket_ID the one from getM_strTicketID.
				intent.putExtra("Ticket_ID", l_strTicketID);
				intent.putExtra("IntendedTicket_ID", ticketID);
				intent.putExtra("flag", flag);
				intent.putExtra("PartSerial_No", strPartSerialNo);

				intent.putExtra("Product_Classification",
						productClassification);
				intent.putExtra("Part_Type", strPartType);
				intent.putExtra("Part_Name", strPartName);
				intent.putExtra("Inc_Type", incidentType);

				intent.putExtra("Transaction_Type", strTransactionType);
				intent.putExtra("Spare_Req_ID", SpareReqID);
				intent.putExtra("PartID", strPartID);
				intent.putExtra("PartRemarks", strPartRemarks);
				intent.putExtra("Status", status);
				intent.putExtra("FromLocation", fromLoc);
				intent.putExtra("Location", toLoc);
				intent.putExtra("EngineerName", engineername);


				intent.putExtra("CourierName", strCourierName);
				intent.putExtra("CourierMedium", strCourierMedium);
				intent.putExtra("CourierReferenceNo", strCourierReferenceNo);

				intent.putExtra("CourierDate", strCourierDate);
				intent.putExtra("CourierTime", strCourierTime);
				intent.putExtra("CourierRemarks", strCourierRemarks);
				intent.putExtra("TransactDate", strTransactDate);
				intent.putExtra("TransactTime", strTransactTime);
				intent.putExtra("PartCode", strPartCode);
				intent.putExtra("ExpDelDate", StrExpDelDate);
				intent.putExtra("Expecteddeliverytime",
						StrExpecteddeliverytime);

				getContext().startActivity(intent);

			}
		});

		return textView;
	}

	/**
	 * Builds a right-side cell; unlike inctextView, it pads the text by 5 on every side.
	 */
	private TextView textView(String contentAsTheData, int width) {

		LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.FILL_PARENT);
		rowLayoutParams.setMargins(1, 1, 1, 1);
		rowLayoutParams.weight = 1;

		TextView textView = new TextView(getContext());
		textView.setText(contentAsTheData);
		textView.setPadding(5, 5, 5, 5);
		textView.setBackgroundColor(StockTable.BODY_BACKROUND_COLOR);

		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		textView.setLayoutParams(rowLayoutParams);

		return textView;
	}

	/**
	 * Builds a call button for a phone number; it has no weight, so it keeps exactly the given
	 * width.
	 */
	private Button button(final String contact, int width) {

		LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.FILL_PARENT);
		rowLayoutParams.setMargins(1, 1, 1, 1);

		Button button = new Button(getContext());

		Drawable icon = getContext().getResources().getDrawable(
				R.drawable.buttoncall);
		// setCompoundDrawables needs the drawable to have bounds already, so they are set here to
		// 5..70 horizontally and 0..70 vertically.
		icon.setBounds(5, 0, 70, 70);
		button.setCompoundDrawables(icon, null, null, null);

		button.setBackgroundColor(StockTable.BODY_BACKROUND_COLOR);
		button.setLayoutParams(rowLayoutParams);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The number is shown before any check, so an empty string shows an empty toast
				// followed by the no-number message.
				Toast.makeText(getContext(), contact, Toast.LENGTH_SHORT)
						.show();

				try {

					if (!contact.equals("")) {

						String uri = "tel:" + contact;
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
						getContext().startActivity(intent);

					} else {

						Toast.makeText(getContext(),
								"Cannot Dial, No Phone Number",
								Toast.LENGTH_SHORT).show();
					}

				} catch (Exception exception) {

					// Any failure while starting the call, such as a SecurityException when the
					// CALL_PHONE permission is missing, is reported by a long toast and printed
					// instead of thrown.
					Toast.makeText(getContext(), "Your call has failed...",
							Toast.LENGTH_LONG).show();
					exception.printStackTrace();
				}

			}
		});

		return button;
	}

	// View more button
	private Button buttonviewmore(final String l2_strTicketID, int width) {

		// Opens the web view screen for the given ticket with the ViewLeaddetails menu key; errors
		// from starting it are only printed.
		LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.FILL_PARENT);
		rowLayoutParams.setMargins(1, 1, 1, 1);

		Button button = new Button(getContext());
		Drawable icon = getContext().getResources().getDrawable(
				R.drawable.buttonviewmore);
		icon.setBounds(5, 0, 70, 70);
		button.setCompoundDrawables(icon, null, null, null);
		button.setBackgroundColor(StockTable.BODY_BACKROUND_COLOR);
		button.setLayoutParams(rowLayoutParams);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				try {

					// WEBVIEW

					Intent intent = new Intent(getContext(),
							WebViewCommonActivity.class);
					intent.putExtra("Ticket_ID", l2_strTicketID);
					intent.putExtra("MenuClick", "ViewLeaddetails");

					getContext().startActivity(intent);

				} catch (Exception exception) {

					exception.printStackTrace();
				}

			}
		});

		return button;
	}

}
