/*
 * Builds the installer's summary page, which shows the chosen server name, ports, database, admin
 * user and encryption password, and lets the user print it or copy it to the system clipboard. One
 * of the two constructors ties the panel to either a MainFrame or a WizardFrame, and later methods
 * branch on whether mainFrame is non-null. initialize lays out one of two designs depending on
 * isSBProduct. updateData then pulls values from the frame's SCAConfig into the read-only text
 * areas, and saveStage writes site and server name back before getNextStage picks the following
 * stage. Print and copy both go through actionPerformed, and printing briefly doubles spaces in
 * chosen labels through printAll.
 */
package com.ralrora.scm.install.ui.smb;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.SupportLink;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.install.autoconfig.LoginUser;
import com.ralrora.scm.install.autoconfig.SCAConfig;
import com.ralrora.scm.install.autoconfig.ServerProperty;
import com.ralrora.scm.install.ui.MainFrame;
import com.ralrora.scm.install.ui.ReadOnlyTextArea;
import com.ralrora.scm.install.ui.SqlPropPanel;
import com.ralrora.scm.install.ui.WizardInterface;
import com.ralrora.scm.install.util.ConfigUtil;
import com.ralrora.scm.util.PrintUtilities;
import com.ralrora.scm.util.StringUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * SMB Summary Panel
 */
public class SMBSummaryPanel extends JPanel implements WizardInterface,
		ActionListener, ClipboardOwner {

	private static final long serialVersionUID = 7167657744230218518L;

	/**
	 * Bundle that supplies every label, title and button text on this page; the same base name is
	 * passed to the hot-key lookups at the end of initialize.
	 */
	private static final MessageResourcesFile MSG_RES = new MessageResourcesFile(
			"com.ralrora.scm.install.install");

	/**
	 * Help icon loaded from a resource beside the Main class; only the client-port help link in
	 * the SB layout uses it.
	 */
	private static ImageIcon ICON_HELP = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(Main.class.getResource("help16.png")));

	/**
	 * Static strings resolved once when the class loads, so a locale change after that is not
	 * reflected in the title or reference text.
	 */
	private static String SUMMARYTITLE = SMBSummaryPanel.MSG_RES
			.getString("SMBSummaryPanel.tileText");
	private static String REFERENCE_TEXT = SMBSummaryPanel.MSG_RES
			.getString("SMBSummaryPanel.keepReferenceText");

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
	private JTextArea jTextWebserverPort;
	private JTextArea jTextPassword;
	private JTextArea jTextServerControlPort;

	private JTextArea jTextWebServicesPort;
	private JTextArea jTextRmmWebServicesPort;
	private JTextArea jTextLaunchServicePort;
	private JTextArea jTextConsoleReportingHTTPSPort;

	private JTextArea jTextEncryption;

	/**
	 * Stays null when the panel is built through the WizardFrame constructor; the null checks on
	 * it decide which frame supplies the configuration in updateData, saveStage, setFocus and the
	 * stage methods.
	 */
	private MainFrame mainFrame = null;
	private WizardFrame wizardFrame;

	/**
	 * Only stored by setBackStage and returned by getBackStage; nothing else in this class reads
	 * it.
	 */
	private int backStage;
	/**
	 * Fixed at construction from the hosting frame class; it selects the layout in initialize, the
	 * clipboard format and the branch in getNextStage.
	 */
	private final boolean isSBProduct;
	/**
	 * Set only by the WizardFrame constructor, so under MainFrame it stays null and the button
	 * widening in initialize is skipped.
	 */
	private Dimension buttonSize;

	private final JLabel siteNameLabel = new JLabel(
			MSG_RES.getString("SMBSummaryPanel.lblSiteName"));
	private final JLabel serverNameLabel = new JLabel(
			MSG_RES.getString("SMBSummaryPanel.lblServerName"));
	private final JLabel serverPortLabel = new JLabel(
			MSG_RES.getString("SMBSummaryPanel.lblServerPort"));
	private final JLabel remotePortLabel = new JLabel(
			MSG_RES.getString("SMBSummaryPanel.lblRemotePort"));
	private final JLabel webserverPortLabel = new JLabel(
			MSG_RES.getString("SMBSummaryPanel.lblWebserverPort"));
	private final JLabel rmmWebServicesPortLabel = new JLabel(
			MSG_RES.getString("SMBSummaryPanel.lblRmmWebServicesPort"));
	private final JLabel launchServicePortLabel = new JLabel(
			MSG_RES.getString("SMBSummaryPanel.lblLaunchServicePort"));
	private final JLabel consoleReportingHTTPSPortLabel = new JLabel(
			MSG_RES.getString("SMBSummaryPanel.lblConsoleReportingHTTPSPort"));
	private final JLabel serverControlPortLabel = new JLabel(
			MSG_RES.getString("SMBSummaryPanel.lblServerControlPort"));

	private final JLabel userNameLabel = new JLabel(
			MSG_RES.getString("SMBSummaryPanel.lblAdminUser"));
	private final JLabel dbNameLabel = new JLabel(
			MSG_RES.getString("SMBSummaryPanel.lblDatabaseName"));
	private final JLabel dbTypeLabel = new JLabel(
			MSG_RES.getString("SMBSummaryPanel.lblDatabaseType"));
	private final JLabel emailLabel = new JLabel(
			MSG_RES.getString("SMBSummaryPanel.lblAdminEmail"));
	private final JLabel passwordLabel = new JLabel(
			MSG_RES.getString("SMBSummaryPanel.lblPassword"));

	/**
	 * Added only in the non-SB layout, below the copy button.
	 */
	private final JLabel createDBLabel = new JLabel(
			MSG_RES.getString("SMBSummaryPanel.lblCreateDB"));

	// shows encryption password inside summary page
	private final JLabel encryptionlabel = new JLabel(
			MSG_RES.getString("SMBSummaryPanel.lblEncryption"));

	// print button
	private final JButton printButton = new JButton(
			MSG_RES.getString("SMBSummaryPanel.printButtonText"));

	// copy button
	private final JButton copyButton = new JButton(
			MSG_RES.getString("SMBSummaryPanel.copyButtonText"));

	// Labels whose spaces are doubled while printing, since labels don't
	// respect multiple spaces (shown as just one space in labels)
	private final JLabel[] printableSpecialLabels = { siteNameLabel,
			serverNameLabel, serverPortLabel, remotePortLabel,
			webserverPortLabel, rmmWebServicesPortLabel, launchServicePortLabel,
			consoleReportingHTTPSPortLabel, serverControlPortLabel,
			userNameLabel, dbNameLabel, dbTypeLabel, emailLabel };

	/**
	 * Label and value cells share the same spacing: 10 pixels left and right and 5 below each row.
	 */
	private static final Insets INSETS_LABEL = new Insets(0, 10, 5, 10);
	private static final Insets INSETS_VALUE = new Insets(0, 10, 5, 10);
	/**
	 * These two spacings serve both the clipboard row format and the space doubling done while
	 * printing.
	 */
	private static final String SINGLE_SPACE = " ";
	private static final String DOUBLE_SPACE = "  ";

	/**
	 * isSBProduct must be assigned before initialize runs, because initialize reads it to choose
	 * the layout; buttonSize stays null on this path.
	 */
	public SMBSummaryPanel(MainFrame frame, SqlPropPanel sqlPropPanel) {
		mainFrame = frame;
		isSBProduct = MainFrame.isSBProduct();
		initialize();
	}

	/**
	 * Takes the wizard's button size before initialize so the print and copy buttons can be
	 * widened to match the wizard's own buttons.
	 */
	public SMBSummaryPanel(WizardFrame frame) {
		wizardFrame = frame;
		isSBProduct = WizardFrame.isSBProduct();
		buttonSize = frame.getButtonSize();
		initialize();
	}

	/**
	 * ClipboardOwner callback, run once other content replaces the copied summary on the system
	 * clipboard; it only logs.
	 */
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
		System.out.println("Summary panel is no longer clipboard owner");
	}

	/**
	 * Writes a heading followed by two CRLF pairs, leaving a blank line after it; for example
	 * "Summary" becomes "Summary\r\n\r\n".
	 */
	private void appendLineToClipboard(String text,
			StringBuilder tableSummaryContents) {
		tableSummaryContents.append(text);
		tableSummaryContents.append("\r\n\r\n");
	}

	/**
	 * Writes one row as label, two spaces, value and one CRLF; for example label "Server port:"
	 * and value "8443" give "Server port:  8443\r\n".
	 */
	private void appendDataRowToClipboard(String label, String value,
			StringBuilder tableSummaryContents) {
		tableSummaryContents.append(label);
		tableSummaryContents.append(DOUBLE_SPACE);
		tableSummaryContents.append(value);
		tableSummaryContents.append("\r\n");
	}

	/**
	 * Builds the plain text placed on the clipboard. The SB branch takes its configuration from
	 * whichever frame is set and writes a header, a description and the port rows. The other
	 * branch reads only mainFrame and adds site, database type, database name, admin user and
	 * email. In both branches the encryption row is added only when the unhashed encryption
	 * password is non-empty.
	 */
	private String getSummaryPanelContentForClipBoard() {
		StringBuilder tableSummaryContents = new StringBuilder();

		SCAConfig configuration = null;
		ServerProperty serverProperty = null;

		if (isSBProduct) {
			if (wizardFrame != null) {
				configuration = wizardFrame.getConfiguration();
			} else {
				configuration = mainFrame.getConfiguration();
			}
			serverProperty = configuration.getServerProperty();

			appendLineToClipboard(MSG_RES.getString("SMBSummaryPanel.header1"),
					tableSummaryContents);
			appendLineToClipboard(
					MSG_RES.getString("SMBSummaryPanel.description1"),
					tableSummaryContents);

			// The server name is read from the text area rather than from ServerProperty, so the
			// copy matches the screen; under WizardFrame updateData never rewrites jTextServer, so
			// this is the host name resolved in initialize.
			appendDataRowToClipboard(serverNameLabel.getText(),
					jTextServer.getText(), tableSummaryContents);

			appendDataRowToClipboard(serverPortLabel.getText(),
					serverProperty.getServerPort(), tableSummaryContents);

			appendDataRowToClipboard(remotePortLabel.getText(),
					serverProperty.getRemotePort(), tableSummaryContents);

			appendDataRowToClipboard(webserverPortLabel.getText(),
					serverProperty.getWebserverPort(), tableSummaryContents);

			appendDataRowToClipboard(rmmWebServicesPortLabel.getText(),
					serverProperty.getRmmWebServicesPort(),
					tableSummaryContents);

			appendDataRowToClipboard(launchServicePortLabel.getText(),
					serverProperty.getLaunchServicePort(), tableSummaryContents);

			appendDataRowToClipboard(serverControlPortLabel.getText(),
					serverProperty.getServerControlPort(), tableSummaryContents);

			appendDataRowToClipboard(
					consoleReportingHTTPSPortLabel.getText(),
					serverProperty.getConsoleReportingHTTPSPort(),
					tableSummaryContents);

			// An empty or missing password leaves the row out entirely, in line with updateData
			// hiding the encryption row on screen.
			if (!StringUtilities.isEmpty(configuration
					.getUnhashedEncryptionPassword())) {
				appendDataRowToClipboard(encryptionlabel.getText(),
						configuration.getUnhashedEncryptionPassword(),
						tableSummaryContents);
			}
		} else {
			configuration = mainFrame.getConfiguration();
			LoginUser loginUser = configuration.getLoginUser();
			serverProperty = configuration.getServerProperty();
			// The heading is the title text already shown on the page, followed by a blank line.
			appendLineToClipboard(jTextTitle.getText(), tableSummaryContents);

			appendDataRowToClipboard(siteNameLabel.getText(),
					configuration.getSiteName(), tableSummaryContents);

			appendDataRowToClipboard(serverNameLabel.getText(),
					serverProperty.getServerName(), tableSummaryContents);

			appendDataRowToClipboard(serverPortLabel.getText(),
					serverProperty.getServerPort(), tableSummaryContents);

			appendDataRowToClipboard(remotePortLabel.getText(),
					serverProperty.getRemotePort(), tableSummaryContents);

			appendDataRowToClipboard(webserverPortLabel.getText(),
					serverProperty.getWebserverPort(), tableSummaryContents);

			appendDataRowToClipboard(rmmWebServicesPortLabel.getText(),
					serverProperty.getRmmWebServicesPort(),
					tableSummaryContents);

			appendDataRowToClipboard(launchServicePortLabel.getText(),
					serverProperty.getLaunchServicePort(), tableSummaryContents);

			appendDataRowToClipboard(serverControlPortLabel.getText(),
					serverProperty.getServerControlPort(), tableSummaryContents);

			appendDataRowToClipboard(
					consoleReportingHTTPSPortLabel.getText(),
					serverProperty.getConsoleReportingHTTPSPort(),
					tableSummaryContents);

			// A database option of 0 maps to the Embedded text and any other value to the MSSQL
			// text; updateData uses the same mapping.
			appendDataRowToClipboard(
					dbTypeLabel.getText(),
					(configuration.getDBOption() == 0) ? MSG_RES
							.getString("SMBWizard.Embedded") : MSG_RES
							.getString("SMBWizard.MSSQL"), tableSummaryContents);

			// The database name comes from the frame, not from the SCAConfig object.
			appendDataRowToClipboard(dbNameLabel.getText(),
					mainFrame.getDatabaseName(), tableSummaryContents);

			appendDataRowToClipboard(userNameLabel.getText(),
					loginUser.getUserName(), tableSummaryContents);

			appendDataRowToClipboard(emailLabel.getText(),
					loginUser.getEmailAddress(), tableSummaryContents);

			if (!StringUtilities.isEmpty(configuration
					.getUnhashedEncryptionPassword())) {
				appendDataRowToClipboard(encryptionlabel.getText(),
						configuration.getUnhashedEncryptionPassword(),
						tableSummaryContents);
			}
		}

		return tableSummaryContents.toString();
	}

	/**
	 * Creates every text area with initial text and then builds either the SB layout (stacked
	 * label and value rows, help link, print note, buttons, support link) or the GridBag layout.
	 * Both branches end by setting mnemonics and listeners on the two buttons. The initial texts
	 * stay on screen until updateData replaces them.
	 */
	private void initialize() {
		jTextTitle = new ReadOnlyTextArea(this);
		jTextTitle.setText(SUMMARYTITLE);

		jTextReference = new ReadOnlyTextArea(this);
		jTextReference.setText(REFERENCE_TEXT);

		jTextSite = new ReadOnlyTextArea(this);
		jTextSite.setText(SMBSummaryPanel.MSG_RES
				.getString("SMBWizard.defaultSiteName"));

		jTextServer = new ReadOnlyTextArea(this);
		// "localhost" is set first so that it remains if the host-name lookup below throws; the
		// exception is caught and only logged to standard error.
		jTextServer.setText("localhost");
		try {
			String hostName = ConfigUtil.getLocalhostName();
			jTextServer.setText(hostName);
		} catch (Exception e) {
			System.err
					.println("Error getting hostname. Localhost is used by default.");
			System.err.println(e.getLocalizedMessage());
		}

		// Initial port texts; updateData overwrites each of them from ServerProperty.
		jTextServerPort = new ReadOnlyTextArea(this);
		jTextServerPort.setText("8443");

		jTextConsoleReportingHTTPSPort = new ReadOnlyTextArea(this);
		jTextConsoleReportingHTTPSPort
				.setText(Integer
						.toString(8445));

		jTextServerControlPort = new ReadOnlyTextArea(this);
		jTextServerControlPort.setText("8765");

		jTextRemotePort = new ReadOnlyTextArea(this);
		jTextRemotePort.setText("9090");

		jTextWebserverPort = new ReadOnlyTextArea(this);
		jTextWebserverPort.setText("80");

		jTextWebServicesPort = new ReadOnlyTextArea(this);
		jTextWebServicesPort.setText("8444");

		jTextRmmWebServicesPort = new ReadOnlyTextArea(this);
		jTextRmmWebServicesPort
				.setText("8446");

		jTextLaunchServicePort = new ReadOnlyTextArea(this);
		jTextLaunchServicePort
				.setText("8447");

		jTextUser = new ReadOnlyTextArea(this);
		jTextUser.setText("admin");

		jTextDBType = new ReadOnlyTextArea(this);
		jTextDBType.setText(SMBSummaryPanel.MSG_RES
				.getString("SMBWizard.Embedded"));

		jTextDBName = new ReadOnlyTextArea(this);
		jTextDBName.setText("sem5");

		jTextEmail = new ReadOnlyTextArea(this);
		jTextEmail.setText("john@doe.com");

		jTextPassword = new ReadOnlyTextArea(this);
		jTextPassword.setText("********");

		jTextEncryption = new ReadOnlyTextArea(this);
		// Left empty here; updateData fills it and shows or hides the row.
		jTextEncryption.setText("");

		// SB layout: a BorderLayout page whose rows each get their own small panel.
		if (isSBProduct) {
			final ReadOnlyTextArea header1 = new ReadOnlyTextArea(this);
			header1.setText(MSG_RES.getString("SMBSummaryPanel.header1"));
			header1.setFont(header1.getFont().deriveFont(Font.BOLD));

			final ReadOnlyTextArea description1 = new ReadOnlyTextArea(this);
			description1
					.setText(MSG_RES.getString("SMBSummaryPanel.description1"));

			final ReadOnlyTextArea printDescription = new ReadOnlyTextArea(this);
			printDescription.setText(MSG_RES
					.getString("SMBSummaryPanel.printDescription"));

			// HTML underline, blue text and a hand cursor make the label look like a link; a click
			// opens the modal dialog in showClientPortHelp.
			final JLabel aboutClientPortLink = new JLabel(
					"<html><u>"
							+ MSG_RES.getString("SMBSummaryPanel.helpClientPort")
							+ "</u></html>");
			aboutClientPortLink.setForeground(Color.BLUE);
			aboutClientPortLink.setCursor(Cursor
					.getPredefinedCursor(Cursor.HAND_CURSOR));
			aboutClientPortLink.setIcon(ICON_HELP);
			aboutClientPortLink.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					showClientPortHelp();
				}
			});

			setLayout(new BorderLayout(15, 15));
			setBackground(MainFrame.CONFIG_BG_COLOR);
			setBorder(BorderFactory.createEmptyBorder(10, 20, 20, 20));

			JPanel center = new JPanel();
			// The stack of rows is placed at NORTH, so it keeps its preferred height instead of
			// stretching to fill the page.
			add(center, BorderLayout.NORTH);
			center.setLayout(new BoxLayout(center, BoxLayout.Y_AXIS));

			JPanel settings1 = new JPanel(new BorderLayout(5, 5));
			center.add(settings1);
			settings1.setOpaque(false);

			JPanel head1 = new JPanel(new BorderLayout(5, 5));
			settings1.add(head1, BorderLayout.NORTH);
			head1.setOpaque(false);
			head1.add(header1, BorderLayout.NORTH);
			head1.add(description1, BorderLayout.SOUTH);

			JPanel fields1 = new JPanel();
			settings1.add(fields1, BorderLayout.SOUTH);
			fields1.setLayout(new BoxLayout(fields1, BoxLayout.Y_AXIS));

			fields1.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 10));

			// Each row pairs a label at WEST with its value at CENTER, and rows are separated by
			// 5-pixel struts; the order matches the SB clipboard text.
			JPanel field = new JPanel(new BorderLayout(5, 5));
			field.setOpaque(false);
			fields1.add(field);
			field.add(serverNameLabel, BorderLayout.WEST);
			field.add(jTextServer, BorderLayout.CENTER);

			fields1.add(Box.createVerticalStrut(5));
			field = new JPanel(new BorderLayout(5, 5));
			field.setOpaque(false);
			fields1.add(field);
			field.add(serverPortLabel, BorderLayout.WEST);
			field.add(jTextServerPort, BorderLayout.CENTER);

			fields1.add(Box.createVerticalStrut(5));
			field = new JPanel(new BorderLayout(5, 5));
			field.setOpaque(false);
			fields1.add(field);
			field.add(remotePortLabel, BorderLayout.WEST);
			field.add(jTextRemotePort, BorderLayout.CENTER);

			fields1.add(Box.createVerticalStrut(5));
			field = new JPanel(new BorderLayout(5, 5));
			field.setOpaque(false);
			fields1.add(field);
			field.add(webserverPortLabel, BorderLayout.WEST);
			field.add(jTextWebserverPort, BorderLayout.CENTER);

			fields1.add(Box.createVerticalStrut(5));
			field = new JPanel(new BorderLayout(5, 5));
			field.setOpaque(false);
			fields1.add(field);
			field.add(rmmWebServicesPortLabel, BorderLayout.WEST);
			field.add(jTextRmmWebServicesPort, BorderLayout.CENTER);

			fields1.add(Box.createVerticalStrut(5));
			field = new JPanel(new BorderLayout(5, 5));
			field.setOpaque(false);
			fields1.add(field);
			field.add(launchServicePortLabel, BorderLayout.WEST);
			field.add(jTextLaunchServicePort, BorderLayout.CENTER);

			fields1.add(Box.createVerticalStrut(5));
			field = new JPanel(new BorderLayout(5, 5));
			field.setOpaque(false);
			fields1.add(field);
			field.add(serverControlPortLabel, BorderLayout.WEST);
			field.add(jTextServerControlPort, BorderLayout.CENTER);

			fields1.add(Box.createVerticalStrut(5));
			field = new JPanel(new BorderLayout(5, 5));
			field.setOpaque(false);
			fields1.add(field);
			field.add(consoleReportingHTTPSPortLabel, BorderLayout.WEST);
			field.add(jTextConsoleReportingHTTPSPort, BorderLayout.CENTER);

			fields1.add(Box.createVerticalStrut(5));
			field = new JPanel(new BorderLayout(5, 5));
			field.setOpaque(false);
			fields1.add(field);
			field.add(encryptionlabel, BorderLayout.WEST);
			field.add(jTextEncryption, BorderLayout.CENTER);

			// show help about client ports
			fields1.add(Box.createVerticalStrut(5));
			// The final row holds only the client-port help link inside a FlowLayout panel.
			field = new JPanel(new BorderLayout(5, 5));
			field.setOpaque(false);
			fields1.add(field);

			JPanel porltLinkPanel = new JPanel();
			porltLinkPanel.add(aboutClientPortLink);
			porltLinkPanel.add(Box.createHorizontalGlue());
			field.add(porltLinkPanel, BorderLayout.CENTER);

			center.add(Box.createVerticalStrut(20));

			JPanel southPanel = new JPanel(new BorderLayout(10, 10));
			add(southPanel, BorderLayout.SOUTH);

			JPanel buttonPanel = new JPanel(new BorderLayout());
			southPanel.add(buttonPanel, BorderLayout.EAST);
			buttonPanel.add(printButton, BorderLayout.NORTH);
			buttonPanel.add(copyButton, BorderLayout.SOUTH);
			buttonPanel.setOpaque(false);

			southPanel.setOpaque(false);

			southPanel.add(printDescription, BorderLayout.CENTER);

			// Each button dimension becomes the larger of its own preferred size and the wizard's
			// button size; for example a preferred 70x24 against 90x26 gives 90x26, and 110x24
			// gives 110x26.
			if (buttonSize != null) {
				printButton.setPreferredSize(new Dimension(Math.max(
						printButton.getPreferredSize().width, buttonSize.width),
						Math.max(printButton.getPreferredSize().height,
								buttonSize.height)));
				copyButton.setPreferredSize(new Dimension(Math.max(
						copyButton.getPreferredSize().width, buttonSize.width),
						Math.max(copyButton.getPreferredSize().height,
								buttonSize.height)));
			}

			JPanel supportPanel = new JPanel(new BorderLayout());
			southPanel.add(supportPanel, BorderLayout.SOUTH);
			supportPanel.setOpaque(false);
			supportPanel.add(new SupportLink(), BorderLayout.WEST);

			// Every row is an independent BorderLayout panel, so labels would otherwise differ in
			// width; giving all listed labels one width lines up the value column.
			List<JLabel> labels = new ArrayList<JLabel>();
			labels.add(serverNameLabel);
			labels.add(serverPortLabel);
			labels.add(remotePortLabel);
			labels.add(webserverPortLabel);
			labels.add(consoleReportingHTTPSPortLabel);
			labels.add(serverControlPortLabel);
			labels.add(rmmWebServicesPortLabel);
			labels.add(launchServicePortLabel);
			labels.add(userNameLabel);
			labels.add(emailLabel);
			labels.add(passwordLabel);
			labels.add(encryptionlabel);
			// First pass finds the widest preferred width and the second applies it while keeping
			// each height; widths of 80, 120 and 95 all become 120.
			int maxLabelWidth = 0;
			for (JLabel label : labels) {
				maxLabelWidth = Math.max(maxLabelWidth,
						label.getPreferredSize().width);
			}

			for (JLabel label : labels) {
				label.setPreferredSize(new Dimension(maxLabelWidth, label
						.getPreferredSize().height));
			}
		} else {
			// Non-SB layout: labels go in grid column 0 and values in column 1, and row advances
			// after each pair.
			panel = new JPanel(new GridBagLayout());
			panel.setBackground(MainFrame.CONFIG_BG_COLOR);

			int row = 0;
			panel.add(siteNameLabel, newLabelGridBagConstraints(0, row));
			panel.add(jTextSite, newValueGridBagConstraints(1, row++));

			panel.add(serverNameLabel, newLabelGridBagConstraints(0, row));
			panel.add(jTextServer, newValueGridBagConstraints(1, row++));

			panel.add(serverPortLabel, newLabelGridBagConstraints(0, row));
			panel.add(jTextServerPort, newValueGridBagConstraints(1, row++));

			++row;
			panel.add(remotePortLabel, newLabelGridBagConstraints(0, row));
			panel.add(jTextRemotePort, newValueGridBagConstraints(1, row++));

			panel.add(webserverPortLabel, newLabelGridBagConstraints(0, row));
			panel.add(jTextWebserverPort, newValueGridBagConstraints(1, row++));

			++row;
			panel.add(rmmWebServicesPortLabel, newLabelGridBagConstraints(0,
					row));
			panel.add(jTextRmmWebServicesPort,
					newValueGridBagConstraints(1, row++));

			panel.add(launchServicePortLabel, newLabelGridBagConstraints(0, row));
			panel.add(jTextLaunchServicePort,
					newValueGridBagConstraints(1, row++));

			panel.add(serverControlPortLabel, newLabelGridBagConstraints(0, row));
			panel.add(jTextServerControlPort,
					newValueGridBagConstraints(1, row++));

			panel.add(consoleReportingHTTPSPortLabel, newLabelGridBagConstraints(
					0, row));
			panel.add(jTextConsoleReportingHTTPSPort,
					newValueGridBagConstraints(1, row++));

			panel.add(dbTypeLabel, newLabelGridBagConstraints(0, row));
			panel.add(jTextDBType, newValueGridBagConstraints(1, row++));

			panel.add(dbNameLabel, newLabelGridBagConstraints(0, row));
			panel.add(jTextDBName, newValueGridBagConstraints(1, row++));

			panel.add(userNameLabel, newLabelGridBagConstraints(0, row));
			panel.add(jTextUser, newValueGridBagConstraints(1, row++));

			panel.add(emailLabel, newLabelGridBagConstraints(0, row));
			panel.add(jTextEmail, newValueGridBagConstraints(1, row++));

			panel.add(encryptionlabel, newLabelGridBagConstraints(0, row));
			panel.add(jTextEncryption, newValueGridBagConstraints(1, row++));

			// Outer grid: the title spans both columns in row 0 and the field grid sits in row 1.
			// Row 2 holds the reference text in column 0 and the print button in column 1, and the
			// copy button sits alone in row 3.
			setLayout(new GridBagLayout());
			add(jTextTitle, new GridBagConstraints(0, 0, 2, 1, 1.0, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(20, 20, 10, 20), 0, 0));
			add(panel, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 20), 0, 0));
			add(jTextReference, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.SOUTH,
					GridBagConstraints.HORIZONTAL, new Insets(30, 20, 20, 0), 0, 0));
			add(printButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 15, 15), 0, 0));
			add(copyButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 15, 15), 0, 0));
			// createDBLabel sits in a grid row after the copy button and spans both columns.
			add(createDBLabel, new GridBagConstraints(0, 15, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(50, 20, 10, 20),
					0, 0));
		}
		// hot keys
		printButton
				.setMnemonic(MessageResources
						.getInstance()
						.getHotKey(
								"com.ralrora.scm.install.install",
								"SMBSummaryPanel.printButtonText",
								KeyEvent.VK_P)); //P by default
		// Both buttons share this panel as their listener; actionPerformed tells them apart by
		// event source.
		printButton.addActionListener(this);

		copyButton
				.setMnemonic(MessageResources
						.getInstance()
						.getHotKey(
								"com.ralrora.scm.install.install",
								"SMBSummaryPanel.copyButtonText",
								KeyEvent.VK_O)); //O by default
		copyButton.addActionListener(this);
	}

	/**
	 * Label cells get 10 pixels of internal horizontal padding; both columns have weightx 1.0, so
	 * extra width is split between them.
	 */
	private GridBagConstraints newLabelGridBagConstraints(int gridx, int gridy) {
		return new GridBagConstraints(gridx, gridy, 1, 1, 1.0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				INSETS_LABEL, 10, 0);
	}

	/**
	 * Value cells match label cells except that they have no internal padding.
	 */
	private GridBagConstraints newValueGridBagConstraints(int gridx, int gridy) {
		return new GridBagConstraints(gridx, gridy, 1, 1, 1.0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				INSETS_VALUE, 0, 0);
	}

	/**
	 * Copies current configuration values into the text areas; it must run before the page is
	 * shown, and before saveStage, which reads jTextSite and jTextServer back. The MainFrame
	 * branch also sets site, server name, database type and database name. The WizardFrame branch
	 * sets only ports, user, email and encryption, so site and server name keep their initialize
	 * values.
	 */
	public void updateData() {

		if (mainFrame != null) {
			jTextSite.setText(mainFrame.getConfiguration().getSiteName());
			jTextServer.setText(mainFrame.getConfiguration()
					.getServerProperty().getServerName());
			jTextServerPort.setText(mainFrame.getConfiguration()
					.getServerProperty().getServerPort());

			jTextRemotePort.setText(mainFrame.getConfiguration()
					.getServerProperty().getRemotePort());
			jTextWebserverPort.setText(mainFrame.getConfiguration()
					.getServerProperty().getWebserverPort());
			jTextWebServicesPort.setText(mainFrame.getConfiguration()
					.getServerProperty().getWebServicesPort());
			jTextRmmWebServicesPort.setText(mainFrame.getConfiguration()
					.getServerProperty().getRmmWebServicesPort());
			jTextLaunchServicePort.setText(mainFrame.getConfiguration()
					.getServerProperty().getLaunchServicePort());
			jTextServerControlPort.setText(mainFrame.getConfiguration()
					.getServerProperty().getServerControlPort());
			jTextUser.setText(mainFrame.getConfiguration().getLoginUser()
					.getUserName());
			jTextDBName.setText(mainFrame.getDatabaseName());
			jTextDBType
					.setText((mainFrame.getConfiguration().getDBOption() == 0) ? MSG_RES
							.getString("SMBWizard.Embedded") : MSG_RES
							.getString("SMBWizard.MSSQL"));
			jTextEmail.setText(mainFrame.getConfiguration().getLoginUser()
					.getEmailAddress());
			jTextConsoleReportingHTTPSPort.setText(mainFrame.getConfiguration()
					.getServerProperty().getConsoleReportingHTTPSPort());

			// The encryption row is shown only for a non-empty password; otherwise the text is
			// cleared and the label and value are hidden, so an earlier value does not linger.
			if (!StringUtilities.isEmpty(mainFrame.getConfiguration()
					.getUnhashedEncryptionPassword())) {
				jTextEncryption.setText(mainFrame.getConfiguration()
						.getUnhashedEncryptionPassword());
				jTextEncryption.setVisible(true);
				encryptionlabel.setVisible(true);
			} else {
				jTextEncryption.setText("");
				jTextEncryption.setVisible(false);
				encryptionlabel.setVisible(false);
			}
		} else {
			jTextServerPort.setText(wizardFrame.getConfiguration()
					.getServerProperty().getServerPort());

			jTextRemotePort.setText(wizardFrame.getConfiguration()
					.getServerProperty().getRemotePort());
			jTextWebserverPort.setText(wizardFrame.getConfiguration()
					.getServerProperty().getWebserverPort());

			jTextWebServicesPort.setText(wizardFrame.getConfiguration()
					.getServerProperty().getWebServicesPort());
			jTextRmmWebServicesPort.setText(wizardFrame.getConfiguration()
					.getServerProperty().getRmmWebServicesPort());
			jTextLaunchServicePort.setText(wizardFrame.getConfiguration()
					.getServerProperty().getLaunchServicePort());
			jTextServerControlPort.setText(wizardFrame.getConfiguration()
					.getServerProperty().getServerControlPort());
			jTextUser.setText(wizardFrame.getConfiguration().getLoginUser()
					.getUserName());
			jTextEmail.setText(wizardFrame.getConfiguration().getLoginUser()
					.getEmailAddress());
			jTextConsoleReportingHTTPSPort.setText(wizardFrame
					.getConfiguration().getServerProperty()
					.getConsoleReportingHTTPSPort());

			if (!StringUtilities.isEmpty(wizardFrame.getConfiguration()
					.getUnhashedEncryptionPassword())) {
				jTextEncryption.setText(wizardFrame.getConfiguration()
						.getUnhashedEncryptionPassword());
				jTextEncryption.setVisible(true);
				encryptionlabel.setVisible(true);
			} else {
				jTextEncryption.setText("");
				jTextEncryption.setVisible(false);
				encryptionlabel.setVisible(false);
			}
		}

		// Run last so the email visibility it sets is not overridden by the branches above.
		checkEmailAddress();
	}

	/**
	 * Email is hidden only when hosted by MainFrame in reconfiguration mode; under WizardFrame
	 * mainFrame is null and the row stays visible.
	 */
	private void checkEmailAddress() {
		boolean isReconfig = mainFrame != null && mainFrame.isReconfig();
		emailLabel.setVisible(!isReconfig);
		jTextEmail.setVisible(!isReconfig);
	}

	public int getBackStage() {
		return backStage;
	}

	/**
	 * Returns a fixed stage identifier that differs between the two hosting frames.
	 */
	public int getCurrentStage() {
		if (mainFrame != null) {
			return 16;
		} else {
			return 4;
		}
	}

	/**
	 * saveStage runs first, so site and server name reach the configuration and log before the
	 * next stage is chosen. SB under MainFrame hands the decision to mainFrame.onFinished; SB
	 * under WizardFrame and every non-SB case return fixed values.
	 */
	public int getNextStage() {
		saveStage();

		if (isSBProduct) {
			if (mainFrame != null) {
				return mainFrame.onFinished();
			}
			return 8;
		} else {
			return 99;
		}
	}

	public void setBackStage(int stage) {
		backStage = stage;
	}

	/**
	 * Hands focus handling to whichever frame hosts this panel.
	 */
	public void setFocus() {
		if (mainFrame != null) {
			mainFrame.setFocusNext();
		} else {
			wizardFrame.setFocusNext();
		}
	}

	/**
	 * Print sends the whole panel to PrintUtilities; copy builds the summary text and places it on
	 * the system clipboard with this panel as owner, so lostOwnership fires when other content
	 * replaces it.
	 */
	public void actionPerformed(ActionEvent e) {
		// print function for summary page
		if (e.getSource().equals(printButton)) {
			PrintUtilities.printComponent(this);
		}

		// copy function for summary page
		else if (e.getSource().equals(copyButton)) {
			String aString = getSummaryPanelContentForClipBoard();
			StringSelection stringSelection = new StringSelection(aString);
			Clipboard clipboard = Toolkit.getDefaultToolkit()
					.getSystemClipboard();
			clipboard.setContents(stringSelection, this);
		}
	}

	/**
	 * Site name and server name are the only values this panel writes back, taken from the text
	 * areas; the frame's saveLog follows. Under WizardFrame they still hold the default site name
	 * and resolved host name from initialize.
	 */
	public void saveStage() {
		if (mainFrame != null) {
			mainFrame.getConfiguration().setSiteName(jTextSite.getText());
			mainFrame.getConfiguration().getServerProperty()
					.setServerName(jTextServer.getText());
			mainFrame.saveLog();
		} else {
			wizardFrame.getConfiguration().setSiteName(jTextSite.getText());
			wizardFrame.getConfiguration().getServerProperty()
					.setServerName(jTextServer.getText());
			wizardFrame.saveLog();
		}
	}

	/**
	 * Modal plain-message dialog whose text and title come from the bundle.
	 */
	protected void showClientPortHelp() {
		JOptionPane.showMessageDialog(this,
				MSG_RES.getString("SMBSummaryPanel.helpClientPortText"),
				MSG_RES.getString("SMBSummaryPanel.helpClientPortTitle"),
				JOptionPane.PLAIN_MESSAGE);
	}

	/**
	 * Swaps single spaces for double spaces in the listed labels only for the duration of
	 * printing, then swaps them back, so the on-screen text is unchanged afterwards.
	 */
	public void printAll(Graphics g) {
		handlePrintableLabels();
		super.printAll(g);
		resetPrintableLabels();
	}

	private void handlePrintableLabels() {
		replaceString(printableSpecialLabels, SINGLE_SPACE, DOUBLE_SPACE);
	}

	private void resetPrintableLabels() {
		replaceString(printableSpecialLabels, DOUBLE_SPACE, SINGLE_SPACE);
	}

	/**
	 * Replaces every occurrence of target in each label; for example "Server port:" becomes
	 * "Server  port:" when doubling and returns to "Server port:" on reset.
	 */
	private void replaceString(javax.swing.JLabel[] labels, String target,
			String replacement) {
		for (int i = 0; i < labels.length; i++) {
			labels[i].setText(labels[i].getText()
					.replace(target, replacement));
		}
	}
}
