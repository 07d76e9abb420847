/*
 * Builds a settings panel for web service limits, network discovery and session-based login, and
 * moves those values between its Swing controls and the configuration tree held by
 * DataobjectManager. The constructor lays out the controls through init and then enables or
 * disables them with setReadOnlyStatus, so the checkbox fields exist before they are touched.
 * loadSPCData fills the controls from stored or default values. validateTextInputs checks the text
 * fields against fixed ranges and records a pending error, displayErrorDialog shows that error,
 * and saveSPCData writes the controls back and submits the root. The layout branches on
 * LicenseObject.isSBProduct, which decides which checkbox SessionBasedLoginBox ends up holding and
 * whether the advanced-settings link and panel exist.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.configobject.schema.ResultCacheConfig;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SpcGlobalConfig;
import com.ralrora.scm.common.configobject.schema.StatelessFeedDefinitionList;
import com.ralrora.scm.common.configobject.schema.WebServiceConfiguration;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.GenericCheckBox;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.HyperlinkPane;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.DataobjectManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Panel for the server dialog; it also supplies a fixed help token so context help can open the
 * matching page.
 */
public class SiteWSPanel extends JPanel implements ContentSensitiveHelpPage {

    private static final long serialVersionUID = 1365742999983260342L;
    /**
     * When true, setReadOnlyStatus disables the five text fields and the checkbox held in each
     * checkbox field; the advanced-settings link stays usable either way.
     */
    private boolean readOnly;

    /** Minimum and maximum allowed values for web service fields. */
    private static final int MIN_maxRecordPerMinute = 1;
    /**
     * Each bound is inclusive and is applied to the parsed int in validateTextInputs; the MAX
     * value is also shown in the range text beside its field, while the MIN value is not.
     */
    private static final int MAX_maxRecordPerMinute = 5000000;
    private static final int MIN_maxPageSize = 1;
    private static final int MAX_maxPageSize = 100000;
    private static final int MIN_maxResultSet = 1;
    private static final int MAX_maxResultSet = 100;
    private static final int MIN_maxRecordPerSet = 1;
    private static final int MAX_maxRecordPerSet = 100000;
    /**
     * Timeout has a lower bound of 10 rather than 1, so an entry such as 5 is rejected even though
     * it parses.
     */
    private static final int MIN_timeout = 10;
    private static final int MAX_timeout = 3600;

    /**
     * Pending error, set by setFocusAndError when validation fails and cleared by
     * displayErrorDialog once shown; null means no error is waiting.
     */
    private String errorMessageKey = null;
    private String errorMessageTitleKey = null;

    /**
     * The initial texts 100000, 10000, 10, 10000 and 300 are shown only until loadSPCData replaces
     * them; the column count of 11 is overridden by the 50x20 preferred size set when each section
     * is built.
     */
    private JTextField maxRecordPerMinuteTextField = new JTextField(String.valueOf(100000), 11);
    private JTextField maxPageSizeTextField = new JTextField(String.valueOf(10000), 11);
    private JTextField maxResultSetTextField = new JTextField(String.valueOf(10), 11);
    private JTextField maxRecordPerSetTextField = new JTextField(String.valueOf(10000), 11);
    private JTextField timeoutTextField = new JTextField(String.valueOf(300), 11);
    /**
     * Created in getNetworkDiscoveryPanel; selected means the stored network discovery value is 0.
     */
    private GenericCheckBox NetworkDiscoveryBox;
    /**
     * Assigned twice on the SB product path, first by getAuthenticationMechanismPanel and then by
     * getEnableWebServiceCheckBoxPanel, so afterwards it holds the enable-web-services box; on the
     * other path it holds the authentication mechanism box. Load, save, read-only handling and
     * getSessionBasedLoginBox all act on whichever box it holds.
     */
    private GenericCheckBox SessionBasedLoginBox;
    /**
     * Exists only on the SB product path, where it wraps the data feed, workflow and network
     * discovery sections so the link can show or hide them together.
     */
    private JPanel jAdvancedSettingPanel;
    /**
     * Built lazily by getAdvanceSettingsButton and created only on the SB path; on the other path
     * it stays null and no code reads it.
     */
    private HyperlinkPane advanceSettingsPane;

    private JTextArea webServicePanelDescription = new DescriptionTextArea(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog", "WebServicePanel.description"));
    private JTextArea datafeedDescription = new DescriptionTextArea(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog", "WebServicePanel.datafeed.description"));
    private JTextArea workflowDescription = new DescriptionTextArea(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog", "WebServicePanel.workflow.description"));
    private JTextArea networkDiscoveryDescription = new DescriptionTextArea(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog", "WebServicePanel.networkdiscovery.description"));
    private JTextArea authenticationMechanismDescription = new DescriptionTextArea(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog", "WebServicePanel.authenticationmechanism.description"));
    private JTextArea authenticationMechanismEnableWebDescription = new DescriptionTextArea(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog", "WebServicePanel.authenticationmechanism.enablewebservices.description"),100);

    /**
     * Editable variant; delegates with readOnly set to false.
     */
    public SiteWSPanel(JDialog parent) {
        this(false, parent);
    }

    public SiteWSPanel(boolean readOnly, JDialog parent) {

        // Must be set before setReadOnlyStatus runs below, which reads it.
        this.readOnly = readOnly;

        // init must come before setReadOnlyStatus, which dereferences NetworkDiscoveryBox and
        // SessionBasedLoginBox; those checkboxes are only created while the inner panel is built.
        init();

        setReadOnlyStatus();
    }

    /**
     * @see com.ralrora.scm.console.help.ContentSensitiveHelpPage#getContentSensitiveHelpToken()
     */
    public String getContentSensitiveHelpToken() {
        // The same token is returned on either licence path.
        return "sesm_admin_servers_dialog_site_properties_ws";
    }

    /**
     * Puts the inner panel in the BorderLayout center, which gives it all the space the dialog
     * allots to this panel.
     */
    protected void init() {

        this.setLayout(new BorderLayout());
        this.add(getInnerPanel(), BorderLayout.CENTER);
    }

    private JPanel getInnerPanel() {

        // VerticalFlowLayout stacks the sections top to bottom in the order they are added.
        JPanel panel = new JPanel(new VerticalFlowLayout());

        // All four section builders run on both paths, so every text field and NetworkDiscoveryBox
        // is configured before setReadOnlyStatus; on the SB path the authentication section is
        // built but only the other three are placed.
        JPanel jDataFeedPanel = getDataFeedPanel();
        JPanel jWorkflowPanel = getWorkflowPanel();
        JPanel jNetworkDiscoveryPanel = getNetworkDiscoveryPanel();
        // Called before getEnableWebServiceCheckBoxPanel below, so on the SB path its checkbox
        // assignment is overwritten and SessionBasedLoginBox ends up as the enable-web-services
        // box.
        JPanel jAuthenticationMechanismPanel = getAuthenticationMechanismPanel();

        // SB product: the enable checkbox and link come first, followed by the three sections
        // grouped in jAdvancedSettingPanel so they hide as one. Other products: a description
        // followed by all four sections placed directly.
        if (LicenseObject.getInstance().isSBProduct()) {
            // The checkbox listener created here reads jAdvancedSettingPanel, which is only
            // assigned on the next line; this works because the listener runs on a later click,
            // not during construction.
            panel.add(getEnableWebServiceCheckBoxPanel());
            jAdvancedSettingPanel = new JPanel(new VerticalFlowLayout());
            jAdvancedSettingPanel.add(jDataFeedPanel);
            jAdvancedSettingPanel.add(jWorkflowPanel);
            jAdvancedSettingPanel.add(jNetworkDiscoveryPanel);
            panel.add(jAdvancedSettingPanel);
        } else {
            panel.add(webServicePanelDescription, new GridBagConstraints(0, 5, 3, 1,
                    1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 15, 0, 0), 0, 0));
            panel.add(jDataFeedPanel);
            panel.add(jWorkflowPanel);
            panel.add(jNetworkDiscoveryPanel);
            panel.add(jAuthenticationMechanismPanel);
        }
        return panel;
    }

    /**
     * Builds the data feed section: a description row above a three-column grid of label,
     * right-aligned field and range text, for records per minute and page size.
     */
    private JPanel getDataFeedPanel() {
        // Create result panel
        JPanel result = new JPanel(new GridBagLayout());

        // Create a panel containing the fields for the data feed
        JPanel p = new JPanel(new GridBagLayout());

        // max record per minute
        p.add(new JLabel(getRes("WebServicePanel.datafeed.maxrecord.label")), new GridBagConstraints(0, 0, 1, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 30, 1, 1), 0, 0));
        // The fixed 50x20 minimum and preferred size keep the field width steady whatever text it
        // holds.
        maxRecordPerMinuteTextField.setHorizontalAlignment(SwingConstants.RIGHT);
        maxRecordPerMinuteTextField.setMinimumSize(new Dimension(50, 20));
        maxRecordPerMinuteTextField.setPreferredSize(new Dimension(50, 20));

        p.add(maxRecordPerMinuteTextField, new GridBagConstraints(1, 0, 1, 1,
                0.0, 0.0,
                GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 1, 1), 0, 0));

        // The range text formats only MAX_maxRecordPerMinute through the default-locale
        // NumberFormat, so the user sees grouped digits such as 5,000,000 in an English locale.
        p.add(new DescriptionTextArea(MessageFormat.format(getRes("WebServicePanel.datafeed.maxrecord.range"), new Object[] {
                NumberFormat.getInstance().format(Long.valueOf(MAX_maxRecordPerMinute)) })),
                new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 1, 1), 0, 0));

        // max page size
        p.add(new JLabel(getRes("WebServicePanel.datafeed.maxpagesize.label")), new GridBagConstraints(0, 1, 1, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 30, 1, 1), 0, 0));
        maxPageSizeTextField.setHorizontalAlignment(SwingConstants.RIGHT);
        maxPageSizeTextField.setMinimumSize(new Dimension(50, 20));
        maxPageSizeTextField.setPreferredSize(new Dimension(50, 20));

        p.add(maxPageSizeTextField, new GridBagConstraints(1, 1, 1, 1,
                0.0, 0.0,
                GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 1, 1), 0, 0));

        p.add(new DescriptionTextArea(MessageFormat.format(getRes("WebServicePanel.datafeed.maxpagesize.range"), new Object[] { NumberFormat.getInstance().format(Long.valueOf(MAX_maxPageSize)) })), new GridBagConstraints(2, 1, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 1, 1), 0, 0));

        // The description spans all three columns at row 1 and the field grid sits at row 5;
        // GridBagLayout gives empty rows no height, so only the order of the row numbers matters.
        result.add(datafeedDescription, new GridBagConstraints(0, 1, 3, 1,
                1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 15, 0, 0), 0, 0));

        result.add(p, new GridBagConstraints(0, 5, 1, 1,
                1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 1, 1), 0, 0));

        // A titled border frames the section with its localized title.
        result.setBorder(BorderFactory.createTitledBorder(getRes("WebServicePanel.datafeed.title")));

        return result;
    }

    /**
     * Builds the workflow section with the same label, field and range layout as the data feed
     * section, with rows for result sets, records per set and timeout.
     */
    private JPanel getWorkflowPanel() {

        JPanel result = new JPanel(new GridBagLayout());

        JPanel p = new JPanel(new GridBagLayout());

        // max result set
        p.add(new JLabel(getRes("WebServicePanel.workflow.maxresultset.label")), new GridBagConstraints(0, 0, 1, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 30, 1, 1), 0, 0));
        maxResultSetTextField.setHorizontalAlignment(SwingConstants.RIGHT);
        maxResultSetTextField.setMinimumSize(new Dimension(50, 20));
        maxResultSetTextField.setPreferredSize(new Dimension(50, 20));

        p.add(maxResultSetTextField, new GridBagConstraints(1, 0, 1, 1,
                0.0, 0.0,
                GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 1, 1), 0, 0));

        p.add(new DescriptionTextArea(MessageFormat.format(getRes("WebServicePanel.workflow.maxresultset.range"), new Object[] {
                NumberFormat.getInstance().format(Long.valueOf(MAX_maxResultSet)) })), new GridBagConstraints(2, 0, 1, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 1, 1), 0, 0));

        // max record per set
        p.add(new JLabel(getRes("WebServicePanel.workflow.maxrecordperset.label")), new GridBagConstraints(0, 1, 1, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 30, 1, 1), 0, 0));
        maxRecordPerSetTextField.setHorizontalAlignment(SwingConstants.RIGHT);
        maxRecordPerSetTextField.setMinimumSize(new Dimension(50, 20));
        maxRecordPerSetTextField.setPreferredSize(new Dimension(50, 20));

        p.add(maxRecordPerSetTextField, new GridBagConstraints(1, 1, 1, 1,
                0.0, 0.0,
                GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 1, 1), 0, 0));

        p.add(new DescriptionTextArea(MessageFormat.format(getRes("WebServicePanel.workflow.maxrecordperset.range"), new Object[] { NumberFormat.getInstance().format(Long.valueOf(MAX_maxRecordPerSet)) })), new GridBagConstraints(2, 1, 1, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 1, 1), 0, 0));

        // timeout
        p.add(new JLabel(getRes("WebServicePanel.workflow.timeout.label")), new GridBagConstraints(0, 2, 1, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 30, 1, 1), 0, 0));
        timeoutTextField.setHorizontalAlignment(SwingConstants.RIGHT);
        timeoutTextField.setMinimumSize(new Dimension(50, 20));
        timeoutTextField.setPreferredSize(new Dimension(50, 20));

        p.add(timeoutTextField, new GridBagConstraints(1, 2, 1, 1,
                0.0, 0.0,
                GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 1, 1), 0, 0));

        // Only MAX_timeout (3600) appears in the range text, not the lower bound of 10.
        p.add(new DescriptionTextArea(MessageFormat.format(getRes("WebServicePanel.workflow.timeout.range"), new Object[] {
                NumberFormat.getInstance().format(Long.valueOf(MAX_timeout)) })), new GridBagConstraints(2, 2, 1, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 1, 1), 0, 0));

        result.add(workflowDescription, new GridBagConstraints(0, 1, 3, 1,
                1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 15, 0, 0), 0, 0));

        result.add(p, new GridBagConstraints(0, 5, 1, 1,
                1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 1, 1), 0, 0));

        result.setBorder(BorderFactory.createTitledBorder(getRes("WebServicePanel.workflow.title")));

        return result;
    }

    /**
     * Builds the network discovery section with one checkbox, which stays selected until
     * loadSPCData sets it from configuration.
     */
    private JPanel getNetworkDiscoveryPanel() {

        JPanel result = new JPanel(new GridBagLayout());

        JPanel p = new JPanel(new GridBagLayout());

        NetworkDiscoveryBox = new GenericCheckBox(getRes("WebServicePanel.networkdiscovery.label"));
        NetworkDiscoveryBox.setSelected(true);
        p.add(NetworkDiscoveryBox, new GridBagConstraints(0, 1, 2, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 30, 1, 1), 0, 0));

        result.add(networkDiscoveryDescription, new GridBagConstraints(0, 1, 3, 1,
                1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 15, 0, 0), 0, 0));

        result.add(p, new GridBagConstraints(0, 5, 1, 1,
                1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 1, 1), 0, 0));

        // The compound border adds 5 pixels of empty space inside the titled border on the left,
        // bottom and right, and none at the top.
        result.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(getRes("WebServicePanel.networkdiscovery.title")),
                BorderFactory.createEmptyBorder(0, 5, 5, 5)));

        return result;
    }

    /**
     * Builds the SB-only header: the enable-web-services checkbox with its description, and below
     * it the advanced-settings link, which starts hidden.
     */
    private JPanel getEnableWebServiceCheckBoxPanel() {

        JPanel result = new JPanel(new GridBagLayout());

        JPanel p = new JPanel(new GridBagLayout());

        // Overwrites the box assigned by getAuthenticationMechanismPanel, which getInnerPanel
        // calls first.
        SessionBasedLoginBox = new GenericCheckBox(getRes("WebServicePanel.authenticationmechanism.enablewebservices.label"));
        SessionBasedLoginBox.setSelected(true);
        SessionBasedLoginBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The link follows the checkbox. Unchecking also hides the advanced panel, but
                // checking again does not reopen it and leaves that to the link.
                advanceSettingsPane.setVisible(SessionBasedLoginBox.isSelected());

                if (!SessionBasedLoginBox.isSelected())
                    jAdvancedSettingPanel.setVisible(false);

            }
        });
        p.add(SessionBasedLoginBox, new GridBagConstraints(0, 1, 2, 1,
                0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 1), 0, 0));

        p.add(authenticationMechanismEnableWebDescription, new GridBagConstraints(0, 2, 2, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 1), 0, 0));

        result.add(p, new GridBagConstraints(0, 1, 3, 1,
                1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.WEST, new Insets(10, 10, 0, 0), 0, 0));
        HyperlinkPane advanceSettingsButton = getAdvanceSettingsButton();
        // Hidden at build time; loadSPCData shows it when session-based login is stored as true,
        // and the checkbox listener shows it on the next check.
        advanceSettingsButton.setVisible(false);
        result.add(advanceSettingsButton, new GridBagConstraints(0, 5, 1, 1,
                1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 1, 1), 0, 0));

        return result;
    }

    /**
     * Creates the link once and returns the same instance on later calls, so the field and the
     * returned component are always the same object.
     */
    private HyperlinkPane getAdvanceSettingsButton() {
        if (advanceSettingsPane == null) {
            advanceSettingsPane = new HyperlinkPane();
            advanceSettingsPane.setOpaque(false);
            advanceSettingsPane.setContentType("text/html");

            StringBuffer html = new StringBuffer();
            html.append("<html>");

            html.append("<a href=\"\"");
            html.append("<font face=\"SansSerif\", ");
            // The smaller font size is written only when AjaxSwing is not running, so the
            // web-rendered console gets no size attribute.
            if (!AjaxSwingManager.isAjaxSwingRunning())
                html.append("size=\"-1\",");
            html.append(" color=\"#3030FF\">");
            html.append(MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                            "WebServicePanel.authenticationmechanism.advancedsettings")
                    + "</font></a>");
            html.append("</html>");

            advanceSettingsPane.setText(html.toString());
            // Kept non-editable so the user cannot change the link text.
            advanceSettingsPane.setEditable(false);

            // Add listeners for the keyboard and mouse actions.
            advanceSettingsPane.addKeyListener(new KeyListener() {

                public void keyTyped(KeyEvent e) {
                }

                public void keyReleased(java.awt.event.KeyEvent e) {
                }

                // Enter toggles the advanced panel, giving keyboard users the same action as a
                // click; all other keys are ignored.
                public void keyPressed(java.awt.event.KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                        jAdvancedSettingPanel.setVisible(!jAdvancedSettingPanel.isVisible());
                    }
                }
            });

            advanceSettingsPane.addHyperlinkListener(new HyperlinkListener() {

                public void hyperlinkUpdate(HyperlinkEvent e) {
                    // Only ACTIVATED events toggle the panel, and hover enter and exit events are
                    // ignored; each activation flips the current visibility, so two activations
                    // restore the starting state.
                    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                        jAdvancedSettingPanel.setVisible(!jAdvancedSettingPanel.isVisible());
                    }
                }
            });
        }
        return advanceSettingsPane;
    }

    /**
     * Builds the authentication mechanism section with one checkbox, which stays selected until
     * loadSPCData sets it; on the non-SB path this is the box SessionBasedLoginBox holds.
     */
    private JPanel getAuthenticationMechanismPanel() {

        JPanel result = new JPanel(new GridBagLayout());

        JPanel p = new JPanel(new GridBagLayout());

        SessionBasedLoginBox = new GenericCheckBox(getRes("WebServicePanel.authenticationmechanism.label"));
        SessionBasedLoginBox.setSelected(true);
        p.add(SessionBasedLoginBox, new GridBagConstraints(0, 1, 2, 1,
                0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 30, 1, 1), 0, 0));

        result.add(authenticationMechanismDescription, new GridBagConstraints(0, 1, 3, 1,
                1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 15, 0, 0), 0, 0));

        result.add(p, new GridBagConstraints(0, 5, 1, 1,
                1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 1, 1), 0, 0));

        result.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(getRes("WebServicePanel.authenticationmechanism.title")),
                BorderFactory.createEmptyBorder(0, 5, 5, 5)));

        return result;
    }

    /**
     * Looks up a key in the server dialog resource bundle. Labels, titles, range texts and error
     * texts go through it, while the field-initialised descriptions and the link text call
     * MessageResources directly with the same bundle name.
     */
    private static String getRes(String key) {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", key);
    }

    /**
     * Fills the controls from the stored configuration. Each missing level (global config, feed
     * list, result cache config, web service configuration) is replaced by a fresh local object
     * that is not attached to the root, and each missing value falls back to that object's getDef
     * value; the method calls no setter on the configuration.
     */
    public void loadSPCData() {
        try {
            SemConfigRoot semConfigRoot = DataobjectManager.getInstance().getSemConfigRoot();

            SpcGlobalConfig spcGlobalConfigObj = null;

            if (semConfigRoot.getOptSpcGlobalConfig() == null)
                spcGlobalConfigObj = new SpcGlobalConfig();
            else
                spcGlobalConfigObj = semConfigRoot.getOptSpcGlobalConfig();

            StatelessFeedDefinitionList feedsList = null;

            if (spcGlobalConfigObj.getOptStatelessFeedDefinitionList() == null)
                feedsList = new StatelessFeedDefinitionList();
            else
                feedsList = spcGlobalConfigObj.getOptStatelessFeedDefinitionList();

            Long maxRecordsPerMinute = null;
            if (feedsList.getOptMaxRecordsPerMinute() == null)
                maxRecordsPerMinute = feedsList.getDefMaxRecordsPerMinute();
            else
                maxRecordsPerMinute = feedsList.getOptMaxRecordsPerMinute();

            Integer maxPageSize = null;
            if (feedsList.getOptMaxPageSize() == null)
                maxPageSize = feedsList.getDefMaxPageSize();
            else
                maxPageSize = feedsList.getOptMaxPageSize();

            ResultCacheConfig resultCacheConfig = null;
            if (spcGlobalConfigObj.getResultCacheConfig() == null)
                resultCacheConfig = new ResultCacheConfig();
            else
                resultCacheConfig = spcGlobalConfigObj.getResultCacheConfig();

            Integer maxRecordsPerSet = null;
            if (resultCacheConfig.getMaxRecordperSet() == null)
                maxRecordsPerSet = resultCacheConfig.getDefMaxRecordperSet();
            else
                maxRecordsPerSet = resultCacheConfig.getMaxRecordperSet();

            Integer maxResultSet = null;
            if (resultCacheConfig.getMaxResultSets() == null)
                maxResultSet = resultCacheConfig.getDefMaxResultSets();
            else
                maxResultSet = resultCacheConfig.getMaxResultSets();

            Long timeout = null;
            if (resultCacheConfig.getTimeout() == null)
                timeout = resultCacheConfig.getDefTimeout();
            else
                timeout = resultCacheConfig.getTimeout();

            WebServiceConfiguration wsConfiguration = null;
            if (spcGlobalConfigObj.getWebServiceConfiguration() == null)
                wsConfiguration = new WebServiceConfiguration();
            else
                wsConfiguration = spcGlobalConfigObj.getWebServiceConfiguration();

            boolean networkDiscovery = false;

            // A stored 0 means discovery is enabled and selects the box, while 1 (the value
            // saveSPCData writes for a cleared box) or any other number clears it.
            if (wsConfiguration.getNetworkDiscovery() == null)
                networkDiscovery = (wsConfiguration.getDefNetworkDiscovery().intValue() == 0);
            else
                networkDiscovery = (wsConfiguration.getNetworkDiscovery().intValue() == 0);

            boolean sessionBasedLogin = false;
            if (wsConfiguration.getOptSessionBasedLogin() == null) {
                sessionBasedLogin = wsConfiguration.getDefSessionBasedLogin();
            } else {
                sessionBasedLogin = wsConfiguration.getOptSessionBasedLogin().booleanValue();
            }

            // The text fields get the plain toString form, for example 100000 with no grouping, so
            // validateTextInputs can parse it back.
            maxRecordPerMinuteTextField.setText(maxRecordsPerMinute.toString());
            maxPageSizeTextField.setText(maxPageSize.toString());
            maxResultSetTextField.setText(maxResultSet.toString());
            maxRecordPerSetTextField.setText(maxRecordsPerSet.toString());
            timeoutTextField.setText(timeout.toString());
            NetworkDiscoveryBox.setSelected(networkDiscovery);
            SessionBasedLoginBox.setSelected(sessionBasedLogin);

            // On the SB path the link and the advanced panel both follow the loaded login flag, so
            // a stored false hides the advanced sections entirely; both objects exist because init
            // built them on this same path.
            if (LicenseObject.getInstance().isSBProduct()) {
                advanceSettingsPane.setVisible(sessionBasedLogin);
                jAdvancedSettingPanel.setVisible(sessionBasedLogin);
            }

        } catch (Exception e) {
            // Any failure, including a null default value, is only printed; controls already
            // filled keep their new text and the rest keep what they showed before.
            e.printStackTrace();
        }

    }

    /**
     * Writes the controls back and submits the root. Unlike loadSPCData, it creates any missing
     * level and attaches it to the root so the values have somewhere to live. No range check is
     * done here; the ranges are enforced only in validateTextInputs.
     */
    public void saveSPCData() {
        try {
            SemConfigRoot semConfigRoot = DataobjectManager.getInstance().getSemConfigRoot();

            if (semConfigRoot.getOptSpcGlobalConfig() == null)
                semConfigRoot.setOptSpcGlobalConfig(new SpcGlobalConfig());

            SpcGlobalConfig spcGlobalConfigObj = semConfigRoot.getOptSpcGlobalConfig();

            if (spcGlobalConfigObj.getOptStatelessFeedDefinitionList() == null)
                spcGlobalConfigObj.setOptStatelessFeedDefinitionList(new StatelessFeedDefinitionList());

            StatelessFeedDefinitionList feedsList = spcGlobalConfigObj.getOptStatelessFeedDefinitionList();

            // The text is trimmed before parsing, so surrounding spaces are accepted here although
            // validateTextInputs rejects them.
            feedsList.setOptMaxRecordsPerMinute(Long.parseLong(maxRecordPerMinuteTextField.getText()
                    .trim()));
            feedsList.setOptMaxPageSize(Integer.parseInt(maxPageSizeTextField.getText().trim()));

            if (spcGlobalConfigObj.getResultCacheConfig() == null)
                spcGlobalConfigObj.setResultCacheConfig(new ResultCacheConfig());

            ResultCacheConfig resultCacheConfig = spcGlobalConfigObj.getResultCacheConfig();

            resultCacheConfig.setMaxRecordperSet(Integer.parseInt(maxRecordPerSetTextField.getText()
                    .trim()));
            resultCacheConfig.setMaxResultSets(Integer.parseInt(maxResultSetTextField.getText().trim()));
            resultCacheConfig.setTimeout(Long.parseLong(timeoutTextField.getText().trim()));

            if (spcGlobalConfigObj.getWebServiceConfiguration() == null)
                spcGlobalConfigObj.setWebServiceConfiguration(new WebServiceConfiguration());

            WebServiceConfiguration wsConfiguration = spcGlobalConfigObj.getWebServiceConfiguration();

            // Inverse of the load mapping: a selected box is stored as 0 and a cleared one as 1.
            wsConfiguration.setNetworkDiscovery(NetworkDiscoveryBox.isSelected() ? 0 : 1);
            wsConfiguration.setOptSessionBasedLogin(SessionBasedLoginBox.isSelected());

            // Reached only after every parse succeeds. If one fails, the exception skips this
            // call, but the setters that already ran have changed the root object obtained above.
            DataobjectManager.getInstance().updateSemConfigRoot("Merge", semConfigRoot);

        } catch (Exception e) {
            // Failures are only printed, and the caller gets no signal that nothing was submitted.
            e.printStackTrace();
        }

    }

    /**
     * Can be called again after construction; it covers only the five text fields and the checkbox
     * in each checkbox field, not the link or the description areas.
     */
    public void setReadOnlyStatus() {

        maxRecordPerMinuteTextField.setEnabled(!readOnly);
        maxPageSizeTextField.setEnabled(!readOnly);
        maxResultSetTextField.setEnabled(!readOnly);
        maxRecordPerSetTextField.setEnabled(!readOnly);
        timeoutTextField.setEnabled(!readOnly);
        NetworkDiscoveryBox.setEnabled(!readOnly);
        SessionBasedLoginBox.setEnabled(!readOnly);

    }

    /**
     * Returns whichever box SessionBasedLoginBox holds: the enable-web-services box on the SB path
     * and the authentication mechanism box otherwise.
     */
    public GenericCheckBox getSessionBasedLoginBox() {
        return SessionBasedLoginBox;
    }

    /**
     * Moves focus to the bad field with its text selected so the user can retype at once, and
     * records the message and title keys for displayErrorDialog.
     */
    private void setFocusAndError(JTextField field, String messageKey, String titleKey) {
        field.requestFocus();
        field.selectAll();
        this.errorMessageKey = messageKey;
        this.errorMessageTitleKey = titleKey;
    }

    /**
     * Displays error dialog if one is pending.
     */
    public void displayErrorDialog() {
        // Shown once per failure: both keys are cleared after the modal dialog closes, so a second
        // call does nothing until validation fails again.
        if (errorMessageKey != null) {
            JOptionPane.showMessageDialog(Manager.getFrame(), getRes(errorMessageKey), getRes(errorMessageTitleKey),
                    JOptionPane.ERROR_MESSAGE);
            errorMessageKey = null;
            errorMessageTitleKey = null;
        }
    }

    /**
     * Checks the five fields in a fixed order and stops at the first bad one, returning false
     * after setFocusAndError; true means every field parsed and lay within its inclusive range. No
     * dialog appears here; the error is shown only when displayErrorDialog is called.
     */
    public boolean validateTextInputs() {

        int maxRecordPerMinute = 0;
        try {
            // There is no trim here, so " 5" fails as not a number; Integer.parseInt also rejects
            // anything above 2147483647, far beyond the 5000000 cap.
            maxRecordPerMinute = Integer.parseInt(maxRecordPerMinuteTextField.getText());
        } catch (NumberFormatException nfe) {
            setFocusAndError(maxRecordPerMinuteTextField, "WebServicePanel.error.maxrecordperminute.value.invalid",
                    "WebServicePanel.error.maxrecordperminute.dlg.title");
            return false;
        }
        // An unparsable value and an out-of-range value use the same message keys; for example, 0
        // and 5000001 fail while 1 and 5000000 pass.
        if (maxRecordPerMinute < MIN_maxRecordPerMinute || maxRecordPerMinute > MAX_maxRecordPerMinute) {
            setFocusAndError(maxRecordPerMinuteTextField, "WebServicePanel.error.maxrecordperminute.value.invalid",
                    "WebServicePanel.error.maxrecordperminute.dlg.title");
            return false;
        }

        int maxPageSize = 0;
        try {
            maxPageSize = Integer.parseInt(maxPageSizeTextField.getText());
        } catch (NumberFormatException nfe) {
            setFocusAndError(maxPageSizeTextField, "WebServicePanel.error.maxpagesize.value.invalid",
                    "WebServicePanel.error.maxpagesize.dlg.title");
            return false;
        }
        if (maxPageSize < MIN_maxPageSize || maxPageSize > MAX_maxPageSize) {
            setFocusAndError(maxPageSizeTextField, "WebServicePanel.error.maxpagesize.value.invalid",
                    "WebServicePanel.error.maxpagesize.dlg.title");
            return false;
        }

        int maxResultSet = 0;
        try {
            maxResultSet = Integer.parseInt(maxResultSetTextField.getText());
        } catch (NumberFormatException nfe) {
            setFocusAndError(maxResultSetTextField, "WebServicePanel.error.maxresultset.value.invalid",
                    "WebServicePanel.error.maxresultset.dlg.title");
            return false;
        }
        // Example: 100 passes and 101 fails.
        if (maxResultSet < MIN_maxResultSet || maxResultSet > MAX_maxResultSet) {
            setFocusAndError(maxResultSetTextField, "WebServicePanel.error.maxresultset.value.invalid",
                    "WebServicePanel.error.maxresultset.dlg.title");
            return false;
        }

        int maxRecordPerSet = 0;
        try {
            maxRecordPerSet = Integer.parseInt(maxRecordPerSetTextField.getText());
        } catch (NumberFormatException nfe) {
            setFocusAndError(maxRecordPerSetTextField, "WebServicePanel.error.maxrecordperset.value.invalid",
                    "WebServicePanel.error.maxrecordperset.dlg.title");
            return false;
        }
        if (maxRecordPerSet < MIN_maxRecordPerSet || maxRecordPerSet > MAX_maxRecordPerSet) {
            setFocusAndError(maxRecordPerSetTextField, "WebServicePanel.error.maxrecordperset.value.invalid",
                    "WebServicePanel.error.maxrecordperset.dlg.title");
            return false;
        }

        int timeoutValue = 0;
        try {
            // Parsed as an int here although saveSPCData stores the timeout as a long; within the
            // range 10 to 3600 the two agree.
            timeoutValue = Integer.parseInt(timeoutTextField.getText());
        } catch (NumberFormatException nfe) {
            setFocusAndError(timeoutTextField, "WebServicePanel.error.timeout.value.invalid",
                    "WebServicePanel.error.timeout.dlg.title");
            return false;
        }
        // Example: 10 and 3600 pass, while 9 and 3601 fail.
        if (timeoutValue < MIN_timeout || timeoutValue > MAX_timeout) {
            setFocusAndError(timeoutTextField, "WebServicePanel.error.timeout.value.invalid",
                    "WebServicePanel.error.timeout.dlg.title");
            return false;
        }

        // All five fields passed; errorMessageKey is left as it was, so an earlier error that was
        // never displayed stays pending.
        return true;
    }
}
