/*
 * Holds a subcategory name and a selection flag, defaulting to null and false.
 */
package com.welmeto.upsrmdsm;

public class SubCategory {
	public String subcategory_name = null;
	public boolean selected = false;
}
