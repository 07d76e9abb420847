/*
 * Panel for the main file auto-protect switches on Apple clients, stacking an enable section above
 * general scan and mount scan sub-panels. setObject caches the sub-objects of an AvFileApObject,
 * loads the checkboxes, sets which controls are usable, then binds the sub-panels. save writes the
 * checkboxes back, then calls save on both sub-panels. The enable checkbox drives all enablement:
 * when it is off, the repair, quarantine and compressed-file boxes and both sub-panels are
 * disabled, while the lock and enable boxes stay usable.
 */
package com.ralrora.scm.console.ui.policy.av.ap;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.policy.av.logicobject.ApActionsObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.ApScanOptionsObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.AvFileApObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.CompressedFilesObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.MountDiskScanOptionsObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.OptimizedMountScanObject;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * MacFileScanDetailsPane
 * <p>
 * Apple specific detailed file scan settings on top level AV AP Files page
 */
public class MacFileScanDetailsPane extends JPanel implements ContentSensitiveHelpPage 
{
    private static final long serialVersionUID = 1L;
    
    private JPanel enableOptionsPane;
    private JCheckBox enableFSAPChk;
    private JCheckBox lockFSAPEnableChk;
    private JCheckBox autoRepairChk;
    private JCheckBox quarantineUnrepairableChk;
    private JCheckBox scanCompressedChk;

    private MacGeneralScanDetailsPane generalScanDetailsPane;
    private MacMountScanSettingsPane mdsdPane;

    /**
     * Wrapper plus sub-objects cached in setObject; updatePanel and saveData read and write
     * through these fields directly.
     */
    private AvFileApObject avFileApObject = null;
    private ApActionsObject apActionsObj = null;
    private CompressedFilesObject cmpFilesObj = null;
    private ApScanOptionsObject apScanOptionsObj = null;
    private MountDiskScanOptionsObject mdsoObj = null;
    private OptimizedMountScanObject omsObj = null;

    public MacFileScanDetailsPane() 
    {
        initGUI();
    }

    public void setObject(AvFileApObject avFileApObj) 
    {
        avFileApObject = avFileApObj;
        // The sub-object references are refreshed only for a non-null argument; otherwise the
        // previously cached ones stay.
        if (avFileApObj != null) 
        {
            apActionsObj = avFileApObj.getApActionsObject();
            cmpFilesObj = avFileApObj.getCompressedFilesObject();
            apScanOptionsObj = avFileApObj.getApScanOptionsObject();
            mdsoObj = avFileApObj.getMountDiskScanOptionsObject();
            omsObj = avFileApObj.getOptimizedMountScanObject();
        }
        // Order matters. updatePanel may toggle enableFSAPChk and fire the item listener.
        // enableAppropriate then runs anyway, because setSelected fires no item event when the
        // state is unchanged. The sub-panels are bound last so they receive the enable state just
        // loaded.
        updatePanel();
        enableAppropriate();
        setObjectForIncludedPanels();
    }

    public String getContentSensitiveHelpToken() 
    {
        return "mac_sesm_policies_dialog_av_auto_protect_files_processes_scan_details";
    }

    private void enableAppropriateLocal() 
    {
        boolean enable = enableFSAPChk.isSelected();
        // The lock and enable boxes stay usable so the feature can be switched back on; only the
        // dependent boxes follow the enable state.
        lockFSAPEnableChk.setEnabled(true);
        enableFSAPChk.setEnabled(true);
        autoRepairChk.setEnabled(enable);
        quarantineUnrepairableChk.setEnabled(enable);
        scanCompressedChk.setEnabled(enable);
    }

    private void enableAppropriateIncludedPanes() 
    {
        boolean enable = enableFSAPChk.isSelected();
        generalScanDetailsPane.enableAppropriate(enable);
        mdsdPane.enableAppropriate(enable);
    }

    private void setObjectForIncludedPanels() 
    {
        // The sub-panels get the current enable flag along with their objects so they can set
        // their own control states.
        boolean enable = enableFSAPChk.isSelected();
        generalScanDetailsPane.setObject(apScanOptionsObj, enable);
        mdsdPane.setObject(mdsoObj, omsObj, enable);
    }

    private void saveDataForIncludedPanels() 
    {
    	generalScanDetailsPane.save();
    	mdsdPane.save();
    }

    private void enableAppropriate() 
    {
        enableAppropriateLocal();
        enableAppropriateIncludedPanes();
    }

    /**
     * Only the general scan details sub-panel is validated; the enable section and the mount
     * sub-panel have no checks here.
     */
    public boolean valuesValid() 
    {
        if (!this.generalScanDetailsPane.valuesValid()) 
        {
            return false;
        }
        return true;
    }
    
    public void save() 
    {
        saveData();
    }

    private void initGUI() 
    {
        // A vertical flow with zero gaps stacks the three sections in the order they are added.
        final VerticalFlowLayout thisLayout = new VerticalFlowLayout(0, 0);
        this.setLayout(thisLayout);
        this.add(getEnablePane());
        this.add(getGeneralScanDetailsPane());
        this.add(getMacMountScanSettingsPane());
    }

    private JPanel getGeneralScanDetailsPane() 
   	{
           if (null == this.generalScanDetailsPane) 
   		{
               this.generalScanDetailsPane = new MacGeneralScanDetailsPane();
       }
   	    return generalScanDetailsPane;
   	}

    private JPanel getMacMountScanSettingsPane() 
    {
        if (null == this.mdsdPane) 
        {
           this.mdsdPane = new MacMountScanSettingsPane();
        }
        return mdsdPane;
	}

    private JPanel getEnablePane() 
    {
        if (enableOptionsPane == null) 
        {
            enableOptionsPane = new JPanel();
            enableOptionsPane.setLayout(new GridBagLayout());
            
            // The lock row gets a small weightx, and the later rows get 0.50. A weighty of 1.0 on
            // every row shares spare height among the rows.
            double weightx = .01;
            double weighty = 1.0;
            
            Insets insets = new Insets(7, 3, 0, 0);
                        
            String lockMsg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", 
                "MacFileScanDetailsPane.lockMsg");
            // Shows the unlock icon when cleared and the lock icon when selected.
            lockFSAPEnableChk = new JCheckBox(lockMsg, AvConstants.unlockIcon);
            lockFSAPEnableChk.setSelectedIcon(AvConstants.lockIcon);
            int x = 0;
            int y = 0;
            addComponent(enableOptionsPane, lockFSAPEnableChk, x, y, 1, 1, weightx, weighty, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets);
            
            // Rows 1 to 4 sit in column 0 with a 20-pixel left inset, indenting the setting boxes
            // under the lock row. y is pre-incremented so each box takes the next row.
            weightx = .50;
            insets = new Insets(0, 20, 0, 0);
            enableFSAPChk = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
                "MacFileScanDetailsPane.enableFSAutoProtect"));
            AutoProtectEnableItemListener itl = new AutoProtectEnableItemListener();
            enableFSAPChk.addItemListener(itl);
            addComponent(enableOptionsPane, enableFSAPChk, x, ++y, 1, 1, weightx, weighty, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets);

            autoRepairChk = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
                "MacFileScanDetailsPane.autoRepairInfectedFiles"));
            addComponent(enableOptionsPane, autoRepairChk, x, ++y, 1, 1, weightx, weighty, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets);

            quarantineUnrepairableChk = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
                "MacFileScanDetailsPane.quarantineUnrepairableFiles"));
            addComponent(enableOptionsPane, quarantineUnrepairableChk, x, ++y, 1, 1, weightx, weighty, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets);

            scanCompressedChk = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", 
                "MacFileScanDetailsPane.scanCompressedFiles"));
            addComponent(enableOptionsPane, scanCompressedChk, x, ++y, 1, 1, weightx, weighty, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets);
        }
        return enableOptionsPane;
    }

	/** Convenience method for adding components to a GridBagLayout */
    private void addComponent(Container container, Component component, int gridx, int gridy,
        int gridwidth, int gridheight, double weightx, double weighty, int anchor, int fill, Insets insets) 
    {
        // Internal padding is fixed at 0 in both directions; the caller controls spacing only
        // through insets.
        GridBagConstraints gbc = new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty,
            anchor, fill, insets, 0, 0);
        container.add(component, gbc);
    }

    /**
     * Reads from avFileApObject and the cached sub-objects, so it runs only after setObject has
     * stored them.
     */
    private void updatePanel() 
    {
        enableFSAPChk.setSelected(avFileApObject.getApFileScanEnabled());
        lockFSAPEnableChk.setSelected(avFileApObject.getApFileScanLockEnabled());

        autoRepairChk.setSelected(apActionsObj.getAutoRepairInfectedFiles());
        quarantineUnrepairableChk.setSelected(apActionsObj.getQuarantineUnrepairableFiles());
        scanCompressedChk.setSelected(cmpFilesObj.getScanInsideCompressedFiles());
    }

    /**
     * Writes this panel's own checkboxes first, then has the sub-panels push their values into
     * their own objects.
     */
    private void saveData() 
    {
        avFileApObject.setApFileScanEnabled(enableFSAPChk.isSelected());
        avFileApObject.setApFileScanLockEnabled(lockFSAPEnableChk.isSelected());
        apActionsObj.setQuarantineUnrepairableFiles(quarantineUnrepairableChk.isSelected());
        apActionsObj.setAutoRepairInfectedFiles(autoRepairChk.isSelected());
        cmpFilesObj.setScanInsideCompressedFiles(scanCompressedChk.isSelected());
        saveDataForIncludedPanels();
    }

    /**
     * An ItemListener fires on both selection and deselection, so every change of the enable box
     * reruns the enablement rules for this panel and both sub-panels.
     */
    private class AutoProtectEnableItemListener implements ItemListener 
    {
        public void itemStateChanged(ItemEvent e) 
        {
            enableAppropriate();
        }
    }
}
