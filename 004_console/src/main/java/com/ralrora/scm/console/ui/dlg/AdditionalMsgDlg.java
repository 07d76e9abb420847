/*
 * Shows a dialog, owned by the manager's frame, in which the user edits a message of at most
 * maxChars characters held by a RestrictedPlainDocument. Each constructor builds the panel, fills
 * in the starting message, centers the dialog and then makes it visible itself, so callers read
 * the result through getMessage once construction returns. The second constructor also hooks a key
 * listener onto the text area.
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

public class AdditionalMsgDlg extends DialogBase
{

    private static final long serialVersionUID = 1L;
    private JTextArea jTAMessage;
    private String description;
    /**
     * The 1000 default never reaches the document, since both constructors overwrite it before
     * initialize reads it.
     */
    private int maxChars = 1000;

    public AdditionalMsgDlg(String title, String desc, String message, int maxChars)
    {
        super(Manager.getFrame(), title, true);
        this.description = desc;
        this.maxChars = maxChars;
        // initialize must run first: it creates jTAMessage, which initData and the key listener
        // dereference.
        initialize();
        initData(message);
        UiUtilities.centerComponent(this);
        setVisible(true);
    }

    public AdditionalMsgDlg(String title, String desc, String message, int maxChars, KeyListener keyL)
    {
        super(Manager.getFrame(), title, true);
        this.description = desc;
        this.maxChars = maxChars;
        initialize();
        jTAMessage.addKeyListener(keyL);
        initData(message);
        UiUtilities.centerComponent(this);
        setVisible(true);
    }

    /**
     * Allows other classes to access the message.
     */
    public String getMessage()
    {
        return jTAMessage.getText();
    }
    
    @Override
    protected boolean isHelpButtonShown()
    {
        return false;
    }

    private void initialize()
    {
        getContentPane().add(getInnerPanel());
        this.pack();
    }

    /**
     * Builds the panel holding the description, the message area and the buttons.
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getInnerPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        // The document caps the text at maxChars characters; the area starts empty with 8 rows and
        // 40 columns.
        jTAMessage = new JTextArea(new RestrictedPlainDocument(this.maxChars),
                "", 8, 40);
        jTAMessage.setLineWrap(true);
        
        panel.add(new JLabel(description), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 0, 5), 0, 0));
        JScrollPane scrollPane = new JScrollPane();
        UiUtilities.setupScrollPane(scrollPane, jTAMessage);
        // Row 1 takes all spare width and height (weights 1.0), so resizing grows the message area
        // while the label in row 0 and the buttons in row 2 keep their heights.
        panel.add(scrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, 
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 15, 10, 15), 0, 0));
        panel.add(getButtonPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0 ));
        return panel;
    }

    /**
     * Fills the message area with the given message, if it is not blank.
     */
    private void initData(String message)
    {
        // Null or whitespace-only text, such as "   " which trims to length 0, leaves the area
        // empty.
        if (message != null && message.trim().length() > 0)
        {
            jTAMessage.setText(message);
            // Moves the caret to the start so a long message is shown from its first line.
            jTAMessage.setCaretPosition(0);
        }
    }
}
