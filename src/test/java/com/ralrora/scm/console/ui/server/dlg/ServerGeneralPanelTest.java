package com.ralrora.scm.console.ui.server.dlg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralrora.scm.common.configobject.schema.ConsoleNetworkACL;
import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.NetworkACL;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.console.logicobject.ServerObject;

import org.junit.jupiter.api.Test;

class ServerGeneralPanelTest
{
    @Test
    void loadingAGrantModeAclDropsTheLocalAddressBeforeOtherEntries()
    {
        NetworkACL acl = new NetworkACL();
        acl.setDefaultMode(NetworkACL.GRANT_ALL);
        for (String address : new String[] {"127.0.0.1", "10.0.0.1"})
        {
            IpAddress ip = new IpAddress();
            ip.setContent(address);
            acl.addIpAddress(ip);
        }
        ConsoleNetworkACL consoleAcl = new ConsoleNetworkACL();
        consoleAcl.setNetworkACL(acl);
        SemServer server = new SemServer();
        server.setConsoleNetworkACL(consoleAcl);

        new ServerGeneralPanel().setModel(new ServerObject(server, null));

        assertEquals(1, acl.getIpAddressCount());
        assertEquals("10.0.0.1", acl.getIpAddress(0).getContent());
    }
}
