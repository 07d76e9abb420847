package com.ralrora.scm.console.util;

/**
 * This class implements the exception to thrown when the server response or some action is not valid during 
 * the export/import process
 *
 */
public class ServerNotReadyForExportException extends RuntimeException {
    
    /**
     * Fixed serial version so serialized instances stay compatible across builds.
     */
    private final static long serialVersionUID = 7213117001362107741L;
    
    public ServerNotReadyForExportException() {}
    
    public ServerNotReadyForExportException(String s) {
        super(s);
    }
    
}
