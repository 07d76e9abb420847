package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogActionDescription;

/**
 * US English translatoin for EnforcerAction.
 *
 */
public class EnforcerActionDescription_en_US extends LogActionDescription {

    /**
     * Only codes 0 and 1 have an entry in enforcerActionMap. Any other action code has no text
     * here.
     */
    public EnforcerActionDescription_en_US() {
        // 0 reads Blocked and 1 reads Allowed. Both texts come from the shared
        // com.ralrora.scm.common.log.log bundle.
        this.enforcerActionMap.put(new Integer(0), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerActionDescription_en_US.Blocked"));
        this.enforcerActionMap.put(new Integer(1), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerActionDescription_en_US.Allowed"));
    } /*-- EnforcerActionDescription_en_US() --*/

} /*== class EnforcerActionDescription_en_US ==*/
