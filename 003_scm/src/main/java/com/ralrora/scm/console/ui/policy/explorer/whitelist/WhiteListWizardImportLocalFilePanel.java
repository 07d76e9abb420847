/*
 * Lets the user choose a local fingerprint file for the whitelist wizard, checks that it exists
 * and writes its path into WhiteListWizardData. The panel has two modes, chosen by
 * AjaxSwingManager.isAjaxSwingRunning(). In that mode the text field is read-only and shows a
 * shortened display name, while the real absolute path is kept in filePath. Otherwise the text
 * field itself holds the path, whether typed or picked. A file reaches the panel from the Browse
 * button's JFileChooser or through openFile, the FileOpener callback registered for that button.
 * Call validatePanel before updateData, because updateData copies the path without any checks.
 */
package com.ralrora.scm.console.ui.policy.explorer.whitelist;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.syveza.ajaxswing.support.FileOpener;
import com.syveza.sepm.ajaxswing.support.ComponentUtils;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.UIText;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class WhiteListWizardImportLocalFilePanel extends JPanel implements
        FileOpener {
    private static final long serialVersionUID = 1L;

    /**
     * Upper bound on the path length, used both to cap the text field's document and to reject
     * longer names in validatePanel.
     */
    private static final int MAX_LEN_FILENAME = 255;

    private JTextField jTFFile = new JTextField(40);

    private JButton jBBrowse = new JButton(UIText.get(257));

    /**
     * Real absolute path of the chosen file; it is only assigned in AjaxSwing mode and stays null
     * until a file has been picked there.
     */
    private String filePath;

    private JPanel headPanel = null;

    /**
     * Replaced by the panel built in initialize; updateHeadPanel re-adds this same panel, so an
     * entered path survives a banner change.
     */
    JPanel bodyPanel = new JPanel(new GridBagLayout());

    public WhiteListWizardImportLocalFilePanel() {
        initialize();
    }

    /**
     * In AjaxSwing mode the field shows only a shortened name, so the stored full path is passed
     * on instead of the field text.
     */
    public void updateData(WhiteListWizardData data) {
        if (AjaxSwingManager.isAjaxSwingRunning()) {
            data.setFileName(filePath);
        }
        else {
            data.setFileName(jTFFile.getText().trim());
        }
    }

    public boolean validatePanel() {
        String name = jTFFile.getText().trim();
        // Rejects a name that is empty after trimming (including whitespace only) or longer than
        // 255 characters with an error dialog, and returns false without touching the file system.
        if ((name == null) || (name.length() < 1)
                || (name.length() > MAX_LEN_FILENAME)) {
            JOptionPane
                    .showMessageDialog(
                            Manager.getFrame(),
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.policy.explorer.explorer",
                                            "WhiteListWizardImportLocalFilePanel.pleaseInputAValidFileName"),
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.policy.explorer.explorer",
                                            "WhiteListWizardImportLocalFilePanel.error"),
                            JOptionPane.ERROR_MESSAGE);
            return false;
        }

        File file;
        // In AjaxSwing mode the existence check uses the stored full path, since the field holds
        // only the display name.
        if (AjaxSwingManager.isAjaxSwingRunning()) {
            file = new File(filePath);
        }
        else {
            file = new File(name);
        }
        if (!file.exists()) {
            // The message shows the absolute form, so a relative entry such as list.txt is
            // reported resolved against the working directory.
            name = file.getAbsolutePath();
            Object[] obj = { name };
            String str = MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.policy.explorer.explorer",
                            "WhiteListWizardImportLocalFilePanel.doesNotExist");
            String fm = MessageFormat.format(str, obj);
            JOptionPane.showMessageDialog(Manager.getFrame(), fm, MessageResources
                    .getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.explorer.explorer",
                            "WhiteListWizardImportLocalFilePanel.error"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    private void initialize() {
        // The restricted document keeps typed text within the same 255-character limit that
        // validatePanel enforces.
        RestrictedPlainDocument doc = new RestrictedPlainDocument(
                MAX_LEN_FILENAME);
        jTFFile.setDocument(doc);
        // Read-only here so the user cannot type a name that no longer matches filePath.
        if (AjaxSwingManager.isAjaxSwingRunning()) {
            jTFFile.setEditable(false);
        }
        String title = MessageResources
                .getInstance()
                .getString(
                        "com.ralrora.scm.console.ui.policy.explorer.explorer",
                        "WhiteListWizardImportLocalFilePanel.importFromLocal");
        String content = MessageResources
                .getInstance()
                .getString(
                        "com.ralrora.scm.console.ui.policy.explorer.explorer",
                        "WhiteListWizardImportLocalFilePanel.youNeedToSpecifyThePath");

        headPanel = UIUtilities.getTopBannerWithLogo(ConsoleMain.class,
                "CDWTopBanner_580.jpg", title, content);

        jBBrowse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btBrowse_actionPerformed(e);
            }
        });
        // Registers this panel as the FileOpener tied to the Browse button; openFile below is that
        // interface's callback.
        ComponentUtils.setFileOpener(jBBrowse, this);

        bodyPanel = new JPanel(new GridBagLayout());
        bodyPanel.setBorder(BorderFactory.createEmptyBorder(10, 80, 10, 80));

        bodyPanel
                .add(new JLabel(
                        MessageResources
                                .getInstance()
                                .getString(
                                        "com.ralrora.scm.console.ui.policy.explorer.explorer",
                                        "WhiteListWizardImportLocalFilePanel.specifyTheFingerprintFilePath")),
                        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                GridBagConstraints.WEST,
                                GridBagConstraints.NONE, new Insets(
                                        20/* top */, 0/* left */, 0/* bottom */,
                                        0/* right */), 0, 0));
        bodyPanel.add(jTFFile, new GridBagConstraints(0, 1, 1, 1, 1.0,
                0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(5/* top */, 0/* left */, 0/* bottom */,
                        0/* right */), 0, 0));
        bodyPanel.add(jBBrowse, new GridBagConstraints(0, 2, 1, 1, 0.0,
                0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(10/* top */, 0/* left */, 0/* bottom */, 0/* right */),
                0, 0));

        setLayout(new VerticalFlowLayout(0, 0));
        add(headPanel);
        add(bodyPanel);
    }

    /**
     * Swaps the top banner for one built by UIUtilities from the given title and content, then
     * rebuilds the layout; the body panel and its text field are reused, so an entered path is
     * kept.
     */
    public void updateHeadPanel(String title, String content) {
        headPanel = UIUtilities.getPanelWithRalroraLogo(title, content);

        removeAll();
        setLayout(new VerticalFlowLayout(0, 0));
        add(headPanel);
        add(bodyPanel);
    }

    // from the interface FileOpener
    public void openFile(File file) {
        // A null file is ignored; otherwise the same two-mode handling as the Browse button
        // applies, with the full path going to filePath and the shortened name to the field in
        // AjaxSwing mode.
        if (file != null) {
            if (AjaxSwingManager.isAjaxSwingRunning()) {
                filePath = file.getAbsolutePath();
                jTFFile.setText(getOriginalFilename(file.getName()));
            }
            else {
                jTFFile.setText(file.getAbsolutePath());
            }
        }
    }

    /**
     * Drops everything up to and including the second underscore, but only when the first
     * underscore is not at index 0: a_b_report.txt becomes report.txt, while report.txt, a_b.txt
     * (no second underscore) and _a_b.txt (first underscore at 0) come back unchanged.
     */
    private String getOriginalFilename(String filename) {
            int index = filename.indexOf("_");
            if(index != -1 && index > 0) {
                index = filename.indexOf("_", index + 1);
                if(index != -1 && index > 0) {
                    return filename.substring(index + 1);
                } 
            }
        return filename;
    }
    
    
    /**
     * Cancelling or closing the chooser returns without changing the field or filePath.
     */
    private void btBrowse_actionPerformed(ActionEvent e) {
        final JFileChooser fc = new JFileChooser();
        int result = fc.showOpenDialog(this);
        if (result != JFileChooser.APPROVE_OPTION) {
            return;
        }
        
        File file = fc.getSelectedFile();
        if (file != null) {
            if (AjaxSwingManager.isAjaxSwingRunning()) {
                jTFFile.setText(getOriginalFilename(file.getName()));
                filePath = file.getAbsolutePath();
            }
            else {
                jTFFile.setText(file.getAbsolutePath());
            }
        }
    }
    
    public void setFocus() {
        jTFFile.requestFocusInWindow();
    }
}
