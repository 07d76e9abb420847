/*
 * Dialog that edits mount-disk scan options: whether disks are scanned on mount, whether progress
 * is shown, and whether all disk types or only chosen ones are scanned. The constructor builds the
 * controls, loads them from the given MountDiskScanOptionsObject through setObject, then packs and
 * shows itself. Enabling cascades: the scan-on-mount checkbox gates the progress box and both
 * radio buttons, and the scan-selected radio also gates the four disk-type checkboxes. isValidate
 * requires at least one disk type when scan-selected is chosen. commit writes the controls back
 * into the options object.
 */
package com.ralrora.scm.console.ui.policy.av.ap;

import com.ralrora.scm.common.configobject.schema.MountDiskScanOptions;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.av.logicobject.MountDiskScanOptionsObject;
import com.ralrora.scm.console.ui.util.DialogBase;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class MacMountDiskScanDetailsPane extends DialogBase {

	private static final long serialVersionUID = 1L;

	private JCheckBox scanDisksOnMount;
	private JCheckBox showScanProgress;

	private JCheckBox diskTypeAudioVideoDisk;
	private JCheckBox diskTypeDataDisk;
	private JCheckBox diskTypeIPod;
	private JCheckBox diskTypeAllOtherDisks;
	private JRadioButton scanAllRadio;
	private JRadioButton scanSelectedRadio;

	private MountDiskScanOptionsObject mdsoObject;

	/**
	 * The dialog is shown from inside the constructor once data is loaded and the layout packed;
	 * mdsoObject is assigned here and again by setObject.
	 */
	public MacMountDiskScanDetailsPane(MountDiskScanOptionsObject mdsoObj,
			String title, boolean modal) {
		super(Manager.frame, title, modal);
		mdsoObject = mdsoObj;
		initialize();
		setObject(mdsoObj, true);
		pack();
		setVisible(true);
	}

	@Override
	public String getContentSensitiveHelpToken() {
		return "mac_sesm_policies_dialog_av_auto_protect_scan_details_legacy";
	}

    /**
     * Writes the controls straight into the options object; the disk-type check is done separately
     * in isValidate.
     */
    @Override
    public void commit()
    {
        saveData();
    }	
    
    /**
     * updatePanel must run first, because its setSelected calls fire the item listener, which
     * enables controls from the checkbox state alone; enableAppropriate(isEnable) then applies the
     * caller's flag on top.
     */
    public void setObject(MountDiskScanOptionsObject mdsoObj, boolean isEnable)
    {
        mdsoObject = mdsoObj;
        updatePanel();
        enableAppropriate(isEnable);
    }
    
    /**
     * With scan-selected chosen and none of the four disk types checked, an error dialog opens
     * over the main frame and false is returned. Scan-all always passes, whatever the checkboxes
     * hold.
     */
    @Override
    public boolean isValidate() {
    	if(scanSelectedRadio.isSelected()) {
    		boolean isAtleastOneOptionSelected = 
    			diskTypeAudioVideoDisk.isSelected() || 
    			diskTypeDataDisk.isSelected() ||
    			diskTypeIPod.isSelected() || 
    			diskTypeAllOtherDisks.isSelected();

    		if(!isAtleastOneOptionSelected) {
    			MessageResources msgRes = MessageResources.getInstance();
    			String msgText = msgRes.getString(
    					"com.ralrora.scm.console.ui.policy.av.ap.avap", 
    					"MacMountDiskScanDetailsPane.error.selectDiskType");

    			JOptionPane.showMessageDialog(Manager.frame, msgText, 
    					msgRes.getString(
    							"com.ralrora.scm.console.ui.policy.av.ap.avap",
    							"MacApFilePane.errorDlg.title"), 
    							JOptionPane.ERROR_MESSAGE);
    		}
    		return isAtleastOneOptionSelected;
    	}
		return true;
    }    

	/**
	 * Grid that holds every control; initialize creates it and addComponent adds to it, so
	 * addComponent works only after initialize has run.
	 */
	JPanel centerPanel;
	
	private void initialize() {
		
		setLayout(new BorderLayout());
		
		// header
		String desc = MessageResources.getInstance().getString(
		"com.ralrora.scm.console.ui.policy.av.ap.avap",
		"MacMountDiskScanDetailsPane.desc");
		
		centerPanel = new JPanel();
		centerPanel.setLayout(new GridBagLayout());
		
		// The header gets an empty title and only the description text.
		JPanel headerPane = new AvTemplatePane("", desc);
		
		MountDiskScanItemListener mdsItemListener = new MountDiskScanItemListener();
		scanDisksOnMount = new JCheckBox(MessageResources.getInstance()
				.getString("com.ralrora.scm.console.ui.policy.av.ap.avap", 
						"MacMountDiskScanDetailsPane.enableScan"));
		scanDisksOnMount.addItemListener(mdsItemListener);
		
		showScanProgress = new JCheckBox(MessageResources.getInstance()
				.getString("com.ralrora.scm.console.ui.policy.av.ap.avap", 
						"MacMountDiskScanDetailsPane.showProgress"));

		JLabel mdsoSubTitleLabel = new JLabel(MessageResources.getInstance()
				.getString("com.ralrora.scm.console.ui.policy.av.ap.avap", 
						"MacMountDiskScanDetailsPane.diskTypesSubTitle"));
		
		scanAllRadio = new JRadioButton(MessageResources.getInstance()
				.getString("com.ralrora.scm.console.ui.policy.av.ap.avap", 
						"MacMountDiskScanDetailsPane.scanAll"));
		scanSelectedRadio = new JRadioButton(MessageResources.getInstance()
				.getString("com.ralrora.scm.console.ui.policy.av.ap.avap", 
						"MacMountDiskScanDetailsPane.scanSelected"));
		scanAllRadio.addItemListener(mdsItemListener);
		scanSelectedRadio.addItemListener(mdsItemListener);

		ButtonGroup group = new ButtonGroup();
		group.add(scanAllRadio);
		group.add(scanSelectedRadio);

		diskTypeAudioVideoDisk = new JCheckBox(MessageResources.getInstance()
				.getString("com.ralrora.scm.console.ui.policy.av.ap.avap", 
						"MacMountDiskScanDetailsPane.musicVideoDisks"));
		diskTypeDataDisk = new JCheckBox(MessageResources.getInstance()
				.getString("com.ralrora.scm.console.ui.policy.av.ap.avap", 
						"MacMountDiskScanDetailsPane.dataDisks"));
		diskTypeIPod = new JCheckBox(MessageResources.getInstance()
				.getString("com.ralrora.scm.console.ui.policy.av.ap.avap", 
						"MacMountDiskScanDetailsPane.ipod"));
		diskTypeAllOtherDisks = new JCheckBox(MessageResources.getInstance()
				.getString("com.ralrora.scm.console.ui.policy.av.ap.avap", 
						"MacMountDiskScanDetailsPane.allOtherDisks"));

		
		// Add to panel
		int x =0;
		int y =0;
		int widthx = 1;
		int widthy = 1;
		double weightx = 1.0;
		double weighty = 1.0;
		
		// Indents step up by 20 pixels: options at 20, subtitle and radios at 40, and the first
		// column of disk types at 60, so they sit under the radios.
		Insets insetsHeader = new Insets(10,0,0,0);
		Insets insetsLeft = new Insets(0,20,0,0);
		Insets insetsLeft2 = new Insets(0,40,0,0);
		Insets insetsLeft3 = new Insets(0,60,0,0);
		Insets insetsNone = new Insets(0,0,0,0);

		// row 0
		widthx = 6;
		widthy = 1;
		// The width argument is x, which is 0 here and so equals GridBagConstraints.REMAINDER; the
		// header spans the rest of row 0, and the widthx of 6 takes effect from row 1.
		addComponent(headerPane, x, y, x, widthy, weightx, weighty,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insetsHeader);

		// row 1
		addComponent(scanDisksOnMount, x, ++y, widthx, widthy, weightx, weighty,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insetsLeft);

		// row 2
		addComponent(showScanProgress, x, ++y, widthx, widthy, weightx, weighty,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insetsLeft);

		// row 3
		addComponent(mdsoSubTitleLabel, x, ++y, widthx, widthy, weightx, weighty,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insetsLeft2);		

		// row 4
		addComponent(scanAllRadio, x, ++y, widthx, widthy, weightx, weighty,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insetsLeft2);				
		
		// row 5
		addComponent(scanSelectedRadio, x, ++y, widthx, widthy, weightx, weighty,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insetsLeft2);		
		
		// Rows 6 and 7 place two disk types side by side at weight 0.2 each, with glue of 1 - 2 *
		// 0.2 = 0.6 in column 2, so the checkboxes stay at the left and the glue takes most of the
		// spare width.
		weightx = 0.2;
		// row 6
		addComponent(diskTypeAudioVideoDisk, 0, ++y, 1, 1, weightx, weighty,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insetsLeft3);
		addComponent(diskTypeDataDisk, 1, y, 1, 1, weightx, weighty,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insetsNone);
		addComponent(Box.createGlue(), 2, y, 1, 1, 1-2*weightx, weighty,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insetsNone);

		// row 7
		addComponent(diskTypeIPod, 0, ++y, 1, 1, weightx, weighty,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insetsLeft3);
		addComponent(diskTypeAllOtherDisks, 1, y, 1, 1, weightx, weighty,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insetsNone);
		addComponent(Box.createGlue(), 2, y, 1, 1, 1-2*weightx, weighty,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insetsNone);
		
        add(centerPanel, BorderLayout.CENTER);		
		add(getButtonPanel(), BorderLayout.SOUTH);
	    UiUtilities.centerComponent(this);

	}
	
    private void addComponent(Component component, int gridx, int gridy,
            int gridwidth, int gridheight, double weightx, double weighty,
            int anchor, int fill, Insets insets) {
    	GridBagConstraints gbc = new GridBagConstraints(gridx, gridy,
    			gridwidth, gridheight, weightx,
    			weighty, anchor, fill, insets, 0, 0);
    centerPanel.add(component, gbc);
	} 

    private void updatePanel()
    {
        // With no options object, a default MountDiskScanOptions is wrapped, and later saves go
        // into this new object, which the caller does not hold.
        if (null == mdsoObject)
        {
            MountDiskScanOptions mdScanOptions = new MountDiskScanOptions();
            mdsoObject = new MountDiskScanOptionsObject(mdScanOptions);
        }

        scanDisksOnMount.setSelected(mdsoObject.getMDSOEnabled());
        showScanProgress.setSelected(mdsoObject.getMDSOShowProgress());
        
        // Exactly one radio in the group is selected from the all-types flag. The disk-type
        // checkboxes are loaded in either case, so their values are still there when the user
        // switches back to scan-selected.
        boolean tmpBool = mdsoObject.getDTAllSelected();
        if (tmpBool) {
        	scanAllRadio.setSelected(true);
        }
        else {
        	scanSelectedRadio.setSelected(true);	
        }
        
        diskTypeAudioVideoDisk.setSelected(mdsoObject.getDTAudioVideoDiskSelected());
        diskTypeDataDisk.setSelected(mdsoObject.getDTDataDiskSelected());
        diskTypeIPod.setSelected(mdsoObject.getDTIpodSelected());
        diskTypeAllOtherDisks.setSelected(mdsoObject.getDTAllOtherDisksSelected());
    }

    /**
     * Only the controls under scanDisksOnMount are switched; the checkbox itself keeps its enabled
     * state. Example: allEnabled true, scan-on-mount checked and scan-all selected enables
     * progress and both radios but leaves the disk types disabled.
     */
    private void enableAppropriate(boolean allEnabled)
    {
    	enableMountScanPane(allEnabled && scanDisksOnMount.isSelected());
    }
    
    private void enableMountScanPane(boolean enabled) {
    	showScanProgress.setEnabled(enabled);
    	scanAllRadio.setEnabled(enabled);
    	scanSelectedRadio.setEnabled(enabled);
    	// The disk types also need scan-selected, so they are enabled only when both conditions
    	// hold.
    	enableDiskTypeCheckboxes(enabled && scanSelectedRadio.isSelected());
    }
    
    private void enableDiskTypeCheckboxes(boolean enabled) {
    	diskTypeAudioVideoDisk.setEnabled(enabled);
    	diskTypeDataDisk.setEnabled(enabled);
    	diskTypeIPod.setEnabled(enabled);
    	diskTypeAllOtherDisks.setEnabled(enabled);
    }
    
    private void saveData()
    {
    	if (null == mdsoObject)
	    {
	    	System.out.println("MountDiskScanOptionsObject object is null");
	    }
    	else
    	{
        	mdsoObject.setMDSOEnabled(scanDisksOnMount.isSelected());
        	mdsoObject.setMDSOShowProgress(showScanProgress.isSelected());

			// Scan-all stores the all-types setting and leaves the four checkbox values out of the
			// save; otherwise the four checkbox states are stored as they are.
			if(scanAllRadio.isSelected()) {
				mdsoObject.setMDSODiskTypesAll();
			}
			else {
		    	boolean isAudioVideoDisk =
		    		diskTypeAudioVideoDisk.isSelected();
		    	boolean isDataDisk =
		    		diskTypeDataDisk.isSelected();
		    	boolean isIpod =
		    		diskTypeIPod.isSelected();
		    	boolean isAllOtherDisks =
		    		diskTypeAllOtherDisks.isSelected();
				mdsoObject.setMDSODiskTypesSelected(isAudioVideoDisk, 
						isDataDisk, isIpod, isAllOtherDisks);
			}
    	}

    }

	/**
	 * Attached only to scanDisksOnMount and the two radio buttons, so a JCheckBox event means
	 * scan-on-mount changed. A radio event re-evaluates only the disk types and ignores
	 * scan-on-mount. The radios are enabled only while scan-on-mount is checked, so a click cannot
	 * enable the disk types while that box is unchecked.
	 */
	private class MountDiskScanItemListener implements ItemListener 
	{
		public void itemStateChanged(ItemEvent e) {

			if (e.getItemSelectable() instanceof JRadioButton) {
				enableDiskTypeCheckboxes(scanSelectedRadio.isSelected());
			}
			else if (e.getItemSelectable() instanceof JCheckBox) {
				enableMountScanPane(scanDisksOnMount.isSelected());
			}
		}
	}

}
