package com.ralrora.scm.common.handler;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.util.GUID;

/**
 * Top-level object access. Every storage failure is reported as DatabaseAccessException.
 */
public interface DatabaseHandler {
	/**
	 * This method issues a Get top-level object request to the database
	 * 
	 */
	public TopLevelObject commonGetTopLevelObject(GUID id, String objType, GUID ownerId, GUID clientCenterId, boolean bObjectOnly, boolean bObjsUpdateInfoOnly) throws DatabaseAccessException;
	
	/**
	 * This method issues an AddTopLevelObject request to the database
	 * 
	 */
	public TopLevelObject commonAddTopLevelObject(TopLevelObject oTopLevelObject, GUID ownerId, GUID userId, GUID clientCenterId) throws DatabaseAccessException;
	
	/**
	 * This method issues an Update top-level object request to the database
	 * 
	 */
	public TopLevelObject commonUpdateTopLevelObject(TopLevelObject oTopLevelObject, GUID ownerId, GUID userId, String reason) throws DatabaseAccessException;
}
