/*
 * Fetches an OpAppProtTemplate for a local and a secondary entity GUID; failures propagate as
 * Exception.
 */
package com.ralrora.scm.common.osprotect;

import com.ralrora.scm.common.configobject.schema.OpAppProtTemplate;
import com.ralrora.scm.util.GUID;

public interface IOpAppProtTemplateRetriever {
    OpAppProtTemplate retrieve(GUID localEntityGuid, GUID secondaryEntityGuid) throws Exception;
}
