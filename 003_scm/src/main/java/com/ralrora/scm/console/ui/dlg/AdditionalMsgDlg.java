/*
 * Shows a dialog with a description label above a wrapping, scrollable text area and the buttons
 * supplied by DialogBase, optionally pre-filled with a message. Each constructor stores the
 * description and character limit, builds the panel, fills the text and centres the window, and
 * ends by showing it, so callers read getMessage once construction is done.
 */
package com.ralrora.scm.console.ui.dlg;

import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class AdditionalMsgDlg extends DialogBase {

    
	private static final long serialVersionUID = 1L;

	private JTextArea jTAMessage;
    private String description;
    
    /**
     *  max chars, 1000 in default, set via the constructors
     */
    private int maxChars = 1000;
    
    public AdditionalMsgDlg(String title, String desc, String message, int maxChars) {
        super(Manager.getFrame(), title, true);
        this.description = desc;
        // Must be assigned before initialize, because getInnerPanel passes maxChars to the text
        // area's document.
        this.maxChars = maxChars;
        initialize();
        initData(message);
        UiUtilities.centerComponent(this);
        setVisible(true);
    }
    
    public AdditionalMsgDlg(String title, String desc, String message, int maxChars, KeyListener keyL) {
        super(Manager.getFrame(), title, true);
        this.description = desc;
        this.maxChars = maxChars;
        initialize();
        // The listener can only be attached after initialize, since jTAMessage is created there.
        jTAMessage.addKeyListener(keyL);
        initData(message);
        UiUtilities.centerComponent(this);
        setVisible(true);
    }

    public String getMessage() {
        return jTAMessage.getText();
    }
    
    protected boolean isHelpButtonShown() {
        return false;
    }
    
    private void initialize() {
        getContentPane().add(getInnerPanel());
        pack();
    }
    
    private JPanel getInnerPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        jTAMessage = new JTextArea(new RestrictedPlainDocument(maxChars), "", 8, 40);
        jTAMessage.setLineWrap(true);
        panel.add(new JLabel(this.description),
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(5, 15, 0, 5), 0, 0));
        // Only this row has a vertical weight of 1.0, so on resize the scroll pane takes all the
        // extra height while the label and button rows keep theirs.
        panel.add(new JScrollPane(jTAMessage),
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH, new Insets(0, 15, 10, 15), 0, 0));
        panel.add(getButtonPanel(),
                new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        return panel;
    }

    private void initData(String message) {
        // A null or whitespace-only message leaves the area empty; otherwise the caret goes to 0
        // so a long message shows from its start.
        if (message != null && message.trim().length() > 0) {
            jTAMessage.setText(message);
            jTAMessage.setCaretPosition(0);
        }
    }
}
