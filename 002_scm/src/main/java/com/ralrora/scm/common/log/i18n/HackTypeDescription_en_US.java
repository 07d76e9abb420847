package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.log.HackTypeDescription;

/**
 * US English translatoin for HackType.
 *
 */
public class HackTypeDescription_en_US extends HackTypeDescription {

    /**
     * Description when signature out of date.
     */
    private static final String SIG_OUT_OF_DATE = "";

    /**
     * Description when a certain process did not run within the specified time.
     */
    private static final String PROCESS_NOT_RUN = "";

    /**
     * Both entries map to empty strings, so hack types 1 and 3 resolve but show no text. Type 2
     * and any other code have no entry.
     */
    public HackTypeDescription_en_US() {
        this.hackTypeMap.put(new Integer(1), "");
        this.hackTypeMap.put(new Integer(3), "");
    } /*-- HackTypeDescription_en_US() --*/

} /*== class HackTypeDescription_en_US ==*/
