/*
 * Shows a question dialog whose message is the caller's content followed by an "apply to all"
 * checkbox. The constructor configures the option pane. show blocks in a modal dialog until an
 * option button is pressed. After that, getOptionValue and isApplyToAll read the answer and the
 * checkbox state.
 */
package com.ralrora.scm.console.ui.util;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

public class ApplyToAllMsgBox {
	NarrowOptionPane optionPane = new NarrowOptionPane();
	JCheckBox applyToAllCkBx = new JCheckBox();
	Component parent = null;
	String title = null;
	private final static int MSG_TYPE = JOptionPane.QUESTION_MESSAGE;
	private final static int DEFAULT_CHARS_PER_LINE = 50;
	
	public ApplyToAllMsgBox(Component parent, String title, 
			Object msg, 
			String applyToAllMsg) {
		
		this(parent, title, msg, applyToAllMsg, 
				JOptionPane.YES_NO_OPTION, DEFAULT_CHARS_PER_LINE);
	}
	
	public ApplyToAllMsgBox(Component parent, String title, 
			Object msg, 
			String applyToAllMsg, int optionType, int maxCharactersPerLineCount) {
		
		
		this.parent = parent;
		this.title = title;
		applyToAllCkBx.setText(applyToAllMsg);

		Object[] objs = {msg, applyToAllCkBx};
		
		optionPane.setMaxCharactersPerLineCount(maxCharactersPerLineCount);
		optionPane.setMessage(objs);
		optionPane.setMessageType(MSG_TYPE);
		optionPane.setOptionType(optionType);
	}
	
	public void show () {
		JDialog dlg = optionPane.createDialog(parent, title);
		
		// The window close button does nothing, so the user has to pick one of the option buttons.
		dlg.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		
		dlg.setVisible(true);
	}
	
	public int getOptionValue () {
		Object value =  optionPane.getValue();
		
		// A null or non-Integer value, for example before show has run, is reported as
		// CLOSED_OPTION.
		if(value!= null && value instanceof Integer)
			return (Integer)value;
		
		return JOptionPane.CLOSED_OPTION;
	}
	
	public boolean isApplyToAll () {
		return applyToAllCkBx.isSelected();
	}
}
