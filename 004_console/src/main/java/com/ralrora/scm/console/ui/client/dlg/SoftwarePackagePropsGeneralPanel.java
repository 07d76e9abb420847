/*
 * Swing panel that shows a software package's general properties: an editable name field,
 * read-only labels for platform, type, version, language, size and created/modified times, and an
 * editable description. The constructor builds the layout and then applies the read-only flag.
 * init(cpo) fills every component from the package object and records the loaded name in oldName.
 * isPackageNameChanged and isValidate compare the current trimmed name against that name, and
 * isValidate also asks the server whether a changed name already exists and checks the description
 * length. Until init has loaded a package, oldName stays null, so any name counts as changed.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SoftwarePackageHandler;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.logicobject.SoftwarePackageObject;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class SoftwarePackagePropsGeneralPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private static final String AUTOMATION_PACKAGE_NAME = "PackagePropertiesName";
	private static final String AUTOMATION_PACKAGE_VERSION = "PackagePropertiesVersion";

	private static final int MAX_LEN_DESCRIPTION = 1024;

	private CurrentPackageObject currentPackageObject = null;

	/**
	 * The document given here is replaced in getPackageNamePanel by one that also carries a
	 * character validator, so the name length limit and rejected characters must be changed there.
	 */
	private JTextField jTFName = new JTextField(new RestrictedPlainDocument(128), "", 40);

	JLabel jLPlatform = new JLabel();
	JLabel jLType = new JLabel();
	JLabel jLVersion = new JLabel();
	JLabel jLLanguage = new JLabel();
	JLabel jLSize = new JLabel();
	JLabel jLCreated = new JLabel();
	JLabel jLModified = new JLabel();
	/**
	 * As with the name field, this document is replaced in getPackagePropertiesPanel by a fresh
	 * one with the same MAX_LEN_DESCRIPTION limit.
	 */
	JTextArea jTADesc = new JTextArea(new RestrictedPlainDocument(MAX_LEN_DESCRIPTION), "", 4, 40);

	/**
	 * Name as loaded by init, used as the baseline for change detection and for skipping the
	 * server duplicate check.
	 */
	String oldName = null;

    private boolean readOnly;
    
	/**
	 * initialize runs first so that setReadOnly acts on the fully built fields; only the name and
	 * description become non-editable, because the value labels cannot be edited anyway.
	 */
	public SoftwarePackagePropsGeneralPanel(boolean readOnly) {
		this.readOnly = readOnly;
		initialize();
		setReadOnly();
	}

	public void init(CurrentPackageObject cpo) {
        // The automation names are set on every call, even when cpo is null and the method returns
        // early.
        UIUtilities.setName(jTFName, "packageManagement", UIUtilities.ComponentType.TEXTFIELD, AUTOMATION_PACKAGE_NAME);
        UIUtilities.setName(jLVersion, "packageManagement", UIUtilities.ComponentType.JLABEL, AUTOMATION_PACKAGE_VERSION);
        currentPackageObject = cpo;
		// On the early return, currentPackageObject has already been replaced, but the components
		// and oldName keep whatever they held before (empty text on a new panel).
		if (currentPackageObject == null || currentPackageObject.getSoftwarePackage() == null) {
			return;
		}

		SoftwarePackageObject spo = currentPackageObject.getSoftwarePackageObject();
		oldName = spo.getName();
		jTFName.setText(oldName);
		// Text and icon are copied onto this panel's own label, so the label returned by the
		// package object is never added to this layout.
		JLabel tempLabel = currentPackageObject.getPlatformLabelForSwPackage();
		jLPlatform.setText(tempLabel.getText());
		jLPlatform.setIcon(tempLabel.getIcon());

		jLVersion.setText(spo.getVersion());
		jLType.setText(spo.getTypeDisplayString());
		jLLanguage.setText(spo.getLanguageDisplayString());

		jLSize.setText(spo.getSizeDisplayString());
		jLCreated.setText(spo.getCreationTimeDisplayString());
		jLModified.setText(spo.getLastModifiedTimeDisplayString());
		jTADesc.setText(spo.getDescription());
	}


	public String getDescription() {
		return jTADesc.getText();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		setLayout(new BorderLayout());
		add(getPackageNamePanel(), BorderLayout.NORTH);
		add(getPackagePropertiesPanel(), BorderLayout.CENTER);
	}


	/**
	 * This method creates the package name panel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPackageNamePanel() {
		// The name document limits input to 128 characters.
		RestrictedPlainDocument doc = new RestrictedPlainDocument(128);

		// reject characters reserved in windows file names
		doc.setValidator("\"/\\*?<>|:", false);
		jTFName.setDocument(doc);
		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(
				new JLabel(
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SoftwarePackagePropsGeneralPanel.packageNameLabel")),
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
						5, 5, 0), 0, 0));
		// A weightx of 1.0 with HORIZONTAL fill makes the name field take all extra width, while
		// the label column keeps its preferred size.
		panel.add(jTFName, new GridBagConstraints(2, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 0, 5, 5), 0, 0));
		return panel;
	}

	/**
	 * This method creates the package properties panel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getPackagePropertiesPanel() {
		RestrictedPlainDocument descDoc = new RestrictedPlainDocument(MAX_LEN_DESCRIPTION);
		jTADesc.setDocument(descDoc);
		JScrollPane jScrollPane = new JScrollPane();
		UiUtilities.setupScrollPane(jScrollPane, jTADesc);
		// With line and word wrapping on, long descriptions break at word boundaries inside the
		// scroll pane instead of scrolling horizontally.
		jTADesc.setWrapStyleWord(true);
		jTADesc.setLineWrap(true);

		// Rows 0 to 7 hold a caption in column 0 and its value in column 1. Only the description
		// row (row 7) has weights of 1, so it takes all extra space when the dialog grows.
		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SoftwarePackagePropsGeneralPanel.platformLabel")),
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		panel.add(jLPlatform, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 0, 0, 5), 0, 0));

		panel.add(
				new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SoftwarePackagePropsGeneralPanel.packageTypeLabel")),
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0,
						0), 0, 0));
		panel.add(jLType, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 0, 0, 5), 0, 0));

		panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SoftwarePackagePropsGeneralPanel.versionLabel")),
				new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0,
						0), 0, 0));
		panel.add(jLVersion, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 0, 0, 5), 0, 0));

		panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SoftwarePackagePropsGeneralPanel.laguageLabel")),
				new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0,
						0), 0, 0));
		panel.add(jLLanguage, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 0, 0, 5), 0, 0));

		panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SoftwarePackagePropsGeneralPanel.sizeLabel")),
				new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0,
						0), 0, 0));
		panel.add(jLSize, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 0, 0, 5), 0, 0));

		panel.add(
				new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SoftwarePackagePropsGeneralPanel.createdLabel")),
				new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0,
						0), 0, 0));
		panel.add(jLCreated, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 0, 0, 5), 0, 0));

		panel.add(
				new JLabel(
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SoftwarePackagePropsGeneralPanel.modifiedLabel")),
				new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0,
						0), 0, 0));
		panel.add(jLModified, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 0, 0, 5), 0, 0));

		// NORTHWEST keeps the description caption aligned with the top of the multi-line area
		// rather than centered beside it.
		panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SoftwarePackagePropsGeneralPanel.descriptionLabel")),
				new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5,
						0), 0, 0));

		panel.add(jScrollPane, new GridBagConstraints(1, 7, 1, 1, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 0, 5, 5), 0, 0));
		return panel;
	}

	public String getPackageName() {
		// Trimmed, so surrounding spaces never count as a change: with oldName "abc", the text "
		// abc " yields "abc" and is treated as unchanged.
		return jTFName.getText().trim();
	}

	public boolean isPackageNameChanged() {

        String packageName = getPackageName();

        // Returns true whenever oldName is null, because equals(null) is false.
        return packageName.equals(oldName) ? false : true;
    }

    /**
     * The checks run in order: the name must not be empty; an unchanged name skips the server
     * lookup; a changed name must not already exist on the server; the description must fit
     * MAX_LEN_DESCRIPTION. The first failing check shows an error dialog and returns false, so
     * later checks are not reached.
     */
    protected boolean isValidate()
    {
        try
        {
            String packageName = getPackageName();
			// make sure package name is not empty
            if (packageName.length() == 0) {
				JOptionPane.showMessageDialog(this,
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
								"SoftwarePackagePropsGeneralPanel.packageNameCanntBeEmptyMsg"), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SoftwarePackagePropsGeneralPanel.error"),
						JOptionPane.ERROR_MESSAGE);
                return false;
            }
            else if (packageName.equals(oldName)) {
                // An unchanged name passes without a server query, so keeping the package's own
                // name is never reported as a duplicate.
                System.out.println("SoftwarePackage Name no change: " + oldName);
            }
			else if (SoftwarePackageHandler.isPackageNameExisting(packageName)) {
				JOptionPane.showMessageDialog(this,
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
								"SoftwarePackagePropsGeneralPanel.packageNameExistsInServer"), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SoftwarePackagePropsGeneralPanel.error"),
						JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        catch (ConsoleException ex)
        {
			JOptionPane.showMessageDialog(this, ex.getMessage(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SoftwarePackagePropsGeneralPanel.error"),
					JOptionPane.ERROR_MESSAGE);
            // After reporting the error, a session that needs re-login sends the main frame back
            // to its login panel; the result is false either way.
            if (ex.needRelogin()) {
                Manager.getFrame().showLoginPanel();
            }
            return false;
        }

		// make sure description below max length
        String description = getDescription();
        // The limit is passed to MessageFormat as argument 0. For example, 1025 characters fails
        // here and the message is formatted with "1024".
        if (description.length() > MAX_LEN_DESCRIPTION)
        {
            Object[] obj = new Object[] { Integer.toString(MAX_LEN_DESCRIPTION) };
			String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
					"SoftwarePackagePropsGeneralPanel.descriptionIsLongerMsg");
            String fm = MessageFormat.format(str, obj);
            JOptionPane.showMessageDialog(this, fm, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
					"SoftwarePackagePropsGeneralPanel.packagePropertiesMsg"),
					JOptionPane.ERROR_MESSAGE);
            // Focus moves to the description so the user can shorten it straight away.
            jTADesc.requestFocus();
            return false;
        }
        return true;
    }

    private void setReadOnly() {
        jTFName.setEditable(!readOnly);
        jTADesc.setEditable(!readOnly);        
    }

}
