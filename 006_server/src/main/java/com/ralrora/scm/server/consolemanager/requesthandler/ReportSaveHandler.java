/*
 * Handles a console request that carries a report: when the SaveType bytes decode as UTF-8 to
 * "mht", the ReportContent bytes are decoded the same way and handed to ReportWriter, and the
 * canonical path of the file it returns is kept for getFilePath. Any other save type, or a failure
 * along the way, sets a ResponseCode attribute on the document's first Response element, while a
 * successful save sets no code here.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.task.ReportWriter;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Takes an MHT report sent back from the console and passes it to
 * ReportWriter to write out to disk.
 */
public class ReportSaveHandler implements Handler {

    private static final String SAVETYPE_MHT = "mht";

    private ConsoleSession session;

    private RequestData requestData;

    private Document doc;

    /**
     * Canonical path of the last report written; null until a save succeeds, and left at its
     * previous value when a later request fails.
     */
    private String m_filePath;

    public String getFilePath() {
        return m_filePath;
    }

    public boolean getWantDeleteFile() {
        // Keep the file only when "scm.sr.troubleshoot" is set to "1".
        return !ScmProperties.get( "scm.sr.troubleshoot", "0" ).equals( "1" );
    }

    public void handleRequest(RequestData requestData, ConsoleSession session,
            Document doc) {
        this.session = session;
        this.requestData = requestData;
        this.doc = doc;
        Element response = (Element) doc.getElementsByTagName( "Response" )
                .item( 0 );
        try {
            // Get the save type:
            byte[] saveTypeByteArray = (byte[]) requestData.get( "SaveType" );
            // A missing SaveType becomes an empty string, which falls into the else branch below
            // rather than throwing.
            String saveType = (saveTypeByteArray == null) ? new String()
                    : new String( saveTypeByteArray, "UTF-8" );

            if (SAVETYPE_MHT.equals( saveType )) {
                byte[] mhtByteArray = (byte[]) requestData.get( "ReportContent" );
                // A missing ReportContent is passed on to generateReport as null.
                String mhtContent = (mhtByteArray == null) ? null : new String(
                        mhtByteArray, "UTF-8" );
                m_filePath = new ReportWriter().generateReport( mhtContent )
                        .getCanonicalPath();
            } else {
                // wrong parameter
                response.setAttribute( "ResponseCode", String
                        .valueOf( -535494512 ) );
            }
        } catch (IllegalArgumentException iae) {
            // Caught before the general handler so it maps to the same code as a wrong save type,
            // without logging.
            response.setAttribute( "ResponseCode", String
                    .valueOf( -535494512 ) );
        } catch (IOException ioe) {
            // UnsupportedEncodingException from the UTF-8 decoding is an IOException too, so
            // charset errors land here, are logged and get this code.
            ServerLogger.log( this, ioe );
            response.setAttribute( "ResponseCode", String
                    .valueOf( -535691129 ) );
        } catch (Exception e) {
            // Anything else is logged and mapped to a catch-all code, so the method itself never
            // lets an exception escape.
            ServerLogger.log( this, e );
            response.setAttribute( "ResponseCode", String
                    .valueOf( 268500993 ) );
        }

    }

}
