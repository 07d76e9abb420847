package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.EpmpCloudEnrollment;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.CloudUtil;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;

/**
 * The console's cloud questions about the domain GUID, answered as Content from the stored
 * enrollment: GetCloudEnrollmentStatus and GetCloudPolicySyncEnabled ("true"/"false"),
 * GetCloudMasterSiteId, GetCloudConnectionInfo (JSON fullEnrollmentObjectAvailable); and
 * GetAdaptiveHeatmapData, the stored AdaptivePrevalenceRules.
 */
public class CloudHandler extends AbstractHandler {

    @Override
    protected ResponseVO doResponse(RequestData requestData, ConsoleSession session) throws Exception {
        ResponseVO response = new ResponseVO();

        String action = (String) requestData.get("Action");
        String id = (String) requestData.get("GUID");

        String content;
        // Without an Action only an error code is returned, with no data.
        if (action == null) {
            response.setResponseCode(String.valueOf(303300693));
            return response;
        } else if ("GetAdaptiveHeatmapData".equals(action)) {
            TopLevelObject[] rules = ConfigManager.getReadonlyConfigManager().getTopLevelObjectsByType("AdaptivePrevalenceRules", null);
            content = rules == null || rules.length == 0 ? null : rules[0].getString();
        } else if (id == null || id.length() == 0) {
            response.setResponseCode(String.valueOf(302186521));
            return response;
        } else if ("GetCloudEnrollmentStatus".equals(action)) {
            content = String.valueOf(CloudUtil.isEnrolled(new GUID(id)));
        } else if ("GetCloudPolicySyncEnabled".equals(action)) {
            content = String.valueOf(CloudUtil.isPolicySyncEnabled(new GUID(id)));
        } else if ("GetCloudMasterSiteId".equals(action)) {
            EpmpCloudEnrollment enrollment = getEnrollment(new GUID(id));
            content = enrollment == null ? null : enrollment.getOptMasterSiteId();
        } else if ("GetCloudConnectionInfo".equals(action)) {
            // JSON is built by hand; the value is the literal true or false.
            content = "{\"fullEnrollmentObjectAvailable\":" + (getEnrollment(new GUID(id)) != null) + "}";
        } else {
            response.setResponseCode(String.valueOf(303366153));
            return response;
        }
        // Content may be null with code 0: no rules, no enrollment or no master site id.
        response.setResponseData(content);
        response.setResponseCode(String.valueOf(0));
        return response;
    }

    /** The domain's enrollment object, or null. */
    private static EpmpCloudEnrollment getEnrollment(GUID domainId) throws ServerException {
        TopLevelObject[] enrollments = ConfigManager.getReadonlyConfigManager().getTopLevelObjectsByType("EpmpCloudEnrollment", domainId);
        // Only the first enrollment counts. The cast relies on objects of this type being
        // EpmpCloudEnrollment.
        return enrollments == null || enrollments.length == 0 ? null : (EpmpCloudEnrollment) enrollments[0];
    }
}
