package com.ralrora.scm.console.ui.policy.firewall.logicobject;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class NetworkInterfaceGroupObjectTest {

    @Test
    void aNewGroupKeepsItsDescription() {
        NetworkInterfaceGroupObject group = new NetworkInterfaceGroupObject("Custom adapter 1");

        group.setDescription("Office LAN");

        // A group built from a name alone must still store and return its description.
        assertEquals("Office LAN", group.getDescription());
    }
}
