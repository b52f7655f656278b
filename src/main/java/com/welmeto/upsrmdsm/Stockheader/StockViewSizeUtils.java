package com.welmeto.upsrmdsm.Stockheader;

import android.view.View;
import android.view.View.MeasureSpec;

/**
 * Sizes of views that are not laid out yet: each view is measured with no limit, so it reports the
 * size its content asks for, in pixels. The view's own layout width and height are not applied,
 * only those of its children.
 */
public class StockViewSizeUtils {

	public static int getViewHeight(View view) {

		measure(view);
		return view.getMeasuredHeight();
	}

	public static int getViewWidth(View view) {

		measure(view);
		return view.getMeasuredWidth();
	}

	private static void measure(View view) {

		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(unspecified, unspecified);
	}
}
