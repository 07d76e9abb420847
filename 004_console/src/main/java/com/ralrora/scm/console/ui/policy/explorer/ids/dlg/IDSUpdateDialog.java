/*
 * Builds a fixed-size, centered yes/no dialog that shows caller-supplied HTML beside an icon label
 * and records which button closed it. The constructor lays out the components, then loads the
 * HTML, sets the size, makes Yes the default button and centers the dialog. The two button
 * adapters call back into the handlers below, and both handlers dispose the dialog. The caller
 * reads isCancel once the dialog has closed.
 */
package com.ralrora.scm.console.ui.policy.explorer.ids.dlg;

import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** Shows an HTML message and asks the user to confirm with yes or no.
 */

public class IDSUpdateDialog extends JDialog {
    JPanel mainPanel = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel bottomPanel = new JPanel();
    JButton noButton = new JButton();
    JButton yesButton = new JButton();
    JPanel messagePanel = new JPanel();
    JLabel iconLabel = new JLabel();
    private String htmlText = "";
    /**
     * Starts true, so closing by No, by the window's close control or by any path other than Yes
     * reports a cancel; only yesButton_actionPerformed clears it.
     */
    private boolean isCancel = true;
    JScrollPane jScrollPane1 = new JScrollPane();
    JEditorPane htmlEditorPane = new JEditorPane();
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    public IDSUpdateDialog(Frame frame, String title, String html, boolean modal) {
        super(frame, title, modal);
        try {
            htmlText = html;
            // jbInit must run before setupHtmlEditorPane because jbInit clears the editor text; in
            // the reverse order the pane would end up empty.
            jbInit();
            setupHtmlEditorPane(html);
            setSize(new Dimension(400, 350));
            // Pressing Enter anywhere in the dialog fires Yes.
            getRootPane().setDefaultButton(yesButton);
            UIUtilities.centerDlg(this);
        } catch (Exception ex) {
            // Any exception during construction is printed and swallowed, so the caller still gets
            // a dialog that may be only partly built.
            ex.printStackTrace();
        }
    }

    public IDSUpdateDialog() {
        // No owner frame, empty title and HTML, and not modal.
        this(null, "", "", false);
    }

    private void setupHtmlEditorPane(String html) {
        // The content type has to be set before setText so the string is parsed as HTML rather
        // than shown as plain text.
        htmlEditorPane.setContentType("text/html");
        htmlEditorPane.setEditable(false);
        htmlEditorPane.setText(html);
        htmlEditorPane.setBackground(Color.WHITE);
        // Moving the caret to 0 keeps the scroll pane at the top of long content.
        htmlEditorPane.setCaretPosition(0);
    }

    private void jbInit() throws Exception {
        mainPanel.setLayout(borderLayout1);
        // The same UIText key feeds both the mnemonic and the caption, so the hot key matches the
        // label.
        noButton.setMnemonic(UIText.getHotKey(3329));
        noButton.setText(UIText.get(3329));
        noButton.addActionListener(new com.ralrora.scm.console.ui.policy.explorer.ids.dlg.IDSUpdateDialog_noButton_actionAdapter(this));
        yesButton.setMnemonic(UIText.getHotKey(6144));
        yesButton.setText(UIText.get(6144));
        yesButton.addActionListener(new com.ralrora.scm.console.ui.policy.explorer.ids.dlg.IDSUpdateDialog_yesButton_actionAdapter(this));
        iconLabel.setBackground(Color.white);
        messagePanel.setLayout(gridBagLayout1);
        setResizable(false);
        htmlEditorPane.setText("");
        this.getContentPane().add(mainPanel);
        mainPanel.add(bottomPanel, BorderLayout.SOUTH);
        bottomPanel.add(yesButton, null);
        bottomPanel.add(noButton, null);
        mainPanel.add(messagePanel, BorderLayout.CENTER);
        // The scroll pane sits in grid column 1 and takes all spare space (weights 1.0, fill
        // BOTH); the ipady of 111 adds to its minimum height.
        messagePanel.add(jScrollPane1, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(39, 8, 21, 52), 0, 111));
        jScrollPane1.getViewport().add(htmlEditorPane, null);
        // The icon label keeps its preferred size in column 0, anchored west.
        messagePanel.add(iconLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(39, 14, 133, 0), 13, 8));
    }

    void yesButton_actionPerformed(ActionEvent e) {
        // Yes is the only path that marks the dialog as confirmed before closing it.
        isCancel = false;
        dispose();
    }

    void noButton_actionPerformed(ActionEvent e) {
        // Leaves isCancel at true.
        dispose();
    }

    /**
     * Only meaningful after the dialog has closed; for a modal dialog, setVisible(true) returns
     * only at that point.
     */
    public boolean isCancel() {
        return isCancel;
    }

}
