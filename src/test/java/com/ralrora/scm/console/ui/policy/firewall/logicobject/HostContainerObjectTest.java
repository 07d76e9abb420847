package com.ralrora.scm.console.ui.policy.firewall.logicobject;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.ralrora.scm.common.configobject.schema.FwHostContainer;
import com.ralrora.scm.common.configobject.schema.IpAddress;

class HostContainerObjectTest {

    @Test
    void aHostAddedToANewContainerIsListedOnce() {
        HostContainerObject hosts = new HostContainerObject(new FwHostContainer(), HostContainerObject.SOURCE);
        IpAddress address = new IpAddress();
        address.setContent("10.0.0.1");

        hosts.addHostObject(new HostObject(address, "IP", "Source"));

        // Adding to a container created empty must list the host once, not count it twice.
        assertEquals(1, hosts.getAllAddress().size());
    }
}
