/*
 * Groups items under a string key and an integer category, and keeps the item list free of
 * duplicates when items are added one at a time.
 */
package com.ralrora.scm.common.ui;

import java.util.ArrayList;
import java.util.List;

public class CategoryList {
	
	private List<Object> itemList ;
	private String key;
	private int category;
	
	public CategoryList()
	{
		setKey("");
		itemList = new ArrayList<Object>();
	}
	public CategoryList(String key, Object item)
	{
		setKey(key);
		itemList = new ArrayList<Object>();
		addItem(item);
	}
	public void setKey(String key)
	{
		this.key = key;
	}
	public String getKey() 
	{
		return key;
	}
	public void addItem(Object item)
	{
		// contains judges duplicates by equals, so an equal item is silently skipped; setItemList
		// replaces the list without this check.
		if (itemList.contains(item))
			return ;
		itemList.add(item);
	}
	public void setItemList(List<Object> list)
	{
		itemList = list;
	}
	public List<Object> getItemList()
	{
		return itemList;
	}
	public void setCategory(int category)
	{
		this.category = category;
	}
	public int getCategory()
	{
		return category;
	}
}
