package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.PackageExportUtil;

/**
 * Answers the current client packages in a SchemaContainer as Content (console
 * GUIManager.getCurrentSoftwarePackages): the software packages of the LiveUpdate downloaded
 * content (PackageExportUtil.getSoftwarePackages) less the suspended ones, which a delete leaves
 * in the recycle bin.
 */
public class GetSoftwarePackagesHandler extends AbstractHandler {

    /**
     * Any exception is thrown out of doResponse; this method itself only ever sets ResponseCode 0.
     */
    @Override
    protected ResponseVO doResponse(RequestData requestData, ConsoleSession session) throws Exception {
        SchemaContainer container = new SchemaContainer();
        for (SoftwarePackage sp : PackageExportUtil.getSoftwarePackages()) {
            // OptSuspended, when set, overrides the package's DefSuspended.
            Boolean suspended = sp.getOptSuspended() != null ? sp.getOptSuspended() : sp.getDefSuspended();
            if (!suspended.booleanValue()) {
                container.addChild(sp);
            }
        }
        ResponseVO responseVO = new ResponseVO();
        responseVO.setResponseCode(String.valueOf(0));
        responseVO.setResponseData(container.getString());
        return responseVO;
    }
}
