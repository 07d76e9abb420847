package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Base class for "simple" request handlers. Subclasses only build a {@link ResponseVO}; this class
 * writes its response code, checksum, owner id and content into the "Response" element.
 * On a ServerException the response code consists of two parts (error code | message id).
 */
public abstract class AbstractHandler implements Handler {

    /**
     * The document must already contain a "Response" element; only the first one is written to.
     */
    public void handleRequest(RequestData requestData, ConsoleSession session, Document doc) {
        NodeList list = doc.getElementsByTagName("Response");
        Element root = (Element) list.item(0);

        // Created up front so the catch blocks have an object to set the code on. Anything
        // doResponse prepared before throwing is lost.
        ResponseVO responseVO = new ResponseVO();
        try {
            responseVO = doResponse(requestData, session);
        } catch (ServerException e) {
            // Error code and message id are merged with a bitwise OR into one number.
            responseVO.setResponseCode(String.valueOf(e.getErrorCode() | e.getMessageId()));
            ServerLogger.log(this, e);
        } catch (Throwable ex) {
            // Any other failure, including runtime errors, is reported with one fixed generic
            // code.
            responseVO.setResponseCode(String.valueOf(268500993));
            ServerLogger.log(this, ex);
        }
        // ResponseCode is always written. The other attributes and the Content element appear only
        // when non-null.
        root.setAttribute("ResponseCode", responseVO.getResponseCode());
        if (null != responseVO.getCheckSum())
            root.setAttribute("Checksum", responseVO.getCheckSum());
        if (null != responseVO.getOwnerId())
            root.setAttribute("OwnerID", responseVO.getOwnerId());
        if (null != responseVO.getResponseData()) {
            Element contentElement = doc.createElement("Content");
            Text text = doc.createTextNode(responseVO.getResponseData());
            contentElement.appendChild(text);
            root.appendChild(contentElement);
        }
    }

    protected abstract ResponseVO doResponse(RequestData requestData, ConsoleSession session) throws Exception;

}
