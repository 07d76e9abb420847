/*
 * Shows a fixed-size modal report that lists the given messages as HTML, one per line, under a
 * label, with only the confirm button. The constructor builds, centers and displays the dialog
 * itself, so callers only need to create it.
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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class ImportDomainUsersReportDlg extends DialogBase {
    private static final long serialVersionUID = 1L;
    private JEditorPane htmlDisplay = new JEditorPane();
    private JPanel panelMain = new JPanel(new GridBagLayout());
    private JLabel jLabel1 = new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportDomainUsersReportDlg.reportLabel"));
    
    /**
     * Because the dialog is modal and made visible at the end, the constructor does not return
     * until the dialog is closed.
     */
    public ImportDomainUsersReportDlg(String title, ArrayList<String> listMsgs) {
        super(Manager.getFrame(), title, true);
        htmlDisplay.setEditable(false);
        htmlDisplay.setContentType("text/html");
        
        // Messages are inserted as HTML without change, so any markup in them is rendered.
        StringBuffer buffer = new StringBuffer();
        int msgCount = listMsgs.size();
        
        for (int index = 0; index < msgCount; index++) {
            // Each message is followed by a break, e.g. ["a", "b"] gives "a<br>b<br>"; an empty
            // list gives an empty pane.
            buffer.append(listMsgs.get(index)).append("<br>");
        }
        
        htmlDisplay.setText(buffer.toString());
        
        panelMain.setPreferredSize(new Dimension(400, 400));
        panelMain.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panelMain.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0), 0, 0));
                        
        final JScrollPane scrollpane = new JScrollPane(htmlDisplay);
        // Deferred through invokeLater so the reset to the top runs after the text and layout set
        // here have been applied.
        Runnable doScroll = new Runnable() {
                    public void run() {
                        scrollpane.getVerticalScrollBar().setValue(0);
                    }
                    
                };
        SwingUtilities.invokeLater(doScroll);
        
        panelMain.add(scrollpane, new GridBagConstraints(0, 1, 1, 1, 1, 1,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
                        
        getContentPane().add(panelMain, BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
        setResizable(false);
        // Closing the window disposes the dialog instead of only hiding it.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        pack();
        UiUtilities.centerComponent(this);
        setVisible(true);
    }
    
    @Override protected String getContentSensitiveHelpToken() {
        return "sesm_client_dialog_computers_users_import_domain_users_report";
    }
    
    /**
     * Hides Cancel so the report offers only the confirm button.
     */
    @Override protected boolean isCancelButtonShown() {
        return false;
    }
}
