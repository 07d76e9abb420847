/*
 * Fills the inherited serverClientMap in the constructor with English texts read from the
 * com.ralrora.scm.common.log.log bundle, keyed by small integers. The bundle keys name agent,
 * client and server actions such as registering, downloading and posting logs. Every value comes
 * from MessageResources.getInstance().getString at construction, so the map is complete before the
 * object is used, and later reads do not touch the bundle.
 */
package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.action.ServerClientEventConstants;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogEventDescription;

/**
 * This class writes only to serverClientMap. The other inherited maps, such as serverAdminMap, are
 * left exactly as the LogEventDescription constructor set them.
 */
public class ServerClientEventDescription_en_US extends LogEventDescription
        implements ServerClientEventConstants {
    /**
     * The int keys are autoboxed to Integer, which equals by value. A lookup with the same number
     * therefore matches, however the caller boxes it.
     */
    public ServerClientEventDescription_en_US() {
        // Codes 1 through 14 are put in numeric order with no gaps. Code 1 is the first entry;
        // there is no code 0 in this map.
        serverClientMap.put(1,
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.common.log.log",
                        "ServerClientEventDescription_en_US.AgentRegSuccessfully"));
        serverClientMap.put(2,
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.common.log.log",
                        "ServerClientEventDescription_en_US.AgentFailedtoRegister"));
        serverClientMap.put(3,
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.common.log.log",
                        "ServerClientEventDescription_en_US.AgentReconnected"));
        serverClientMap.put(4,
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.common.log.log",
                        "ServerClientEventDescription_en_US.AgentDisconnected"));
        serverClientMap.put(5,
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.common.log.log",
                        "ServerClientEventDescription_en_US.AgentDownloadProfileSuccessfully"));
        serverClientMap.put(6,
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.common.log.log",
                        "ServerClientEventDescription_en_US.AgentDownloadIPSProfileSuccessfully"));
        serverClientMap.put(7,
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.common.log.log",
                        "ServerClientEventDescription_en_US.AgentDownloadSylinkxmlSuccessfully"));
        serverClientMap.put(8,
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.common.log.log",
                        "ServerClientEventDescription_en_US.AgentDownloadAutoUpgradeConfigFileSuccessfully"));
        // This key is passed to the bundle exactly as written. Changing it here without changing
        // the bundle entry breaks the lookup for code 9.
        serverClientMap.put(9,
                                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.common.log.log",
                                            "ServerClientEventDescription_en_US.ServerReceivedAgentLog"));
        serverClientMap.put(10,
                                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.common.log.log",
                                            "ServerClientEventDescription_en_US.ClientPostedLogtoServer"));
        serverClientMap.put(11,
                                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.common.log.log",
                                            "ServerClientEventDescription_en_US.ServerReceivedReport"));
        serverClientMap.put(12,
                                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.common.log.log",
                                            "ServerClientEventDescription_en_US.ServerReceivedNewInfo"));
        serverClientMap.put(13,
                                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.common.log.log",
                                            "ServerClientEventDescription_en_US.ClientPostedInfotoServer"));
        serverClientMap.put(14,
                MessageResources.getInstance()
                        .getString("com.ralrora.scm.common.log.log",
                                "ServerClientEventDescription_en_US.ServerReceivedReportofHardwareIdentity"));
        // 22 and 20 are put before 15. No code repeats, so this order does not change which text a
        // code gets. Codes 16–19 and 21 have no entry from this constructor.
        serverClientMap.put(22,
                                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.common.log.log",
                                            "ServerClientEventDescription_en_US.AgentDownloadFingerprintsSuccessfully"));
        serverClientMap.put(20,
                                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.common.log.log",
                                            "ServerClientEventDescription_en_US.ClientDownloadedContentPackage"));
        serverClientMap.put(15,
                                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.common.log.log",
                                            "ServerClientEventDescription_en_US.ClientDownloadedCommands"));
        // 23 through 26 follow 22 without gaps, which makes 26 the highest code in this map.
        serverClientMap.put(23,
                            MessageResources.getInstance().getString(
                        "com.ralrora.scm.common.log.log",
                                            "ServerClientEventDescription_en_US.DownloadGlobalIndexFile"));
        serverClientMap.put(24,
                            MessageResources.getInstance().getString(
                        "com.ralrora.scm.common.log.log",
                                            "ServerClientEventDescription_en_US.DownloadGupList"));
        serverClientMap.put(25,
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.common.log.log",
                        "ServerClientEventDescription_en_US.ClientRenamed"));
        
        serverClientMap.put(26,
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.common.log.log",
                        "ServerClientEventDescription_en_US.ClientAdded"));
    }

}
