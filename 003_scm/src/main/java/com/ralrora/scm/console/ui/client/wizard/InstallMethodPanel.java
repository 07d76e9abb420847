/*
 * A wizard step where the user picks how the client package is delivered: email notice, remote
 * push, or a custom save. The chosen radio button is mirrored into install_method, which the
 * is…Selected getters read. For a push, a checkbox can ask for a known-hosts file;
 * validateInstallMethodPanel checks that file and uploads it on a SwingWorker while a progress
 * dialog is shown. initialize creates the controls, and getCenterPanel lays them out and wires the
 * listeners; it must run before setControlsVisibility, setInstallOptionVisible and
 * setVisibilityForFingerPrintCheck, which use the help link and browse panel it creates.
 * shiftTitle edits the banner stored by getTopPanel, and the static title is shared by every
 * instance.
 */
package com.ralrora.scm.console.ui.client.wizard;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.ui.client.dlg.ClientInstallationWizard;
import com.ralrora.scm.console.ui.client.dlg.InstallClientWizardDialog;
import com.ralrora.scm.console.ui.dlg.SimpleProgressDlg;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.StringUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingWorker;

/**
 * Extends the wizard stage base class, which supplies getWizard, getWizardStagePanel and the
 * insertToLogo insets used in the layout below.
 */
public class InstallMethodPanel extends ClientInstallationWizard {

    /**
     * install_method always holds one of these three codes; setInstall_method turns any other
     * value into INSTALL_METHOD_PUSH.
     */
    public static final int INSTALL_METHOD_NOTIFY = 0;
    public static final int INSTALL_METHOD_PUSH = 1;
    public static final int INSTALL_METHOD_EXPORT = 2;
    private static final MessageResources MSGRES =
        MessageResources.getInstance();

    /**
     * Bundle name passed with every key to MSGRES.getString, so all labels and messages of this
     * panel come from one resource bundle.
     */
    private static final String CLIENTDIALOG =
        "com.ralrora.scm.console.ui.client.dlg.clientdialog";

    /**
     * Static and reassigned by updateUIForCommunicationSetting, so a communication-setting title
     * stays in place for every instance until it is switched back.
     */
    private static String title =
        MSGRES.getString(CLIENTDIALOG, "InstallMethodsPanel.title");

    /**
     * Built once by getCenterPanel; the null check there keeps listeners and button-group
     * membership from being added twice.
     */
    private JPanel centerPanel;

    // Group the radio buttons.
    private ButtonGroup optionsGroup;

    private JRadioButton jRBNotifyOption;
    private JRadioButton jRBPushOption;
    private JRadioButton jRBCustom;
    private JCheckBox jCBEmailNotice;
    /**
     * Kept in step with jCBEmailNotice by setSendEmailNotice and the checkbox's action listener;
     * it starts true to match the checkbox's initial state.
     */
    private boolean sendEmailNotice;
    /**
     * Current delivery method, derived from the radio buttons by updateInstallMethod or forced by
     * setInstall_method.
     */
    private int install_method;
    private DescriptionTextArea notifyOptionDesc;
    private DescriptionTextArea pushOptionDesc;
    private DescriptionTextArea customOptionDesc;
    /**
     * Created only inside getCenterPanel, so the methods that toggle its visibility must not run
     * before the center panel exists.
     */
    private HtmlEnabledJLabel jLblHelpLink;
    /**
     * Loaded relative to ConsoleMain's class location; it is shared by all instances because it is
     * static.
     */
    private static final ImageIcon helpIcon = new ImageIcon(
            Toolkit.getDefaultToolkit().getImage(
                    ConsoleMain.class.getResource("help16.gif")));

    private JCheckBox jCBEnableFingerPrintCheck;
    private DescriptionTextArea jLblFingerPrintFileLabel;
    private DescriptionTextArea jLblFingerPrintFileLblDesc;
    private JTextField jTFFingerPrintFileLoc;
    private JButton jBBrowse;
    /**
     * Created lazily by getBrowsePanel; setVisibilityForFingerPrintCheck dereferences it directly,
     * so the center panel must be built first.
     */
    private JPanel browsePanel;
    /**
     * Reset to false at the start of each validation and set true as soon as the fingerprint check
     * applies, even before the path is checked.
     */
    private boolean useHostsFile;
    /**
     * Trimmed path from the text field; it is written on the event thread before the uploader
     * starts and read by the uploader on its background thread.
     */
    private String knownHostsPath;
    /**
     * Only the last path element, assigned after the path passes isValidFilePath; it is the name
     * the uploader uses on the server.
     */
    private String knownHostsFileName;
    /**
     * 10485760 bytes is 10 × 1024 × 1024. The size error message is formatted with the literal 10,
     * not from this field.
     */
    private static final long known_file_size_limit = 10485760L;
    /**
     * Applied in getCenterPanel after the item listener is attached, so the initial selection also
     * enables the browse controls.
     */
    private static final boolean fingerPrintCheckDefault = true;

    /**
     * Replaced on every getTopPanel call; shiftTitle searches whichever banner was built last.
     */
    private JPanel topPanel;

    /**
     * Passes a null wizard, so methods that call getWizard, such as validateInstallMethodPanel and
     * isDisplayKnownHostsFields, depend on the base class coping with that.
     */
    public InstallMethodPanel() {
        this(null, false);
    }

    public InstallMethodPanel(
        InstallClientWizardDialog wizard, boolean isSMB) {
        super(wizard, isSMB);
    }

    /**
     * Creates all controls but adds none to a container. The notify radio and the email checkbox
     * start selected here, but setInstallMethodOptions later moves the selection to push.
     */
    protected void initialize() {
        super.initialize();
        optionsGroup = new ButtonGroup();

        jRBNotifyOption = new JRadioButton(
            MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.optionNotify"),
            true);

        jRBPushOption = new JRadioButton(
            MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.optionPush"));

        jRBCustom = new JRadioButton(
            MSGRES.getString(CLIENTDIALOG, "InstallMethodPanel.customOption"));

        jCBEmailNotice = new JCheckBox(
            MSGRES.getString(
                CLIENTDIALOG, "SelectGroupPackagePanel.chkEnableNotice"),
            true);

        // Matches the checkbox created selected just above, so the field and the control agree
        // before any listener exists.
        sendEmailNotice = true;
        install_method = INSTALL_METHOD_NOTIFY;
        notifyOptionDesc = new DescriptionTextArea(
            MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.optionNotifyDesc"));

        pushOptionDesc = new DescriptionTextArea(MSGRES.getString(
            CLIENTDIALOG, "SelectGroupPackagePanel.optionPushDesc"));
        customOptionDesc = new DescriptionTextArea(MSGRES.getString(
            CLIENTDIALOG, "InstallMethodsPanel.customDesc"));

        // Created unselected; getCenterPanel selects it by default after attaching its item
        // listener.
        jCBEnableFingerPrintCheck = new JCheckBox(
            MSGRES.getString(CLIENTDIALOG, "InstallMethodPanel.pushMacFingerPrintMsg"));
        jLblFingerPrintFileLabel = new DescriptionTextArea(MSGRES.getString(
            CLIENTDIALOG, "InstallMethodPanel.lblKnownHost"));
        jLblFingerPrintFileLblDesc = new DescriptionTextArea(MSGRES.getString(
            CLIENTDIALOG, "InstallMethodPanel.pushMacFingerPrintMsgWhatMsg"));
        jBBrowse = new JButton(MSGRES.getString(
            CLIENTDIALOG, "InstallMethodPanel.btnKnownHost"));
        // Holds the known-hosts path chosen by browsing or typed in; validateInstallMethodPanel
        // reads and trims it.
        jTFFingerPrintFileLoc = new JTextField();
    }

    public boolean isUseHostsFile() {
        return useHostsFile;
    }

    public void setUseHostsFile(boolean useHostsFile) {
        this.useHostsFile = useHostsFile;
    }

    /**
     * Returns null unless useHostsFile is set. The file name itself is assigned only after a path
     * passes isValidFilePath.
     */
    public String getKnownHostsFileName() {
        if (useHostsFile) {
            return knownHostsFileName;
        } else {
            return null;
        }
    }

    /**
     * The text field gets weightx 0.5 and fills horizontally, while the button keeps its natural
     * size with a 10-pixel left gap. The browse listener is attached inside the null check, so it
     * is added only once.
     */
    private JPanel getBrowsePanel() {
        if (browsePanel == null) {

            browsePanel=new JPanel(new GridBagLayout());

            browsePanel.add(jTFFingerPrintFileLoc,
                            new GridBagConstraints(
                                0, 0, 1, 1, 0.5, 0,
                                GridBagConstraints.NORTHWEST,
                                GridBagConstraints.HORIZONTAL,
                                new Insets(2, 0, 0, 0),0, 0));

            browsePanel.add(jBBrowse,
                            new GridBagConstraints(
                                1, 0, 1, 1, 0.5, 0,
                                GridBagConstraints.NORTHWEST,
                                GridBagConstraints.NONE,
                                new Insets(0, 10, 0, 0),0, 0));

            jBBrowse.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    btnBrowseActionPerformed();
                }
            });
        }
        return browsePanel;
    }

    /**
     * Opens a chooser and, on approval, writes the canonical path of an existing regular file into
     * the text field. A cancel or a null selection leaves the field unchanged.
     */
    protected void btnBrowseActionPerformed() {
        JFileChooser fc = new JFileChooser();
        // Accepting directories as well as files lets the user navigate folders in the dialog,
        // while FILES_ONLY below still keeps a directory from being approved.
        fc.setFileFilter(new javax.swing.filechooser.FileFilter() {
            public boolean accept(File f) {
                return (f.isFile() || f.isDirectory());

            }
            public String getDescription() {
                return MSGRES.getString(
                    CLIENTDIALOG, "InstallMethodPanel.fileDlgType");
            }
        });
        fc.setApproveButtonText(MSGRES.getString(
            CLIENTDIALOG, "CreateNewSoftwareDlg.browseDialogButtonText"));
        fc.setDialogTitle(
              MSGRES.getString(CLIENTDIALOG, "InstallMethodPanel.fileDlgTitle"));
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

        // The dialog is parented to the wizard stage panel, so it is centred over the wizard.
        if (JFileChooser.APPROVE_OPTION != fc.showOpenDialog(getWizardStagePanel())) {
            return;
        }

        File selectFile = fc.getSelectedFile();
        if (selectFile == null) {
            return;
        }

        // Checked again because a name typed into the chooser need not exist. A missing file or a
        // non-file gets the invalid-file message.
        if (selectFile.isFile() && selectFile.exists()) {
            try {
                // getCanonicalPath can throw, for example on an I/O error or a security check; any
                // such exception is reported with the insufficient-privilege message.
                String path = selectFile.getCanonicalPath();
                jTFFingerPrintFileLoc.setText(path.trim());
            } catch (Exception e) {
                JOptionPane.showMessageDialog(Manager.getFrame(),
                                              MSGRES.getString(
                                                  CLIENTDIALOG,
                                                  "InstallMethodPanel.insuffPrivFileMsg"),
                                              MSGRES.getString(
                                                  CLIENTDIALOG,
                                                  "InstallMethodPanel.invalidFileMsgTitle"),
                                              JOptionPane.ERROR_MESSAGE);
            }
        } else {
            JOptionPane.showMessageDialog(Manager.getFrame(),
                                          MSGRES.getString(
                                              CLIENTDIALOG, "InstallMethodPanel.invalidFileMsg"),
                                              MSGRES.getString(
                                                  CLIENTDIALOG,
                                                  "InstallMethodPanel.invalidFileMsgTitle"),
                                              JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Returns true without doing anything unless the push radio and the fingerprint checkbox are
     * both visible, enabled and selected. Otherwise it validates the path, uploads the file, and
     * returns false on a bad path or a failed upload. Each failure shows exactly one error dialog.
     */
    public boolean validateInstallMethodPanel() {
        boolean isValid = true;
        boolean uploadSuccess = false;

        // Cleared first so a previous successful validation does not leave the hosts file in use
        // when push or the fingerprint check has since been turned off.
        useHostsFile = false;
        if (jRBPushOption.isVisible() && jRBPushOption.isEnabled()
            && jRBPushOption.isSelected()) {
            // if push is selected
            if (jCBEnableFingerPrintCheck.isVisible()
                && jCBEnableFingerPrintCheck.isEnabled()
                && jCBEnableFingerPrintCheck.isSelected()) {
                try {
                    knownHostsPath = jTFFingerPrintFileLoc.getText();
                    useHostsFile = true;
                    // getText on a JTextField returns an empty string rather than null in normal
                    // use; the null guard only protects the trim.
                    if (knownHostsPath != null) {
                        knownHostsPath = knownHostsPath.trim();
                    }
                    // isValidFilePath shows its own error dialog when it returns false, so this
                    // method adds no second message for a bad path.
                    isValid = isValidFilePath(knownHostsPath);
                    if (isValid) {
                        // Upload the file to the server.
                        File tmpFile = new File(knownHostsPath);
                        knownHostsFileName = tmpFile.getName();
                        SimpleProgressDlg dlg =
                            new SimpleProgressDlg(Manager.getFrame(), MSGRES.
                                                  getString(
                                                      CLIENTDIALOG,
                                                      "InstallMethodPanel.progressDlgTitle"),
                                                  MSGRES.getString(
                                                      CLIENTDIALOG,
                                                      "InstallMethodPanel.progressDlgMsg"),
                                                  true);
                        // The worker runs uploadHostFile on a background thread. Its done method
                        // closes the dialog, and worker.get() waits for the Boolean result even if
                        // setVisible returns early.
                        KnownHostsFileUploader worker = new KnownHostsFileUploader(dlg);

                        worker.execute();
                        dlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        dlg.setVisible(true);
                        // If the upload thread threw, get() throws, and the catch below treats
                        // that as a failed upload.
                        uploadSuccess = worker.get().booleanValue();
                        if (uploadSuccess) {
                            // Tells the wizard that a server-side directory now holds the uploaded
                            // file and needs cleaning up later.
                            getWizard().setCleanUpServerDirRequired(true);
                        }
                    }

                } catch (Exception e) {
                    uploadSuccess = false;
                    ConsoleLogger.log("Exception during validation and upload of known_hosts file: ");
                    ConsoleLogger.log(e);
                }

                // Reached with isValid still true only when the path was good but the upload did
                // not succeed. Setting isValid to false then returns false and shows the upload
                // error. A bad path has already been reported, so it skips this block.
                if (isValid && !uploadSuccess) {
                    isValid = uploadSuccess;
                    JOptionPane.showMessageDialog(Manager.getFrame(),
                                                  MSGRES.getString(
                                                      CLIENTDIALOG,
                                                  "InstallMethodPanel.fileUploadError"),
                                                  MSGRES.getString(
                                                      CLIENTDIALOG,
                                                  "InstallMethodPanel.invalidFileMsgTitle"),
                                                  JOptionPane.ERROR_MESSAGE);
                }
            }
        }
        return isValid;
    }

    /**
     * Accepts only an existing regular file of 1 to 10485760 bytes, and shows an error dialog
     * whenever it returns false. Some cases: an empty path, a missing file or a directory gives
     * the generic invalid-file text; a 0-byte file gives invalidKnownFileMsg; a 10485760-byte file
     * passes; a 10485761-byte file gives the size error.
     */
    private boolean isValidFilePath(String path) {
        boolean result = false;
        String messageText =
            MSGRES.getString(CLIENTDIALOG, "InstallMethodPanel.invalidFileMsg");
        if (!StringUtilities.isEmpty(path)) {
            File known_file = new File(path);
            if (known_file.exists() && known_file.isFile()) {
                if (known_file.length() == 0) {
                    messageText =
                        MSGRES.getString(
                            CLIENTDIALOG,"InstallMethodPanel.invalidKnownFileMsg");
                } else if (known_file.length() <= known_file_size_limit) {
                    result = true;
                } else {
                    // MessageFormat puts the number 10 into placeholder {0} of the size-error
                    // text.
                    messageText =
                        MessageFormat.format(MSGRES.getString(
                            CLIENTDIALOG, "InstallMethodPanel.knownFileSizeError"),
                                             10L);
                }
            }
        }
        if (!result) {
            JOptionPane.showMessageDialog(Manager.getFrame(), messageText,
                                          MSGRES.getString(
                                              CLIENTDIALOG,
                                              "InstallMethodPanel.invalidFileMsgTitle"),
                                          JOptionPane.ERROR_MESSAGE);
        }
        return result;
    }

    protected String getTitleDescription() {
        return MSGRES.getString(CLIENTDIALOG, "InstallMethodsPanel.titleDesc");
    }

    protected String getTitle() {
        return InstallMethodPanel.title;
    }

    /**
     * The three radio labels become bold and one point larger than their current font. Because
     * each call starts from the current font, every call adds another point, and getCenterPanel
     * calls this each time it runs. Descriptions, checkboxes and the browse button take the shared
     * wizard font unchanged.
     */
    private void setWizardFont(Font wizardContentFont) {

        jRBNotifyOption.setFont(jRBNotifyOption.getFont().deriveFont(Font.BOLD,
            jRBNotifyOption.getFont().getSize() + 1.0f));
        jRBPushOption.setFont(jRBPushOption.getFont().deriveFont(Font.BOLD,
            jRBPushOption.getFont().getSize() + 1.0f));
        jRBCustom.setFont(
            jRBCustom.getFont().deriveFont(Font.BOLD, jRBCustom.getFont().getSize() + 1.0f));

        notifyOptionDesc.setFont(wizardContentFont);
        pushOptionDesc.setFont(wizardContentFont);
        customOptionDesc.setFont(wizardContentFont);
        jCBEmailNotice.setFont(wizardContentFont);
        jCBEnableFingerPrintCheck.setFont(wizardContentFont);
        jLblFingerPrintFileLabel.setFont(wizardContentFont);
        jLblFingerPrintFileLblDesc.setFont(wizardContentFont);
        jBBrowse.setFont(wizardContentFont);
    }

    /**
     * The ButtonGroup makes the three radios mutually exclusive. One listener on all three keeps
     * install_method in step with user clicks.
     */
    private void setInstallMethodOptions() {
        optionsGroup.add(jRBNotifyOption);
        optionsGroup.add(jRBPushOption);
        optionsGroup.add(jRBCustom);
        ActionListener listener = new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                updateInstallMethod();
            }
        };
        jRBNotifyOption.addActionListener(listener);
        jRBPushOption.addActionListener(listener);
        jRBCustom.addActionListener(listener);

        // push install is selected by default
        jRBPushOption.setSelected(true);
        // Programmatic setSelected does not fire Swing action listeners. So install_method is set
        // directly here, and the fingerprint controls are only synced later when
        // updateInstallMethod runs.
        setInstall_method(INSTALL_METHOD_PUSH);
    }

    /**
     * Reads the radios in order notify, custom, push, so a state with none selected also counts as
     * push. Only push enables the fingerprint checkbox and, through it, the browse controls.
     */
    private void updateInstallMethod() {
        boolean enableFingerPrintControls = false;
        if (jRBNotifyOption.isSelected())
            install_method = INSTALL_METHOD_NOTIFY;
        else if (jRBCustom.isSelected())
            install_method = INSTALL_METHOD_EXPORT;
        else {
            install_method = INSTALL_METHOD_PUSH;
            // Enable Finger printoption
            enableFingerPrintControls = true;
        }
        enableFingerPrintCheckControls(enableFingerPrintControls);
        // The email checkbox is disabled whatever the method; getCenterPanel also hides it.
        jCBEmailNotice.setEnabled(false);
    }

    /**
     * Builds a fresh banner every call and keeps it in topPanel, because shiftTitle later looks up
     * the title label inside it.
     */
    protected JPanel getTopPanel() {
        topPanel = UIUtilities.getTopBannerWithLogo(
            ConsoleMain.class, "CDWTopBanner.jpg", getTitle(),
            getTitleDescription());
        return topPanel;
    }

    /**
     * Lays out one full-width row per control, in order: notify and its email checkbox and
     * description, push and its description, the fingerprint checkbox, label, explanation and
     * browse row, the help link, then custom and its description. y is pre-incremented, so each
     * add takes the next grid row.
     */
    protected JPanel getCenterPanel() {
        if (centerPanel == null) {
            centerPanel = new JPanel(new GridBagLayout());
            // Kept inside the null check so the radios join the button group and get their
            // listener only once.
            setInstallMethodOptions();
            int y = 0;

            // Styled as a blue link with a hand cursor; a click opens the remote push help through
            // showRemotePushHelp.
            jLblHelpLink = new HtmlEnabledJLabel(
                UIUtilities.getHTMLLinkText(
                    MSGRES.getString(
                        CLIENTDIALOG, "InstallMethodsPanel.linkText")));
            jLblHelpLink.setForeground(Color.BLUE);
            jLblHelpLink.setCursor(Cursor.getPredefinedCursor(
                Cursor.HAND_CURSOR));
            jLblHelpLink.setIcon(helpIcon);
            jLblHelpLink.putClientProperty(
                "mouseEventListener", "onClick");
            jLblHelpLink.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent e) {
                        showRemotePushHelp();
                    }
                });

            // Uses the inherited insertToLogo insets, so the first option lines up with the banner
            // above it.
            centerPanel.add(jRBNotifyOption,
                            new GridBagConstraints(
                                0, y, 3, 1, 1.0, 0.1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                insertToLogo,
                                0, 0));
            centerPanel.add(jCBEmailNotice,
                            new GridBagConstraints(
                                0, ++y, 3, 1, 1.0, 0.1,
                                GridBagConstraints.NORTHWEST,
                                GridBagConstraints.HORIZONTAL,
                                new Insets(0, 70, 0, 25),
                                0, 0));
            centerPanel.add(
                         notifyOptionDesc,
                         new GridBagConstraints
                             (0, ++y, 3, 1, 1.0, 0.1, GridBagConstraints.NORTHWEST,
                              GridBagConstraints.HORIZONTAL,
                              new Insets(0, 70, 0, 25),
                              0, 0));
            // The 10-pixel top inset separates the push block from the notify block; option
            // descriptions are indented 70 pixels below their radio at 25.
            centerPanel.add(jRBPushOption,
                            new GridBagConstraints(
                                0, ++y, 3, 1, 1.0, 0.1, GridBagConstraints.NORTHWEST,
                                GridBagConstraints.HORIZONTAL,
                                new Insets(10, 25, 0, 0),
                                0, 0));
            centerPanel.add(
                         pushOptionDesc,
                         new GridBagConstraints
                             (0, ++y, 3, 1, 1.0, 0.1, GridBagConstraints.NORTHWEST,
                              GridBagConstraints.BOTH,
                              new Insets(0, 70, 0, 25),
                              0, 0));

            centerPanel.add(jCBEnableFingerPrintCheck,
                            new GridBagConstraints(
                                0, ++y, 3, 1, 1.0, 0.1, GridBagConstraints.NORTHWEST,
                                GridBagConstraints.BOTH,
                                new Insets(0, 70, 0, 25),
                                0, 0));
            // The known-hosts rows use a 90-pixel left and 75-pixel right inset, nesting them
            // under the fingerprint checkbox.
            centerPanel.add(jLblFingerPrintFileLabel,
                            new GridBagConstraints(
                                0, ++y, 3, 1, 1.0, 0.1, GridBagConstraints.NORTHWEST,
                                GridBagConstraints.BOTH,
                                new Insets(0, 90, 0, 75),
                                0, 0));
            centerPanel.add(jLblFingerPrintFileLblDesc,
                            new GridBagConstraints(
                                0, ++y, 3, 1, 1.0, 0.1, GridBagConstraints.NORTHWEST,
                                GridBagConstraints.BOTH,
                                new Insets(0, 90, 0, 75),
                                0, 0));
            centerPanel.add(getBrowsePanel(),
                            new GridBagConstraints(
                                0, ++y, 3, 1, 1.0, 0.1, GridBagConstraints.NORTHWEST,
                                GridBagConstraints.BOTH,
                                new Insets(0, 90, 0, 75),
                                0, 0));


            centerPanel.add(jLblHelpLink,
                            new GridBagConstraints(
                                0, ++y, 3, 1, 1.0, 0.1, GridBagConstraints.NORTHWEST,
                                GridBagConstraints.BOTH,
                                new Insets(0, 70, 0, 25),
                                0, 0));
            // Enables the path field and browse button only while the checkbox is selected. Since
            // the checkbox starts unselected, the setSelected(true) below fires this listener
            // once.
            jCBEnableFingerPrintCheck.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    boolean isSelected = false;
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        isSelected = true;
                    }
                    enableKnownHostsFileUploadControls(isSelected);
                }
            });
            //Default selected for PUSH
            jCBEnableFingerPrintCheck.setSelected(fingerPrintCheckDefault);

            centerPanel.add(jRBCustom,
                            new GridBagConstraints(
                                0, ++y, 3, 1, 1.0, 0.1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                new Insets(10, 25, 0, 0), 0, 0));
            // The only row with weighty 1.0, so it absorbs all spare height and keeps the other
            // rows packed at the top.
            centerPanel.add(
                         customOptionDesc,
                         new GridBagConstraints
                             (0, ++y, 3, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                              GridBagConstraints.BOTH,
                              new Insets(0, 70, 0, 25),
                              0, 0));
            
            
            // User clicks flow through setSendEmailNotice, which stores the value without calling
            // setSelected again because the state already matches.
            jCBEmailNotice.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    setSendEmailNotice(jCBEmailNotice.isSelected());
                }
            });

            jCBEmailNotice.setVisible(false);
        }
        // Runs outside the null check, so fonts are applied on every call, not only when the panel
        // is first built.
        setWizardFont(InstallClientWizardDialog.WIZARD_CONTENT_FONT);
        return centerPanel;
    }

    /**
     * True in three cases: the wizard type is 0, a Mac package is selected and push is visible; it
     * is a Sylink drop that is not for Windows; or an existing Mac package is being deployed.
     */
    private boolean isDisplayKnownHostsFields(
        boolean isSylinkDrop, boolean isSylinkDropWin) {
        boolean result = false;
        if ((0 ==
             getWizard().getWizardTypePanel().getWizardType()
             && getWizard().isMacPackageSelected()
             && jRBPushOption.isVisible())
            || (isSylinkDrop && !isSylinkDropWin) ||
            getWizard().isDeployExistingPackageForMac()) {
            result = true;
        }
        return result;
    }

    /**
     * Selecting the matching radio through the button group deselects the others. The default
     * branch normalises any unknown code to push.
     */
    public void setInstall_method(int install_method) {
        this.install_method = install_method;
        if (INSTALL_METHOD_NOTIFY == install_method) {
            jRBNotifyOption.setSelected(true);
        }
        else if (INSTALL_METHOD_EXPORT == install_method) {
            jRBCustom.setSelected(true);
        } else {
            jRBPushOption.setSelected(true); // default selected
            this.install_method = INSTALL_METHOD_PUSH;
        }
    }
    /**
     * Enables or disables each option together with its description so they always look the same;
     * the current selection is not changed.
     */
    public void setInstallOptionEnable(boolean enableEmailInstallOption,
                                       boolean enableRemotePushOption,
                                       boolean enableSavePackageOption) {
        jRBNotifyOption.setEnabled(enableEmailInstallOption);
        notifyOptionDesc.setEnabled(enableEmailInstallOption);

        jRBPushOption.setEnabled(enableRemotePushOption);
        pushOptionDesc.setEnabled(enableRemotePushOption);

        jRBCustom.setEnabled(enableSavePackageOption);
        customOptionDesc.setEnabled(enableSavePackageOption);
    }

    /**
     * jLblHelpLink follows the push option's visibility, and it is null until getCenterPanel has
     * run.
     */
    public void setInstallOptionVisible(boolean viewEmailInstallOption,
                                        boolean viewRemotePushOption,
                                        boolean viewSavePackageOption) {

        jRBNotifyOption.setVisible(viewEmailInstallOption);
        notifyOptionDesc.setVisible(viewEmailInstallOption);

        jRBPushOption.setVisible(viewRemotePushOption);
        jLblHelpLink.setVisible(viewRemotePushOption);
        pushOptionDesc.setVisible(viewRemotePushOption);

        jRBCustom.setVisible(viewSavePackageOption);
        customOptionDesc.setVisible(viewSavePackageOption);
    }

    public int getInstall_method() {
        return install_method;
    }
    /**
     * Each of these three getters compares the stored code, not the radio state, so it reflects
     * the last sync by updateInstallMethod or setInstall_method.
     */
    public boolean isEmailSelected() {
        return (install_method == INSTALL_METHOD_NOTIFY);
    }
    public boolean isRemoteSelected() {
        return (install_method == INSTALL_METHOD_PUSH);
    }
    public boolean isCustomSelected() {
        return (install_method == INSTALL_METHOD_EXPORT);
    }

    /**
     * Based on Selected package set the visibility for jRBPushOption
     * @param selectedPkgs the selected packages
     * @param isSylinkDrop if it is a communication setting (Sylink) deployment
     * @param isSylinkDropWin if it is a Windows Sylink deployment
     */
    public void setControlsVisibility(
        List<CurrentPackageObject> selectedPkgs,
        boolean isSylinkDrop, boolean isSylinkDropWin) {
        // Starts true, so push visibility is left as it is when this is a Sylink drop or when the
        // package list is null or empty. Only the first package decides whether push is offered.
        boolean isselectedPkgAtServer = true;
        if (!isSylinkDrop) {
            if (selectedPkgs != null && selectedPkgs.size() > 0) {
                // verify whether remote install is supported by the first package
                isselectedPkgAtServer = PackageUtil.isPackageRemoteInstallable(
                    selectedPkgs.get(0).getSoftwarePackage());
                viewRemotePushOption(isselectedPkgAtServer);
            }
        }
        // Runs after the push visibility update because the communication-setting branch may make
        // push visible again, and isDisplayKnownHostsFields reads jRBPushOption.isVisible().
        updateUIForCommunicationSetting(isSylinkDrop);
        setVisibilityForFingerPrintCheck(
            isDisplayKnownHostsFields(isSylinkDrop, isSylinkDropWin));
        // Resyncs install_method and the fingerprint enablement after the programmatic selection
        // changes above, which fire no action events.
        updateInstallMethod();
    }
    /**
     * Shows or hides push, its description and the help link together. If push is hidden while
     * selected, the selection moves to notify so a hidden option never stays chosen.
     */
    public void viewRemotePushOption(boolean visible) {
        jRBPushOption.setVisible(visible);

        pushOptionDesc.setVisible(visible);
        jLblHelpLink.setVisible(visible);

        if (!visible && jRBPushOption.isSelected()) {
            jRBPushOption.setSelected(visible);
            jRBNotifyOption.setSelected(true);
        }
        updateInstallMethod();
    }
    /**
     * Find the target label and change text
     * @param oldTitle
     * @param newTitle
     */
    private void shiftTitle(String oldTitle, String newTitle) {
        // Expects the first banner component to be a plain JPanel holding the title as a plain
        // JLabel. The exact class-name comparison skips subclasses, and every label whose text
        // equals oldTitle is changed.
        Component firstComp = topPanel.getComponents()[0];
        if (firstComp.getClass().getName().equals("javax.swing.JPanel")) {
            JPanel titlePanel = (JPanel)topPanel.getComponents()[0];
            Component[] components = titlePanel.getComponents();
            for(int i=0; i< components.length; i++) {
                if (components[i].getClass().getName().equals("javax.swing.JLabel")) {
                    JLabel label = (JLabel)components[i];
                    if (label.getText().equals(oldTitle))
                        label.setText(newTitle);
                }
            }
        }
    }
    /**
     * For a communication setting, notify is hidden and its selection moves to push, push is
     * forced visible, and the title and texts switch to the communication variants. Otherwise
     * notify is shown again and the standard texts return. Push visibility is left as it is in
     * that case.
     */
    public void updateUIForCommunicationSetting(boolean isCommSetting) {
        if (isCommSetting) {
            // hide the Email Notification option
            jRBNotifyOption.setVisible(false);
            notifyOptionDesc.setVisible(false);
            if (jRBNotifyOption.isSelected()) {
                jRBNotifyOption.setSelected(false);
                jRBPushOption.setSelected(true);
            }
            if (!jRBPushOption.isVisible()) {
                jRBPushOption.setVisible(true);
                pushOptionDesc.setVisible(true);
            }
            // The previous title is kept so shiftTitle can find the label still showing it in the
            // banner.
            String oldTitle = title;
            title = MSGRES.getString(CLIENTDIALOG, "InstallMethodsPanel.titleComm");
            shiftTitle(oldTitle, title);

            jLblHelpLink.setVisible(true);

            pushOptionDesc.setText(
                MSGRES.getString(
                    CLIENTDIALOG, "SelectGroupPackagePanel.optionPushDescComm"));

            customOptionDesc.setText(
                MSGRES.getString(CLIENTDIALOG, "InstallMethodsPanel.customDescComm"));
        } else {
            // show the Email Notification option
            jRBNotifyOption.setVisible(true);
            notifyOptionDesc.setVisible(true);
            String oldTitle = title;
            title = MSGRES.getString(CLIENTDIALOG, "InstallMethodsPanel.title");
            shiftTitle(oldTitle, title);
            // The help link is only turned on here, never off; a hidden push option leaves the
            // link as it was.
            if (jRBPushOption.isVisible())
                jLblHelpLink.setVisible(true);

            pushOptionDesc.setText(
                MSGRES.getString(
                    CLIENTDIALOG, "SelectGroupPackagePanel.optionPushDesc"));

            customOptionDesc.setText(
                MSGRES.getString(CLIENTDIALOG, "InstallMethodsPanel.customDesc"));
        }
        // Needed because the selection changes above were made in code and fired no action
        // listener.
        updateInstallMethod();
    }

    /**
     * Shows or hides the checkbox, both texts and the browse row as one unit; browsePanel must
     * already exist.
     */
    private void setVisibilityForFingerPrintCheck(boolean isVisible) {
        jCBEnableFingerPrintCheck.setVisible(isVisible);
        browsePanel.setVisible(isVisible);
        jLblFingerPrintFileLabel.setVisible(isVisible);
        jLblFingerPrintFileLblDesc.setVisible(isVisible);
    }
    private void enableKnownHostsFileUploadControls(boolean isEnable) {
        jBBrowse.setEnabled(isEnable);
        jTFFingerPrintFileLoc.setEnabled(isEnable);
    }
    /**
     * The path field and browse button end up enabled only when the checkbox is enabled (push is
     * the method) and also selected.
     */
    private void enableFingerPrintCheckControls(boolean isEnable){
        jCBEnableFingerPrintCheck.setEnabled(isEnable);
        // if finger printing check is checked then enable the controls
        // otherwise disable the controls
        enableKnownHostsFileUploadControls(
            (isEnable && jCBEnableFingerPrintCheck.isSelected()));
    }
    /**
     * setSelected is called only when the checkbox disagrees, and a programmatic setSelected fires
     * no action event, so this cannot loop back through the checkbox listener.
     */
    public void setSendEmailNotice(boolean sendEmailNotice) {
        this.sendEmailNotice = sendEmailNotice;
        if (sendEmailNotice != jCBEmailNotice.isSelected()) {
            jCBEmailNotice.setSelected(sendEmailNotice);
        }
    }

    public boolean isSendEmailNotice() {
        return sendEmailNotice;
    }
    /**
     *  Shows help session on remote push install.
     */
    private void showRemotePushHelp() {
        // Any failure to open the help is shown as an error dialog with no parent window rather
        // than being passed on.
        try {
            HelpUtil.showRemotePushHelp();
        } catch ( Exception ex ) {
            JOptionPane.showMessageDialog(null,
                                          MSGRES.getString(
                                              CLIENTDIALOG, "InstallMethodsPanel.errorURL"),
                                          MSGRES.getString(
                                              CLIENTDIALOG, "InstallClientWizardDialog.error"),
                                          JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Uploads the known hosts file to the server.
     */
    private class KnownHostsFileUploader extends SwingWorker<Boolean, Void> {
        /**
         * The progress dialog shown by validateInstallMethodPanel; done disposes it when the
         * upload ends.
         */
        private SimpleProgressDlg dlg;

        public KnownHostsFileUploader(SimpleProgressDlg dlg) {
            this.dlg = dlg;
        }

        /**
         * Runs off the event thread and reads knownHostsPath, which validateInstallMethodPanel
         * sets before calling execute.
         */
        public Boolean doInBackground () {
            return uploadHostFile();
        }
        /**
         * Uploads the file under its own name into the server directory named knownhostsdir. Only
         * ConsoleException is caught and turned into false; other exceptions reach worker.get() in
         * validateInstallMethodPanel.
         */
        private boolean uploadHostFile() {
            boolean result = false;
            try {
                File knownHostsFile = new File(knownHostsPath);
                GUIManager.uploadBinaryFileToDir(
                    knownHostsPath, knownHostsFile.getName(), "knownhostsdir");
                result = true;
            } catch (ConsoleException e) {
                ConsoleLogger.log("Exception while uploading the known_hosts file to server");
                ConsoleLogger.log(e);
            }
            return result;
        }
        /**
         * Swing runs done on the event thread after doInBackground finishes, whether it returned
         * or threw. It restores the cursor and disposes the dialog so the wait in
         * validateInstallMethodPanel ends.
         */
        public void done(){
            if (null != dlg) {
                dlg.setCursor(Cursor.getDefaultCursor());
                dlg.dispose();
            }
        }
    }
}
