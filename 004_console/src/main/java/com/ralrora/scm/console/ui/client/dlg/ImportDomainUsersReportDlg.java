/*
 * Shows a list of report messages as HTML in a read-only, fixed-size dialog whose button panel has
 * no Cancel button. The constructor does all the work: it joins the messages into HTML, lays out
 * the label and scroll pane, packs, centers and makes the dialog visible, so the caller only has
 * to construct it.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.syveza.sepm.ajaxswing.support.components.JEditorPane;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.DialogBase;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Dialog displaying the given report messages as HTML
 *
 */
public class ImportDomainUsersReportDlg extends DialogBase {

    private static final long serialVersionUID = 1L;

    private JEditorPane htmlDisplay = new JEditorPane();

    private JPanel panelMain = new JPanel(new GridBagLayout());

    private JLabel jLabel1 = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportDomainUsersReportDlg.reportLabel"));

    /**
     * Constructor
     *
     * @param title Title of dialog
     * @param listMsgs report messages, one per line
     */
    public ImportDomainUsersReportDlg(String title, ArrayList<String> listMsgs) {
        super(Manager.getFrame(), title, true);

        htmlDisplay.setEditable(false);
        htmlDisplay.setContentType("text/html");

        // Each message is followed by a line break, so ["a","b"] becomes "a<br>b<br>"; messages
        // are inserted as they are, so any HTML markup they contain is rendered, and an empty list
        // gives an empty pane.
        StringBuffer buffer = new StringBuffer();
        int msgCount = listMsgs.size();
        for (int index = 0; index < msgCount; index++) {
            buffer.append(listMsgs.get(index)).append("<br>");
        }

        htmlDisplay.setText(buffer.toString());
        panelMain.setPreferredSize(new Dimension(400, 400));
        panelMain.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panelMain.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        final JScrollPane scrollpane = new JScrollPane(htmlDisplay);
        // Resetting the vertical scroll bar to 0 is queued on the event thread so it runs after
        // the text has been laid out, leaving the report scrolled to its first line.
        Runnable doScroll = new Runnable() {
            @Override
            public void run() {
                scrollpane.getVerticalScrollBar().setValue(0);
            }

        };
        SwingUtilities.invokeLater(doScroll);
        panelMain.add(scrollpane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        getContentPane().add(panelMain, BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH); // add OK button from parent class
        setResizable(false);
        // Closing the window disposes of it instead of only hiding it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        pack();
        UiUtilities.centerComponent(this);
        setVisible(true);
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.util.DialogBase#getContentSensitiveHelpToken()
     */
    @Override
    public String getContentSensitiveHelpToken() {
        return "sesm_client_dialog_computers_users_import_domain_users_report";
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.util.DialogBase#isCancelButtonShown()
     */
    @Override
    protected boolean isCancelButtonShown() {
        // Returning false leaves only OK in the button panel, since the report has nothing to
        // cancel.
        return false;
    }
}
