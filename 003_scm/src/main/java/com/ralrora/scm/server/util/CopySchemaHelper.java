package com.ralrora.scm.server.util;

import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

/**
 * Copies a server (schema namespace) object into its agent namespace twin, for the objects whose
 * agent form has the same element name, attributes and children as the schema form.
 */
public class CopySchemaHelper {
    /**
     * The schema object is exported to a DOM element and the agent object imports that element,
     * so every attribute and child element the agent class knows is copied; anything else (such as
     * object references the agent form does not hold) is left to the caller.
     */
    public static void changeSchemaObjectToAgentObject(Transportable schemaObject, Transportable agentObject)
        throws ValidationException {
        // A fresh document is made on each call. The exported element only carries the values from
        // one object to the other.
        agentObject.importFromElement(schemaObject.exportToElement(XMLHelper.newDocument()));
    }
}
