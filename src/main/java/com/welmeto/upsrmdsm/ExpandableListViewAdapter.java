package com.welmeto.upsrmdsm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows each Category as a group and its SubCategory entries as rows, each row ticked when its
 * selected flag is set. The caller toggles the flags and calls notifyDataSetChanged.
 */
public class ExpandableListViewAdapter extends BaseExpandableListAdapter {

	private final LayoutInflater inflater;
	private final ArrayList<Category> categories;

	/** The list view is the one the caller sets this adapter on; the rows need only the context. */
	public ExpandableListViewAdapter(Context context, ExpandableListView listView, ArrayList<Category> categories) {
		this.inflater = LayoutInflater.from(context);
		this.categories = categories;
	}

	@Override
	public int getGroupCount() {
		return categories.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return categories.get(groupPosition).subcategory_array.size();
	}

	@Override
	public Category getGroup(int groupPosition) {
		return categories.get(groupPosition);
	}

	@Override
	public SubCategory getChild(int groupPosition, int childPosition) {
		return categories.get(groupPosition).subcategory_array.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getGroup(groupPosition).category_name);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
		}
		SubCategory subCategory = getChild(groupPosition, childPosition);
		CheckedTextView row = (CheckedTextView) convertView.findViewById(android.R.id.text1);
		row.setText(subCategory.subcategory_name);
		row.setChecked(subCategory.selected);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
