/*
 * Keeps replication details without duplicate sequence numbers, re-sorted after every add so the
 * highest sequence number comes first.
 */
package com.ralrora.scm.server.liveupdate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ContentReplicationDetailsList implements Iterable<ContentReplicationDetails> 
{
	private List<ContentReplicationDetails> myList = new ArrayList<ContentReplicationDetails>();
	
	/**
	 * Adding 3, 7 and 5 yields 7, 5, 3. A detail whose sequence number is already present is
	 * dropped silently, though the list is still re-sorted.
	 */
	public void add(ContentReplicationDetails detail)
	{
		if(detail == null)
			throw new IllegalArgumentException("detail was null");
		
		if(!contains(detail))
			myList.add(detail);
		
		Collections.sort(myList, Collections.reverseOrder(new ContentReplicationDetailsComparator()));
	}
	
	/**
	 * The detail is inserted at idx only to be moved by the sort, so its final place follows its
	 * sequence number. An idx outside 0..size throws IndexOutOfBoundsException unless the detail
	 * is a duplicate.
	 */
	public void add(int idx, ContentReplicationDetails detail)
	{
		if(detail == null)
			throw new IllegalArgumentException("detail was null");
		
		if(!contains(detail))
			myList.add(idx, detail);
		
		Collections.sort(myList, Collections.reverseOrder(new ContentReplicationDetailsComparator()));
	}
	
	public int size()
	{
		return myList.size();
	}

	@Override
	public Iterator<ContentReplicationDetails> iterator() 
	{
		return myList.iterator();
	}

	public ContentReplicationDetails get(int idx)
	{
		return myList.get(idx);
	}
	
	public String toString()
	{
		StringBuffer listBuff = new StringBuffer();
		String n = System.getProperty("line.separator");
		for (ContentReplicationDetails detail : myList)
			listBuff.append("\t" + detail.toString()).append(n);
		return listBuff.toString();
	}
	
	public void remove(int idx)
	{
		myList.remove(idx);
	}
	
	private boolean contains(ContentReplicationDetails detail)
	{
		boolean isContains = false;
		for (ContentReplicationDetails temp : myList)
		{
			if(detail.equals(temp))
			{
				isContains = true;
				break;
			}
		}
		return isContains;
	}
}
