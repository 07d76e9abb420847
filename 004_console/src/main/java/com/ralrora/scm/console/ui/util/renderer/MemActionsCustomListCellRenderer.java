/*
 * List renderer for memory-protection action choices that shows localized text instead of the raw
 * action keys. Each value is looked up in the mem resource bundle under
 * "MemApplicationRulesPanel." plus its text. The "Default" entry also shows, in brackets, the
 * action it stands for, or an unknown marker when none was given.
 */
package com.ralrora.scm.console.ui.util.renderer;

import com.ralrora.scm.common.i18n.MessageResources;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class MemActionsCustomListCellRenderer extends DefaultListCellRenderer {
	/**
	 * May be null, which makes the Default entry show the Unknown text.
	 */
	private String defaultAction;

	private static final long serialVersionUID = 1L;

	public MemActionsCustomListCellRenderer(String defaultAction) {
		super();

		this.defaultAction = defaultAction;
	}

	static String getMemString(String key) {
		return MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.mem.mem", key); //$NON-NLS-1$
	}

	public Component getListCellRendererComponent(JList<?> list,
			Object value, int index, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected,
				cellHasFocus);

		// value must be non-null because toString is called unchecked; with defaultAction "X" the
		// text is the Default string, " (", the text for MemApplicationRulesPanel.X, then ")".
		if("Default".equals(value.toString())){ //$NON-NLS-1$
			if(defaultAction != null){
				setText(getMemString("MemApplicationRulesPanel.Default") + " (" //$NON-NLS-1$//$NON-NLS-2$
						+ getMemString("MemApplicationRulesPanel." + defaultAction) + ")"); //$NON-NLS-1$ //$NON-NLS-2$
			}else{
				setText( getMemString("MemApplicationRulesPanel.Default") //$NON-NLS-1$
								+ " (" + getMemString("MemApplicationRulesPanel.Unknown") + ")"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}else{
			// Every non-default value must have a matching MemApplicationRulesPanel key in the
			// bundle.
			setText(getMemString("MemApplicationRulesPanel." + value.toString())); //$NON-NLS-1$
		}
		return this;
	}

}
