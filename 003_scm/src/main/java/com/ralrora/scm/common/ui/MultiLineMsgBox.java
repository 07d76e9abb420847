package com.ralrora.scm.common.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.LineNumberReader;
import java.io.StringReader;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class MultiLineMsgBox {

	/**
	 * Option pane whose line width can be overridden; a value of 0 or less falls back to the
	 * standard width.
	 */
	private static class NarrowOptionPane extends JOptionPane {

		private static final long serialVersionUID = 1L;
		int maxCharsPerLineCount = 0;

		public NarrowOptionPane() {
			super();
		}

		public void setMaxCharactersPerLineCount(int maxCharsPerLineCount) {
			this.maxCharsPerLineCount = maxCharsPerLineCount;
		}

		@Override
		public int getMaxCharactersPerLineCount() {
			// if the maxCharsPerLineCount is set, return the value
			return (maxCharsPerLineCount > 0 ? maxCharsPerLineCount : super
					.getMaxCharactersPerLineCount());
		}

	}

	private NarrowOptionPane optionPane = new NarrowOptionPane();

	private Component parent = null;
	private String title = null;

	private MultiLineMsgBox(Component parent, String title) {
		this.parent = parent;
		this.title = title;
	}

	private int getOptionValue() {
		Object value = optionPane.getValue();
		// If the dialog is closed without a button, the value is not an Integer and the result is
		// CLOSED_OPTION.
		if ((value != null) && (value instanceof Integer)) {
			return ((Integer) value).intValue();
		} else {
			return JOptionPane.CLOSED_OPTION;
		}
	}

	public void init(String msg, int maxCharactersPerLineCount, int messageType,
			int optionType) {
		// Eight lines is the default number shown before scrolling.
		init(msg, maxCharactersPerLineCount, messageType, optionType, 8);
	}

	public void init(String msg, int maxCharactersPerLineCount, int messageType,
			int optionType, int maxLinesCanBeDisplayed) {
		optionPane.setMaxCharactersPerLineCount(maxCharactersPerLineCount);
		optionPane.setMessageType(messageType);
		optionPane.setOptionType(optionType);

		setMultiLineMessage(msg, maxLinesCanBeDisplayed);
	}

	private void setMultiLineMessage(String msg, int maxLinesCanBeDisplayed) {
		int lineCount = 0;
		// maxCharactersPerLine is used as a divisor, so take the pane's effective width.
		int maxCharactersPerLine = optionPane.getMaxCharactersPerLineCount();
		int totalCharCount = msg.length();

		// Count number of lines
		LineNumberReader line = new LineNumberReader(new StringReader(msg));
		try {
			while (line.readLine() != null) {
				lineCount++;
			}
		} catch (Exception ex) {
			// do nothing.
		}

		// If line count is less than or equal to the max number of lines
		// specified and the width of line is also less than the specified, then
		// display using the default JOptionPane logic of breaking in to multiple
		// lines.
		if ((lineCount <= maxLinesCanBeDisplayed)
				&& ((totalCharCount / maxCharactersPerLine) < maxLinesCanBeDisplayed)
				&& ((lineCount != 1) || (totalCharCount <= maxCharactersPerLine))) {
			// Short messages use the plain option pane. For example, 100 characters with a limit
			// of 60 on one line fails the third test and goes to the text area instead.
			Object[] objs = { msg };
			optionPane.setMessage(objs);
			return;
		} else { // else break it down to maxCharactersPerLine to avoid
			// horizontal scrollbar and
			// show no more than maxLinesCanBeDisplayed lines of text area, if
			// the number of lines exeed the limit then the scrollbar will show

			// the calculate the no. of rows to be displayed
			int noOfRowsToBeDisplayed = totalCharCount / maxCharactersPerLine;
			// Rounds up: 130 characters at 60 per row gives 3 rows.
			if ((totalCharCount % maxCharactersPerLine) > 0) {
				noOfRowsToBeDisplayed++;
			}

			// If the no. of actual lines is more than the calculated no. of
			// rows, then use that number to show the text area in the optionpane
			noOfRowsToBeDisplayed = Math.max(lineCount, noOfRowsToBeDisplayed);

			// Never show more rows than maxLinesCanBeDisplayed; the rest
			// is reached through the scrollbar.
			noOfRowsToBeDisplayed = Math
					.min(noOfRowsToBeDisplayed, maxLinesCanBeDisplayed);

			setMultiLineTextAreaToOptionPane(msg, noOfRowsToBeDisplayed);
		}
	}

	private void setMultiLineTextAreaToOptionPane(String msg,
			int noOfRowsToBeDisplayed) {
		// Show a text area with the given number of rows.
		JTextArea mLineMsgTextArea = new JTextArea();
		mLineMsgTextArea.setRows(noOfRowsToBeDisplayed);
		mLineMsgTextArea.setBorder(BorderFactory.createEmptyBorder());
		mLineMsgTextArea.setBackground(optionPane.getBackground());
		mLineMsgTextArea.setFont(optionPane.getFont());
		mLineMsgTextArea.setLineWrap(true);
		mLineMsgTextArea.setWrapStyleWord(true);
		mLineMsgTextArea.setEditable(false);
		// Trimming drops leading and trailing blank lines that would waste rows.
		mLineMsgTextArea.setText(msg.trim());
		// Moves the caret to the start so the view opens at the top of the message.
		mLineMsgTextArea.setCaretPosition(0);

		// Set it in a scroll pane with border being empty
		JScrollPane mLineMsgTextScrollPane = new JScrollPane(mLineMsgTextArea);
		mLineMsgTextScrollPane.setBorder(BorderFactory.createEmptyBorder());

		// based on resolution set the width of the scroll pane to a `reasonable'
		// number
		Dimension screenResolution = Toolkit.getDefaultToolkit()
				.getScreenSize();
		// Width is a third of the screen but at least 300, for example 640 on a 1920-wide screen.
		int minimumOptionPaneWidth = 300;
		int scrollPaneWidth = Math.max(minimumOptionPaneWidth,
				screenResolution.width / 3);

		// Set the text area in the pane as custom message
		optionPane.setMessage(mLineMsgTextScrollPane);
		// Only the width is fixed; the height stays the pane's own preferred height.
		optionPane.setPreferredSize(new Dimension(scrollPaneWidth,
				optionPane.getPreferredSize().height));
	}

	private int show() {
		// show it as a dialog
		JDialog dlg = optionPane.createDialog(parent, title);
		// createDialog returns a modal dialog, so this blocks until the user closes it.
		dlg.setVisible(true);
		return getOptionValue();
	}

	public static int show(Component parent, String title, String message,
			int maxCharactersPerLineCount, int messageType, int optionType) {
		MultiLineMsgBox box = new MultiLineMsgBox(parent, title);
		box.init(message, maxCharactersPerLineCount, messageType, optionType);
		return box.show();
	}
}
