/*
 * Maps java.util.logging level numbers to three English severity words held in the inherited
 * serverMap. SEVERE (1000) maps to the Error text and WARNING (900) to Warning. INFO, CONFIG,
 * FINE, FINER and FINEST (800, 700, 500, 400, 300) all map to the Info text.
 */
package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogSeverityDescription;

import java.util.logging.Level;

public class ServerSeverityDescription_en_US extends LogSeverityDescription {
    /**
     * Keys are exact intValue numbers, so there is no range matching. A custom level of 850, or
     * ALL and OFF, finds no entry even though 850 lies between WARNING and INFO.
     */
    public ServerSeverityDescription_en_US() {
        //Severe(Error), Warning(Warning), all lower levels(Info)
        serverMap.put(Level.SEVERE.intValue(), MessageResources.getInstance()
                .getString("com.ralrora.scm.common.log.log",
                        "ServerSeverityDescription_en_US.Error"));
        serverMap.put(Level.WARNING.intValue(), MessageResources.getInstance()
                .getString("com.ralrora.scm.common.log.log",
                        "ServerSeverityDescription_en_US.Warning"));
        // From here down, the same Info key is fetched once per level, so each of the five lower
        // levels gets its own map entry with that text.
        serverMap.put(Level.INFO.intValue(), MessageResources.getInstance()
                .getString("com.ralrora.scm.common.log.log",
                        "ServerSeverityDescription_en_US.Info"));
        serverMap.put(Level.CONFIG.intValue(), MessageResources.getInstance()
                .getString("com.ralrora.scm.common.log.log",
                        "ServerSeverityDescription_en_US.Info"));
        serverMap.put(Level.FINE.intValue(), MessageResources.getInstance()
                .getString("com.ralrora.scm.common.log.log",
                        "ServerSeverityDescription_en_US.Info"));
        serverMap.put(Level.FINER.intValue(), MessageResources.getInstance()
                .getString("com.ralrora.scm.common.log.log",
                        "ServerSeverityDescription_en_US.Info"));
        serverMap.put(Level.FINEST.intValue(), MessageResources.getInstance()
                .getString("com.ralrora.scm.common.log.log",
                        "ServerSeverityDescription_en_US.Info"));
    }
}
