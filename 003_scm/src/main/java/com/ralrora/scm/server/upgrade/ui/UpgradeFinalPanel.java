/*
 * The final page of an upgrade wizard reports whether the upgrade succeeded or failed and offers
 * follow-up actions. The constructor builds a fixed GridBagLayout column of heading, warnings,
 * notes and check boxes. setFocus then calls setStatus to choose which of them show from the
 * frame's upgrade status, while the update methods show or hide the client and Windows policy
 * warnings using results held by Upgrade. setStatus reads the visibility of the policy warning
 * panel, so updateWindowsPoliciesWarning must run first for the success heading to mention
 * warnings. saveStage runs on finish and either shows the upgrade log or starts the service, the
 * console or reconfiguration.
 */
package com.ralrora.scm.server.upgrade.ui;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.MultiLineMsgBox;
import com.ralrora.scm.common.util.CommonUtilities;
import com.ralrora.scm.server.upgrade.Upgrade;
import com.ralrora.scm.server.upgrade.UpgradeUtil;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.server.util.platform.WindowsPolicyReviewResult;
import com.ralrora.scm.server.util.platform.WindowsPolicyUtil;
import com.ralrora.scm.util.URLUtility;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class UpgradeFinalPanel extends AbstractUpgradeWizardPane {
    private static final long serialVersionUID = 1L;
    /**
     * Help folder under the server home, built with the platform separator; showMoreDetails
     * appends a page name and query string to it.
     */
    private static final String HTML_HELP_DIR = Main.serverHome + File.separator + "webapps" + File.separator + "ROOT"
            + File.separator + "help" + File.separator + "wwhelp" + File.separator + "wwhimpl" + File.separator + "js"
            + File.separator + "html";

    private final JLabel finalLabel = new JLabel();
    /**
     * All three boxes start ticked, but setStatus resets launchLogChkBox and startConsoleCbx once
     * the outcome is known.
     */
    private final JCheckBox launchLogChkBox = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "FinishPanel.cbxLaunchLogFile"), true);
    private final JCheckBox startConsoleCbx = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "FinishPanel.cbxStartConsole"), true);
    private final JCheckBox reconfigCbx = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "FinishPanel.cbxReConfig"), true);
    private final JTextArea warningLabel = new JTextArea();
    private final JTextArea resotreLabel = new JTextArea();
    /**
     * Read once when the panel is built. It decides which components jbInit adds and which branch
     * saveStage takes, so a later change in the restore state is not picked up.
     */
    private final boolean isPostRestoreUpgrade = UpgradeUtil.isUpgradeForRestore();
    /**
     * Source of the upgrade status that setFocus uses to pick the heading and the next stage.
     */
    private MainFrame mainFrame;
    private JLabel twoNotesLabel = null;
    private JPanel passwordAgePanel = null;
    private JTextArea upgradeLicenseWarningTextArea = null;
    private JPanel windowsPoliciesWarningPanel = null;
    private JTextArea windowsPoliciesWarningProblemDetectedTextArea = null;
    private JTextArea windowsPoliciesWarningKBSuggestionTextArea = null;
    /**
     * Text of the dialog opened by the more-details link. It stays null until
     * updateWindowsPoliciesWarning sees policy status 2.
     */
    private String moreDetailsText = null;
    private JEditorPane moreDetailsPane = null;
    private JTextArea vsicClientWarningTextArea = null;
    private JTextArea client11xWarningTextArea = null;

    public UpgradeFinalPanel(MainFrame mainFrame) {
        try {
            this.mainFrame = mainFrame;
            // Any exception from building the layout is only printed, so the panel can end up
            // partly built.
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows are added top to bottom, and gridy is post-incremented after each add, so the order of
     * the add calls is the on-screen order. Each row spans three columns and stretches
     * horizontally.
     */
    private void jbInit() {
        warningLabel.setFocusable(false);
        warningLabel.setWrapStyleWord(true);
        warningLabel.setLineWrap(true);
        warningLabel.setFont(this.getFont());
        warningLabel.setOpaque(false);
        warningLabel.setEditable(false);
        warningLabel.setSelectionColor(this.getBackground());
        warningLabel.setSelectedTextColor(this.getForeground());
        warningLabel.setText(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "FinishPanel.labelWarningNoSAV"));
        // The bold font is derived from the panel font set just above, so both settings apply.
        warningLabel.setFont(warningLabel.getFont().deriveFont(Font.BOLD));
        // Heading is bold and three points larger than the default label font; setStatus fills in
        // its text.
        finalLabel.setFont(finalLabel.getFont().deriveFont(Font.BOLD, finalLabel.getFont().getSize() + 3));

        this.setLayout(new GridBagLayout());
        int gridy = 0;
        // Row 0 holds the heading; gridy becomes 1 for the next row.
        this.add(finalLabel, new GridBagConstraints(0, gridy++, 3, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 20, 20), 0, 0));

        this.add(warningLabel, new GridBagConstraints(0, gridy++, 3, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 20, 20), 0, 0));

        this.add(getTwoNotesLabel(), new GridBagConstraints(0, gridy++, 3, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 0, 20), 0, 0));

        this.add(getPasswordAgeNotePanel(), new GridBagConstraints(0, gridy++, 3, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 20, 20), 0, 0));

        // The policy warning panel is created hidden; updateWindowsPoliciesWarning decides whether
        // it shows.
        this.add(createUpgradeWindowsPoliciesWarningPanel(), new GridBagConstraints(0, gridy++, 3, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 5, 20), 0, 0));

        // The client warnings stay hidden until updateVSICClientWarning and update11xClientWarning
        // find such clients.
        vsicClientWarningTextArea = createMultilineTextArea();
        vsicClientWarningTextArea.setText(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "FinishPanel.vsicClientWarning"));
        vsicClientWarningTextArea.setVisible(false);
        this.add(vsicClientWarningTextArea, new GridBagConstraints(0, gridy++, 3, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 5, 20), 0, 0));
        client11xWarningTextArea = createMultilineTextArea();
        client11xWarningTextArea.setText(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "FinishPanel.11xClientWarning"));
        client11xWarningTextArea.setVisible(false);
        this.add(client11xWarningTextArea, new GridBagConstraints(0, gridy++, 3, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 5, 20), 0, 0));

        // This row, the reconfigure box and the trailing glue all have weighty 1.0, so leftover
        // height is shared among them.
        this.add(launchLogChkBox, new GridBagConstraints(0, gridy++, 3, 1, 1.0, 1.0
                ,GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 5, 20), 0, 0));
        // Only one branch's components are placed in the panel. The others still exist, so
        // setStatus can change them without any visible effect.
        if (!isPostRestoreUpgrade) {
            this.add(startConsoleCbx, new GridBagConstraints(0, gridy++, 3, 1, 1.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 5, 20), 0, 0));
        } else {
            resotreLabel.setFocusable(false);
            resotreLabel.setWrapStyleWord(true);
            resotreLabel.setLineWrap(true);
            resotreLabel.setFont(this.getFont());
            resotreLabel.setOpaque(false);
            resotreLabel.setEditable(false);
            resotreLabel.setSelectionColor(this.getBackground());
            resotreLabel.setSelectedTextColor(this.getForeground());
            resotreLabel.setText(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "FinishPanel.labelFinishRestore"));
            this.add(resotreLabel, new GridBagConstraints(0, gridy++, 3, 1, 1.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 5, 20), 0, 0));
            this.add(reconfigCbx, new GridBagConstraints(0, gridy++, 3, 1, 1.0, 1.0
                    ,GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 5, 20), 0, 0));
        }

        // Glue filling both ways takes up the remaining space and keeps the rows above it pinned
        // to the top.
        this.add(Box.createGlue(), new GridBagConstraints(0, gridy++, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    @Override
    public int getCurrentStage() {
        // Fixed stage number for this page; setFocus points the next stage at 100, or at -1 after
        // a failure.
        return 99;
    }

    @Override
    public boolean validateStage() {
        // There is no input to check on this page, so finishing is never blocked.
        return true;
    }

    @Override
    public void saveStage() {

        try {
            // A ticked log box wins: the log is shown and nothing is started. setStatus ticks it
            // only on failure, so on success this branch is skipped unless the user ticks it.
            if (launchLogChkBox.isSelected()) {
                System.out.println("UpgradeFinalPanel >> saveStage > Launching log file...");
                showURL();
            } else {
                if (!isPostRestoreUpgrade) {
                    System.out.println("UpgradeFinalPanel >> saveStage > Starting the semsrv service...");
                    // The service is started on every non-restore finish with the log box
                    // unticked, whatever the console box says.
                    SemServiceManager.startSemSrv();
                    // Both enabled and ticked are required before the console is launched.
                    if (startConsoleCbx.isEnabled() && startConsoleCbx.isSelected()) {
                        ServerUtil.startConsole();
                    }
                } else {
                    // On a restore-driven upgrade no service or console is started;
                    // reconfiguration runs only when its box is enabled and ticked.
                    if (reconfigCbx.isEnabled() && reconfigCbx.isSelected()) {
                        ServerUtil.startReconfig();
                    }
                }
            }
        } catch (Exception e) {
            // A failure to start anything is printed and the wizard still finishes.
            e.printStackTrace();
        }

    }

    @Override
    public void setFocus() {
        // The status is applied before the next stage is chosen, so the page content matches the
        // outcome shown.
        setStatus(mainFrame.getUpgradeStatus());

        // status 2 is a failed upgrade
        switch (mainFrame.getUpgradeStatus()) {
        // Status 2 (failure) sets next stage -1; every other value, including 1 for success, goes
        // to stage 100.
        case 2:
            super.setNextStage(-1);
            break;
        default:
            super.setNextStage(100);
            break;
        }
    }

    /**
     * Status 2 shows the failure heading with only the log box ticked, and status 1 shows the
     * success heading with the log box off. Any other value leaves the heading and boxes untouched
     * and only changes the lines at the end: for status 0, for example, the notes are hidden and
     * warningLabel is shown.
     */
    public void setStatus(int finalStatus) {
        // 2 = failure, 1 = success
        if (finalStatus == 2) {
            finalLabel.setText(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "FinishPanel.txtFailureMsg"));
            launchLogChkBox.setVisible(true);
            launchLogChkBox.setSelected(true);
            startConsoleCbx.setVisible(false);
            startConsoleCbx.setSelected(false);
            resotreLabel.setVisible(false);
            reconfigCbx.setVisible(false);
            reconfigCbx.setSelected(false);
        } else if (finalStatus == 1) {
            // Depends on updateWindowsPoliciesWarning having run: a visible policy panel switches
            // the heading to the success-with-warnings message.
            if (windowsPoliciesWarningPanel.isVisible()) {
                finalLabel.setText(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "FinishPanel.txtSuccessMsgWithWarnings"));
            } else {
                finalLabel.setText(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "FinishPanel.txtSuccessMsg"));
            }
            launchLogChkBox.setVisible(false);
            launchLogChkBox.setSelected(false);
            // don't automatically launch admin server on restore
            startConsoleCbx.setVisible(!isPostRestoreUpgrade);
            startConsoleCbx.setSelected(!isPostRestoreUpgrade);
        }
        // The notes heading and the password-age note appear only on success, and warningLabel
        // appears for any other status.
        getTwoNotesLabel().setVisible(finalStatus == 1);
        getPasswordAgeNotePanel().setVisible(finalStatus == 1);
        warningLabel.setVisible(finalStatus != 1);
    }

    /**
     * Created once and cached, so jbInit and setStatus act on the same label.
     */
    private JLabel getTwoNotesLabel() {
        if (twoNotesLabel == null) {
            twoNotesLabel = new JLabel();
            twoNotesLabel.setFont(twoNotesLabel.getFont().deriveFont(Font.BOLD, twoNotesLabel.getFont().getSize() + 3));
            twoNotesLabel.setText(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "FinishPanel.threeimportantnotes"));
        }
        return twoNotesLabel;
    }

    private JPanel createTopRightIconPanel(String imageName) {
        JLabel iconLabel = new JLabel();
        // The image is resolved as a resource relative to the Main class, so it must sit beside
        // that class on the classpath.
        ImageIcon icon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(Main.class.getResource(imageName)));
        iconLabel.setIcon(icon);
        JPanel iconPanel = new JPanel();
        BoxLayout boxLayout = new BoxLayout(iconPanel, BoxLayout.Y_AXIS);
        iconPanel.add(iconLabel);
        iconPanel.add(Box.createHorizontalGlue());
        return iconPanel;
    }

    /**
     * Built once and cached. Column 0 holds the alert icon with no horizontal weight, and column 1
     * holds the wrapping note, which takes the free width.
     */
    private JPanel getPasswordAgeNotePanel() {
        if (passwordAgePanel == null) {
            passwordAgePanel = new JPanel(new GridBagLayout());
            passwordAgePanel.add(createTopRightIconPanel("alert.gif"), new GridBagConstraints(0, 0, 1, 1, 0, 1.0
                    ,GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
            passwordAgePanel.add(createPasswordAgeTextArea(), new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        }
        return passwordAgePanel;
    }

    private JTextArea createPasswordAgeTextArea() {
        // Shares the read-only, wrapping, transparent style of the other message areas.
        JTextArea passwordAgeTextArea = createMultilineTextArea();
        passwordAgeTextArea.setText(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "FinishPanel.passwordAgeNote"));
        return passwordAgeTextArea;
    }

    /**
     * Built once and hidden. Rows 0 to 3 hold the problem text beside the error icon, the
     * more-details link, the suggested action and the knowledge-base link.
     * updateWindowsPoliciesWarning fills in the texts later.
     */
    private JPanel createUpgradeWindowsPoliciesWarningPanel() {
        if (windowsPoliciesWarningPanel == null) {
            windowsPoliciesWarningPanel = new JPanel(new GridBagLayout());
            windowsPoliciesWarningPanel.setVisible(false);
            windowsPoliciesWarningProblemDetectedTextArea = createMultilineTextArea();
            windowsPoliciesWarningKBSuggestionTextArea = createMultilineTextArea();
            moreDetailsPane = CommonUtilities.getMoreDetailsPane(MessageResources.getInstance().getString("com.ralrora.scm.server.util.platform.windowspolicyresult", "WindowsPolicyUtil.moreDetails"));
            moreDetailsPane.addHyperlinkListener(new HyperlinkListener() {
                @Override
                public void hyperlinkUpdate(HyperlinkEvent e) {
                    // Only ACTIVATED events (clicks) open the dialog, so hover enter and exit
                    // events are ignored.
                    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                        // moreDetailsText is read when the link is clicked, so the dialog shows
                        // whatever updateWindowsPoliciesWarning stored last.
                        MultiLineMsgBox.show(windowsPoliciesWarningPanel, MessageResources.getInstance().getString("com.ralrora.scm.server.util.platform.windowspolicyresult", "WindowsPolicyUtil.missingUserRightsDetails"), moreDetailsText, 50, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
                    }
                }
            });
            windowsPoliciesWarningPanel.add(createTopRightIconPanel("icon_error.gif"), new GridBagConstraints(0, 0,
                    1, 1, 0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            windowsPoliciesWarningPanel.add(windowsPoliciesWarningProblemDetectedTextArea, new GridBagConstraints(1,
                    0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0,
                            0), 0, 0));
            windowsPoliciesWarningPanel.add(moreDetailsPane, new GridBagConstraints(1, 1, 3, 1,
                    1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            windowsPoliciesWarningPanel.add(windowsPoliciesWarningKBSuggestionTextArea, new GridBagConstraints(1, 2, 3, 1,
                    1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            // The same address is substituted as argument {0} into both the link message and the
            // label message before the pane is built.
            windowsPoliciesWarningPanel.add(CommonUtilities.getKBLinkPane(MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.server.util.platform.windowspolicyresult", "WindowsPolicyUtil.policyConfigAlertLabelNotFavorableKBURL"), "http://kb.example/entt?product=sep&version=12.1&language=english&module=console&error=mscw_cannot_read_user_rights&build=ent"), MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.server.util.platform.windowspolicyresult", "WindowsPolicyUtil.policyConfigAlertLabelNotFavorableKBLink"), "http://kb.example/entt?product=sep&version=12.1&language=english&module=console&error=mscw_cannot_read_user_rights&build=ent")), new GridBagConstraints(1, 3, 3, 1,
                    1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        }
        return windowsPoliciesWarningPanel;
    }

    /**
     * Makes a text area that looks like a wrapping label: not focusable, read-only, transparent,
     * wrapping at word boundaries. Selection colours match the background and foreground, so
     * selected text shows no highlight.
     */
    private JTextArea createMultilineTextArea() {
        JTextArea multilineTextArea = new JTextArea();
        multilineTextArea.setFocusable(false);
        multilineTextArea.setWrapStyleWord(true);
        multilineTextArea.setLineWrap(true);
        multilineTextArea.setFont(this.getFont());
        multilineTextArea.setOpaque(false);
        multilineTextArea.setEditable(false);
        multilineTextArea.setSelectionColor(getBackground());
        multilineTextArea.setSelectedTextColor(getForeground());
        return multilineTextArea;
    }

    public void showMoreDetails() {
        // The help page is chosen through the query string appended to the local help file path;
        // URLUtility then opens the resulting string.
        String strURL = HTML_HELP_DIR + File.separator
                + "wwhelp.htm?context=Admin&topic=sesm_admin_license_upgrade_help";
        URLUtility.browseFileWithIE(strURL);
    }

    public boolean isLogLaunchSelected() {

        return this.launchLogChkBox.isSelected();
    }

    public void showURL() {
        // The log is found under the catalina.home system property, not under Main.serverHome.
        String serverHome = System.getProperty("catalina.home");
        String fileName = serverHome + File.separator + "logs\\upgrade-0.log";

        try {
            FileInputStream is = new FileInputStream(fileName);
            // The whole log is read into one buffer and decoded as UTF-8 for display.
            byte[] buf = new byte[is.available()];
            is.read(buf);
            is.close();

            // Preferred size is 6 rows by 80 columns; the scroll pane adds scroll bars only when
            // the log is larger.
            JTextArea errMsg = new JTextArea(6, 80);
            errMsg.setEditable(false);
            errMsg.setWrapStyleWord(true);
            errMsg.setLineWrap(true);
            errMsg.setText(new String(buf, "UTF-8"));
            JScrollPane scrMsgd = new JScrollPane(errMsg, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            JOptionPane.showMessageDialog(Main.getFrame(), scrMsgd,
                    MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "FinishPanel.titleErrmsgWarning"), JOptionPane.WARNING_MESSAGE);

        } catch (Exception e) {
            // A missing or unreadable log is only printed, and no dialog appears.
            e.printStackTrace();
        }

    }

    public void updateLicenseingNote() {
        if (upgradeLicenseWarningTextArea != null) {
            upgradeLicenseWarningTextArea.setText(getLicenseNoteText(UpgradeUtil.getSourceProductType(),
                    UpgradeUtil.getSourceLicenseType(), UpgradeUtil.getTargetProductType(),
                    UpgradeUtil.getTargetLicenseType(), UpgradeUtil.getValidDays(), UpgradeUtil.getRemainingDays()));
        }
    }

    /**
     * Shows the warning when the upgraded database still has clients with VSIC on or virtual
     * image scanning appliances; a failed count (the database not reachable) shows none.
     */
    public void updateVSICClientWarning() {
        // Null only if jbInit failed before this area was created.
        if (vsicClientWarningTextArea != null) {
            boolean vsicOrSvaClientExists = false;
            try {
                // If the check throws, the flag stays false and the warning stays hidden.
                vsicOrSvaClientExists = Upgrade.doVSICorSVAClientExists();
            } catch (Exception e) {
                e.printStackTrace();
            }
            vsicClientWarningTextArea.setVisible(vsicOrSvaClientExists);
        }
    }

    /**
     * Shows the warning when the upgrade found 11.x or 12.0 clients.
     */
    public void update11xClientWarning() {
        if (client11xWarningTextArea != null) {
            // Shows the area only when Upgrade reports at least one such client, and hides it
            // otherwise.
            client11xWarningTextArea.setVisible(Upgrade.hasAny11xClient());
        }
    }

    public void updateWindowsPoliciesWarning() {
        // The review result comes from the upgrade run; its display flag alone decides whether the
        // panel shows.
        WindowsPolicyReviewResult windowsPolicyReviewResult = Upgrade.getWindowsPolicyReviewResult();
        if (windowsPoliciesWarningPanel != null) {
            if (!windowsPolicyReviewResult.getDisplayUserAlert()) {
                windowsPoliciesWarningPanel.setVisible(false);
            } else {
                windowsPoliciesWarningPanel.setVisible(true);
                // Statuses other than 0 and 2 keep whatever problem text and details were there
                // before; only the suggestion line below is set.
                int policyStatus = windowsPolicyReviewResult.getWindowsPolicyStatus();
                // 0 = policies could not be read, 2 = problems detected
                if (policyStatus == 0) {
                    windowsPoliciesWarningProblemDetectedTextArea.setText(MessageResources.getInstance().getString("com.ralrora.scm.server.util.platform.windowspolicyresult", "WindowsPolicyUtil.policiesNotRead"));
                    // When the policies could not be read there are no missing accounts to list,
                    // so the details link is hidden.
                    moreDetailsPane.setVisible(false);
                } else if (policyStatus == 2) {
                    windowsPoliciesWarningProblemDetectedTextArea.setText(MessageResources.getInstance().getString("com.ralrora.scm.server.util.platform.windowspolicyresult", "WindowsPolicyUtil.problemsDetected"));
                    StringBuffer missingAccounts = new StringBuffer();
                    List<String> missingAccountsMessages = new ArrayList<String>();
                    // The helper fills the list with one message per entry of the missing-accounts
                    // map; the list is then joined into the dialog text.
                    WindowsPolicyUtil.populateMissingAccountMessages(windowsPolicyReviewResult.getMissingAccountsMap(), missingAccountsMessages);
                    System.out.println(missingAccountsMessages.toString());
                    for (String msg : missingAccountsMessages) {
                        // A separator goes only between messages, so messages A and B give A, a
                        // blank line, then B, with no trailing break.
                        if (missingAccounts.length() > 0) {
                            missingAccounts.append("\r\n\r\n");
                        }
                        missingAccounts.append(msg);
                    }
                    moreDetailsText = missingAccounts.toString();
                }
                // The leading line break puts a blank line between the problem text above and the
                // suggested action.
                windowsPoliciesWarningKBSuggestionTextArea.setText("\r\n" + MessageResources.getInstance().getString("com.ralrora.scm.server.util.platform.windowspolicyresult", "WindowsPolicyUtil.suggestedActionForPostCheck"));
            }
        }
    }

    /**
     * @param sourceLicenseType
     *            Source license type. Must be one of the values: TRIAL, PAID, UPGRADE, UNKNOWN
     * @param targetLicenseType
     *            Target license type. Must be one of the values: TRIAL, PAID, UPGRADE, UNKNOWN
     * @param validDays
     *            License valid total days, may be null for PAID.
     * @param remainingDays
     *            Remaining days for TRIAL or UPGRADE, ignored for PAID or UNKNOWN.
     */
    String getLicenseNoteText(String sourceProductType, String sourceLicenseType, String targetProductType,
            String targetLicenseType, Long validDays, Long remainingDays) {

        // Returns the undetermined note unless one of four checks below matches, and later checks
        // overwrite earlier ones. The source product and source license types are dereferenced on
        // every call, so they must not be null.
        String retVal;

        retVal = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "FinishPanel.underterminedLicenseNote");

        // First check: the source product or license is UNKNOWN, or the product changes from SEPSB
        // to SEPE, and validDays is known. Only TRIAL and UPGRADE targets change the text here.
        if ((sourceProductType.equals("UNKNOWN") || sourceLicenseType.equals("UNKNOWN") || (sourceProductType
                .equals("SEPSB") && targetProductType.equals("SEPE")))
                && validDays != null) {
            if (targetLicenseType.equals("TRIAL")) {
                retVal = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "FinishPanel.trialLicenseNote"), validDays);
            } else if (targetLicenseType.equals("UPGRADE")) {
                retVal = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "FinishPanel.upgradeLicenseNote"), validDays);
            }
        }

        // Second check: trial to trial with both day counts known. For validDays 60, remainingDays
        // 70 gives the plain trial note with 60, 45 gives the continuing note with 45 of 60, and
        // -3 is clamped to give 0 of 60.
        if (sourceLicenseType.equals("TRIAL") && targetLicenseType.equals("TRIAL") && remainingDays != null
                && validDays != null) {
            // The Long values are unboxed for the comparison; the null checks above keep this from
            // throwing.
            if (remainingDays >= validDays) {
                retVal = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "FinishPanel.trialLicenseNote"), validDays);
            } else {
                if (remainingDays < 0) {
                    // A negative remaining count is clamped to zero so the note never shows
                    // negative days; only the local parameter changes.
                    remainingDays = 0L;
                }
                retVal = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "FinishPanel.trialContinuingLicenseNote"), remainingDays, validDays);
            }
        }

        // Third check: the same rules as the trial case but for UPGRADE to UPGRADE, using the
        // upgrade note texts.
        if (sourceLicenseType.equals("UPGRADE") && targetLicenseType.equals("UPGRADE") && remainingDays != null
                && validDays != null) {
            if (remainingDays >= validDays) {
                retVal = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "FinishPanel.upgradeLicenseNote"), validDays);
            } else {
                if (remainingDays < 0) {
                    remainingDays = 0L;
                }
                retVal = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "FinishPanel.upgradeContinuingLicenseNote"), remainingDays, validDays);
            }
        }

        // Last check, so it overrides all others: a PAID source kept on the same product gets the
        // paid note whatever the day counts are.
        if (sourceLicenseType.equals("PAID") && (targetProductType.equals(sourceProductType))) {
            retVal = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "FinishPanel.paidLicenseNote");
        }
        return retVal;
    }
}
