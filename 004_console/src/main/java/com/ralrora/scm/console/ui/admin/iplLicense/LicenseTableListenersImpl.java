/*
 * Reacts to edits in a license selection table. For flows that allow selection, each change
 * recounts the checked rows in the selection column and enables the wizard's Next button only when
 * at least one row is checked. When a Boolean cell becomes true, the code checks the row against
 * the flow: it asks the user to confirm selecting an unexpired license in the renewal list or an
 * expired one in the recovery list, and it rejects invalid licenses with their stored reason.
 * Unchecking a cell through setValueAt fires this listener again with a false value, so the button
 * recount runs a second time. After such a selection the table is marked for refresh in the web
 * console.
 */
package com.ralrora.scm.console.ui.admin.iplLicense;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.ClientAgent;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.util.Utility;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class LicenseTableListenersImpl implements TableModelListener {
	private static final MessageResources MSGRES = MessageResources.getInstance();
	private static final String ADMINDIALOG = "com.ralrora.scm.console.ui.admin.dlg.admindialog";
	
	/**
	 * Parent component for the dialogs and the component marked dirty for the web console.
	 */
	private JTable table = null;
	/**
	 * May be null, in which case the selection count is computed but no button is changed.
	 */
	private JButton wizardNextButton = null;//Next button  
	
	/**
	 * Constructor
	 */
	public LicenseTableListenersImpl(JTable licenseTable, JButton wizardNextButton) {
		this.table = licenseTable;
		this.wizardNextButton = wizardNextButton;
	}

	/**
	 * Define what to do for License table
	 * 
	 */
	public void tableChanged(final TableModelEvent e) {
		int row = e.getFirstRow();
		int column = e.getColumn();
		LicenseInformationModel model = (LicenseInformationModel) e.getSource();
		
		LicenseActivationHandler.LICENSE_FLOW licenseFlow = model.getLicenseFlow();

		/** After changed column data, see if Next button should be disabled or enabled. **/
		if(licenseFlow.isLicenseSelectable()){
			// Column 0's name identifies the selection checkbox column. For example, with 3 rows
			// and 1 checked, counter is 1 and Next is enabled; with none checked, Next is
			// disabled.
			if (model.getColumnName(column).equals(LicenseInformationModel.getLicenseColumnName(0))) {
				int counter = 0;
				for(int i=0; i<model.getRowCount(); i++){
					Boolean isSelected = (Boolean)(model.getValueAt(i, column));
					if(isSelected){
						counter++;
					}
				}
				
				if(wizardNextButton != null) {
					wizardNextButton.setEnabled(counter > 0);
				}
			}
		}
		
		// Only a cell set to true triggers the checks, so unchecking a row never shows a dialog.
		if (model.getValueAt(row, column) instanceof Boolean && Utility.isBooleanEquals((Boolean)model.getValueAt(row, column), true)) {
			
			if(licenseFlow == LicenseActivationHandler.LICENSE_FLOW.LICENSE_RENEWAL_LIST && ((LicenseInformationModel.LicenseInformationRow)model.getRow(row)).isLicenseValid() && ((LicenseInformationModel.LicenseInformationRow)model.getRow(row)).isLicenseExpire() == false){//Select a non expired license
				// In unit tests the confirmation is skipped and the selection stays checked.
				if(!Env.isUnitTest()){
					int result = JOptionPane.showConfirmDialog(table, IPLLicenseHandler.getHyperLinkEditorPane(MSGRES.getString(ADMINDIALOG, "LicenseInformationPanel.renewNonExpiredLicenseErrorMessage"), "", true, 290), MSGRES.getString(ADMINDIALOG, "LicenseInformationPanel.invalidLicenseTitle"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
					if(result != JOptionPane.YES_OPTION){
						// Reverting fires another event with false, which skips this block but
						// updates the Next button.
						model.setValueAt(Boolean.FALSE, row, column);
					}
				}
			}else if(licenseFlow == LicenseActivationHandler.LICENSE_FLOW.LICENSE_RECOVERY_LIST && ((LicenseInformationModel.LicenseInformationRow)model.getRow(row)).isLicenseExpire()){//Select a expired license
				// Unlike the renewal branch above, this confirmation is not skipped in unit tests.
				int result = JOptionPane.showConfirmDialog(table, IPLLicenseHandler.getHyperLinkEditorPane(MSGRES.getString(ADMINDIALOG, "LicenseInformationPanel.recoverExpiredLicenseErrorMessage"), "", true, 290), MSGRES.getString(ADMINDIALOG, "LicenseInformationPanel.invalidLicenseTitle"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
				if(result != JOptionPane.YES_OPTION){
					model.setValueAt(Boolean.FALSE, row, column);
				}
			}else{
				// Selecting an expired license for renewal is accepted silently; the return also
				// skips the web console refresh.
				if(licenseFlow == LicenseActivationHandler.LICENSE_FLOW.LICENSE_RENEWAL_LIST && ((LicenseInformationModel.LicenseInformationRow)model.getRow(row)).isLicenseExpire()){
					return;
				}
				// Finds the column named by getLicenseColumnName(5) to read the row's invalid
				// reason, unchecks the row, and shows that reason in an error dialog.
				if(!((LicenseInformationModel.LicenseInformationRow)model.getRow(row)).isLicenseValid()){
					for(int i=0; i<model.getColumnCount(); i++){
						if(model.getColumnName(i).equals(LicenseInformationModel.getLicenseColumnName(5))){
							JLabelHyperLinkData value = ((JLabelHyperLinkData)model.getValueAt(row, i));
							
							//still need this part in order to disable Next button automatically after an invalid license
							model.setValueAt(Boolean.FALSE, row, column);
							JOptionPane.showMessageDialog(table, IPLLicenseHandler.getHyperLinkEditorPane(value.getInvalidReason(), "", true, 290), MSGRES.getString(ADMINDIALOG, "LicenseInformationPanel.invalidLicenseTitle"), JOptionPane.ERROR_MESSAGE);
							break;
						}
					}	
				}
			}
			
			// Marks the table dirty and asks for a browser update with a zero interval so the web
			// console shows the changed selection.
			AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(() -> {	
				ClientAgent.getCurrentInstance().getHTMLPage().setComponentDirty(table, true);
				ClientAgent.getCurrentInstance().setUpdateBrowser(true);
				ClientAgent.getCurrentInstance().setUpdateBrowserInterval(0);
			});
	   }
    }
}
