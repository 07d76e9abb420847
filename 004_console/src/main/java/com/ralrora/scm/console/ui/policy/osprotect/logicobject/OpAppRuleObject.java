/*
 * Wraps one OpAppRule so the console can copy and paste it. getPastedObject wraps the object that
 * WashIDHandler.duplicateObject returns in a new OpAppRuleObject, and getSchemaObject returns the
 * wrapped rule itself.
 */
package com.ralrora.scm.console.ui.policy.osprotect.logicobject;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.OpAppRule;
import com.ralrora.scm.console.handler.WashIDHandler;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.ui.policy.common.CopitableObject;
import com.ralrora.scm.console.util.ConsoleException;

import java.util.HashMap;
import java.util.Map;

/**
 * This the logic peer of OpAppRule object
 */
public class OpAppRuleObject 
    extends AbstractUIObject
    implements CopitableObject {

    /**
     * This field is package-private and holds the wrapped rule; getSchemaObject hands out this
     * same instance.
     */
    OpAppRule _opAppRule;

    public OpAppRuleObject(OpAppRule opAppRule) {
        _opAppRule = opAppRule;
    }

    /**
     * @see com.ralrora.scm.console.ui.policy.common.CopitableObject#getPastedObject()
     */
    @Override
    public CopitableObject getPastedObject() throws ConsoleException {
        // A new handler and empty map are made per paste, and any failure during duplication or
        // the cast is rethrown as a ConsoleException.
        try {
            WashIDHandler washer = new WashIDHandler();
            Map<String, TopLevelObject> createdObj = new HashMap<>();
            OpAppRule newAl = (OpAppRule) washer.duplicateObject(_opAppRule, createdObj);
            return new OpAppRuleObject(newAl);
        } catch (Exception ex) {
            throw new ConsoleException(ex);
        }
    }

    public ConfigObject getSchemaObject() {
        return _opAppRule;
    }
}
