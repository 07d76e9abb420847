/*
 * Builds a dialog that tells the user a client export finished. A header row holds an enlarged
 * bold title beside an image label, and below it a message, a directory text area and one button
 * are placed at fixed pixel positions. The constructor builds everything through jbInit and only
 * prints exceptions, so a failure leaves a partly built dialog instead of stopping the caller. The
 * button disposes the dialog.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextPane;

public class ExportCompleteDlg extends JDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * Uses a null layout, so its children appear only at the rectangles given by setBounds.
	 */
	JPanel jPanel1 = new JPanel();
	JTextPane txtTitle = new JTextPane();
	JLabel imageLabel = new JLabel();
	JPanel headPanel = new JPanel();
	JButton btnCancel = new JButton();
	JTextArea lblDirectory = new JTextArea();
	JTextArea jTextArea2 = new DescriptionTextArea();

	GridBagLayout gridBagLayout1 = new GridBagLayout();
	public ExportCompleteDlg(Frame frame, String title, boolean modal) {
		super(frame, title, modal);
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		// Style 1 is Font.BOLD, and the size grows by three points, for example from 12 to 15.
		txtTitle.setFont(txtTitle.getFont().deriveFont(1, txtTitle.getFont().getSize() + 3.0F));
		txtTitle.setPreferredSize(new Dimension(173, 21));
		txtTitle.setEditable(false);
		txtTitle.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ExportCompleteDlg.downloadCompletedTxt"));
		imageLabel.setBackground(SystemColor.activeCaptionText);
		imageLabel.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ExportCompleteDlg.imageLabel"));
		headPanel.setLayout(gridBagLayout1);
		headPanel.setBackground(SystemColor.activeCaptionText);
		// With no layout manager, the bounds set on the button and both text areas decide where
		// they appear.
		jPanel1.setLayout(null);
		btnCancel.setBounds(new Rectangle(244, 173, 94, 26));
		btnCancel.setText(UIText.get(512));
		btnCancel.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				btnCancelActionPerformed(e);
			}
		});
		lblDirectory.setOpaque(false);
		lblDirectory.setRequestFocusEnabled(true);
		// The text is a fixed literal; lblDirectory has package access, so other classes in this
		// package can replace it.
		lblDirectory.setText("C:\\SygateAgent\\");
		lblDirectory.setLineWrap(true);
		lblDirectory.setWrapStyleWord(true);
		lblDirectory.setBounds(new Rectangle(15, 98, 358, 43));

		jTextArea2.setBounds(new Rectangle(7, 16, 377, 55));
		jTextArea2.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ExportCompleteDlg.exportedSuccessfullyTxt"));
		jTextArea2.setRequestFocusEnabled(true);

		getContentPane().add(jPanel1, BorderLayout.CENTER);
		getContentPane().add(headPanel, BorderLayout.NORTH);
		// Anchor 17 is WEST with fill 0 (NONE), and the 64 by 39 internal padding enlarges the
		// label.
		headPanel.add(imageLabel, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D
				, 17, 0, new Insets(0, 0, 6, 0), 64, 39));
		// Anchor 10 is CENTER with fill 1 (BOTH); the title's 1.0 weights give it all the spare
		// header space.
		headPanel.add(txtTitle, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D
				, 10, 1, new Insets(6, 2, 0, 0), 162, 33));

		jPanel1.add(btnCancel, null);
		jPanel1.add(jTextArea2, null);
		jPanel1.add(lblDirectory, null);
		// The fixed 400 by 300 size and disabled resizing keep the absolute bounds inside the
		// window; centering is done last.
		this.setSize(new Dimension(400, 300));
		this.setResizable(false);
		UiUtilities.centerComponent(this);
	}

	/**
	 * Disposing the dialog is the only action, so the button just closes it.
	 */
	void btnCancelActionPerformed(ActionEvent e) {
		this.dispose();
	}
}
