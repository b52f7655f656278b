package com.welmeto.upsrmdsm;

import java.util.ArrayList;

/**
 * A resolution category with its sub-categories, as listed by SelectResolutionActivity.
 */
public class Category {
	public String category_name = null;
	public ArrayList<SubCategory> subcategory_array = new ArrayList<SubCategory>();
}
