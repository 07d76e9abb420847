/*
 * Static registry that links object-reference types to the parent type that refers to them and to
 * the class name of their remediation handler. setupMap fills both maps and must run before any
 * lookup returns a result; ObjReferenceRemediation calls it from its constructor. Handlers are
 * stored by class name, and each retrieveHandler call creates a new instance by reflection.
 */
package com.ralrora.scm.server.replication.remediation;

import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.server.util.ServerLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ObjRefTypeHandlerMap
{
	/**
	 * Maps a reference type to a handler class name; registerRemidationHandler never stores an
	 * entry whose type or class name is empty.
	 */
	private static Map< String, String > objReferenceMap = new ConcurrentHashMap< String, String >();
	/**
	 * Maps a reference type to its parent type; only the values are searched, so several reference
	 * types can share one parent type.
	 */
	private static Map< String, String > objRefVSParentMap = new ConcurrentHashMap< String, String >();

	public static void setupMap()
	{
		objRefVSParentMap.put( "ClientInstallationFeatures", "SoftwareDeploymentPolicy" );
		objRefVSParentMap.put( "ClientInstallationSettings", "SoftwareDeploymentPolicy" );

		registerRemidationHandler( "ClientInstallationFeatures", ClientInstallationRemediationHandler.class.getName() );
		registerRemidationHandler( "ClientInstallationSettings", ClientInstallationRemediationHandler.class.getName() );
	}

	public static void registerRemidationHandler( String typeName, String clazzName )
	{
		if( StringUtilities.isEmpty( typeName ) || StringUtilities.isEmpty( clazzName ) )
			return;
		objReferenceMap.put( typeName, clazzName );
	}

	public static boolean isValidObjReferenceType( String objReferenceType )
	{
		boolean isValid = false;
		String handler = objReferenceMap.get( objReferenceType );
		if( handler != null )
			isValid = true;
		return isValid;
	}

	public static boolean isValidParentObjectType( String parentObjectType )
	{
		boolean isValid = false;
		isValid = objRefVSParentMap.containsValue( parentObjectType );
		return isValid;
	}

	/**
	 * Returns null after logging when instantiation fails, which includes a type with no
	 * registered handler, because Class.forName then receives null.
	 */
	public static IObjectRefRemediationHandler retrieveHandler( String objectTyp )
	{
		IObjectRefRemediationHandler handler = null;
		String handlerName = objReferenceMap.get( objectTyp );
		if( !StringUtilities.isEmpty( objectTyp ) )
		{
			try
			{
				handler = ( IObjectRefRemediationHandler )Class.forName( handlerName ).newInstance();
			}
			catch( Exception e )
			{
				ServerLogger.debugThreadFine( "ObjRefTypeHandlerMap >> retriveHandler >> Exception ->  " + e.getMessage() );
			}
		}
		return handler;
	}
}
