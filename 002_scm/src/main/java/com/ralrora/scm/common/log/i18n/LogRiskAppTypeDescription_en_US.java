/*
 * Maps application type codes 0, 1, 2 and 100 to English text from the shared log bundle, storing
 * each in the riskAppTypeMap inherited from LogRiskActionDescription.
 */
package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogRiskActionDescription;

public class LogRiskAppTypeDescription_en_US extends LogRiskActionDescription{
    public LogRiskAppTypeDescription_en_US() {
        // Codes 0 and 1 read separate keys, trojan0 and trojan1, so the bundle can word them
        // differently. Codes 3 to 99, and any above 100, have no entry.
        riskAppTypeMap.put(
            new Integer(0), 
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskAppTypeDescription_en_US.trojan0"));
        riskAppTypeMap.put(
            new Integer(1), 
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskAppTypeDescription_en_US.trojan1"));
        riskAppTypeMap.put(
            new Integer(2), 
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskAppTypeDescription_en_US.keylogger"));
        riskAppTypeMap.put(
            new Integer(100),        
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskAppTypeDescription_en_US.remotecontrol"));
    }
}
