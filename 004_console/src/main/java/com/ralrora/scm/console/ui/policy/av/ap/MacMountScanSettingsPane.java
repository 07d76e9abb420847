/*
 * Swing panel for the Mac mount disk scan settings: a header, two disk type check boxes and a link
 * label that opens a separate details pane. setObject binds an OptimizedMountScanObject that feeds
 * the check boxes, and a MountDiskScanOptionsObject that is handed to the details pane when the
 * link is clicked. save writes the check box states back into the optimized object, so it must
 * follow setObject. enableAppropriate switches the check boxes and the link label on or off
 * together.
 */
package com.ralrora.scm.console.ui.policy.av.ap;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.av.logicobject.MountDiskScanOptionsObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.OptimizedMountScanObject;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class MacMountScanSettingsPane extends JPanel {

	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 1L;
	
    /**
     * Resource bundle name used for every localized string this pane looks up.
     */
    private static final String AVAP = "com.ralrora.scm.console.ui.policy.av.ap.avap";
    
    //disk type check boxes
    private JCheckBox diskTypeDataDisk;	
    private JCheckBox diskTypeAllOtherDisks;	
    /**
     * Kept in a field so enableAppropriate can restore the tooltip after clearing it while the
     * pane is disabled.
     */
    private String legacyClientSettingsToolTipText = MessageResources.getInstance().getString(AVAP, "MacMountDiskFileScanDetailsPane.label.legacyClientSettingsToolTip");
    String link = MessageResources.getInstance().getString(AVAP, "MacMountDiskFileScanDetailsPane.label");
    
    /**
     * Null until setObject; the click handler reads this field at click time, so it passes
     * whichever object was bound last.
     */
    private MountDiskScanOptionsObject mdsoObject ;
	private OptimizedMountScanObject omsObj;
	
    HtmlEnabledJLabel jLableLegacyClientSettings;
	
   
	public MacMountScanSettingsPane() {
		   this.setLayout(new GridBagLayout());
		   initialize();
	}
	
	/**
	 * Loads the check boxes before applying the enabled state; a null omsObj makes updatePanel
	 * throw NullPointerException.
	 */
	public void setObject(MountDiskScanOptionsObject mdsoObj, OptimizedMountScanObject omsObj, boolean isEnable) {
		mdsoObject = mdsoObj ;
		this.omsObj = omsObj;
		updatePanel();
		enableAppropriate(isEnable);
	}
	
	public void save() {
		saveData();
	}
	
	public void enableAppropriate(boolean allEnabled) {
		
		// Besides the enabled flag, the disabled case greys the text and clears the tooltip, and
		// the enabled case restores the stored tooltip, so the label gives no link hint while it
		// cannot be used.
		jLableLegacyClientSettings.setEnabled(allEnabled);
		if (!allEnabled) {
	   		// grey colour for the disabled link
	   		jLableLegacyClientSettings.setForeground(Color.GRAY);
	   		jLableLegacyClientSettings.setToolTipText(""); // remove the tooltip
			} else {
		   		jLableLegacyClientSettings.unhighlightLink();
		   		jLableLegacyClientSettings.setToolTipText(legacyClientSettingsToolTipText);
			}
		enableDiskTypeCheckboxes(allEnabled);
	}
	
	private void initialize() {
		String title = MessageResources.getInstance().getString(AVAP, "MacMountDiskScanDetailsPane.title");
		String desc = MessageResources.getInstance().getString(AVAP, "MacMountDiskScanDetailsPane.desc");  
		JPanel headerPane = new AvTemplatePane(title, desc);
		
        // used to display the sub title for the Disk Types
		javax.swing.JLabel mdsoSubTitleLabel = new javax.swing.JLabel(
	     	    MessageResources.getInstance().getString(AVAP, "MacMountDiskScanDetailsPane.diskTypesSubTitle"));
        
       diskTypeDataDisk = new javax.swing.JCheckBox(
                MessageResources.getInstance().getString(AVAP, "MacMountDiskScanDetailsPane.dataDisks"));
      
       diskTypeAllOtherDisks = new javax.swing.JCheckBox(
                MessageResources.getInstance().getString(AVAP, "MacMountDiskScanDetailsPane.allOtherDisksnDevices"));
        
        // below settings to display all the disk options row wise.
		int widthx = 1;
		int widthy = 1;
		double weightx = 1.0;
		double weighty = 1.0;
		Insets insetsHeader = new Insets(10, 0, 0, 0);   
		// The 20-pixel left inset indents the subtitle, check boxes and link under the header.
		Insets insetsLeft = new Insets(0, 20, 0, 0); 
   
		widthx = 6;
		widthy = 1;
		addComponent(this, headerPane, 0, 0, 0, widthy, weightx, weighty, 
		 		GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insetsHeader);	
		
		// Rows used are 0 for the header, 1 for the subtitle, 4 and 5 for the check boxes and 6
		// for the link; rows 2 and 3 hold no component, so GridBagLayout gives them no height and
		// the check boxes sit directly below the subtitle.
		addComponent(this, mdsoSubTitleLabel, 0, 1, widthx, widthy, weightx, weighty, 
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insetsLeft);

			   
		weightx = 0.2;
		addComponent(this, diskTypeDataDisk,          0,  4, 1, 1, weightx, weighty, 
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insetsLeft);
		
		
		addComponent(this, diskTypeAllOtherDisks,      0,  5, 1, 1, weightx, weighty, 
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insetsLeft);
				
		   // legacy client settings (Link)
		jLableLegacyClientSettings = createLinkLabel(link);	
        jLableLegacyClientSettings.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Opening the details pane is gated on the label's enabled flag, so clicks made
                // after enableAppropriate(false) do nothing.
                if (jLableLegacyClientSettings.isEnabled()) {
                    // Open Legacy Client settings pane
                	String title = MessageResources.getInstance().getString(AVAP, "MacMountDiskScanDetailsPane.title");
					// The details pane receives the MountDiskScanOptionsObject bound through
					// setObject; this pane keeps no reference to the instance it creates.
					new MacMountDiskScanDetailsPane(mdsoObject, title, true);
                }
            }
        });
        // add legacy client settings link
		
		addComponent(this, jLableLegacyClientSettings, 0, 6, widthx, widthy, weightx, weighty, 
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets (10, 20, 0, 0));

	} 	   

	/**
	 * Adds a component to the specified container.
	 */
	private void addComponent(Container container,
					  Component component,
					  int gridx, int gridy,
					  int gridwidth, int gridheight,
					  double weightx, double weighty,
					  int anchor, int fill,Insets insets) {
		
		// The last two arguments are ipadx and ipady, left at zero so components get no internal
		// padding beyond their preferred size.
		GridBagConstraints gbc = new GridBagConstraints(gridx, gridy,
								gridwidth, gridheight,
								weightx, weighty,
								anchor, fill,
								insets,
								0, 0);
		container.add(component, gbc);
		
	}

	
	private void  updatePanel() {
		// Only the optimized object drives the check boxes; mdsoObject is not read here.
		diskTypeDataDisk.setSelected(omsObj.getDataDisk());
		diskTypeAllOtherDisks.setSelected(omsObj.getAllOtherDisks());
		}

	/**
	 * write current pane settings to model
	 *
	 */
	private void saveData() {
		
		// Only omsObj is written; mdsoObject is left to the details pane opened from the link.
		omsObj.setDataDisk(diskTypeDataDisk.isSelected());
		omsObj.setAllOtherDisks(diskTypeAllOtherDisks.isSelected());
		
	}

	/**
	 * Creates a Jlabel link, with mouse cursor and tool tip
	 * associated with it.
	 * 
	 * @param text The link text.
	 * @return Jlabel link.
	 */
	private HtmlEnabledJLabel createLinkLabel(String text) {
	    HtmlEnabledJLabel link = new HtmlEnabledJLabel(text, true);
	    link.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	    // The tooltip set here is the one enableAppropriate later clears or restores.
	    link.setToolTipText(legacyClientSettingsToolTipText);
	    link.putClientProperty("cssClass","jLableLegacyClientSettings");
	    link.putClientProperty("mouseEventListener", "onClick");

	    return link;
	}
	
	private void enableDiskTypeCheckboxes(boolean enabled) {
		
 		diskTypeDataDisk.setEnabled(enabled);
 		diskTypeAllOtherDisks.setEnabled(enabled);
 	}
	
}
