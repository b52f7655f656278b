package com.welmeto.upsrmdsm.Stockheader;

import android.content.Context;

/**
 * Screen size for the tables, which spread spare screen width over their columns.
 */
public class StockScreenUtils {

	/**
	 * The screen width in pixels, in the current orientation.
	 */
	public static int getScreenWidth(Context context) {

		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
