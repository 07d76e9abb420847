/*
 * Builds the recovery-data section of the installer: a checkbox, a path field with a Browse
 * button, and an HTML note with a help link. Layout depends on MainFrame.isSBProduct() and on
 * whether the server is new. At construction it looks for the last-named matching file in
 * MainFrame.RECOVERY_FILE_PATH and, if one exists, pre-checks the box and fills the path. Toggling
 * the box updates the path field and passes MainFrame's static recovery data to the frame's
 * recovery data monitor. validateRecoveryDataContent checks the path, loads the file through
 * MainFrame.loadRecoveryFile and fires the same monitor on success.
 */
package com.ralrora.scm.install.ui;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.ReadOnlyTextArea;
import com.ralrora.scm.server.util.RecoveryData;
import com.ralrora.scm.util.ServerVersion;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class DisasterRecoveryPanel extends JPanel {

    private static final long serialVersionUID = -5915203884075630240L;

    private ReadOnlyTextArea jTextRecoveryDescription;

    private ReadOnlyTextArea jTextRecoveryDescriptionNote;

    private JCheckBox jCheckBoxRecovery;

    private JTextPane jTextRecovery;

    private JButton jBtnBrowse;

    private JTextField appliedFilePathField = null;

    /**
     * Resource bundle shared by the static strings and by the labels built in initUI.
     */
    private static final MessageResourcesFile MSG_RES = new MessageResourcesFile(
            "com.ralrora.scm.install.install");

    private static String RECOVERY_DESCRIPTION = MSG_RES
            .getString("WelcomePanel.recovery.SectionTitle");

    private static String RECOVERY_NOTE = MSG_RES.getString("WelcomePanel.recovery.note");

    /**
     * Owning frame, used for isNewServer, as the dialog parent, and for its recovery data monitor.
     */
    private final MainFrame mainFrame;

    public DisasterRecoveryPanel(MainFrame mainFrame) {
        this.mainFrame = mainFrame;
        initUI();
        initAction();
    }

    private void initUI() {
        setLayout(new GridBagLayout());

        jTextRecoveryDescription = new ReadOnlyTextArea(this);
        jTextRecoveryDescriptionNote = new ReadOnlyTextArea(this);
        jTextRecoveryDescription.setText(MSG_RES
                .getString("WelcomePanel.recovery.SectionTitleForReconfig"));

        jBtnBrowse = new JButton(MSG_RES.getString("WelcomePanel.recovery.browseBtnText"));

        String recoveryDescription = null;
        // One-element argument array for the description message. Its single entry is the help
        // URL, filled with the current version and UI language.
        Object[] obj = { MessageFormat.format(
                "\"http://docs.vendor.example/entt?product=sep&version={0}&language={1}&module=console&error=recovery_contents&build=vendor_ent\"",
                ServerVersion.CURRENT_CED_VERSION, Utility.getLanguage()) };
        jCheckBoxRecovery = new JCheckBox(
                MSG_RES.getString("WelcomePanel.recovery.CheckBoxDescription"));

        // Wrapped in html tags with WelcomePanel's link CSS so the JTextPane below renders the
        // link as a hyperlink.
        recoveryDescription = "<html>"
                + WelcomePanel.getLinkableCss()
                + MessageFormat.format(MSG_RES.getString("WelcomePanel.recovery.description"), obj)
                + "</html>";

        jTextRecovery = new JTextPane();
        jTextRecovery.setContentType("text/html");
        jTextRecovery.setEditable(false);
        jTextRecovery.setFont(jCheckBoxRecovery.getFont());
        // Takes the checkbox's font and background so the HTML note blends in with the other
        // controls.
        jTextRecovery.setBackground(jCheckBoxRecovery.getBackground());
        jTextRecovery.setText(recoveryDescription);
        jTextRecovery.addHyperlinkListener(new HyperlinkListener() {

            @Override
            public void hyperlinkUpdate(HyperlinkEvent e) {
                // Only a click (ACTIVATED) opens the link; hover enter and exit events are
                // ignored.
                if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
                    try {
                        Object[] obj = { ServerVersion.CURRENT_CED_VERSION, Utility.getLanguage() };
                        String cmd[] = new String[3];
                        // Rebuilds the same URL and hands it to rundll32's url.dll
                        // FileProtocolHandler, so the link opens with the handler registered on
                        // Windows. Any failure to start the process is only printed.
                        cmd[0] = "rundll32"; //$NON-NLS-1$

                        cmd[1] = "url.dll,FileProtocolHandler"; //$NON-NLS-1$
                        cmd[2] = MessageFormat.format(
                                "\"http://docs.vendor.example/entt?product=sep&version={0}&language={1}&module=console&error=recovery_contents&build=vendor_ent\"",
                                obj);
                        Runtime.getRuntime().exec(cmd);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }

        });

        // Default file detection drives the initial state: when a file is found, the box starts
        // checked and the path field shows its canonical path. Otherwise the box is unchecked and
        // the field is empty, because getFilePath returns "" for null.
        File recoveryFile = getDefaultRecoveryDataFile();
        boolean detected = recoveryFile != null;
        jCheckBoxRecovery.setSelected(detected);

        appliedFilePathField = new JTextField();
        appliedFilePathField.setEditable(false);
        appliedFilePathField.setEnabled(false);
        appliedFilePathField.setColumns(30);
        // The field rejects any insert that contains a double quote or any of < > * ? |, and any
        // insert that would push its length past 255. The document is installed before setText, so
        // the initial path passes through the same filter.
        FilePathDocument pathDoc = new FilePathDocument();
        pathDoc.setValidator("\"<>*?|", false); //$NON-NLS-1$
        appliedFilePathField.setDocument(pathDoc);
        appliedFilePathField.setText(getFilePath(recoveryFile));

        // Grid row counter. Each block below takes the next row, so rows are packed whichever
        // optional parts are added.
        int row = 1;
        // Full layout: the path field and Browse button are always added. Their enabled and
        // editable state follows the checkbox.
        if (!MainFrame.isSBProduct()) {
            jBtnBrowse.setEnabled(jCheckBoxRecovery.isSelected());
            appliedFilePathField.setEnabled(jCheckBoxRecovery.isSelected());
            appliedFilePathField.setEditable(jCheckBoxRecovery.isSelected());
            // The section title and checkbox are shown only when reconfiguring an existing server;
            // a new server gets only the path field, button and note.
            if (!mainFrame.isNewServer()) {
                add(jTextRecoveryDescription, new GridBagConstraints(0, row, 3, 1, 1.0, 0.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10,
                                0, 0, 10), 0, 0));
                row++;

                add(jCheckBoxRecovery, new GridBagConstraints(0, row, 3, 1, 1.0, 0.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10,
                                10, 0, 10), 0, 0));
                row++;
            }
            // Field width is 80% of the checkbox's preferred width and its height matches the
            // Browse button. For example, a 300-pixel checkbox and a 24-pixel-tall button give a
            // 240 by 24 field.
            Dimension filePathFieldDS = new Dimension(
                    (int) (jCheckBoxRecovery.getPreferredSize().getWidth() * 0.8),
                    (int) jBtnBrowse.getPreferredSize().getHeight());
            appliedFilePathField.setPreferredSize(filePathFieldDS);

            add(appliedFilePathField, new GridBagConstraints(0, row, 2, 1, 1.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 14,
                            0, 0), 0, 0));

            add(jBtnBrowse, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10,
                            0, 15), 0, 0));
            row++;

            JScrollPane jscrollRecovery = new JScrollPane(jTextRecovery);
            jscrollRecovery.setPreferredSize(new Dimension(50, 60));
            jscrollRecovery.setBorder(null);
            jscrollRecovery.setAutoscrolls(false);
            add(jscrollRecovery, new GridBagConstraints(0, row, 3, 1, 1.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 12,
                            0, 10), 0, 0));

        } else if (detected) {
            add(jTextRecoveryDescription, new GridBagConstraints(0, row, 2, 1, 1.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0,
                            0, 10), 0, 0));
            row++;

            add(jCheckBoxRecovery, new GridBagConstraints(0, row, 1, 1, 1.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10,
                            0, 10), 0, 0));
            row++;

            JScrollPane jscrollRecovery = new JScrollPane(jTextRecovery);
            jscrollRecovery.setPreferredSize(new Dimension(50, 30));
            jscrollRecovery.setBorder(null);
            jscrollRecovery.setAutoscrolls(false);
            add(jscrollRecovery, new GridBagConstraints(0, row, 1, 1, 1.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 30,
                            0, 10), 0, 0));
        }

    }

    public boolean isRecoveryFileCheckBoxSelected() {
        return jCheckBoxRecovery.isSelected();
    }

    public boolean isRecoveryFileDetected() {
        // Rescans the recovery directory on every call rather than reusing the result from
        // construction.
        return getDefaultRecoveryDataFile() != null;
    }

    /**
     * Sets the field and button together. Unlike setRecoveryCheckBoxState, it ignores the checkbox
     * and the product type.
     */
    public void enableComponents(boolean enabled) {
        appliedFilePathField.setEditable(enabled);
        appliedFilePathField.setEnabled(enabled);
        jBtnBrowse.setEnabled(enabled);
    }

    private void initAction() {
        // Every click on the checkbox, checking or unchecking, runs the state update below.
        jCheckBoxRecovery.addActionListener(new AbstractAction() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                setRecoveryCheckBoxState(false);
            }

        });

        jBtnBrowse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser fc = new JFileChooser();
                fc.setDialogTitle(MessageResources.getInstance().getString(
                        "com.ralrora.scm.install.install", "RecoveryData.titleSelectBackupFile")); //$NON-NLS-1$

                // Starts the chooser at the path currently in the field, but only when that file
                // exists.
                File recoveryFile = getCurrentChosenRecoveryFile();
                if (recoveryFile != null && recoveryFile.exists()) {
                    fc.setSelectedFile(recoveryFile);
                }

                // Accepts directories so the user can navigate, and names ending in lowercase
                // ".zip". The check is case-sensitive, so "DATA.ZIP" is hidden here even though
                // validateRecoveryFile lowercases before matching.
                fc.setFileFilter(new FileFilter() {
                    public boolean accept(File f) {
                        return f.isDirectory()
                                || f.getPath().endsWith(".zip");
                    }

                    public String getDescription() {
                        return MessageResources.getInstance().getString(
                                "com.ralrora.scm.install.install", "RecoveryData.filterDescription"); //$NON-NLS-1$
                    }

                });
                // make the margin around text about 1 pixel
                UIManager.getDefaults().put("TextField.margin", new InsetsUIResource(0, 1, 0, 1)); //$NON-NLS-1$
                int ret = fc.showOpenDialog(mainFrame);
                // Putting null removes the key from the UI defaults again, so the narrow margin
                // applies only to text fields created while the chooser is shown.
                UIManager.getDefaults().put("TextField.margin", null); //$NON-NLS-1$
                // Cancel, closing the dialog or an error leaves the current path untouched.
                if (ret != JFileChooser.APPROVE_OPTION) {
                    return;
                }

                File selectedRecoveryFile = fc.getSelectedFile();
                if (selectedRecoveryFile == null) {
                    return;
                }

                // getFilePath returns "" for a file that does not exist, so a typed name that does
                // not exist leaves the field unchanged.
                String path = getFilePath(selectedRecoveryFile);
                if (StringUtilities.isEmpty(path)) {
                    return;
                }
                appliedFilePathField.setText(path);

            }

        });
    }

    /**
     * Returns null for a blank field. Otherwise it returns a File that may not exist; callers
     * check existence themselves.
     */
    private File getCurrentChosenRecoveryFile() {
        File recoveryFile = null;
        String recoveryFilePath = appliedFilePathField.getText().trim();
        if (!StringUtilities.isEmpty(recoveryFilePath)) {
            recoveryFile = new File(recoveryFilePath.trim());
        }
        return recoveryFile;
    }

    /**
     * Unchecking clears MainFrame's recovery data and the path. Checking with an empty field fills
     * in the default file when one exists; a path already in the field is kept. On non-SB products
     * the field and button then follow the box. Finally the monitor is fired with the current
     * recovery data, which is null after an uncheck.
     */
    private void setRecoveryCheckBoxState(boolean isBackground) {
        if (!isRecoveryFileCheckBoxSelected()) {
            MainFrame.setRecoveryData(null);
            appliedFilePathField.setText(""); //$NON-NLS-1$
        } else {
            String recoverFilePath = appliedFilePathField.getText().trim();
            if (StringUtilities.isEmpty(recoverFilePath)) {
                File recoveryFile = getDefaultRecoveryDataFile();
                if (recoveryFile != null) {
                    recoverFilePath = getFilePath(recoveryFile);
                    appliedFilePathField.setText(recoverFilePath);
                } else {
                    appliedFilePathField.setText(""); //$NON-NLS-1$
                }
            }
        }

        if (!MainFrame.isSBProduct()) {
            jBtnBrowse.setEnabled(jCheckBoxRecovery.isSelected());
            appliedFilePathField.setEnabled(jCheckBoxRecovery.isSelected());
            appliedFilePathField.setEditable(jCheckBoxRecovery.isSelected());
        }

        mainFrame.getRecoveryDataMonitor().fireRecoveryDataChanged(MainFrame.getRecoveryData());
    }

    /**
     * Lists the directory with RecoveryData's filename filter and picks the name that sorts last.
     * For b.zip and c.zip that is c.zip. The sort is by string, so a file ending in 9 beats one
     * ending in 10. Returns null when the directory is missing, is not a directory, cannot be
     * listed or has no matches.
     */
    private File getDefaultRecoveryDataFile() {
        File recoveryDir = new File(MainFrame.RECOVERY_FILE_PATH);
        File recoveryFile = null;
        if (recoveryDir.exists() && recoveryDir.isDirectory()) {
            String[] files = recoveryDir.list(RecoveryData.getRecoveryFilenameFilter());
            if (files != null && files.length > 0) {
                System.out.println("Found disaster recovery file(s)."); //$NON-NLS-1$
                Arrays.sort(files);
                recoveryFile = new File(recoveryDir, files[files.length - 1]);
            }
        }

        return recoveryFile;
    }

    /**
     * Returns true without checking when the box is unchecked. An existing path that is a
     * directory, or a file not ending in .zip in any case, fails with a chooser error dialog. A
     * path that does not exist skips that check and goes straight to MainFrame.validRecoveryFile.
     * Dialogs appear only when isBackground is false and a frame is present; exceptions are logged
     * and return false.
     */
    private boolean validateRecoveryFile(String recoveryFilePath, boolean isBackground) {
        boolean ret = true;
        try {
            if (!isRecoveryFileCheckBoxSelected()) {
                return ret;
            }
            File recoveryFile = new File(recoveryFilePath);
            // mainFrame is final and set in the constructor, so this guard matters only if null
            // was passed in. In background mode the whole condition is false and an unsuitable
            // file falls through to validRecoveryFile instead.
            if (recoveryFile != null
                    && recoveryFile.exists()
                    && (!recoveryFile.isFile() || !recoveryFile.getName().toLowerCase()
                            .matches(".*\\.zip")) //$NON-NLS-1$
                    && !isBackground && mainFrame != null) {
                JOptionPane.showMessageDialog(
                        this,
                        MessageResources.getInstance().getString(
                                "com.ralrora.scm.install.install",
                                "WelcomePanel.recovery.chooseRecoveryFile"), //$NON-NLS-1$
                        MessageResources.getInstance().getString(
                                "com.ralrora.scm.install.install",
                                "WelcomePanel.recovery.chooseRecoveryFile.Title"),
                        JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$

                return false;
            }
            if (!MainFrame.validRecoveryFile(recoveryFile)) {
                if (!isBackground && mainFrame != null) {
                    JOptionPane.showMessageDialog(mainFrame,
                            MessageResources.getInstance().getString(
                                    "com.ralrora.scm.install.install",
                                    "WelcomePanel.recovery.errorFileMsg"), //$NON-NLS-1$
                            MessageResources.getInstance().getString(
                                    "com.ralrora.scm.install.install", "WelcomePanel.recovery.title"), //$NON-NLS-1$
                            JOptionPane.ERROR_MESSAGE);
                }
                return false;
            }
        } catch (IOException e) {
            ret = false;
            System.out.println("Error validating recovery data: " + e.getMessage()); //$NON-NLS-1$
            e.printStackTrace();
            if (mainFrame != null && !isBackground) {
                JOptionPane.showMessageDialog(mainFrame,
                        MessageResources.getInstance().getString(
                                "com.ralrora.scm.install.install", "WelcomePanel.recovery.errorMsg"), //$NON-NLS-1$
                        MessageResources.getInstance().getString(
                                "com.ralrora.scm.install.install", "WelcomePanel.recovery.title"), //$NON-NLS-1$
                        JOptionPane.ERROR_MESSAGE);
            }
            return ret;
        } catch (Exception e) {
            ret = false;
            System.out.println("Error validating recovery data: " + e.getMessage()); //$NON-NLS-1$
            e.printStackTrace();
            if (mainFrame != null && !isBackground) {
                JOptionPane.showMessageDialog(mainFrame,
                        MessageResources.getInstance().getString(
                                "com.ralrora.scm.install.install", "WelcomePanel.recovery.errorMsg"), //$NON-NLS-1$
                        MessageResources.getInstance().getString(
                                "com.ralrora.scm.install.install", "WelcomePanel.recovery.title"), //$NON-NLS-1$
                        JOptionPane.ERROR_MESSAGE);
            }
            return ret;
        }

        return ret;
    }

    /**
     * Returns "" for null or a missing file. Otherwise it returns the canonical path, with
     * symbolic links and ".." resolved.
     */
    private String getFilePath(File file) {
        String filePath = ""; //$NON-NLS-1$
        if (file != null && file.exists()) {
            try {
                filePath = file.getCanonicalPath();
            } catch (IOException e) {
                // fall back to the absolute path
                filePath = file.getAbsolutePath();
            }
        }
        return filePath;
    }

    /**
     * Text model for the path field that filters each insert as a whole, either rejecting it or
     * accepting it complete.
     */
    private static class FilePathDocument extends PlainDocument {

        private static final long serialVersionUID = 1L;
        private final static int MAX_CHAR = 255;

        /**
         * Upper bound on total document length. It is always positive, because the constructor
         * replaces zero or negative values with 255.
         */
        private int maxCharacters = 0;
        private boolean allowChar = false;
        private String validator = null;

        public FilePathDocument() {
            this(MAX_CHAR);
        }

        public FilePathDocument(int maxChars) {
            if (maxChars > 0) {
                maxCharacters = maxChars;
            } else {
                maxCharacters = MAX_CHAR;
            }
        }

        /** allowChar=true to only allow these chars, else do not allow these chars */
        public void setValidator(String validator, boolean allowChar) {
            this.validator = validator;
            this.allowChar = allowChar;
        }

        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
            if (str == null) {
                super.insertString(offs, null, a);
                return;
            }
            if (validator != null) {
                // Every character of the insert must appear in the validator.
                if (allowChar) { // only allow these chars
                    char[] chars = str.toCharArray();
                    for (int i = 0; i < chars.length; i++) {
                        if (validator.indexOf(chars[i]) == -1) {
                            Toolkit.getDefaultToolkit().beep();
                            throw new BadLocationException(str, offs);
                        }
                    }

                } else { // do not allow these chars
                    // Fails as soon as any validator character occurs anywhere in the insert.
                    char[] chars = validator.toCharArray();
                    for (int i = 0; i < chars.length; i++) {
                        if (str.indexOf(chars[i]) != -1) {
                            Toolkit.getDefaultToolkit().beep();
                            throw new BadLocationException(str, offs);
                        }
                    }

                }
            }

            // Oversized inserts are dropped, not truncated. With 250 characters present, pasting
            // 10 more gives 260, which is over 255, so nothing is added and only a beep sounds.
            if (getLength() + str.length() <= maxCharacters) {
                super.insertString(offs, str, a);
            } else
                Toolkit.getDefaultToolkit().beep();
        }
    }

    public boolean validateRecoveryDataContent() {
        // Validation runs for a new server even when the box is unchecked. In that case
        // validateRecoveryFile returns true at once and only the load below checks the file.
        boolean validationNeeded = true;
        if (mainFrame.isNewServer() || isRecoveryFileCheckBoxSelected()) {
            validationNeeded = true;
        } else {
            validationNeeded = false;
        }

        if (validationNeeded) {
            String recoveryFilePath = appliedFilePathField.getText().trim();
            // An empty path is reported with the same chooser message used for a non-zip file.
            if (StringUtilities.isEmpty(recoveryFilePath)) {
                JOptionPane.showMessageDialog(
                        this,
                        MessageResources.getInstance().getString(
                                "com.ralrora.scm.install.install",
                                "WelcomePanel.recovery.chooseRecoveryFile"), //$NON-NLS-1$
                        MessageResources.getInstance().getString(
                                "com.ralrora.scm.install.install",
                                "WelcomePanel.recovery.chooseRecoveryFile.Title"),
                        JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$

                return false;
            }
            if (!validateRecoveryFile(recoveryFilePath, false)) {
                return false;
            }
            File recoveryFile = new File(recoveryFilePath);
            // On a successful load, validateRecoveryData decides the outcome. A result of 1 is an
            // error, 2 asks the user for a yes/no confirmation and fails on anything but yes, and
            // any other value succeeds.
            if (MainFrame.loadRecoveryFile(mainFrame, recoveryFile, false)) {
                int result = MainFrame.getRecoveryData().validateRecoveryData();
                boolean success = true;
                if (result == 1) {
                    success = false;
                    JOptionPane.showMessageDialog(this,
                            MessageResources.getInstance().getString(
                                    "com.ralrora.scm.install.install",
                                    "WelcomePanel.recovery.errorDataMsg"), //$NON-NLS-1$
                            MessageResources.getInstance().getString(
                                    "com.ralrora.scm.install.install", "WelcomePanel.recovery.title"), //$NON-NLS-1$
                            JOptionPane.ERROR_MESSAGE);

                } else if (result == 2) {
                    int option = JOptionPane.showConfirmDialog(this, MessageResources.getInstance()
                            .getString("com.ralrora.scm.install.install",
                                    "WelcomePanel.recovery.usingDefaultData"), //$NON-NLS-1$
                            MessageResources.getInstance().getString(
                                    "com.ralrora.scm.install.install",
                                    "WelcomePanel.recovery.title.info"), JOptionPane.YES_NO_OPTION,
                            JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
                    if (option != JOptionPane.YES_OPTION) {
                        success = false;
                    }
                }
                if (success) {
                    mainFrame.getRecoveryDataMonitor().fireRecoveryDataChanged(
                            MainFrame.getRecoveryData());
                } else {
                    // A failed or declined load clears the static recovery data so later steps do
                    // not pick up a rejected file.
                    MainFrame.setRecoveryData(null);
                    return false;
                }
            } else {
                MainFrame.setRecoveryData(null);
                return false;
            }
        }
        // Also reached when no validation was needed, meaning an existing server with the box
        // unchecked, so the panel never blocks that path.
        return true;
    }
}
