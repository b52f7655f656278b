package com.welmeto.upsrmdsm.Claimheader;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.welmeto.upsrmdsm.ClaimFileUploadActivity;
import com.welmeto.upsrmdsm.R;
import com.welmeto.upsrmdsm.SQLDataClaim;
import com.welmeto.upsrmdsm.Stockheader.FreezedHeaderTable;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The claim list with the claim id column fixed on the left and the other columns, in the
 * callers' header order, scrolling beside it. A tap on a row opens the claim's file upload; the
 * "View" column downloads the claim's bill file.
 */
public class Table extends FreezedHeaderTable {

	/**
	 * The right-hand column that holds the download button.
	 */
	private static final int VIEW_COLUMN = 15;

	/**
	 * Attachments are served from the server the claims came from.
	 */
	String serverUrl;

	public Table(Context context, LinkedHashMap<Object, Object[]> leftHeaders,
			LinkedHashMap<Object, Object[]> rightHeaders, List<SQLDataClaim> claims) {

		super(context, leftHeaders, rightHeaders);
		serverUrl = context.getSharedPreferences("UnoPointGeoPosition", 0).getString("CustUrl", "");

		for (final SQLDataClaim claim : claims) {

			// The value under the download column is the bill's file name.
			String[] values = { claim.getM_strTicketID(), claim.getM_strSiteID(),
					claim.getM_strExpenseTypeValue(), claim.getM_strStatus(),
					claim.getM_strEngineerName(), claim.getM_strBillNo(),
					claim.getM_strBillAmt(), claim.getM_strBillDate(), claim.getM_strRemark(),
					claim.getM_strBillDateFrom(), claim.getM_strBillDateTo(),
					claim.getM_strApprovedBy(), claim.getM_strApprovalDate(),
					claim.getM_strApprovedFlag(), claim.getM_strApprovalComment(),
					claim.getM_strBillFilePath() };

			addRow(new String[] { claim.getM_strClaimID() }, values, new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(getContext(), ClaimFileUploadActivity.class);
					intent.putExtra("Claim_ID", claim.getM_strClaimID());
					getContext().startActivity(intent);
				}
			});
		}
	}

	/**
	 * The download column hands the bill file to the system download manager. Line breaks
	 * anywhere in the address, such as one ending the file name, are dropped. Failures are only
	 * printed.
	 */
	@Override
	protected View rightCell(int column, String fileName) {

		if (column != VIEW_COLUMN) {
			return super.rightCell(column, fileName);
		}
		final String url = (serverUrl + "/ReceivedAttachment/" + fileName).replaceAll("(\\r|\\n)", "");
		return iconButton(R.drawable.buttonfiledownload, new OnClickListener() {

			@Override
			public void onClick(View v) {

				try {

					DownloadManager downloadManager = (DownloadManager) getContext()
							.getSystemService(Context.DOWNLOAD_SERVICE);
					downloadManager.enqueue(new DownloadManager.Request(Uri.parse(url)));

				} catch (Exception exception) {

					exception.printStackTrace();
				}
			}
		});
	}
}
