/*
 * Collects objects arriving during replication and, in one doRemedy pass, undeletes object
 * references that a received parent object still points at. putTopLevelObjectToQueue feeds both
 * queues, filtered by ObjRefTypeHandlerMap. doRemedy reads every queued parent's ObjReference
 * TargetId attributes, drains the reference queue, runs the type's handler on each deleted
 * reference that is targeted, and writes it back through LocalPartner. All state lives in the
 * single shared instance and is emptied at the end of each pass.
 */
package com.ralrora.scm.server.replication.remediation;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.server.metadata.Metadata;
import com.ralrora.scm.server.replication.LocalPartner;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import java.sql.Connection;
import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ObjReferenceRemediation
{
	private static ObjReferenceRemediation INSTANCE = new ObjReferenceRemediation();

	private Queue< Metadata > objRefQueue = new LinkedBlockingQueue< Metadata >();

	private Queue< Metadata > parentQueue = new LinkedBlockingQueue< Metadata >();

	/**
	 * Keeps a GUID from entering objRefQueue twice within one pass; the value is only a marker,
	 * and doRemedy clears the map.
	 */
	private Map< String, Integer > objectReferenceMap = new ConcurrentHashMap< String, Integer >();

	/**
	 * Read once from ScmProperties at construction; when false, both add methods ignore their
	 * input, so doRemedy finds nothing queued.
	 */
	private boolean enabled = true;

	private ObjReferenceRemediation()
	{
		this.enabled = ScmProperties.isReplicationRemediationEnabled();
		ObjRefTypeHandlerMap.setupMap();
	}

	public static synchronized ObjReferenceRemediation getInstance()
	{
		return INSTANCE;
	}

	public void addParentObject( Metadata parentObject )
	{
		if( !enabled )
			return;

		if( ObjRefTypeHandlerMap.isValidParentObjectType( parentObject.getType() ) )
		{
			this.parentQueue.add( parentObject );
		}
	}

	public void addObjReference( Metadata objectReference )
	{
		if( !enabled )
			return;

		if( ObjRefTypeHandlerMap.isValidObjReferenceType( objectReference.getType() ) )
		{
			// A reference whose GUID is already queued in this pass is skipped, so only the first
			// metadata instance for that GUID is remedied.
			if( this.objectReferenceMap.get( objectReference.getGuid().toString() )==null )
			{
				this.objRefQueue.add( objectReference );
				this.objectReferenceMap.put( objectReference.getGuid().toString() ,1);
			}
		}
	}

	public void putTopLevelObjectToQueue( Metadata objectReference, Metadata parentObject )
	{
		ServerLogger.debugThreadFine( "Put ObjReference[ID: " + objectReference.getGuid() + ", Type: " + objectReference.getType() + " to queue." );
		addObjReference( objectReference );
		ServerLogger.debugThreadFine( "Put Parent object[ID: " + parentObject.getGuid() + ", Type: " + parentObject.getType() + " to queue." );
		addParentObject( parentObject );
	}

	// return the replicated objects number
	public int doRemedy( Connection conn, LocalPartner localPartner, GUID guid ) throws ServerException, Exception
	{
		int count=0;
		Metadata parentObject = null;
		Metadata objRef = null;
		TopLevelObject topLevelObject = null;
		Set<String> objRefTargetIdSet = new HashSet<String>();
		// Parents are drained first so the target id set is complete before any reference is
		// judged; a parent that fails to parse adds no ids and is dropped.
		while( !parentQueue.isEmpty() )
		{
			parentObject = parentQueue.remove();
			try
			{
				topLevelObject = ( TopLevelObject )AbstractSchema.readXML( parentObject.getContent() );
				Element element = topLevelObject.getDocument().getDocumentElement();
				// getElementsByTagName matches ObjReference elements at any depth, in document
				// order.
				NodeList result = element.getElementsByTagName( "ObjReference" );
				String targetId = null;
				if( result != null && result.getLength() > 0 )
				{
					for( int i = 0; i < result.getLength(); i++ )
					{
						Node objRefNode = result.item( i );
						if( !( objRefNode instanceof Element ) )
							continue;
						Element objRefElement = ( Element )objRefNode;
						targetId = objRefElement.getAttribute( "TargetId" );
						objRefTargetIdSet.add( targetId );
					}
				}
			}
			catch( SAXException e )
			{
				ServerLogger.debugThreadFine( "ObjReferenceRemediation >> Exception ->  " + e.getMessage() );
			}
			catch( ValidationException e )
			{
				ServerLogger.debugThreadFine( "ObjReferenceRemediation >> Exception ->  " + e.getMessage() );
			}
		}

		while( !objRefQueue.isEmpty() )
		{
			objRef = objRefQueue.remove();
			// Example: parents point at A and B, and the queue holds A deleted, B not deleted and
			// C deleted. Only A is remedied and counted, giving 1; B and C leave the queue
			// unchanged.
			if( objRef.isDeleted() && objRefTargetIdSet.contains( objRef.getGuid().toString() ) )
			{
				IObjectRefRemediationHandler handler = null;
				handler = ObjRefTypeHandlerMap.retrieveHandler( objRef.getType() );
				if( handler != null )
				{
					handler.remedy( objRef, guid );
				}
				// The deleted flag is cleared and the metadata stored whether or not a handler was
				// found.
				objRef.setDeleted( false );
				localPartner.updateMetadata( objRef, conn ,1);
				count++;
			}
		}
		objRefTargetIdSet.clear();
		// Clearing the marker map lets the same GUIDs be queued again in the next pass.
		objectReferenceMap.clear();
		return count;
	}
}
