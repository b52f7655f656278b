package com.welmeto.upsrmdsm.Stockheader;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One header group of a table: a first-level title strip over a strip with one label per column,
 * in the given order. The stock table's fixed left header also holds the page arrows in its title
 * strip.
 */
public class StockHeaderRow extends LinearLayout {

	LinearLayout firtLvlLinearLayout;
	LinearLayout secondLvlLinearLayout;
	TextView previousTextView;
	TextView nextTextView;

	StockHeaderRow(StockTable table, String firstLevelTitle,
			String[] secondLevelTitles, String scrollViewTag) {

		this(table.getContext(), firstLevelTitle, secondLevelTitles);

		// Only the left table pages; the tags are the ones OnClickListenerOfStockPagination reads.
		if (StockTable.LEFT_BODY_SCROLLVIEW_TAG.equals(scrollViewTag)) {

			previousTextView = arrow(StockTable.PREVIOUS_ARROW, 19860117, table);
			nextTextView = arrow(StockTable.NEXT_ARROW, 19860116, table);
			firtLvlLinearLayout.addView(previousTextView, 0);
			firtLvlLinearLayout.addView(nextTextView);
		}
	}

	StockHeaderRow(Context context, String firstLevelTitle,
			String[] secondLevelTitles) {

		super(context);
		setOrientation(VERTICAL);

		firtLvlLinearLayout = new LinearLayout(context);
		firtLvlLinearLayout.setOrientation(HORIZONTAL);
		firtLvlLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
		firtLvlLinearLayout.setBackgroundColor(StockTable.HEADER_BACKROUND_COLOR);
		// The title takes the spare width, so a next arrow added after it sits at the right edge.
		firtLvlLinearLayout.addView(label(firstLevelTitle), new LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1));
		addView(firtLvlLinearLayout, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		secondLvlLinearLayout = new LinearLayout(context);
		secondLvlLinearLayout.setOrientation(HORIZONTAL);
		for (String title : secondLevelTitles) {

			// Same 1 px margins as the body cells, so a body column lines up with its label.
			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT);
			layoutParams.setMargins(1, 1, 1, 1);
			TextView textView = label(title);
			textView.setBackgroundColor(StockTable.HEADER_BACKROUND_COLOR);
			secondLvlLinearLayout.addView(textView, layoutParams);
		}
		addView(secondLvlLinearLayout, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	private TextView label(String text) {

		TextView textView = new TextView(getContext());
		textView.setText(text);
		textView.setTextColor(Color.WHITE);
		textView.setPadding(5, 5, 5, 5);
		textView.setGravity(Gravity.CENTER);
		return textView;
	}

	private TextView arrow(String text, int tag, StockTable table) {

		TextView textView = new TextView(getContext());
		textView.setText(text);
		textView.setTextColor(Color.BLACK);
		textView.setPadding(10, 5, 10, 5);
		textView.setTag(Integer.valueOf(tag));
		textView.setOnClickListener(new OnClickListenerOfStockPagination(table));
		return textView;
	}
}
