/*
 * Shows the licenses chosen in the activation wizard: a table of new licenses, seat counts those
 * licenses would add, and, in the renewal flow, a second table of licenses to be removed. The
 * constructor builds a fixed seven-row layout once. After that, updateRenewalFlowStatus resizes
 * the new-license table and shows or hides the removal area according to the parent dialog's flow.
 * setLicenseList and setDeletingLicenseList load rows into the two table models, and
 * setLicenseList also recomputes the seat labels. Validation and seat counting both read the valid
 * rows of the new-license model, which is cast to LicenseInformationModel on every access.
 */
package com.ralrora.scm.console.ui.admin.iplLicense;

import com.ralrora.scm.common.configobject.schema.ElsLicense;
import com.ralrora.scm.common.configobject.schema.LicenseChain;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.common.license.MultiYearLicenseUtils;
import com.ralrora.scm.console.logicobject.ElsLicenseObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class LicenseInformationPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private static final MessageResources MSGRES = MessageResources.getInstance();
	private static final String ADMINDIALOG = "com.ralrora.scm.console.ui.admin.dlg.admindialog";
	/**
	 * Queried for the current flow in updateRenewalFlowStatus, so it must be non-null before that
	 * method runs.
	 */
	private LicenseActivationWizardDialog parent = null;
	private JLabel taInfoText = new JLabel(MSGRES.getString(ADMINDIALOG, "LicenseInformationPanel.information"));
	/**
	 * Holds the raw resource pattern until showValidSeats replaces it with the formatted seat
	 * count.
	 */
	private JLabel taValidSEPSeats = new JLabel(MSGRES.getString(ADMINDIALOG, "LicenseInformationPanel.validSEPSeats"));
	private JLabel taValidSNACSeats = new JLabel(MSGRES.getString(ADMINDIALOG, "LicenseInformationPanel.validSNACSeats"));
	private JLabel taLicenseAccepted = new JLabel(MSGRES.getString(ADMINDIALOG, "LicenseInformationPanel.licenseAccepted"));
	private JLabel removeLicenseText = new JLabel(MSGRES.getString(ADMINDIALOG, "LicenseInformationPanel.removeLicenseInformation"));
	/**
	 * Holds removeLicenseText only in the renewal flow; its grid cell (row 4) stays in the layout
	 * either way.
	 */
	private JPanel removeLicenseTextPanel = new JPanel();
	/**
	 * The only component with vertical weight (row 6), so it takes up the panel's spare height and
	 * keeps the rows above pinned to the top.
	 */
	private JPanel gluePanel = new JPanel();
	private JScrollPane jScrollPaneForNewLicenses = new JScrollPane();
	/**
	 * Replaced in initPanel by the table from LicenseActivationHandler, whose model the getters
	 * below cast to LicenseInformationModel.
	 */
	private JTable jTableNewLicense = new JTable();
	
	private JScrollPane jScrollPaneForDeletingLicenses = new JScrollPane();
	private JTable jTableDeletingLicense = new JTable();
	
		
	public LicenseInformationPanel(LicenseActivationWizardDialog parent){
		this.parent = parent;
		initPanel();
	}
	
	private void initPanel(){
		// All components go in column 0, rows 0 to 6, each stretched horizontally or anchored at
		// the left.
		this.setLayout(new GridBagLayout());
		
		String title = MSGRES.getString(ADMINDIALOG, "LicenseInformationPanel.newSerialNumbers");
		JPanel headPanel = UIUtilities.getTopBannerWithLogo(title, "");

		add(headPanel,new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,new Insets(0, 0, 0, 0), 0, 0));
		
		add(taInfoText,new GridBagConstraints(0, 1, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,new Insets(8, 25, 0, 25), 0, 0));

		// Starts with an empty list; rows arrive later through setLicenseList.
		jTableNewLicense = LicenseActivationHandler.createLicenseInformationTable(new ArrayList<ElsLicenseObject>(), LicenseActivationHandler.LICENSE_FLOW.LICENSE_INFORMATION_NEW);
		
		jScrollPaneForNewLicenses.setViewportView(jTableNewLicense);
		// Starts at the small size; updateRenewalFlowStatus switches to the large TABLE_DIMENSION
		// outside the renewal flow.
		jTableNewLicense.setPreferredScrollableViewportSize(LicenseActivationWizardDialog.TABLE_DIMENSION_SMALL);

		jScrollPaneForNewLicenses.setMinimumSize(LicenseActivationWizardDialog.TABLE_DIMENSION_SMALL);
		jScrollPaneForNewLicenses.setMaximumSize(LicenseActivationWizardDialog.TABLE_DIMENSION_SMALL);
		jScrollPaneForNewLicenses.setPreferredSize(LicenseActivationWizardDialog.TABLE_DIMENSION_SMALL);
		
		add(jScrollPaneForNewLicenses,
				 new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
	
				
		JPanel countPanel = new JPanel(new BorderLayout());
		
		// The SEP seat label appears for SAV-only or ALL products.
		if(LicenseObject.getInstance().isSAVOnlyProduct() || LicenseObject.getInstance().isALLProduct()) {
		    countPanel.add(taValidSEPSeats, BorderLayout.NORTH);
		}
		
		// The SNAC label is left out for SEPSB even when the product is also ALL.
		if(!LicenseObject.getInstance().isSEPSBProduct() && (LicenseObject.getInstance().isSNACOnlyProduct() || LicenseObject.getInstance().isALLProduct())) {
			countPanel.add(taValidSNACSeats, BorderLayout.CENTER);
		}
		
		countPanel.add(taLicenseAccepted, BorderLayout.SOUTH);
		
		add(countPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 25, 0, 0), 0, 0));

		// Created now but placed in a viewport only when updateRenewalFlowStatus sees the renewal
		// flow.
		jTableDeletingLicense = LicenseActivationHandler.createLicenseInformationTable(new ArrayList<ElsLicenseObject>(), LicenseActivationHandler.LICENSE_FLOW.LICENSE_INFORMATION_RENEWAL);
		jTableDeletingLicense.setPreferredScrollableViewportSize(LicenseActivationWizardDialog.TABLE_DIMENSION_SMALL);
		
		// 2 components - delete licenses header and delete licenses scroll panel
		add(removeLicenseTextPanel, new GridBagConstraints(0, 4, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, 
				GridBagConstraints.NONE,new Insets(5, 25, 0, 25), 0, 0));
		add(jScrollPaneForDeletingLicenses, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 10), 0, 0));
		gluePanel.add(Box.createGlue());
		// The weighty of 1.0 here and 0 everywhere else means only this row grows when the dialog
		// is resized.
		add(gluePanel, new GridBagConstraints(0, 6, 1, 1, 1.0, 1.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}
	
	/**
	 * Must be called whenever the parent's flow may have changed, because initPanel lays out the
	 * panel as if for renewal but leaves the removal header empty and the removal table out of its
	 * viewport.
	 */
	public void updateRenewalFlowStatus(){
		if(parent.isRenewalFlow()){
			// In renewal the new-license table shares the height with the removal table, so both
			// use the small size; otherwise it takes the larger TABLE_DIMENSION.
			jTableNewLicense.setPreferredScrollableViewportSize(LicenseActivationWizardDialog.TABLE_DIMENSION_SMALL);
			jScrollPaneForNewLicenses.setMinimumSize(LicenseActivationWizardDialog.TABLE_DIMENSION_SMALL);
			jScrollPaneForNewLicenses.setMaximumSize(LicenseActivationWizardDialog.TABLE_DIMENSION_SMALL);
			jScrollPaneForNewLicenses.setPreferredSize(LicenseActivationWizardDialog.TABLE_DIMENSION_SMALL);
		}else{
			jTableNewLicense.setPreferredScrollableViewportSize(LicenseActivationWizardDialog.TABLE_DIMENSION);
			jScrollPaneForNewLicenses.setMinimumSize(LicenseActivationWizardDialog.TABLE_DIMENSION);
			jScrollPaneForNewLicenses.setMaximumSize(LicenseActivationWizardDialog.TABLE_DIMENSION);
			jScrollPaneForNewLicenses.setPreferredSize(LicenseActivationWizardDialog.TABLE_DIMENSION);
		}
		
		if(parent.isRenewalFlow()){
			// Shows the removal header and the removal table, and empties the glue panel so it no
			// longer contributes content below them.
			removeLicenseTextPanel.add(removeLicenseText);
			gluePanel.removeAll();
			jScrollPaneForDeletingLicenses.setVisible(true);
			jScrollPaneForDeletingLicenses.setViewportView(jTableDeletingLicense);
			
			jScrollPaneForDeletingLicenses.setMinimumSize(LicenseActivationWizardDialog.TABLE_DIMENSION_SMALL);
			jScrollPaneForDeletingLicenses.setMaximumSize(LicenseActivationWizardDialog.TABLE_DIMENSION_SMALL);
			jScrollPaneForDeletingLicenses.setPreferredSize(LicenseActivationWizardDialog.TABLE_DIMENSION_SMALL);
		}else{
			// Outside renewal the header and removal table are hidden, and glue is put back in row
			// 6.
			removeLicenseTextPanel.removeAll();
			gluePanel.add(Box.createGlue());
			jScrollPaneForDeletingLicenses.setVisible(false);
		}
	}
	
	/**
	 * Has a side effect: when no valid license is present, it shows an error dialog before
	 * returning false.
	 */
	public boolean isValidated(){
		if(hasValidLicense())
			return true;
		else
			UIUtilities.showErrorDialog(MSGRES.getString(ADMINDIALOG, "LicenseInformationPanel.noValidLicenseError"));
		
		return false;
	}
	
	/**
	 * True only when the new-license model reports at least one valid row; a null result counts as
	 * none.
	 */
	public boolean hasValidLicense(){
		ArrayList<ElsLicenseObject> validLicenses = getAllValidLicenses();
		
		if(validLicenses == null || validLicenses.size() == 0)
			return false;
		else
			return true;
	}
	
	public void disposeUI(){
	}
	
	private LicenseInformationModel getLicenseInformationModel() {
		return (LicenseInformationModel)jTableNewLicense.getModel();
	}
	private LicenseInformationModel getDeletingLicenseInformationModel() {
		return (LicenseInformationModel)jTableDeletingLicense.getModel();
	}

	/**
	 * A null list becomes an empty one, which clears the table rather than failing.
	 */
	public void setLicenseList(ArrayList<ElsLicenseObject> newLicensesList) {
		if (newLicensesList == null)
			newLicensesList = new ArrayList<ElsLicenseObject>();

		getLicenseInformationModel().setLicenses(newLicensesList, LicenseActivationHandler.LICENSE_FLOW.LICENSE_INFORMATION_NEW);
		// Must run after setLicenses, since the seat counts and the accepted text read the model
		// just filled.
		showValidSeats();
		jTableNewLicense.validate();
		jTableNewLicense.invalidate();
		jTableNewLicense.repaint();
	}
	
	/**
	 * Unlike setLicenseList, this leaves the seat labels untouched.
	 */
	public void setDeletingLicenseList(ArrayList<ElsLicenseObject> selectedLicensesList) {
		if (selectedLicensesList == null)
			selectedLicensesList = new ArrayList<ElsLicenseObject>();
		
		getDeletingLicenseInformationModel().setLicenses(selectedLicensesList, LicenseActivationHandler.LICENSE_FLOW.LICENSE_INFORMATION_RENEWAL);
		jTableDeletingLicense.validate();
		jTableDeletingLicense.invalidate();
		jTableDeletingLicense.repaint();
	}
	
	@SuppressWarnings("unchecked")
	private void showValidSeats(){
		int validSEPSeats = 0;
		int validSNACSeats = 0;  
		
		try{
			// 1. info from server
			SemConfigRoot root = (SemConfigRoot) DataobjectManager.getInstance().getSemConfigRoot();
			Vector<LicenseChain> chainsAtRoot = root.getLicense().getLicenseChain();
			// 2. selected info
			List<ElsLicense> licenses = ElsLicenseObject.getElsLicenses(getAllValidLicenses());
			List<LicenseChain> licenseChains = new ArrayList<LicenseChain>();
			for(int i = 0; licenses != null && i < licenses.size(); i++){
				// Each selected license gets its own chain with a fresh GUID and the license's
				// client product type, so the merge can combine it with the server chains.
				LicenseChain chain = new LicenseChain();
				chain.setId(new GUIDGenerator().getGUIDString());
				chain.addChild(licenses.get(i));
				chain.setOptClientProductType(licenses.get(i).getOptClientProductType());
				LicenseUtils.updateChainProperties(chain);
				licenseChains.add(chain);
			}
			// 3. merge
			Vector<LicenseChain> mergedChains = MultiYearLicenseUtils.getInstance().getMergedChainsByProcessByRow(chainsAtRoot, (List<LicenseChain>)licenseChains);
			
			// 4. compute valid seats
			validSEPSeats = MultiYearLicenseUtils.getInstance().getSEPSeats(mergedChains) - MultiYearLicenseUtils.getInstance().getSEPSeats(chainsAtRoot);
			validSEPSeats = validSEPSeats >= 0 ? validSEPSeats : 0;
			validSNACSeats = MultiYearLicenseUtils.getInstance().getSNACSeats(mergedChains) - MultiYearLicenseUtils.getInstance().getSNACSeats(chainsAtRoot);
			validSNACSeats = validSNACSeats >= 0 ? validSNACSeats : 0;
			
		}catch (ConsoleException e) {
			LoggerUtilities.logException(e);
		}
		
		// Fills the {0} placeholder of the resource pattern with the seat count.
		Object[] obj = {String.valueOf(validSEPSeats)};
		String str = MSGRES.getString(ADMINDIALOG, "LicenseInformationPanel.validSEPSeats");
		taValidSEPSeats.setText(MessageFormat.format(str, obj));
		
		obj = new String[]{String.valueOf(validSNACSeats)};
		str = MSGRES.getString(ADMINDIALOG, "LicenseInformationPanel.validSNACSeats");
		taValidSNACSeats.setText(MessageFormat.format(str, obj));
		
		// Counts every row, valid or not. The arguments are the valid count and the total, so 3
		// rows with 2 valid gives "2" and "3". With one row or none the label is set to an empty
		// string.
		int licenseCount = getLicenseInformationModel().getRowCount();
		obj = new String[]{String.valueOf(getAllValidLicenses().size()), String.valueOf(licenseCount)};
		if(licenseCount > 1)
			str = MSGRES.getString(ADMINDIALOG, "LicenseInformationPanel.licenseAccepted");
		else
			str = "";
		taLicenseAccepted.setText(MessageFormat.format(str, obj));
	}
	
	/**
	 * Shared source of valid licenses for hasValidLicense and showValidSeats, read from the
	 * new-license model only.
	 */
	public ArrayList<ElsLicenseObject> getAllValidLicenses() {
		return getLicenseInformationModel().getValidLicenses(false);
	}
		
}
