/*
 * Lays out one license-renewal step of the activation wizard: a banner, a description with a help
 * link that opens renewal help, a table of the licenses handed over by the parent wizard, and a
 * continuation note. The table is built by LicenseActivationHandler and given the wizard's Next
 * button. isValidated reads the checked rows from the table model and shows an error if none are
 * checked. Otherwise it hands them back to the wizard through setSeletecedLicenseList. The
 * parent's license list is read once, in the constructor, before the layout is built.
 */
package com.ralrora.scm.console.ui.admin.iplLicense;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.logicobject.ElsLicenseObject;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleLogger;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * This panel renders the table that lists the licenses to renew.
 */
public class RenewLicensePanel extends JPanel {
	private static final long serialVersionUID = 3058431250404614366L;

	private final static MessageResources MSGRES = MessageResources
			.getInstance();

	private final static String ADMINDIALOG = "com.ralrora.scm.console.ui.admin.dlg.admindialog";

	/**
	 * Licenses offered for renewal; the constructor replaces this default with the parent wizard's
	 * list, which may be null.
	 */
	private ArrayList<ElsLicenseObject> elsLicensesList = new ArrayList<ElsLicenseObject>();

	private JTable renewalLicenseTable = null;

	private LicenseInformationModel licenseModel = null;

	private JLabel desc = new JLabel(MSGRES.getString(ADMINDIALOG,
			"RenewLicensePanel.description"));

	private HtmlEnabledJLabel jLblHelpLink = null;

	private ImageIcon helpIcon = new ImageIcon(Toolkit.getDefaultToolkit()
			.getImage(ConsoleMain.class.getResource("help16.gif")));

	private JLabel continueTextLabel = new HtmlEnabledJLabel();

	private JPanel descPanel = null;

	/**
	 * Owning wizard: it supplies the licenses and the Next button, and receives the checked
	 * licenses.
	 */
	private LicenseActivationWizardDialog parent = null;

	/**
	 * The parent's list must be read before initPanel, because the table is built from it.
	 */
	public RenewLicensePanel(LicenseActivationWizardDialog parent) {
		super();
		this.parent = parent;
		this.elsLicensesList = parent.getElsLicensesList();
		initPanel();
	}

	private void initPanel() {
		this.setLayout(new GridBagLayout());
		jLblHelpLink = new HtmlEnabledJLabel(IPLLicenseHandler
				.getHyperLinkText(MSGRES.getString(ADMINDIALOG,
						"RenewLicensePanel.licenseRenewHelp")));
		jLblHelpLink.setCursor(Cursor
				.getPredefinedCursor(Cursor.HAND_CURSOR));
		jLblHelpLink.setIcon(helpIcon);
		// Clicking anywhere on the label, text or icon, opens the renewal help.
		jLblHelpLink.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				IPLLicenseHandler.showRenewLicenseHelp();
			}
		});
		String title = MSGRES.getString(ADMINDIALOG,
				"RenewLicensePanel.title");
		JPanel headPanel = UIUtilities.getTopBannerWithLogo(ConsoleMain.class,
				"CDWTopBanner_580.jpg", title, "");
		add(headPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		// Description on the left and help link on the right share one BorderLayout row.
		descPanel = new JPanel(new BorderLayout());
		descPanel.add(desc, BorderLayout.WEST);
		descPanel.add(jLblHelpLink, BorderLayout.EAST);
		// The note's preferred size is computed from the localized continue message, rendered as
		// HTML with the default font at a width of 580, so the label reserves room for the wrapped
		// text.
		continueTextLabel.setPreferredSize(IPLLicenseHandler.getPreferredSize(
				continueTextLabel,
				IPLLicenseHandler.getHTMLTextWithDefaultFont(MSGRES.getString(
						ADMINDIALOG, "RenewLicensePanel.continueMessage")),
				true, 580));

		add(descPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 25, 10, 25), 0, 0));
		JScrollPane licenseListTablePanel = getLicenseListTable();
		add(licenseListTablePanel, new GridBagConstraints(0, 2, 1, 1, 1.0,
				1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 10, 10, 10), 0, 0));
		// Rows 2 and 3 both have weighty 1.0, so spare height is shared between the table and the
		// continue note.
		add(continueTextLabel, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
				GridBagConstraints.SOUTHWEST,
				GridBagConstraints.BOTH, new Insets(0, 25, 10, 25), 0, 0));
		setWizardFont(LicenseActivationWizardDialog.WIZARD_CONTENT_FONT);
	}

	/**
	 * Reads the checked licenses from the table model on each call, so it reflects the current
	 * check state.
	 */
	ArrayList<ElsLicenseObject> getSelectedLicenseList() {
		return (getLicenseInformationModel().getSelectedLicenses());
	}

	/**
	 * Builds the renewal table with the parent's Next button, keeps its model in licenseModel, and
	 * wraps the table in a scroll pane sized to the wizard table dimension. When the list is null,
	 * no table or model is created and null is returned.
	 */
	private JScrollPane getLicenseListTable() {
		if (this.elsLicensesList != null) {
			renewalLicenseTable = LicenseActivationHandler
					.createLicenseInformationTable(elsLicensesList,
							LicenseActivationHandler.LICENSE_FLOW.LICENSE_RENEWAL_LIST,
							parent.getjBNext());
			licenseModel = (LicenseInformationModel) renewalLicenseTable
					.getModel();
			renewalLicenseTable.setFont(LicenseActivationWizardDialog.WIZARD_CONTENT_FONT);
			renewalLicenseTable
					.setPreferredScrollableViewportSize(LicenseActivationWizardDialog.TABLE_DIMENSION);
			// With sorting on, the on-screen row order can differ from the model order; selections
			// are read from the model, not from view rows.
			renewalLicenseTable.setAutoCreateRowSorter(true);
			renewalLicenseTable.setFont(LicenseActivationWizardDialog.WIZARD_CONTENT_FONT);
			renewalLicenseTable
					.setPreferredScrollableViewportSize(LicenseActivationWizardDialog.TABLE_DIMENSION);
			JScrollPane scrollPane = new JScrollPane(renewalLicenseTable,
					JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
					JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			scrollPane
					.setMinimumSize(LicenseActivationWizardDialog.TABLE_DIMENSION);
			return scrollPane;
		}
		return null;
	}

	protected LicenseInformationModel getLicenseInformationModel() {
		return this.licenseModel;
	}

	protected JTable getLicenseInformationTable() {
		return renewalLicenseTable;
	}

	/**
	 * With nothing checked, shows a localized error box, logs the message and returns false;
	 * otherwise hands the checked licenses to the wizard and returns true. licenseModel exists
	 * only if the table was built, that is, if the parent's list was non-null.
	 */
	public boolean isValidated() {
		ArrayList<ElsLicenseObject> seletecedLicenseList = licenseModel
				.getSelectedLicenses();
		if (seletecedLicenseList.size() < 1) {
			String msg = MSGRES.getString(ADMINDIALOG,
					"RenewLicensePanel.selectNoLicenseErrorMsg");
			JOptionPane.showMessageDialog(this, IPLLicenseHandler
					.getHyperLinkEditorPane(msg, "", true, 290), MSGRES
					.getString(ADMINDIALOG,
							"IPLInformationPanel.errorTitle"),
					JOptionPane.ERROR_MESSAGE);
			ConsoleLogger.log(msg);
			return false;
		}
		parent.setSeletecedLicenseList(getSelectedLicenseList());
		return true;
	}

	/**
	 * The table does not appear here because it already received the same font when it was built.
	 */
	private void setWizardFont(Font font) {
		desc.setFont(font);
		jLblHelpLink.setFont(font);
		continueTextLabel.setFont(font);
		descPanel.setFont(font);
	}
}
