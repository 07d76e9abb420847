package com.ralrora.scm.console.ui.policy.av.admindefinedscan;

import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScanDetails;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.util.LockCheckBox;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.HierarchyListenerImpl;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A JPanel for use with both the Admin Defined Scan Add Wizard and the Admin
 * Defined Scan Modify Dialog.
 */
public class FolderScanPane extends JPanel {
    private static final long serialVersionUID = 1L;
    /**
     * Separator written between folder tokens in the stored scan directory string.
     */
    public static final String folderSeprator = ";";
    // Get our Message Resources handle
    private final static MessageResources MSGRES = MessageResources.getInstance();
    // Specify our Resource Bundle location
    private final static String AV_ADS_AVSCAN = "com.ralrora.scm.console.ui.policy.av.adminscan.avscan";
    private JLabel titleLabel;
    private LockCheckBox lockFolderTypesBox;
    private JCheckBox allFolderBox;
    private JCheckBox rootFolderBox;
    private JCheckBox homeFolderBox;
    private JCheckBox etcFolderBox;
    private JCheckBox binFolderBox;
    private JCheckBox usrFolderBox;
    private JCheckBox optFolderBox;
    private AdminDefinedScanDetails scanDetails;

    /**
     * Default Constructor. Call setObject() to specify what
     * AdminDefinedScanDetails object this panel is manipulating.
     */
    public FolderScanPane() {
        setupPanel();
    }

    /**
     * Helper method for fetching resource Strings. Component will be prefixed to
     * key.
     * 
     * @param component
     * @param key
     *            key of resource bundle
     * @return String from resource bundle
     */
    private String getRes(String component, String key) {
        // Return the String from the resource bundle with the component
        // prefixed to the key
        return MSGRES.getString(AV_ADS_AVSCAN, component + key);
    }

    /**
     * Helper method for fetching resource Strings. "AdminScanDialog." will be
     * prefixed to key. Only used by this class - that's why it's private.
     * 
     * @param key
     *            key of resource bundle
     * @return String from resource bundle
     */
    private String getRes(String key) {
        // Return the String from the resource bundle with "AdminScanDialog."
        // prefixed to the key
        return getRes("AdminScanDialog.", key);
    }

    /**
     * Setup the components. Does not have to be called. Should be only called
     * once in Constructor always.
     */
    private void setupPanel() {
        // Setup the components that make up the new Layout
        setupComponents();
        // Give ourselves a GridBagConstraint manager for organizing our
        // components
        this.setLayout(new GridBagLayout());
        GridBagConstraints constraint = new GridBagConstraints();
        // Setup the constraints for our components
        constraint.anchor = GridBagConstraints.LINE_START;
        constraint.fill = GridBagConstraints.HORIZONTAL;
        constraint.weightx = .0005;
        constraint.insets = new Insets(0, 0, 0, 0);
        // Add the components to ourself in a single column, top to bottom
        // First row
        constraint.gridx = 0;
        constraint.gridy = 0;
        add(titleLabel, constraint);
        // Second row
        
        constraint.gridy = 1;
        add(allFolderBox, constraint);
        // Third row, indented
        constraint.insets = new Insets(0, 20, 0, 0);
        constraint.gridy = 2;
        add(rootFolderBox, constraint);
        // Fourth row
        constraint.gridy = 3;
        add(homeFolderBox, constraint);
        // Fifth row
        constraint.gridy = 4;
        add(binFolderBox, constraint);
        // Sixth row
        constraint.gridy = 5;
        add(usrFolderBox, constraint);
        // Seventh row
        constraint.gridy = 6;
        add(etcFolderBox, constraint);
        // Eighth row
        constraint.gridy = 7;
        add(optFolderBox, constraint);
        
        // Add a HierarchyListener to ourself so that we can work right with our
        // AdminDefinedScanDetails
        addHierarchyListener(new HierarchyListenerImpl());
    }

    /**
     * Setup the components for this panel. Does not have to be called. Should be
     * only called once in Constructor always.
     */
    private void setupComponents() {
        // ActionListener that will fire appropriate methods when components are
        // changed.
        ActionListener scanSelectionChanged = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only the all box has this listener, so toggling a single folder box does not
                // re-run the enable logic.
                allFolderBox.setFocusPainted(true);
                enableAppropriate();
            }
        };
        // Setup the JLabels
        titleLabel = new JLabel(getRes("label.scanDirsTitle"));
        // Setup the LockCheckBoxes
        lockFolderTypesBox = new LockCheckBox(Boolean.FALSE.booleanValue());
        // Setup the JCheckBoxes
        allFolderBox = new JCheckBox(getRes("label.scanDirsAllFolder"));
        // Only the all box drives enableAppropriate; the other boxes take effect only when save()
        // reads them.
        allFolderBox.addActionListener(scanSelectionChanged);
        rootFolderBox = new JCheckBox(getRes("label.scanDirsRootFolder"));
        homeFolderBox = new JCheckBox(getRes("label.scanDirsHomeFolder"));
        etcFolderBox = new JCheckBox(getRes("label.scanDirsEtcFolder"));
        binFolderBox = new JCheckBox(getRes("label.scanDirsBinFolder"));
        usrFolderBox = new JCheckBox(getRes("label.scanDirsUsrFolder"));
        optFolderBox = new JCheckBox(getRes("label.scanDirsOptFolder"));
    }

    /**
     * Enables/disables components appropriately. Does not have to be called.
     * Can be called safetly as many times as wanted.
     */
    private void enableAppropriate() {
        // Grab the current PrivilegeContext
        PrivilegeContext priv = DataobjectManager.getInstance().getCurrentPrivilegeContext();
        // Figure out whether to enable or disable most components
        boolean enable = !allFolderBox.isSelected() && !AdminACLUtils.isSharedPolicyReadOnly(priv);
        lockFolderTypesBox.setEnabled(enable);
        rootFolderBox.setEnabled(enable);
        homeFolderBox.setEnabled(enable);
        etcFolderBox.setEnabled(enable);
        binFolderBox.setEnabled(enable);
        usrFolderBox.setEnabled(enable);
        optFolderBox.setEnabled(enable);
        // If ALL is checked, then need to check off all other boxes beside it
        if (allFolderBox.isSelected()) {
            rootFolderBox.setSelected(true);
            homeFolderBox.setSelected(true);
            etcFolderBox.setSelected(true);
            binFolderBox.setSelected(true);
            usrFolderBox.setSelected(true);
            optFolderBox.setSelected(true);
        }
    }

    /**
     * Saves the user settings for the text fields in this GUI. Does not have to
     * be called. Can be called safetly as many times as wanted.
     */
    public void save() {
        // Clear the previous Scan Directory string first
        scanDetails.setOptScanDirectories("");
        // If the ALL button is selected, then the AdminDefinedScan is going to
        // scan everything
        if (allFolderBox.isSelected()) {
            // "[AllDrives]" is stored alone, without any folder tokens. The getters on load treat
            // this exact value as meaning all folders and report every single folder as
            // unselected.
            scanDetails.setOptScanDirectories("[AllDrives]");
        }
        // Otherwise, the AdminDefinedScan will scan certain folders
        else {
            StringBuffer buffer = new StringBuffer();
            if (rootFolderBox.isSelected()) {
                // Each selected folder is written as separator then token, always in the order
                // root, home, bin, etc, usr, opt, whatever order the boxes are laid out in.
                buffer.append(folderSeprator).append("[ROOT]");
            }
            if (homeFolderBox.isSelected()) {
            	  buffer.append(folderSeprator).append("[HOME]");
            }
            if (binFolderBox.isSelected()) {
            	  buffer.append(folderSeprator).append("[BIN]");
            }
            if (etcFolderBox.isSelected()) {
            	  buffer.append(folderSeprator).append("[ETC]");
            }
            if (usrFolderBox.isSelected()) {
            	  buffer.append(folderSeprator).append("[USR]");
            }
            if (optFolderBox.isSelected()) {
            	  buffer.append(folderSeprator).append("[OPT]");
            }
            
            // First character of the string will be a ; which we want to skip
            	StringBuffer keepbuffer = buffer;
            	 // The trim only applies when the buffer holds more than the separator alone; with
            	 // no folder selected the buffer is empty and an empty string is saved, so the
            	 // scan then has no folders at all.
            	 if(buffer.length()>1){
                 	if(buffer.indexOf(folderSeprator)==0)
                 	{
                 		// Drops the leading separator that every append adds. Root and bin
                 		// selected gives ";[ROOT];[BIN]", which is stored as "[ROOT];[BIN]".
                 		keepbuffer = new StringBuffer(buffer.substring(1));
                	}
                 }
              scanDetails.setOptScanDirectories(keepbuffer.toString());
        }
    }
    public boolean isScanAllSelected(){
    	return allFolderBox.isSelected();
    }
    /**
     * Updates the GUI based on the current Details object
     */
    private void updatePanel() {
        // All selected?
        allFolderBox.setSelected(getAllFolderEnabled());
        // Root?
        rootFolderBox.setSelected(getRootFolderEnabled());
        // Home?
        homeFolderBox.setSelected(getHomeFolderEnabled());
        // Etc?
        etcFolderBox.setSelected(getEtcFolderEnabled());
        //bin?
        binFolderBox.setSelected(getBinFolderEnabled());
        // Usr?
        usrFolderBox.setSelected(getUsrFolderEnabled());
        // Opt?
        optFolderBox.setSelected(getOptFolderEnabled());
        // Now enable everything appropriately
        enableAppropriate();
    }

    /**
     * Is all folder enabled?
     * 
     * @return true if its enabled
     */
    private boolean getAllFolderEnabled() {
        // All selected?
        boolean allSelected = false;
        // If [AllDrives] is the value, then all folders are chosen
        String scanDirs = scanDetails.getOptScanDirectories();
        // Only an exact match counts; "[AllDrives]" combined with other tokens leaves the all box
        // unchecked.
        if ("[AllDrives]".equals(scanDirs)) {
            allSelected = true;
        }
        return allSelected;
    }
    /**
     * Is root folder enabled?
     * 
     * @return true if its enabled
     */
    private boolean getRootFolderEnabled() {
        // Root selected?
        boolean rootSelected = false;
        // If "[ROOT]" is in the value, then root is chosen
        String scanDirs = scanDetails.getOptScanDirectories();
        // A value of exactly "[AllDrives]" is ruled out first. Any other value is searched for the
        // token anywhere in the string, so order and separators do not matter when loading.
        if (!"[AllDrives]".equals(scanDirs) && scanDirs.indexOf("[ROOT]") >= 0) {
            rootSelected = true;
        }
        return rootSelected;
    }

    /**
     * Is Home folder enabled?
     * 
     * @return true if its enabled
     */
    private boolean getHomeFolderEnabled() {
        // Home selected?
        boolean HomeSelected = false;
        // If "[HOME]" is in the value, then home is chosen
        String scanDirs = scanDetails.getOptScanDirectories();
        if (!"[AllDrives]".equals(scanDirs) && scanDirs.indexOf("[HOME]") >= 0) {
            HomeSelected = true;
        }
        return HomeSelected;
    }
    private boolean getBinFolderEnabled() {
        // Bin selected?
        boolean BinSelected = false;
        // If "[BIN]" is in the value, then bin is chosen
        String scanDirs = scanDetails.getOptScanDirectories();
        if (!"[AllDrives]".equals(scanDirs) && scanDirs.indexOf("[BIN]") >= 0) {
        	BinSelected = true;
        }
        return BinSelected;
    }

    private boolean getEtcFolderEnabled() {
        // etc selected?
        boolean etcSelected = false;
        // If "[ETC]" is in the value, then etc is chosen
        String scanDirs = scanDetails.getOptScanDirectories();
        if (!"[AllDrives]".equals(scanDirs) && scanDirs.indexOf("[ETC]") >=0 ) {
            etcSelected = true;
        }
        return etcSelected;
    }
    private boolean getUsrFolderEnabled() {
        // Usr Selected
        boolean UsrSelected = false;
        // If "[USR]" is in the value, then usr is chosen
        String scanDirs = scanDetails.getOptScanDirectories();
        if (!"[AllDrives]".equals(scanDirs) && scanDirs.indexOf("[USR]") >=0 ) {
        	UsrSelected = true;
        }
        return UsrSelected;
    }
    private boolean getOptFolderEnabled() {
        // Opt Selected
        boolean OptSelected = false;
        // If "[OPT]" is in the value, then opt is chosen
        String scanDirs = scanDetails.getOptScanDirectories();
        if (!"[AllDrives]".equals(scanDirs) && scanDirs.indexOf("[OPT]") >=0 ) {
        	OptSelected = true;
        }
        return OptSelected;
    }

    /**
     * Sets the object that this panel manipulates. Does not have to be called.
     * Can be called safetly as many times as wanted. However, should be called
     * no later than when the enclosing container is setVisible(true)ed. This
     * method will automatically call updatePanel() to get the GUI in sync with
     * the AdminDefinedScanDetails object newly provided.
     * 
     * @param details
     *            to work with
     */
    public void setObject(AdminDefinedScanDetails details) {
        // Save a local copy for usage
        scanDetails = details;
        // Update the Panel for this new object
        updatePanel();
        // Enable stuff appropriately
        enableAppropriate();
    }
}
