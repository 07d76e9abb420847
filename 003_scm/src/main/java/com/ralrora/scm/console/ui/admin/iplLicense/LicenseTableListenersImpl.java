package com.ralrora.scm.console.ui.admin.iplLicense;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.syveza.ajaxswing.core.ClientAgent;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.util.Utility;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * <p>
 * This class is listening loads of events on license information table.
 * </p>
 */
public class LicenseTableListenersImpl implements TableModelListener {
	
	/**
	 * to access the resources from Resources properties file
	 */
	private final static MessageResources MSGRES = MessageResources.getInstance();    
	
	/**
	 * The bundle name containing the message to be displayed on UI.
	 */
	private static final String ADMINDIALOG = "com.ralrora.scm.console.ui.admin.dlg.admindialog";
	
	private JTable table = null;
	private JButton wizardNextButton = null;

	public LicenseTableListenersImpl(JTable licenseTable, JButton wizardNextButton) {
		table = licenseTable;
		this.wizardNextButton = wizardNextButton;
	}
	
	
	/**
	 * Handles checkbox changes. It enables Next when any row is selected, then asks the user to
	 * confirm or rejects the row that was just checked.
	 */
	@Override
	public void tableChanged(TableModelEvent e) {
		int row = e.getFirstRow();
		int column = e.getColumn();
		LicenseInformationModel model = (LicenseInformationModel)e.getSource();
		LicenseActivationHandler.LICENSE_FLOW licenseFlow = model.getLicenseFlow();

		// only selectable flows have check boxes next to the licenses.
        if (licenseFlow.isLicenseSelectable()) {
    		// Column 0 is the selection column; counting every row means Next is disabled as soon
    		// as the last box is cleared.
    		if (model.getColumnName(column).equals(LicenseInformationModel.getLicenseColumnName(0))) {
    			// check if any valid license is selected
				int counter = 0;
				for (int i = 0; i < model.getRowCount(); i++) {
					Boolean isSelected = (Boolean)model.getValueAt(i, column);
					// Unboxing throws NullPointerException if a selection cell holds null.
					if (isSelected) {
						counter++;
					}
				}
				
				if (wizardNextButton != null) {
					wizardNextButton.setEnabled(counter > 0);
				}
    		}
        }

		// Only a newly checked box triggers the dialogs; unchecking, including the resets below,
		// skips them. That is why setValueAt(FALSE) here does not recurse into another prompt.
		if(model.getValueAt(row, column) instanceof Boolean) {
			if(Utility.isBooleanEquals((Boolean)model.getValueAt(row, column), Boolean.TRUE)) {
				// Renewing a license that is still valid and not expired needs confirmation. The
				// prompt is skipped in unit tests, so the selection stays.
				if (licenseFlow == LicenseActivationHandler.LICENSE_FLOW.LICENSE_RENEWAL_LIST
						&&((LicenseInformationModel.LicenseInformationRow)model.getRow(row)).isLicenseValid()
						&&!((LicenseInformationModel.LicenseInformationRow)model.getRow(row)).isLicenseExpire()) {
					//the license is valid and not expired, so the user has to confirm renewing it.
					if(!Env.isUnitTest()) {
						int result = JOptionPane.showConfirmDialog(table,
								IPLLicenseHandler.getHyperLinkEditorPane(
										MSGRES.getString(ADMINDIALOG, "LicenseInformationPanel.renewNonExpiredLicenseErrorMessage"),
										"",true,290),
								MSGRES.getString(ADMINDIALOG, "LicenseInformationPanel.invalidLicenseTitle"),
								JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
						//if user doesn't confirm then unselect it.
						if(result != JOptionPane.YES_OPTION) {
							model.setValueAt(Boolean.FALSE, row, column);
						}
					}
				} else if (licenseFlow == LicenseActivationHandler.LICENSE_FLOW.LICENSE_RECOVERY_LIST
							&&((LicenseInformationModel.LicenseInformationRow)model.getRow(row)).isLicenseExpire()) {
					//the license is expired, so the user has to confirm recovering it.
					int result = JOptionPane.showConfirmDialog(table,
							IPLLicenseHandler.getHyperLinkEditorPane(
									MSGRES.getString(ADMINDIALOG, "LicenseInformationPanel.recoverExpiredLicenseErrorMessage"),
									"",true,290),
									MSGRES.getString(ADMINDIALOG, "LicenseInformationPanel.invalidLicenseTitle"),
									JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
					//if user doesn't confirm then unselect it.
					if(result != JOptionPane.YES_OPTION) {
						model.setValueAt(Boolean.FALSE, row, column);
					}
				}else if(licenseFlow == LicenseActivationHandler.LICENSE_FLOW.LICENSE_RENEWAL_LIST
						&&((LicenseInformationModel.LicenseInformationRow)model.getRow(row)).isLicenseExpire()) {
					//do nothing, the renewal expire list is similar to the valid list
					return;
				} else if(!((LicenseInformationModel.LicenseInformationRow)model.getRow(row)).isLicenseValid()){
					// Finds the column by its name at index 5 rather than by position; if no
					// column has that name, the box stays checked and no message appears.
					for (int i = 0; i < model.getColumnCount(); i++) {
						if (model.getColumnName(i).equals(LicenseInformationModel.getLicenseColumnName(5))) {
							JLabelHyperLinkData value = (JLabelHyperLinkData)model.getValueAt(row, i);
							// the popup window will tell user that the selected license is not valid.
							model.setValueAt(Boolean.FALSE,row, column);
							JOptionPane.showMessageDialog(table,
									IPLLicenseHandler.getHyperLinkEditorPane(value.getInvalidReason(),"",true,290),
									MSGRES.getString(ADMINDIALOG, "LicenseInformationPanel.invalidLicenseTitle"),
									JOptionPane.ERROR_MESSAGE);
							break;
						}
					}
				}
			
				// make the table dirty for browser to refresh
				if (AjaxSwingManager.isAjaxSwingRunning()) {
					// Under AjaxSwing the browser does not see the model change unless the table
					// is marked dirty and an immediate update is requested.
					ClientAgent.getCurrentInstance().getHTMLPage().setComponentDirty(table, true);
					ClientAgent.getCurrentInstance().setUpdateBrowser(true);
					ClientAgent.getCurrentInstance().setUpdateBrowserInterval(0);
				}
			}
		}
	}

}
