package com.welmeto.upsrmdsm.Ticketheader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.welmeto.upsrmdsm.R;
import com.welmeto.upsrmdsm.SQLConTicketView;
import com.welmeto.upsrmdsm.Stockheader.FreezedHeaderTable;
import com.welmeto.upsrmdsm.TicketDetailsViewActivity;
import com.welmeto.upsrmdsm.TicketView;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The ticket list with the ticket id column fixed on the left and the other columns, in the
 * callers' header order, scrolling beside it. A tap on a row opens the ticket's details; the two
 * call columns dial the ticket's local contact number.
 */
public class Table extends FreezedHeaderTable {

	/**
	 * Right-hand columns that hold a call button: after "Engg Contact" and at the end, where the
	 * ticket list puts them.
	 */
	private static final int CALL_COLUMN = 16;
	private static final int CALL_COLUMN1 = 23;

	public Table(Context context, LinkedHashMap<Object, Object[]> leftHeaders,
			LinkedHashMap<Object, Object[]> rightHeaders, List<TicketView> tickets) {

		super(context, leftHeaders, rightHeaders);

		for (final TicketView ticket : tickets) {

			// The values under the call columns are the numbers they dial.
			String[] values = { ticket.getM_strIncidentID(), ticket.getM_strNextAction(),
					ticket.getM_strPanelID(), ticket.getM_strTitle(), ticket.getM_strDesc(),
					ticket.getM_strCategory(), ticket.getM_strStatus(),
					ticket.getM_strIncidentAge(), ticket.getM_strDateTime(),
					ticket.getM_strAssignedDateTime(), ticket.getM_strKsysSLA(),
					ticket.getM_strETADateTime(), ticket.getM_strAtaDateTime(),
					ticket.getM_strCustomerAddress(), ticket.getM_strEngineerName(),
					ticket.getM_strEngineerContactNo(), ticket.getM_strAFL2(),
					ticket.getM_strAFL1(), ticket.getM_strAFL2(),
					ticket.getM_strstrAppointmentDateTime(), ticket.getM_strSerialNo(),
					ticket.getM_StrProductClassification(),
					ticket.getM_strProductCategoery(), ticket.getM_strAFL2() };

			addRow(new String[] { ticket.getM_strTicketId() }, values, new OnClickListener() {

				@Override
				public void onClick(View v) {

					openTicketDetails(ticket);
				}
			});
		}
	}

	@Override
	protected View rightCell(int column, final String contact) {

		if (column != CALL_COLUMN && column != CALL_COLUMN1) {
			return super.rightCell(column, contact);
		}
		return iconButton(R.drawable.buttoncall, new OnClickListener() {

			@Override
			public void onClick(View v) {

				try {

					if (!contact.equals("")) {

						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + contact));
						getContext().startActivity(intent);

					} else {

						Toast.makeText(getContext(), "Cannot Dial, No Phone Number",
								Toast.LENGTH_SHORT).show();
					}

				} catch (SecurityException exception) {

					Toast.makeText(getContext(), "Your call has failed...",
							Toast.LENGTH_LONG).show();
					exception.printStackTrace();

				} catch (Exception exception) {

					exception.printStackTrace();
				}
			}
		});
	}

	/**
	 * Opens the ticket's details with the extras the ticket list sends, plus its product category.
	 * The values a row does not hold are looked up by ticket id. Failures are only printed.
	 */
	private void openTicketDetails(TicketView ticket) {

		try {

			String ticketId = ticket.getM_strTicketId();
			SQLConTicketView ticketViews = new SQLConTicketView(getContext());
			ticketViews.open();
			String replaceSerialNo = ticketViews.getReplaceSerialNo(ticketId, "ticketview_tv");
			String siteCode = ticketViews.getSiteCode(ticketId, "ticketview_tv");
			String subTicketFlag = ticketViews.getflagforsubormaintic(ticketId, "ticketview_tv");
			String slaTime = ticketViews.getSLATime(ticketId, "ticketview_tv");
			String remark = ticketViews.getRemark(ticketId, "ticketview_tv");
			String taggedAddressFlag = ticketViews.getTaggedaddressflag(ticketId, "ticketview_tv");
			ticketViews.close();

			Intent intent = new Intent(getContext(), TicketDetailsViewActivity.class);
			intent.putExtra("Ticket_ID", ticketId);
			intent.putExtra("Asset_ID", ticket.getM_strPanelID());
			intent.putExtra("Inc_Type", ticket.getM_strCategory());
			intent.putExtra("Product_Classification", ticket.getM_StrProductClassification());
			intent.putExtra("Replace_SerialNo", replaceSerialNo);
			intent.putExtra("Site_Code", siteCode);
			intent.putExtra("Sub_Ticket_Flag", subTicketFlag);
			intent.putExtra("Incident_ID", ticket.getM_strIncidentID());
			intent.putExtra("ISdetailsSearchticket", "N");
			intent.putExtra("EtaDatetime", ticket.getM_strETADateTime());
			intent.putExtra("IncDatetime", ticket.getM_strDateTime());
			intent.putExtra("Ksys_SLA", slaTime);
			intent.putExtra("Remark", remark);
			intent.putExtra("flag", "");
			intent.putExtra("Taggedaddressflag", taggedAddressFlag);
			intent.putExtra("ProductCategory", ticket.getM_strProductCategoery());
			getContext().startActivity(intent);

		} catch (Exception exception) {

			exception.printStackTrace();
		}
	}
}
