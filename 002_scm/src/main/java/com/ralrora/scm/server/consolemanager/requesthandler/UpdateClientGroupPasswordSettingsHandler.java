/*
 * Applies the password settings sent by the console to one client group in the administrator's own
 * domain and, when applyToSubGroups is set, to the groups that SemGroupUtils.getChildGroups
 * returns for it. clientGroupId and applyToSubGroups are inherited fields filled by
 * extractRequestParameters, so that call must come before validation and before they are read. The
 * group is found by following the domain's object reference to its client group tree and searching
 * that tree by id.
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
import com.ralrora.scm.util.StringUtilities;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UpdateClientGroupPasswordSettingsHandler extends UpdatePasswordSettingsHandler implements Handler
{

	public UpdateClientGroupPasswordSettingsHandler()
	{
	}
	
	@Override
    public void handleRequest(RequestData requestData, ConsoleSession session, Document doc)
    {
		//Get the Response Node.
		NodeList list = doc.getElementsByTagName("Response");
		Element root = (Element)list.item(0);
		// The domain comes from the session's credential, so only groups inside the logged-in
		// administrator's domain can be found.
		GUID domainGuid = session.getAdminCredential().getDomainID();

		super.extractRequestParameters(requestData, session);
		// A missing group id is rejected with the same code as any other invalid parameter.
		if(!super.validateRequestParameters() || StringUtilities.isEmpty(clientGroupId))
		{
			root.setAttribute("ResponseCode", String.valueOf(-535494512));
			return;
		}
		
		ConfigManager configManager = ConfigManager.getConfigManager();
		
		try 
		{
			ObjReference semClientGroupTreeRef = configManager.getSemDomainObject(domainGuid).getObjReference();
			
			SemClientGroupTree domainClientGroupTree  = configManager.getSemClientGroupTreeObject(new GUID(semClientGroupTreeRef.getTargetId()),domainGuid);
			
			// Throwing a plain Exception routes a failure of either lookup to the generic error
			// code below.
			if(domainClientGroupTree==null)
				throw new Exception("null SemClientGroupTree encountered");
			
			
			SemClientGroup clientGroup = SemGroupUtils.getGroupById(domainClientGroupTree, clientGroupId);
			
			if(clientGroup==null)
				throw new Exception("null SemClientGroupTree encountered");
			
			super.updateSemAgentPolicy(clientGroup,domainGuid,session.getAdminCredential());
			
			if(applyToSubGroups)
			{
				ArrayList<SemClientGroup> childGroups = SemGroupUtils.getChildGroups(clientGroup); 
				// Groups are updated one at a time; if one throws, groups updated earlier are not
				// rolled back here and the response reports an error.
				for(SemClientGroup childGroup: childGroups)
				{
					super.updateSemAgentPolicy(childGroup, domainGuid, session.getAdminCredential());
				}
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
