/*
 * Offers the whitelist wizard's choice of how to build the fingerprint content: import a local
 * file, combine from the pool, and, outside add mode, replace or remove. setData adjusts labels
 * and visibility from the wizard data, and enables the pool option based on a WhiteListHandler
 * query. updateData writes the current selection back as four booleans. All four radio buttons
 * share one ButtonGroup, so at most one is selected, and jRBLocal starts as the selected one.
 */
package com.ralrora.scm.console.ui.policy.explorer.whitelist;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.WhiteListHandler;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

public class WhiteListWizardOptionsPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Created selected and added to the group first, so it is the initial choice.
     */
    private JRadioButton jRBLocal = new JRadioButton(
            MessageResources
                    .getInstance()
                    .getString("com.ralrora.scm.console.ui.policy.explorer.explorer","WhiteListWizardOptionsPanel.createTheFileFingerprintByImporting"), true);

    private JRadioButton jRBPool = new JRadioButton(
            MessageResources
                    .getInstance()
                    .getString("com.ralrora.scm.console.ui.policy.explorer.explorer","WhiteListWizardOptionsPanel.createTheFileFingerprintByCombining"));

    /**
     * The true flag does not last: ButtonGroup.add deselects a selected button when the group
     * already holds jRBLocal's selection, and the same applies to jRBRemove.
     */
    private JRadioButton jRBReplace = new JRadioButton(
            MessageResources
                    .getInstance()
                    .getString("com.ralrora.scm.console.ui.policy.explorer.explorer","WhiteListWizardOptionsPanel.replaceThisFileWithAFingerprintFile"), true);

    private JRadioButton jRBRemove = new JRadioButton(
            MessageResources
                    .getInstance()
                    .getString("com.ralrora.scm.console.ui.policy.explorer.explorer","WhiteListWizardOptionsPanel.removeAFingerprintFileFromThisFile"), true);

    /**
     * Starts with empty text and is enabled or disabled together with the pool option.
     */
    private JTextArea jTAPoolDesc = new DescriptionTextArea("");

    public WhiteListWizardOptionsPanel() {
        initialize();
    }

    public void setData(WhiteListWizardData data) {
        // Calls WhiteListHandler on every setData to decide whether the pool option is available.
        boolean isEnabled = canImportFromPool(data);
        jRBPool.setEnabled(isEnabled);
        
        // Hidden first, so a panel reused for add mode after a non-add call stops showing them.
        jRBReplace.setVisible(false);
        jRBRemove.setVisible(false);          
        
        // Outside add mode the first two options get append wording and replace and remove become
        // visible; these labels stay in place for any later call.
        if(!data.isAddMode()) {
            jRBLocal.setText(MessageResources
                    .getInstance()
                    .getString("com.ralrora.scm.console.ui.policy.explorer.explorer","WhiteListWizardOptionsPanel.appendAFingerprintFileToThisFile"));
            jRBPool.setText(MessageResources
                    .getInstance()
                    .getString("com.ralrora.scm.console.ui.policy.explorer.explorer","WhiteListWizardOptionsPanel.appendOtherFileFingerprintToThisFile"));            
            jRBReplace.setVisible(true);
            jRBRemove.setVisible(true);          
        }
        jTAPoolDesc.setEnabled(isEnabled);
    }

    /**
     * Copies the four selection states; since the buttons share one group, at most one flag is
     * true.
     */
    public void updateData(WhiteListWizardData data) {
        data.setImportOptionLocal(isImportFromLocal());
        data.setImportOptionPool(isImportFromPool());
        data.setImportOptionReplace(isImportFromReplace());
        data.setImportOptionRemove(isImportFromRemove());        
    }

    public boolean isImportFromLocal() {
        return jRBLocal.isSelected();
    }

    public boolean isImportFromPool() {
        return jRBPool.isSelected();
    }
    
    public boolean isImportFromReplace() {
        return jRBReplace.isSelected();
    }
    
    public boolean isImportFromRemove() {
        return jRBRemove.isSelected();
    }   

    private void initialize() {
        String title = MessageResources
                .getInstance()
                .getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
                "WhiteListWizardOptionsPanel.importFingerprint");
        String content = MessageResources
                .getInstance()
                .getString(
                        "com.ralrora.scm.console.ui.policy.explorer.explorer",
                        "WhiteListWizardOptionsPanel.youHaveTwoWaysToImport");

        JPanel headPanel = UIUtilities.getTopBannerWithLogo(ConsoleMain.class,
                "CDWTopBanner_580.jpg", title, content);


        // One group makes the four options mutually exclusive, including replace and remove while
        // they are hidden.
        ButtonGroup group = new ButtonGroup();
        group.add(jRBLocal);
        group.add(jRBPool);        
        group.add(jRBReplace);
        group.add(jRBRemove);

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(10, 80, 10, 80));

        panel.add(jRBLocal, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, 
                GridBagConstraints.NONE, new Insets(
                                20/* top */, 0/* left */, 0/* bottom */,
                                0/* right */), 0, 0));
        // Row 1 is left empty; GridBagLayout gives an empty row no height, so the options stack
        // directly.
        panel.add(jRBPool, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, 
                GridBagConstraints.NONE, new Insets(10/* top */, 0/* left */, 0/* bottom */,
                        0/* right */), 0, 0));
        panel.add(jRBReplace, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, 
                GridBagConstraints.NONE, new Insets(10/* top */, 0/* left */, 0/* bottom */,
                        0/* right */), 0, 0));
        panel.add(jRBRemove, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, 
                GridBagConstraints.NONE, new Insets(10/* top */, 0/* left */, 0/* bottom */,
                        0/* right */), 0, 0)); 
        // The description sits under the last option, indented 20 pixels and stretched across the
        // panel width.
        panel.add(jTAPoolDesc, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, 
                GridBagConstraints.HORIZONTAL, new Insets(0/* top */, 20/* left */, 0/* bottom */,
                        0/* right */), 0, 0));

        setLayout(new VerticalFlowLayout(0, 0));
        add(headPanel);
        add(panel);
    }

    /**
     * The pool option needs more than one computer image, so a count of 1 gives false and 2 gives
     * true. Any exception is printed and also yields false, which leaves the option disabled.
     */
    private boolean canImportFromPool(WhiteListWizardData data) {
        try {
           int count = WhiteListHandler.getComputerImagesCountFromPool(); 
           return (count > 1);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
