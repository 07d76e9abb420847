/*
 * Shows a modal dialog that lists the servers still online during an upgrade and lets the user go
 * on or quit. The constructor stores the server names, builds the components, then sizes and
 * centres the dialog. Both buttons report to this dialog's actionPerformed. Continue only closes
 * the dialog. Exit stops the whole process.
 */
package com.ralrora.scm.server.upgrade.ui;

import com.ralrora.scm.common.i18n.MessageResources;

import java.awt.BorderLayout;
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
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
* Modal dialog listing the servers that are still online, letting the user
* continue with or exit the upgrade.
* 
*/
public class OnlineServerListDlg extends JDialog implements ActionListener{

    private static final long serialVersionUID = 1L;

    /**
     * Each message is looked up from the upgrade resource bundle when an instance is built. The
     * two button labels also serve as their action commands.
     */
    private final String TITLE = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "MainFrame.sepmServerOnlineTitle"); 
    private final String msg1 = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "MainFrame.sepmServerOnlineMsg1");
    private final String msg2 = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "MainFrame.sepmServerOnlineMsg2");
    private final String msg3 = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "MainFrame.sepmServerOnlineMsg3");
    private final String continueWithUpgrade = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "MainFrame.continueWithUpgrade");
    private final String exitUpgrade = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "MainFrame.exitUpgrade");


    private JList<String> sampleJList =null ;

    private ArrayList<String> onlineServerList = null;

    /**
     * Constructor
     * @param onlineServerList
     */
    public OnlineServerListDlg(ArrayList<String> onlineServerList) {
        // This must be set before initialize() runs, because initialize() copies this list into
        // the JList. A null list fails there with a NullPointerException.
        this.onlineServerList = onlineServerList;
        setTitle(TITLE);
        initialize();
        setModal(true);
        // The size is set before setPosition(), because setPosition() reads getSize() to do its
        // centring maths.
        setSize(new Dimension(400, 250));
        setPosition();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The action commands are the localized button labels, so the match is done on the same
        // strings set in initialize(). Disposing a modal dialog lets the caller's setVisible(true)
        // return.
        if ( continueWithUpgrade.equals(e.getActionCommand()) ){
            dispose();
        } else if ( exitUpgrade.equals(e.getActionCommand())) {
            // Ends the JVM with status -1, so nothing after this dialog in the upgrade runs.
            System.exit(-1);
        } 

    }

    private void initialize() {

        JButton continueButton = new JButton(continueWithUpgrade);
        continueButton.setActionCommand(continueWithUpgrade);
        continueButton.addActionListener(this);
        // Pressing Enter in the dialog triggers Continue.
        getRootPane().setDefaultButton(continueButton);

        JButton cancelButton   = new JButton(exitUpgrade);
        cancelButton.setActionCommand(exitUpgrade);
        cancelButton.addActionListener(this);

        Vector<String> entries = new Vector<String>();


        // The names are copied into a Vector because that is the collection this JList constructor
        // accepts. An empty list gives an empty JList.
        for (int i = 0; i < onlineServerList.size(); i++) { 
            entries.add(onlineServerList.get(i));

        } 
        sampleJList = new JList<String>(entries);

        // Four rows show at once, and the scroll pane scrolls through any extra servers.
        sampleJList.setVisibleRowCount(4);

        JScrollPane listScroller = new JScrollPane(sampleJList);

        listScroller.setAlignmentX(CENTER_ALIGNMENT);

        //Lay out the label and scroll pane from top to bottom.
        JPanel listPane = new JPanel();
        listPane.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        listPane.setLayout(new BoxLayout(listPane,
                BoxLayout.PAGE_AXIS));

        ReadOnlyTextArea textarea1 = new ReadOnlyTextArea(listPane);
        textarea1.setText(msg1);

        ReadOnlyTextArea textarea2 = new ReadOnlyTextArea(listPane);
        textarea2.setText(msg2);

        // The empty text areas act as spacers that separate the messages from the list.
        ReadOnlyTextArea emptyTextArea1 = new ReadOnlyTextArea(listPane);
        emptyTextArea1.setText("");

        ReadOnlyTextArea emptyTextArea2 = new ReadOnlyTextArea(listPane);
        emptyTextArea2.setText("");

        ReadOnlyTextArea textarea3 = new ReadOnlyTextArea(listPane);
        textarea3.setText(msg3);

        //add textarea description
        listPane.add(textarea1, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
        // BoxLayout ignores the GridBagConstraints objects, so the components stack top to bottom
        // in exactly the order they are added here.
        listPane.add(emptyTextArea1, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 0, 20), 0, 0));
        listPane.add(textarea2, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 0, 20), 0, 0));
        listPane.add(listScroller, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 0, 20), 0, 0));
        listPane.add(emptyTextArea2, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 0, 20), 0, 0));
        listPane.add(textarea3, new GridBagConstraints(0, 0, 10, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 0, 20), 0, 0));

        //Lay out the buttons from left to right.
        JPanel buttonPane = new JPanel();
        buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
        buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        // The glue takes up the spare width, which pushes both buttons to the right edge. A
        // 10-pixel rigid area keeps them apart.
        buttonPane.add(Box.createHorizontalGlue());
        buttonPane.add(continueButton);
        buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonPane.add(cancelButton);

        Container contentPane = getContentPane();
        contentPane.add(listPane, BorderLayout.CENTER);
        contentPane.add(buttonPane, BorderLayout.PAGE_END);
    }

    public void setPosition() {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize  = this.getSize();

        // The size is clamped to the screen so that the offsets below never go negative. Only the
        // copy returned by getSize() changes; the dialog keeps its own size.
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }
        // Centres the dialog on the screen. For example, on a 1920x1080 screen a 400x250 dialog is
        // placed at (760, 415).
        this.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
    }

}
