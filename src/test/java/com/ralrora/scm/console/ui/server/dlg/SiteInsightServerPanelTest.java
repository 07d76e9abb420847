package com.ralrora.scm.console.ui.server.dlg;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import com.ralrora.scm.common.configobject.schema.PrivateInsightServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.console.logicobject.SiteObject;

import org.junit.jupiter.api.Test;

class SiteInsightServerPanelTest
{
    @Test
    void loadsASiteWhoseInsightServerHasNoProtocolSet()
    {
        PrivateInsightServer server = new PrivateInsightServer();
        server.setName("insight");
        server.setAddress("insight.example");
        server.setPort(8080);
        SemSite site = new SemSite();
        // The server has a name, address and port but no protocol; loading the site must cope
        // without throwing.
        site.setOptPrivateInsightServer(server);

        SiteInsightServerPanel panel = new SiteInsightServerPanel();
        assertDoesNotThrow(() -> panel.setModel(new SiteObject(site)));
    }
}
