/*
 * Tests RSA SecurID credentials: UserID and Password from the request go to an RsaAuthenticator,
 * and ResponseCode is set to 0 if authenticate returns true, or to a failure code otherwise.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.RsaAuthenticator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TestSecurIDHandler implements Handler
{
	private ConsoleSession session;

	private RequestData requestData;

	/**
	 * handleRequest
	 * 
	 * @param requestData
	 *            RequestData
	 * @param session
	 *            ConsoleSession
	 * @param doc
	 *            Document
	 */
	public void handleRequest( RequestData requestData, ConsoleSession session, Document doc )
	{
		this.session = session;
		this.requestData = requestData;
		// first of all get Element "Response"
		Element elem = (Element) doc.getElementsByTagName( "Response" ).item( 0 );
		// get parameters
		String usr = (String) requestData.get( "UserID" );
		String pwd = (String) requestData.get( "Password" );
		// Both values are passed on as they come, with no presence or emptiness check here.
		RsaAuthenticator rsaAuth = new RsaAuthenticator(usr,pwd);
		// A successful check only sets the response code; the session is left unchanged.
		if (rsaAuth.authenticate())
		{
            // Everything has finished successfully.
            elem.setAttribute("ResponseCode", String.valueOf(0));
		}
		else
		{
            elem.setAttribute("ResponseCode", String.valueOf(335609856));			
		}
	}
}
