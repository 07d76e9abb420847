package com.ralrora.scm.console.ui.policy.av.admindefinedscan;

import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.av.logicobject.MacGeneralScanSettingsObject;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * This is the panel that displays the general on demand scan details.
 */
class MacOnDemandScanDetailsPanel extends JPanel
	implements ContentSensitiveHelpPage
{
    private static final long serialVersionUID = 1;
	/**
	 * Constructs the scan details panel with the parent of the admin scan dialog
	 * @param adminScanDialog The admin Scan Dialog
	 */
	public MacOnDemandScanDetailsPanel(AdminScanDialog adminScanDialog)
	{
        // Layout the panel
        setupPanel();
	    // setupPanel runs before adminScanDialog is assigned, so nothing reached from setupPanel
	    // may use the dialog; only static resource lookups are safe there.
	    this.adminScanDialog = adminScanDialog;
	}


	/**
	 * return help file key to access entry in Online Help File
	 */
    public String getContentSensitiveHelpToken()
    {
        return "mac_sesm_policies_dialog_av_ads_aos_scans_edit_scan_scan_details";
    }
	/**
	 * verifies the component values of the scan destination selection
	 */
	public boolean valuesValid()
	{
        // Only the destination pane is checked; the three check boxes cannot hold an invalid
        // state.
        if (!scanDestinationSelectionPane.valuesValid())
            return false;
		return true;
	}

	/**
	 * Constructs the check boxes and other components in the panel
	 */
	private void setupComponents()
	{
        scanDestinationSelectionPane = new MacScanDestinationSelectionPane();
        scanCompressedFiles = new JCheckBox(
            AdminScanDialog.getMacOnDemandRes("label.scanCompressedFile")
        );

	    automaticRepair = new JCheckBox(
            AdminScanDialog.getMacOnDemandRes("label.automaticRepair")
        );
	    quarantineFiles = new JCheckBox(
            AdminScanDialog.getMacOnDemandRes("label.quarantineFiles")
        );


	}

	/**
	 * Returns panel that represents the Scan Details AVTemplatePane
	 * @return The scan details panel
	 */    
	private JPanel getScanDetailsPane()
	{
        AvTemplatePane result = new AvTemplatePane(AdminScanDialog.getMacRes("label.scanDetailsTitle"), null);
        JPanel p = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(5, 0, 0, 0);

        c.gridx = 0;
        c.gridy = 0;
        p.add(scanDestinationSelectionPane, c);
        
        c.gridx = 0;
        c.gridy = 1;
        p.add(scanCompressedFiles,c);

        JPanel temp = new JPanel(new BorderLayout());
        // "Before" is BorderLayout.LINE_START, which keeps the grid at its preferred width on the
        // leading side instead of stretching it across the pane.
        temp.add(p, "Before");

        result.add(temp);

        return result;
    }

    /**
     * Returns panel that represents the Actions AVTemplatePane
     * @return The actions panel
     */
    private JPanel getActionsPane()
    {
        AvTemplatePane result = new AvTemplatePane(AdminScanDialog.getMacOnDemandRes("label.actionsTitle"), null);
        JPanel p = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(5, 0, 0, 0);

        //Automatic repair pane:
        //Auto repair check box
        c.gridx = 0;
        c.gridy = 0;
        p.add(automaticRepair, c);
        
        //Quarantine files
        c.gridx = 0;
        c.gridy = 1;
        p.add(quarantineFiles, c);

        JPanel temp = new JPanel(new BorderLayout());
        // Placed at the line start so the check boxes keep their natural width.
        temp.add(p, "Before");

        result.add(temp);

        return result;
    }

	/**
	 * Writes the current widget state into three separate objects held by the dialog; updatePanel
	 * reads the same three, so the two methods must stay symmetric.
	 */
	void saveObject()
	{
		scanDestinationSelectionPane.saveObject(
			adminScanDialog.getMacScanDetails());
		adminScanDialog.getMacCompressedFilesObject().setScanInsideCompressedFiles(
			scanCompressedFiles.isSelected()
		);
		// Both action check boxes map onto the shared general scan settings object, not onto the
		// scan details.
		MacGeneralScanSettingsObject macGeneralScanSettingsObject = adminScanDialog.getMacGeneralScanSettingsObject();
		
		macGeneralScanSettingsObject.setAutoRepairInfectedFiles(
			automaticRepair.isSelected()
		);
		macGeneralScanSettingsObject.setQuarantineUnrepairableFiles(
			quarantineFiles.isSelected()
		);

	}

	/**
	 * Layout the panel
	 */
	private void setupPanel()
	{
        // Initialize the components of the admin on demand
        // scan details panel.
        setupComponents();
        
        setLayout(new VerticalFlowLayout());
	    add(getScanDetailsPane());
	    add(getActionsPane());
    }
    
    /**
     * The dialog's objects must already exist when this is called; a null from any getter here
     * throws.
     */
    public void updatePanel()
    {
        // Initialize the panel from the existing admin scan objects
	    scanDestinationSelectionPane.updatePanel(
	    	adminScanDialog.getMacScanDetails());
        scanCompressedFiles.setSelected(
            adminScanDialog.getMacCompressedFilesObject()
            .getScanInsideCompressedFiles()
        );    
        MacGeneralScanSettingsObject macGeneralScanSettingsObject = adminScanDialog.getMacGeneralScanSettingsObject();
	    automaticRepair.setSelected(
	    	macGeneralScanSettingsObject.getAutoRepairInfectedFiles());
	    quarantineFiles.setSelected(
	    	macGeneralScanSettingsObject.getQuarantineUnrepairableFiles());

    }

    private MacScanDestinationSelectionPane scanDestinationSelectionPane;
    private JCheckBox scanCompressedFiles;
    private AdminScanDialog adminScanDialog;
    private JCheckBox automaticRepair;
    private JCheckBox quarantineFiles;
}
