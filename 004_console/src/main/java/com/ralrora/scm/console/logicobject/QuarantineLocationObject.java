package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.util.ConsoleException;

public class QuarantineLocationObject extends LocationObject {

    /**
     * Constructor.
     * Wraps the passed in location and appends the quarantine suffix to its name.
     * @param loc the <code>Location</code> to associate with this object
     */
    public QuarantineLocationObject(Location loc) throws ConsoleException {
        super(loc);
        // The suffix is written into the wrapped Location itself, so its stored name now carries
        // the suffix.
        _location.setName(loc.getName() + MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "QuarantineLocationObject.Quarantine"));
    }
}
