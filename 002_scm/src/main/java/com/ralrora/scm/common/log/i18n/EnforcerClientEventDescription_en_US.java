/*
 * Declares US English event text for enforcer client events, but its constructor adds no entries,
 * leaving the inherited maps as LogEventDescription sets them.
 */
package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.action.EnforcerClientEventConstants;
import com.ralrora.scm.common.log.LogEventDescription;

/**
 * US English translatoin for EnforcerClientEvent.
 *
 */
public class EnforcerClientEventDescription_en_US extends LogEventDescription
        implements EnforcerClientEventConstants {

    public EnforcerClientEventDescription_en_US() {

    } /*-- EnforcerClientEventDescription_en_US() --*/

} /*== class EnforcerClientEventDescription_en_US ==*/
