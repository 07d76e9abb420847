/*
 * Builds the license-information wizard step: a table of new licenses with seat-count labels under
 * it, plus a second table of licenses being removed that appears only in the renewal flow. The
 * constructor lays out every row once, and updateRenewalFlowStatus later shows or hides the
 * renewal parts according to parent.isRenewalFlow(). setLicenseList loads the new-license table
 * model and recomputes the seat labels from it. setDeletingLicenseList loads the removal table.
 * isValidated blocks the next wizard step unless the new-license model reports at least one valid
 * license.
 */
package com.ralrora.scm.console.ui.admin.iplLicense;

import com.ralrora.scm.common.configobject.schema.ElsLicense;
import com.ralrora.scm.common.configobject.schema.LicenseChain;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.common.license.MultiYearLicenseUtils;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.logicobject.ElsLicenseObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.GUIDGenerator;

import java.awt.BorderLayout;
import java.awt.Font;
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

/** 
 * <p>
 * This class capsulates UI and its actions for WizardPanel.
 * </p>
 */
public class LicenseInformationPanel extends JPanel {
	
	/**
	 * Keep eclipse happy.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * to access the resources from Resources properties file
	 */
	private final static MessageResources MSGRES = MessageResources.getInstance();
	
	/**
	 * The bundle name containing the message to be displayed on UI.
	 */
	private static final String ADMINDIALOG = "com.ralrora.scm.console.ui.admin.dlg.admindialog";

	/**
	 * the parent IPL wizard
	 */
	private LicenseActivationWizardDialog parent = null;
	/**
	 * These labels start with the raw resource text; showValidSeats later overwrites the seat and
	 * acceptance labels with formatted text.
	 */
	private JLabel taInfoText = new JLabel(MSGRES.getString(ADMINDIALOG, "LicenseInformationPanel.information"));
	private JLabel taValidSEPSeats = new JLabel(MSGRES.getString(ADMINDIALOG, "LicenseInformationPanel.validSEPSeats"));
	private JLabel taValidSNACSeats = new JLabel(MSGRES.getString(ADMINDIALOG, "LicenseInformationPanel.validSNACSeats"));
	private JLabel taLicenseAccepted = new JLabel(MSGRES.getString(ADMINDIALOG,
			"LicenseInformationPanel.licenseAccepted"));
	private JLabel removeLicenseText = new JLabel(MSGRES.getString(ADMINDIALOG,
			"LicenseInformationPanel.removeLicenseInformation"));
	/**
	 * Stays empty until updateRenewalFlowStatus adds removeLicenseText in the renewal flow.
	 */
	private JPanel removeLicenseTextPanel = new JPanel();
	// add this empty panel to insure all the panels are leaning to the top
	private JPanel gluePanel = new JPanel();
	/**
	 * initPanel replaces the table assigned here, so only the table from
	 * createLicenseInformationTable is ever shown.
	 */
	private JScrollPane jScrollPaneForNewLicenses = new JScrollPane();
	private JTable jTableNewLicense = new JTable();
	
	/**
	 * This scroll pane gets the removal table as its view only in the renewal flow; otherwise it
	 * is hidden.
	 */
	private JScrollPane jScrollPaneForDeletingLicenses = new JScrollPane();
	private JTable jTableDeletingLicense = new JTable();


	/**
	 * parent must be non-null and is stored before initPanel, because setWizardFont reads
	 * parent.isRenewalFlow() during construction.
	 */
	public LicenseInformationPanel(LicenseActivationWizardDialog parent) {
		this.parent = parent;
		initPanel();
	}

	/**
	 * Fills one GridBag column, top to bottom: banner (row 0), info text (1), new-license table
	 * (2), seat counts (3), removal text (4), removal table (5) and glue (6).
	 */
	private void initPanel() {
		// set layout
		setLayout(new GridBagLayout());
		String title = MSGRES.getString(ADMINDIALOG, "LicenseInformationPanel.newSerialNumbers");
		JPanel headPanel = UIUtilities.getTopBannerWithLogo(ConsoleMain.class, "CDWTopBanner_580.jpg", title, "");
		add(headPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		// information text
		add(taInfoText, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(8, 25, 0, 25), 0, 0));

		// The table starts with an empty list, and setLicenseList fills it later.
		// getLicenseInformationModel casts this table's model to LicenseInformationModel.
		jTableNewLicense = LicenseActivationHandler.createLicenseInformationTable(new ArrayList<ElsLicenseObject>(),
				LicenseActivationHandler.LICENSE_FLOW.LICENSE_INFORMATION_NEW);
		jTableNewLicense.setFont(LicenseActivationWizardDialog.WIZARD_CONTENT_FONT);
		// table scrollable
		jScrollPaneForNewLicenses.setViewportView(jTableNewLicense);
		// Small size by default; updateRenewalFlowStatus switches to the larger size outside the
		// renewal flow.
		jTableNewLicense.setPreferredScrollableViewportSize(LicenseActivationWizardDialog.TABLE_DIMENSION_SMALL);
		jScrollPaneForNewLicenses.setMinimumSize(LicenseActivationWizardDialog.TABLE_DIMENSION_SMALL);
		jScrollPaneForNewLicenses.setMaximumSize(LicenseActivationWizardDialog.TABLE_DIMENSION_SMALL);
		jScrollPaneForNewLicenses.setPreferredSize(LicenseActivationWizardDialog.TABLE_DIMENSION_SMALL);
		// table
		add(jScrollPaneForNewLicenses, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
		// count column
		JPanel countPanel = new JPanel(new BorderLayout());
		// The SEP seat label is shown for SAV-only or ALL products.
		if (LicenseObject.getInstance().isSAVOnlyProduct() || LicenseObject.getInstance().isALLProduct()) {
			countPanel.add(taValidSEPSeats, BorderLayout.NORTH);
		}
		// The SNAC seat label is shown for SNAC-only or ALL products, but never for SEPSB
		// products.
		if (!LicenseObject.getInstance().isSEPSBProduct()
				&& (LicenseObject.getInstance().isSNACOnlyProduct() || LicenseObject.getInstance().isALLProduct())) {
			countPanel.add(taValidSNACSeats, BorderLayout.CENTER);
		}
		// The acceptance label is always added, though showValidSeats may leave its text empty.
		countPanel.add(taLicenseAccepted, BorderLayout.SOUTH);
		add(countPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(0, 25, 0, 0), 0, 0));
		
		//the removing licenses
		jTableDeletingLicense = LicenseActivationHandler.createLicenseInformationTable(new ArrayList<ElsLicenseObject>(), 
				LicenseActivationHandler.LICENSE_FLOW.LICENSE_INFORMATION_RENEWAL);
		// The removal table is built now but is not set as the scroll pane's view until the
		// renewal flow is shown.
		jTableDeletingLicense.setFont(LicenseActivationWizardDialog.WIZARD_CONTENT_FONT);
		jTableDeletingLicense.setPreferredScrollableViewportSize(LicenseActivationWizardDialog.TABLE_DIMENSION_SMALL);
		// Added empty, so this row takes no visible space until renewal text is placed in it.
		add(removeLicenseTextPanel, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 25, 0, 25), 0, 0));
		add(jScrollPaneForDeletingLicenses, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 10), 0, 0));


		// Only the glue row has a vertical weight of 1.0, so it takes all spare height and keeps
		// the rows above at the top.
		gluePanel.add(Box.createGlue());
		add(gluePanel, new GridBagConstraints(0, 6, 1, 1, 1.0, 1.0, GridBagConstraints.SOUTHWEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		

		// Applied once at construction, so the renewal check inside reflects the flow at that
		// moment only.
		setWizardFont(LicenseActivationWizardDialog.WIZARD_CONTENT_FONT);
	}
	/**
	 * Call this whenever the wizard's flow may have changed. It resizes the new-license table and
	 * shows or hides the removal parts, but it does not revalidate the panel itself.
	 */
	public void updateRenewalFlowStatus() {
		

		// In the renewal flow the new-license table stays small to leave room for the removal
		// table; otherwise it uses the larger dimension.
		if (parent.isRenewalFlow()) {
			jTableNewLicense.setPreferredScrollableViewportSize(LicenseActivationWizardDialog.TABLE_DIMENSION_SMALL);
			jScrollPaneForNewLicenses.setMinimumSize(LicenseActivationWizardDialog.TABLE_DIMENSION_SMALL);
			jScrollPaneForNewLicenses.setMaximumSize(LicenseActivationWizardDialog.TABLE_DIMENSION_SMALL);
			jScrollPaneForNewLicenses.setPreferredSize(LicenseActivationWizardDialog.TABLE_DIMENSION_SMALL);
		} else {
			jTableNewLicense.setPreferredScrollableViewportSize(LicenseActivationWizardDialog.TABLE_DIMENSION);
			jScrollPaneForNewLicenses.setMinimumSize(LicenseActivationWizardDialog.TABLE_DIMENSION);
			jScrollPaneForNewLicenses.setMaximumSize(LicenseActivationWizardDialog.TABLE_DIMENSION);
			jScrollPaneForNewLicenses.setPreferredSize(LicenseActivationWizardDialog.TABLE_DIMENSION);

		}
		if (parent.isRenewalFlow()) {
			// info panel and scroll bar for the removing licenses table
			removeLicenseTextPanel.add(removeLicenseText);
			//license table
			gluePanel.removeAll();
			// The view is attached here, not in initPanel, so the removal table is shown only in
			// the renewal flow.
			jScrollPaneForDeletingLicenses.setVisible(true);
			jScrollPaneForDeletingLicenses.setViewportView(jTableDeletingLicense);
			jScrollPaneForDeletingLicenses.setMinimumSize(LicenseActivationWizardDialog.TABLE_DIMENSION_SMALL);
			jScrollPaneForDeletingLicenses.setMaximumSize(LicenseActivationWizardDialog.TABLE_DIMENSION_SMALL);
			jScrollPaneForDeletingLicenses.setPreferredSize(LicenseActivationWizardDialog.TABLE_DIMENSION_SMALL);
			
		} else {
			// Dropping the text and hiding the pane collapses rows 4 and 5, and the glue restored
			// below fills the space.
			removeLicenseTextPanel.removeAll();
			gluePanel.add(Box.createGlue());
			jScrollPaneForDeletingLicenses.setVisible(false);
		}
	}

	/**
	 * Validate if it is ok to proceed to next step. If not valid, an error
	 * dialog is shown.
	 * 
	 * @return if it is validated
	 */
	public boolean isValidated() {
		// The error dialog is the only feedback; callers just receive false.
		if (hasValidLicense()) {
			return true;
		} else {
			UIUtilities.showErrorDialog(MSGRES.getString(ADMINDIALOG, "LicenseInformationPanel.noValidLicenseError"));
			return false;
		}
	}

	/*
	 * check if there is any selected and valid license in the current viable list.
	 */
	public boolean hasValidLicense() {
		// A null or empty list both count as no valid license.
		ArrayList<ElsLicenseObject> validLicenses = getAllValidLicenses();
		if (validLicenses != null && validLicenses.size() != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Intentionally a no-op; the panel holds nothing that needs releasing.
	 */
	public void disposeUI() {
	};

	/**
	 * Throws ClassCastException if the table's model is not a LicenseInformationModel.
	 */
	private LicenseInformationModel getLicenseInformationModel() {
		return (LicenseInformationModel) jTableNewLicense.getModel();
	}
	private LicenseInformationModel getDeletingLicenseInformationModel() {
		return (LicenseInformationModel) jTableDeletingLicense.getModel();
	}
	
	/**
	 * @param newLicensesList: all the new licenses which is used for activation
	 */
	public void setLicenseList(ArrayList<ElsLicenseObject> newLicensesList) {
		// Null is treated as an empty list, which clears the table.
		if (newLicensesList == null) {
			newLicensesList = new ArrayList<>();
		}
		getLicenseInformationModel().setLicenses(newLicensesList, LicenseActivationHandler.LICENSE_FLOW.LICENSE_INFORMATION_NEW);
		// Must follow setLicenses, because showValidSeats reads the valid licenses and row count
		// from the model just updated.
		showValidSeats();
	    jTableNewLicense.validate();
		jTableNewLicense.invalidate();
		jTableNewLicense.repaint();
	}
	
	/**
	 * @param selectedLicensesList: all the licenses being removed in the renewal workflow
	 */
	public void setDeletingLicenseList(ArrayList<ElsLicenseObject> selectedLicensesList) {
		// Null clears the removal table. Seat counts are not recomputed here; they depend only on
		// the new-license table.
		if (selectedLicensesList == null) {
			selectedLicensesList = new ArrayList<>();
		}
		getDeletingLicenseInformationModel().setLicenses(selectedLicensesList, LicenseActivationHandler.LICENSE_FLOW.LICENSE_INFORMATION_RENEWAL);	
	    jTableDeletingLicense.validate();
		jTableDeletingLicense.invalidate();
		jTableDeletingLicense.repaint();
	}

	/**
	 * Wraps each valid new license in its own one-license chain and merges these chains with the
	 * chains already at the config root. It shows the seat gain as merged seats minus existing
	 * seats, clamped at 0. Example: 100 SEP seats at the root and 150 after merging shows 50; 120
	 * after merging 130 shows 0.
	 */
	private void showValidSeats() {
		int validSEPSeats = 0;
		int validSNACSeats = 0;
		// On ConsoleException both counts stay 0, but the labels are still updated below.
		try {
			SemConfigRoot root = DataobjectManager.getInstance().getSemConfigRoot();
			Vector<LicenseChain> chainsAtRoot = root.getLicense().getLicenseChain();
			List<ElsLicense> licenses = ElsLicenseObject.getElsLicenses(getAllValidLicenses());
			List<LicenseChain> licenseChains = new ArrayList<>();
			// The null check guards against getElsLicenses returning null; in that case no chains
			// are built.
			for (int i = 0; licenses != null && i < licenses.size(); i++) {
				LicenseChain chain = new LicenseChain();
				// Each temporary chain gets a fresh GUID so it stays distinct from existing chains
				// during the merge.
				chain.setId(new GUIDGenerator().getGUIDString());
				//the chain will have one license
				chain.addChild(licenses.get(i));
				chain.setOptClientProductType(licenses.get(i).getOptClientProductType());
				LicenseUtils.updateChainProperties(chain);
				licenseChains.add(chain);
			}
			Vector<LicenseChain> mergedChains = MultiYearLicenseUtils.getInstance().getMergedChainsByProcessByRow(chainsAtRoot, licenseChains);
			validSEPSeats = MultiYearLicenseUtils.getInstance().getSEPSeats(mergedChains) - MultiYearLicenseUtils.getInstance().getSEPSeats(chainsAtRoot);
			validSEPSeats = validSEPSeats >= 0 ? validSEPSeats : 0; 
			validSNACSeats = MultiYearLicenseUtils.getInstance().getSNACSeats(mergedChains) - MultiYearLicenseUtils.getInstance().getSNACSeats(chainsAtRoot);
			validSNACSeats = validSNACSeats >= 0 ? validSNACSeats : 0;
		} catch (ConsoleException e) {
			e.printStackTrace();
		}
		// The resource text is formatted with MessageFormat, with the seat count filling the first
		// argument.
		Object[] obj = { String.valueOf(validSEPSeats) };
		String str = MSGRES.getString(ADMINDIALOG, "LicenseInformationPanel.validSEPSeats");
		taValidSEPSeats.setText(java.text.MessageFormat.format(str, obj));

		obj = new String[] { String.valueOf(validSNACSeats) };
		str = MSGRES.getString(ADMINDIALOG, "LicenseInformationPanel.validSNACSeats");
		taValidSNACSeats.setText(java.text.MessageFormat.format(str, obj));
		
		// licenseCount counts every row, valid or not. Example: 3 rows with 2 valid gives
		// arguments "2" and "3".
		int licenseCount = getLicenseInformationModel().getRowCount();
		obj = new String[] { String.valueOf(getAllValidLicenses().size()), String.valueOf(licenseCount)};
		// With one row or none, the empty pattern formats to an empty string, so the acceptance
		// line is blank.
		if(licenseCount > 1){
			str = MSGRES.getString(ADMINDIALOG, "LicenseInformationPanel.licenseAccepted");

		}else{
			//one license
			str = "";
		}
		taLicenseAccepted.setText(java.text.MessageFormat.format(str, obj));
	}

	
	/**
	 * @return the all valid and selected licenses in the existing panels.
	 */
	public ArrayList<ElsLicenseObject> getAllValidLicenses() {
		// Delegates entirely to the model, so the result reflects only the new-license table,
		// never the removal table.
		return getLicenseInformationModel().getValidLicenses(false);
	}

	private void setWizardFont(Font font) {
		taValidSEPSeats.setFont(font);
		taValidSNACSeats.setFont(font);
		taLicenseAccepted.setFont(font);
		removeLicenseText.setFont(font);
		taInfoText.setFont(font);
		// The removal pane's font is set only if the renewal flow is already active when this
		// runs.
		if(parent.isRenewalFlow()) {
			jScrollPaneForDeletingLicenses.setFont(font);;
		}
	}
}
