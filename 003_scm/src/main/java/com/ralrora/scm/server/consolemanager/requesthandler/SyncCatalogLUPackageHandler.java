package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

import org.w3c.dom.Document;

/**
 * Brings the LiveUpdate content catalog in step with the LiveUpdate packages on the server and
 * streams the catalog (its XML) back to the console.
 */
public class SyncCatalogLUPackageHandler implements Handler {
    /**
     * Starts as true and is cleared only once the catalog has been written and flushed. A missing
     * catalog and any exception both report an error.
     */
    private boolean hasError = true;

    public void handleRequest(RequestData requestData, ConsoleSession session, Document doc) {
        try {
            LuSesmContentCatalog catalog = LuServerUtility.syncCatalogWithLuPackageContent((GUID) null);
            if (catalog == null) {
                ServerLogger.debugThreadWarning("SyncCatalogLUPackageHandler>> There is no LiveUpdate content catalog");
                return;
            }
            OutputStream out = new BufferedOutputStream(requestData.getResponse().getOutputStream());
            catalog.writeXML(out);
            // The buffered stream is not closed here, so without this flush the catalog bytes
            // could stay in the buffer.
            out.flush();
            hasError = false;
        } catch (Exception e) {
            ServerLogger.log(this, e);
        }
    }

    public boolean hasError() {
        return hasError;
    }
}
