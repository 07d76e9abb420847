package com.ralrora.scm.console.ui.client.networkaudit;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class NetworkAuditComputerNodeTest {

    @Test
    void nodesWithoutIpThatAreEqualHashAlike() {
        NetworkAuditComputerNode a = new NetworkAuditComputerNode(null, "host1");
        NetworkAuditComputerNode b = new NetworkAuditComputerNode("", "host1");

        // A null IP and an empty one count as equal, so their hash codes must match too.
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
    }
}
