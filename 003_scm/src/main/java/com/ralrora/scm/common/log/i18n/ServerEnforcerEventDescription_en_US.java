/*
 * Fills the inherited serverEnforcerMap in the constructor with six English texts from the
 * com.ralrora.scm.common.log.log bundle. The codes are 1, 2, 5, 7, 9 and 12. Each of these numbers
 * is also a client-event code whose key names the same action, for example 5 for a profile
 * download and 12 for new information received. Codes 3, 4, 6, 8, 10 and 11 get no entry here.
 */
package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.action.ServerEnforceEventConstants;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogEventDescription;

public class ServerEnforcerEventDescription_en_US extends LogEventDescription
        implements ServerEnforceEventConstants {
    /**
     * Only serverEnforcerMap is written here. The other inherited maps keep whatever the
     * LogEventDescription constructor put in them.
     */
    public ServerEnforcerEventDescription_en_US() {
        serverEnforcerMap.put(
                1,
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.common.log.log",
                        "ServerEnforcerEventDescription_en_US.EnforcerRegSuccessfully"));
        serverEnforcerMap.put(
                2,
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.common.log.log",
                        "ServerEnforcerEventDescription_en_US.EnforcerRegFailed"));
        serverEnforcerMap.put(
                5,
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.common.log.log",
                        "ServerEnforcerEventDescription_en_US.EnforcerDownloadProfile"));
        serverEnforcerMap.put(
                7,
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.common.log.log",
                        "ServerEnforcerEventDescription_en_US.EnforcerDownloadSylinkxml"));
        // The key is matched against the bundle exactly, so its text must stay the same as the
        // bundle entry for code 9 to get a description.
        serverEnforcerMap.put(
                9,
                                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.common.log.log",
                                            "ServerEnforcerEventDescription_en_US.ServerReceiveLog"));
        serverEnforcerMap.put(
                12,
                MessageResources.getInstance()
                        .getString("com.ralrora.scm.common.log.log",
                                "ServerEnforcerEventDescription_en_US.ServerReceivedNewInfo"));
    }
}
