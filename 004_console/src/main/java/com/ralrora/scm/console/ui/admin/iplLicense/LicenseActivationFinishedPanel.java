/*
 * Shows the final page of a license activation wizard: a top banner whose title depends on whether
 * the wizard is in a renewal flow, and an HTML pane reporting how many licenses were activated
 * plus a more-info link. The constructor builds the layout once; updateActivatedLicenseNumber then
 * replaces the pane's whole HTML each time it is called.
 */
package com.ralrora.scm.console.ui.admin.iplLicense;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.console.ui.util.HTMLEditorPane;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.Box;
import javax.swing.JPanel;

/**
 * This Panel is put at the Last of LicenseActivationWizardDialog.
 */
public class LicenseActivationFinishedPanel extends JPanel {

    private static final long serialVersionUID = 1L;
    private static final MessageResources MSGRES = MessageResources.getInstance();
    private static final String ADMINDIALOG = "com.ralrora.scm.console.ui.admin.dlg.admindialog";

    private LicenseActivationWizardDialog parent = null;

    private HTMLEditorPane messagePane = null;


    public LicenseActivationFinishedPanel(final LicenseActivationWizardDialog parent) {
        // The parent must be stored before initPanel, which asks it whether this is a renewal flow
        // to pick the banner title.
        this.parent = parent;
        initPanel();
    }


    /**
     * messagePane is created during construction, so this can be called at any time after the
     * constructor returns.
     */
    public void updateActivatedLicenseNumber(final int num) {
        messagePane.setText(getActivatedContent(num));
    }

    private String getActivatedContent(final int num) {
        // Because the argument is a String, MessageFormat inserts it as is: 1000 appears as 1000,
        // with no locale grouping separator.
        Object[] args = new String[] {String.valueOf(num)};

        String template = MSGRES.getString(ADMINDIALOG, "LicenseActivationFinishedPanel.newlicenseActivated1");
        // Only counts above 1 use the plural template; 0, 1 and negative counts all use the
        // singular one. For example, num 3 selects newlicenseActivated2.
        if (num > 1) {
            template = MSGRES.getString(ADMINDIALOG, "LicenseActivationFinishedPanel.newlicenseActivated2");
        }
        String numberText = MessageFormat.format(template, args);

        String text = MSGRES.getString(ADMINDIALOG, "LicenseActivationFinishedPanel.moreInfo");
        text = text + " ";
        String link = MSGRES.getString(ADMINDIALOG, "LicenseActivationFinishedPanel.moreInfoLink");
        String url = MSGRES.getString(ADMINDIALOG, "LicenseActivationFinishedPanel.moreInfoLinkURL");
        String linkText = text + "<a href=\"" + url
            + "\">" + link + "</a>";

        // The font family and size come from UIFontUtilities so the pane's text matches the
        // standard UI font.
        return "<html><body><table style=\"width:99%;font-family:"
            + UIFontUtilities.STANDARD_FONT_NAME
            + ";font-size:"
            + UIFontUtilities.STANDARD_FONT_SIZE_WITH_UNITS + ";\"><tr>"
            + numberText
            + "</tr><tr>"
            + linkText
            + "</tr></table></body></html>";
    }
    /**
     * Init the panel.
     */
    private void initPanel() {
        setLayout(new BorderLayout());
        String title = null;
        if (parent.isRenewalFlow()) {
            title = MSGRES.getString(ADMINDIALOG, "LicenseActivationWelcomePanel.renewalTitle");
        } else {
            title = MSGRES.getString(ADMINDIALOG, "LicenseActivationWelcomePanel.title");
        }
        // add the top banner
        JPanel headPanel = UIUtilities.getTopBannerWithLogo(title, "");
        add(headPanel, BorderLayout.NORTH);
        add(getCenterPanel(), BorderLayout.CENTER);
    }


    /**
     * This is to get the center panel that holds the number of activated licenses and the more-info link.
     *
     * @return JPanel
     */
    private JPanel getCenterPanel() {
        int row = 0;
        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(getLinkPanel(), new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(8, 25, 10, 25), 0, 0));

        // The glue row has weighty 1.0 while the message row has 0.0, so all spare height goes to
        // the glue and the message stays at the top.
        panel.add(Box.createGlue(), new GridBagConstraints(0, row++, 1, 1, 1.0, 1.0,
            GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        return panel;
    }

    /**
     * For notify the number of activated licenses and also put the more-info hyperlink.
     *
     * @return HTMLEditorPane
     */
    private HTMLEditorPane getLinkPanel() {
        // Created once and reused, so later updates change the same pane that was added to the
        // layout.
        if (messagePane == null) {
            messagePane = new HTMLEditorPane();
            messagePane.setBackground(getBackground());
        }
        return messagePane;
    }
}
