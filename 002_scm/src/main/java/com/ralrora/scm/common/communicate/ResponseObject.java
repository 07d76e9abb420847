package com.ralrora.scm.common.communicate;

import com.ralrora.scm.common.action.ResponseCode;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * A Class that represents an XML response from the server.
 * 
 */
public class ResponseObject {
    private String checksum;

    private String ownerId;

    private String content;

    private String errorMessage;
    
    private String errorMessageShow;

    private ResponseCode responseCode;

    private String transactionID;
    
    private String serverTime;
    
    private String consoleTimeout;
   
	 private int retryIntervalSeconds;
	 
	 private boolean isEnabledPolling; // Whether to start polling or not. Default: false
   
    /**
     * Class constructor that takes an XML document Note that a null document is
     * legal but should result in a null response code, and no other values.
     */
    public ResponseObject(Document document) {
        // A null document leaves every field unset. responseCode then stays null, and hasError()
        // throws NullPointerException on it.
        if (document != null) {
            Element main = document.getDocumentElement();
            // getAttribute returns an empty string, not null, for a missing attribute, so the
            // string fields below are empty rather than null.
            String responseCodeAsString = main.getAttribute("ResponseCode");
            String seconds = main.getAttribute("RetryIntervalSeconds");
            String enabled = main.getAttribute("EnablePolling");
 
            if( StringUtilities.isEmpty(enabled) == false)
            {
            	try
            	{
            		// parseBoolean never throws. Any value other than "true", in any letter case,
            		// gives false.
            		this.isEnabledPolling = Boolean.parseBoolean( enabled);
            	}
            	catch( Exception e)
            	{
            		this.isEnabledPolling = false;
            	}
            }
            
            if( StringUtilities.isEmpty(seconds) == false)
            {
                try
                {
               	 // A non-numeric or missing value leaves the interval at 0.
               	 this.retryIntervalSeconds = Integer.parseInt(seconds);
                }
                catch(Exception e)
                {
                }

            }
            
            // A missing or non-numeric ResponseCode falls back to the fixed code 268500993, so
            // responseCode is never null once a document is given.
            int responseCodeAsInt = -1;
            try {
                responseCodeAsInt = Integer
                        .parseInt(responseCodeAsString);
                this.responseCode = new ResponseCode(responseCodeAsInt);
            } catch (Exception nfe) {
                this.responseCode = new ResponseCode(268500993);
            }
            errorMessage = main.getAttribute("ErrorMessage");
            
            // Attribute which determines whether or not to show the error message dialog box
            try {
            	errorMessageShow = main.getAttribute("ErrorMessageShow");	
            } catch (Exception e) { 
            	// Ignore any exceptions thrown while reading this attribute
            }
        	
            this.checksum = main.getAttribute("Checksum");
            this.ownerId = main.getAttribute("OwnerID");
            this.transactionID = main.getAttribute("TransactionID");
            this.serverTime = main.getAttribute("ServerTime");
            this.consoleTimeout = main.getAttribute("ConsoleTimeOut");
            if (main.hasChildNodes()) {
                // extract XML content
                NodeList nodes = main.getElementsByTagName("Content");
                if (nodes.getLength() > 0) {
                    Element contentElement = (Element) nodes.item(0);
                    if (contentElement.hasChildNodes()) {
                        NodeList contentChildren = contentElement.getChildNodes();
                        // Only the first child is read, and only if it is Text, which includes
                        // CDATA. Content split across several nodes keeps only the first node.
                        if (contentChildren.item(0) instanceof Text) {
                            Text contentText = (Text) contentChildren.item(0);
                            content = contentText.getNodeValue();
                        }
                    }
                }
            }
        }
    }

    public String getChecksum() {
        return this.checksum;
    }

    public String getContent() {
        return this.content;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }
    
    // Flag for showing or hiding the error message dialog window
    public boolean getErrorMessageShow() {
    	// A missing attribute means the dialog is shown. Otherwise only "true", in any letter
    	// case, shows it.
    	if (StringUtilities.isEmpty(this.errorMessageShow)) {
    		// Default to true, if no attribute was found
    		return true;
    	} else {    		
        	// If an attribute is present, then an actual value (true or false) will need to be returned
    		return Boolean.valueOf(this.errorMessageShow);
    	}
    }           

    public ResponseCode getResponseCode() {
        return this.responseCode;
    }
    
    public String getConsoleTimeout(){
    	return this.consoleTimeout;
    }

    public String getTransactionID() {
        return this.transactionID;
    }

    public boolean hasError() {
        return this.responseCode.hasErrors();
    }

    public boolean hasErrorMessage() {
        return !StringUtilities.isEmpty(this.errorMessage);
    }

    /**
     * Returns null when there is no content. Any parse failure is wrapped as a
     * CommunicationException with the unexpected-server-error code.
     */
    public AbstractSchema getConfigObjectForElement() throws CommunicationException {
        AbstractSchema schemaObject = null;
        try {
            if (content == null) {
                return null;
            }
            schemaObject = AbstractSchema.readXML(content.trim());
            // Only top-level objects get metadata. The checksum is always set, and the owner only
            // when OwnerID is non-empty.
            if (schemaObject instanceof TopLevelObject) {
                MetadataAttributes metadata = new MetadataAttributes(checksum);
                if (ownerId != null && ownerId.length() > 0) {
                    metadata.setOwner(new GUID(ownerId));
                }
                ((TopLevelObject) schemaObject).setMetadataAttributes(metadata);
            }
        } catch (Exception ex) {
            throw new CommunicationException(ex);
        }
        return schemaObject;
    }
    
    public String getServerTime() {
    	return this.serverTime;
    }
    
    /**
     * Retry interval seconds.
     * 
     * @return the retry interval in seconds
     */
    public int getRetryIntervalSeconds()
    {
   	 return this.retryIntervalSeconds;
    }
    
    public boolean isEnabledPolling() { return this.isEnabledPolling; }
    
}
