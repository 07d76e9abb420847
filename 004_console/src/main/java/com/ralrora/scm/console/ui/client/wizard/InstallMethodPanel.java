/*
 * Builds and runs the wizard page where the user picks how a client package gets installed: the
 * notify option, remote push, or the custom (save package) option, tracked as one of three int
 * constants in installMethod. Radio clicks and the public visibility setters all end in
 * updateInstallMethod, which maps the selected button to the constant and enables the fingerprint
 * controls only for push. When push and the fingerprint check are both active,
 * validateInstallMethodPanel checks the chosen known-hosts file and uploads it on a SwingWorker
 * behind a progress dialog. getCenterPanel and getTopPanel must run before the visibility methods,
 * because several components they touch are created only there. The title text is static and
 * shared by every instance.
 */
package com.ralrora.scm.console.ui.client.wizard;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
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
import com.ralrora.scm.console.util.AjaxSwingUtil;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.StringUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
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
import javax.swing.filechooser.FileFilter;

public class InstallMethodPanel extends ClientInstallationWizard {

    /**
     * Values held in installMethod and accepted by setInstall_method; getCenterPanel leaves
     * INSTALL_METHOD_EXPORT as the starting choice.
     */
    public static final int INSTALL_METHOD_NOTIFY = 0;
    public static final int INSTALL_METHOD_PUSH = 1;
    public static final int INSTALL_METHOD_EXPORT = 2;

    private static final MessageResources MSGRES = MessageResources.getInstance();
    private static final String CLIENTDIALOG = "com.ralrora.scm.console.ui.client.dlg.clientdialog";

    /**
     * Static, so a title swap made by updateUIForCommunicationSetting on one instance is seen by
     * every instance and by later getTopPanel calls.
     */
    private static String title = MSGRES.getString(CLIENTDIALOG, "InstallMethodsPanel.title");

    private JPanel centerPanel;
    private ButtonGroup optionsGroup;
    private JRadioButton jrbNotifyOption;
    private JRadioButton jrbPushOption;
    /**
     * Maps to INSTALL_METHOD_EXPORT in updateInstallMethod and setInstall_method.
     */
    private JRadioButton jrbCustom; //Save Package option
    private JCheckBox jcbEmailNotice;
    /**
     * Kept in step with jcbEmailNotice through setSendEmailNotice.
     */
    private boolean sendEmailNotice;
    /**
     * Always one of the three INSTALL_METHOD_* constants, because setInstall_method maps any other
     * value to push.
     */
    private int installMethod;
    private DescriptionTextArea notifyOptionDesc;
    private JLabel jlblInformation;
    private static final ImageIcon informationIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
            ConsoleMain.class.getResource("yellow_alert_24.png")));

    private DescriptionTextArea notifyWeblinkOptionDesc;
    private DescriptionTextArea pushOptionDesc;
    private DescriptionTextArea customOptionDesc;
    private HtmlEnabledJLabel jlblHelpLink;

    private JCheckBox jcbEnableFingerPrintCheck;

    private DescriptionTextArea jlblFingerPrintFileLabel;
    private DescriptionTextArea jlblFingerPrintFileLblDesc;
    /**
     * Shows only a display form of the chosen file. The full canonical path used for the upload
     * under AjaxSwing is kept in fingerPrintFilePath.
     */
    protected JTextField jtfFingerPrintFileLoc;
    private String fingerPrintFilePath = "";

    private JButton jbBrowse;
    private JPanel browsePanel;

    /**
     * Reset to false at the start of each validateInstallMethodPanel call and set true only when
     * the fingerprint upload path is taken. It gates getKnownHostsFileName.
     */
    private boolean useHostsFile;

    /**
     * Written on the event thread before the upload worker starts and read by the worker in the
     * background, so it must not change while an upload runs.
     */
    private String knownHostsPath;
    private String knownHostsFileName;

    /**
     * 10 * 1024 * 1024 = 10485760 bytes. isValidFilePath accepts a file of exactly this length
     * because it compares with <=.
     */
    private static final long known_file_size_limit = 10 * 1024 * 1024; // 10 MB
    /**
     * Applied in initCenterPanel after the item listener is attached, so the change from the
     * unticked default fires the listener and enables the upload controls.
     */
    private static final boolean fingerPrintCheckDefault = true;

    private JPanel topPanel;

    /** Creates a new instance of InstallMethodPanel */
    public InstallMethodPanel() {
        // Delegates with no wizard and false for the second flag.
        this(null, false);
    }

    public InstallMethodPanel(InstallClientWizardDialog wizard, boolean isSMB) {
        super(wizard, isSMB);
    }

    @Override
    protected void initialize() {
        // The superclass runs first, then the components for this page are created. They are not
        // grouped or laid out until getCenterPanel runs.
        super.initialize();

        optionsGroup = new ButtonGroup();
        // Starts selected, but the button is not in optionsGroup yet, so setInstallMethodOptions
        // later decides the real default.
        jrbNotifyOption = new JRadioButton(MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.optionNotify"), true);

        jrbPushOption = new JRadioButton(MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.optionPush"));

        jrbCustom = new JRadioButton(MSGRES.getString(CLIENTDIALOG, "InstallMethodPanel.customOption"));

        jcbEmailNotice = new JCheckBox(MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.chkEnableNotice"), true);
        // Matches the checkbox, which is also created ticked.
        sendEmailNotice = true;

        installMethod = INSTALL_METHOD_NOTIFY;

        notifyOptionDesc = new DescriptionTextArea(MSGRES.getString(CLIENTDIALOG,
                "SelectGroupPackagePanel.optionNotifyDesc"));

        notifyWeblinkOptionDesc = new DescriptionTextArea(MSGRES.getString(CLIENTDIALOG,
                "SelectGroupPackagePanel.optionWeblinkNotifyDesc"));
        pushOptionDesc = new DescriptionTextArea(MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.optionPushDesc"));
        customOptionDesc = new DescriptionTextArea(MSGRES.getString(CLIENTDIALOG, "InstallMethodsPanel.customDesc"));
        jcbEnableFingerPrintCheck = new JCheckBox(MSGRES.getString(CLIENTDIALOG,
                "InstallMethodPanel.pushMacFingerPrintMsg"));
        jlblFingerPrintFileLabel = new DescriptionTextArea(MSGRES.getString(CLIENTDIALOG,
                "InstallMethodPanel.lblKnownHost"));
        jlblFingerPrintFileLblDesc = new DescriptionTextArea(MSGRES.getString(CLIENTDIALOG,
                "InstallMethodPanel.pushMacFingerPrintMsgWhatMsg"));

        jbBrowse = new JButton(MSGRES.getString(CLIENTDIALOG, "InstallMethodPanel.btnKnownHost"));
        jtfFingerPrintFileLoc = new JTextField();
        // Under AjaxSwing the path field cannot be edited, so a path can only come from the Browse
        // button.
        jtfFingerPrintFileLoc.setEnabled(!(AjaxSwingCommonUtil.isAjaxSwingRunning()));
    }

    public boolean isUseHostsFile() {
        return useHostsFile;
    }

    public void setUseHostsFile(boolean useHostsFile) {
        this.useHostsFile = useHostsFile;
    }

    public String getKnownHostsFileName() {
        // Returns null unless the last validation took the known-hosts upload path, even if a name
        // is still stored from an earlier run.
        if (useHostsFile) {
            return knownHostsFileName;
        }
        return null;
    }

    /**
     * Built once and cached. setVisibilityForFingerPrintCheck uses browsePanel directly, so this
     * must have run, through initCenterPanel, before that method is called.
     */
    private JPanel getBrowsePanel() {
        if (browsePanel == null) {
            browsePanel = new JPanel(new GridBagLayout());
            // Equal x weights split extra width evenly between the path field and the Browse
            // button.
            browsePanel.add(jtfFingerPrintFileLoc, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), 0, 0));

            browsePanel.add(jbBrowse, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

            jbBrowse.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ex) {
                    btnBrowseActionPerformed();
                }
            });
        }
        return browsePanel;
    }

    /**
     * Opens a file chooser and stores the canonical path of a chosen existing regular file. A
     * cancelled dialog or a null selection returns with the previous path unchanged.
     */
    protected void btnBrowseActionPerformed() {
        JFileChooser fc = new JFileChooser();

        FileFilter filter = new FileFilter() {
            public boolean accept(File file) {
                // Directories are also accepted so the user can move through folders, while
                // FILES_ONLY below keeps them from being chosen.
                return (file.isFile() || file.isDirectory());
            }

            public String getDescription() {
                return MSGRES.getString(CLIENTDIALOG, "InstallMethodPanel.fileDlgType");
            }
        };

        fc.setFileFilter(filter);
        fc.setApproveButtonText(MSGRES.getString(CLIENTDIALOG, "CreateNewSoftwareDlg.browseDialogButtonText"));
        fc.setDialogTitle(MSGRES.getString(CLIENTDIALOG, "InstallMethodPanel.fileDlgTitle"));
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        if (JFileChooser.APPROVE_OPTION != fc.showOpenDialog(getWizardStagePanel()))
            return;
        File selectFile = fc.getSelectedFile();
        if (selectFile == null)
            return;

        // A typed name that does not exist, or a non-file, falls to the invalid-file message
        // below.
        if (selectFile.isFile() && selectFile.exists()) {
            try {
                // getCanonicalPath can throw, for example an IOException, and that case gets the
                // insufficient-privilege message in the catch, leaving the stored path unchanged.
                fingerPrintFilePath = selectFile.getCanonicalPath().trim();
                jtfFingerPrintFileLoc.setText(AjaxSwingUtil.getDisplayFileName(fingerPrintFilePath));
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString(CLIENTDIALOG,
                        "InstallMethodPanel.insuffPrivFileMsg"), MSGRES.getString(CLIENTDIALOG,
                        "InstallMethodPanel.invalidFileMsgTitle"), JOptionPane.ERROR_MESSAGE);
            }
        } else {
            JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString(CLIENTDIALOG,
                    "InstallMethodPanel.invalidFileMsg"), MSGRES.getString(CLIENTDIALOG,
                    "InstallMethodPanel.invalidFileMsgTitle"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Returns true without checking anything unless push is the visible, enabled, selected option
     * and the fingerprint checkbox is visible, enabled and ticked. Otherwise it needs a valid file
     * and a successful upload to return true.
     */
    public boolean validateInstallMethodPanel() {
        boolean isValid = true;
        boolean uploadSuccess = false;
        // Cleared first so getKnownHostsFileName reports nothing when this validation does not
        // upload a file.
        useHostsFile = false;

        if (jrbPushOption.isVisible() && jrbPushOption.isEnabled() && jrbPushOption.isSelected()
                && jcbEnableFingerPrintCheck.isVisible() && jcbEnableFingerPrintCheck.isEnabled()
                && jcbEnableFingerPrintCheck.isSelected()) {
            try {
                // Under AjaxSwing the disabled text field holds only a display name, so the full
                // path saved by the browse handler is used instead.
                knownHostsPath = AjaxSwingCommonUtil.isAjaxSwingRunning() ? fingerPrintFilePath : jtfFingerPrintFileLoc.getText();
                useHostsFile = true;
                if (knownHostsPath != null) {
                    knownHostsPath = knownHostsPath.trim();
                }

                // isValidFilePath shows its own error dialog, so a false result here skips the
                // upload and the upload-error dialog below.
                isValid = isValidFilePath(knownHostsPath);
                if (isValid) {
                    File tmpFile = new File(knownHostsPath);
                    knownHostsFileName = tmpFile.getName();

                    SimpleProgressDlg dlg = new SimpleProgressDlg(Manager.getFrame(), MSGRES.getString(CLIENTDIALOG,
                            "InstallMethodPanel.progressDlgTitle"), MSGRES.getString(CLIENTDIALOG,
                            "InstallMethodPanel.progressDlgMsg"), true);

                    // The worker is started before the dialog is shown. Its done() method disposes
                    // the dialog, which ends the setVisible call.
                    KnownHostsFileUploader worker = new KnownHostsFileUploader(dlg);
                    worker.execute();
                    dlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    dlg.setVisible(true);

                    // get() waits for doInBackground's result. An unchecked exception thrown there
                    // comes back here wrapped in an ExecutionException and is handled by the
                    // generic catch.
                    uploadSuccess = worker.get().booleanValue();
                    if (uploadSuccess) {
                        // The flag is set only after a confirmed upload, so a failed upload never
                        // asks for the server directory to be cleaned.
                        getWizard().setCleanUpServerDirRequired(true); // Indicates that a file has been uploaded to server		
                    }

                }
            } catch (InterruptedException ie) {
                uploadSuccess = false;
                ConsoleLogger.log("Interrupted Exception during validation and upload of known_hosts file: ");
                ConsoleLogger.log(ie);
                // Restores the interrupt flag that get() cleared, so callers higher on this thread
                // can still see it.
                Thread.currentThread().interrupt();
            } catch (Exception ex) {
                uploadSuccess = false;
                ConsoleLogger.log("Exception during validation and upload of known_hosts file: ");
                ConsoleLogger.log(ex);
            }

            // Only the valid-file, failed-upload case reaches this message. An invalid path was
            // already reported by isValidFilePath.
            if (isValid && !uploadSuccess) {
                isValid = uploadSuccess;
                JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString(CLIENTDIALOG,
                        "InstallMethodPanel.fileUploadError"), MSGRES.getString(CLIENTDIALOG,
                        "InstallMethodPanel.invalidFileMsgTitle"), JOptionPane.ERROR_MESSAGE);
            }
        }

        return isValid;
    }

    /**
     * Returns true only for a non-empty path naming an existing regular file of 1 to 10485760
     * bytes, and shows an error dialog in every other case. A 0-byte file gets the empty-file
     * text, a 12 MB file gets the size text, and a missing file keeps the default invalid-file
     * text.
     */
    private boolean isValidFilePath(String path) {
        boolean result = false;
        String messageText = MSGRES.getString(CLIENTDIALOG, "InstallMethodPanel.invalidFileMsg");

        if (!(StringUtilities.isEmpty(path))) {
            File knownFile = new File(path);

            if (knownFile.exists() && knownFile.isFile()) {
                // validation for size is done only to check if the file is not
                // empty and does not exceed 10 MB
                if (knownFile.length() == 0) {
                    messageText = MSGRES.getString(CLIENTDIALOG, "InstallMethodPanel.invalidKnownFileMsg");

                } else if (knownFile.length() <= known_file_size_limit) {
                    result = true;
                } else {
                    messageText = MessageFormat.format(MSGRES.getString(CLIENTDIALOG,
                            "InstallMethodPanel.knownFileSizeError"), Long.valueOf(10));

                }
            }
        }

        if (!result) {
            JOptionPane.showMessageDialog(Manager.getFrame(), messageText,
                    MSGRES.getString(CLIENTDIALOG, "InstallMethodPanel.invalidFileMsgTitle"), JOptionPane.ERROR_MESSAGE);
        }

        return result;
    }

    protected String getTitleDescription() {
        return MSGRES.getString(CLIENTDIALOG, "InstallMethodsPanel.titleDesc");
    }

    protected String getTitle() {
        return title;
    }

    /**
     * Groups the three radio buttons and attaches one shared listener to them. Push is selected
     * first, but the following setInstall_method(INSTALL_METHOD_EXPORT) call moves the selection
     * to the custom button, so the page starts on the custom option.
     */
    private void setInstallMethodOptions() {
        optionsGroup.add(jrbCustom);
        optionsGroup.add(jrbPushOption);
        optionsGroup.add(jrbNotifyOption);

        ActionListener listener = new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                updateInstallMethod();
            }
        };

        jrbNotifyOption.addActionListener(listener);
        jrbPushOption.addActionListener(listener);
        jrbCustom.addActionListener(listener);

        jrbPushOption.setSelected(true);
        setInstall_method(INSTALL_METHOD_EXPORT);
    }

    /**
     * Checks notify first, then custom, and treats anything else as push, including the case where
     * no button in the group is selected. The fingerprint checkbox is enabled only for push.
     */
    private void updateInstallMethod() {
        boolean enableFingerPrintControls = false;

        if (jrbNotifyOption.isSelected()) {
            installMethod = INSTALL_METHOD_NOTIFY;
        } else if (jrbCustom.isSelected()) {
            installMethod = INSTALL_METHOD_EXPORT;
        } else {
            installMethod = INSTALL_METHOD_PUSH;

            // Enable controls for fingerprint check when the push option is selected
            enableFingerPrintControls = true;
        }

        enableFingerPrintCheckControls(enableFingerPrintControls);

        // Currently Email option is not displayed, hence control is disabled always
        jcbEmailNotice.setEnabled(false);
    }

    /**
     * Builds a new banner on each call from the current static title and keeps it in topPanel,
     * which shiftTitle later edits in place.
     */
    protected JPanel getTopPanel() {
        topPanel = UIUtilities.getTopBannerWithLogo(getTitle(), getTitleDescription());
        return topPanel;
    }

    /**
     * The center panel is built once. setInstallMethodOptions runs before the layout so the group
     * and the default selection exist when the rows are added.
     */
    protected JPanel getCenterPanel() {
        if (centerPanel == null) {
            setInstallMethodOptions();
            centerPanel = new JPanel(new BorderLayout());
            centerPanel.add(initCenterPanel(), BorderLayout.NORTH);
        }
        return centerPanel;
    }

    /**
     * Lays out one component per GridBag row, with y increasing for each row. It also creates
     * jlblHelpLink and jlblInformation, which the visibility methods use, so it must run before
     * them.
     */
    private JPanel initCenterPanel() {
        int y = 0;

        jlblHelpLink = new HtmlEnabledJLabel(MSGRES.getString(CLIENTDIALOG, "InstallMethodsPanel.linkText"), true);
        jlblHelpLink.setIcon(ConsoleMain.whatsThisIcon);
        jlblHelpLink.putClientProperty("mouseEventListener", "onClick");
        jlblHelpLink.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent ex) {
                showRemotePushHelp();
            }
        });

        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(jrbCustom, new GridBagConstraints(0, y, 3, 1, 1.0, 0.1, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 25, 0, 0), 0, 0));

        panel.add(customOptionDesc, new GridBagConstraints(0, ++y, 3, 1, 1.0, 0.1, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 70, 0, 25), 0, 0));

        panel.add(jrbPushOption, new GridBagConstraints(0, ++y, 3, 1, 1.0, 0.1, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 25, 0, 0), 0, 0));

        panel.add(pushOptionDesc, new GridBagConstraints(0, ++y, 3, 1, 1.0, 0.1, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(5, 70, 0, 25), 0, 0));

        panel.add(jcbEnableFingerPrintCheck, new GridBagConstraints(0, ++y, 3, 1, 1.0, 0.1, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(5, 70, 0, 25), 0, 0));

        panel.add(jlblFingerPrintFileLabel, new GridBagConstraints(0, ++y, 3, 1, 1.0, 0.1, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(5, 90, 0, 75), 0, 0));

        panel.add(jlblFingerPrintFileLblDesc, new GridBagConstraints(0, ++y, 3, 1, 1.0, 0.1, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(5, 90, 0, 75), 0, 0));

        panel.add(getBrowsePanel(), new GridBagConstraints(0, ++y, 3, 1, 1.0, 0.1, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(5, 90, 0, 75), 0, 0));

        // The help link sits below the fingerprint rows, and setInstallOptionVisible and
        // viewRemotePushOption show or hide it together with the push option.
        panel.add(jlblHelpLink, new GridBagConstraints(0, ++y, 3, 1, 1.0, 0.1, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(5, 70, 0, 25), 0, 0));

        // Enables the Browse button and path field only while the fingerprint checkbox is ticked.
        // enableFingerPrintCheckControls also turns them off when push is not selected.
        jcbEnableFingerPrintCheck.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent ex) {
                boolean isSelected = false;

                if (ex.getStateChange() == ItemEvent.SELECTED) {
                    isSelected = true;
                }
                enableKnownHostsFileUploadControls(isSelected);
            }
        });

        jcbEnableFingerPrintCheck.setSelected(fingerPrintCheckDefault);

        panel.add(jrbNotifyOption, new GridBagConstraints(0, ++y, 3, 1, 1.0, 0.1, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, insertToLogo, 0, 0));

        panel.add(jcbEmailNotice, new GridBagConstraints(0, ++y, 3, 1, 1.0, 0.1, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 70, 0, 25), 0, 0));

        panel.add(notifyOptionDesc, new GridBagConstraints(0, ++y, 3, 1, 1.0, 0.1, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(0, 70, 0, 25), 0, 0));

        jlblInformation = new JLabel();
        jlblInformation.setIcon(informationIcon);

        panel.add(jlblInformation, new GridBagConstraints(0, ++y, 3, 1, 1.0, 0.1, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 70, 0, 25), 0, 0));

        // Uses the same row y as jlblInformation, so the description shares that row with the icon
        // and is shifted right by its larger left inset. This row's y weight of 1.0 gives it most
        // of the spare height.
        panel.add(notifyWeblinkOptionDesc, new GridBagConstraints(0, y, 3, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(5, 100, 0, 25), 0, 0));

        jcbEmailNotice.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ex) {
                setSendEmailNotice(jcbEmailNotice.isSelected());
            }
        });
        // by default, the email option is not visible
        jcbEmailNotice.setVisible(false);
        return panel;
    }

    /**
     * True when wizard type 0 is active, isMacPackageSelected() is true and push is visible, or
     * when isSylinkDrop is set without isSylinkDropWin, or when the wizard reports
     * isDeployExistingPackageForMac().
     */
    private boolean isDisplayKnownHostsFields(boolean isSylinkDrop, boolean isSylinkDropWin) {
        boolean result = false;

        Integer deploymentType = getWizard().getWizardTypePanel().getWizardType();
        boolean isMacSelected = getWizard().isMacPackageSelected();

        if (((deploymentType.intValue() == 0) && isMacSelected && jrbPushOption
                .isVisible()) || (isSylinkDrop && !(isSylinkDropWin)) || getWizard().isDeployExistingPackageForMac()) {
            result = true;
        }

        return result;
    }

    /**
     * Selects the button for the given method. Any value other than NOTIFY or EXPORT selects push
     * and is stored as INSTALL_METHOD_PUSH, so installMethod never holds an unknown value, for
     * example 7 becomes 1.
     */
    public void setInstall_method(int installMethod) {
        this.installMethod = installMethod;

        if (INSTALL_METHOD_NOTIFY == installMethod) {
            jrbNotifyOption.setSelected(true);
        } else if (INSTALL_METHOD_EXPORT == installMethod) {
            jrbCustom.setSelected(true);
        } else {
            jrbPushOption.setSelected(true);
            this.installMethod = INSTALL_METHOD_PUSH;
        }
    }

    /**
     * Only changes the enable state. It does not move the selection away from a disabled option or
     * call updateInstallMethod.
     */
    public void setInstallOptionEnable(boolean enableEmailInstallOption, boolean enableRemotePushOption,
            boolean enableSavePackageOption) {
        jrbNotifyOption.setEnabled(enableEmailInstallOption);
        notifyOptionDesc.setEnabled(enableEmailInstallOption);
        notifyWeblinkOptionDesc.setEnabled(enableEmailInstallOption);

        jrbPushOption.setEnabled(enableRemotePushOption);
        pushOptionDesc.setEnabled(enableRemotePushOption);

        jrbCustom.setEnabled(enableSavePackageOption);
        customOptionDesc.setEnabled(enableSavePackageOption);
    }

    /**
     * Touches jlblInformation and jlblHelpLink, so initCenterPanel must already have run. Like the
     * enable setter, it leaves the selection unchanged.
     */
    public void setInstallOptionVisible(boolean viewEmailInstallOption, boolean viewRemotePushOption,
            boolean viewSavePackageOption) {
        jrbNotifyOption.setVisible(viewEmailInstallOption);
        notifyOptionDesc.setVisible(viewEmailInstallOption);
        jlblInformation.setVisible(viewEmailInstallOption);
        notifyWeblinkOptionDesc.setVisible(viewEmailInstallOption);

        jrbPushOption.setVisible(viewRemotePushOption);
        jlblHelpLink.setVisible(viewRemotePushOption);
        pushOptionDesc.setVisible(viewRemotePushOption);

        jrbCustom.setVisible(viewSavePackageOption);
        customOptionDesc.setVisible(viewSavePackageOption);
    }

    public int getInstall_method() {
        return installMethod;
    }

    /**
     * Based on the stored installMethod, which follows the radio buttons only after
     * updateInstallMethod or setInstall_method has run.
     */
    public boolean isEmailSelected() {
        return (installMethod == INSTALL_METHOD_NOTIFY);
    }

    public boolean isRemoteSelected() {
        return (installMethod == INSTALL_METHOD_PUSH);
    }

    public boolean isCustomSelected() {
        return (installMethod == INSTALL_METHOD_EXPORT);
    }

    /**
     * The first package decides whether push may be shown, and the push visibility check is
     * skipped when isSylinkDrop is set or the list is empty. The communication-setting update runs
     * before the fingerprint visibility step because that step reads jrbPushOption.isVisible(),
     * which the update may change.
     */
    public void setControlsVisibility(List<CurrentPackageObject> selectedPkgs, boolean isSylinkDrop, boolean isSylinkDropWin) {
        if (!isSylinkDrop && selectedPkgs != null && selectedPkgs.size() > 0) {
            boolean isRemoteInstallable = PackageUtil.isPackageRemoteInstallable(selectedPkgs.get(0).getSoftwarePackage());
            viewRemotePushOption(isRemoteInstallable);
        }
        // set up comm settings change, to change the banner/title and help link visibility
        updateUIForCommunicationSetting(isSylinkDrop);
        setVisibilityForFingerPrintCheck(isDisplayKnownHostsFields(isSylinkDrop, isSylinkDropWin));
        updateInstallMethod();
    }

    /**
     * Hiding push while it is selected moves the selection to the notify option, so a hidden
     * button is not left as the choice. updateInstallMethod then resyncs installMethod.
     */
    public void viewRemotePushOption(boolean visible) {
        jrbPushOption.setVisible(visible);
        pushOptionDesc.setVisible(visible);
        jlblHelpLink.setVisible(visible);

        // if the push option is selected and then we try to hide it as per the type of package selected,
        // select the notify option instead
        if (!visible && jrbPushOption.isSelected()) {
            jrbPushOption.setSelected(visible);
            jrbNotifyOption.setSelected(true);
        }

        updateInstallMethod();
    }

    /**
     * Walks only the first component of the banner, and only if it is a JPanel, and renames each
     * direct JLabel child whose text equals oldTitle. Requires getTopPanel to have set topPanel,
     * or a NullPointerException follows.
     */
    private void shiftTitle(String oldTitle, String newTitle) {

        Component firstComp = topPanel.getComponents()[0];
        if (firstComp instanceof JPanel) {
            JPanel titlePanel = (JPanel) topPanel.getComponents()[0];// the banner's title is a component of type JPanel
            Component[] components = titlePanel.getComponents();
            for (int i = 0; i < components.length; i++) {
                if (components[i] instanceof JLabel) {
                    JLabel label = (JLabel) components[i];// the title label within the panel
                    if (label.getText() != null && label.getText().equals(oldTitle)) {
                        label.setText(newTitle);//set new title text
                    }
                }
            }
        }
    }

    /**
     * With true, hides the notify rows, moves a notify selection to push, forces push visible and
     * swaps in the alternate title and description texts. With false, shows the notify rows and
     * restores the default texts. Both paths finish with updateInstallMethod.
     */
    public void updateUIForCommunicationSetting(boolean isCommSetting) {
        if (isCommSetting) {
            jrbNotifyOption.setVisible(false);
            notifyOptionDesc.setVisible(false);
            jlblInformation.setVisible(false);
            notifyWeblinkOptionDesc.setVisible(false);

            if (jrbNotifyOption.isSelected()) { // InstallMethod could have been selected prior jrbPush could be made visible
                jrbNotifyOption.setSelected(false);
                jrbPushOption.setSelected(true);
            }

            if (!jrbPushOption.isVisible()) {
                jrbPushOption.setVisible(true);
                pushOptionDesc.setVisible(true);
            }
            // Captured before setTitle replaces the static field, so shiftTitle can find the label
            // still showing the old text.
            String oldTitle = title;

            setTitle(MSGRES.getString(CLIENTDIALOG, "InstallMethodsPanel.titleComm"));
            shiftTitle(oldTitle, title);
            jlblHelpLink.setVisible(true);

            pushOptionDesc.setText(MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.optionPushDescComm"));
            customOptionDesc.setText(MSGRES.getString(CLIENTDIALOG, "InstallMethodsPanel.customDescComm"));
        } else {
            jrbNotifyOption.setVisible(true);
            notifyOptionDesc.setVisible(true);
            jlblInformation.setVisible(true);
            notifyWeblinkOptionDesc.setVisible(true);

            String oldTitle = title;
            setTitle(MSGRES.getString(CLIENTDIALOG, "InstallMethodsPanel.title"));
            shiftTitle(oldTitle, title);
            // In the default mode, the help link is shown only if push is visible, while
            // communication mode always shows it.
            if (jrbPushOption.isVisible()) {
                jlblHelpLink.setVisible(true);
            }
            pushOptionDesc.setText(MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.optionPushDesc"));
            customOptionDesc.setText(MSGRES.getString(CLIENTDIALOG, "InstallMethodsPanel.customDesc"));
        }

        updateInstallMethod();
    }

    private static void setTitle(String strTitle) {
        title = strTitle;
    }

    /**
     * Uses browsePanel directly, so getBrowsePanel must have run. It only changes visibility, and
     * enable state stays with updateInstallMethod.
     */
    private void setVisibilityForFingerPrintCheck(boolean isVisible) {
        jcbEnableFingerPrintCheck.setVisible(isVisible);
        browsePanel.setVisible(isVisible);
        jlblFingerPrintFileLabel.setVisible(isVisible);
        jlblFingerPrintFileLblDesc.setVisible(isVisible);
    }

    private void enableKnownHostsFileUploadControls(boolean isEnable) {
        jbBrowse.setEnabled(isEnable);
        // Under AjaxSwing the text field stays disabled even when the upload controls are on,
        // matching the setting in initialize.
        jtfFingerPrintFileLoc.setEnabled(isEnable && !(AjaxSwingCommonUtil.isAjaxSwingRunning()));
    }

    private void enableFingerPrintCheckControls(boolean isEnable) {
        jcbEnableFingerPrintCheck.setEnabled(isEnable);
        // The upload controls need both push selected and the checkbox ticked, so leaving push
        // turns them off without changing the tick.
        enableKnownHostsFileUploadControls(isEnable && jcbEnableFingerPrintCheck.isSelected());
    }

    public void setSendEmailNotice(boolean sendEmailNotice) {
        this.sendEmailNotice = sendEmailNotice;
        // Changes the checkbox only when it differs, keeping field and checkbox in step whether
        // the value comes from code or from the checkbox's own listener.
        if (sendEmailNotice != jcbEmailNotice.isSelected()) {
            jcbEmailNotice.setSelected(sendEmailNotice);
        }
    }

    public boolean isSendEmailNotice() {
        return this.sendEmailNotice;
    }

    private void showRemotePushHelp() {
        try {
            HelpUtil.showRemotePushHelp();
        } catch (Exception ex) {
            // A failure to open help is shown as a message with no parent window and is not
            // logged.
            JOptionPane.showMessageDialog(null, MSGRES.getString(CLIENTDIALOG, "InstallMethodsPanel.errorURL"),
                    MSGRES.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "InstallClientWizardDialog.error"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Uploads the file at knownHostsPath in the background and closes the progress dialog when
     * finished. It returns true only if the upload call returns without throwing.
     */
    private class KnownHostsFileUploader extends SwingWorker<Boolean, Void> {

        private SimpleProgressDlg dlg;

        public KnownHostsFileUploader(SimpleProgressDlg dlg) {
            super();
            this.dlg = dlg;
        }

        @Override
        public Boolean doInBackground() {
            return uploadHostFile();
        }

        private boolean uploadHostFile() {
            boolean result = false;
            File knownHostsFile;

            try {
                knownHostsFile = new File(knownHostsPath);
                GUIManager.uploadBinaryFileToDir(knownHostsPath,
                        knownHostsFile.getName(), "knownhostsdir", false);

                result = true;
            } catch (ConsoleException ex) {
                ConsoleLogger.log("Exception while uploading the known_hosts file to server");
                ConsoleLogger.log(ex);
            }

            return result;
        }

        @Override
        public void done() {
            if (dlg != null) {
                dlg.setCursor(Cursor.getDefaultCursor());
                dlg.dispose();
            }
        }
    }
}
