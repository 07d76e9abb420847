/*
 * Applies the password settings sent by the console to client groups in every domain listed under
 * the configuration root. It walks each domain's client group tree from its root group and through
 * the groups that SemGroupUtils.getChildGroups returns. Each update uses the requesting session's
 * admin credential together with that domain's GUID. Parameters come from the inherited
 * extractRequestParameters and must validate before any domain is touched; any exception stops the
 * walk and reports the generic error code.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.util.SemGroupUtils;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import java.util.ArrayList;
import java.util.logging.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UpdateGlobalClientGroupPasswordSettingsHandler extends UpdatePasswordSettingsHandler implements Handler
{

	public UpdateGlobalClientGroupPasswordSettingsHandler()
	{
	}
	
	@Override
    public void handleRequest(RequestData requestData, ConsoleSession session, Document doc)
    {
		ServerLogger.log(Level.FINEST, "Inside UpdateGlobalClientGroupSecuritySettingsHandler");
		//Get the Response Node.
		NodeList list = doc.getElementsByTagName("Response");
		Element root = (Element)list.item(0);

		super.extractRequestParameters(requestData, session);
		if(!super.validateRequestParameters())
		{
			ServerLogger.log(Level.FINEST,"Validation failed");
			root.setAttribute("ResponseCode", String.valueOf(-535494512));
			return;
		}
		
		ConfigManager configManager = ConfigManager.getConfigManager();
		
		try 
		{
			SemConfigRoot semConfigRoot = configManager.getSemConfigRootObject();
			
			if(root==null)
			{
				throw new Exception("Can't read data from metadata database!");
			}
			
			// The domain array holds untyped references, so each one is cast to ObjReference, and
			// its target id gives the domain GUID.
			for(Object reference : semConfigRoot.getSemDomainArray().getObjReference())
			{
				
				GUID domainGuid = new GUID(((ObjReference)reference).getTargetId());
				// Prints each GUID to standard output, outside the server log.
				System.out.println(domainGuid.toString());
				ObjReference semClientGroupTreeRef = configManager.getSemDomainObject(domainGuid).getObjReference();
				
				SemClientGroupTree domainClientGroupTree  = configManager.getSemClientGroupTreeObject(new GUID(semClientGroupTreeRef.getTargetId()),domainGuid);
				
				SemClientGroup parentGroup = domainClientGroupTree.getSemClientGroup();
				
				// Updates are applied domain by domain; an exception in one leaves the domains
				// already processed updated and skips the rest.
				super.updateSemAgentPolicy(parentGroup,domainGuid,session.getAdminCredential());
				
				ArrayList<SemClientGroup> childGroups = SemGroupUtils.getChildGroups(parentGroup);
				
				for(SemClientGroup tempGroup: childGroups)
				{
					super.updateSemAgentPolicy(tempGroup,domainGuid,session.getAdminCredential());
				}
			}
		}
		catch (ServerException se) 
		{
			// Both catches print the stack trace and set the same error code, so the client cannot
			// tell a ServerException from other failures.
			se.printStackTrace();
			if(root!=null)
			{
				root.setAttribute("ResponseCode", String.valueOf(268500993));
			}
			return;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			if(root!=null)
			{
				root.setAttribute("ResponseCode", String.valueOf(268500993));
			}
			return;
		}
				
		root.setAttribute("ResponseCode", String.valueOf(0));
    }

}
