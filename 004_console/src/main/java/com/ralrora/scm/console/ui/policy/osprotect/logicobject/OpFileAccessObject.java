/*
 * Wraps one OpFileAccess schema object for copy and paste. getPastedObject wraps the result of
 * WashIDHandler.duplicateObject in a new OpFileAccessObject, and getSchemaObject returns the
 * wrapped object itself.
 */
package com.ralrora.scm.console.ui.policy.osprotect.logicobject;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.OpFileAccess;
import com.ralrora.scm.console.handler.WashIDHandler;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.ui.policy.common.CopitableObject;
import com.ralrora.scm.console.util.ConsoleException;

import java.util.HashMap;
import java.util.Map;

/**
 * This the logic peer of OpFileAccess object
 */
public class OpFileAccessObject 
    extends AbstractUIObject
    implements CopitableObject {

    /**
     * The wrapped access object, which getSchemaObject returns as this same instance.
     */
    private OpFileAccess fileAccess;

    public OpFileAccessObject(OpFileAccess fileAccess) {
        this.fileAccess = fileAccess;
    }

    /**
     * @see com.ralrora.scm.console.ui.policy.common.CopitableObject#getPastedObject()
     */
    @Override
    public CopitableObject getPastedObject() throws ConsoleException {
        // Every call uses a new handler and a new empty map, and any exception from duplication or
        // the cast surfaces as a ConsoleException.
        try {
            WashIDHandler washer = new WashIDHandler();
            Map<String, TopLevelObject> createdObj = new HashMap<>();
            OpFileAccess newAl = 
                (OpFileAccess) washer.duplicateObject(fileAccess, createdObj);
            return new OpFileAccessObject(newAl);
        } catch (Exception ex) {
            throw new ConsoleException(ex);
        }
    }

    public ConfigObject getSchemaObject() {
        return fileAccess;
    }
}
