/*
 * Lets the user choose, with two radio buttons, between an export option (selected by default,
 * with an email-notice checkbox under it) and a save option, as a step of the client installation
 * wizard. initialize creates the widgets and sets the default method to PACKAGE_EMAIL_NOTICE.
 * getCenterPanel, which relies on those widgets existing, wires the listeners and lays the widgets
 * out on its first call. Each radio click runs updateOptions, which records the choice as
 * PACKAGE_EMAIL_NOTICE or PACKAGE_METHOD_SAVE, and isCustomSelected reports whether save was
 * picked.
 */
package com.ralrora.scm.console.ui.client.wizard;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.client.dlg.ClientInstallationWizard;
import com.ralrora.scm.console.ui.client.dlg.InstallClientWizardDialog;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class PackageHandlingOptionPanel extends ClientInstallationWizard {
    /**
     * PACKAGE_EMAIL_NOTICE corresponds to the export radio button, PACKAGE_METHOD_SAVE to the save
     * button.
     */
    public static final int PACKAGE_EMAIL_NOTICE  = 0;
    public static final int PACKAGE_METHOD_SAVE  = 1;

    private static final MessageResources MSGRES = MessageResources.getInstance();
    private static final String CLIENTDIALOG = "com.ralrora.scm.console.ui.client.dlg.clientdialog"; //$NON-NLS-1$
    
    // UI components
    private JPanel centerPanel;
    private ButtonGroup optionsGroup;
    private JRadioButton jRBExportOption;
    private JRadioButton jRBSaveOption;
    private JCheckBox jCBEmailNotice;
    /**
     * Holds one of the two PACKAGE_ constants; it changes only through setPackage_method.
     */
    private int package_method;

    public PackageHandlingOptionPanel(InstallClientWizardDialog wizard, boolean isSMB) { 
        super(wizard, isSMB);
    }

    @Override
	protected String getTitle() {
        return MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.packageHandlingTitle");
    }

    @Override
	protected String getTitleDescription() {
        return "";
    }

    @Override
	protected void initialize() {    
        optionsGroup = new ButtonGroup();
        jRBExportOption = new JRadioButton(MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.optionExport"), true);
        jRBSaveOption = new JRadioButton(MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.optionSave"));
        jCBEmailNotice = new JCheckBox(MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.chkEnableNotice"), true);
        // Matches the export button being created selected, so the stored method agrees with the
        // UI before any click.
        package_method = PACKAGE_EMAIL_NOTICE;
    }

    private void setWizardFont(Font font) {
        this.jCBEmailNotice.setFont(font);
        this.jRBExportOption.setFont(font);
        this.jRBSaveOption.setFont(font);
    }
 

    private void setInstallMethodOptions() {        
        // set up radio button group
        optionsGroup.add(jRBExportOption);        
        // Grouping makes the two radio buttons mutually exclusive.
        optionsGroup.add(jRBSaveOption);

        // add action listener to update installation options when radio button group selection changes
        ActionListener listener = new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent ae) {
                updateOptions();
            }
        };
        // Both buttons share one listener, and this method runs only inside getCenterPanel's
        // first-call branch, so each listener is attached once.
        this.jRBExportOption.addActionListener(listener);
        this.jRBSaveOption.addActionListener(listener);        
    }
    
    protected void updateOptions() {
        // Disables the notice checkbox whichever option is chosen; only the stored method depends
        // on the selection.
        jCBEmailNotice.setEnabled(false);
        if(jRBExportOption.isSelected()) { // if export option selected
            setPackage_method(PACKAGE_EMAIL_NOTICE);
        } else {
            setPackage_method(PACKAGE_METHOD_SAVE);
        }       
    }   

    @Override
	protected JPanel getCenterPanel() {
        if (this.centerPanel == null) {
            this.centerPanel = new JPanel(new GridBagLayout());
            setInstallMethodOptions();
            int y = 0;
            this.centerPanel.add(jRBExportOption, new GridBagConstraints(0, y, 1, 1, 1.0, 0.1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(25, 45, 0, 5), 0, 0));
            // The checkbox row has a 65-pixel left inset against the radio buttons' 45, so it sits
            // indented under the export option.
            this.centerPanel.add(jCBEmailNotice, new GridBagConstraints(0, ++y, 1, 1, 1.0, 0.1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 65, 0, 5), 0, 0));
            // The last row gets weighty 1.0 and a 50-pixel bottom inset, so it takes the leftover
            // height and keeps the rows above packed toward the top.
            this.centerPanel.add(jRBSaveOption, new GridBagConstraints(0, ++y, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 45, 50, 0), 0, 0));           
            jCBEmailNotice.setEnabled(false);
        }
        // The font is applied on every call, not just when the panel is first built.
        setWizardFont(InstallClientWizardDialog.WIZARD_CONTENT_FONT);
        return this.centerPanel;
    }
    
    public void setPackage_method(int package_method) {
        this.package_method = package_method;
    }

    public int getPackage_method() {
        return package_method;
    }
    
    public boolean isCustomSelected() {
        // True only for the save option; the default export choice returns false.
        return package_method == PACKAGE_METHOD_SAVE;
    }
}
