/*
 * Handles taps on the stock table's pagination controls. The tapped view's Integer tag picks the
 * next or previous branch. That branch moves the table's shared pageNumber, reloads the data, and
 * shows or hides the previous and next views in the left table's header row. The loading dialog is
 * shown before either branch and dismissed after it.
 */
package com.welmeto.upsrmdsm.Stockheader;

import android.graphics.Color;
import android.view.View;

class OnClickListenerOfStockPagination implements
		android.view.View.OnClickListener {

	StockTable table;

	OnClickListenerOfStockPagination(StockTable table) {

		this.table = table;
	}

	@Override
	public void onClick(View v) {

		table.loadingDialog.show();

		switch (((Integer) v.getTag()).intValue()) {

		// next page
		case 19860116:

			// The page is advanced before the data check, and an empty result undoes the step, so
			// pageNumber stays on a page that has data.
			table.pageNumber++;

			if (table.getDataToBeLoad().size() > 0) {

				table.loadData();

			} else {
				table.pageNumber--;
			}

			table.leftTable.headerRow.previousTextView
					.setTextColor(Color.BLACK);
			table.leftTable.headerRow.previousTextView.setEnabled(true);
			table.leftTable.headerRow.previousTextView
					.setVisibility(View.VISIBLE);

			if (table.pageNumber == table.totalPage) {

				table.leftTable.headerRow.nextTextView.setEnabled(false);
				table.leftTable.headerRow.nextTextView
						.setVisibility(View.INVISIBLE);
				table.leftTable.headerRow.nextTextView
						.setTextColor(StockTable.HEADER_BACKROUND_COLOR);

			}

			break;

		// previous page
		case 19860117:

			// Page 1 is the floor: at 1 nothing reloads, but next is still re-enabled below.
			if (table.pageNumber > 1) {

				table.pageNumber--;
				table.loadData();
			}

			table.leftTable.headerRow.nextTextView.setTextColor(Color.BLACK);
			table.leftTable.headerRow.nextTextView.setEnabled(true);
			table.leftTable.headerRow.nextTextView
					.setVisibility(View.VISIBLE);

			if (table.pageNumber == 1) {
				table.leftTable.headerRow.previousTextView.setEnabled(false);
				table.leftTable.headerRow.previousTextView
						.setVisibility(View.INVISIBLE);
				table.leftTable.headerRow.previousTextView
						.setTextColor(StockTable.HEADER_BACKROUND_COLOR);
			}

			break;

		default:

			break;
		}

		table.loadingDialog.dismiss();
	}
}
