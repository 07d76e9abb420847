/*
 * Dialog for adding or editing one private server entry through a ServerPanel, with the standard
 * button panel below. The caller constructs it and must call setObject before validation or
 * commit, since both read the server object. isValidate rejects addresses already used by another
 * server in the ExternalCommunicationObject, then defers to the panel's own checks. commit stamps
 * a fixed name on the server before the panel saves.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.configobject.schema.PrivateInsightServer;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.ExternalCommunicationObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.ServerPanel;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class PrivateServerDlg extends DialogBase implements ContentSensitiveHelpPage {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until setObject is called; isValidate and commit dereference it.
	 */
	private PrivateInsightServer serverObj;
	private ExternalCommunicationObject extCommObj;
	private ServerPanel panel;	

	private JPanel jContentPane = null;
	
	public PrivateServerDlg(JFrame frame, String title, boolean modal, ExternalCommunicationObject extComm) {
		super(frame, title, modal);
		this.extCommObj = extComm;
		initialize();
	}
	
	private void initialize() {
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.setContentPane(getJContentPane());
        this.pack();
        UiUtilities.centerComponent(this);
	}
	
    private JPanel getJContentPane() {
    	
    	// The server panel is created before the content pane because setObject, isValidate and
    	// commit all use it; the constructor's initialize call ensures it exists.
    	if (panel == null) {
    		panel = new ServerPanel();
    		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    	}
    	
        if (jContentPane == null) {
            jContentPane = new JPanel();
            jContentPane.setLayout(new BorderLayout());            
            jContentPane.add(panel, BorderLayout.CENTER);            
        	jContentPane.add(getButtonPanel(), BorderLayout.SOUTH);
        }
        return jContentPane;
    }
    
	/**
	 * Works only after construction, once the panel exists; the panel receives the given server.
	 */
	public void setObject(final PrivateInsightServer server) {
		
		this.serverObj = server;
		panel.setObject(serverObj);
	}

	@Override
	protected void commit() {
		// Every saved entry gets the same fixed name whatever was entered; the panel then saves
		// its fields.
		this.serverObj.setName("PrivateServer");
		panel.save();
	}

	/**
	 * Shows an error dialog and rejects the input when another server already
	 * uses the entered address, unless it is the address this server already had.
	 */
	@Override
	public boolean isValidate() {
		String serverAddress = panel.getServerAddress();
		if (extCommObj.duplicateServerExists(serverAddress)) {
			// For example, editing a server whose stored address is A and keeping A passes this
			// check even though duplicateServerExists reports A, while changing it to an address B
			// already in use fails.
			if (serverObj.getAddress() == null) {
				JOptionPane.showMessageDialog(Manager.getFrame(),
						getString("PrivateCloudPanel.error.duplicate"),
						getString("PrivateCloudPanel.error"), JOptionPane.ERROR_MESSAGE);
				return false;
			} else if (!serverObj.getAddress().equals(serverAddress)) {
				JOptionPane.showMessageDialog(Manager.getFrame(),
						getString("PrivateCloudPanel.error.duplicate"),
						getString("PrivateCloudPanel.error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		// Duplicate errors are shown first, so the panel's own checks run only once the address
		// passes.
		return panel.isValidate();
	}
	
	/**
	 * Utility for grabbing a UI string
	 */
	private static String getString(final String propertyKey) {		
		return MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.dialog.policydialog", propertyKey);
	}

	@Override
	public String getContentSensitiveHelpToken() {
		// A fixed key that the help system uses to pick the page for this dialog.
		return "sesm_policies_dialog_av_private_submission_add_edit";
	}

}
