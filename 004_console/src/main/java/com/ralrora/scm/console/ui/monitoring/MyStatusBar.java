/*
 * Horizontal status bar holding one leading-aligned label, preset to the status text, with a
 * lowered bevel border.
 */
package com.ralrora.scm.console.ui.monitoring;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

class MyStatusBar extends Box {
	public JLabel lblStatus;

	public MyStatusBar() {
		super(BoxLayout.X_AXIS);
		Toolkit toolkit=Toolkit.getDefaultToolkit();
		// get required size
		Dimension available=toolkit.getScreenSize();

		// init status bar
		lblStatus = new JLabel(MonitoringMessages.getString("MyStatusBar.Status"), SwingConstants.LEADING);
		// Preferred width is the full screen width and height is 22 pixels, so the label asks to
		// span the whole bar.
		lblStatus.setPreferredSize(new Dimension(available.width, 22));

		lblStatus.setBorder(BorderFactory.createLoweredBevelBorder());
		add(lblStatus, null);
	}

}
