/*
 * Wraps one OpProcessAccess schema object so the console can copy and paste it. getSchemaObject
 * returns the wrapped object itself. getPastedObject wraps whatever WashIDHandler.duplicateObject
 * returns for it in a new LaunchProcessAccessObject.
 */
package com.ralrora.scm.console.ui.policy.osprotect.logicobject;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.OpProcessAccess;
import com.ralrora.scm.console.handler.WashIDHandler;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.ui.policy.common.CopitableObject;
import com.ralrora.scm.console.util.ConsoleException;

import java.util.HashMap;
import java.util.Map;

/**
 * This the logic peer of OpProcessAccess object
 */
public class LaunchProcessAccessObject 
    extends AbstractUIObject
    implements CopitableObject {

    private OpProcessAccess processAccess;

    public LaunchProcessAccessObject(OpProcessAccess processAccess) {
        this.processAccess = processAccess;
    }

    /**
     * @see com.ralrora.scm.console.ui.policy.common.CopitableObject#getPastedObject()
     */
    @Override
    public CopitableObject getPastedObject() throws ConsoleException {
        // Any exception from the duplication or the cast is rethrown as a ConsoleException, so
        // callers handle a single checked type.
        try {
            WashIDHandler washer = new WashIDHandler();
            // A new handler and map are made on every call, so nothing in the map is shared
            // between pastes.
            Map<String, TopLevelObject> createdObj = new HashMap<>();
            OpProcessAccess newAl = 
                (OpProcessAccess) washer.duplicateObject(processAccess, createdObj);
            return new LaunchProcessAccessObject(newAl);
        } catch (Exception ex) {
            throw new ConsoleException(ex);
        }
    }

    public ConfigObject getSchemaObject() {
        return processAccess;
    }
}
