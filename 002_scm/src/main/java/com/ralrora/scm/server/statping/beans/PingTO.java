package com.ralrora.scm.server.statping.beans;

import com.ralrora.scm.common.valueobject.ValueObject;

import java.util.HashMap;
import java.util.Map;

/**
 * This abstract class stores the ?ping? information for a given domain. Ping
 * is sometimes referred as "HearBeat".
 */
public abstract class PingTO extends ValueObject {

    private static final long serialVersionUID = -572152679226665869L;

    /**
     * this boolean variable helps to know if a certain feature is setup for
     * this given domain hierarchy. For instance, if SEP server is not available
     * at a given domain, SEP features will not be available at this domain
     * hierarchy.
     */
    private boolean isNull = false;

    /**
     * This returns the flag stored by setNull. Subclasses may override it and derive the result
     * from their own data instead.
     */
    public boolean isNull() {
        return this.isNull;
    }

    public void setNull(boolean isNull) {
        this.isNull = isNull;
    }

    /**
     * This method resets all the fields that only available in SBE.
     */
    public void resetFieldsForSBE() {
    }

    /**
     * This method resets all the fields that only available in SNAC.
     */
    public void resetFieldsForSNACOnly() {
    }

    /**
     * This method resets all the fields that only available in SEP.
     */
    public void resetFieldsForSEPOnly() {
    }

    /**
     * Returns the values in a map with keys being the parameter names
     *
     * @return the parameters where the key is their name and the value is their
     * value
     */
    public Map<String, Object> toUrlParameters() {
        // The default is a new empty map, so a subclass that does not override this contributes no
        // parameters.
        return new HashMap<String, Object>();
    }
}
