/*
 * Builds a Swing policy page that shows and edits the submission, client-data submission and
 * reputation-query settings held in an ExternalCommunicationObject. setObject must run before the
 * user touches any control, because every listener reads or writes that object. The client-data
 * and reputation checkboxes write to the object as soon as they are clicked, while save() copies
 * the lock flags, the submissions flag and the client-data flag back. Turning reputation off goes
 * through a Yes/No confirmation. The layout stacks a grid-based submissions section above a
 * reputation section that has its own header.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.ClientAgent;
import com.ralrora.scm.common.ui.DescriptionTextArea;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.ExternalCommunicationObject;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.util.LockCheckBox;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.URLUtility;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * 
 * This class represents AV Submission settings panel.
 * 
 */
public class SubmissionPanel extends AvTemplatePane implements
        ContentSensitiveHelpPage {

    /**
     * Serial Version UID
     */
    private static final long serialVersionUID = 1L;

    /**
     * Settings object shared by all listeners and by save(). It stays null until setObject assigns
     * it.
     */
    private ExternalCommunicationObject extCommObj;

    private JCheckBox enableSubmissionEnabledChk;
    private JCheckBox lockEnableSubmissionChk;
    private JCheckBox enableReputationEnabledChk;
    private JCheckBox lockEnableReputationChk;
    private JCheckBox enableClientDataSubmissionChk;
    private JButton moreButton;
    /**
     * Icon loaded as a class-path resource relative to ConsoleMain. It is shown in front of the
     * reputation description text.
     */
    private final ImageIcon redAlertIcon = new ImageIcon(Toolkit
            .getDefaultToolkit().getImage(
                    ConsoleMain.class.getResource("yellow_alert_24.png")));
    /**
     * These are static because the constructor passes them to super before any instance state
     * exists, and getString is static for the same reason.
     */
    private static final String TITLE = getString("SubmissionPanel.submissionTitle");
    private static final String DESC = getString("SubmissionPanel.submissionDesc");

    /**
     * Default constructor
     */
    public SubmissionPanel() {
        super(TITLE, DESC);
        initialize();
    }

    /**
     * Creates every control, wires its listener, and then lays everything out. It runs once, from
     * the constructor, before any settings object is attached.
     */
    private void initialize() {

        // Lock checkboxes start unselected. setObject later loads their real state, and save()
        // writes it back.
        lockEnableSubmissionChk = new LockCheckBox(Boolean.FALSE.booleanValue());
        lockEnableSubmissionChk
                .setSelectedIcon(com.ralrora.scm.console.ui.policy.av.common.AvConstants.lockIcon);

        enableSubmissionEnabledChk = new JCheckBox(
                getString("SubmissionPanel.submissionsSettings"));

        // An ItemListener also fires on programmatic setSelected calls that change the state, so
        // setObject's update of this box runs enableSubmissionsOptions as well.
        enableSubmissionEnabledChk.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent ex) {
                if (ex.getStateChange() == ItemEvent.SELECTED) {
                    enableSubmissionsOptions(true);
                } else {
                    enableSubmissionsOptions(false);
                }
            }
        });

        JLabel submissionBenefitsDesc = new JLabel(
                getHTMLString("SubmissionPanel.submissionsBenefitsDesc"));

        moreButton = new JButton(getString("SubmissionPanel.moreOptions"));

        moreButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ex) {
                // Each click builds a new dialog around the current settings object, so the dialog
                // edits the same instance that save() later writes to.
                SubmissionOptionsDialog hDialog = new SubmissionOptionsDialog(
                        extCommObj);
                hDialog.setVisible(true);
            }
        });

        enableClientDataSubmissionChk = new JCheckBox(
                getString("SubmissionPanel.clientDataSubmission"));
        // An ActionListener fires only on user clicks, not on setSelected. The programmatic resets
        // done in enableSubmissionsOptions therefore never write back through this path.
        enableClientDataSubmissionChk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ex) {
                if (enableClientDataSubmissionChk.isSelected()) {
                    extCommObj.setEnableClientDataSubmissions(true);
                } else {
                    extCommObj.setEnableClientDataSubmissions(false);
                }
            }
        });

        JLabel clientDataBenefitsDesc = new JLabel(
                getHTMLString("SubmissionPanel.clientDataSubmissionDesc"));

        JLabel clientDataBenefitsDesc2 = new JLabel(
                getHTMLString("SubmissionPanel.clientDataSubmissionDesc2"));

        lockEnableReputationChk = new LockCheckBox(Boolean.FALSE.booleanValue());
        lockEnableReputationChk
                .setSelectedIcon(com.ralrora.scm.console.ui.policy.av.common.AvConstants.lockIcon);

        enableReputationEnabledChk = new JCheckBox(
                getString("SubmissionPanel.reputation"));

        // This is also an ActionListener, so setSelected calls in setObject and in this handler do
        // not reopen the dialog or cause a loop.
        enableReputationEnabledChk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // It's ok to enable reputation w/o warning 
                if (enableReputationEnabledChk.isSelected()) {
                    // Reputation changes go straight into the settings object here, which is why
                    // save() does not copy this checkbox.
                    extCommObj.setReputationSetting(true);
                } else {
                	// The user must confirm before reputation is disabled
                    if (JOptionPane.YES_OPTION != JOptionPane
                            .showConfirmDialog(
                                    Manager.getFrame(),
                                    getString("SubmissionPanel.reputation.warningMessage"),
                                    getString("SubmissionPanel.reputation.warningTitleText"),
                                    JOptionPane.YES_NO_OPTION)) {
                        // Any answer other than Yes keeps reputation on, and closing the dialog
                        // returns CLOSED_OPTION (-1), which differs from YES_OPTION (0). In both
                        // cases the box is re-checked and true is written again.
                        enableReputationEnabledChk.setSelected(true);
                        extCommObj.setReputationSetting(true);
                    } else {
                        enableReputationEnabledChk.setSelected(false);
                        extCommObj.setReputationSetting(false);
                    }
                }
            }
        });

        JPanel mainPanel = new JPanel();
        GridBagLayout gridbag = new GridBagLayout();
        mainPanel.setLayout(gridbag);

        // Post-increment puts the lock box and the submissions checkbox in the same row. The lock
        // box takes column 0 of row 0 without advancing, and the checkbox uses row 0 and moves
        // gridy to 1. The following items then fill rows 1 through 8, ending with the telemetry
        // panel.
        int gridy = 0;
        mainPanel.add(lockEnableSubmissionChk, new GridBagConstraints(0, gridy,
                1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        mainPanel.add(enableSubmissionEnabledChk, new GridBagConstraints(1,
                gridy++, 2, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 10), 0, 0));
        mainPanel.add(submissionBenefitsDesc, new GridBagConstraints(1,
                gridy++, 2, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 30, 5, 10), 0, 0));
        // Fill is NONE, so the button keeps its preferred size instead of stretching across the
        // two columns the other rows span.
        mainPanel.add(moreButton, new GridBagConstraints(1, gridy++, 1, 1, 0,
                0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(5, 30, 5, 10), 0, 0));
        mainPanel.add(enableClientDataSubmissionChk, new GridBagConstraints(1,
                gridy++, 2, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(20, 0, 5, 10), 0, 0));
        mainPanel.add(clientDataBenefitsDesc, new GridBagConstraints(1,
                gridy++, 2, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 30, 5, 10), 0, 0));
        mainPanel.add(clientDataBenefitsDesc2, new GridBagConstraints(1,
                gridy++, 2, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 30, 5, 10), 0, 0));

        mainPanel
                .add(getSubmissionsHelpLinkLabel(), new GridBagConstraints(1,
                        gridy++, 2, 1, 0, 0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(5, 5, 5, 10), 0, 0));

        mainPanel.add(getClientDataPrivacyStatementLinkLabel(),
                new GridBagConstraints(1, gridy++, 2, 1, 0, 0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                        new Insets(5, 25, 5, 20), 0, 0));

        DescriptionTextArea telemetryEnabled = new DescriptionTextArea(
                getString("SubmissionPanel.telemetryEnabled"), 68);
        JPanel telemetryPanel = new JPanel(new BorderLayout());
        telemetryPanel.add(telemetryEnabled, BorderLayout.NORTH);
        // This is the only cell in mainPanel with weightx 1.0, so any extra horizontal space goes
        // to the telemetry text.
        mainPanel.add(telemetryPanel,
                new GridBagConstraints(1, gridy++, 2, 1, 1.0, 0.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                        new Insets(5, 0, 0, 0), 0, 0));

        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(lockEnableReputationChk, new GridBagConstraints(0, 0, 1, 1, 0,
                0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 0, 0), 0, 0));
        panel.add(enableReputationEnabledChk,
                new GridBagConstraints(1, 0, 1, 1, 0, 0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                        new Insets(5, 0, 5, 10), 0, 0));
        JLabel reputationTextIcon = new JLabel();
        reputationTextIcon.setIcon(redAlertIcon);
        // The icon and the description text area share grid cell (1,1). The text's larger left
        // inset (65 against 30) places it to the right of the icon instead of on top of it.
        panel.add(reputationTextIcon, new GridBagConstraints(1, 1, 1, 1, 0, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 30, 10, 5), 0, 0));
        panel.add(getJTextArea(getString("SubmissionPanel.reputationDesc")),
                new GridBagConstraints(1, 1, 1, 1, 0, 0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                        new Insets(5, 65, 10, 10), 0, 0));

        JPanel wrapPanel = new JPanel(new BorderLayout());

        // A template pane with a title and no description serves as the section header above the
        // reputation controls.
        wrapPanel.add(new AvTemplatePane(
                getString("SubmissionPanel.clientQueries"), null),
                BorderLayout.NORTH);
        // BEFORE_LINE_BEGINS is the line-start region, which is west for left-to-right text. The
        // panel keeps its preferred width there instead of stretching across the page.
        wrapPanel.add(panel, BorderLayout.BEFORE_LINE_BEGINS);

        JPanel submissionPanel = new JPanel(new GridBagLayout());
        submissionPanel.add(mainPanel, new GridBagConstraints(0, 1, 1, 1, 0, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.FIRST_LINE_START,
                new Insets(5, 0, 0, 0), 0, 0));
        JPanel submissionWrapPanel = new JPanel(new BorderLayout());
        submissionWrapPanel.add(submissionPanel, BorderLayout.BEFORE_LINE_BEGINS);

        // Stacks the submissions block and the reputation block vertically, with a 15-pixel gap
        // between them.
        setLayout(new VerticalFlowLayout(0, 15));
        add(submissionWrapPanel);
        add(wrapPanel);

    }

    /**
     * Wrapping the message in html tags makes the JLabel render it as HTML, so any markup in the
     * resource text is interpreted instead of shown literally.
     */
    private String getHTMLString(String propertyKey) {
        StringBuilder buffer = new StringBuilder();
        buffer.append("<html><body>");
        buffer.append(getString(propertyKey));
        buffer.append("</body></html>");
        return buffer.toString();
    }

    /**
     * Builds a read-only, transparent text area that word-wraps. The 60-column setting gives it a
     * preferred width, so long text wraps instead of widening the panel.
     */
    private JTextArea getJTextArea(String text) {
        JTextArea jTextArea = new JTextArea(text);
        jTextArea.setEditable(false);
        jTextArea.setColumns(60);
        jTextArea.setWrapStyleWord(true);
        jTextArea.setLineWrap(true);
        jTextArea.setOpaque(false);
        jTextArea.setAlignmentX(Component.LEFT_ALIGNMENT);
        return jTextArea;
    }

    /**
     * Builds a clickable label whose click opens the privacy-statement link named by a message
     * key.
     */
    private HtmlEnabledJLabel getClientDataPrivacyStatementLinkLabel() {
        HtmlEnabledJLabel clientDataHelpLinkLabel = 
                                  new HtmlEnabledJLabel(
                                  getString("SubmissionPanel.clientDataSubmissionPrivacyStatement"),
                                  true);
        clientDataHelpLinkLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                openHelpLink("SubmissionPanel.clientDataSubmissionPrivacyStatementLink");
            }
        });
        return clientDataHelpLinkLabel;
    }

    /**
     * Builds a clickable label with a "what's this" icon that opens a help topic through HelpUtil
     * instead of a web URL.
     */
    private HtmlEnabledJLabel getSubmissionsHelpLinkLabel() {
        HtmlEnabledJLabel helpLinkLabel = 
                               new HtmlEnabledJLabel(getString("SubmissionPanel.submissionsMore"),true);
        helpLinkLabel.setIcon(ConsoleMain.whatsThisIcon);
        helpLinkLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                HelpUtil.showHelpOrErrDlg("sesm_admin_servers_dialog_site_properties_dc_telemetry");
                
            }
        });
        return helpLinkLabel;
    }

    /**
     * Passes the message bundle name and the link key to URLUtility to build the URL, then opens
     * it in a new browser tab when AjaxSwing is running, or with URLUtility.showURL otherwise.
     */
    private void openHelpLink(String helpLinkURL) {
        try {
            String urlLink = URLUtility
                    .getVersionLanguageErrorUpdatedUrl(
                            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                            helpLinkURL, null);
            if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
                ClientAgent.getCurrentInstance().openInNewTab(urlLink);
            } else {
                URLUtility.showURL(urlLink);
            }
        } catch (Exception ex) {
            // Any failure, whether building or opening the URL, is only logged, so a click that
            // fails shows the user nothing.
            LoggerUtilities.logException(ex);
        }
    }

    /**
     * Re-reads the client-data checkbox state from the settings object whatever val is. val only
     * controls whether the more-options button can be used.
     */
    private void enableSubmissionsOptions(boolean val) {
        enableClientDataSubmissionChk.setSelected(extCommObj
                .isClientDataSubmissionsEnable());
        moreButton.setEnabled(val);
    }

    /**
     * Attaches the settings object and loads every control from it. The field is assigned first
     * because the setSelected call below can fire the item listener, which reads extCommObj.
     */
    public void setObject(ExternalCommunicationObject extComObj) {
        extCommObj = extComObj;
        enableSubmissionEnabledChk.setSelected(extCommObj
                .isSubmissionsEnabled());

        enableReputationEnabledChk.setSelected(extCommObj
                .isReputationEnabled());
        // Called explicitly because the item listener fires only when the selection actually
        // changes. If the checkbox was already in the loaded state, nothing else would refresh the
        // dependent controls.
        enableSubmissionsOptions(extCommObj.isSubmissionsEnabled());
        lockEnableSubmissionChk.setSelected(extCommObj
                .getLockEnableSubmissions());
        lockEnableReputationChk.setSelected(extCommObj
                .getLockEnableReputation());
    }

    /**
     * Copies the checkbox states into the settings object. Reputation is not copied here, because
     * its listener has already written it.
     */
    public void save() {
        extCommObj.setLockEnableSubmissions(lockEnableSubmissionChk
                .isSelected());
        extCommObj.setLockEnableReputation(lockEnableReputationChk
                .isSelected());
        extCommObj.setSubmissionsSetting(enableSubmissionEnabledChk
                .isSelected());
        extCommObj
                .setEnableClientDataSubmissions(enableClientDataSubmissionChk
                        .isSelected());
    }

    /**
     * Looks up every UI string for this panel in the policy dialog bundle, using the given key.
     */
    private static String getString(String propertyKey) {
        return MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                propertyKey);
    }

    @Override
    public String getContentSensitiveHelpToken() {
        // Fixed help token that identifies this page to the content-sensitive help system.
        return "sesm_policies_dialog_av_submission";
    }
    
    /**
     * Disables the more-options button and the two enable checkboxes. Through
     * enableSubmissionsOptions, it also resets the client-data box from the settings object.
     */
    public void setReadOnly() {
        enableSubmissionsOptions(false);
        enableSubmissionEnabledChk.setEnabled(false);
        enableReputationEnabledChk.setEnabled(false);
    }
}
