/*
 * Builds the renewal step of the license activation wizard. The step has a banner, a description
 * with a clickable help link, a table of the parent wizard's licenses and a continue message area.
 * The license list is taken from the parent at construction, and the table is wired to the
 * parent's Next button. isValidated requires at least one selected row, showing an error box
 * otherwise. On success it hands the selection back to the parent through setSeletecedLicenseList.
 */
package com.ralrora.scm.console.ui.admin.iplLicense;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.logicobject.ElsLicenseObject;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleLogger;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;

/**
 * This class is responsible for showing renew license UI panel.
 */
public class RenewLicensePanel extends JPanel {

    private static final long               serialVersionUID    = 3058431250404614366L;
    private static final MessageResources   MSGRES              = MessageResources.getInstance();
    private static final String            ADMINDIALOG          = "com.ralrora.scm.console.ui.admin.dlg.admindialog";
    /**
     * Replaced in the constructor by the parent's list, which may be null.
     */
    private ArrayList<ElsLicenseObject>     elsLicensesList     = new ArrayList<ElsLicenseObject>();
    private JTable                          renewalLicenseTable =null;
    /**
     * Set only by getLicenseListTable, and only when the license list is non-null; isValidated and
     * getSelectedLicenseList both read the selection through it.
     */
    private LicenseInformationModel         licenseModel        = null;
    private JLabel desc = new JLabel(MSGRES.getString (ADMINDIALOG, "RenewLicensePanel.description"));
    private HtmlEnabledJLabel               jLblHelpLink        =null;
	/**
	 * Sits below the table; its preferred size is computed from the continue message in initPanel.
	 */
	private JLabel                          continueTextLabel   =new HtmlEnabledJLabel();
	private JPanel                          descPanel           = null;
	private LicenseActivationWizardDialog   parent              =null;
    
    public RenewLicensePanel(LicenseActivationWizardDialog parent)
    {
		this.parent = parent;
		// Must be assigned before initPanel, because getLicenseListTable reads it to build the
		// table.
		this.elsLicensesList = parent.getElsLicensesList();
		initPanel();
    }

	private void initPanel() {
		this.setLayout(new GridBagLayout());
		jLblHelpLink = new HtmlEnabledJLabel(MSGRES.getString (ADMINDIALOG, "RenewLicensePanel.licenseRenewHelp"), true);
		jLblHelpLink.setIcon(ConsoleMain.whatsThisIcon);
		// Clicking the help label opens the renewal help.
		jLblHelpLink.addMouseListener(new MouseAdapter() {
	            @Override
	            public void mouseClicked(MouseEvent e) {
	                IPLLicenseHandler.showRenewLicenseHelp();
	            }
	        });
		String title = MSGRES.getString(ADMINDIALOG, "RenewLicensePanel.title");
		JPanel headPanel = UIUtilities.getTopBannerWithLogo(title, "");
		this.add(headPanel, new GridBagConstraints(0, 0, 1, 1, 1.0,
                0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		descPanel = new JPanel(new BorderLayout());
		descPanel.add(desc, BorderLayout.WEST);
		descPanel.add(jLblHelpLink, BorderLayout.EAST);
		// The preferred size is measured from the continue message rendered as HTML in the default
		// font, with 580 passed as the width argument.
		continueTextLabel.setPreferredSize(IPLLicenseHandler.getPreferredSize(continueTextLabel, IPLLicenseHandler.getHTMLTextWithDefaultFont(MSGRES.getString(ADMINDIALOG, "RenewLicensePanel.continueMessage")), true, 580));

		this.add(descPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 25, 10, 25), 0, 0));

		JScrollPane licenseListTablePanel = getLicenseListTable();
		// The table and the continue label both have weighty 1.0, so extra height is split between
		// them.
		this.add(licenseListTablePanel, new GridBagConstraints(0, 2, 1, 1,1.0, 1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(0,10,10,10), 0, 0));

		this.add(continueTextLabel, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.SOUTHWEST,
	            GridBagConstraints.BOTH, new Insets(0, 25, 10, 25), 0, 0));
      }
   
    /**
     * Queries the model on each call, so the result reflects the selection at the moment of the
     * call.
     */
    ArrayList<ElsLicenseObject> getSelectedLicenseList(){
		return getLicenseInformationModel().getSelectedLicenses();
    }

	/**
	 * Gets selected licenses and shows them in a table to user to
	 * renew license(s).
	 * @return the scroll pane holding the license table, or null if there is no license list
	 */
	private JScrollPane getLicenseListTable()
	{
		if (elsLicensesList != null)
		{
			renewalLicenseTable = LicenseActivationHandler.createLicenseInformationTable(
											elsLicensesList, 
											LicenseActivationHandler.LICENSE_FLOW. LICENSE_RENEWAL_LIST,
											parent.getjBNext());
	        licenseModel = (LicenseInformationModel) renewalLicenseTable.getModel();
	        renewalLicenseTable.setPreferredScrollableViewportSize(LicenseActivationWizardDialog.TABLE_DIMENSION);
			// Lets a click on a column header sort the rows.
			renewalLicenseTable.setAutoCreateRowSorter(true);
			renewalLicenseTable.setPreferredScrollableViewportSize(LicenseActivationWizardDialog.TABLE_DIMENSION);
	        JScrollPane scrollPane = new JScrollPane(renewalLicenseTable,ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	        scrollPane.setMinimumSize(LicenseActivationWizardDialog.TABLE_DIMENSION);
			return scrollPane;
		}
		return null;
	}
	
	protected LicenseInformationModel getLicenseInformationModel() {
		return licenseModel;
	}

	protected JTable getLicenseInformationTable() {
		return renewalLicenseTable;
	}

	public boolean isValidated() {		
        ArrayList<ElsLicenseObject> seletecedLicenseList = licenseModel.getSelectedLicenses();
		// With no row selected, shows an error box, logs the same message and returns false.
		if (seletecedLicenseList.size() < 1)
		{
			String msg = MSGRES.getString(ADMINDIALOG, "RenewLicensePanel.selectNoLicenseErrorMsg");
			JOptionPane.showMessageDialog(this,
					IPLLicenseHandler.getHyperLinkEditorPane(msg, "", true, 290),
					MSGRES.getString(ADMINDIALOG, "IPLInformationPanel.errorTitle"),
					JOptionPane.ERROR_MESSAGE);
			ConsoleLogger.log(msg);
			return false;
		}
		else
		{
			// Reads the selection from the model again and stores it on the parent wizard before
			// reporting success.
			parent.setSeletecedLicenseList (getSelectedLicenseList());
			return true;
		}
	}
}
