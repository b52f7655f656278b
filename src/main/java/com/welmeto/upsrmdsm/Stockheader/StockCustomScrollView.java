/*
 * A body scroller that keeps its StockTable so a scroll on one side can be copied to the other
 * side.
 */
package com.welmeto.upsrmdsm.Stockheader;

import android.content.Context;
import android.widget.ScrollView;

public class StockCustomScrollView extends ScrollView {

	StockTable table;

	public StockCustomScrollView(Context context, StockTable table) {
		super(context);

		this.table = table;
	}

	// keeps the left and right body tables scrolled to the same row
	@Override
	protected void onScrollChanged(int left, int top, int oldLeft,
			int oldTop) {

		// Any tag other than the right one, including none, counts as the left side; the copied
		// horizontal offset is always 0.
		if ((this.getTag() + "")
				.equalsIgnoreCase(StockTable.RIGHT_BODY_SCROLLVIEW_TAG)) {

			table.leftTable.bodyScrollView.scrollTo(0, top);

		} else {

			table.rightTable.bodyScrollView.scrollTo(0, top);
		}
	}
}
