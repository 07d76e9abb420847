/*
 * Shows a modal warning dialog that lists the given server names and lets the user either continue
 * or quit. The constructor copies the names into a JList inside a scroll pane and stacks it
 * between localized message blocks. It then sizes the window and centres it on the screen. Button
 * clicks come back to actionPerformed, which matches the action command against the localized
 * button labels. Continue only closes the dialog, so the caller resumes after its blocking show
 * call, while exit stops the JVM with status -1.
 */
package com.ralrora.scm.server.upgrade.ui;

import com.ralrora.scm.common.i18n.MessageResources;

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
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class OnlineServerListDlg extends JDialog implements ActionListener {
    private static final long serialVersionUID = 1L;
    /**
     * The title, the message lines and the button labels all come from the same resource bundle
     * when the dialog is built, and the two button labels also serve as action commands.
     */
    private final String TITLE = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade",
            "MainFrame.sepmServerOnlineTitle");
    private final String msg1 = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade",
            "MainFrame.sepmServerOnlineMsg1");
    private final String msg2 = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade",
            "MainFrame.sepmServerOnlineMsg2");
    private final String msg3 = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade",
            "MainFrame.sepmServerOnlineMsg3");
    private final String continueWithUpgrade = MessageResources.getInstance().getString(
            "com.ralrora.scm.server.upgrade.upgrade", "MainFrame.continueWithUpgrade");
    private final String exitUpgrade = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade",
            "MainFrame.exitUpgrade");

    private JList<String> sampleJList;
    /**
     * Caller-supplied names, which must be non-null before initialize runs because initialize
     * reads their size.
     */
    private ArrayList<String> onlineServerList = null;

    public OnlineServerListDlg(ArrayList<String> onlineServerList) {
	super();
	this.onlineServerList = onlineServerList;
	setTitle(TITLE);
	initialize();
	// Because the dialog is modal, a later setVisible(true) blocks the caller until the dialog is
	// disposed or the JVM exits.
	setModal(true);
	// The size is set before setPosition because centring reads the current size.
	setSize(new Dimension(400, 250));
	setPosition();
    }

    public void actionPerformed(ActionEvent e) {
	// The commands are the button labels themselves, so if both localized labels were equal, this
	// continue branch would be the one taken.
	if (continueWithUpgrade.equals(e.getActionCommand())) {
	    dispose();
	} else if (exitUpgrade.equals(e.getActionCommand())) {
	    // This ends the JVM instead of returning, so the code that opened the dialog never regains
	    // control.
	    exitSystem(-1);
	}
    }

    private static void exitSystem(int exitCode) {
	System.exit(exitCode);
    }

    private void initialize() {

	JButton continueButton = new JButton(continueWithUpgrade);
	continueButton.setActionCommand(continueWithUpgrade);
	continueButton.addActionListener(this);
	// Pressing Enter in the dialog triggers continue, not exit.
	getRootPane().setDefaultButton(continueButton);

	JButton cancelButton = new JButton(exitUpgrade);
	cancelButton.setActionCommand(exitUpgrade);
	cancelButton.addActionListener(this);

	// The names are copied into a Vector for the JList constructor, so later changes to the
	// caller's list do not show; an empty source list gives an empty list box.
	Vector<String> entries = new Vector<String>();
	for (int i = 0; i < onlineServerList.size(); i++) {
	    entries.add(onlineServerList.get(i));
	}

	sampleJList = new JList<String>(entries);
	// Four rows are visible, and longer lists scroll.
	sampleJList.setVisibleRowCount(4);
	JScrollPane listScroller = new JScrollPane(sampleJList);
	listScroller.setAlignmentX(Component.CENTER_ALIGNMENT);

	JPanel listPane = new JPanel();
	listPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	// BoxLayout on the page axis stacks children top to bottom in the order they are added, and
	// the GridBagConstraints passed below do not position them, so the add order is the display
	// order.
	listPane.setLayout(new BoxLayout(listPane, BoxLayout.PAGE_AXIS));

	final ReadOnlyTextArea textarea1 = new ReadOnlyTextArea(listPane);
	textarea1.setText(msg1);

	final ReadOnlyTextArea textarea2 = new ReadOnlyTextArea(listPane);
	textarea2.setText(msg2);

	// The two empty areas act as vertical spacers, one above the second message and one below the
	// list.
	final ReadOnlyTextArea emptyTextArea1 = new ReadOnlyTextArea(listPane);
	emptyTextArea1.setText("");

	final ReadOnlyTextArea emptyTextArea2 = new ReadOnlyTextArea(listPane);
	emptyTextArea2.setText("");

	final ReadOnlyTextArea textarea3 = new ReadOnlyTextArea(listPane);
	textarea3.setText(msg3);

	listPane.add(textarea1, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
		GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));

	listPane.add(emptyTextArea1, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
		GridBagConstraints.HORIZONTAL, new Insets(10, 20, 0, 20), 0, 0));

	listPane.add(textarea2, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
		GridBagConstraints.HORIZONTAL, new Insets(10, 20, 0, 20), 0, 0));

	listPane.add(listScroller, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
		GridBagConstraints.HORIZONTAL, new Insets(10, 20, 0, 20), 0, 0));

	listPane.add(emptyTextArea2, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
		GridBagConstraints.HORIZONTAL, new Insets(10, 20, 0, 20), 0, 0));

	listPane.add(textarea3, new GridBagConstraints(0, 0, 10, 1, 1.0, 0.0, GridBagConstraints.WEST,
		GridBagConstraints.HORIZONTAL, new Insets(10, 20, 0, 20), 0, 0));

	JPanel buttonPane = new JPanel();
	buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
	buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
	// The glue pushes both buttons to the right edge, with a rigid 10-pixel gap between them.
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
	Dimension frameSize = this.getSize();
	// Clamping to the screen keeps the computed offsets from going negative. Example: a 1920x1080
	// screen and a 400x250 dialog give the location (760, 415).
	if (frameSize.height > screenSize.height)
	    frameSize.height = screenSize.height;
	if (frameSize.width > screenSize.width)
	    frameSize.width = screenSize.width;
	this.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
    }
}
