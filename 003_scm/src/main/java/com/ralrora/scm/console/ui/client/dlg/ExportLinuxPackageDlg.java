/*
 * Builds the export dialog for Linux client packages. It lays out a target-directory row, a
 * group-membership section with managed and unmanaged choices and a group tree, and a status
 * panel, then turns the user's choices into an ExportPackageSettings. jbInit fills the content
 * pane from getMainPane, whose top and security panels are created on the first call and reused
 * afterwards. The radio buttons, the group checkbox and the group tree stay linked through
 * exportLinuxTypeChanged and the checkbox listener, which also triggers a package-size
 * recalculation. isValidate adds a group-selection rule on top of the superclass checks.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.ui.client.ExportPackageSettings;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ExportLinuxPackageDlg extends ExportPackageDlg implements PropertyChangeListener {
	private static final long serialVersionUID = 1L;

	private static final MessageResources MRS = MessageResources.getInstance();
	
	/**
	 * Constructor for ExportLinuxPackageDlg.
	 * 
	 * @param cpo
	 * @param title
	 * @param modal
	 * @throws Exception
	 */public ExportLinuxPackageDlg(CurrentPackageObject cpo, String title, boolean modal) throws Exception {
		super(cpo, title, modal);
	 }
	 
	 /**
	  * Return ExportPackageSettings object which will be used for export.
	  * @return
	  * @throws ConsoleException
	  */
	 public ExportPackageSettings getExportPackageSettings()throws ConsoleException {
	 	// Every value comes from superclass getters except the managed flag, which is read from
	 	// the radio button, and the package object, which comes from currentPackageObj.
	 	String exportDir=super.getExportDirectory();
	 	ArrayList<String> listGroups=super.getSelectedGroups();
	 	boolean isManaged=isManaged();
	 	boolean isExportGroupPolicy=super.isExportToGroups();
 	
	 	return new ExportPackageSettings(currentPackageObj.getSoftwarePackageObject(), exportDir, listGroups,super.getPackageContentOption(), isManaged, isExportGroupPolicy, true);
	 }
	 	
	 
	 /**
	  * Whether the managed option is selected.
	  * 
	  */
	 public boolean isManaged(){
	 	// Reads the radio button directly, so the result reflects the UI state at the time of the
	 	// call.
	 	return jRBManaged.isSelected();
	 }
	 
	 protected boolean isValidate() {
	 	
 	// The superclass checks run first, and a failure there returns false without this method's own
 	// message.
 	if(!super.isValidate()) return false;
 	
	 	ArrayList<String> list=super.getSelectedGroups();
	 		 	 	
	 			 	// a managed package exported to groups must select at least one group.
			 	 	if(isManaged()&&super.isExportToGroups()&&(list==null||list.size()<1)){			 	 		
	 				 // For example, with managed chosen, group export on and a null or empty list,
	 				 // an error dialog is shown and false is returned; an unmanaged export skips
	 				 // this check.
	 				 JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ExportPackageDlg.selectAtLeastOneGroupMsg"),MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ExportPackageDlg.error"),JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
			 	 	 return false;
			 	 	}
			 	 		 	 	
				return true;
}

	protected long calculateOnePackageSize(){
	 	// Returns the whole package size from currentPackageObj, with no adjustment for the
	 	// selected contents.
	 	long sizeToConsider=currentPackageObj.getSize();
	 			 	 
	 	return sizeToConsider	 ;
	 }
	 

	/**
	 * UI Initialization.
	 */
	protected void jbInit() { 
 	
 	// Puts the main pane in the centre and the buttons at the bottom; pack then sizes the dialog
 	// to their preferred sizes, so all content must be added before it runs.
 	super.getContentPane().setLayout( new BorderLayout());    
 	super.getContentPane().add(getMainPane(), BorderLayout.CENTER);
 	super.getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
 	      
 	super.pack();
  }
	 
	protected JPanel getTopPanel() {

		// The panel is built once; later calls return the same instance.
		if (topPanel == null) {
		    topPanel = new JPanel(new GridBagLayout());
		    // target directory
		    jTADesc.setText(getString("ExportMacPackageDlg.exportedMacPackageCanBeUsedToMsg")); //$NON-NLS-1$	   
		   
		    // Under AjaxSwing, neither the description nor the directory label, field or browse
		    // button is added, so the top panel stays empty there.
		    if (!AjaxSwingManager.isAjaxSwingRunning()) {
			    
			    RestrictedPlainDocument doc = new RestrictedPlainDocument(260);
			    // Setting a new document here discards any text the directory field already held.
			    jTFDirectory.setDocument(doc);
			    
			    UIUtilities.fitJComponent(new JButton[] { jBBrowse, jBContents});			    	
			    
			    topPanel.add(jTADesc, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 10, 0), 0, 0));		    
			    topPanel.add(jLDirectory, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			    topPanel.add(jTFDirectory, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			    topPanel.add(jBBrowse, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,5, 0, 0), 0, 0));
			    
		    }

		    // This listener is attached whether or not AjaxSwing is running, and forwards to
		    // btnBrowseActionPerformed.
		    jBBrowse.addActionListener(new java.awt.event.ActionListener() {

		        public void actionPerformed(ActionEvent e) {
		                btnBrowseActionPerformed(e);
		        }
		    });
		    
		    
		    // package type 151 is the Linux SNAC package
		    boolean isSNAC= currentPackageObj.getPackageType()==151;
		    
		    // Both the contents label and its button are hidden for that package type and shown
		    // for every other.
		    selectContentsLbl.setVisible(!isSNAC);
		    jBContents.setVisible(!isSNAC);
		}
		return topPanel;
    }
	
	protected JPanel getSecurityPanel() {

		// Built lazily, like the top panel.
		if (securityPanel == null) {

			securityPanel = new JPanel(new GridBagLayout());        
			securityPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createTitledBorder(getString("ExportMacPackageDlg.groupMembership"))));  //$NON-NLS-1$

		    // This runs before the listeners below are registered, so it sets the checkbox from
		    // the initial radio selection without firing the checkbox's item listener or a size
		    // recalculation.
		    exportLinuxTypeChanged();
			
			// The ButtonGroup keeps managed and unmanaged mutually exclusive.
			ButtonGroup group=new ButtonGroup();
			group.add(jRBUnManaged);
			group.add(jRBManaged);
 
			securityPanel.add(jRBManaged, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
			securityPanel.add(jRBUnManaged, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
			securityPanel.add(jCbxGroup, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
			
			jSPGroupTree.setPreferredSize(new Dimension(300,jSPGroupTree.getPreferredSize().height));
			securityPanel.add(jSPGroupTree, new GridBagConstraints(0, 3, 3, 1,1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 20, 0, 0), 0, 0));			    			    
			    
			    // Both radio buttons re-run exportLinuxTypeChanged, so the checkbox state follows
			    // the current choice.
			    jRBUnManaged.addActionListener(new java.awt.event.ActionListener() {

			        public void actionPerformed(ActionEvent e) {
			                exportLinuxTypeChanged();
			        }
			    });
			    jRBManaged.addActionListener(new java.awt.event.ActionListener() {

			        public void actionPerformed(ActionEvent e) {
			        		exportLinuxTypeChanged();
			        }
			    });
			    
			    jCbxGroup.addItemListener(new ItemListener(){

					public void itemStateChanged(ItemEvent arg0) {
						// Unchecking clears all selections in the group tree. The tree is then
						// enabled only while the box is checked, and the package size is
						// recalculated after every change.
						if(!jCbxGroup.isSelected()){
					 		groupTree.setSelectedAll(false,true);				 					 		
					 	 }	

						groupTree.setEnabled(jCbxGroup.isSelected());
						
					 	calculatePackageSize();						
					}
			    	
			    });
		}
		return securityPanel;
	}
	  
  
	/**
	 * Looks keys up in the client dialog bundle, which the dialog's other messages also use.
	 */
	private String getString(String key) {
		return MRS.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", key); //$NON-NLS-1$
	}
	
	/**
	 * Both branches check the group box: managed locks it and enables the tree's scroll pane,
	 * while unmanaged lets the user clear it. Once the listeners exist, setSelected(true) on an
	 * unchecked box fires the item listener, which enables the tree and recalculates the size.
	 */
	private void exportLinuxTypeChanged(){
		if(isManaged()){	    	
	    	jCbxGroup.setSelected(Boolean.valueOf(true));
	    	jCbxGroup.setEnabled(Boolean.valueOf(false));
	    	jSPGroupTree.setEnabled(Boolean.valueOf(true));
	    }else{
	    	jCbxGroup.setSelected(Boolean.valueOf(true));
	    	jCbxGroup.setEnabled(Boolean.valueOf(true));
	    }
	}
  

		
	/**
	 * Gets the main panel.
	 * 
	 * @return the main panel (JPanel)
	 */
	private JPanel getMainPane() {
		// Rows 0, 2 and 3 are used, and only the security panel has weighty 1.0, so it takes any
		// extra height.
		jDetailPanel.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 15));
		jDetailPanel.add(getTopPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		jDetailPanel.add(getSecurityPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(2, 0, 0, 0), 0, 0));
		jDetailPanel.add(getStatusPanel(), new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,	GridBagConstraints.HORIZONTAL, new Insets(2, 0, 5, 0), 0, 0));	
			return jDetailPanel;
	   }
	
	

}
