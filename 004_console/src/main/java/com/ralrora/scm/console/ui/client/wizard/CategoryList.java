/*
 * Groups package objects under a string key, together with an integer category. The no-argument
 * constructor starts with key "" and an empty list.
 */
package com.ralrora.scm.console.ui.client.wizard;

import com.ralrora.scm.console.logicobject.CurrentPackageObject;

import java.util.ArrayList;
import java.util.List;

public class CategoryList {
	private String key;
	private List<CurrentPackageObject> itemList;
	private int category;
	
	public CategoryList() {
		this.setKey("");
		itemList = new ArrayList<CurrentPackageObject>();
	}
	
	public CategoryList(String key, CurrentPackageObject item) {
		this.setKey(key);
		itemList = new ArrayList<CurrentPackageObject>();
		addItem(item);
	}
	
	public void setKey(String key) {
		this.key = key;
	}
	
	public String getKey() {
		return key;
	}
	
	public void addItem(CurrentPackageObject item) {
		// Uses equals-based contains, so adding an equal item twice keeps a single entry.
		if(itemList.contains(item))
			return;
		else
			itemList.add(item);
		
		return;
	}
	
	public void setItemList(List<CurrentPackageObject> list) {
		// Replaces the list reference with no duplicate check; later addItem calls then work on
		// the caller's list.
		itemList = list;
	}
	
	public List<CurrentPackageObject> getItemList() {
		return itemList;
	}
	
	public void setCategory(int category) {
		this.category = category;
	}
	
	public int getCategory() {
		return category;
	}
}
