/*
 * Shows a dialog listing licenses that can be recovered, lets the user select some, and on OK
 * passes them to LicenseActivationHandler.recoverLicenses. The constructor builds the layout in
 * initialize, packs, centres and shows the dialog. The table is given the OK button, which starts
 * disabled. isValidate copies the model's current selection into the recoverableLicenses field and
 * rejects an empty one. ok recovers that stored list when super.ok() returns true, and reports
 * failures in a message box.
 */
package com.ralrora.scm.console.ui.admin.iplLicense;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.license.LicenseException;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.ElsLicenseObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class RecoverDeletedLicenseDialog extends DialogBase {
    private static final long                serialVersionUID = 1L;
    private static final MessageResources    MSGRES           = MessageResources.getInstance();
    private static final String              ADMINDIALOG      = "com.ralrora.scm.console.ui.admin.dlg.admindialog";
    /**
     * Selection stored by isValidate; null until isValidate first runs, and it is the list that ok
     * recovers.
     */
    private ArrayList<ElsLicenseObject>      recoverableLicenses     = null;
    private LicenseInformationModel          licenseModel     = null;
    private DescriptionTextArea              desc             = null;

    public RecoverDeletedLicenseDialog() {
		super(Manager.getFrame(), "", true);
		// desc must exist before initialize runs, because initialize adds it to the content pane;
		// reversing the order would add a null component.
		desc = new DescriptionTextArea(MSGRES.getString (ADMINDIALOG, "RecoverDeletedLicenseDialog.description"));
		String str = MSGRES.getString (ADMINDIALOG, "RecoverDeletedLicenseDialog.title");
		super.setTitle(str);
        initialize();
        pack();
        UiUtilities.centerComponent(this);
        setVisible(true);
	}

	@Override
	protected boolean isValidate() {
        // This local shadows the field; the setter below is what stores the selection for ok.
        ArrayList<ElsLicenseObject> recoverableLicenses = licenseModel.getSelectedLicenses();
        setRecoverableLicenses(recoverableLicenses);
		// An empty selection shows an error box, logs the same message and returns false.
		if (getRecoverableLicenses().size() < 1)
		{
			String msg = MSGRES.getString(ADMINDIALOG, "RecoverDeletedLicenseDialog.selectNoLicenseErrorMsg");
			JOptionPane.showMessageDialog(this,
					IPLLicenseHandler.getHyperLinkEditorPane(msg, "", true, 290),
					MSGRES.getString(ADMINDIALOG, "IPLInformationPanel.errorTitle"),
					JOptionPane.ERROR_MESSAGE);
			ConsoleLogger.log(msg);
			return false;
		}
		return true;
	}

	private void initialize() {
		String title = MSGRES.getString(ADMINDIALOG, "RecoverDeletedLicenseDialog.title");
		JPanel headPanel = UIUtilities.getTopBannerWithLogo(title, "");
		this.getContentPane().setLayout(new GridBagLayout());
        this.getContentPane().add(headPanel, new GridBagConstraints(0, 0, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		this.getContentPane().add(desc, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(15, 25, 10, 0), 0, 0));
        ArrayList<ElsLicenseObject> recoverableLicenses = null;
        // A fetch failure is only logged; the null check below then falls back to an empty list,
        // so the dialog still builds with an empty table.
        try {
        	recoverableLicenses = LicenseActivationHandler.getRecoverableLicenses();
        } catch (ConsoleException e) {
        	LoggerUtilities.logException(e);
        }
        if (recoverableLicenses == null)
        {
        	recoverableLicenses = new ArrayList<ElsLicenseObject> ();
        }
		// The OK button is handed to the table factory; the cast below needs the returned table's
		// model to be a LicenseInformationModel.
		JTable        table = LicenseActivationHandler.createLicenseInformationTable(recoverableLicenses, LicenseActivationHandler.LICENSE_FLOW.LICENSE_RECOVERY_LIST, jBOk);
		licenseModel = (LicenseInformationModel) table.getModel();
        table.setPreferredScrollableViewportSize(LicenseActivationWizardDialog.TABLE_DIMENSION);
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setMinimumSize(LicenseActivationWizardDialog.TABLE_DIMENSION);
        this.getContentPane().add(scrollPane, new GridBagConstraints(0, 2, 1, 1,
    			1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 10), 0, 0));
        // Rows 0 to 4 hold the banner, description, table, glue and buttons; only the glue has
        // weighty 1.0, so it takes any extra height and keeps the buttons at the bottom.
        getContentPane().add(Box.createGlue(), new GridBagConstraints(0,3,1,1,1.0,1.0,GridBagConstraints.WEST,
                    GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));	
		this.getContentPane().add(this.getButtonPanel(), new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0,
				GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
		// OK starts disabled, and nothing in this class enables it.
		jBOk.setEnabled(false);
	}

	@Override
	protected boolean ok() {		
		// Recovery runs only when the base check passes, using the list last stored by isValidate.
		if (super.ok())
		{
	        try {
				LicenseActivationHandler.recoverLicenses(getRecoverableLicenses());
			} catch (LicenseException e) {
				ConsoleLogger.log(e);
				JOptionPane
            	.showMessageDialog(
            			this,
            			IPLLicenseHandler.getHyperLinkEditorPane(e.getMessage(), "", true, 290),
            			MSGRES.getString(ADMINDIALOG, "IPLLicenseHandler.error"),
            			JOptionPane.ERROR_MESSAGE);
			} catch (ConsoleException e) {
				ConsoleLogger.log(e);
				JOptionPane
            	.showMessageDialog(
            			this,
            			IPLLicenseHandler.getHyperLinkEditorPane(e.getMessage(), "", true, 290),
            			MSGRES.getString(ADMINDIALOG, "IPLLicenseHandler.error"),
            			JOptionPane.ERROR_MESSAGE);
	              // When the exception reports needRelogin, the main frame also returns to its
	              // login panel after the error box closes.
	              if (e.needRelogin()) {
	                  Manager.getFrame().showLoginPanel();
	              }
			}
		}
		// Returns true in every case: base check failed, recovery succeeded or an error was shown.
		return true;
	}
	
	@Override
	protected String getOkButtonText() {
		return MSGRES.getString(ADMINDIALOG,"RecoverDeletedLicenseDialog.jBOk");
	}

	@Override
	protected boolean isHelpButtonShown() {		
		return false;
	}

	public ArrayList<ElsLicenseObject> getRecoverableLicenses() {
		return recoverableLicenses;
	}

	public void setRecoverableLicenses(ArrayList<ElsLicenseObject> recoverableLicenses) {
		this.recoverableLicenses = recoverableLicenses;
	}
}
