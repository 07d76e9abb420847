/*
 * Holds the parts the Linux and Mac export dialogs share: a lookup into the client dialog resource
 * bundle, and the top panel with the description text, the target directory field and the browse
 * button.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 *
 * This class is for Linux and Mac
 */
public class ExportNonWindowsPackageDlg extends ExportPackageDlg {
    private static final long serialVersionUID = 1L;

    protected static final MessageResources MRS = MessageResources
            .getInstance();

    public ExportNonWindowsPackageDlg(CurrentPackageObject cpo,
            String title, boolean modal) throws Exception {
        super(cpo, title, modal);
    }

    /**
     * Every key resolves against the clientdialog bundle, so subclasses pass bare keys such as
     * ExportMacPackageDlg.groupMembership.
     */
    protected String getString(String key) {
        return MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.dlg.clientdialog", key);
    }

    /**
     * Built once and cached in topPanel. The directory document, the button sizing and the grid
     * placement of the description, label, field and browse button all happen inside the callback
     * given to AjaxSwingCommonUtil.executeIfWebConsoleIsNotRunning. The browse listener and the
     * visibility of the contents controls are set outside that callback.
     */
    protected JPanel getTopPanel() {
        if (topPanel == null) {
            topPanel = new JPanel(new GridBagLayout());
            // The Mac description text is also used for Linux packages.
            jTADesc.setText(getString("ExportMacPackageDlg.exportedMacPackageCanBeUsedToMsg"));
            AjaxSwingCommonUtil
                    .executeIfWebConsoleIsNotRunning(() -> {
                        RestrictedPlainDocument doc
                                = new RestrictedPlainDocument(260);
                        jTFDirectory.setDocument(doc);
                        UIUtilities.fitJComponent(new JButton[]{jBBrowse,
                                jBContents});
                        topPanel.add(jTADesc, new GridBagConstraints(0, 0, 3,
                                1, 1, 0.0, GridBagConstraints.CENTER,
                                GridBagConstraints.HORIZONTAL, new Insets(5, 0,
                                10, 0), 0, 0));
                        topPanel.add(jLDirectory, new GridBagConstraints(0, 1, 1,
                                1, 0.0, 0.0, GridBagConstraints.WEST,
                                GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
                                0, 0));
                        topPanel.add(jTFDirectory, new GridBagConstraints(1, 1,
                                1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                GridBagConstraints.HORIZONTAL, new Insets(0, 0,
                                0, 0), 0, 0));
                        topPanel.add(jBBrowse, new GridBagConstraints(2, 1, 1, 1,
                                0.0, 0.0, GridBagConstraints.EAST,
                                GridBagConstraints.NONE, new Insets(0, 5, 0, 0),
                                0, 0));
                    });
            jBBrowse.addActionListener(this::btnBrowseActionPerformed);

            // hide the contents label and button if package is SNAC package

            boolean isSNAC = currentPackageObj.getPackageType() ==151;
            // A package type of 151 hides both the contents label and its button; any other type
            // shows them.
            selectContentsLbl.setVisible(! isSNAC);
            jBContents.setVisible(! isSNAC);

        }
        return topPanel;
    }

}
