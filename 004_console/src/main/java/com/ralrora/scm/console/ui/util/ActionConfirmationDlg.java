/*
 * Shows a confirmation dialog for disabling or deleting a domain or disabling ARP, where OK stays
 * disabled until the user ticks an agreement checkbox. The type constant picks the warning text,
 * the checkbox label and the help token; for the two domain types the HTML-escaped domain name is
 * put into the message. Messages are read from the resource bundle once, when the class loads.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.util.StringUtilities;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.UIManager;

/**
 *
 * This class implements a class to confirm disabling/deleting domain action.
 *
 */
public class ActionConfirmationDlg extends DialogBase {
    private static final long serialVersionUID = 1487960943034399157L;
    /**
     * Values for the constructor's type argument. Any value other than DISABLE_DOMAIN or
     * DELETE_DOMAIN gets the DISABLE_ARP texts.
     */
    public static final int DISABLE_DOMAIN = 0;
    public static final int DELETE_DOMAIN = 1;
    public static final int DISABLE_ARP = 2;

    /**
     * These strings are built once, when the class loads, and wrapped in html tags so the label
     * renders markup. The two domain messages later go through MessageFormat, where {0} becomes
     * the escaped name and single quotes follow MessageFormat quoting rules.
     */
    private static final String DISABLE_DOMAIN_MESSAGE = "<html>" +
        MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.util.uiutil",
            "ActionConfirmationDlg.disableDomainMessage") + "</html>";
    private static final String DELETE_DOMAIN_MESSAGE = "<html>" +
        MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.util.uiutil",
            "ActionConfirmationDlg.deleteDomainMessage") + "</html>";
    /**
     * This message is used as it stands; initMessage does not format it, so no domain name is
     * inserted.
     */
    private static final String DISABLE_ARP_MESSAGE = "<html>" +
        MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.util.uiutil",
            "ActionConfirmationDlg.disableAPRMessage") + "</html>";

    private JCheckBox jCbxYes = new JCheckBox();

    /**
     * Null for any type other than the two domain types; the help button is hidden anyway.
     */
    private String csToken;

    /**
     * Constructor.
     *
     * @param title
     *            dialog title
     * @param name
     *            the domain name
     * @param type
     *            the action type
     */
    public ActionConfirmationDlg(String title, String name, int type) {
        // initialize() calls pack() before centering, so the dialog's size is known when it is
        // placed.
        super(Manager.getFrame(), title, true);
        initialize(name, type);
        UiUtilities.centerComponent(this);
        setVisible(true);
    }

    /**
     * Get Content Sensitive Help Token.
     *
     * @return the content sensitive help token
     */
    @Override
    public String getContentSensitiveHelpToken() {
        return csToken;
    }

    /**
     * Initialize the dialog.
     *
     * @param name
     *            the domain name
     * @param type
     *            the {@link ActionConfirmationDlg} type
     */
    private void initialize(String name, int type) {
        String message = initMessage(name, type);
        csToken = initContentSensitiveHelpToken(type);

        switch (type) {
        case DISABLE_DOMAIN:
            jCbxYes.setText(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.util.uiutil",
                    "ActionConfirmationDlg.msg.yesIAgreeDisable"));
            break;
        case DELETE_DOMAIN:
            jCbxYes.setText(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.util.uiutil",
                    "ActionConfirmationDlg.msg.yesIAgreeDelete"));
            break;
        default:
            jCbxYes.setText(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.util.uiutil",
                    "ActionConfirmationDlg.msg.yesIAgree"));
            break;
        }

        jCbxYes.setFont(jCbxYes.getFont().deriveFont(Font.BOLD));
        jCbxYes.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // OK follows the checkbox on every click, so unticking it disables OK again.
                jBOk.setEnabled(jCbxYes.isSelected());
            }
        });

        //
        // Initialize layout.
        //
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(20, 10, 10, 10));

        panel.add(new JLabel(UIManager.getDefaults().getIcon(
                    "OptionPane.warningIcon")),
            new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(new HtmlEnabledJLabel(message),
            new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), 0, 0));

        panel.add(new JSeparator(),
            new GridBagConstraints(0, 1, 2, 1, 1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        panel.add(jCbxYes,
            new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 20, 20, 0), 0, 0));

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

        // OK starts disabled and Cancel is the default button, so pressing Enter right away
        // cancels instead of confirming.
        jBOk.setEnabled(false);
        UiUtilities.setDefaultButton(this, jBCancel);

        pack();
    }

    /**
     * Is help button shown?
     *
     * @return false
     */
    @Override
    protected boolean isHelpButtonShown() {
        return false;
    }

    /**
     * Sets up the dialog messages.
     *
     * @param name
     *            domain name
     * @param type
     * @return the formatted message
     */
    private String initMessage(String name, int type) {
        // The name is escaped before substitution so that characters in it show as text inside the
        // HTML label instead of being read as markup.
        String domainName = StringUtilities.to_html_entities(name);

        Object[] obj = new Object[] { domainName };
        String message = "";

        switch (type) {
        case DISABLE_DOMAIN:
            message = MessageFormat.format(DISABLE_DOMAIN_MESSAGE, obj);

            break;

        case DELETE_DOMAIN:
            message = MessageFormat.format(DELETE_DOMAIN_MESSAGE, obj);

            break;

        // Any unknown type also ends up here and shows the ARP message.
        default: // is the same with case DISABLE_ARP
            message = DISABLE_ARP_MESSAGE;

            break;
        }

        return message;
    }

    /**
     * Content Sensitive Help Token.
     *
     * @param type
     * @return the content sensitive help token
     */
    private String initContentSensitiveHelpToken(int type) {
        switch (type) {
        case DISABLE_DOMAIN:
            return "sesm_admin_domain_dialog_disable";

        case DELETE_DOMAIN:
            return "sesm_admin_domain_dialog_delete";

        default:
            return null;
        }
    }
}
