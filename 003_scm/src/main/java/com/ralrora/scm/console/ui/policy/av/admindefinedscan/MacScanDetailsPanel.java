/*
 * Presents the dialog's MacAdminDefinedScanDetails as a scan destination selection pane plus an
 * idle-time scan check box under a short description. The constructor keeps the dialog and builds
 * the layout. updatePanel copies the details object's values into the widgets, and saveObject
 * writes them back to the same object, so the dialog must be able to supply that object whenever
 * either is called. valuesValid defers entirely to the destination pane.
 */
package com.ralrora.scm.console.ui.policy.av.admindefinedscan;

import com.ralrora.scm.common.configobject.schema.MacAdminDefinedScanDetails;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This is the panel that displays the general scan details.
 */
class MacScanDetailsPanel extends JPanel
	implements ContentSensitiveHelpPage
{
    private static final long serialVersionUID = 1;

	/**
	 * Constructs the scan details panel with the parent of the admin scan dialog
	 * @param adminScanDialog The admin scan dialog
	 */
	public MacScanDetailsPanel(AdminScanDialog adminScanDialog)
	{
		// Stored first so the field is set before layout and before any later updatePanel or
		// saveObject call reads it.
		this.adminScanDialog = adminScanDialog;
		setupPanel();
	}
	
	
	public void saveObject()
	{
		MacAdminDefinedScanDetails macScanDetails
			= adminScanDialog.getMacScanDetails();
			
		scanDestinationSelectionPane.saveObject(
			macScanDetails
		);
		
		// The check box state is always wrapped as a Boolean, so after a save the stored option is
		// never null, even if it was null when loaded.
		macScanDetails.setOptIdleTimeScan(
			Boolean.valueOf(
				jcbIdleScan.isSelected()
			)
		);
	}
	
	public void updatePanel() {
		MacAdminDefinedScanDetails macScanDetails
			= adminScanDialog.getMacScanDetails();
		scanDestinationSelectionPane.updatePanel(
			macScanDetails
		);
		
		// Null means the option was never set.
		Boolean isSelected = macScanDetails.getOptIdleTimeScan();
		
		// A null option checks the box, so idle-time scanning defaults to on, and the next save
		// stores true explicitly.
		jcbIdleScan.setSelected(isSelected != null ? isSelected.booleanValue() : true);
	}

	/**
	 * return help file key to access entry in Online Help File
	 */
    public String getContentSensitiveHelpToken()
    {
        return "mac_sesm_policies_dialog_av_ads_scans_edit_scan_scan_details";
    }
    
	/**
	 * verifies the component values of the scan destination selection
	 */
    public boolean valuesValid()
    {
        // Only the destination pane can be invalid; the idle-time check box has no invalid state.
        if (!scanDestinationSelectionPane.valuesValid())
            return false;
            
		return true;
    }

	/**
	 * Constructs the check boxes.
	 */
	private void setupComponents()
	{
		scanDestinationSelectionPane = new MacScanDestinationSelectionPane();

		jlIdleScanDescription
			= new JLabel(
				AdminScanDialog.getMacRes("label.idleTimeScanDescription")
			);
		
		jcbIdleScan = new JCheckBox(
			AdminScanDialog.getMacRes("label.idleTimeScan")
		);
	}


	/**
	 * Nothing is added to the grid-bag panel, so the result works as a spacer whose size comes
	 * from its empty border: 10 pixels on top and 20 on each side.
	 */
	private JPanel getTopDetailsPane()
	{
		JPanel p = new JPanel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;

		JPanel result = new JPanel(new BorderLayout());

		result.setBorder(BorderFactory.createEmptyBorder(10, 20, 0, 20));

        // "Before" is BorderLayout's leading-edge constraint, so the content keeps its preferred
        // width instead of stretching across the panel.
        result.add(p, "Before");
		
		return result;
	}

	/**
	 * Returns panel that represents the Scan Details AVTemplatePane
	 * @return The scan details panel
	 */    
	private JPanel getScanDetailsPane()
	{
        AvTemplatePane result = new AvTemplatePane(AdminScanDialog.getRes(
        	"MacAdminScanDialog.",
        	"label.scanDetailsTitle"
        ), null);
        
        JPanel p = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 0, 0, 0);

        c.gridx = 0;
        c.gridy = 0;
        // Spans five columns. The rows below reset the width to 1 and start at column 0.
        c.gridwidth = 5;
        p.add(scanDestinationSelectionPane, c);

		// NORTHWEST keeps the description label at the top-left of its cell when the label is
		// shorter than the cell.
		c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(10, 0, 0, 0);
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
		p.add(jlIdleScanDescription, c);

        c.insets = new Insets(5, 0, 0, 0);
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 1;
		p.add(jcbIdleScan, c);

		JPanel temp = new JPanel(new BorderLayout());
        temp.add(p, "Before");

        result.add(temp);

        return result;
    }
    
	/**
	 * Layout the panel
	 */
	private void setupPanel()
	{
        // Initialize the components of the admin scan details panel.
        setupComponents();

        setLayout(new VerticalFlowLayout());
		add(getTopDetailsPane());
        add(getScanDetailsPane());
	}

	private MacScanDestinationSelectionPane scanDestinationSelectionPane;
	private AdminScanDialog adminScanDialog;
	private JLabel jlIdleScanDescription;
	private JCheckBox jcbIdleScan;
}
