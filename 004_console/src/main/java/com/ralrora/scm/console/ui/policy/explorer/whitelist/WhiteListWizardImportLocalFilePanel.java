/*
 * Asks for the path of a local fingerprint file and passes it on to the wizard data. The path
 * reaches filePath either from the Swing file chooser behind the Browse button or through
 * openFile, after ComponentUtils registers this panel as the button's file opener; in both cases
 * the field shows a display name while filePath holds the absolute path. The constructor only
 * wires the button, so initialize or updatePanel must run before the page has any content.
 * validatePanel settles the final path and checks its length and existence, and updateData then
 * copies it into the wizard data.
 */
package com.ralrora.scm.console.ui.policy.explorer.whitelist;

import com.syveza.ajaxswing.support.FileOpener;
import com.syveza.sepm.ajaxswing.support.ComponentUtils;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.HTMLEditorPane;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.AjaxSwingUtil;
import com.ralrora.scm.console.util.UIText;

import java.awt.Dimension;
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

public class WhiteListWizardImportLocalFilePanel extends JPanel
    implements FileOpener {

    private static final long serialVersionUID = 1;
    /**
     * Caps the path at 255 characters, both for the text field's document and in validatePanel.
     */
    private static final int    MAX_LEN_FILENAME = 255;

    private static final String PAGE_NAME = "whitelistwizardimportlocalfilepanel";
    private static final String AUTOMATION_ID_BROWSE_BUTTON = "Browse";

    private JTextField jTFFile = new JTextField(40);
    private JButton jBBrowse = new JButton(UIText.get(257));
    /**
     * Absolute path of the chosen file, or the raw typed text once validatePanel has taken it;
     * null until one of these sets it.
     */
    private String filePath;
    private JPanel headPanel = null;

    /**
     * Used only to size the help panes, and only when initialize is called with isRemoving false.
     */
    private Dimension wizardSize;
    /**
     * initialize replaces this with a fresh panel before adding it, so this first instance is
     * never added to the page.
     */
    JPanel bodyPanel = new JPanel(new GridBagLayout());

    public WhiteListWizardImportLocalFilePanel(Dimension wizardSize) {
        this.wizardSize = wizardSize;

        UIUtilities.setName(this.jBBrowse, PAGE_NAME,
            UIUtilities.ComponentType.BUTTON,
            AUTOMATION_ID_BROWSE_BUTTON);

        this.jBBrowse.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e)    {
                btBrowse_actionPerformed(e);
            }
        });
    }

    public void updateData(WhiteListWizardData data) {
        // Copies filePath as it stands, so the value is only settled once validatePanel has run.
        data.setFileName(this.filePath);
    }

    public boolean validatePanel() {
        // filePath is set through the chooser or openFile; text typed into an editable field
        // replaces it when it differs from the shown name.
        if(this.jTFFile.isEditable()) {
            String text = this.jTFFile.getText();
            // E.g. after browsing, the field shows the display name and filePath the absolute
            // path; if the text still equals that name the absolute path is kept, otherwise the
            // typed text becomes the path, even when it is empty.
            if(this.filePath == null
                    || !text.equals(AjaxSwingUtil.getDisplayFileName(new File(this.filePath)))) {
                this.filePath = text;
            }
        }
        // Null, empty and over-255-character paths all get the same error dialog and block the
        // page.
        if(this.filePath == null
                || this.filePath.length() < 1
                || this.filePath.length() > MAX_LEN_FILENAME) {
            JOptionPane.showMessageDialog(Manager.getFrame(),
                MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",
                    "WhiteListWizardImportLocalFilePanel.pleaseInputAValidFileName"),
                MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",
                    "WhiteListWizardImportLocalFilePanel.error"),
                JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // The existence test uses the file system of the process running this code, and a relative
        // typed path resolves against its working directory.
        File file = new File(this.filePath);
        if(!file.exists()) {
            Object[] args = new Object[] { AjaxSwingUtil.getDisplayFileName(file) };
            String pattern = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.explorer.explorer",
                "WhiteListWizardImportLocalFilePanel.doesNotExist");
            // The pattern's placeholder receives the display name, not the absolute path.
            String message = MessageFormat.format(pattern, args);
            JOptionPane.showMessageDialog(Manager.getFrame(),
                message,
                MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",
                    "WhiteListWizardImportLocalFilePanel.error"),
                JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return true;
    }

    /**
     * Builds the whole page. It is called again from updatePanel, so every call rebuilds the
     * body panel; the browse listener is added once, by the constructor.
     */
    public void initialize(boolean isRemoving) {
        // <editor-fold defaultstate="uncollapsed" desc="Set up jTFFile">
        RestrictedPlainDocument doc =
                new RestrictedPlainDocument(MAX_LEN_FILENAME);
        // A new empty document replaces the old one on every rebuild, which clears the shown text
        // while filePath keeps its value.
        this.jTFFile.setDocument(doc);
        // When the web console is running the field becomes read-only, so the path can come only
        // from openFile or the chooser and validatePanel skips the typed-text step.
        AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(() -> this.jTFFile.setEditable(false));
        // </editor-fold>
        String urlLink = HelpUtil.getHelpUrl("sesm_computersnusers_policies_system_lockdown_sha256");
        String title = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.explorer.explorer",
            "WhiteListWizardImportLocalFilePanel.importFromLocal");
        String content = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.explorer.explorer",
            "WhiteListWizardImportLocalFilePanel.youNeedToSpecifyThePath");
        String importLegacyMsg = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.explorer.explorer",
                "WhiteListWizardImportLocalFilePanel.msg.importLegacyMsg");

        String learnMore = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.explorer.explorer",
                "WhiteListWizardImportLocalFilePanel.learnMore");
        // The help-link pattern gets the help URL as its first argument and the learn-more text as
        // its second.
        String learnMoreLink = MessageFormat.format(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.explorer.explorer",
            "WhiteListWizardImportLocalFilePanel.helpLink"), urlLink, learnMore);

        this.headPanel = UIUtilities.getTopBannerWithLogo(title, content);

        // Registers this panel as the Browse button's FileOpener so openFile can deliver the
        // chosen file; the registration repeats on every rebuild.
        ComponentUtils.setFileOpener(jBBrowse, this);
        this.bodyPanel = new JPanel(new GridBagLayout());
        this.bodyPanel.setBorder(BorderFactory.createEmptyBorder(10, 80, 10, 80));

        // All body components go in column 0, rows 0 to 4; only the text field and the help panes
        // take spare width.
        this.bodyPanel.add(
            new JLabel(
                MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.explorer.explorer",
                    "WhiteListWizardImportLocalFilePanel.specifyTheFingerprintFilePath")),
            new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(20,0,0,0), 0, 0));

        this.bodyPanel.add(
            this.jTFFile,
            new GridBagConstraints(0, 1, 1, 1, 1, 0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 0, 0), 0, 0));

        this.bodyPanel.add(
            this.jBBrowse,
            new GridBagConstraints(0, 2, 1, 1, 0, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(10, 0, 0,0), 0, 0));
        // add legacy import message and help link
        if(!isRemoving) {
            // The note is 4/5 of the wizard width and 1/5 of its height, e.g. a 600x500 wizard
            // gives 480x100, and the link row below it is 480x15.
            HTMLEditorPane legacyMsgPane = new HTMLEditorPane(bodyPanel);
            legacyMsgPane.setPreferredSize(new Dimension(wizardSize.width * 4/5,wizardSize.height/5));
            legacyMsgPane.setText(importLegacyMsg);
            bodyPanel.add(
                    legacyMsgPane,
                    new GridBagConstraints(0, 3, 1, 1, 1, 0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets(30,0,0,0), 0, 0));

            HTMLEditorPane learnMorePane = new HTMLEditorPane(bodyPanel);
            learnMorePane.setPreferredSize(new Dimension(wizardSize.width * 4/5,15));
            learnMorePane.setText(learnMoreLink);
            bodyPanel.add(
                    learnMorePane,
                    new GridBagConstraints(0, 4, 1, 1, 0, 0,
                            GridBagConstraints.EAST, GridBagConstraints.BOTH,
                            new Insets(0,0,0,0), 0, 0));
        }
        // These adds go on top of whatever the panel already holds; updatePanel clears the panel
        // after calling this and adds one head and one body back.
        setLayout(new VerticalFlowLayout(0, 0));
        add(this.headPanel);
        add(this.bodyPanel);
    }

    public void updatePanel(String title,
                            String content,
                            boolean isRemoving) {
        // Rebuilds the body for the given mode first, then swaps the head that initialize built
        // for one using the caller's title and content.
        initialize(isRemoving);
        this.headPanel = UIUtilities.getTopBannerWithLogo(title, content);
        removeAll();
        setLayout(new VerticalFlowLayout(0, 0));
        add(this.headPanel);
        add(this.bodyPanel);
    }

    // <editor-fold defaultstate="collapsed" desc="File Opener">
    public void openFile(File file) {
        // Ignores null; otherwise it sets the field and the path the same way the Browse chooser
        // does.
        if(file != null){
            this.jTFFile.setText(AjaxSwingUtil.getDisplayFileName(file));
            this.filePath = file.getAbsolutePath();
        }
    }

    private void btBrowse_actionPerformed(ActionEvent e)    {
        JFileChooser  fileDialog = new JFileChooser();
        int           selected   = fileDialog.showOpenDialog(this);
        // Cancelling or closing the dialog leaves both the field and the path unchanged.
        if(selected != JFileChooser.APPROVE_OPTION) return;

        File file = fileDialog.getSelectedFile();
        if(file != null){
            this.jTFFile.setText(AjaxSwingUtil.getDisplayFileName(file));
            this.filePath = file.getAbsolutePath();
        }
    }
    // </editor-fold>

    public void setFocus() {
        // requestFocusInWindow can be refused while the field is not showing, in which case focus
        // stays where it was.
        this.jTFFile.requestFocusInWindow();
    }
}
