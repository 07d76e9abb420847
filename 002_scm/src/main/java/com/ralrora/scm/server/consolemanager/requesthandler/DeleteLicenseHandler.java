/*
 * Handles a console request to delete either a license chain or a single license. It validates the
 * object type, GUID and content parameters in order, parses the content as XML and passes the
 * resulting object to the license manager. Each outcome is written as the ResponseCode attribute
 * on the Response element.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.schema.ElsLicense;
import com.ralrora.scm.common.configobject.schema.LicenseChain;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.licensemanager.LicenseManager;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This subclass of Handler is responsible for deleting licenses.
 */
public class DeleteLicenseHandler implements Handler
{
	/**
	 * Processes the deleteLicense servlet request.
	 */
	@Override
	public void handleRequest(RequestData requestData, ConsoleSession session, Document doc)
	{
		NodeList list = doc.getElementsByTagName("Response");
		Element root = (Element) list.item(0);
		String objectType = (String) requestData.get("ObjectType");
		String objectID = (String) requestData.get("GUID");
		byte[] contentString;

		if (objectType == null)
		{
			root.setAttribute("ResponseCode", String.valueOf(302579743));
			return;
		}

		// Only these two exact type strings are accepted. Each maps to a different license manager
		// call below.
		if (!objectType.equals("LicenseChain") &&
			!objectType.equals("ElsLicense"))
		{
			root.setAttribute("ResponseCode", String.valueOf(302645280));
			return;
		}

		if (objectID == null || objectID.length() == 0)
		{
			root.setAttribute("ResponseCode", String.valueOf(302186521));
			return;
		}

		try
		{
			// Only checks the format. The GUID value is not used afterwards, because the object to
			// delete is identified by the parsed content.
			new GUID(objectID);
		}
		catch (Exception e)
		{
			root.setAttribute("ResponseCode", String.valueOf(302252058));
			return;
		}

		// Content arrives as raw bytes of an XML document and must be present before any parsing
		// starts.
		contentString = (byte[]) requestData.get("Content");
		if (contentString == null)
		{
			root.setAttribute("ResponseCode", String.valueOf(302710817));
			return;
		}

		try
		{
			LicenseManager lm = LicenseManager.getInstance();
			AbstractSchema schema = AbstractSchema.readXML(contentString);

			if (objectType.equals("LicenseChain"))
			{
				// The cast assumes the content's root matches the declared ObjectType. A mismatch
				// raises ClassCastException, which the Throwable catch reports.
				LicenseChain lc = (LicenseChain) schema;
				lm.deleteLicenseChain(lc);
			}
			else
			{
				ElsLicense lic = (ElsLicense) schema;
				lm.deleteLicense(lic);
			}

			root.setAttribute("ResponseCode", "0");
		}
		catch (ServerException e)
		{
			ServerLogger.log(e);
			// Server exceptions report their error code OR-ed with their message id. Any other
			// failure, including parse errors and bad casts, falls through to the fixed code
			// below.
			root.setAttribute("ResponseCode", ""+ (e.getErrorCode() | e.getMessageId()));
		}
		catch (Throwable ex)
		{
			ServerLogger.log(ex);
			root.setAttribute("ResponseCode", String.valueOf(306184395));
		}
	}




}
