/*
 * Fills the inherited riskDetectTypeMap with English text for detection type codes 0 and 1, each
 * read from the "com.ralrora.scm.common.log.log" bundle when the object is constructed; any other
 * code has no entry.
 */
package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogRiskActionDescription;

public class LogRiskDetectTypeDescription_en_US extends LogRiskActionDescription{
    public LogRiskDetectTypeDescription_en_US() {
        riskDetectTypeMap.put(
            new Integer(0),  
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskDetectTypeDescription_en_US.heuristic"));
        riskDetectTypeMap.put(
            new Integer(1), 
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskDetectTypeDescription_en_US.commercial"));
    }
}
