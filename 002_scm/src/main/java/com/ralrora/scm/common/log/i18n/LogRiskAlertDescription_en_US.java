/*
 * Builds English descriptions for alert codes 1 through 9 by reading one bundle entry per code at
 * construction. Each is stored in the riskAlertIdxMap field inherited from
 * LogRiskActionDescription, the same base class that holds the action map.
 */
package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogRiskActionDescription;

/**
 * Extending the action-description base gives this class access to riskAlertIdxMap. An instance
 * fills only that map, so its other inherited maps keep whatever the base put there.
 */
public class LogRiskAlertDescription_en_US extends LogRiskActionDescription {
    /**
     * The nine keys are contiguous from 1. Code 0 and codes of 10 and above have no entry, so a
     * lookup for them finds nothing.
     */
    public LogRiskAlertDescription_en_US() {
        riskAlertIdxMap.put(
            new Integer(1),
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskAlertDescription_en_US.virusfound"));
        riskAlertIdxMap.put(
            new Integer(2), 
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskAlertDescription_en_US.securityrisk"));
        riskAlertIdxMap.put(
            new Integer(3),
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskAlertDescription_en_US.firewallviolation"));
        riskAlertIdxMap.put(
            new Integer(4), 
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskAlertDescription_en_US.idsevent"));
        riskAlertIdxMap.put(
            new Integer(5), 
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskAlertDescription_en_US.commercialwatchlist"));
        riskAlertIdxMap.put(
            new Integer(6), 
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskAlertDescription_en_US.adminwatchlist"));
        riskAlertIdxMap.put(
            new Integer(7),                  
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskAlertDescription_en_US.detectionwhitelisted"));
        // The suffixes potentialRiskFound and riskSubmitted are mixed case, unlike the
        // all-lowercase suffixes above, and the bundle is read with these exact strings.
        riskAlertIdxMap.put(
            new Integer(8),
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskAlertDescription_en_US.potentialRiskFound"));
        riskAlertIdxMap.put(
            new Integer(9),
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.common.log.log", 
                           "LogRiskAlertDescription_en_US.riskSubmitted"));
    }
}
