package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.EpmpCloudEnrollment;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.CloudUtil;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The console's cloud questions about the domain GUID, answered as Content from the stored
 * enrollment: GetCloudEnrollmentStatus and GetCloudPolicySyncEnabled ("true"/"false"),
 * GetCloudMasterSiteId, GetCloudConnectionInfo (JSON fullEnrollmentObjectAvailable); and
 * GetAdaptiveHeatmapData, the stored AdaptivePrevalenceRules.
 */
public class CloudHandler implements Handler {

    public void handleRequest(RequestData requestData, ConsoleSession session, Document doc) {
        Element root = (Element) doc.getElementsByTagName("Response").item(0);

        String action = (String) requestData.get("Action");
        String id = (String) requestData.get("GUID");

        try {
            String content;
            if (action == null) {
                root.setAttribute("ResponseCode", String.valueOf(303300693));
                return;
            } else if ("GetAdaptiveHeatmapData".equals(action)) {
                TopLevelObject[] rules = ConfigManager.getReadonlyConfigManager().getTopLevelObjectsByType("AdaptivePrevalenceRules", null);
                content = rules == null || rules.length == 0 ? null : rules[0].getString();
            } else if (id == null || id.length() == 0) {
                root.setAttribute("ResponseCode", String.valueOf(302186521));
                return;
            } else if ("GetCloudEnrollmentStatus".equals(action)) {
                content = String.valueOf(CloudUtil.isEnrolled(new GUID(id)));
            } else if ("GetCloudPolicySyncEnabled".equals(action)) {
                content = String.valueOf(CloudUtil.isPolicySyncEnabled(new GUID(id)));
            } else if ("GetCloudMasterSiteId".equals(action)) {
                EpmpCloudEnrollment enrollment = getEnrollment(new GUID(id));
                content = enrollment == null ? null : enrollment.getOptMasterSiteId();
            } else if ("GetCloudConnectionInfo".equals(action)) {
                content = "{\"fullEnrollmentObjectAvailable\":" + (getEnrollment(new GUID(id)) != null) + "}";
            } else {
                root.setAttribute("ResponseCode", String.valueOf(303366153));
                return;
            }
            if (content != null) {
                Element contentElement = doc.createElement("Content");
                contentElement.appendChild(doc.createTextNode(content));
                root.appendChild(contentElement);
            }
            root.setAttribute("ResponseCode", String.valueOf(0));
        } catch (ServerException e) {
            ServerLogger.log(this, e);
            root.setAttribute("ResponseCode", String.valueOf(e.getMessageId() | e.getErrorCode()));
        } catch (Exception e) {
            ServerLogger.log(this, e);
            root.setAttribute("ResponseCode", String.valueOf(268500993));
        }
    }

    /** The domain's enrollment object, or null. */
    private static EpmpCloudEnrollment getEnrollment(GUID domainId) throws ServerException {
        TopLevelObject[] enrollments = ConfigManager.getReadonlyConfigManager().getTopLevelObjectsByType("EpmpCloudEnrollment", domainId);
        return enrollments == null || enrollments.length == 0 ? null : (EpmpCloudEnrollment) enrollments[0];
    }
}
