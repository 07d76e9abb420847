/*
 * Lets the user choose an export folder and a package format, either one executable or separate
 * files, and checks that folder before the export. initialize creates the radio buttons and
 * checkbox, so getCenterPanel, updateOptions and updateUIForMacOrLinux must only run after it.
 * getCenterPanel builds the layout once, and the browse button sends the chosen folder through
 * handlePathLength before it reaches the path field. validatePanel checks the field text and the
 * full export path produced by PackageWorker. updateUIForMacOrLinux changes the radio buttons and
 * stores the isMac1015 flag, which both path checks use.
 */
package com.ralrora.scm.console.ui.client.wizard;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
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
 * Wizard panel to export agent package to specified folder
 */
public class SavePackagePanel extends ClientInstallationWizard {
    private static final MessageResources MSGRES = MessageResources.getInstance(); 
    /**
     * Resource bundle name used for every message key looked up in this class.
     */
    private static final String CLIENTDIALOG = "com.ralrora.scm.console.ui.client.dlg.clientdialog"; 
    /**
     * Built on the first getCenterPanel call and reused after that, so the layout and the
     * listeners are set up only once.
     */
    private JPanel centerPanel;
    
    public static final String DEF_EXPORT_DIR = "" ; //$NON-NLS-1$
    
    public static final String DEF_EXPORT_DIR_SBE = "" ; //$NON-NLS-1$
    
    private JButton browseButton;
    
    private JTextField pathField;
    
    public static final int PACKAGE_SINGLE_EXE=0;

    public static final int PACKAGE_MULTI_FILES=1;
    
    private ButtonGroup optionsGroup;
    
    private JRadioButton jRBSingleExe;
    
    private JRadioButton jRBMultiFiles;
    
    /**
     * Kept in step with the radio buttons by updateOptions and read by isSingleFileSelected.
     */
    private int package_format = PACKAGE_SINGLE_EXE;
    
    private JCheckBox chkLegacyPackage;
    
    /**
     * Set by updateUIForMacOrLinux. When true, both export-path calculations pass
     * ConstantValue.getMacExportPath for the first selected package's version as the last
     * argument. Otherwise they pass an empty string.
     */
    private boolean isMac1015 = false;
    
    public SavePackagePanel(InstallClientWizardDialog wizard,boolean isSMB) {
        super(wizard,isSMB);
    }

    @Override
    protected String getTitleDescription() {
        return ""; //$NON-NLS-1$
    }
    
    @Override
    protected void initialize() {
        super.initialize();
        
        optionsGroup = new ButtonGroup();
        // Passing true selects the single-executable option at the start, which matches the
        // package_format value set just below.
        jRBSingleExe = new JRadioButton(MSGRES.getString(CLIENTDIALOG, "SavePackagePanel.optionSingleExe"),true); //$NON-NLS-1$
        jRBMultiFiles = new JRadioButton(MSGRES.getString(CLIENTDIALOG, "SavePackagePanel.optionSeparateFile")); //$NON-NLS-1$
        
        package_format =PACKAGE_SINGLE_EXE;
        
        chkLegacyPackage = new JCheckBox(MSGRES.getString(CLIENTDIALOG, "SavePackagePanel.chkExportLegacy")); //$NON-NLS-1$
        chkLegacyPackage.setSelected(false);
    }

    @Override
    protected String getTitle(){
        if(AjaxSwingCommonUtil.isAjaxSwingRunning()){
            return MSGRES.getString(CLIENTDIALOG, "SavePackagePanel.titleLabelTextWeb");
        } else {
            return MSGRES.getString(CLIENTDIALOG, "SavePackagePanel.titleLabelText");
        }
    }
    
    /**
     * Runs only once because getCenterPanel calls it inside its null guard. The ButtonGroup makes
     * the two options exclusive, and the shared listener resyncs package_format after the user
     * clicks either one.
     */
    private void setPackageFormatOptions(){
        optionsGroup.add(jRBSingleExe);
        optionsGroup.add(jRBMultiFiles);
        
        ActionListener listener = new ActionListener(){
            public void actionPerformed(ActionEvent ae){
                updateOptions();                
            }
        };
        jRBSingleExe.addActionListener(listener);
        jRBMultiFiles.addActionListener(listener);
    }
    
    /**
     * Any state other than single executable selected maps to PACKAGE_MULTI_FILES, including the
     * case where neither button is selected.
     */
    protected void updateOptions(){
        if(jRBSingleExe.isSelected()){
            setPackage_format(PACKAGE_SINGLE_EXE);
        }
        else{
            setPackage_format(PACKAGE_MULTI_FILES);
        }
    }

    @Override
    protected JPanel getCenterPanel(){
        if(centerPanel == null){
            centerPanel = new JPanel(new GridBagLayout());
            
            setPackageFormatOptions();
            
            browseButton = new JButton((MSGRES.getString(CLIENTDIALOG, "SavePackagePanel.browse"))); //$NON-NLS-1$
            pathField = new JTextField(20);
            // The document is installed before setText so the default path is written into the
            // RestrictedPlainDocument; setDocument would drop any text set earlier.
            RestrictedPlainDocument doc = new RestrictedPlainDocument(240);
            pathField.setDocument(doc);
            if(AjaxSwingCommonUtil.isAjaxSwingRunning()){
                // In the web console the path is the temp directory plus the web console index.
                // The field is never added to the layout there, but getDirPath still reads it, so
                // validation uses this value.
                pathField.setText(Utility.getTempDir() + File.separator + Env.getWebConsoleIndex());
            } else {
                pathField.setText(DEF_EXPORT_DIR);
            }
            
            //bind the accessible name of the path text field explicitly
            pathField.getAccessibleContext().setAccessibleName(MSGRES.getString(CLIENTDIALOG, "SavePackagePanel.titleLabelText"));
            browseButton.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    browseActionPerformed();
                }	
            });
            
            // Row counter for the grid. The radio rows use a pre-increment, so on the desktop the
            // path is row 0, the radios are rows 1 and 2, and the filler is row 3. In the web
            // console row 0 stays empty and takes no height.
            int y = 0;
            
            //in the web console the path field and browse button are not shown
            if(!AjaxSwingCommonUtil.isAjaxSwingRunning()){
                centerPanel.add(pathField,  new GridBagConstraints(0, y, 1, 1, 0.5, 0.0 , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insertToLogo,0,0));		
                centerPanel.add(browseButton, new GridBagConstraints(1, y, 1, 1, 0.1, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 15, 0, 25),0,0));
            }
        
            centerPanel.add(jRBSingleExe, new GridBagConstraints(0, ++y, 2, 1, 1, 0.0, GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL, new Insets(10,40,0,5),0,0));
            centerPanel.add(jRBMultiFiles, new GridBagConstraints(0, ++y, 2, 1, 1, 0.0, GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(10,40,0,0),0,0));
            // The empty label has a vertical weight of 1.0, so it takes the leftover space and
            // keeps the controls at the top.
            centerPanel.add(new JLabel(), new GridBagConstraints(0, ++y, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL, new Insets(10,25,0,5),0,0));
        }
        
        return centerPanel;
    }

    /**
     * Opens the folder chooser at the current field text. The field keeps its old text if the user
     * cancels, if no file or a blank path comes back, or if handlePathLength rejects the path.
     */
    protected void browseActionPerformed() {
        String strExportDirPath = getDirPath();
        
        //let user select a folder to export the package
        ExportFolderChooser fc = new ExportFolderChooser(strExportDirPath);
        if ((JFileChooser.APPROVE_OPTION) != fc.showOpenDialog(Manager.getFrame())) {
            return; //User did not choose a folder
        }

        //The user has chosen a folder to export
        if (fc.getSelectedFile() == null) {
            return; //User did not choose a folder
        }

        String path = fc.getSelectedFile().getAbsolutePath();
        if ((path == null) || (path.trim().length() == 0)) {
            return;
        }
        
        if(!handlePathLength(path)){
            return;
        }
        
        pathField.setText(path);
    }

    /**
     * Checks in two stages: the trimmed field text must be non-empty and PackageWorker.isValidDir
     * must return 0 or 1 for it. Then the full export path generated for the group must also
     * return 0 or 1. Any failure shows a single error dialog and returns false.
     */
    public boolean validatePanel(GroupObject group) {
        String dirName = getDirPath();
        boolean isValid = true;
        
        if(StringUtilities.isEmpty(dirName) || 
           (PackageWorker.isValidDir(dirName) != 0 && PackageWorker.isValidDir(dirName) != 1)){
            isValid = false;
        }
        
        if(isValid){
            // With isMac1015 set, this reads the first selected package, so at least one package
            // must be selected or get(0) throws.
            int validCode = PackageWorker.isValidDir(
                PackageWorker.generateExportFullPathForGroup(null,dirName,
                                                             group,
                                                             isMac1015? ConstantValue.getMacExportPath(getWizard().getSelectedPackage().get(0).getSoftwarePackageObject().getPackageInfo().getVersion()):""));
            isValid = validCode == 0 || validCode == 1;
        }
        if(!isValid){
            JOptionPane.showMessageDialog(this.getWizardStagePanel(),
                    MessageResources.getInstance().getString(CLIENTDIALOG,
                    "SavePackagePanel.exportDirectoryInvalid"),MessageResources.getInstance().getString(CLIENTDIALOG,
                    "ExportPackageDlg.error"),
                    JOptionPane.ERROR_MESSAGE);
        }
        
        return isValid;
    }

    /**
     * The text is trimmed, so a field holding only spaces counts as empty in validatePanel.
     * pathField only exists after getCenterPanel has run.
     */
    public String getDirPath() {
        return pathField.getText().trim();
    }

    /**
     * Returns false for a null path or, on the desktop only, when the chosen path exceeds the
     * input limit. A full export path over its limit only shows a warning and still returns true.
     */
    private boolean handlePathLength(String path) {
        if (path == null) {
            return false;
        }
        String dirName = path;

        // Both length limits come from ConstantValue and depend on whether a Mac package is
        // selected.
        boolean isMacPackage = getWizard().isMacPackageSelected();
        int maxInputDirLen = ConstantValue.getMaxSelectedDirPathForExport(isMacPackage);
        int maxTargetDirLen = ConstantValue.getMaxPackageExportPath(isMacPackage);

        // Starts as the raw path and stays that way when no package is selected or when generating
        // the full path throws. The length checks below then run against the raw path.
        String fullExportPath = path;
        try {
            if (getWizard().getSelectedPackage().size() > 0) {
                GroupObject groupObj = getWizard().getGroup();
                SoftwarePackageObject packageObj = getWizard().getSelectedPackage().get(0).getSoftwarePackageObject();
                fullExportPath = PackageWorker.generateExportFullPathForGroup(packageObj,
                                                                              path,
                                                                              groupObj,
                                                                              isMac1015? ConstantValue.getMacExportPath(packageObj.getPackageInfo().getVersion()):"");
            }
        }
        catch (Exception e) {
            ConsoleLogger.log("Error converting full export path out of user input path");
            ConsoleLogger.log(e);
        }

        // The input-length limit is enforced only outside the web console, where the user types or
        // browses for the folder.
        if(!AjaxSwingCommonUtil.isAjaxSwingRunning()){
            if (dirName.length() > maxInputDirLen) {
                // The message receives the input limit, the target limit and the full path as
                // format arguments 0, 1 and 2.
                Object obj[] = { Integer.toString(maxInputDirLen), Integer.toString(maxTargetDirLen), fullExportPath };
                String str = MessageResources.getInstance().getString(CLIENTDIALOG, "SelectFileTypePanel.pathCharacteresExceed0Msg");
                String fm = MessageFormat.format(str, obj);
                JOptionPane.showMessageDialog(this.getWizardStagePanel(), fm, MessageResources.getInstance().getString(CLIENTDIALOG, "ExportPackageDlg.error"),
                                              JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }

        // Only a warning. For example, with an input limit of 100 and a target limit of 150, a
        // 90-character folder whose full path is 160 characters gets this warning but is still
        // accepted.
        if (fullExportPath.length() > maxTargetDirLen) {
            Object obj[] = { Integer.toString(maxTargetDirLen), fullExportPath };
            String str = MessageResources.getInstance().getString(CLIENTDIALOG, "SelectFileTypePanel.pathCharacteresExceed0WarnMsg");
            String fm = MessageFormat.format(str, obj);
            JOptionPane.showMessageDialog(this.getWizardStagePanel(), fm, MessageResources.getInstance().getString(CLIENTDIALOG, "SelectFileTypePanel.warning"),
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
    
    public boolean isSingleFileSelected(){
    	return package_format == PACKAGE_SINGLE_EXE;
    }

    /**
     * For Mac or Linux packages, single executable is disabled and the multi-file option is
     * relabelled with the Mac text and selected. Otherwise the selection returns to single
     * executable only when the label still carries the Mac text, so an earlier multi-file choice
     * stays. updateOptions is needed because setSelected fires no ActionEvent.
     */
    public void updateUIForMacOrLinux(boolean isMacOrLinuxPkg, boolean isMac1015) {
        this.isMac1015 = isMac1015;
        jRBSingleExe.setEnabled(!isMacOrLinuxPkg);
        if (!isMacOrLinuxPkg) {
            if (jRBMultiFiles.getText().equals(MSGRES.getString(CLIENTDIALOG, "SavePackagePanel.optionSeparateFile.mac"))) {
                jRBSingleExe.setSelected(true);
                jRBMultiFiles.setText(MSGRES.getString(CLIENTDIALOG, "SavePackagePanel.optionSeparateFile"));
            }
        } else {
            jRBMultiFiles.setText(MSGRES.getString(CLIENTDIALOG, "SavePackagePanel.optionSeparateFile.mac"));
            jRBMultiFiles.setSelected(true);
        }
        updateOptions();
    }
    
    /**
     * Hides or shows both format options together. package_format is left as it was.
     */
    public void updateUIForCommunicationSettings(boolean isUpdateCommunicationSettings){
        if(isUpdateCommunicationSettings){
            jRBSingleExe.setVisible(false);
            jRBMultiFiles.setVisible(false);
        } else {
            jRBSingleExe.setVisible(true);
            jRBMultiFiles.setVisible(true);
        }
    }
    
    public boolean legacyPackageSelected(){
        // True only when isSMB is true and the checkbox is ticked.
        return isSMB() && chkLegacyPackage.isSelected();
    }

}
