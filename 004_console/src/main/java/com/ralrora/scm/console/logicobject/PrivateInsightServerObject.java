/*
 * Wraps a private server entry for display, copying and deletion in the console's lists. The label
 * is built from protocol, address and optional port, and it is wrapped in bold HTML when legacy
 * client support is switched on. getClone copies the editable fields into a new server so the
 * clone can be changed on its own.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.PrivateInsightServer;
import com.ralrora.scm.console.ui.policy.common.CopitableObject;
import com.ralrora.scm.console.util.ConsoleException;

public class PrivateInsightServerObject extends AbstractUIObject implements DeletableObjInt, CopitableObject {
    private final PrivateInsightServer server;


    public PrivateInsightServerObject(PrivateInsightServer server) {
        this.server = server;
    }

    /**
     * Wraps a new, empty server.
     */
    public PrivateInsightServerObject() {
        server = new PrivateInsightServer();
    }

    public PrivateInsightServer getPrivateInsightServer() {
        return server;
    }

    @Override
    public String toString() {
        String protocol = "";
        // Protocols are compared by integer value; any value other than HTTP or HTTPS leaves the
        // prefix empty.
        if (server.getOptProtocol().intValue() == PrivateInsightServer.HTTP.intValue()) {
            protocol = "http://";
        } else if (server.getOptProtocol().intValue() == PrivateInsightServer.HTTPS.intValue()) {
            protocol = "https://";
        }
        String fullAddress = protocol + server.getAddress();

        if (server.getPort() != null) {
            fullAddress += ":" + server.getPort().toString();
        }

        // A null flag counts as off; when the flag is on, the HTML markup makes a component that
        // renders HTML show the label in bold.
        if (server.getOptLegacyClientSupport() != null && server.getOptLegacyClientSupport() == true)
        {
            fullAddress = "<html><strong>" + fullAddress + "</strong></html>";
        }

        return fullAddress;
    }

    public CopitableObject getPastedObject() throws ConsoleException {
        return null;
    }

    public void delete() {
    }

    public PrivateInsightServerObject getClone() {
        // Fills a new server field by field, so later setters called on the clone leave this
        // object's server unchanged.
        PrivateInsightServer newServer = new PrivateInsightServer();
        newServer.setName(server.getName());

        newServer.setAddress(server.getAddress());
        newServer.setOptProtocol(server.getOptProtocol());
        newServer.setPort(server.getPort());

        newServer.setOptEnable(server.getOptEnable());

        newServer.setOptLegacyClientSupport(server.getOptLegacyClientSupport());

        return new PrivateInsightServerObject(newServer);
    }
}
