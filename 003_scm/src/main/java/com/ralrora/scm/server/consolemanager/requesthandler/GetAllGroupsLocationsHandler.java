package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import java.io.BufferedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.w3c.dom.Document;

/**
 * Sends the console, in one zip stream, the group policies, agent policies and location settings
 * of the administrator's domain, from which it builds the tree of groups and their locations.
 * Each zip entry is named after an object's id and holds a SchemaContainer with that object.
 */
public class GetAllGroupsLocationsHandler implements Handler {
    /**
     * This order fixes the order of zip entries: all group policies, then agent policies, then
     * location settings.
     */
    private static final String[] OBJECT_TYPES = { "SemGroupPolicy", "SemAgentPolicy", "SemLocationConfig" };

    /**
     * Starts true and is cleared only after the zip is finished and flushed, so a failure after
     * bytes were written still reports an error.
     */
    private boolean hasError = true;

    public void handleRequest(RequestData requestData, ConsoleSession session, Document doc) {
        ZipOutputStream zipOut = null;
        try {
            GUID domainId = session.getAdminCredential().getDomainID();
            ConfigManager manager = ConfigManager.getReadonlyConfigManager();
            // The answer is the zip written straight to the servlet response. No ResponseCode is
            // set in doc.
            zipOut = new ZipOutputStream(new BufferedOutputStream(requestData.getResponse().getOutputStream()));
            for (String type : OBJECT_TYPES) {
                TopLevelObject[] objects = manager.getTopLevelObjectsByType(type, domainId);
                // A type with no objects is skipped and adds no entries.
                if (objects == null) {
                    continue;
                }
                for (TopLevelObject object : objects) {
                    SchemaContainer container = new SchemaContainer();
                    container.addChild(object);
                    // Entry names are object ids. ZipOutputStream throws on a duplicate entry
                    // name, which ends the whole response as an error.
                    zipOut.putNextEntry(new ZipEntry(object.getId()));
                    zipOut.write(container.getBytes());
                    zipOut.closeEntry();
                }
            }
            // finish writes the zip's central directory without closing the servlet's stream, and
            // flush pushes out what the buffer still holds.
            zipOut.finish();
            zipOut.flush();
            hasError = false;
        } catch (Exception e) {
            ServerLogger.log(this, e);
        }
    }

    public boolean hasError() {
        return hasError;
    }
}
