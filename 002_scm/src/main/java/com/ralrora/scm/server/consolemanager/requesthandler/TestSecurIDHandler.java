/*
 * Tests an administrator's RSA SecurID credentials: the encrypted password from the request is
 * decrypted and passed with UserID to RsaAuthenticator, and the Response element gets ResponseCode
 * 0 on success or LOGIN_FAILED otherwise.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.RsaAuthenticator;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.Utility;

import java.util.logging.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TestSecurIDHandler implements Handler
{
	public TestSecurIDHandler()
	{
	}
	
	@Override
	public void handleRequest( RequestData requestData,ConsoleSession session, Document doc )
	{
		// Get the Response Node.
		NodeList list = doc.getElementsByTagName("Response");
		Element root = (Element)list.item(0);
		String adminName = (String)requestData.get("UserID");
		String password = (String)requestData.get("Password");
		// The password arrives encrypted; decryptLatest yields null when it cannot decrypt it.
		password = Utility.decryptLatest(password);
		if(password == null)
		{
			ServerLogger.log(Level.SEVERE, "Password decryption failed");
			root.setAttribute("ResponseCode", String.valueOf(ErrorCode.LOGIN_FAILED));
		}
		RsaAuthenticator auth = new RsaAuthenticator(adminName, password);
		// The result of authenticate alone decides the final ResponseCode written below.
		if(auth.authenticate()){
			root.setAttribute("ResponseCode", String.valueOf(0));
		}
		else{
			root.setAttribute("ResponseCode", String.valueOf(ErrorCode.LOGIN_FAILED));
		}

	}

}
