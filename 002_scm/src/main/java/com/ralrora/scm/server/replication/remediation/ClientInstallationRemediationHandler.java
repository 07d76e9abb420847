/*
 * Restores a deleted ClientInstallationFeatures or ClientInstallationSettings object's place in
 * its domain. remedy passes the metadata to doRemediateObjectReference. That method first rewrites
 * the object's XML content so its reference count is at least one. It then finds the object's
 * SemDomain and the pool for its type, and adds an ObjReference to that pool when none points at
 * the object's GUID yet. The domain is saved through ConfigManager under the caller's transaction
 * id only when a reference was added, and any other object type is logged and ignored.
 */
package com.ralrora.scm.server.replication.remediation;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeaturesPool;
import com.ralrora.scm.common.configobject.schema.ClientInstallationSettings;
import com.ralrora.scm.common.configobject.schema.ClientInstallationSettingsPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.metadata.Metadata;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import org.xml.sax.SAXException;

/**
 * Created by reflection in ObjRefTypeHandlerMap.retrieveHandler, so it relies on the implicit
 * public no-argument constructor; it keeps no state between calls.
 */
public class ClientInstallationRemediationHandler implements IObjectRefRemediationHandler
{

	/*
	 * 
	 * (non-Javadoc)
	 * 
	 * @see com.ralrora.scm.server.replication.remediation.IObjectRefRemediationHandler#remedy(com.ralrora.scm.server.metadata.Metadata,
	 *      com.ralrora.scm.util.GUID)
	 */
	public void remedy( Metadata object, GUID transactionId ) throws ServerException
	{
		// Delegates with the same arguments; a ServerException from saving the domain reaches the
		// caller.
		doRemediateObjectReference( object, transactionId );
	}

	/**
	 * e.g. remediate ClientInstallationFeaturesPool in domain by
	 * ClientInstallationFeatures
	 * 
	 * @param object
	 * @param transactionId
	 * @throws ServerException
	 */
	private void doRemediateObjectReference( Metadata object, GUID transactionId ) throws ServerException
	{

		// Both type strings match the ones registered in ObjRefTypeHandlerMap.setupMap; any other
		// type returns here before the content is touched.
		if( !object.getType().equals( "ClientInstallationFeatures" ) && !object.getType().equals( "ClientInstallationSettings" ) )
		{
			ServerLogger.debugThreadFine( "ClientInstallationRemediationHandler >> ERROR: The object type is not ClientInstallationFeature, cannot do the remediation." );
			return;
		}

		// Runs before the domain lookup, so the content is rewritten even when the domain or its
		// pool is missing and no reference is added below.
		updateRefCount( object );

		// The domain is looked up by the object's own domain id; a missing domain ends the
		// remediation with only the content change made.
		SemDomain domain = ConfigManager.getConfigManager().getSemDomainObject( object.getDomain() );
		if( domain == null )
			return;

		// Each type has its own optional pool; an absent pool leaves nothing to add a reference
		// to, so no reference is created and the domain is not saved.
		if( object.getType().equals( "ClientInstallationFeatures" ) )
		{
			ClientInstallationFeaturesPool clientInstallationFeaturesPool;
			clientInstallationFeaturesPool = domain.getObjectPool().getOptClientInstallationFeaturesPool();
			if( clientInstallationFeaturesPool == null )
				return;
			Vector< ObjReference > objRefVector = clientInstallationFeaturesPool.getObjReference();
			remediateObjReferenceOfDomain( domain, objRefVector, object, transactionId );
		}
		else if( object.getType().equals( "ClientInstallationSettings" ) )
		{
			ClientInstallationSettingsPool clientInstallationSettingsPool;
			clientInstallationSettingsPool = domain.getObjectPool().getOptClientInstallationSettingsPool();
			if( clientInstallationSettingsPool == null )
				return;

			Vector< ObjReference > objRefVector = clientInstallationSettingsPool.getObjReference();
			remediateObjReferenceOfDomain( domain, objRefVector, object, transactionId );
		}

	}

	/**
	 * Adds a reference to the item to the domain pool if no reference with
	 * the item's id exists yet, then saves the domain.
	 * 
	 * @param domain
	 * @param objTypeRefVector
	 * @param item
	 * @param transactionId
	 * @throws ServerException
	 */
	private void remediateObjReferenceOfDomain( SemDomain domain, Vector< ObjReference > objTypeRefVector, Metadata item, GUID transactionId ) throws ServerException
	{
		// Linear search by target id that stops at the first match; e.g. with references to A and
		// B and an item whose GUID is B, found becomes true on the second entry and nothing is
		// added.
		boolean found = false;
		String targetId = item.getGuid().toString();
		for( Iterator< ObjReference > iObjRef = objTypeRefVector.iterator(); iObjRef.hasNext(); )
		{
			ObjReference objReference = iObjRef.next();
			String referenceId = objReference.getTargetId();
			if( referenceId.equals( targetId ) )
			{
				found = true;
				break;
			}
		}

		if( !found )
		{
			// The new reference copies the item's GUID as text, plus its name and description, so
			// a later call compares against the same string form and finds it.
			ObjReference newObjectReference = new ObjReference();
			newObjectReference.setTargetId( item.getGuid().toString() );
			newObjectReference.setName( item.getName() );
			newObjectReference.setOptDescription( item.getDescription() );

			// The pool fetched again here is the same one the caller already checked for null, so
			// it is non-null at this point.
			if( item.getType().equals( "ClientInstallationSettings" ) )
			{
				newObjectReference.setTargetType( "ClientInstallationSettings" );
				domain.getObjectPool().getOptClientInstallationSettingsPool().addObjReference( newObjectReference );
				ServerLogger.debugThreadFine( "ObjReferenceRemediator >> Add ClientInstallationSettings object[ID=" + item.getGuid() + "] to ObjectPool of domain[" + domain.getId() + "]" );
			}
			else if( item.getType().equals( "ClientInstallationFeatures" ) )
			{
				newObjectReference.setTargetType( "ClientInstallationFeatures" );
				domain.getObjectPool().getOptClientInstallationFeaturesPool().addObjReference( newObjectReference );
				ServerLogger.debugThreadFine( "ObjReferenceRemediator >> Add ClientInstallationFeatures object[ID=" + item.getGuid() + "] to ObjectPool of domain[" + domain.getId() + "]" );
			}
			// Reached only when a reference was added; the whole domain is stored with the "Merge"
			// mode and the caller's transaction id.
			ConfigManager.getConfigManager().updateSemDomainObject( domain, new GUID( domain.getId() ), transactionId, "Merge" );
		}
	}

	/**
	 * Ensures the object's stored XML carries a reference count of at least one: a missing or zero
	 * count becomes 1 and a positive count is kept, e.g. 0 becomes 1 and 3 stays 3. The content is
	 * parsed to its schema type, edited, and its bytes are written back into the metadata.
	 */
	@SuppressWarnings( "deprecation" )
	private void updateRefCount( Metadata object )
	{
		TopLevelObject topLevelObject = null;
		try
		{
			// The cast relies on the content's root matching object.getType(); the caller has
			// already limited the type to the two handled below.
			topLevelObject = ( TopLevelObject )AbstractSchema.readXML( object.getContent() );
			byte[] bytes = null;
			if( object.getType().equals( "ClientInstallationFeatures" ) )
			{
				ClientInstallationFeatures customCIF = ( ClientInstallationFeatures )topLevelObject;
				Integer refCount = customCIF.getOptRefCount();
				// refCount is reset to 0 only to compute 0 + 1, so the stored value is 1.
				if( refCount == null || refCount.intValue() == 0 )
				{
					refCount = Integer.valueOf( 0 );
					customCIF.setOptRefCount( refCount.intValue() + 1 );
				}
				bytes = customCIF.getBytes();
			}
			else if( object.getType().equals( "ClientInstallationSettings" ) )
			{
				ClientInstallationSettings customCIS = ( ClientInstallationSettings )topLevelObject;
				Integer refCount = customCIS.getOptRefCount();
				if( refCount == null || refCount.intValue() == 0 )
				{
					refCount = Integer.valueOf( 0 );
					customCIS.setOptRefCount( refCount.intValue() + 1 );
				}
				bytes = customCIS.getBytes();
			}
			// The content is replaced even when the count was already positive, using the
			// re-serialised bytes of the parsed object.
			object.setContent( bytes );
		}
		catch( SAXException e )
		{
			// Parse, validation and I/O errors are only logged; the metadata keeps its old content
			// and remediation of the domain pool still goes ahead.
			ServerLogger.debugThreadFine( "ClientInstallationRemediationHandler >> updateRefCount >> Exception ->  " + e.getMessage() );
		}
		catch( IOException e )
		{
			ServerLogger.debugThreadFine( "ClientInstallationRemediationHandler >> updateRefCount >> Exception ->  " + e.getMessage() );
		}
		catch( ValidationException e )
		{
			ServerLogger.debugThreadFine( "ClientInstallationRemediationHandler >> updateRefCount >> Exception ->  " + e.getMessage() );
		}
	}
}
