/*
 * Shows a modal option dialog with a message and a scrolling list of strings, then reports the
 * option button that was chosen. The constructor gives a NarrowOptionPane 21 placeholder values so
 * the pane builds a list in a scroll pane. It then pulls that list out, fills it with the caller's
 * items and re-adds it as the scroll pane's view. show() centres and displays the dialog and
 * returns the option value.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.ui.UiUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class ListMessageBox {
	private NarrowOptionPane optionPane = null;
	private JDialog dialog = null;

	public int getOptionValue() {

		// The value is an Integer when a button was pressed; null, as after closing the window, or
		// any other object yields -1, the same value as JOptionPane.CLOSED_OPTION.
		Object value = optionPane.getValue();
		if (value == null)
			return -1;
		if (value instanceof Integer) {
			return ((Integer) value).intValue();
		}

		return -1;
	}

	public boolean isOption(int value) {
		return this.getOptionValue() == value;
	}

	private static JScrollPane retrieveScrollPane(JComponent c) {
		int count = c.getComponentCount();
		for (int i = 0; i < count; i++) {
			Component child = c.getComponent(i);
			if (child instanceof JScrollPane)
				return (JScrollPane) child;
			if (child instanceof JComponent) {
				child = retrieveScrollPane((JComponent) child);
				if (child != null)
					return (JScrollPane) child;
			}
		}
		return null;
	}

	// Finds the first JList in the hierarchy and detaches it from its parent.
	private static JList<?> retrieveList(JComponent c) {
		int count = c.getComponentCount();
		for (int i = 0; i < count; i++) {
			Component child = c.getComponent(i);
			if (child instanceof JList<?>) {
				// Detaching the list lets the constructor add it back as the scroll pane's
				// viewport view.
				c.remove(child);
				return (JList<?>) child;
			}
			if (child instanceof JComponent) {
				child = retrieveList((JComponent) child);
				if (child != null)
					return (JList<?>) child;
			}
		}
		return null;
	}

	public ListMessageBox(Component parent, int maxCharactersPerLineCount, String title, String msg, int messageType, int optionType, ArrayList<?> listSelection) {
		// Swing's basic option pane uses a combo box for fewer than 20 selection values and a
		// scrolling JList otherwise, so 21 empty strings force the list layout.
		String[] listTemp = new String[21];
		for (int i = 0; i < 21; i++) {
			listTemp[i] = "";
		}
		optionPane = new NarrowOptionPane();
		optionPane.setMaxCharactersPerLineCount(maxCharactersPerLineCount);
		optionPane.setMessage(msg);
		optionPane.setSelectionValues(listTemp);
		optionPane.setMessageType(messageType);
		optionPane.setOptionType(optionType);
		dialog = optionPane.createDialog(parent, title);
		JList<?> list = retrieveList(dialog.getRootPane());
		if (list != null) {
			this.initList(list, listSelection);
		}
		JScrollPane jsp = retrieveScrollPane(dialog.getRootPane());
		jsp.getViewport().add(list);
		jsp.setAutoscrolls(true);
		jsp.getViewport().setAutoscrolls(true);
		Dimension size = jsp.getViewport().getPreferredSize();
		// The max-characters count becomes the viewport's preferred width in pixels (20 gives 20
		// pixels), while the height stays the list's preferred height.
		jsp.getViewport().setPreferredSize(new Dimension(optionPane.getMaxCharactersPerLineCount(), (int) size.getHeight()));
		jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		dialog.pack();
	}

	public int show() {
		UiUtilities.centerComponent(dialog);
		// The dialog from createDialog is modal, so this call blocks until the dialog closes.
		dialog.setVisible(true);
		return getOptionValue();
	}

	private static void setModel(JList<?> list, DefaultListModel<String> listModel) {
		// The raw type lets a String model be set on a JList<?>.
		DefaultListModel defaultListModel = listModel;
		list.setModel(defaultListModel);
	}

	private void initList(JList<?> list, ArrayList<?> listSelection) {
		DefaultListModel<String> listModel = new DefaultListModel<String>();
		for (int i = 0; i < listSelection.size(); i++) {
			Object o = listSelection.get(i);
			// Each item is shown through toString(), so items must be non-null.
			listModel.addElement(o.toString());
		}
		ListMessageBox.setModel(list, listModel);
	}

	/* the following code are used for testing purpose. */
	public static void main(String args[]) {
		String title = "this is a test";
		String message = "nihaoniahonihaoniaoniahaihaoaoniaho";
		java.util.ArrayList<String> unAvaliableGroups = new java.util.ArrayList<String>();
		unAvaliableGroups.add("ddddddddddddddddd");
		unAvaliableGroups.add("ffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffff");
		unAvaliableGroups.add("aaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
		ListMessageBox box = new ListMessageBox(null, 20, title, message, JOptionPane.ERROR_MESSAGE, JOptionPane.YES_NO_OPTION, unAvaliableGroups);
		int value = box.show();
		System.out.println(value);
	}
}
