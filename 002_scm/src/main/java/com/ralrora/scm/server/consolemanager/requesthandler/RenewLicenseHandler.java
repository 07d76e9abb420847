/*
 * Handles a console request to renew a license chain. Request fields are checked in a fixed order:
 * ObjectType present and equal to LicenseChain, then a non-empty GUID that parses, then the
 * Content bytes. The first failed check returns its own response code. The content is parsed as a
 * LicenseChain and passed to LicenseManager.renewLicense, and any returned schema is wrapped in a
 * SchemaContainer and sent back as the Content text.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.SchemaContainer;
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
import org.w3c.dom.Text;

/**
 * This class handles license renewal requests.
 */
public class RenewLicenseHandler implements Handler {

    /**
     * {@inheritDoc}
     */
    @Override
    public void handleRequest(RequestData requestData, ConsoleSession session, Document doc)
    {
        NodeList list = doc.getElementsByTagName("Response");
        Element root = (Element) list.item(0);

        String objectType = (String) requestData.get("ObjectType");
        String objectID = (String) requestData.get("GUID");
        if (objectType == null)
        {
            root.setAttribute("ResponseCode", String.valueOf(302579743));
            return; // malformed request
        }
        if (objectType.equals("LicenseChain") == false)
        {
            root.setAttribute("ResponseCode", String.valueOf(302645280));
            return; // object type unknown
        }

        if (objectID == null || objectID.length() == 0)
        {
            root.setAttribute("ResponseCode", String.valueOf(302186521));
            return;
        }
        else
        {
            try
            {
                // The GUID is built only to validate its format; any exception from the
                // constructor maps to its own response code.
                new GUID(objectID);
            }
            catch (Exception ignore)
            {
                root.setAttribute("ResponseCode", String.valueOf(302252058));
                return;
            }
        }

        byte[] contentString = (byte[]) requestData.get("Content");
        if (contentString == null)
        {
            root.setAttribute("ResponseCode", String.valueOf(302710817));
            return; // malformed request
        }

        AbstractSchema returnSchema = null;
        try
        {
            LicenseManager lm = LicenseManager.getInstance();
            // A document that is not a LicenseChain fails this cast and lands in the Throwable
            // handler with the generic code.
            LicenseChain chain = (LicenseChain) AbstractSchema.readXML(contentString);
            // renew the license.
            returnSchema = lm.renewLicense(chain);
            // Success is set before serialization so that a later serialization failure can
            // overwrite it. A null result keeps code 0 with no Content element.
            root.setAttribute("ResponseCode", "0");

            // return renewed license schema to the console.
            if (returnSchema != null)
            {
                SchemaContainer container = new SchemaContainer();
                container.addChild(returnSchema);

                String content = null;
                try
                {
                    content = container.getString();
                }
                catch (Exception ex)
                {
                    ServerLogger.log(this, ex);
                    root.setAttribute("ResponseCode", String.valueOf(369229879));
                    return;
                }

                if (content != null)
                {
                    Element contentElement = doc.createElement("Content");
                    Text text = doc.createTextNode(content);
                    contentElement.appendChild(text);
                    root.appendChild(contentElement);
                }
            }
        }
        catch (ServerException e)
        {
            ServerLogger.log(e);
            // The response code is the bitwise OR of the exception's error code and message id.
            root.setAttribute("ResponseCode", "" + (e.getErrorCode() | e.getMessageId()));
        }
        catch (Throwable ex)
        {
            ServerLogger.log(ex);
            root.setAttribute("ResponseCode", String.valueOf(268500993));
        }
    }

}
