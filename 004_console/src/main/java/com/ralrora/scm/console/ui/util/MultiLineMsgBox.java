/*
 * Shows a message in a JOptionPane-based dialog. Short messages go in as plain text; longer ones
 * go in a wrapped, read-only text area inside a scroll pane that is sized against the screen.
 * Callers build the box with a parent and title, call init to set the message and option types,
 * then call show, which opens the dialog and returns the chosen option. The static show runs all
 * three steps in one call.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.console.handler.Manager;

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

	NarrowOptionPane optionPane = new NarrowOptionPane();

	Component parent = null;

	String title = null;

	public MultiLineMsgBox(Component parent, String title) {
		this.parent = parent;
		this.title = title;
	}

	public MultiLineMsgBox(String title) {
		this.parent = Manager.getFrame();
		this.title = title;
	}

	public JOptionPane getOptionPane() {
		return optionPane;
	}

	/**
	 * The pane's value is read after the dialog closes. Anything that is not an Integer, such as
	 * null when the dialog is closed without pressing a button, yields -1.
	 */
	public int getOptionValue() {
		Object value = optionPane.getValue();
		if (value != null && value instanceof Integer) {
			return ((Integer) value).intValue();
		}

		return -1;
	}

	public boolean isOptionOK() {
		return getOptionValue() == JOptionPane.OK_OPTION;
	}

	public void init(String msg, int maxCharactersPerLineCount,
			int messageType, int optionType) {
		// Defaults the visible line limit to 5.
		init(msg, maxCharactersPerLineCount, messageType, optionType, 5);
	}

	public void init(String msg, int maxCharactersPerLineCount,
			int messageType, int optionType, int maxLinesCanBeDisplayed) {
		optionPane.setMaxCharactersPerLineCount(maxCharactersPerLineCount);
		optionPane.setMessageType(messageType);
		optionPane.setOptionType(optionType);
		setMultiLineMessage(msg, maxCharactersPerLineCount,
				maxLinesCanBeDisplayed);
	}

	/**
	 * The plain message is kept only if three things hold: it has no more explicit lines than the
	 * limit, its character count divided by the width is below the limit, and a single line fits
	 * the width. Example with width 50 and limit 5: a one-line, 120-character message fails the
	 * last test. It gets 120/50 = 2 rows, plus 1 for the 20 leftover characters, so max(1, 3) = 3
	 * rows, which is within 5. maxCharactersPerLine must be non-zero, or the divisions throw
	 * ArithmeticException.
	 */
	private void setMultiLineMessage(String msg, int maxCharactersPerLine,
			int maxLinesCanBeDisplayed) {
		int lineCount = 0;
		int totalCharCount = msg.length();

		LineNumberReader line = new LineNumberReader(new StringReader(msg));

		try {
			// Counts the explicit lines; an empty message counts as 0.
			while (line.readLine() != null) {
				lineCount++;
			}

		} catch (Exception e) {
		}

		if ((lineCount <= maxLinesCanBeDisplayed)
				&& (totalCharCount / maxCharactersPerLine) < maxLinesCanBeDisplayed
				&& ((lineCount != 1) || (totalCharCount <= maxCharactersPerLine))) {
			Object[] objs = { msg };
			optionPane.setMessage(objs);
		} else {
			int noOfRowsToBeDisplayed = (totalCharCount / maxCharactersPerLine);
			if ((totalCharCount % maxCharactersPerLine) > 0) {
				noOfRowsToBeDisplayed++;
			}
			// Uses at least one row per explicit line, but never more rows than the limit.
			noOfRowsToBeDisplayed = Math.max(lineCount, noOfRowsToBeDisplayed);
			noOfRowsToBeDisplayed = Math.min(noOfRowsToBeDisplayed,
					maxLinesCanBeDisplayed);
			setMultiLineTextAreaToOptionPane(msg, noOfRowsToBeDisplayed);
		}
	}

	private void setMultiLineTextAreaToOptionPane(String msg,
			int noOfRowsToBeDisplayed) {

		JTextArea mLineMsgTextArea = new JTextArea();
		mLineMsgTextArea.setRows(noOfRowsToBeDisplayed);
		mLineMsgTextArea.setBorder(BorderFactory.createEmptyBorder());
		mLineMsgTextArea.setBackground(optionPane.getBackground());
		mLineMsgTextArea.setFont(optionPane.getFont());
		mLineMsgTextArea.setLineWrap(true);
		mLineMsgTextArea.setWrapStyleWord(true);
		mLineMsgTextArea.setEditable(false);
		mLineMsgTextArea.setText(msg.trim()); // trim white space
		mLineMsgTextArea.setCaretPosition(0); // position cursor to top

		JScrollPane mLineMsgTextScrollPane = new JScrollPane(mLineMsgTextArea);
		mLineMsgTextScrollPane.setBorder(BorderFactory.createEmptyBorder());

		Dimension screenResolution = Toolkit.getDefaultToolkit()
				.getScreenSize();
		// The width is a third of the screen width, but at least 300 pixels.
		int minimumOptionPaneWidth = 300;
		float scrollPaneWidth = Math.max(minimumOptionPaneWidth,
				screenResolution.width / 3);
		optionPane.setMessage(mLineMsgTextScrollPane);
		// The height is measured only after the scroll pane is set as the message, so it includes
		// the text area's row count. Example: width 640 and height 200 give a ratio of 0.3125,
		// which is inside the band, so the height grows by a fifth to 240.
		float preferredHeight = optionPane.getPreferredSize().height;
		float scrollPaneHeight = preferredHeight;
		float ratio = preferredHeight / scrollPaneWidth;
		if (0.25 < ratio && ratio < 0.4) {
			scrollPaneHeight = preferredHeight + (preferredHeight / 5);
		}
		optionPane.setPreferredSize(new Dimension((int) scrollPaneWidth,
				(int) scrollPaneHeight));
	}

	public int show() {
		JDialog dlg = null;
		dlg = optionPane.createDialog(parent, title);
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
