/*
 * Makes a text area look and act like a hyperlink: it shows a hand cursor, takes its link styling
 * from HTMLUtilities, is highlighted while the mouse is over it and is restored when the mouse
 * leaves.
 */
package com.ralrora.scm.common.ui;

import com.ralrora.scm.util.HTMLUtilities;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextArea;

public class HtmlEnabledJTextArea extends JTextArea {

	private static final long serialVersionUID = 1L;

	public HtmlEnabledJTextArea(String text) {
		super(text);

		HTMLUtilities.enableHyperLink(this);

		setCursor(java.awt.Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		addMouseListener(new MouseAdapter() {

			public void mouseEntered(MouseEvent e) {
				HTMLUtilities.highlightHyperLink(HtmlEnabledJTextArea.this);
			}

			public void mouseExited(MouseEvent e) {
				// Reapplying the plain link style removes the hover highlight.
				HTMLUtilities.enableHyperLink(HtmlEnabledJTextArea.this);
			}
		});

		// send click events
		putClientProperty("mouseEventListener", "onClick");
		// use the "hyperlinkCLS" css class
		putClientProperty("cssClass", "hyperlinkCLS");

	}

}
