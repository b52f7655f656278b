package com.welmeto.upsrmdsm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Small window opened from a screen's connection icon. It shows the device's current network
 * (type and state); OK closes it and reports that type and state to the listener.
 */
public class Popup {

	public interface OnSubmitListener {
		void valueChanged(String type, String value);
	}

	private final Context context;
	private final OnSubmitListener listener;
	private final PopupWindow window;
	private final TextView lblState;
	private String networkType = "";
	private String networkState = "";

	public Popup(Context context, OnSubmitListener listener) {
		this.context = context;
		this.listener = listener;
		View content = LayoutInflater.from(context).inflate(R.layout.popup_connection, null);
		lblState = (TextView) content.findViewById(R.id.popupConnectionState);
		Button ok = (Button) content.findViewById(R.id.popupOk);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				Popup.this.listener.valueChanged(networkType, networkState);
			}
		});
		window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside the window close it.
		window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		window.setOutsideTouchable(true);
	}

	/** Reads the network state afresh and opens the window below the anchor. */
	public void show(View anchor) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			networkType = netInfo.getTypeName();
			networkState = "Connected";
		} else {
			networkType = "None";
			networkState = "Not Connected";
		}
		lblState.setText("Network: " + networkType + "\nInternet: " + networkState);
		window.showAsDropDown(anchor);
	}
}
