/*
 * Builds one page of an upgrade wizard that asks for up to five server port numbers: console
 * reporting HTTPS, RMM web services, client communications over HTTP and over HTTPS, and the
 * launch service. The constructor lays out the widgets, then asks ServerConfigurationRemediator
 * which ports need a new value and hides the rest. After that, each component's visibility flag is
 * the panel's only state for "this port is being asked for". validateStage, saveStage and setFocus
 * all branch on it. validateStage checks each shown port against the shown ports before it and
 * against ServerUtil's reservation check. saveStage passes the shown values on to the MainFrame.
 */
package com.ralrora.scm.server.upgrade.ui;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.MultiLineMsgBox;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.server.upgrade.ServerConfigurationRemediator;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.util.StringUtilities;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * WizardPanel that handles the visual component for initialization and validation for the SMConsole Upgrades.
 */
public class UpgradeServerPropPanel extends AbstractUpgradeWizardPane
{
    private static final long serialVersionUID = 1L;

    /**
     * Shared bundle for every label, tooltip, description and error title on this page. The bundle
     * is looked up by the base name given here.
     */
    private static final MessageResourcesFile RES = new MessageResourcesFile("com.ralrora.scm.server.upgrade.upgrade");

    private JLabel lblConsoleReportingHTTPSPort = new JLabel(RES.getString("UpgradeServerPropPanel.reportingPortLabel"));

    /**
     * Two description paragraphs stacked at the top of the page; initUI makes the second one bold.
     */
    private WelcomePanel.SUpgradeTextArea txtAreaHelpsYou1 = new WelcomePanel.SUpgradeTextArea(this,
            RES.getString("UpgradeServerPropPanel.panelDesc1"));
    private WelcomePanel.SUpgradeTextArea txtAreaHelpsYou2 = new WelcomePanel.SUpgradeTextArea(this,
            RES.getString("UpgradeServerPropPanel.panelDesc2"));
    /**
     * Port fields are 30 columns wide. initUI replaces each field's document with a
     * RestrictedPlainDocument, so text typed into them passes through that document.
     */
    private JTextField consoleReportingHTTPSPortField = new JTextField(30);

	// fields to add to the panel, if needed
	private JLabel lblRmmWebServicesPort = new JLabel(RES.getString("UpgradeServerPropPanel.rmmWebServicesPortLabel"));
	/**
	 * Unlike the reporting label, these labels take up a grid row only while setVisibilities
	 * leaves them visible, because GridBagLayout skips invisible components.
	 */
	private JLabel lblClientCommunicationsPort = new JLabel(RES.getString("UpgradeServerPropPanel.clientCommunicationsPortLabel"));
    private JLabel lblClientCommunicationsPortHttps = new JLabel(RES.getString("UpgradeServerPropPanel.clientCommunicationsPortHttpsLabel"));

    private JTextField rmmWebServicesPortField = new JTextField(30);
    private JTextField clientCommunicationsPortField = new JTextField(30);
	private JTextField clientCommunicationsPortHttpsField = new JTextField(30);

	/**
	 * Info-icon labels are created in initUI rather than here, and they get their tooltip text
	 * there as well.
	 */
	private JLabel lblClientCommunicationsPortHttpsInfo;

    private JLabel lblLaunchServicePort = new JLabel(RES.getString("UpgradeServerPropPanel.labelLaunchServicePort"));
    private JTextField launchServicePortField = new JTextField(30);
    private JLabel lblLaunchServicePortInfo;

	// class data
    private JPanel portPanel = new JPanel();

    /**
     * Receives the chosen ports in saveStage; it stays null if the constructor is given null.
     */
    private MainFrame mainFrame = null;

    /**
     * Constructor the panel.
     *
     * @param mainFrame the frame that controls the pane
     */
    public UpgradeServerPropPanel(MainFrame mainFrame)
    {
        super();

        // Any exception from building or filling the panel is logged and printed, not rethrown.
        // The caller then gets a panel holding whatever initUI or initData finished before the
        // failure.
        try
        {
            this.mainFrame = mainFrame;

            // initUI must run first because initData sets visibility and text on components that
            // initUI creates and places.
            initUI();
            initData();
        }
        catch (Exception e)
        {
            ServerLogger.log(Level.WARNING, "UpgradeServerPropPanel >> Exception in constructor.");
            e.printStackTrace();
        }
    }

    /**
     * Gives each port field its own restricted document, then arranges the page as two description
     * rows, the port grid and a stretching glue row.
     */
    private void initUI() throws Exception
    {
		// Each icon gets its own JLabel because a Swing component can have only one parent, and
		// the two icons sit in different grid rows.
		lblLaunchServicePortInfo = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(Main.class.getResource("IconInfo.png"))));
		lblClientCommunicationsPortHttpsInfo = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(Main.class.getResource("IconInfo.png"))));

        // Check and format fields as needed when adding data to the console.
        RestrictedPlainDocument consoleReportingHTTPSPortFieldDoc = new RestrictedPlainDocument(5, true);
        // Every port field gets a separate document instance built with the same arguments, so the
        // fields never share text.
        consoleReportingHTTPSPortField.setDocument(consoleReportingHTTPSPortFieldDoc);

        RestrictedPlainDocument rmmWebServicesPortFieldDoc = new RestrictedPlainDocument(5, true);
        rmmWebServicesPortField.setDocument(rmmWebServicesPortFieldDoc);

        RestrictedPlainDocument communicationsPortFieldDoc = new RestrictedPlainDocument(5, true);
        clientCommunicationsPortField.setDocument(communicationsPortFieldDoc);
		
		RestrictedPlainDocument communicationsPortHttpsFieldDoc = new RestrictedPlainDocument(5, true);
        clientCommunicationsPortHttpsField.setDocument(communicationsPortHttpsFieldDoc);

		RestrictedPlainDocument launchServiceFieldDoc = new RestrictedPlainDocument(5, true);
		launchServicePortField.setDocument(launchServiceFieldDoc);

		lblLaunchServicePortInfo.setToolTipText(RES.getString("UpgradeServerPropPanel.launchPortDesc"));
		lblClientCommunicationsPortHttpsInfo.setToolTipText(RES.getString("UpgradeServerPropPanel.clientCommunicationsPortHttpsDesc"));

		// deriveFont keeps the text area's current face and size and changes only the style to
		// bold.
		txtAreaHelpsYou2.setFont(txtAreaHelpsYou2.getFont().deriveFont(Font.BOLD));

        // Setup the visual components for the pane.
        setLayout(new GridBagLayout());
        // Empty border giving 10 pixels top and bottom and 20 pixels left and right around the
        // whole page.
        setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));

        // The outer grid is one column wide. Rows 0 and 1 hold the descriptions, with a 30-pixel
        // gap under the second; row 2 holds portPanel; row 3 holds the glue.
        add(txtAreaHelpsYou1, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(txtAreaHelpsYou2, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 30, 0), 0, 0));
        add(portPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // Only the glue has weighty 1.0, so it takes all spare height and keeps the other rows
        // pushed to the top.
        add(Box.createVerticalGlue(), new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// Inner grid: labels sit in column 0 with no stretch, fields in column 1 with weightx 1.0,
		// and info icons in column 3.
		portPanel.setLayout(new GridBagLayout());
        portPanel.add(lblConsoleReportingHTTPSPort, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
        portPanel.add(consoleReportingHTTPSPortField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));

        // Grid row 1 is never used. GridBagLayout gives an empty row no height, so the RMM row
        // sits directly under the reporting row.
        portPanel.add(lblRmmWebServicesPort, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
        portPanel.add(rmmWebServicesPortField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));

        portPanel.add(lblClientCommunicationsPort, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
        // This field and the two below it span two columns (1 and 2), which puts the info icons in
        // column 3 just to their right.
        portPanel.add(clientCommunicationsPortField, new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));

	    portPanel.add(lblClientCommunicationsPortHttps, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
        portPanel.add(clientCommunicationsPortHttpsField, new GridBagConstraints(1, 4, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));
        // The icon has no vertical inset, unlike the 5-pixel top and bottom insets on labels and
        // fields.
        portPanel.add(lblClientCommunicationsPortHttpsInfo, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));

	    portPanel.add(lblLaunchServicePort, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
	            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
	    portPanel.add(launchServicePortField, new GridBagConstraints(1, 5, 2, 1, 1.0, 0.0,
	            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));
	    portPanel.add(lblLaunchServicePortInfo, new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0,
		    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
    }

	/**
	 * Set the visibilities and the default values of the fields.
	 */
    private void initData()
	{
		// set visibilities of components on the panel
		setVisibilities();

		// set default values for all of the fields
		consoleReportingHTTPSPortField.setText(Integer.toString(8445));
		// Defaults are written even into hidden fields. That does no harm here because saveStage
		// and validateStage read only visible fields. For example, the HTTPS client field starts
		// at 443 and the launch field at 8447.
		rmmWebServicesPortField.setText(Integer.toString(8446));
		clientCommunicationsPortField.setText(Integer.toString(8014));
		clientCommunicationsPortHttpsField.setText(Integer.toString(443));
		launchServicePortField.setText(Integer.toString(8447));
	}

	/**
	 * Set the visibility of all of the fields on the panel.
	 */
	private void setVisibilities()
	{
		// set visibilities
		boolean bShowReportingPort = ServerConfigurationRemediator.needUpdateConsoleReportingHTTPSPortAndWebServicesPort();
		// Each label, field and info icon in a group shares one flag, so a port's whole row
		// appears or disappears together.
		lblConsoleReportingHTTPSPort.setVisible(bShowReportingPort);
		consoleReportingHTTPSPortField.setVisible(bShowReportingPort);

		// Each remediator query is made once, when the panel is built. Later changes in the
		// remediator do not reach this page unless setVisibilities is called again.
		boolean bShowRmmWebservicesPort = ServerConfigurationRemediator.needChooseNewRmmWebServicesPort();
		lblRmmWebServicesPort.setVisible(bShowRmmWebservicesPort);
		rmmWebServicesPortField.setVisible(bShowRmmWebservicesPort);

		boolean bShowCommunicationsPort = ServerConfigurationRemediator.needChooseNewClientCommunicationPort();
		lblClientCommunicationsPort.setVisible(bShowCommunicationsPort);
		clientCommunicationsPortField.setVisible(bShowCommunicationsPort);

		boolean bShowCommunicationsPortHttps = ServerConfigurationRemediator.needChooseNewClientCommunicationPortHttps();
		lblClientCommunicationsPortHttps.setVisible(bShowCommunicationsPortHttps);
		clientCommunicationsPortHttpsField.setVisible(bShowCommunicationsPortHttps);
		// Only the HTTPS client row and the launch service row have info icons, so only these two
		// groups hide a third component.
		lblClientCommunicationsPortHttpsInfo.setVisible(bShowCommunicationsPortHttps);

		boolean bShowLaunchServicePort = ServerConfigurationRemediator.isNeedChooseLaunchServicePort();
		lblLaunchServicePort.setVisible(bShowLaunchServicePort);
		launchServicePortField.setVisible(bShowLaunchServicePort);
		lblLaunchServicePortInfo.setVisible(bShowLaunchServicePort);
	}

	/**
	 * Reports the fixed stage number 3 to the wizard.
	 */
	@Override
    public int getCurrentStage()
    {
        return 3;
    }

    @Override
    public final void setNextStage(int nextStage)
    {
        super.setNextStage(nextStage);
        // When the wizard sets the next stage to 6, a read-only footer is appended at outer grid
        // row 6, below the glue row. Each such call adds another footer.
        if (nextStage == 6)
        {
            // The footer is built with this panel as its argument, the same way the description
            // text areas are.
            ReadOnlyTextArea footer = new ReadOnlyTextArea(this);
            footer.setText(RES.getString("BeforeBegin.footer"));
            add(footer, new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 10), 0, 0));
        }
    }

    /**
     * Copies only the fields that are shown into mainFrame. Values for hidden ports are never
     * written, so mainFrame keeps whatever it already held for them.
     */
    @Override
    public void saveStage()
    {
        if (consoleReportingHTTPSPortField.isVisible())
        {
            mainFrame.setConsoleReportingHTTPSPort(getConsoleReportingHTTPSPort());
        }

        if (rmmWebServicesPortField.isVisible())
        {
            mainFrame.setRmmWebServicesPort(getRmmWebServicesPort());
        }

        if (clientCommunicationsPortField.isVisible())
        {
            mainFrame.setClientCommunicationsPort(getClientCommunicationsPort());
        }

		if (clientCommunicationsPortHttpsField.isVisible())
        {
            mainFrame.setClientCommunicationsPortHttps(getClientCommunicationsPortHttps());
        }

	    if (launchServicePortField.isVisible())
	    {
		    mainFrame.setLaunchServicePort(getLaunchServicePort());
	    }
    }

    /**
     * Get the port used for client communication over HTTP that has been selected by the user.
     *
     * @return the selected communications port, or -1 if the input string was empty
     */
    public int getClientCommunicationsPort()
	{
		// Trimming first means text made only of spaces counts as empty, and " 8014 " parses to
		// 8014.
		String portText = clientCommunicationsPortField.getText().trim();
		if (StringUtilities.isEmpty(portText))
		{
			return -1;
		}
        // Non-empty text goes straight to Integer.parseInt. What input reaches this point depends
        // on the field's RestrictedPlainDocument.
        return Integer.parseInt(portText);
    }

	/**
	 * Get the port used for client communications over HTTPS that has been selected by the user.
	 *
	 * @return the selected port, or -1 if the input string was empty
	 */
	public int getClientCommunicationsPortHttps()
	{
		String portText = clientCommunicationsPortHttpsField.getText().trim();
		if (StringUtilities.isEmpty(portText))
		{
			return -1;
		}
        return Integer.parseInt(portText);
    }

	/**
	 * Get the port used by the RMM Web Services that has been selected by the user.
	 *
	 * @return the selected port, or -1 if the input string was empty
	 */
    public int getRmmWebServicesPort()
	{
		String portText = rmmWebServicesPortField.getText().trim();
		if (StringUtilities.isEmpty(portText))
		{
			return -1;
		}
        return Integer.parseInt(portText);
    }

	/**
	 * Get the port used for console reporting over HTTPS that has been selected by the user.
	 *
	 * @return the selected port, or -1 if the input string was empty
	 */
    public int getConsoleReportingHTTPSPort()
	{
		String portText = consoleReportingHTTPSPortField.getText().trim();
		if (StringUtilities.isEmpty(portText))
		{
			return -1;
		}
		return Integer.parseInt(portText);
	}

	/**
	 * Returns the launch service port the same way as the other getters: trimmed text, -1 when
	 * empty, otherwise the parsed number.
	 */
	public int getLaunchServicePort()
	{
		String portText = launchServicePortField.getText().trim();
		if (StringUtilities.isEmpty(portText))
		{
			return -1;
		}
        return Integer.parseInt(portText);
    }

	/**
	 * Set the focus to the specified textfield.
	 *
	 * @param field the field whose text to select
	 */
	private void setFocus(JTextField field)
	{
		// Selecting all the text before asking for focus lets the user type over the rejected
		// value straight away.
		field.selectAll();
		field.requestFocusInWindow();
	}

	/**
	 * Gives focus to the first visible field in the order reporting, RMM, HTTP, HTTPS, launch. It
	 * does nothing if no field is shown, and unlike the private overload it does not select the
	 * text.
	 */
	@Override
    public void setFocus()
	{
		// isVisible reads the component's own flag set in setVisibilities, so this test works even
		// before the page is on screen.
		if (consoleReportingHTTPSPortField.isVisible())
		{
			consoleReportingHTTPSPortField.requestFocusInWindow();
		}
		else if (rmmWebServicesPortField.isVisible())
		{
			rmmWebServicesPortField.requestFocusInWindow();
		}
		else if (clientCommunicationsPortField.isVisible())
		{
			clientCommunicationsPortField.requestFocusInWindow();
		}
		else if (clientCommunicationsPortHttpsField.isVisible())
		{
			clientCommunicationsPortHttpsField.requestFocusInWindow();
		}
		else if (launchServicePortField.isVisible())
		{
			launchServicePortField.requestFocusInWindow();
		}
    }

	/**
	 * Returns true only when every visible port passes all checks. On a PortValidateException it
	 * focuses the field being checked, shows the message in an error box, and returns false.
	 */
	@Override
    public boolean validateStage()
    {
        // focusField is reassigned just before each field's checks run, so when an exception is
        // caught it names the field that failed.
        JTextField focusField = consoleReportingHTTPSPortField;
        try
        {
			// keys that will be excluded from being checked for port reservation
            List<String> excludedPortKeys = new ArrayList<String>(4);

			// Keys are collected for every visible port before any check runs. That way each
			// ServerUtil.validateSEPMPort call below receives the same complete list, whichever
			// port it is checking.
			if (consoleReportingHTTPSPortField.isVisible())
			{
				excludedPortKeys.add("scm.console.reporting.https.port");
			}
			if (rmmWebServicesPortField.isVisible())
			{
				excludedPortKeys.add("scm.rmmwebservices.port");
			}
			if (clientCommunicationsPortField.isVisible())
			{
				// Two keys are excluded for the HTTP client port, while the HTTPS and launch ports
				// each add one.
				excludedPortKeys.add("scm.webserver.http.port");
				excludedPortKeys.add("scm.iis.http.port");
			}
			if (clientCommunicationsPortHttpsField.isVisible())
			{
				excludedPortKeys.add("scm.webserver.https.port");
			}
            if (launchServicePortField.isVisible())
            {
                excludedPortKeys.add("sem.launchsrv.tcp.port");
            }

            // Each port variable starts at -1 and keeps that value when its field is hidden, so
            // later pairwise checks compare against -1 for that port.
            int reportingPort = -1;
            if (consoleReportingHTTPSPortField.isVisible())
            {
                focusField = consoleReportingHTTPSPortField;
                reportingPort = getConsoleReportingHTTPSPort();
                // The first port has no earlier ports to compare with, so it only goes through the
                // ServerUtil reservation check.
                ServerUtil.validateSEPMPort(reportingPort, "scm.console.reporting.https.port", excludedPortKeys);
            }

            int rmmWebServicesPort = -1;
            if (rmmWebServicesPortField.isVisible())
            {
                focusField = rmmWebServicesPortField;
                rmmWebServicesPort = getRmmWebServicesPort();
                // Pairwise checks run before the reservation check, so a clash with a port typed
                // on this page is reported first. For example, reporting 8445 and RMM 8445 fail
                // here, before ServerUtil is called.
                validatePort(rmmWebServicesPort, reportingPort, "scm.rmmwebservices.port", "scm.console.reporting.https.port");
                ServerUtil.validateSEPMPort(rmmWebServicesPort, "scm.rmmwebservices.port", excludedPortKeys);
            }

            int clientCommunicationsPort = -1;
            if (clientCommunicationsPortField.isVisible())
            {
                focusField = clientCommunicationsPortField;
                clientCommunicationsPort = getClientCommunicationsPort();
                validatePort(clientCommunicationsPort, reportingPort, "scm.webserver.http.port", "scm.console.reporting.https.port");
                validatePort(clientCommunicationsPort, rmmWebServicesPort, "scm.webserver.http.port", "scm.rmmwebservices.port");
                ServerUtil.validateSEPMPort(clientCommunicationsPort, "scm.webserver.http.port", excludedPortKeys);
            }

            int clientCommunicationsPortHttps = -1;
            if (clientCommunicationsPortHttpsField.isVisible())
            {
                focusField = clientCommunicationsPortHttpsField;
                clientCommunicationsPortHttps = getClientCommunicationsPortHttps();
                // The HTTPS port is compared with all three earlier ports. The checks build up in
                // a triangle: the n-th shown port is compared with the n-1 ports before it.
                validatePort(clientCommunicationsPortHttps, reportingPort, "scm.webserver.https.port", "scm.console.reporting.https.port");
                validatePort(clientCommunicationsPortHttps, rmmWebServicesPort, "scm.webserver.https.port", "scm.rmmwebservices.port");
                validatePort(clientCommunicationsPortHttps, clientCommunicationsPort, "scm.webserver.https.port", "scm.webserver.http.port");
                ServerUtil.validateSEPMPort(clientCommunicationsPortHttps, "scm.webserver.https.port", excludedPortKeys);
            }

            int launchServicePort = -1;
            if (launchServicePortField.isVisible())
            {
                focusField = launchServicePortField;
                launchServicePort = getLaunchServicePort();
                // The launch port is the last one, so it is compared with all four other ports,
                // then with the reservation check.
                validatePort(launchServicePort, reportingPort, "sem.launchsrv.tcp.port", "scm.console.reporting.https.port");
                validatePort(launchServicePort, rmmWebServicesPort, "sem.launchsrv.tcp.port", "scm.rmmwebservices.port");
                validatePort(launchServicePort, clientCommunicationsPort, "sem.launchsrv.tcp.port", "scm.webserver.http.port");
                validatePort(launchServicePort, clientCommunicationsPortHttps, "sem.launchsrv.tcp.port", "scm.webserver.https.port");
                ServerUtil.validateSEPMPort(launchServicePort, "sem.launchsrv.tcp.port", excludedPortKeys);
            }

            // Reached only when no check threw, meaning every visible port was unique among the
            // page's ports and passed ServerUtil's check.
            return true;
        }
        catch (ServerUtil.PortValidateException e)
        {
            // The private setFocus overload is used here so the bad value is also selected.
            setFocus(focusField);
            MultiLineMsgBox.show(this, RES.getString("MainFrame.titleError"), e.getMessage(), 50, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
            return false;
        }
    }
    
    /**
     * Validate that two given ports are unique, throwing a <code>PortConflictException</code> iff the ports are the same.
     *
     * @param newPort                 the port that has been selected by the user for what will be the new port
     * @param forbiddenPort           a port that cannot be assigned to <code>newPort</code>
     * @param newPortLabel            the key of the new port
     * @param forbiddenPortLabel      the key of the forbidden port
     * @throws ServerUtil.PortConflictException  in the case where <code>newPort</code> and <code>forbiddenPort</code> are the same
     */
    private void validatePort(int newPort, int forbiddenPort, String newPortLabel, String forbiddenPortLabel) throws ServerUtil.PortConflictException
    {
        // Two ports conflict only when they are exactly equal, so -1 against -1 also counts as a
        // conflict.
        if (newPort == forbiddenPort)
        {
            throw new ServerUtil.PortConflictException(newPortLabel, forbiddenPortLabel);
        }
    }
}
