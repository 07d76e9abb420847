/*
 * Provides the wizard step where the user picks an export folder and a package layout, either a
 * single executable or separate files. initialize creates the title, the radio buttons and the
 * legacy checkbox. getCenterPanel later builds the layout, the path field and the browse button,
 * so it must run before any method that reads pathField. Clicks on the radio buttons update
 * package_format through updateOptions, and callers read it with getPackage_format or
 * isSingleFileSelected. A browsed folder must pass handlePathLength before it reaches the field,
 * and validatePanel checks both the typed folder and the group's full export path with
 * PackageWorker.
 */
package com.ralrora.scm.console.ui.client.wizard;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.SoftwarePackageObject;
import com.ralrora.scm.console.ui.client.PackageWorker;
import com.ralrora.scm.console.ui.client.dlg.ClientInstallationWizard;
import com.ralrora.scm.console.ui.client.dlg.ExportFolderChooser;
import com.ralrora.scm.console.ui.client.dlg.InstallClientWizardDialog;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Extends ClientInstallationWizard, which supplies the wizard reference, isSMB, insertToLogo and
 * getWizardStagePanel used throughout this panel.
 */
public class SavePackagePanel extends ClientInstallationWizard {
    /**
     * Initial path-field text in desktop mode when isSMB() is false; DEF_EXPORT_DIR_SBE is used
     * instead when it is true.
     */
    public static final String DEF_EXPORT_DIR = "";
    /**
     * Values stored in package_format; updateOptions maps every state other than jRBSingleExe
     * being selected to PACKAGE_MULTI_FILES.
     */
    public final static int PACKAGE_SINGLE_EXE = 0;
    public final static int PACKAGE_MULTI_FILES = 1;
    private final static MessageResources MSGRES = MessageResources.getInstance();
    private static final String CLIENTDIALOG = "com.ralrora.scm.console.ui.client.dlg.clientdialog";

    private javax.swing.JPanel centerPanel;
    private javax.swing.JLabel jLblTitle;
    public static final String DEF_EXPORT_DIR_SBE = "";
    private javax.swing.JButton browseButton;
    private javax.swing.JTextField pathField;
    private javax.swing.ButtonGroup optionsGroup;

    private javax.swing.JRadioButton jRBSingleExe;
    private javax.swing.JRadioButton jRBMultiFiles;
    /**
     * Mirrors the radio choice, but only when updateOptions or setPackage_format runs, so it can
     * lag if a button is changed in code without a following updateOptions call.
     */
    private int package_format = PACKAGE_SINGLE_EXE;
    private JCheckBox chkLegacyPackage;

    public SavePackagePanel(InstallClientWizardDialog wizard, boolean isSMB) {
        super(wizard, isSMB);
    }

    protected String getTitleDescription() {
        return "";
    }

    /**
     * Creates the controls that do not depend on the layout; the single-executable button starts
     * selected to match package_format, and the legacy checkbox starts unchecked.
     */
    protected void initialize() {
        super.initialize();

        jLblTitle = new JLabel(MSGRES.getString(CLIENTDIALOG, "SavePackagePanel.titleLabelText"));
        this.optionsGroup = new ButtonGroup();
        this.jRBSingleExe = new javax.swing.JRadioButton(MSGRES.getString(CLIENTDIALOG, "SavePackagePanel.optionSingleExe"), true);
        this.jRBMultiFiles = new javax.swing.JRadioButton(MSGRES.getString(CLIENTDIALOG, "SavePackagePanel.optionSeparateFile"));
        this.package_format = PACKAGE_SINGLE_EXE;
        
        this.chkLegacyPackage = new JCheckBox(MSGRES.getString(CLIENTDIALOG, "SavePackagePanel.chkExportLegacy"));
        this.chkLegacyPackage.setSelected(false);
    }

    /**
     * The title depends on whether the AjaxSwing web runtime is active.
     */
    protected String getTitle() {
        if (AjaxSwingManager.isAjaxSwingRunning()) {
            return MSGRES.getString(CLIENTDIALOG, "SavePackagePanel.titleLabelTextWeb");
        } else {
            return MSGRES.getString(CLIENTDIALOG, "SavePackagePanel.titleLabelText");
        }
    }

    /**
     * Needs pathField and browseButton, which exist only after getCenterPanel has built them, so
     * it is called only from there.
     */
    private void setWizardFont(Font font) {
        jLblTitle.setFont(font);
        pathField.setFont(font);
        browseButton.setFont(font);
        jRBSingleExe.setFont(font);
        jRBMultiFiles.setFont(font);
        chkLegacyPackage.setFont(font);
    }
    
    /**
     * Grouping the buttons makes them mutually exclusive, and they share one listener so that any
     * click recomputes package_format from whichever button is now selected.
     */
    private void setPackageFormatOptions(){
        optionsGroup.add(jRBSingleExe);
        optionsGroup.add(jRBMultiFiles);
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                SavePackagePanel.this.updateOptions();
            }
        };
        jRBSingleExe.addActionListener(listener);
        jRBMultiFiles.addActionListener(listener);

    }
    
    protected void updateOptions() {
        if (jRBSingleExe.isSelected()) {
            setPackage_format(PACKAGE_SINGLE_EXE);            
        } else {
            setPackage_format(PACKAGE_MULTI_FILES);
        }
    }

    /**
     * Builds the panel only on the first call and reuses it afterwards.
     */
    protected JPanel getCenterPanel() {
        if (centerPanel == null) {
            centerPanel = new JPanel(new GridBagLayout());
            setPackageFormatOptions();
            
            browseButton = new javax.swing.JButton(MSGRES.getString(
                            CLIENTDIALOG, "SavePackagePanel.browse"));
            pathField = new javax.swing.JTextField(20);
            RestrictedPlainDocument doc = new RestrictedPlainDocument(245);
            pathField.setDocument(doc);
            // In the web runtime the folder is preset to the temp directory plus the web console
            // index, because the path row is never added there; validatePanel still checks this
            // value.
            if (AjaxSwingManager.isAjaxSwingRunning()) {
                pathField.setText(Utility.getTempDir() + File.separator + Env.getWebConsoleIndex());
            } else {
                if (isSMB()) {
                    pathField.setText(DEF_EXPORT_DIR_SBE);
                } else {
                    pathField.setText(DEF_EXPORT_DIR);
                }
            }

            browseButton.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    browseActionPerformed();
                }
            });

            // Rows are as follows: row 0 holds the path field and the browse button (desktop
            // only), rows 1 and 2 hold the radio buttons, and row 3 holds an empty label whose
            // weighty of 1.0 takes the spare height so the controls stay at the top. In web mode
            // row 0 stays empty because y is pre-incremented.
            int y = 0;
            if (!AjaxSwingManager.isAjaxSwingRunning()) {
                centerPanel.add(pathField, new GridBagConstraints(0, y, 1, 1, 0.5, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insertToLogo, 0, 0));
                centerPanel.add(browseButton, new GridBagConstraints(1, y, 1, 1, 0.1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 15, 0, 25), 0, 0));
            }
            
            centerPanel.add(this.jRBSingleExe, new GridBagConstraints(0, ++y, 2, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 40, 0, 5), 0, 0));
            centerPanel.add(this.jRBMultiFiles, new GridBagConstraints(0, ++y, 2, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 40, 0, 0), 0, 0));
            centerPanel.add(new JLabel(), new GridBagConstraints(0, ++y, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 25, 0, 5), 0, 0));
        }

        // Runs on every call, not just on the first build, so the font is reapplied each time the
        // panel is fetched.
        this.setWizardFont(InstallClientWizardDialog.WIZARD_CONTENT_FONT);

        return centerPanel;
    }

    /**
     * Opens the chooser at the current text. Cancelling, choosing no file, a blank path, or a path
     * that handlePathLength rejects all leave the field as it was.
     */
    protected void browseActionPerformed() {
        String strExportDirPath = this.getDirPath();
        ExportFolderChooser fc = new ExportFolderChooser(strExportDirPath);
        if (JFileChooser.APPROVE_OPTION != fc.showOpenDialog(Manager.getFrame())) {
            return;
        }
        if (fc.getSelectedFile() == null) {
            return;
        }
        String path = fc.getSelectedFile().getAbsolutePath();
        if ((path == null) || (path.trim().length()) == 0) {
            return;
        }
        if (!handlePathLength(path)) {
            return;
        }
        this.pathField.setText(path);
    }

    /**
     * Accepts the folder only if it is non-empty and isValidDir returns 0 or 1 for both the typed
     * folder and the full path generated for the group with a null package. Any failure shows a
     * single error dialog and returns false.
     */
    public boolean validatePanel(GroupObject group) {
        boolean isValid = true;
        String dirName = this.getDirPath();

        // isValidDir: 0 = usable, 1 = can be created
        if (StringUtilities.isEmpty(dirName)
                || ( PackageWorker.isValidDir(dirName) != 0 && PackageWorker.isValidDir(dirName) != 1)) {
            // An empty path fails here before isValidDir is ever called.
            isValid=false;
        }

        if ( isValid) {            
            // Checked separately because the generated path for the group differs from the typed
            // folder, so the typed folder passing on its own is not enough.
            String finalExportPath = PackageWorker.generateExportFullPathForGroup(null, dirName, group);            
            int resultCode = PackageWorker.isValidDir(finalExportPath);
            isValid = (resultCode == 0 || resultCode == 1);
        }
        
        if (!isValid) {
            JOptionPane.showMessageDialog(this.getWizardStagePanel(),
                    (MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                    "SavePackagePanel.exportDirectoryInvalid")),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                    "ExportPackageDlg.error"),
                    JOptionPane.ERROR_MESSAGE);
        }
        
        return isValid;
    }

    /**
     * Trimmed, so an entry of only whitespace counts as empty in validatePanel.
     */
    public String getDirPath() {

        return (this.pathField.getText()).trim();
    }

    /**
     * Returns false only for null or, on the desktop, for an input longer than the input limit; a
     * full export path that is too long only triggers a warning and still returns true.
     */
    private boolean handlePathLength(String path) {
        if (path == null) {
            return false;
        }
        String dirName = path;

        boolean isMacPackage = this.getWizard().isMacPackageSelected();

        // Both limits depend on whether the wizard currently has a Mac package selected.
        int maxInputDirLen = ConstantValue.getMaxSelectedDirPathForExport(isMacPackage);
        int maxTargetDirLen = ConstantValue.getMaxPackageExportPath(isMacPackage);

        String fullExportPath = path;
        // If building the full path throws, the error is logged and fullExportPath stays equal to
        // the raw input, so the target-length check then measures the input itself.
        try {
            GroupObject groupObject = this.getWizard().getGroup();
            // Only the first entry of the wizard's selected package list is used.
            SoftwarePackageObject currentPackage = ((CurrentPackageObject) this.getWizard().getSelectedPackage().get(0)).getSoftwarePackageObject();
            fullExportPath = PackageWorker.generateExportFullPathForGroup(currentPackage, path, groupObject);
        } catch (Exception e) {
            ConsoleLogger.log("Error converting full export path out of user input path");
            ConsoleLogger.log(e);
        }

        // For example, if the input limit were 100, a 120-character folder would show an error
        // naming both limits and the full path, and would be rejected; the web runtime skips this
        // check.
        if (!AjaxSwingManager.isAjaxSwingRunning()) {
            if (dirName.length() > maxInputDirLen) {
                Object[] obj = {Integer.toString(maxInputDirLen),
                    Integer.toString(maxTargetDirLen),
                    fullExportPath
                };
                String msgPattern = MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                        "SelectFileTypePanel.pathCharacteresExceed0Msg");
                String message = MessageFormat.format(msgPattern, obj);
                JOptionPane.showMessageDialog(this.getWizardStagePanel(),
                        message,
                        MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                        "ExportPackageDlg.error"),
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }

        // Exceeding the target limit only warns; the path is still accepted below.
        if (fullExportPath.length() > maxTargetDirLen) {
            Object[] obj = {
                    Integer.toString(maxTargetDirLen),
                    fullExportPath
            };
            String msgPattern = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                    "SelectFileTypePanel.pathCharacteresExceed0WarnMsg");
            String message = MessageFormat.format(msgPattern, obj);
            JOptionPane.showMessageDialog(this.getWizardStagePanel(),
                    message,
                    MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                    "SelectFileTypePanel.warning"),
                    JOptionPane.WARNING_MESSAGE);
        }

        return true;
    }

    public void setPackage_format(int package_format) {
        this.package_format = package_format;
    }

    public int getPackage_format() {
        return package_format;
    }

    /**
     * True whenever package_format holds PACKAGE_SINGLE_EXE, whether it was set by a click or
     * through setPackage_format.
     */
    public boolean isSingleFileSelected() {
        return this.package_format == PACKAGE_SINGLE_EXE;
    }

    /**
     * For Mac or Linux packages the single-executable option is disabled, and the separate-files
     * button is relabelled and selected. Switching back restores the normal label and selects
     * single only if the Mac label is still shown, so repeated calls with false keep the user's
     * choice. setSelected fires no action event, which is why updateOptions is called at the end.
     */
    public void updateUIForMacOrLinux(boolean isMacOrLinuxPkg){
    	this.jRBSingleExe.setEnabled(!isMacOrLinuxPkg);
    	if(!isMacOrLinuxPkg){
    		String MacString = MSGRES.getString(CLIENTDIALOG, "SavePackagePanel.optionSeparateFile.mac");
        	if(this.jRBMultiFiles.getText().equals(MacString)){
        		this.jRBSingleExe.setSelected(true);
        		this.jRBMultiFiles.setText(MSGRES.getString(CLIENTDIALOG, "SavePackagePanel.optionSeparateFile"));
        	}
        }
    	else{
    		this.jRBMultiFiles.setText(MSGRES.getString(CLIENTDIALOG, "SavePackagePanel.optionSeparateFile.mac"));
    		this.jRBMultiFiles.setSelected(true);
    	}
    	this.updateOptions();
    }
    
    /**
     * Only hides or shows both format buttons and leaves the selection unchanged, so
     * package_format keeps its last value.
     */
    public void updateUIForCommunicationSettings(boolean isUpdateCommunicationSettings){
        if(isUpdateCommunicationSettings){
            this.jRBSingleExe.setVisible(false);
            this.jRBMultiFiles.setVisible(false);
        } else {
            this.jRBSingleExe.setVisible(true);
            this.jRBMultiFiles.setVisible(true);
        }
    }
    
    /**
     * Always false outside SMB mode, whatever the checkbox state.
     */
    public boolean legacyPackageSelected(){
        return isSMB() && this.chkLegacyPackage.isSelected();
    }
}
