/*
 * Shows a dialog that lets the user choose where to export a SYLINK XML file for one client group,
 * and whether to export in computer or user mode. The constructor stores the group path and builds
 * the title from the path's last backslash-separated segment. It then lays out the controls,
 * widens the packed size, centers the dialog and shows it. The path comes from a text field or
 * from a file chooser. Under AjaxSwing the field row is hidden, and getExportPath opens the
 * chooser when the field is empty. isValidate reads the path through getExportPath, checks its
 * canonical length and asks for confirmation when the canonical form differs, while isComputerMode
 * reports the radio choice.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.Utility;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * <p/>
 * Choose the group config file(.SYLINK) path dlg.
 */
public class ExportSylinkDlg extends DialogBase {
    private static final long serialVersionUID = 1L;
    /**
     * Config file for group.
     */
    private static final String CONFIG_XML = "sylink.xml";
    /**
     * Extra pixels added to the packed width in the constructor; the packed height is kept
     * unchanged.
     */
    private static final int EXTENDED_WIDTH = 200;
    /**
     * Description Text Area.
     */
    private final JTextArea jTADesc = new DescriptionTextArea(MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                    "ExportSylinkDlg.description"), 2, 30);
    /**
     * Each computer in the group will SYLINK file Label.
     */
    private final JLabel jLFile = new JLabel(MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                    "ExportSylinkDlg.exportFileLabel"));
    /**
     * Export Shared configure Field.
     */
    private final JTextField jTFFile = new JTextField();
    /**
     * Export Shared Configure File Repository Path Button.
     */
    private final JButton jBBrowse = new JButton(UIText.get(257));
    /**
     * Radio button for user mode
     */
    private final JRadioButton jRBUserMode = new JRadioButton(
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ExportSylinkDlg.userMode"));
    /**
     * Radio button for computer mode
     */
    private final JRadioButton jRBComputerMode
            = new JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ExportSylinkDlg.computerMode"), true);
    /**
     * Export SYLINK file location confirmation message box title
     */
    private final String confirmLocationTitle
            = MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ExportSylinkDlg.comfirmLocationTitle");

    /**
     * Export SYLINK file location confirmation message box content
     */
    private final String confirmLocationContent
            = MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ExportSylinkDlg.comfirmLocationContent");
    /**
     * The group path user choose in the tree of client manager.
     */
    private String groupPath;

    /**
     * Construct. Choose a sylink for the specified path of group.
     *
     * @param path the specified group path.
     */
    public ExportSylinkDlg(String path) {
        // The title is passed empty here and set below, once the group name has been formatted
        // into the localized pattern.
        super(Manager.getFrame(), "", true);
        this.groupPath = path;
        // Only the segment after the last backslash names the group in the title, e.g.
        // "Global\\Sales\\East" gives "East", while "Global" with no backslash is used whole. The
        // search is for a literal backslash, not File.separator.
        int i = path.lastIndexOf("\\");
        String relPath = path;
        if (i != -1) {
            relPath = path.substring(i + 1);
        }
        Object[] objs = {relPath};
        String title
                = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                "ExportSylinkDlg.ExportSylinkFor0Msg"
        );
        // The pattern's {0} placeholder receives relPath.
        title = MessageFormat.format(title, objs);
        super.setTitle(title);
        // Order matters: initialize ends with pack, so the size read next is the packed preferred
        // size, which is then widened by EXTENDED_WIDTH before the dialog is centered and shown.
        initialize();
        Dimension size = this.getSize();
        this.setSize((int) size.getWidth() + EXTENDED_WIDTH, (int) size.getHeight());
        UiUtilities.centerComponent(this);
        setVisible(true);
    }

    /**
     * Get default export SYLINK file name.
     *
     * @return String
     */
    public String getDefaultExportFileName() {
        // Builds the chooser's suggested name by turning every File.separator in the group path
        // into an underscore and appending "_sylink.xml". On Windows "Global\\Sales" becomes
        // "Global_Sales_sylink.xml"; where the separator is "/", backslashes in the group path are
        // left as they are.
        String fileName = groupPath;
        fileName = fileName.replace(File.separator, "_");
        fileName += "_" + CONFIG_XML;
        return fileName;
    }

    /**
     * Show file Browse Dialog.
     *
     * @param ae    ActionEvent
     */
    private void btnBrowseActionPerformed(ActionEvent ae) {
        // The chooser offers only directories and .xml files and preselects the default name. If
        // it is approved with a selected file, the file's absolute path is copied into jTFFile;
        // cancelling leaves the field as it was.
        JFileChooser fc = new JFileChooser();
        // Removing the accept-all filter leaves the XML filter set below as the only choice.
        fc.setAcceptAllFileFilterUsed(false);
        fc.setDialogTitle(
                MessageResources.getInstance()
                        .getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                                "ExportSylinkDlg.browseDlgTitle")
        );
        String buttonText = UIText.get(3584);
        fc.setApproveButtonText(buttonText);
        fc.setSelectedFile(new File(getDefaultExportFileName()));
        fc.setFileFilter(
                new FileFilter() {
                    @Override
                    public boolean accept(File f) {
                        // Directories must pass the filter so the user can navigate into them.
                        if (f.isDirectory()) {
                            return true;
                        }
                        // Only an extension exactly equal to "xml" passes; a null extension is
                        // rejected before equals is called.
                        String extension = Utility.getFileExtension(f);
                        return extension != null && extension.equals("xml");
                    }

                    @Override
                    public String getDescription() {
                        return MessageResources.getInstance()
                                .getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                                        "ExportSylinkDlg.fileTypeDesc");
                    }
                }
        );
        // Reapplies the current look and feel's UI delegate to the chooser after it has been
        // configured.
        fc.updateUI();
        // Under AjaxSwing the chooser runs as a save dialog; otherwise it is opened with
        // showOpenDialog, showing the custom approve label set above. Both branches copy the path
        // only on APPROVE_OPTION with a non-null selected file.
        if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
            fc.setDialogType(JFileChooser.SAVE_DIALOG);
            if ((JFileChooser.APPROVE_OPTION == fc.showSaveDialog(this)) && (fc.getSelectedFile()
                    != null)) {
                String path = fc.getSelectedFile().getAbsolutePath();
                jTFFile.setText(path);
            }
        } else {
            if ((JFileChooser.APPROVE_OPTION == fc.showOpenDialog(this)) && (fc.getSelectedFile()
                    != null)) {
                String path = fc.getSelectedFile().getAbsolutePath();
                jTFFile.setText(path);
            }
        }

    }

    /**
     * Initialize dialog's components.
     */
    private void initialize() {
        // isValidate separately rejects canonical paths of 260 characters or more.
        RestrictedPlainDocument doc = new RestrictedPlainDocument(260);
        jTFFile.setDocument(doc);
        // Browse delegates to btnBrowseActionPerformed, which writes the chosen path into jTFFile.
        jBBrowse.addActionListener(
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        btnBrowseActionPerformed(e);
                    }
                }
        );


        JPanel panel = (JPanel) getContentPane();
        // Content pane grid: row 0 holds the description, row 1 the label, field and Browse
        // button, row 2 the mode panel, row 3 an empty filler and row 4 the buttons. Every
        // full-width row spans three columns.
        panel.setLayout(new GridBagLayout());

        panel.add(
                jTADesc,
                new GridBagConstraints(
                        0, 0, 3, 1, 1.0, 0.0
                        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(5, 5, 10, 5), 0, 0
                )
        );
        // Under AjaxSwing the file row is never added, so no path can be typed; getExportPath then
        // opens the chooser when the field is empty.
        if (!AjaxSwingCommonUtil.isAjaxSwingRunning()) {
            panel.add(
                    jLFile,
                    new GridBagConstraints(
                            0, 1, 1, 1, 0.0, 0.0
                            , GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(5, 5, 5, 0), 0, 0
                    )
            );
            panel.add(
                    jTFFile,
                    new GridBagConstraints(
                            1, 1, 1, 1, 1.0, 0.0
                            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                            new Insets(5, 0, 5, 0), 0, 0
                    )
            );
            panel.add(
                    jBBrowse,
                    new GridBagConstraints(
                            2, 1, 1, 1, 0.0, 0.0
                            , GridBagConstraints.EAST, GridBagConstraints.NONE
                            , new Insets(5, 5, 5, 5), 0, 0
                    )
            );
        }

        JPanel panelModeSetting = new JPanel(new GridBagLayout());
        // The mode panel is built in every case but is added only when isSBProduct is false. When
        // it is hidden, jRBComputerMode keeps its initial selection and isComputerMode returns
        // true.
        if (!LicenseObject.getInstance().isSBProduct()) {
            panel.add(
                    panelModeSetting, new GridBagConstraints(
                            0, 2, 3, 1, 1.0, 0.0
                            , GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL
                            , new Insets(5, 5, 5, 5), 0, 0
                    )
            );
        }
        // The filler has weighty 1.0, so extra height goes to row 3 and the button panel stays at
        // the bottom.
        panel.add(
                new JPanel(),
                new GridBagConstraints(
                        0, 3, 3, 1, 1.0, 1.0
                        , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0
                )
        );

        panel.add(
                this.getButtonPanel(),
                new GridBagConstraints(
                        0, 4, 3, 1, 1.0, 0.0
                        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(10, 0, 0, 0), 0, 0
                )
        );

        // The group keeps the two mode radios mutually exclusive; computer mode starts selected
        // from its constructor argument.
        ButtonGroup groupMode = new ButtonGroup();
        groupMode.add(jRBUserMode);
        groupMode.add(jRBComputerMode);
        panelModeSetting.setBorder(
                BorderFactory.createTitledBorder(
                        BorderFactory.createTitledBorder(
                                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ExportSylinkDlg.modeSetting")
                        )
                )
        );

        String modeDesc = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ExportSylinkDlg.modeDesc");
        panelModeSetting.add(
                new DescriptionTextArea(modeDesc, 2, 30), new GridBagConstraints(
                        0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0)
        );


        JPanel modelRBPanel = new JPanel(new GridBagLayout());
        modelRBPanel.add(
                jRBComputerMode, new GridBagConstraints(
                        0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.LINE_START,
                        GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0), 0, 0));
        // weightx 1.0 on the user radio absorbs the spare width, so both radios stay packed to the
        // left.
        modelRBPanel.add(
                jRBUserMode, new GridBagConstraints(
                        2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                        new Insets(0, 5, 0, 0), 0, 0)
        );
        panelModeSetting.add(
                modelRBPanel, new GridBagConstraints(
                        0, 1, 2, 1, 1.0,
                        0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                        new Insets(5, 0, 0, 0), 0, 0)
        );

        // pack sizes the dialog to its preferred size; the constructor relies on this when it adds
        // EXTENDED_WIDTH.
        this.pack();
    }

    /**
     * If use define the ok button word, override the method.
     *
     * @return String The Ok button word.
     */
    protected String getOkButtonText() {
        return MessageResources.getInstance()
                .getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                        "ExportSylinkDlg.okButtonText");
    }

    /**
     * Validate the content user input.
     *
     * @return boolean true - validate is success. false - validate failed.
     */
    protected boolean isValidate() {
        // Returns false at the first failing check: an empty path, a canonical path that cannot be
        // resolved, a canonical path of 260 or more characters, or a declined confirmation. Under
        // AjaxSwing, getExportPath may open the file chooser first if the field is empty. Only the
        // IOException case returns without moving focus back to jTFFile.
        String path = getExportPath();
        if ((path == null) || path.length() == 0) {
            jTFFile.requestFocus();
            return false;
        }
        File exportFile = new File(path);
        String canonicalPath = null;
        try {
            // For a relative entry such as "sylink.xml", the canonical path is absolute under the
            // working directory, so it differs from the entry and the confirmation below is shown.
            // Because the comparison ignores case, a difference in letter case alone does not
            // trigger it.
            canonicalPath = exportFile.getCanonicalPath();
        } catch (IOException e) {
            return false;
        }
        if (canonicalPath.length() >= 260) {
            jTFFile.requestFocus();
            return false;
        }
        // Ask for confirmation when the entered path differs from its canonical form
        if (!path.equalsIgnoreCase(canonicalPath)
                && (UIUtilities.confirmYesNoOptionDialog(confirmLocationContent + path, confirmLocationTitle) != 0)) {
            // Any result other than 0 from the yes/no dialog counts as declining, and focus
            // returns to the field.
            jTFFile.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * get help token
     *
     * @return the help token.
     */
    public String getContentSensitiveHelpToken() {
        return "sesm_clients_group_registeration_setting_export";
    }

    /**
     * Getting method for property export Path.
     *
     * @return String export Path
     */
    public String getExportPath() {

        // Under AjaxSwing there is no visible field, so an empty one opens the chooser here;
        // passing null works because the handler never reads its event. The text is then trimmed
        // and at most one trailing File.separator is removed, e.g. "C:\\out\\" becomes "C:\\out".
        // An empty field outside AjaxSwing yields "".
        if ((jTFFile.getText().length() == 0)
                && AjaxSwingCommonUtil.isAjaxSwingRunning()) {
            btnBrowseActionPerformed(null);
        }
        String dir = jTFFile.getText().trim();
        if (dir.endsWith(File.separator)) {
            dir = dir.substring(0, dir.length() - 1);
        }
        return dir;
    }

    /**
     * Check if computer mode selected.
     *
     * @return true if computer mode selected, false the other case.
     */
    public boolean isComputerMode() {
        // Computer mode is preselected, so this is true unless the user picks user mode.
        return jRBComputerMode.isSelected();
    }

    /**
     * <p/>
     * <p><b>Description:</b>
     * main函数，用于测试本对话框界面及功能。
     * <p/>
     * <p><b>Algorithm:</b>
     * 将本Manager.getFrame()设置为null，
     * 传入组路径Global构建本对话框即可。
     *
     * @param args String[] 命令行参数
     */
    public static void main(String[] args) {
        // Test entry point with no parent frame and group path "Global", so the title uses
        // "Global" and the suggested file name is "Global_sylink.xml".
        Manager.setFrame(null);
        new ExportSylinkDlg("Global");
    }
}
