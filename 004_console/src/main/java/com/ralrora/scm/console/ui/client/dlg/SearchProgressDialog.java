/*
 * Progress dialog whose Cancel button is always shown and enabled; when built with a
 * NetworkAuditCommunicator, cancelling also cancels that communicator.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.ui.SimpleProgressDlg;
import com.ralrora.scm.console.ui.client.networkaudit.NetworkAuditCommunicator;

import java.awt.Frame;

/**
 * This is a modified SimpleProgressDlg with extra logic to cancel actions.
 *
 */
public class SearchProgressDialog
    extends SimpleProgressDlg
{
	private static final long serialVersionUID = 1L;
	
	private NetworkAuditCommunicator communicator = null;
    
    public SearchProgressDialog(Frame parent, String title, String desc, boolean modal)
    {
        super(parent, title, desc, modal);
        setCancelVisible(true);
        setCancelEnabled(true);
    }

    public SearchProgressDialog(Frame parent, String title, String desc, boolean modal, NetworkAuditCommunicator comm) {
        this(parent, title, desc, modal);
        communicator = comm;
    }

    /**
     * The communicator is cancelled before the base cancel runs; with the four-argument
     * constructor it stays null and only the base cancel happens.
     */
    @Override
    public void cancel() {
        if (communicator != null) {
            communicator.cancel();
        }
        super.cancel();
    }
}
