/*
 * Shows a modal warning dialog listing the server names passed to the constructor and lets the
 * user either close the dialog or end the tool. The constructor stores the list, builds the text
 * areas, scrolling list and buttons, then sets the size and centres the dialog on screen. Because
 * the dialog is modal, a caller that makes it visible blocks until one of the buttons disposes the
 * dialog or exits the tool.
 */
package com.ralrora.scm.tools;

import com.ralrora.scm.common.ui.UiUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Dialog to display a list of online servers.
 * 
 */
@SuppressWarnings("serial")
public class OnlineServerListDialog extends JDialog implements ActionListener {
    private static final String TITLE = "WARNIG: Online Server(s) Detected"; //$NON-NLS-1$
    private static final String CONTINUE_WITH_TOOL = "Continue with Tool"; //$NON-NLS-1$
    private static final String EXIT_TOOL = "Exit"; //$NON-NLS-1$

    private static final String ERROR_MSG = "You must stop all management servers connecting to this site before running this tool. Stop the servers, and then run this tool."; //$NON-NLS-1$
    private static final String ONLINE_SERVERS_MSG = "We detected the following SEPM Servers are still connected to database:"; //$NON-NLS-1$
    private static final String ONLINE_SERVER_WARNING_MSG = "WARNING: The above server list may not be complete, make sure you have stopped all SEPM servers connected to this site before you continue."; //$NON-NLS-1$

    /**
     * Shows the server names; it is built once in initialize from a copy of onlineServerList.
     */
    private JList<String> sampleJList;

    private static final long serialVersionUID = 1L;
    /**
     * Must be set before initialize runs, because initialize reads its size and entries; a null
     * list would throw there.
     */
    private ArrayList<String> onlineServerList = null;

    /**
     * Display list of on-line server to the user.
     * 
     * @param onlineServerList
     *            - list of on-line servers.
     */
    public OnlineServerListDialog(ArrayList<String> onlineServerList) {
        this.onlineServerList = onlineServerList;
        // Title and components are set up before the size is fixed, so the layout built by
        // initialize fills the 400x250 area.
        setTitle(TITLE);
        initialize();
        setModal(true);
        // setSize must come before setPosition, which centres the dialog using its current size.
        setSize(new Dimension(400, 250));

        // Center on screen
        setPosition();
    }

    /**
     * {@inheritDoc}
     */
    public void actionPerformed(ActionEvent e) {
        // Buttons are matched by their action command strings, which initialize sets to the button
        // labels.
        if (CONTINUE_WITH_TOOL.equals(e.getActionCommand())) {
            // Closing only disposes the dialog, so a caller blocked on the modal dialog resumes
            // and the tool carries on.
            dispose();
        } else if (EXIT_TOOL.equals(e.getActionCommand())) {
            // Exiting goes through SepmTool.exitTool with -1 instead of closing the dialog.
            SepmTool.exitTool(-1);
        }
    }

    /**
     * Initialization of the dialog
     */
    private void initialize() {
        JButton continueButton = new JButton(CONTINUE_WITH_TOOL);
        continueButton.setActionCommand(CONTINUE_WITH_TOOL);
        continueButton.addActionListener(this);

        // Makes Continue the button triggered by the default key, so the default action is to go
        // on with the tool.
        UiUtilities.setDefaultButton(this, continueButton);

        JButton cancelButton = new JButton(EXIT_TOOL);
        cancelButton.setActionCommand(EXIT_TOOL);
        cancelButton.addActionListener(this);

        // on-line server list
        Vector<String> entries = new Vector<String>();
        // The names are copied into a Vector because the JList constructor used here takes a
        // Vector; the order of the list is kept.
        for (int i = 0; i < onlineServerList.size(); i++) {
            entries.add(onlineServerList.get(i));
        }
        sampleJList = new JList<String>(entries);
        // Four rows stay visible; longer lists scroll inside listScroller.
        sampleJList.setVisibleRowCount(4);

        JScrollPane listScroller = new JScrollPane(sampleJList);
        listScroller.setAlignmentX(Component.CENTER_ALIGNMENT);

        // UPPER content panel
        JPanel listPane = new JPanel();
        listPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // PAGE_AXIS stacks the children top to bottom in the order they are added below.
        listPane.setLayout(new BoxLayout(listPane, BoxLayout.PAGE_AXIS));

        // Information text area 1
        JTextArea errorTextArea = getNewReadOnlyTextArea(listPane);
        // All text areas come from the helper, so they share the panel's font and look like labels
        // that wrap.
        errorTextArea.setText(ERROR_MSG);

        // Information text area 2
        JTextArea serversTextArea = getNewReadOnlyTextArea(listPane);
        serversTextArea.setText(ONLINE_SERVERS_MSG);

        // empty text area
        JTextArea emptyTextArea1 = getNewReadOnlyTextArea(listPane);
        // The two empty text areas act as vertical spacers between the messages and the list.
        emptyTextArea1.setText(""); //$NON-NLS-1$

        // empty text area
        JTextArea emptyTextArea2 = getNewReadOnlyTextArea(listPane);
        emptyTextArea2.setText(""); //$NON-NLS-1$

        // Information text area 3
        JTextArea warningTextArea = getNewReadOnlyTextArea(listPane);
        warningTextArea.setText(ONLINE_SERVER_WARNING_MSG);

        // Assemble upper content panel
        listPane.add(errorTextArea, new GridBagConstraints(0, 0, 1, 1, 1, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0,
                        0, 5), 0, 0));
        // The first empty text area is added before serversTextArea, so the gap sits between the
        // error message and the server heading; the order of these add calls sets the order on
        // screen.
        listPane.add(emptyTextArea1, new GridBagConstraints(0, 0, 3, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
                        10, 20, 0, 20), 0, 0));
        listPane.add(serversTextArea, new GridBagConstraints(0, 0, 3, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
                        10, 20, 0, 20), 0, 0));
        listPane.add(listScroller, new GridBagConstraints(0, 0, 3, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
                        10, 20, 0, 20), 0, 0));
        listPane.add(emptyTextArea2, new GridBagConstraints(0, 0, 3, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
                        10, 20, 0, 20), 0, 0));
        listPane.add(warningTextArea, new GridBagConstraints(0, 0, 10, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
                        10, 20, 0, 20), 0, 0));

        // Button panel: BUTTONS CONTENT
        JPanel buttonPane = new JPanel();
        // Horizontal glue pushes both buttons to the right edge, with a rigid 10-pixel gap between
        // them.
        buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
        buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        buttonPane.add(Box.createHorizontalGlue());
        buttonPane.add(continueButton);
        buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonPane.add(cancelButton);
        Container contentPane = getContentPane();
        // The messages and list take the centre of the content pane, and the buttons sit along its
        // bottom edge.
        contentPane.add(listPane, BorderLayout.CENTER);
        contentPane.add(buttonPane, BorderLayout.PAGE_END);
    }

    /**
     * Returns a read-only javax.swing.JTextArea object that wraps text at the
     * word boundary and has the same background & foreground color as the
     * parent component.
     * 
     * @param parent
     *            the parent component to get the colors from.
     * @return the JTextArea component.
     */
    private JTextArea getNewReadOnlyTextArea(JComponent parent) {
        JTextArea readOnlyTextArea = new JTextArea();
        // Not focusable and not editable, so keyboard focus skips the text and the user cannot
        // change it.
        readOnlyTextArea.setFocusable(false);
        readOnlyTextArea.setWrapStyleWord(true);
        readOnlyTextArea.setLineWrap(true);
        readOnlyTextArea.setFont(parent.getFont());
        // Non-opaque so the parent panel's background shows through instead of a text-field
        // background.
        readOnlyTextArea.setOpaque(false);
        readOnlyTextArea.setEditable(false);
        // Selection colours equal the parent's normal colours, so selected text looks unselected.
        readOnlyTextArea.setSelectionColor(parent.getBackground());
        readOnlyTextArea.setSelectedTextColor(parent.getForeground());
        return readOnlyTextArea;
    }

    /**
     * Position dialog on screen
     */
    public void setPosition() {
        // Centres using the full screen size, so the taskbar is not subtracted.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        // If the frame is obscured by the taskbar, move it out but make sure
        // it's on screen.
        Dimension frameSize = this.getSize();
        // Clamping keeps the computed corner at or above zero: a dialog 1200 wide on a 1024-wide
        // screen is treated as 1024 wide, giving x = 0.
        if (frameSize.height > screenSize.height)
            frameSize.height = screenSize.height;
        if (frameSize.width > screenSize.width)
            frameSize.width = screenSize.width;

        // Now place it centered.
        this.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
    }

}
