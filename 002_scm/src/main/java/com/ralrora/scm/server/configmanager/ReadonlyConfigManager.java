/*
 * Read-only variant of ConfigManager. Single-object lookups go to the shared ConfigManagerCache
 * with the last flag forced to false whatever forUpdate the caller passed. The list lookups
 * forward to wider overloads, adding fixed boolean arguments, which are false except in one
 * overload. A ValidationException from the cache is rethrown wrapped in a ServerException.
 */
package com.ralrora.scm.server.configmanager;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;

import java.sql.SQLException;

public class ReadonlyConfigManager extends ConfigManager 
{
	protected ReadonlyConfigManager()
	{
		super();
	}
	
	/**
	 * The forUpdate argument is ignored; the cache is always asked with false in that position,
	 * while includeDeleted is passed through.
	 */
	@Override
	public TopLevelObject getTopLevelObject(GUID guid, String objType, GUID domainGUID, GUID transactionID, boolean includeDeleted, boolean forUpdate) throws ServerException
	{
		ConfigManagerCache helper = ConfigManagerCache.getInstance();
		try {
			return helper.getTopLevelObject(guid, objType, domainGUID, transactionID, includeDeleted, false);
		}
		catch (ValidationException e) {
			throw new ServerException(e);
		}
	}
	
	@Override
	public TopLevelObject[] getTopLevelObjectsByRefId(GUID refId, GUID domainGUID) throws ServerException
	{
		return getTopLevelObjectsByRefId(refId, domainGUID, false);
	}

	@Override
	public TopLevelObject[] getTopLevelObjectsByType(GUID transactionID, String objType, GUID domainGUID) throws ServerException
	{
		// Fixes the two extra flags to false and true, unlike the paged overload below, which
		// passes false for both.
		return getTopLevelObjectsByType(transactionID, objType, domainGUID, false, true);
	}

	@Override
	public TopLevelObject[] getTopLevelObjectsByType(GUID transactionID,
			String objType, GUID domainGUID, int size, int fromIndex) throws ServerException {
		// Pages through results by size and fromIndex, with both extra flags false.
		return getTopLevelObjectsByType(transactionID, objType, domainGUID,size, fromIndex, false, false);
	}
	
	@Override
	public TopLevelObject[] getTopLevelObjectsByType(String objectType, GUID transactionId, int threshold, GUID domainId) throws MetadataException, SQLException,
			ServerException {
		return getTopLevelObjectsByType(objectType, transactionId, threshold, domainId, false);
	}

}
