/*
 * A Metal file chooser UI whose file list panel gets CustomLookAndFeel.SIMPLE_BORDER.
 */
package com.ralrora.scm.common.ui;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalFileChooserUI;

public class FileChooserUI extends MetalFileChooserUI {
	/**
	 * The cast assumes the component is a JFileChooser; any other type throws ClassCastException.
	 */
	public static ComponentUI createUI(JComponent component) {
		return new FileChooserUI((JFileChooser) component);
	}

	public FileChooserUI(JFileChooser filechooser) {
		super(filechooser);
	}

	protected JPanel createList(JFileChooser fc) {
		JPanel panel = super.createList(fc);
		panel.setBorder(CustomLookAndFeel.SIMPLE_BORDER);
		return panel;
	}
}
