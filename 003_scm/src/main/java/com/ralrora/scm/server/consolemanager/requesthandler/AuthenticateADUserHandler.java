/*
 * Checks whether a directory user exists. It finds the local site from the site id in the local
 * settings, builds a DirectoryAuthenticator for that site, and asks it about UserID under
 * SearchBase. ResponseCode is 0 when the user exists and ErrorCode.OBJECT_NOT_FOUND when it does
 * not.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ldap.DirectoryAuthenticator;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.GUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AuthenticateADUserHandler implements Handler {

	public void handleRequest(RequestData requestData, ConsoleSession session,
			Document doc) {
		
		ConfigManager configManager = ConfigManager.getReadonlyConfigManager();
        NodeList list = doc.getElementsByTagName("Response");
        Element root = (Element) list.item(0);

        String adUser = (String) requestData.get("UserID");
        String adServer = (String) requestData.get("SearchBase");
        
        // Both catch blocks only log, so when any step throws, the Response element is left
        // without a ResponseCode attribute.
        try {
			SemLocalSettings localSettings = 
				configManager.getSemLocalSettings();
			SemSite localsite = 
				configManager.getSemSiteObject(new GUID(localSettings.getSiteId()));
			
			DirectoryAuthenticator da = 
				new DirectoryAuthenticator(localsite, null);
			boolean isOK = da.isADUserExists(adUser, adServer);
			root.setAttribute("ResponseCode", String.valueOf(isOK ? 0 : ErrorCode.OBJECT_NOT_FOUND));
			
		} catch (ServerException e) {
			ServerLogger.log(e);
		} catch (Throwable e) {
			ServerLogger.log(e);
		}
	}

}
