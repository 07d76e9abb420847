/*
 * Lays out three vertical sections for Mac file AutoProtect: an enable section (lock box, enable
 * box, risk actions panel and a compressed-files box), a mount-scan settings pane, and a BPE
 * section with lock and enable boxes. setObject caches the AvFileApObject's sub-objects in fields,
 * fills the widgets, recomputes which controls are enabled and hands the sub-objects to the two
 * child panels. The enable check box drives the enabled state of the compressed-files box and both
 * child panels through an item listener. save writes the widgets back into the cached objects and
 * then asks the children to save. The cached fields set by setObject are the state that save
 * depends on.
 */
package com.ralrora.scm.console.ui.policy.av.ap;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.av.common.SimpleRiskActionsPanel;
import com.ralrora.scm.console.ui.policy.av.logicobject.ApActionsObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.AvFileApObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.CompressedFilesObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.MacHppBpeObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.MountDiskScanOptionsObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.OptimizedMountScanObject;
import com.ralrora.scm.console.ui.util.LockCheckBox;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Auto Protect File and Process Scanning Tab
 * 
 */
public class MacFileScanDetailsPane extends JPanel implements
        ContentSensitiveHelpPage {

    private static final long serialVersionUID = 1L;

    private JPanel enableOptionsPane;

    private JCheckBox enableFSAPChk;

    private JCheckBox lockFSAPEnableChk;

    private JCheckBox scanCompressedChk;

    private SimpleRiskActionsPanel simpleRiskActionsPanel;

    private MacMountScanSettingsPane mdsdPane;
    
    private AvFileApObject avFileApObject = null;
    
    /**
     * These sub-objects are cached from avFileApObject in setObject and written by saveData. If a
     * later setObject passes null, they keep the values from the previous call.
     */
    private ApActionsObject apActionsObj = null;
    
    private CompressedFilesObject cmpFilesObj = null;
    
    private MountDiskScanOptionsObject mdsoObj = null;
    
    private OptimizedMountScanObject omsObj = null;
    
    // BPE Object
    private transient MacHppBpeObject bpeObject = null;
    
    //BPE panel
    private JPanel sonarPanel = null;
    /**
     * Both BPE check boxes are created in getSonarPanel.
     */
    private JCheckBox bpeEnableCheckBox;
    private LockCheckBox lockBpeCheckBox;    

    /**
     * Constructor
     * 
     */
    public MacFileScanDetailsPane() {
        // All widgets and child panels are built here, so setObject can use them directly.
        initGUI();
    }

    /**
     * Set panel data
     * 
     * @param avFileApObj
     *            File AutoProtect data object
     * @param macHppObj
     *            BPE data object
     */
    public void setObject(AvFileApObject avFileApObj, MacHppBpeObject macHppObj) {
        // Both arguments must be non-null in practice, because updatePanel dereferences
        // avFileApObject, cmpFilesObj and bpeObject.
        avFileApObject = avFileApObj;
        if (avFileApObj != null)
        {    
            apActionsObj = avFileApObj.getApActionsObject();
            cmpFilesObj = avFileApObj.getCompressedFilesObject();
            mdsoObj = avFileApObj.getMountDiskScanOptionsObject();
            omsObj = avFileApObj.getOptimizedMountScanObject();
        }
        bpeObject = macHppObj; 
        // updatePanel runs first so that the enable box holds the loaded value before
        // enableAppropriate and setObjectForIncludedPanels read it. When setSelected changes that
        // box, the item listener already runs enableAppropriate once, and the explicit call covers
        // the case where the value didn't change.
        updatePanel();
        enableAppropriate();
        setObjectForIncludedPanels();
    }

    public String getContentSensitiveHelpToken() {
        return "mac_sesm_policies_dialog_av_auto_protect_files_processes_scan_details";
    }
    
    /**
     * Only the compressed-files box follows the enable state; the lock, enable and both BPE boxes
     * are always editable.
     */
    private void enableAppropriateLocal() {
        boolean enable = enableFSAPChk.isSelected();

        lockFSAPEnableChk.setEnabled(true);
        enableFSAPChk.setEnabled(true);
        scanCompressedChk.setEnabled(enable);

        // BPE options
        bpeEnableCheckBox.setEnabled(true);
        lockBpeCheckBox.setEnabled(true);
        
    }
    
    /**
     * Both child panels are switched on or off together with file AutoProtect.
     */
    private void enableAppropriateIncludedPanes() {
        boolean enable = enableFSAPChk.isSelected();
        // sub-panels
        mdsdPane.enableAppropriate(enable);
        simpleRiskActionsPanel.enableAppropriate(enable);
    }    
    
    /*
     * Sets the Objects in for all the sub-panels
     */
    private void setObjectForIncludedPanels()
    {
        // The mount pane receives the enable flag along with its objects; the risk panel is loaded
        // from the Mac-specific action of apActionsObj.
        boolean enable = enableFSAPChk.isSelected();
        mdsdPane.setObject(mdsoObj, omsObj, enable);
        simpleRiskActionsPanel.setObject(apActionsObj.getMacApAction());
    }
    
    /*
     * Saves the Data For all the sub panels
     */
    private void saveDataForIncludedPanels()
    {
        // The risk panel's result replaces the Mac action on apActionsObj, while the mount pane
        // saves into the objects it was given.
        mdsdPane.save();
        apActionsObj.setMacApAction(simpleRiskActionsPanel.save());
    }

    private void enableAppropriate() {
        enableAppropriateLocal();
        enableAppropriateIncludedPanes();        
    }

    /**
     * Always valid; the child panels are not asked to validate.
     */
    public boolean valuesValid() {
        //Nothing to check for on this window.
        return true;
    }
    
    public void save() {
        saveData();
    }

    /**
     * Lays out the sub-panels of this pane.
     */
    private void initGUI() {
        // The order of the adds sets the vertical order: enable section, mount-scan settings, then
        // BPE.
        VerticalFlowLayout thisLayout = new VerticalFlowLayout(0, 0);
        this.setLayout(thisLayout);
        add(getEnablePane());
        add(getMacMountScanSettingsPane());
        add(getSonarPanel());
    }

    /**
     * Get the mount scan settings panel
     */
    private JPanel getMacMountScanSettingsPane() {
        if (null == mdsdPane)
        {
            mdsdPane = new MacMountScanSettingsPane();
        } 
        return mdsdPane;
    }

    /**
     * Get the enable options panel
     * 
     * @return enableOptionsPane
     */
    private JPanel getEnablePane() {
        // Built once; the enable-section check boxes and the risk panel are assigned only inside
        // this block.
        if (this.enableOptionsPane == null) {
            this.enableOptionsPane = new JPanel();
            this.enableOptionsPane.setLayout(new GridBagLayout());

            // The lock row uses a small horizontal weight and later rows use 0.5. Every row gets a
            // vertical weight of 1.0.
            double weightx = 0.01;
            double weighty = 1.0;
            Insets insets = new Insets(7, 3, 0, 0);
            
            String lockMsg = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
                    "MacFileScanDetailsPane.lockMsg");
            // The lock box shows the unlock icon when unselected and the lock icon when selected.
            lockFSAPEnableChk = new JCheckBox(lockMsg,
                    AvConstants.unlockIcon);
            lockFSAPEnableChk
                    .setSelectedIcon(AvConstants.lockIcon);

            // All rows stay in column 0, and y is incremented before each later add, so the rows
            // are lock 0, enable 1, risk actions 2 and compressed files 3. Indentation comes only
            // from the left insets: 20 for enable and compressed files, 40 for risk actions.
            int x = 0;
            int y = 0;
            addComponent(this.enableOptionsPane, lockFSAPEnableChk, x, y, 1, 1,
                    weightx, weighty, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, insets);

            weightx = 0.5;
            insets = new Insets(0, 20, 0, 0);
            enableFSAPChk = new JCheckBox(
                    MessageResources
                            .getInstance()
                            .getString(
                                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
                                    "MacFileScanDetailsPane.enableFSAutoProtect"));
            // An item listener reacts to both user clicks and setSelected calls in code, unlike an
            // action listener.
            AutoProtectEnableItemListener itl = new AutoProtectEnableItemListener();
            enableFSAPChk.addItemListener(itl);
            addComponent(this.enableOptionsPane, enableFSAPChk, x, ++y, 1, 1,
                    weightx, weighty, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, insets);
            
            // RISK Actions
            simpleRiskActionsPanel = new SimpleRiskActionsPanel(true);            
            addComponent(this.enableOptionsPane, simpleRiskActionsPanel, x, ++y, 1, 1,
                    weightx, weighty, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 40, 10, 0));

            scanCompressedChk = new JCheckBox(
                    MessageResources
                            .getInstance()
                            .getString(
                                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
                                    "MacFileScanDetailsPane.scanCompressedFiles"));
            addComponent(this.enableOptionsPane, scanCompressedChk, x, ++y, 1,
                    1, weightx, weighty, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, insets);

        }
        return this.enableOptionsPane;
    }
    
    /**
     * Get the BPE settings panel
     * @return sonarPanel
     **/
    private JPanel getSonarPanel()
    {
        // Built once. The title and description come from the HPP resource bundle rather than the
        // AutoProtect bundle.
        if (sonarPanel == null) {
            String title = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.hpp.hpp",
                    "HppConfidenceSettingsPane.confidenceTitle");
            String desc = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.hpp.hpp",
                    "HppConfidenceSettingsPane.confidenceDesc");
            sonarPanel = new AvTemplatePane(title, desc);            
            // An 8-pixel top border separates this section from the mount-scan pane above it.
            sonarPanel.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));            
            
            JPanel innerPanel = new JPanel();
            lockBpeCheckBox = new LockCheckBox(Boolean.FALSE.booleanValue());
            lockBpeCheckBox.setSelectedIcon(AvConstants.lockIcon);              
            bpeEnableCheckBox = new JCheckBox(MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp", "HppBPESettingsPane.enableBPE"));

            innerPanel.setLayout(new GridBagLayout());
            GridBagConstraints gbConstraint = new GridBagConstraints();
            gbConstraint.anchor = GridBagConstraints.FIRST_LINE_START;
            gbConstraint.gridx = 0;
            gbConstraint.gridy = 0;
            gbConstraint.insets = new Insets(7, 1, 0, 0);
            // Grid row 0 holds the lock box in column 0 and the enable box in column 1, both
            // anchored to the top-left corner of their cells.
            innerPanel.add(lockBpeCheckBox, gbConstraint);

            gbConstraint.gridx = 1;
            gbConstraint.gridy = 0;
            gbConstraint.insets = new Insets(7, 0, 0, 0);
            innerPanel.add(bpeEnableCheckBox, gbConstraint);

            JPanel westPanel = new JPanel();
            westPanel.setLayout(new BorderLayout());
            // Wrapping the grid in the WEST area of a BorderLayout keeps the two boxes
            // left-aligned instead of centered in the wider template pane.
            westPanel.add(innerPanel, BorderLayout.WEST);
            sonarPanel.add(westPanel, BorderLayout.CENTER);
            
        }
        return sonarPanel;
    }

    /**
     * Adds a component to a panel at the given location with the given size and
     * properties.
     * 
     * @param container
     *            parent Container
     * @param component
     *            component to add
     * @param gridx
     *            x location
     * @param gridy
     *            y location
     * @param gridwidth
     *            grid width to use
     * @param gridheight
     *            grid height to use
     * @param weightx
     *            weight in x direction
     * @param weighty
     *            weight in y direction
     * @param anchor
     *            one of GridBagConstraints.CENTER, ... etc.
     * @param fill
     *            one of GridBagConstraints.BOTH, ... etc.
     * @param insets
     *            the insets for the component
     */
    private void addComponent(Container container, Component component,
            int gridx, int gridy, int gridwidth, int gridheight, double weightx,
            double weighty, int anchor, int fill, Insets insets) {

        // Both internal paddings are fixed at 0; every other constraint comes from the arguments.
        GridBagConstraints gbc = new GridBagConstraints(gridx, gridy,
                gridwidth, gridheight, weightx, weighty, anchor, fill, insets,
                0, 0);

        container.add(component, gbc);
    }

    /**
     * cmpFilesObj must have been set from a non-null AvFileApObject, and bpeObject must be
     * non-null.
     */
    private void updatePanel() {

        enableFSAPChk.setSelected(avFileApObject.getApFileScanEnabled());
        lockFSAPEnableChk.setSelected(avFileApObject.getApFileScanLockEnabled());
        scanCompressedChk.setSelected(cmpFilesObj.getScanInsideCompressedFiles());
        
        lockBpeCheckBox.setSelected(bpeObject.isBpeLock());
        bpeEnableCheckBox.setSelected(bpeObject.isEnabled());
    }

    /**
     * Save panel data to the object.
     * 
     */
    private void saveData() {

        // Writes into the wrappers passed to setObject, then lets the child panels save last.
        avFileApObject.setApFileScanEnabled(enableFSAPChk.isSelected());
        avFileApObject.setApFileScanLockEnabled(lockFSAPEnableChk.isSelected());
        cmpFilesObj.setScanInsideCompressedFiles(scanCompressedChk.isSelected());
       
        //Save the BPE options
        bpeObject.setBpeLock(lockBpeCheckBox.isSelected());
        bpeObject.setEnabled(bpeEnableCheckBox.isSelected());
        
        saveDataForIncludedPanels();
    }
    
    /**
     * Runs on both selection and deselection of the enable box and recomputes the local and
     * child-panel enabled states each time.
     */
    private class AutoProtectEnableItemListener implements ItemListener
    {
        public void itemStateChanged(ItemEvent e)
        {
            enableAppropriate();
        }
    }

}
