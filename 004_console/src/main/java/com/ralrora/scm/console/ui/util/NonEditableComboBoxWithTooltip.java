/*
 * A combo box that forbids typed entries and draws its items through ToolTipComboBoxRenderer, set
 * once in the constructor.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.console.ui.util.renderer.ToolTipComboBoxRenderer;

import javax.swing.JComboBox;

public class NonEditableComboBoxWithTooltip<E> extends JComboBox<E> {
	
	private static final long serialVersionUID = 1L;

	public NonEditableComboBoxWithTooltip() {
		super();
		setEditable(false);
		setRenderer(new ToolTipComboBoxRenderer<E>());
	}
}
