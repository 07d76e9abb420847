package com.ralrora.scm.server.util.merge;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.ObjReference;

/**
 * Merger of AppliedPolicyArray, which applies at most one policy of each type: a remote reference
 * matches the local reference to a policy of the same type.
 */
public class AppliedPolicyArrayMerger extends UniqueNameResolvingMerger {

    /**
     * Only the target type is compared, not the target id, so a reference to another policy of the
     * same type counts as the same child. A null local type never matches, not even a null remote
     * type.
     */
    public static boolean isSameChildInAppliedPolicyArray(ConfigObject localChild, ConfigObject remoteChild) {
        if (!(localChild instanceof ObjReference) || !(remoteChild instanceof ObjReference))
            return false;
        String localType = ((ObjReference) localChild).getTargetType();
        return localType != null && localType.equals(((ObjReference) remoteChild).getTargetType());
    }
}
