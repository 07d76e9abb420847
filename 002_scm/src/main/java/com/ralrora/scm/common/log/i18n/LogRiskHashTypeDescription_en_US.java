/*
 * Fills the inherited riskHashTypeMap with English labels for hash type codes 0, 1 and 2, reading
 * one bundle entry per code at construction.
 */
package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogRiskActionDescription;

public class LogRiskHashTypeDescription_en_US extends LogRiskActionDescription {
    public LogRiskHashTypeDescription_en_US() {
        // Keys run from 0 without gaps. A negative code, or one of 3 or above, has no entry, so a
        // caller must handle a failed lookup.
        riskHashTypeMap.put(
            new Integer(0),    
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskHashTypeDescription_en_US.hashmds"));
        riskHashTypeMap.put(
            new Integer(1),   
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskHashTypeDescription_en_US.hashsha1"));
        riskHashTypeMap.put(
            new Integer(2), 
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskHashTypeDescription_en_US.hashsha256"));
    }
}
