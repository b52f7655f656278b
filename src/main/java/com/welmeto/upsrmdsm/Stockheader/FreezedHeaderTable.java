package com.welmeto.upsrmdsm.Stockheader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The layout the ticket and claim lists share with the stock table: the left header map's columns
 * stay fixed while the right map's columns scroll sideways, and both bodies scroll up and down
 * together. Each header key is a group title over its array of column labels. Columns are as wide
 * as their labels, widened to fill the screen. Subclasses add the rows.
 */
public abstract class FreezedHeaderTable extends LinearLayout {

	LinearLayout leftHeader;
	LinearLayout rightHeader;
	LinearLayout leftBody;
	LinearLayout rightBody;
	List<View> leftLabels;
	List<View> rightLabels;

	protected FreezedHeaderTable(Context context, LinkedHashMap<Object, Object[]> leftHeaders,
			LinkedHashMap<Object, Object[]> rightHeaders) {

		super(context);
		setOrientation(HORIZONTAL);
		setBackgroundColor(Color.WHITE);

		leftHeader = headerRows(leftHeaders);
		rightHeader = headerRows(rightHeaders);
		leftBody = new LinearLayout(context);
		leftBody.setOrientation(VERTICAL);
		rightBody = new LinearLayout(context);
		rightBody.setOrientation(VERTICAL);

		BodyScrollView leftScroll = new BodyScrollView(context);
		BodyScrollView rightScroll = new BodyScrollView(context);
		leftScroll.other = rightScroll;
		rightScroll.other = leftScroll;
		leftScroll.addView(leftBody);
		rightScroll.addView(rightBody);

		HorizontalScrollView rightSide = new HorizontalScrollView(context);
		rightSide.addView(column(rightHeader, rightScroll));
		addView(column(leftHeader, leftScroll));
		addView(rightSide);

		matchHeaderHeights();
		leftLabels = labels(leftHeader);
		rightLabels = labels(rightHeader);
		fitLabelsToScreen();
	}

	/**
	 * Adds one row under the headers, value i going to column i of its side; columns past the end
	 * of the values stay empty. Both parts get the height of the taller one and open the row on a
	 * tap.
	 */
	protected void addRow(String[] leftValues, String[] rightValues,
			OnClickListener onClickListener) {

		List<View> left = new ArrayList<View>();
		for (int i = 0; i < leftLabels.size(); i++) {
			left.add(textView(i < leftValues.length ? leftValues[i] : ""));
		}
		List<View> right = new ArrayList<View>();
		for (int i = 0; i < rightLabels.size(); i++) {
			right.add(rightCell(i, i < rightValues.length ? rightValues[i] : ""));
		}

		LinearLayout leftRow = row(left, leftLabels);
		LinearLayout rightRow = row(right, rightLabels);
		int height = Math.max(StockViewSizeUtils.getViewHeight(leftRow),
				StockViewSizeUtils.getViewHeight(rightRow));
		leftBody.addView(leftRow, new LayoutParams(LayoutParams.WRAP_CONTENT, height));
		rightBody.addView(rightRow, new LayoutParams(LayoutParams.WRAP_CONTENT, height));
		leftRow.setOnClickListener(onClickListener);
		rightRow.setOnClickListener(onClickListener);
	}

	/**
	 * The cell of a right-hand column: its value as text, unless a subclass puts a button there.
	 */
	protected View rightCell(int column, String value) {

		return textView(value);
	}

	/**
	 * A body cell button showing the given drawable.
	 */
	protected Button iconButton(int drawableId, OnClickListener onClickListener) {

		Button button = new Button(getContext());
		Drawable icon = getContext().getResources().getDrawable(drawableId);
		icon.setBounds(5, 0, 70, 70);
		button.setCompoundDrawables(icon, null, null, null);
		button.setBackgroundColor(StockTable.BODY_BACKROUND_COLOR);
		button.setOnClickListener(onClickListener);
		return button;
	}

	private TextView textView(String text) {

		TextView textView = new TextView(getContext());
		textView.setText(text);
		textView.setPadding(5, 5, 5, 5);
		textView.setBackgroundColor(StockTable.BODY_BACKROUND_COLOR);
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		return textView;
	}

	/**
	 * One StockHeaderRow per map entry, side by side.
	 */
	private LinearLayout headerRows(LinkedHashMap<Object, Object[]> headers) {

		LinearLayout linearLayout = new LinearLayout(getContext());
		linearLayout.setOrientation(HORIZONTAL);
		for (Map.Entry<Object, Object[]> entry : headers.entrySet()) {
			linearLayout.addView(new StockHeaderRow(getContext(), (String) entry.getKey(),
					(String[]) entry.getValue()));
		}
		return linearLayout;
	}

	private LinearLayout column(View header, View body) {

		LinearLayout linearLayout = new LinearLayout(getContext());
		linearLayout.setOrientation(VERTICAL);
		linearLayout.addView(header);
		linearLayout.addView(body);
		return linearLayout;
	}

	/**
	 * Gives every title strip, and every label strip, on both sides the height of the tallest, so
	 * the two headers line up.
	 */
	private void matchHeaderHeights() {

		List<StockHeaderRow> rows = new ArrayList<StockHeaderRow>();
		for (LinearLayout header : new LinearLayout[] { leftHeader, rightHeader }) {
			for (int i = 0; i < header.getChildCount(); i++) {
				rows.add((StockHeaderRow) header.getChildAt(i));
			}
		}
		int firstHeight = 0;
		int secondHeight = 0;
		for (StockHeaderRow row : rows) {
			firstHeight = Math.max(firstHeight,
					StockViewSizeUtils.getViewHeight(row.firtLvlLinearLayout));
			secondHeight = Math.max(secondHeight,
					StockViewSizeUtils.getViewHeight(row.secondLvlLinearLayout));
		}
		for (StockHeaderRow row : rows) {
			row.firtLvlLinearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					firstHeight));
			row.secondLvlLinearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					secondHeight));
		}
	}

	/**
	 * The column labels of a header, in column order.
	 */
	private List<View> labels(LinearLayout header) {

		List<View> labels = new ArrayList<View>();
		for (int i = 0; i < header.getChildCount(); i++) {
			LinearLayout secondLevel = ((StockHeaderRow) header.getChildAt(i)).secondLvlLinearLayout;
			for (int j = 0; j < secondLevel.getChildCount(); j++) {
				labels.add(secondLevel.getChildAt(j));
			}
		}
		return labels;
	}

	/**
	 * Fixes each label's width at its measured width, plus an even share of the screen width that
	 * the labels and their 1 px margins leave over.
	 */
	private void fitLabelsToScreen() {

		List<View> labels = new ArrayList<View>(leftLabels);
		labels.addAll(rightLabels);
		int[] widths = new int[labels.size()];
		int total = 0;
		for (int i = 0; i < widths.length; i++) {
			widths[i] = StockViewSizeUtils.getViewWidth(labels.get(i));
			total += widths[i] + 2;
		}
		int extra = StockScreenUtils.getScreenWidth(getContext()) - total;
		int share = extra > 0 && widths.length > 0 ? extra / widths.length : 0;
		for (int i = 0; i < widths.length; i++) {
			labels.get(i).getLayoutParams().width = widths[i] + share;
		}
	}

	/**
	 * The cells side by side, each as wide as its label.
	 */
	private LinearLayout row(List<View> cells, List<View> labels) {

		LinearLayout linearLayout = new LinearLayout(getContext());
		linearLayout.setOrientation(HORIZONTAL);
		for (int i = 0; i < cells.size(); i++) {
			LayoutParams layoutParams = new LayoutParams(labels.get(i).getLayoutParams().width,
					LayoutParams.MATCH_PARENT);
			layoutParams.setMargins(1, 1, 1, 1);
			linearLayout.addView(cells.get(i), layoutParams);
		}
		return linearLayout;
	}

	/**
	 * Scrolls its partner body to the same height.
	 */
	static class BodyScrollView extends ScrollView {

		ScrollView other;

		BodyScrollView(Context context) {

			super(context);
		}

		@Override
		protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {

			super.onScrollChanged(left, top, oldLeft, oldTop);
			// scrollTo to the current position reports no change, so the two do not loop.
			other.scrollTo(0, top);
		}
	}
}
