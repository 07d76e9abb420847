/*
 * Base for handlers that may expose an input stream. handleRequest stores the request, session and
 * response document in protected fields, then calls doRequest, which subclasses implement using
 * those fields.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.util.IOUtilities;

import java.io.InputStream;

import org.w3c.dom.Document;

public abstract class AbstractStreamHandler implements Handler {

    protected ConsoleSession session;
    protected RequestData requestData;
    protected InputStream inputStream;
    protected Document doc;
    
    /**
     * inputStream is not assigned in this class, so it stays null, and isStreamAvailable returns
     * false, unless a subclass sets it.
     */
    public InputStream getInputStream() {
        return inputStream;
    }
    public void closeInputStream() {
        IOUtilities.closeInputStream(inputStream);
    }
    
    public boolean isStreamAvailable() {
        return (inputStream != null);
    }

    public void handleRequest(RequestData requestData, ConsoleSession session, Document doc) {
        this.session = session;
        this.requestData = requestData;
        this.doc = doc;

        doRequest();
    }

    
    protected abstract void doRequest();

}
