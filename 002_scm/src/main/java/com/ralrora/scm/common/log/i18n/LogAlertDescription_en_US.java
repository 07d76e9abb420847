/*
 * Maps the two alert values to US English text from the com.ralrora.scm.common.log.log bundle: 0
 * reads False and 1 reads True.
 */
package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogAlertDescription;

/**
 * US English translatoin for Alert.
 *
 */
public class LogAlertDescription_en_US extends LogAlertDescription {

    /**
     * Any other value, including 2 or a negative number, gets no entry.
     */
    public LogAlertDescription_en_US() {
        this.alertMap.put(new Integer(0), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogAlertDescription_en_US.False"));
        this.alertMap.put(new Integer(1), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogAlertDescription_en_US.True"));
    } /*-- LogAlertDescription_en_US() --*/

} /*== class LogAlertDescription_en_US ==*/
