/*
 * Shows a modal, borderless message dialog owned by the console frame, with a banner image on top
 * and an HTML description below an OK button row that disposes it. The constructor stores the text
 * and height first. initialize then builds the banner before the summary pane, because
 * getMessageArea takes its width from the banner. The dialog is centered only after pack has sized
 * it.
 */
package com.ralrora.scm.console.ui;

import com.ralrora.scm.common.ui.ImagePanel;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.HTMLUtilities;
import com.ralrora.scm.util.StringUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextPane;
import javax.swing.border.Border;

public class LegacyPackageDlg extends JDialog {

	private static final long serialVersionUID = 1L;

	private String description = "";

	private ImagePanel imageLbl = null;

	private JTextPane msgArea = null;

	private int preferHeight = 0;

	public LegacyPackageDlg(String aDesc, int aMinHeight) {

		// Modal, with an empty title. setUndecorated below has to run before pack makes the dialog
		// displayable, or Swing throws IllegalComponentStateException.
		super(Manager.getFrame(), "", true);

		if (!StringUtilities.isEmpty(aDesc))
			description = aDesc;

		// A zero or negative height leaves preferHeight at 0, which getMessageArea replaces with
		// DEFAULT_HEIGHT.
		if (aMinHeight > 0)
			preferHeight = aMinHeight;

		this.setUndecorated(true);

		initialize();

		UiUtilities.centerComponent(LegacyPackageDlg.this);
	}

	private void initialize() {

		// banner image
		Border raised = BorderFactory.createRaisedBevelBorder();
		Border lowered = BorderFactory.createLoweredBevelBorder();

		JPanel content = new JPanel(new BorderLayout());
		content.setBorder(BorderFactory.createCompoundBorder(raised, lowered));

		// Both branches assign imageLbl. It must be set before getSummaryPane runs, since
		// getMessageArea reads its size.
		if (LicenseObject.getInstance().isSEPSBProduct()) {
			imageLbl = new ImagePanel(ConsoleMain.getBANNER_IMAGE_Sepsb(), true);
		} else {
			imageLbl = new ImagePanel(ConsoleMain.getBANNER_IMAGE(), true);
		}

		content.add(imageLbl, BorderLayout.NORTH);

		content.add(getSummaryPane(), BorderLayout.CENTER);

		getContentPane().add(content, BorderLayout.CENTER);

		this.pack();
	}

	private JPanel getSummaryPane() {

		JPanel antiMalwarePane = new JPanel(new GridBagLayout());

		antiMalwarePane.setBorder(BorderFactory.createEmptyBorder(20, 35, 0, 35));

		// Components sit in column 0, rows 1 to 3: message, separator, then the button. weightx
		// 1.0 with HORIZONTAL fill stretches the message and separator across the padded pane.
		antiMalwarePane.add(getMessageArea(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(5, 0, 0, 0), 0, 0));
		antiMalwarePane.add(new JSeparator(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(10, 0, 0, 0), 0, 0));

		// OK button
		JButton jBOk = new JButton(UIText.get(3584));
		jBOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		// The OK button keeps its natural height and is anchored right, and ipadx 30 widens it by
		// 30 pixels.
		antiMalwarePane.add(jBOk, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0),
				30, 0));

		return antiMalwarePane;
	}

	private static final int DEFAULT_HEIGHT = 180;

	private JTextPane getMessageArea() {

		msgArea = new JTextPane();

		msgArea.setContentType("text/html");
		// The description is inserted as raw HTML inside a styled font element, so any markup in
		// it is rendered rather than escaped.
		msgArea.setText("<html><body><font " + HTMLUtilities.WIZARD_CONTENT_STYLE + "\">" + description + "</font>" + "</body></html>");
		msgArea.setEditable(false);
		msgArea.setOpaque(false);

		Dimension maxSize = new Dimension();

		// Example: aMinHeight 250 gives a height of 250, while aMinHeight 0 gives 180. The width
		// follows the banner's current size, and setting it as both preferred and maximum size
		// caps the text pane at these bounds.
		maxSize.height = (preferHeight > 0) ? preferHeight : DEFAULT_HEIGHT;
		maxSize.width = (int) imageLbl.getSize().getWidth();

		msgArea.setPreferredSize(maxSize);
		msgArea.setMaximumSize(maxSize);

		return msgArea;
	}

}
