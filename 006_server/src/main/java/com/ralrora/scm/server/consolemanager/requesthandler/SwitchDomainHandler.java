/*
 * Overrides LoginHandler's credential step: instead of building a new credential it repoints the
 * session's existing AdminCredential at the GUID given in Domain and returns that same object.
 * When a non-empty UserID is supplied, that administrator's stored state also records this domain
 * as last login domain and the current server time as last login time, and is written back through
 * ConfigManager.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.AdministratorState;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.AdminCredential;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;

/**
 * Login handler that switches the current session's credential to another
 * domain.
 */
public class SwitchDomainHandler extends LoginHandler {
    /**
     * getCredential
     * 
     * @param requestData
     *            RequestData
     * @param session
     *            ConsoleSession
     * @param isVerifyPasswordOnly
     *            not used: switching the domain always updates the session
     * @return AdminCredential
     */
    @Override
    protected AdminCredential getCredential(RequestData requestData,
            ConsoleSession session, boolean isVerifyPasswordOnly) throws ServerException {
        String domain = (String) requestData.get( "Domain" );
        AdminCredential credential = session.getAdminCredential();
        // The session credential is changed in place before anything below runs, so a later
        // failure while updating the administrator state does not undo the switch.
        credential.setDomain( new GUID( domain ) );
        String adminId = (String) requestData.get( "UserID" );
        if (adminId != null && adminId.length() > 0) {
            ConfigManager cfgMgr = ConfigManager.getConfigManager();
            GUID admin_id = new GUID( adminId );
            AdministratorState state = cfgMgr
                    .getAdministratorStateObject( admin_id );

            // The raw Domain string is stored here, not the GUID built from it.
            state.setOptLastLoginDomain( domain );
            state.setOptLastLoginTime( TimeUtil.getServerTime() );
            cfgMgr.updateAdministratorStateObject( admin_id, state, null );
        }
        return credential;
    }

}
