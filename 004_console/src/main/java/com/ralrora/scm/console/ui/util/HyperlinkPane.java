package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;

import javax.swing.JEditorPane;

// Keeps the original text that was set while the web console is running.
public class HyperlinkPane extends JEditorPane {

	private static final long serialVersionUID = 1L;
	private String text;

	public void setText(String newText) {
		// The raw text is stored only while the web console runs; otherwise getText(false) returns
		// null or an older value.
		AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(
				() -> {
					text = newText;
				});
		super.setText(newText);
		// Removing the highlighter stops the user from selecting text in the pane.
		setHighlighter(null);
	}

	public String getText() {
		return super.getText();
	}

	public String getText(boolean nativeText) {
		return nativeText ? super.getText() : text;
	}
}
