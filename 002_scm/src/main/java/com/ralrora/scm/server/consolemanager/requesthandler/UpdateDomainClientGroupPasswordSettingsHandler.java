/*
 * Applies the password settings sent by the console to client groups in the administrator's
 * domain: first the root group of the domain's client group tree, then each group that
 * SemGroupUtils.getChildGroups returns for it. Parameters are loaded into inherited fields by
 * extractRequestParameters and checked before any change is made. A lookup or update failure
 * yields the generic error code; otherwise the code is 0.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.util.SemGroupUtils;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UpdateDomainClientGroupPasswordSettingsHandler extends UpdatePasswordSettingsHandler implements Handler
{

	public UpdateDomainClientGroupPasswordSettingsHandler()
	{
	}
	
	@Override
    public void handleRequest(RequestData requestData, ConsoleSession session, Document doc)
    {
		//Get the Response Node.
		NodeList list = doc.getElementsByTagName("Response");
		Element root = (Element)list.item(0);
		// The target domain is always the one in the session's admin credential; no domain id is
		// read from the request.
		GUID domainGuid = session.getAdminCredential().getDomainID();

		super.extractRequestParameters(requestData, session);
		if(!super.validateRequestParameters())
		{
			root.setAttribute("ResponseCode", String.valueOf(-535494512));
			return;
		}
		
		ConfigManager configManager = ConfigManager.getConfigManager();
		
		try 
		{
			ObjReference semClientGroupTreeRef = configManager.getSemDomainObject(domainGuid).getObjReference();
			
			// No null check follows; a missing tree makes the next line throw
			// NullPointerException, which the Exception catch reports as an error.
			SemClientGroupTree domainClientGroupTree  = configManager.getSemClientGroupTreeObject(new GUID(semClientGroupTreeRef.getTargetId()),domainGuid);
			
			SemClientGroup parentGroup = domainClientGroupTree.getSemClientGroup();
			
			super.updateSemAgentPolicy(parentGroup,domainGuid,session.getAdminCredential());
			
			ArrayList<SemClientGroup> childGroups = SemGroupUtils.getChildGroups(parentGroup);
			
			// A failure partway through leaves the groups already handled by this loop updated
			// while the response reports an error.
			for(SemClientGroup tempGroup: childGroups)
			{
				super.updateSemAgentPolicy(tempGroup,domainGuid,session.getAdminCredential());
			}
			    
		}
		catch (ServerException se) 
		{
			se.printStackTrace();
			root.setAttribute("ResponseCode", String.valueOf(268500993));
			return;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			root.setAttribute("ResponseCode", String.valueOf(268500993));
			return;
		}
				
		root.setAttribute("ResponseCode", String.valueOf(0));
    }
}
