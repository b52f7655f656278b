/*
 * Shows a two-level checklist of resolution categories and returns the chosen subcategory names to
 * the caller as one string. onCreate builds the list from fixed names, two categories with two
 * subcategories each, all unselected, and hands it to ExpandableListViewAdapter, which draws from
 * the same category_array. Each child tap flips that entry's selected flag and rebuilds
 * strResolutionString, and finish returns the latest string as the result.
 */
package com.welmeto.upsrmdsm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.ArrayList;

public class SelectResolutionActivity extends Activity {
    ExpandableListViewAdapter adapter;
    ExpandableListView expandableListview;
    ArrayList<Category> category_array = new ArrayList<Category>();
    String strResolutionString="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_resolution);
        Category categoryA = new Category();
        categoryA.category_name = "Category A";
        
        SubCategory subCat = new SubCategory();
        subCat.subcategory_name = "Sub Category A1";
        subCat.selected = false;
        categoryA.subcategory_array.add(subCat);
        
        subCat = new SubCategory();
        subCat.subcategory_name = "Sub Category A2";
        subCat.selected = false;
        categoryA.subcategory_array.add(subCat);
        
        category_array.add(categoryA);
        Category categoryB = new Category();
        categoryB.category_name = "Category B";
        
        subCat = new SubCategory();
        subCat.subcategory_name = "Sub Category B1";
        subCat.selected = false;
        categoryB.subcategory_array.add(subCat);
        
        subCat = new SubCategory();
        subCat.subcategory_name = "Sub Category B2";
        subCat.selected = false;
        categoryB.subcategory_array.add(subCat);
        category_array.add(categoryB);
        expandableListview=(ExpandableListView)this.findViewById(R.id.expandableListView);
        adapter = new ExpandableListViewAdapter(SelectResolutionActivity.this,expandableListview,category_array);
        
        expandableListview.setAdapter(adapter);
        // Returns true so the tap counts as handled.
        expandableListview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Log.e("Group position :: " + groupPosition , " &&   Child position :: " + childPosition);
                if (category_array.get(groupPosition).subcategory_array.get(childPosition).selected){
                	category_array.get(groupPosition).subcategory_array.get(childPosition).selected = false;
                	
                }else{
                	category_array.get(groupPosition).subcategory_array.get(childPosition).selected = true;
                }
                adapter.notifyDataSetChanged();
                // Rebuilt from scratch on each tap, in group then child order, with the system
                // line separator only between names. Selecting B1 and then A2 gives "Sub Category
                // A2", a separator, then "Sub Category B1". With nothing selected the string is
                // empty.
                strResolutionString="";
                String lineSeparator="";
                for (int i=0;i<category_array.size();i++){
                	
                	for (int j=0;j<category_array.get(i).subcategory_array.size();j++){
                		if (category_array.get(i).subcategory_array.get(j).selected){
                        	strResolutionString+=lineSeparator+category_array.get(i).subcategory_array.get(j).subcategory_name;
                        	lineSeparator = System.getProperty("line.separator");
                        }
                	}
                }
                Log.e("SCName:",strResolutionString);
                return true;
            }
        });
        
    }
    /**
     * Every call to finish, including the default back-button handling, returns RESULT_OK with the
     * string, even when it is empty.
     */
    @Override
    public void finish() {
    	 Intent data = new Intent();
         data.putExtra("strResolutionString", strResolutionString);
         setResult(RESULT_OK, data);
         super.finish();
    }    
}
