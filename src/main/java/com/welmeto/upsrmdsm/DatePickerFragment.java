package com.welmeto.upsrmdsm;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Date dialog. It opens at the "year", "month" (zero-based) and "day" given in its arguments and
 * hands the chosen date to the listener set with setCallBack.
 */
public class DatePickerFragment extends DialogFragment {

	private DatePickerDialog.OnDateSetListener ondateSet;

	public void setCallBack(DatePickerDialog.OnDateSetListener ondate) {
		ondateSet = ondate;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		return new DatePickerDialog(getActivity(), ondateSet, args.getInt("year"),
				args.getInt("month"), args.getInt("day"));
	}
}
