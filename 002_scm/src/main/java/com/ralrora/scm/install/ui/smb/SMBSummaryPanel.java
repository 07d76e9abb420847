/*
 * Shows a read-only summary of installation settings as a wizard stage, and lets the user print
 * the settings grid. The constructor fills every text area with defaults through initialize.
 * updateData then overwrites the ports, user and email from the wizard configuration. When the
 * wizard moves forward, getNextStage calls saveStage, which writes the site and server names back
 * to the configuration and logs. The print button routes through actionPerformed and
 * printReference to print, which renders only the inner settings panel on a single page.
 */
package com.ralrora.scm.install.ui.smb;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.install.ui.MainFrame;
import com.ralrora.scm.install.ui.ReadOnlyTextArea;
import com.ralrora.scm.install.ui.WizardInterface;
import com.ralrora.scm.install.util.ConfigUtil;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class SMBSummaryPanel extends JPanel implements WizardInterface, Printable, ActionListener
{
	private static final long serialVersionUID = 7167657744230218518L;
	/**
	 * Every label and heading string is looked up once, when the class loads, from the shared
	 * install message bundle.
	 */
	private static final MessageResourcesFile MSG_RES = new MessageResourcesFile(
			"com.ralrora.scm.install.install");
	private static String SUMMARYTITLE = MSG_RES
			.getString("SMBSummaryPanel.tileText");
	private static String SITENAME_TEXT = MSG_RES
			.getString("SMBSummaryPanel.lblSiteName");
	private static String SERVERNAME_TEXT = MSG_RES
			.getString("SMBSummaryPanel.lblServerName");
	private static String SERVERPORT_TEXT = MSG_RES
			.getString("SMBSummaryPanel.lblServerPort");
	private static String REMOTEPORT_TEXT = MSG_RES
			.getString("SMBSummaryPanel.lblRemotePort");
	private static String DATABASE_NAME = MSG_RES
			.getString("SMBSummaryPanel.lblDatabaseName");
	private static String DATABASE_TYPE = MSG_RES
			.getString("SMBSummaryPanel.lblDatabaseType");
	private static String USERNAME_TEXT = MSG_RES
			.getString("SMBSummaryPanel.lblAdminUser");
	private static String REFERENCE_TEXT = MSG_RES
			.getString("SMBSummaryPanel.keepReferenceText");
	private static String PRINT_TEXT = MSG_RES
			.getString("SMBSummaryPanel.printButtonText");
	private static String EMAIL_TEXT = MSG_RES
			.getString("SMBSummaryPanel.lblAdminEmail");
	/**
	 * Inner grid that holds the label/value rows; print renders only this panel, without the
	 * title, reference text or button.
	 */
	private JPanel panel;
	private JTextArea jTextTitle;
	private JTextArea jTextReference;
	private JTextArea jTextDBType;
	private JTextArea jTextDBName;
	private JTextArea jTextSite;
	private JTextArea jTextServer;
	private JTextArea jTextServerPort;
	private JTextArea jTextRemotePort;
	private JTextArea jTextUser;
	private JTextArea jTextEmail;
	private JLabel siteNameLabel = new JLabel(SITENAME_TEXT);
	private JLabel serverNameLabel = new JLabel(SERVERNAME_TEXT);
	private JLabel serverPortLabel = new JLabel(SERVERPORT_TEXT);
	private JLabel remotePortLabel = new JLabel(REMOTEPORT_TEXT);
	private JLabel userNameLabel = new JLabel(USERNAME_TEXT);
	private JLabel dbNameLabel = new JLabel(DATABASE_NAME);
	private JLabel dbTypeLabel = new JLabel(DATABASE_TYPE);
	private JLabel emailLabel = new JLabel(EMAIL_TEXT);
	private JButton printButton = new JButton(PRINT_TEXT);
	private WizardFrame wizardFrame;
	/**
	 * Stage to return to when going back, set by the wizard through setBackStage; it stays 0 until
	 * set.
	 */
	private int backStage;
	MainFrame mainFrame;

	/**
	 * Leaves wizardFrame null, so updateData, setFocus, getNextStage and saveStage, which all
	 * dereference it, need the WizardFrame constructor.
	 */
	public SMBSummaryPanel(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
		initialize();
	}

	public SMBSummaryPanel(WizardFrame wizardFrame) {
		this.wizardFrame = wizardFrame;
		initialize();
	}

	private void initialize() {
		jTextTitle = new ReadOnlyTextArea(this);
		jTextTitle.setText(SUMMARYTITLE);

		jTextReference = new ReadOnlyTextArea(this);
		jTextReference.setText(REFERENCE_TEXT);

		jTextSite = new ReadOnlyTextArea(this);
		// Until updateData runs, the text areas show these constants; site, server name, database
		// type and database name are never refreshed from the configuration here.
		jTextSite.setText(MSG_RES.getString("SMBWizard.defaultSiteName"));
		// Set to localhost first so the field keeps that value when the hostname lookup below
		// throws.
		jTextServer = new ReadOnlyTextArea(this);
		jTextServer.setText("localhost");
		try {
			String hostName = ConfigUtil.getLocalhostName();
			jTextServer.setText(hostName);
		} catch (Exception e) {
			System.err
					.println("Error getting hostname. Localhost is used by default.");
			System.err.println(e.getLocalizedMessage());
		}
		jTextServerPort = new ReadOnlyTextArea(this);
		jTextServerPort.setText("8443");
		jTextRemotePort = new ReadOnlyTextArea(this);
		jTextRemotePort.setText("9090");
		jTextUser = new ReadOnlyTextArea(this);
		jTextUser.setText("admin");
		jTextDBType = new ReadOnlyTextArea(this);
		jTextDBType.setText("Embedded");
		jTextDBName = new ReadOnlyTextArea(this);
		jTextDBName.setText("sem5");
		jTextEmail = new ReadOnlyTextArea(this);
		jTextEmail.setText("admin@company.example");

		// Column 0 holds the labels and column 1 the values; row 3 gets no component.
		panel = new JPanel(new GridBagLayout());
		panel.setBackground(MainFrame.CONFIG_BG_COLOR);
		panel.add(siteNameLabel, new GridBagConstraints(0, 0, 1, 1, 1, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 5, 10), 0, 0));
		panel.add(jTextSite, new GridBagConstraints(1, 0, 1, 1, 1, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 5, 10), 0, 0));
		panel.add(serverNameLabel, new GridBagConstraints(0, 1, 1, 1, 1, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 5, 10), 0, 0));
		panel.add(jTextServer, new GridBagConstraints(1, 1, 1, 1, 1, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 5, 10), 0, 0));
		panel.add(serverPortLabel, new GridBagConstraints(0, 2, 1, 1, 1, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 5, 10), 0, 0));
		panel.add(jTextServerPort, new GridBagConstraints(1, 2, 1, 1, 1, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 5, 10), 0, 0));
		panel.add(remotePortLabel, new GridBagConstraints(0, 4, 1, 1, 1, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 5, 10), 0, 0));
		panel.add(jTextRemotePort, new GridBagConstraints(1, 4, 1, 1, 1, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 5, 10), 0, 0));
		panel.add(dbTypeLabel, new GridBagConstraints(0, 5, 1, 1, 1, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 5, 10), 0, 0));
		panel.add(jTextDBType, new GridBagConstraints(1, 5, 1, 1, 1, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 5, 10), 0, 0));
		panel.add(dbNameLabel, new GridBagConstraints(0, 6, 1, 1, 1, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 5, 10), 0, 0));
		panel.add(jTextDBName, new GridBagConstraints(1, 6, 1, 1, 1, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 5, 10), 0, 0));
		panel.add(userNameLabel, new GridBagConstraints(0, 7, 1, 1, 1, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 5, 10), 0, 0));
		panel.add(jTextUser, new GridBagConstraints(1, 7, 1, 1, 1, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 5, 10), 0, 0));
		panel.add(emailLabel, new GridBagConstraints(0, 8, 1, 1, 1, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 5, 10), 0, 0));
		panel.add(jTextEmail, new GridBagConstraints(1, 8, 1, 1, 1, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 5, 10), 0, 0));

		setLayout(new GridBagLayout());
		// Title sits at row 0 and the settings panel at row 1; both the panel and the reference
		// text get vertical weight 1, so they share the extra height.
		add(jTextTitle, new GridBagConstraints(0, 0, 1, 1, 1, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(20, 20, 10, 20), 0, 0));
		add(panel, new GridBagConstraints(0, 1, 1, 1, 1, 1,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 20, 0, 20), 0, 0));
		// The reference text and the print button share row 2, anchored to the bottom; the button
		// has zero horizontal weight, so the text takes the extra width.
		add(jTextReference, new GridBagConstraints(0, 2, 1, 1, 1, 1,
				GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
				new Insets(0, 20, 20, 0), 0, 0));
		add(printButton, new GridBagConstraints(1, 2, 1, 1, 0, 0,
				GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 15, 15), 0, 0));
		printButton.addActionListener(this);
	}

	/**
	 * Refreshes only the ports, user name and email from the wizard configuration; call it before
	 * the panel is shown so these fields reflect earlier stages.
	 */
	public void updateData() {
		this.jTextServerPort.setText(this.wizardFrame.getConfiguration().getServerProperty().getServerPort());
		this.jTextRemotePort.setText(this.wizardFrame.getConfiguration().getServerProperty().getRemotePort());
		this.jTextUser.setText(this.wizardFrame.getConfiguration().getLoginUser().getUserName());
		this.jTextEmail.setText(this.wizardFrame.getConfiguration().getLoginUser().getEmailAddress());
	}

	public int getBackStage() {
		return this.backStage;
	}

	/**
	 * Fixed stage number of this panel; getNextStage returns the following number, 5.
	 */
	public int getCurrentStage() {
		return 4;
	}

	/**
	 * Moving forward saves first, so the configuration holds the site and server names before the
	 * wizard shows stage 5.
	 */
	public int getNextStage() {
		System.out.println("Saving summary panel data ...");
		saveStage();
		return 5;
	}

	public void setBackStage(int stage) {
		this.backStage = stage;
	}

	public void setFocus() {
		this.wizardFrame.setFocusNext();
	}

	/**
	 * Printing runs only if the user confirms the print dialog; a PrinterException during printing
	 * is caught and dropped, so the user gets no error.
	 */
	public void printReference() {
		PrinterJob printJob = PrinterJob.getPrinterJob();
		printJob.setPrintable(this);
		if (printJob.printDialog())
			try {
				printJob.print();
			} catch (PrinterException e) {
			}
	}

	public void actionPerformed(ActionEvent e) {
		printReference();
	}

	/**
	 * Returning 1 (NO_SUCH_PAGE) for any index above 0 makes this a one-page job, and returning 0
	 * (PAGE_EXISTS) prints page 0.
	 */
	public int print(Graphics g, PageFormat pf, int pageIndex)
			throws PrinterException {
		if (pageIndex > 0) {
			return 1;
		}
		Graphics2D g2d = (Graphics2D) g;
		// Shifts the origin to the imageable area, so the panel is drawn inside the page's
		// printable margins rather than at the paper corner.
		g2d.translate(pf.getImageableX(), pf.getImageableY());
		this.panel.printAll(g2d);
		return 0;
	}

	/**
	 * Writes back the site and server name currently shown. Those fields hold the values set in
	 * initialize, such as the looked-up hostname. saveLog runs only after both setters.
	 */
	public void saveStage() {
		this.wizardFrame.getConfiguration().setSiteName(this.jTextSite.getText());
		this.wizardFrame.getConfiguration().getServerProperty().setServerName(
				this.jTextServer.getText());
		this.wizardFrame.saveLog();
	}
}
