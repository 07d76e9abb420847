package com.ralrora.scm.console.ui.admin.dlg;

import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ui.admin.logicobject.CustomClientInstallationFeatureObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * This class is used to display the custom features configuration dialog.
 */

public class CustomFeaturesDialog extends DialogBase
{
	private static final long serialVersionUID = 5564856737893511630L;

	private static final MessageResources MSGRES =
		MessageResources.getInstance();

	private static final String COMMONUI = "com.ralrora.scm.common.ui.ui";	

	/**
	 * Option labels are resolved once when the class loads, from the common UI resource bundle.
	 */
	public static final String STANDARD_PROTECTION =
        MSGRES.getString(
            COMMONUI,
            "ClientInstallFeatureSetUtility.CDWCustomStandard");

    public static final String EMAIL_PROTECTION = 
    	MSGRES.getString(
    			COMMONUI,
    			"ClientInstallFeatureSetUtility.CDWCustomEmail");

    public static final String BASIC_PROTECTION = 
    	MSGRES.getString(
    			COMMONUI,
    			"ClientInstallFeatureSetUtility.CDWCustomBasic");

    public static final String CUSTOM_PROTECTION = 
        MSGRES.getString(
            COMMONUI,
            "CustomFeaturesDialog.descText");

/// VARIABLE DECLARATION - GUI
    // individual groups of components
	private CustomClientInstallationFeatureObject ccifObj;
    private JPanel featurePanel = null;

	private DescriptionTextArea titleText = null;

    private JRadioButton standardOption = new JRadioButton(STANDARD_PROTECTION, true);
    private JCheckBox emailChkBox = new JCheckBox(EMAIL_PROTECTION, false);
    private JRadioButton basicOption = new JRadioButton(BASIC_PROTECTION, false);
/// VARIABLE DECLARATION ==== ENDS - GUI

    /**
     * This creates an instance of this class.
     *
     * @param parent The parent JFrame
     * @param title The dialog title
     * @param modal The dialog's modality flag
     */
    public CustomFeaturesDialog(JFrame parent, String title, boolean modal)
    {
        this(parent, title, modal, null);
    }

    /**
     * This creates an instance of this class.
     *
     * @param parent The parent JFrame
     * @param title The dialog title
     * @param modal The dialog's modality flag
     * @param ccifObj The initial client installer data object to be displayed.
     */
    public CustomFeaturesDialog(JFrame parent, String title, boolean modal,
    		CustomClientInstallationFeatureObject ccifObj)
    {
        // initialize runs before ccifObj is set, so building the panels must not touch ccifObj;
        // updateData applies its values afterwards.
        super(parent, title, modal, false);
        initialize();

        // set the client installer data object
		this.ccifObj = ccifObj;
		// A null data object is replaced with a fresh one so updateData, saveSettings and
		// getFeatures can use ccifObj without null checks.
		if(this.ccifObj == null)
		{
			this.ccifObj = new CustomClientInstallationFeatureObject();
		}

        updateData();
    }

	 /**
     * This overrides the getContentSensitiveHelpToken method in DialogBase.
     * @return the help content topic for this dialog
     */
    public String getContentSensitiveHelpToken()
    {
        return "sesm_clients_client_deployment_wizard_custom_features";
    }

	/**
	 * 
	 * Update data in GUI if the data object contains different settings.
	 */
    private void updateData() 
    {
    	// Any type other than BASIC selects the standard option, so standard is the fallback for
    	// unknown types.
    	if (this.ccifObj.getType() ==
    			CustomClientInstallationFeatureObject.ProtectionType.BASIC_PROTECTION)
    		basicOption.setSelected(true);
    	else
    		standardOption.setSelected(true);

    	emailChkBox.setSelected(this.ccifObj.isEmailOn());
	}

	/**
     * This initializes the components for this dialog.
     */
    private void initialize()
    {
        getContentPane().add(getFeaturePanel(),BorderLayout.CENTER);

        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

        pack();
        UiUtilities.centerComponent(this);
    }

	/** implements method in DialogBase to update data object */
	protected void commit()
	{
		saveSettings();
	}

    /**
     * Saves the settings to the configuration object.
     */
	private void saveSettings()
	{
		// Standard is assumed unless basic is chosen; the email flag is passed along with either
		// type and is not tied to the radio choice.
		boolean emailOn = false;
		CustomClientInstallationFeatureObject.ProtectionType type =
			CustomClientInstallationFeatureObject.ProtectionType.STANDARD_PROTECTION;

		if (basicOption.isSelected())
			type = CustomClientInstallationFeatureObject.ProtectionType.BASIC_PROTECTION;
		
		emailOn = emailChkBox.isSelected();

		this.ccifObj.changeType(type, emailOn);
	}

    /**
     * This is the boolean validation method used to validate fields in the
     * Client Installer Wizard.
     */
	protected boolean isValidate()
	{
		boolean allOK = true;

		// Both radios share a ButtonGroup and standard starts selected, so this check fails only
		// if the selection was cleared elsewhere.
		if(! standardOption.isSelected() && 
			! basicOption.isSelected())
		      allOK = false;

		if(allOK == false)
			JOptionPane.showMessageDialog(this,
					MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.admin.dlg.admindialog", "ClientInstallationSAVFeatureDlg.mustSelectOne"), 
							MessageResources.getInstance().getString(
									"com.ralrora.scm.console.ui.admin.dlg.admindialog", "ClientInstallationSAVFeatureDlg.error"),
					JOptionPane.ERROR_MESSAGE);

		return allOK;
	}

    /**
     * This creates the title description for this dialog.
     *
     * @return DescriptionTextArea
     */
    public DescriptionTextArea getTitleDescription()
    {
        if(titleText == null)
        {
            titleText = new DescriptionTextArea(CUSTOM_PROTECTION);
        }
        return titleText;
    }

    /**
     * This creates the feature selection panel.
     *
     * @return JPanel
     */
	public JPanel getFeaturePanel()
	{
		// Built once and cached; later calls return the same panel, so the ButtonGroup is created
		// only once.
		if(featurePanel == null)
		{
			featurePanel = new JPanel(new GridBagLayout());

			ButtonGroup group = new ButtonGroup();

			int panelRow = 0;

			// descriptive text 
			featurePanel.add(getTitleDescription(),
					new GridBagConstraints(0, panelRow, 1, 1, 1.0, 0,
							GridBagConstraints.WEST,
							GridBagConstraints.HORIZONTAL,
							new Insets(10, 15, 0, 20), 0, 0));

			// standard protection option
			featurePanel.add(standardOption,
					new GridBagConstraints(0, ++panelRow, 1, 1, 1.0, 0,
							GridBagConstraints.WEST,
							GridBagConstraints.HORIZONTAL,
							new Insets(20, 25, 0, 20), 0, 0));

			 // basic protection option
			featurePanel.add(basicOption,
					new GridBagConstraints(0,++panelRow, 1, 1, 1.0, 0,
							GridBagConstraints.WEST,
							GridBagConstraints.HORIZONTAL,
							new Insets(10, 25, 0, 20), 0, 0));

            // The larger left inset indents the email checkbox under the protection options, and
            // the bottom inset leaves space above the buttons.
            featurePanel.add(emailChkBox,
                            new GridBagConstraints(0, ++panelRow, 1, 1, 1.0, 0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(10, 45, 30, 20), 0, 0));

			// Grouping makes standard and basic mutually exclusive; the email checkbox stays
			// outside the group and is independent.
			group.add(standardOption);
			group.add(basicOption);
		}

		return featurePanel;
	}

	/**
	 * Get the client installation feature object.
	 */
	public ClientInstallationFeatures getFeatures() {
		return this.ccifObj.getClientInstallationFeatures();
	}

}
