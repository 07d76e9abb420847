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

/**
 * This is a generic class to show the messages in multi lines if the message 
 * does not fit in to the preferred number of 1 line to display in SCM UI. Once called from application  
 * the message will be processed to see if this exceeds the specified width and 
 * height which is preferred. If it does, then it will be shown in the multi 
 * lines using JScrollPane.
 */
public class MultiLineMsgBox {
	/**
	 * This is an inner class which exposes the option pane to set the max character 
	 * length on each line. It is taken care in the getMaxCharactersPerLineCount 
	 * method of the JOptionPane.
	 */
	private static class NarrowOptionPane extends JOptionPane {
		/**
		 * GENERATED SERIAL VERSION ID
		 */
		private static final long serialVersionUID = 1L;
		/**
		 * Zero or negative means JOptionPane's own limit is used.
		 */
		int maxCharsPerLineCount = 0;
		public NarrowOptionPane() {
			super();
		}
		public void setMaxCharactersPerLineCount(int maxCharsPerLineCount) {
			this.maxCharsPerLineCount = maxCharsPerLineCount;
		}
		public int getMaxCharactersPerLineCount() {
			// The option pane's UI calls this to wrap plain string messages.
			return maxCharsPerLineCount > 0 ? maxCharsPerLineCount : super.getMaxCharactersPerLineCount();
		}
	}
	/** OptionPane to set the option type and alert type to be set for the message box */
	private NarrowOptionPane optionPane = new NarrowOptionPane();
	/** Parent component of the message box */
	private Component parent = null;
	/** The title of the message box */
	private String title = null;
	
	/**
	 * Constructor 
	 * @param parent
	 * @param title
	 */
	private MultiLineMsgBox(Component parent, String title) {
		this.parent = parent;
		this.title = title;
	}
	
	/**
	 * Get the selected option value by user in Message box. it returns the 
	 * option index if the index is available otherwise it returns -1.
	 * @return the selected option index, or -1
	 */
	private int getOptionValue() {
		Object value = optionPane.getValue();
		// The value is an Integer index only when a button was pressed. Closing the dialog
		// otherwise gives -1 (CLOSED_OPTION).
		if (value != null && value instanceof Integer) {
			return ((Integer)value).intValue();
		}
		return JOptionPane.CLOSED_OPTION;
	}
	
	/**
	 * Initializes the Multi Line message box.
	 * @param msg String to be displayed
	 * @param maxCharactersPerLineCount The from UI design agreement, meaning the
	 * most number of characters should be allowed for one line should be displayed
	 * @param messageType int representing the messageType, one of:
	 * [<code>JOptionPane.ERROR_MESSAGE</code>, <code>JOptionPane.INFORMATION_MESSAGE</code>,
	 *  <code>JOptionPane.WARNING_MESSAGE</code>, <code>JOptionPane.QUESTION_MESSAGE</code>,
	 *  <code>JOptionPane.PLAIN_MESSAGE</code>]
	 * @param optionType one of:
	 *   DEFAULT_OPTION, YES_NO_OPTION, YES_NO_CANCEL_OPTION or OK_CANCEL_OPTION
	 */
	public void init(String msg, int maxCharactersPerLineCount, int messageType,
			      int optionType) {
		// Shows at most 8 visible rows.
		init(msg, maxCharactersPerLineCount, messageType, optionType, 8);
	}
	
	/**
	 * Init method. Called from action method from the application by providing 
	 * the following parameters.
	 * @param msg The message string to be displayed
	 * @param maxCharactersPerLineCount The from UI design agreement, meaning the
	 * most number of characters should be allowed for one line should be displayed
	 * @param messageType int representing the messageType, one of:
	 * [<code>JOptionPane.ERROR_MESSAGE</code>, <code>JOptionPane.INFORMATION_MESSAGE</code>,
	 *  <code>JOptionPane.WARNING_MESSAGE</code>, <code>JOptionPane.QUESTION_MESSAGE</code>,
	 *  <code>JOptionPane.PLAIN_MESSAGE</code>]
	 * @param optionType one of:
	 *   DEFAULT_OPTION, YES_NO_OPTION, YES_NO_CANCEL_OPTION or OK_CANCEL_OPTION
	 * @param maxLinesCanBeDisplayed max lines should display if the number of lines are more.
	 */
	public void init(String msg, int maxCharactersPerLineCount, int messageType,
			      int optionType, int maxLinesCanBeDisplayed) {
		optionPane.setMaxCharactersPerLineCount(maxCharactersPerLineCount);
		optionPane.setMessageType(messageType);
		optionPane.setOptionType(optionType);
		setMultiLineMessage(msg, maxCharactersPerLineCount, maxLinesCanBeDisplayed);
	}
	
	/**
	 * Set the required message to be displayed. Gets the message and checks for 
	 * the multi line and displays in the normal option pane if msg can fit into one
	 * line. Otherwise it displays the required option pane.
	 * @param msg The message String
	 * @param maxCharactersPerLine Preferred number of characters per line
	 * @param maxLinesCanBeDisplayed Preferred max number of lines should display.
	 */
	private void setMultiLineMessage(String msg, int maxCharactersPerLine, int maxLinesCanBeDisplayed) {
		int lineCount = 0;
		// msg must be non-null. maxCharactersPerLine is a divisor, so it must be non-zero.
		int totalCharCount =  msg.length();
		LineNumberReader line = new LineNumberReader(new StringReader(msg));
		try {
			// A trailing newline adds no extra line, and an empty message counts as 0 lines.
			while (line.readLine() != null) {
				++lineCount;
			}
		} catch(Exception e) {
		}
		// Example with 50 chars per line and 8 lines: 400 chars gives 400/50 = 8 ≥ 8, so the
		// scroll pane is used. One line of 120 chars uses it through the last test.
		if (lineCount > maxLinesCanBeDisplayed
				|| totalCharCount/maxCharactersPerLine >= maxLinesCanBeDisplayed
				|| (lineCount == 1 && totalCharCount > maxCharactersPerLine)) {
			// This is the ceiling division: 120 chars at 50 per line gives 2 plus 1 for the
			// remainder of 20, so 3 rows. The result is then raised to at least the real line
			// count.
			int noOfRowsToBeDisplayed = totalCharCount/maxCharactersPerLine;
			if (totalCharCount % maxCharactersPerLine > 0) {
				++ noOfRowsToBeDisplayed;
			}
	        noOfRowsToBeDisplayed = Math.max(lineCount, noOfRowsToBeDisplayed);
		    // Limit the visible rows to maxLinesCanBeDisplayed; the rest
		    // is reachable through the scroll pane
	        noOfRowsToBeDisplayed = Math.min(noOfRowsToBeDisplayed, maxLinesCanBeDisplayed);
	        setMultiLineTextAreaToOptionPane(msg, noOfRowsToBeDisplayed);
		} else {
			// A short message stays a plain string and is wrapped by getMaxCharactersPerLineCount.
			Object[] objs = {msg};
			optionPane.setMessage(objs);
		}
	}
	
	/**
	 * Once it is identified that need to display in multiple lines than this method
	 * will be called to display the multiple lines in the option pane.
	 * @param msg The message string to display
	 * @param noOfRowsToBeDisplayed the number of rows should display
	 */
	private void setMultiLineTextAreaToOptionPane(String msg, int noOfRowsToBeDisplayed) {
		JTextArea mLineMsgTextArea = new JTextArea();
        mLineMsgTextArea.setRows(noOfRowsToBeDisplayed);
        mLineMsgTextArea.setBorder(BorderFactory.createEmptyBorder());
        mLineMsgTextArea.setBackground(optionPane.getBackground());
        mLineMsgTextArea.setFont(optionPane.getFont());
        mLineMsgTextArea.setLineWrap(true);
        mLineMsgTextArea.setWrapStyleWord(true);
        mLineMsgTextArea.setEditable(false); 
        // The caret is placed at 0 so the scroll pane opens at the top of the text.
        mLineMsgTextArea.setText(msg.trim());
        mLineMsgTextArea.setCaretPosition(0);
        JScrollPane mLineMsgTextScrollPane = new JScrollPane(mLineMsgTextArea);
        mLineMsgTextScrollPane.setBorder(BorderFactory.createEmptyBorder());
        // set the width to a third of the screen width, but at least 300
        Dimension screenResolution = Toolkit.getDefaultToolkit().getScreenSize();
        int minimumOptionPaneWidth = 300;
        // For example, 1280 px wide gives 426 px; 800 px wide gives 266, which is raised to 300.
        int scrollPaneWidth = Math.max(minimumOptionPaneWidth, screenResolution.width/3);
        optionPane.setMessage(mLineMsgTextScrollPane);
        // Only the width is forced; the height stays what the pane computes for the scroll pane
        // message.
        optionPane.setPreferredSize(new Dimension(scrollPaneWidth, optionPane.getPreferredSize().height));        
	}
	
	/**
	 * Show method which creates JDialog with whatever way JOptionPane gave us.
	 * @return the selected option index, or -1
	 */
	private int show() {
		// The dialog is modal, so setVisible blocks until it closes and only then is the value
		// read.
		JDialog dlg =  optionPane.createDialog(parent, title);
		dlg.setVisible(true);
		return getOptionValue();
	}
	
	/**
	 * Show method which takes all arguments and shows the message box.
	 * @param parent the parent component on which dialog should be created.
	 * @param title The title of the message box
	 * @param message The message string
	 * @param maxCharactersPerLineCount  max characters per line
	 * @param messageType int representing the messageType, one of:
	 * [<code>JOptionPane.ERROR_MESSAGE</code>, <code>JOptionPane.INFORMATION_MESSAGE</code>,
	 *  <code>JOptionPane.WARNING_MESSAGE</code>, <code>JOptionPane.QUESTION_MESSAGE</code>,
	 *  <code>JOptionPane.PLAIN_MESSAGE</code>]
	 * @param optionType one of:
	 *   DEFAULT_OPTION, YES_NO_OPTION, YES_NO_CANCEL_OPTION or OK_CANCEL_OPTION
	 * @return the selected option index, or -1
	 */
	public static int show(Component parent, String title, String message,
			int maxCharactersPerLineCount, int messageType, int optionType) {
		// A new box is built per call, so no state is shared between messages.
		MultiLineMsgBox box = new MultiLineMsgBox(parent, title);
		box.init(message, maxCharactersPerLineCount, messageType, optionType);
		return box.show();
	}
}
