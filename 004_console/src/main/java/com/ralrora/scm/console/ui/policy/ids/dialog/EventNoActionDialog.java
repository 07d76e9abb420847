package com.ralrora.scm.console.ui.policy.ids.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.DialogBase;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog that handles the action to take when the user has selected a "No Action"
 * Event in the IDS Dialog.
 *
 */
public class EventNoActionDialog extends DialogBase {
	private static final long serialVersionUID = 1L;
	private JPanel centerPanel = null;
    
    /**
     * The frame argument is unused; the owner is always Manager.getFrame().
     */
    public EventNoActionDialog(Frame frame, String title) {
        super(Manager.getFrame(), title, true);
        // The dialog is only built here; the caller must call setVisible, and with modal true that
        // call blocks until it closes.
        initialize();
        pack();
        UiUtilities.centerComponent(this);
    }
    

    /**
     * Initializes dialog
     */
    private void initialize() {
        getContentPane().add(getCenterPanel(), BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
    }

    /**
     * Initializes Center Panel
     * 
     * @return JPanel
     */
    private JPanel getCenterPanel() {
        if(centerPanel == null) {
            centerPanel = new JPanel(new GridBagLayout());
            JLabel messageLabel = new JLabel(getString("EventNoActionDialog.message"));
            centerPanel.add(messageLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
                                                GridBagConstraints.WEST, GridBagConstraints.NONE, 
                                                new Insets(0, 10, 0, 10), 0, 0));
            // Filler sits in row 2 and spans two columns so the message stays in the top-left and
            // the dialog can grow without moving it.
            centerPanel.add(new JLabel(""), new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, 
                                                GridBagConstraints.NORTHEAST,
                                                GridBagConstraints.BOTH, 
                                                new Insets(10, 10, 10, 10), 0, 0));
            centerPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        }
        return centerPanel;
    }



     /**
     * Convenience method for getting resource strings with static initialization.
     * 
     * @param key
     * @return String
     */
    private static String getString(String key) {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", key);
    }
    
    /**
     * Check and see if the user has cancelled.  This will return false or true.
     * 
     * @return boolean
     */
    public boolean isCancelled() {
        // True for any close other than OK, including the window close button, as isOk comes from
        // DialogBase.
        return !isOk;
    }

    
    public String getContentSensitiveHelpToken() {
        // Same help token as EventActionDialog, so both dialogs open the same help page.
        return "sesm_policies_dialog_ids_exceptions_add_next";
    }
}
