/*
 * Shows a ClientInstallFeaturePanel in a dialog with the standard DialogBase button panel
 * underneath. The constructor always passes true for modality and calls setVisible in initialize,
 * so it blocks until the dialog closes. isValidate takes its result from the panel's own check and
 * shows an error message when that fails. commit passes the panel's save call through to the
 * panel.
 */
package com.ralrora.scm.console.ui.client.wizard;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.DialogBase;

import java.awt.BorderLayout;

import javax.swing.JOptionPane;

/**
 * This dialog is to select client installation features
 */
public class SelectFeatureDialog extends DialogBase {
    private static final long serialVersionUID = 1L;
    /**
     * Supplied by the constructor. It must be assigned before initialize runs, because initialize
     * adds it to the content pane.
     */
    private ClientInstallFeaturePanel content = null;
    
    public SelectFeatureDialog(ClientInstallFeaturePanel featurePanel, String title, boolean modal){
        super(Manager.getFrame(), title, true);
        content = featurePanel;
        initialize();
    }
    
    private void initialize(){
        getContentPane().add(content, BorderLayout.CENTER);
        getContentPane().add(this.getButtonPanel(), BorderLayout.SOUTH);
        pack();
        UiUtilities.centerComponent(this);
        // Done last, after pack and centring, because on a modal dialog this call does not return
        // until the dialog is closed.
        setVisible(true);
    }
    
    protected boolean isValidate() {
        boolean allOK = true;
        if (allOK) {
            allOK = content.isValidate();

            if (!allOK) {
              JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString(
                                            "com.ralrora.scm.console.ui.admin.dlg.admindialog", "ClientInstallationSAVFeatureDlg.mustSelectOne"),
                                            MessageResources.getInstance().getString(
                                            "com.ralrora.scm.console.ui.admin.dlg.admindialog", "ClientInstallationSAVFeatureDlg.error"), JOptionPane.ERROR_MESSAGE);
            }
          }
          return allOK;
    }
    
    protected void commit() {
        content.save();
    }
    
    protected boolean isHelpButtonShown() {
        return false;
    }
    
}
