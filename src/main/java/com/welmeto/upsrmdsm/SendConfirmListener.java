/*
 * Dialog OK handler that reads the chosen ticket title and the typed description from the
 * activity's views. It then starts the activity's SendResponseAsyncTask with them, a fresh random
 * number, and the IDs, file path and position the activity keeps in its fields.
 */
package com.welmeto.upsrmdsm;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.widget.EditText;
import android.widget.Spinner;

class SendConfirmListener implements OnClickListener {
	final TicketLogActivity activity;

	SendConfirmListener(TicketLogActivity mainActivity) {
		activity = mainActivity;
	}
	/*
	 * User clicked OK button
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		final Spinner spinnerSelectTicketTitle = (Spinner) activity.findViewById(R.id.spinSelectTicketTitle);
		String m_strTicketTitle = "";
		m_strTicketTitle = spinnerSelectTicketTitle.getSelectedItem().toString();
		EditText editText = (EditText) activity.findViewById(R.id.txt_description);
		String m_strTicketDescription = editText.getText().toString();
		final String m_strIMEI = "" + RandomNumberGeneration.GetRandomNumber(activity);
		// SendResponseAsyncTask is a non-static inner class, so it needs the outer activity
		// instance, hence activity.new. The eleven arguments must keep the order doInBackground
		// reads as params[0] to params[10].
		activity.new SendResponseAsyncTask().execute(m_strIMEI,activity.l_strCustomerID,m_strTicketTitle,m_strTicketDescription,
				activity.l_strAssetID,activity.l_strCategoryID, activity.l_strCategorySubID, activity.l_strCategoryItemID,activity.l_strFilePath,activity.l_strLat,activity.l_strLon);
	}

	}
