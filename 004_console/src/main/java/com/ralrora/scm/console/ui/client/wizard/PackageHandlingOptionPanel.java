/*
 * A wizard page that offers two mutually exclusive choices, export (the default) or save, plus an
 * email-notice checkbox under export. The current choice is kept in package_method as
 * PACKAGE_EMAIL_NOTICE or PACKAGE_METHOD_SAVE and read through getPackage_method or
 * isCustomSelected. initialize must run before getCenterPanel, because that method builds the
 * layout once from the controls initialize creates and wires their listeners.
 */
package com.ralrora.scm.console.ui.client.wizard;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.client.dlg.ClientInstallationWizard;
import com.ralrora.scm.console.ui.client.dlg.InstallClientWizardDialog;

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
	 * These values are stored in package_method: 0 for export and 1 for save.
	 */
	public static final int PACKAGE_EMAIL_NOTICE = 0;
	public static final int PACKAGE_METHOD_SAVE = 1;

	private static final MessageResources MSGRES = MessageResources.getInstance();
	private static final String CLIENTDIALOG = "com.ralrora.scm.console.ui.client.dlg.clientdialog";
    
	private JPanel centerPanel;
	private ButtonGroup optionsGroup;
	private JRadioButton jRBExportOption;
	private JRadioButton jRBSaveOption;
	private JCheckBox jCBEmailNotice;
	
	private int package_method;
	
	public PackageHandlingOptionPanel(InstallClientWizardDialog wizard,
			boolean isSMB) {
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
		// Matches the export radio button, which starts selected.
		package_method = PACKAGE_EMAIL_NOTICE;
	}

	private void setInstallMethodOptions() {
		// The ButtonGroup lets only one of the two options be selected at a time.
		optionsGroup.add(jRBExportOption);
		optionsGroup.add(jRBSaveOption);		
		
		// One shared listener recomputes package_method from whichever button is selected after
		// each click.
		ActionListener listener = new ActionListener()
		{
			public void actionPerformed(ActionEvent ae) { 				
				updateOptions();
			}
		};
		jRBExportOption.addActionListener(listener);
		jRBSaveOption.addActionListener(listener);		
	}
	
	protected void updateOptions() {
		// The notice checkbox is disabled on every option change, whichever option is chosen.
		jCBEmailNotice.setEnabled(false);
		
		if (jRBExportOption.isSelected()) {
			setPackage_method(PACKAGE_EMAIL_NOTICE);
		}
		else 
			setPackage_method(PACKAGE_METHOD_SAVE);
	}

	@Override
	protected JPanel getCenterPanel() {
		// The panel is built lazily, so the buttons are grouped and given listeners only once,
		// however often this is called.
		if(centerPanel == null) {
			centerPanel = new JPanel(new GridBagLayout());
			setInstallMethodOptions();	
			int y = 0;
			centerPanel.add(jRBExportOption, new GridBagConstraints(0, y, 1, 1, 1.0, 0.1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(25, 45, 0, 5), 0, 0));
			centerPanel.add(jCBEmailNotice, new GridBagConstraints(0, ++y, 1, 1, 1.0, 0.1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 65, 0, 5), 0, 0));
			centerPanel.add(jRBSaveOption, new GridBagConstraints(0, ++y, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 45, 50, 0), 0, 0));
			// email notice checkbox is disabled by default
			jCBEmailNotice.setEnabled(false);
		}
		return centerPanel;
	}
	
	public void setPackage_method(int package_method) {
		this.package_method = package_method;
	}

	public int getPackage_method() {
		return package_method;
	}

	public boolean isCustomSelected() {
		// True only when the save option is the current choice.
		return package_method == PACKAGE_METHOD_SAVE;
	}
}
