package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.console.logicobject.ServerObject;

import javax.swing.JDialog;

/**
 * LiveUpdate page of the server properties dialog: the site LiveUpdate settings of the site that
 * the server belongs to.
 */
public class ServerLuPanel extends SiteLuPanel {

    private static final long serialVersionUID = 1L;

    public ServerLuPanel(boolean readOnly, JDialog parent) {
        super(readOnly, parent);
    }

    /**
     * Loads the LiveUpdate settings of the server's site.
     */
    public void setSemSite(ServerObject server) {
        // A server keeps no LiveUpdate settings of its own, so this page shows and edits those of
        // the server's parent site.
        setSemSite(server.getParentSite());
    }
}
