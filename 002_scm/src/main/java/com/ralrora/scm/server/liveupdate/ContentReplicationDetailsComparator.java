/*
 * Adapts the sequence-number ordering of ContentReplicationDetails.compareTo to a serializable
 * Comparator.
 */
package com.ralrora.scm.server.liveupdate;

import java.io.Serializable;
import java.util.Comparator;

public class ContentReplicationDetailsComparator implements Comparator<ContentReplicationDetails>, Serializable
{
	private static final long serialVersionUID = 1L;

	@Override
	public int compare(ContentReplicationDetails o1, ContentReplicationDetails o2) {
		return o1.compareTo(o2);
	}
	
	/**
	 * An overload taking two details, not Comparator.equals(Object); delegates to equals.
	 */
	public boolean equals( ContentReplicationDetails o1, ContentReplicationDetails o2 )
	{
	    return o1.equals( o2 );
	}

}
