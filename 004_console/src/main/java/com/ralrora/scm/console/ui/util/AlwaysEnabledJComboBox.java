package com.ralrora.scm.console.ui.util;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

//Class Implements a combo box that's always enabled
public class AlwaysEnabledJComboBox extends JComboBox<Object> {

	private static final long serialVersionUID = 1L;

/**
 * Adds no behaviour; the subclass type itself marks the combo box as always enabled.
 */
public AlwaysEnabledJComboBox(ComboBoxModel<Object> comboBoxModel) {
	super(comboBoxModel);
  }
}
