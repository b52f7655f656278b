/*
 * Dialog Cancel handler for the ticket screen: it shows a long "Sending cancelled" toast through
 * the activity's application context and then cancels the dialog, so nothing is sent.
 */
package com.welmeto.upsrmdsm;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.widget.Toast;

class SendCancelListener implements OnClickListener {
	final TicketLogActivity activity;

	SendCancelListener(TicketLogActivity mainActivity) {
		activity = mainActivity;
	}

	/*
	 * User clicked Cancel button
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Toast.makeText(activity.getApplicationContext(), "Sending cancelled", Toast.LENGTH_LONG).show();
		dialog.cancel();
	}

}
