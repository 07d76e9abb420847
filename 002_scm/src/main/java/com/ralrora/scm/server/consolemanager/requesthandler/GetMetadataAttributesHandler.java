/*
 * Looks up the metadata attributes table for a starting USN taken from the request and writes its
 * text into a Content element of the Response with code 0; each failure sets its own ResponseCode
 * and returns without content.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.table.SemTable;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ServerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class GetMetadataAttributesHandler implements Handler {
	public void handleRequest(RequestData requestData, ConsoleSession session, Document doc) {
		NodeList list = doc.getElementsByTagName("Response");

	    Element root = (Element) list.item(0);
        
	    String startingUSNString = (String)requestData.get("StartingUSN");

	    // A missing StartingUSN gets its own code, separate from an invalid one.
	    if(startingUSNString==null || startingUSNString.length()<0){
	    	root.setAttribute("ResponseCode",  String.valueOf(303038503));
	    	return; 
	    } else {
	    	// -1 is a sentinel: an unparsable value and a negative number both fail the check
	    	// below, as "abc" and "-5" do, while "0" is accepted.
	    	long usn = -1;
	    	try {
	    		usn = Long.parseLong(startingUSNString);
	    	} catch (Exception ex) {
	    		// an unparsable value leaves usn negative
	    	}
	    	if(usn < 0){
	    		root.setAttribute("ResponseCode",  String.valueOf(303104040));
		    	return;
	    	}

	    	SemTable table = null;
	    	
	        try
	        {
	            table = ConfigManager.getConfigManager().getMetadataAttributesTable(
	                usn);
	        } catch (ServerException e)
	        {
	            // The code is the ServerException's error code and message id combined with
	            // bitwise OR.
	            root
	                    .setAttribute("ResponseCode", ""
	                            + (e.getErrorCode() | e.getMessageId()));
	            return;
	        }
		      String content;
	        try
	        {
	            content = table.getString();
	        } catch (Exception ex)
	        {
	            // A failure to serialize the table gets a separate code.
	            root.setAttribute("ResponseCode",
	                    String.valueOf(369229879));
	            return;
	        }

	    	root.setAttribute("ResponseCode", String.valueOf(0));
	    	
		    Element contentElement = doc.createElement("Content");
		    Text text = doc.createTextNode(content);
		    contentElement.appendChild(text);
		    root.appendChild(contentElement);
	    }
	}
}
