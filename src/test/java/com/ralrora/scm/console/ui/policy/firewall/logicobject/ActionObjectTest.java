package com.ralrora.scm.console.ui.policy.firewall.logicobject;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.ralrora.scm.common.configobject.schema.Action;
import com.ralrora.scm.common.i18n.MessageResources;

class ActionObjectTest {

    @Test
    void anUnknownActionTextIsShownAsAny() {
        ActionObject actionObject = new ActionObject(new Action());

        // The displayed text is the localized "Any" resource, not the raw string passed in.
        actionObject.setAction("Any");

        assertEquals(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
                "ActionObject.action.Any"), actionObject.getText());
    }
}
